package com.branoro.air.ui.message.notification.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list the message server returns (notifications, guide articles): the items and
 * the page count.
 */
public class NotificationPageData<T> implements Serializable {

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
