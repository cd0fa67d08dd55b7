/*
 * Carries the on/off state of several thermostat functions, plus one integer gear value, as a
 * single object extending BaseBean. There is no logic: each setter stores its argument unchanged
 * and each getter returns it.
 */
package com.branoro.air.ui.zone.bean;

import com.branoro.air.ui.version4.beans.BaseBean;

/**
 * 温控器功能
 */
public class TCFunctionBean extends BaseBean {
    private boolean ecoSwitch;//节能
    /**
     * Held as an int, unlike the boolean fields around it; no range is checked, so any value given
     * to the setter or the constructor is stored as is.
     */
    private int gearSwitch;//档位
    private boolean auxiliaryHeatSwitch;//辅热
    private boolean degreeHeatingSwitch;//度热
    private boolean uvLightSwitch;//紫外灯
    private boolean selfCleanSwitch;//高温自洁
    /**
     * Like selfCleanSwitch, this flag is not a parameter of the five-argument constructor, so it
     * stays false until its setter is called.
     */
    private boolean boostSwitch;

    /**
     * Leaves every flag false and the gear at 0.
     */
    public TCFunctionBean() {
    }

    public TCFunctionBean(boolean ecoSwitch, int gearSwitch,
            boolean auxiliaryHeatSwitch, boolean degreeHeatingSwitch,
            boolean uvLightSwitch) {
        this.ecoSwitch = ecoSwitch;
        this.gearSwitch = gearSwitch;
        this.auxiliaryHeatSwitch = auxiliaryHeatSwitch;
        this.degreeHeatingSwitch = degreeHeatingSwitch;
        this.uvLightSwitch = uvLightSwitch;
    }

    public boolean isEcoSwitch() {
        return ecoSwitch;
    }

    public void setEcoSwitch(boolean ecoSwitch) {
        this.ecoSwitch = ecoSwitch;
    }

    public int getGearSwitch() {
        return gearSwitch;
    }

    public void setGearSwitch(int gearSwitch) {
        this.gearSwitch = gearSwitch;
    }

    public boolean isAuxiliaryHeatSwitch() {
        return auxiliaryHeatSwitch;
    }

    public void setAuxiliaryHeatSwitch(boolean auxiliaryHeatSwitch) {
        this.auxiliaryHeatSwitch = auxiliaryHeatSwitch;
    }

    public boolean isDegreeHeatingSwitch() {
        return degreeHeatingSwitch;
    }

    public void setDegreeHeatingSwitch(boolean degreeHeatingSwitch) {
        this.degreeHeatingSwitch = degreeHeatingSwitch;
    }

    public boolean isUvLightSwitch() {
        return uvLightSwitch;
    }

    public void setUvLightSwitch(boolean uvLightSwitch) {
        this.uvLightSwitch = uvLightSwitch;
    }

    public boolean isSelfCleanSwitch() {
        return selfCleanSwitch;
    }

    public void setSelfCleanSwitch(boolean selfCleanSwitch) {
        this.selfCleanSwitch = selfCleanSwitch;
    }

    public boolean isBoostSwitch() {
        return boostSwitch;
    }

    public void setBoostSwitch(boolean boostSwitch) {
        this.boostSwitch = boostSwitch;
    }
}
