/*
 * A serializable holder for one sub-device's SN and subtype, filled through setters. Both fields
 * stay null until set, and toString prints a null field as 'null' inside the quotes.
 */
package com.branoro.iot.msmart.entity;

import java.io.Serializable;

/**
 * A sub-device of a combination device: its SN and subtype.
 */
public class MSCombinationInfo implements Serializable {

    private String sn;
    private String subType;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "MSCombinationInfo{sn='" + sn + "', subType='" + subType + "'}";
    }
}
