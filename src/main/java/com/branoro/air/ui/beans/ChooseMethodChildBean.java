/*
 * Immutable: the name, id and image value are set once in the constructor and only read through
 * the getters, which keep the fields' spelling.
 */
package com.branoro.air.ui.beans;

/**
 * 添加设备时可选的一种设备：名称、入口 id、图标
 */
public class ChooseMethodChildBean {

    private final String method_child_name;
    private final int method_child_id;
    private final int menthod_child_img;

    public ChooseMethodChildBean(String name, int id, int imgRes) {
        this.method_child_name = name;
        this.method_child_id = id;
        this.menthod_child_img = imgRes;
    }

    public String getMethod_child_name() {
        return method_child_name;
    }

    public int getMethod_child_id() {
        return method_child_id;
    }

    public int getMenthod_child_img() {
        return menthod_child_img;
    }
}
