package com.branoro.air.ui.check.bean;

import java.io.Serializable;

/**
 * Result of one check group (or of all groups merged): the counts of faulty and normal items,
 * and checkResult, a JSON object string of item name to value ("0" normal, anything else a fault).
 */
public class GroupResponse implements Serializable {

    private int faultCount;
    private int normalCount;
    private String checkResult;

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }
}
