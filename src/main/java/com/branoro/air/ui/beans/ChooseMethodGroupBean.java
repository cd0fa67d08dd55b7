/*
 * Holds a group's name and id with its child entries, all fixed in the constructor.
 */
package com.branoro.air.ui.beans;

import java.util.List;

/**
 * 添加设备页的一组设备（按品类）
 */
public class ChooseMethodGroupBean {

    private final String method_group_name;
    private final int method_group_id;
    private final List<ChooseMethodChildBean> chooseMethodChildBeanList;

    public ChooseMethodGroupBean(String name, int groupId, List<ChooseMethodChildBean> children) {
        this.method_group_name = name;
        this.method_group_id = groupId;
        // The list is stored by reference, not copied, so changes the caller makes to it
        // afterwards show through the getter.
        this.chooseMethodChildBeanList = children;
    }

    public String getMethod_group_name() {
        return method_group_name;
    }

    public int getMethod_group_id() {
        return method_group_id;
    }

    public List<ChooseMethodChildBean> getChooseMethodChildBeanList() {
        return chooseMethodChildBeanList;
    }
}
