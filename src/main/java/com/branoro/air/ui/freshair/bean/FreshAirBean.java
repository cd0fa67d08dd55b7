/*
 * Holds one snapshot of a fresh-air unit's readings and switch states: tip lines, a status string,
 * an air quality level, CO2, PM2.5, fan speed, mode and four on/off flags. Fields are public, and
 * most also have a getter and setter that read or write them directly with no checks; the
 * constructor fills every field in one call.
 */
package com.branoro.air.ui.freshair.bean;

import com.branoro.air.ui.version4.beans.BaseBean;

import java.util.List;

public class FreshAirBean extends BaseBean {

    /**
     * tips
     */
    public List<String> tipsList;
    /**
     * 空气状态
     */
    public String  deviceStatus;
    /**
     * 空气质量等级
     */
    public int air_quality_level;
    /**
     * co2
     */
    public double co2;
    /**
     * pm2.5
     */
    public int pm25;
    /**
     * 风速
     */
    public int fan_speed;
    /**
     * 新风模式
     */
    public int mode;
    /**
     * 是否旁路开启
     */
    public boolean isBypassOn;
    /**
     * 是否辅热开启
     */
    public boolean isAuxHeatOn;
    /**
     * 负离子是否开启
     */
    public boolean isIONOn;
    /**
     * 新风开关是否开启
     */
    public boolean isOn;

    /**
     * Assigns each argument as given, with no validation; tipsList keeps the caller's list
     * reference, so later changes to that list show through this bean.
     */
    public FreshAirBean(List<String > tipsList, String deviceStatus, int air_quality_level, double co2, int pm25, int fan_speed, int mode, boolean isBypassOn, boolean isAuxHeatOn, boolean isIONOn, boolean isOn) {
        this.tipsList = tipsList;
        this.deviceStatus = deviceStatus;
        this.air_quality_level = air_quality_level;
        // co2 is a double while pm25 and the other readings are ints, so a fractional CO2 value
        // survives.
        this.co2 = co2;
        this.pm25 = pm25;
        this.fan_speed = fan_speed;
        this.mode = mode;
        this.isBypassOn = isBypassOn;
        this.isAuxHeatOn = isAuxHeatOn;
        this.isIONOn = isIONOn;
        this.isOn = isOn;
    }

    /**
     * Returns the stored list reference, so a caller who edits it changes this bean's tips.
     */
    public List<String> getTipsList() {
        return tipsList;
    }

    public void setTipsList(List<String> tipsList) {
        this.tipsList = tipsList;
    }

    /**
     * 获取deviceStatus
     *
     * @return deviceStatus
     */
    public String getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * 设置deviceStatus
     *
     * @param deviceStatus 设备状态
     */
    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * 获取air_quality_level
     *
     * @return air_quality_level
     */
    public int getAir_quality_level() {
        return air_quality_level;
    }
    /**
     * 设置air_quality_level
     *
     * @param air_quality_level 空气质量等级
     */
    public void setAir_quality_level(int air_quality_level) {
        this.air_quality_level = air_quality_level;
    }

    /**
     * 获取co2
     *
     * @return co2
     */
    public double getCo2() {
        return co2;
    }

    /**
     * 设置co2
     *
     * @param co2 co2
     */
    public void setCo2(double co2) {
        this.co2 = co2;
    }

    /**
     * 获取pm25
     *
     * @return pm25
     */
    public int getPm25() {
        return pm25;
    }

    /**
     * 设置pm25
     *
     * @param pm25 pm2.5
     */
    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    /**
     * 获取fan_speed
     *
     * @return fan_speed
     */
    public int getFan_speed() {
        return fan_speed;
    }

    /**
     * 设置fan_speed
     *
     * @param fan_speed 风速
     */
    public void setFan_speed(int fan_speed) {
        this.fan_speed = fan_speed;
    }

    /**
     * 获取mode
     *
     * @return mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * 设置mode
     *
     * @param mode 模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 获取isBypassOn
     *
     * @return isBypassOn
     */
    public boolean isBypassOn() {
        return isBypassOn;
    }

    /**
     * 设置isBypassOn
     *
     * @param bypassOn 是否旁路开启
     */
    public void setBypassOn(boolean bypassOn) {
        // The parameter drops the is prefix but writes the isBypassOn field.
        isBypassOn = bypassOn;
    }

    /**
     * 获取isAuxHeatOn
     *
     * @return isAuxHeatOn
     */
    public boolean isAuxHeatOn() {
        return isAuxHeatOn;
    }

    /**
     * 设置isAuxHeatOn
     *
     * @param auxHeatOn 是否辅热开启
     */
    public void setAuxHeatOn(boolean auxHeatOn) {
        isAuxHeatOn = auxHeatOn;
    }

    /**
     * 获取isIONOn
     *
     * @return isIONOn
     */
    public boolean isIONOn() {
        return isIONOn;
    }

    /**
     * 设置isIONOn
     *
     * @param ION 负离子是否开启
     */
    public void setIONOn(boolean ION) {
        // Writes the isIONOn field; only the parameter name differs.
        isIONOn = ION;
    }

}
