package com.branoro.air.ui.check.bean;

import java.util.List;

/**
 * Reply of the air-conditioner check (iCheck): how many items were checked, how many of them
 * are in error, and the names of the faulty items.
 */
public class CheckResponse {

    private int totalItemCount;
    private int totalErrorCount;
    private List<String> faultList;

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public int getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(int totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    public List<String> getFaultList() {
        return faultList;
    }

    public void setFaultList(List<String> faultList) {
        this.faultList = faultList;
    }
}
