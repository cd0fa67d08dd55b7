/*
 * Carries three fault flags decoded by GroupSecondDataResponse, with plain getters and setters.
 * containError logs all three and reports whether any of them is set. toBytes returns an empty
 * array and getDeviceBean returns null.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.io.Serializable;

/**
 * 一拖N分组空调状态--2
 */

public class GroupSecondStatus extends DeviceBean implements Serializable {

    /**
     * 外筒制冷剂传感器故障
     */
    private boolean hasRefrigerantSensorFailure;

    /**
     * 外筒制冷剂传感器泄露故障
     */
    private boolean hasRefrigerantSensorLeakageFailure;

    /**
     * 外筒其他泄露故障
     */
    private boolean hasOtherLeakageFailure;


    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }

    /**
     * Each flag defaults to false, so a status built from a null or short body reports no error.
     */
    public boolean isHasRefrigerantSensorFailure() {
        return hasRefrigerantSensorFailure;
    }

    public void setHasRefrigerantSensorFailure(boolean hasRefrigerantSensorFailure) {
        this.hasRefrigerantSensorFailure = hasRefrigerantSensorFailure;
    }

    public boolean isHasRefrigerantSensorLeakageFailure() {
        return hasRefrigerantSensorLeakageFailure;
    }

    public void setHasRefrigerantSensorLeakageFailure(boolean hasRefrigerantSensorLeakageFailure) {
        this.hasRefrigerantSensorLeakageFailure = hasRefrigerantSensorLeakageFailure;
    }

    public boolean isHasOtherLeakageFailure() {
        return hasOtherLeakageFailure;
    }

    public void setHasOtherLeakageFailure(boolean hasOtherLeakageFailure) {
        this.hasOtherLeakageFailure = hasOtherLeakageFailure;
    }

    /**
     * Logs each flag on every call, then combines them with the non-short-circuit |. It returns
     * true when at least one is set, so a single true flag, such as the leakage one alone, is
     * enough.
     */
    public boolean containError() {

        L.d("GroupSecondStatus", "hasRefrigerantSensorFailure: "+hasRefrigerantSensorFailure);
        L.d("GroupSecondStatus", "hasRefrigerantSensorLeakageFailure: "+hasRefrigerantSensorLeakageFailure);
        L.d("GroupSecondStatus", "hasOtherLeakageFailure: "+hasOtherLeakageFailure);

        return hasRefrigerantSensorFailure | hasRefrigerantSensorLeakageFailure | hasOtherLeakageFailure;

    }

}
