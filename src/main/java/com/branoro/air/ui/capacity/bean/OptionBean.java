/*
 * Holds one choice of a pop-up list: id and name are fixed by the constructor, while selected
 * starts false and is the only field that can change later.
 */
package com.branoro.air.ui.capacity.bean;

/**
 * 弹出选项列表的一项：id 为选项编号，name 为显示名，selected 为是否是当前选中项
 */
public class OptionBean {

    private int id;
    private String name;
    private boolean selected;

    public OptionBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
