package com.branoro.air.ui.check.bean;

import java.util.List;

/**
 * Reply of the check group list: the ids of the groups to check one by one.
 */
public class GroupListResponse {

    private List<Integer> groupList;

    public List<Integer> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Integer> groupList) {
        this.groupList = groupList;
    }
}
