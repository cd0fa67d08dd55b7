/*
 * Carries the fields of one preset request, all as strings with non-empty defaults. Callers fill
 * it through the setter pairs, so numeric values such as temperatures must be formatted as text
 * first. It implements IBaseDiffData but returns null for both the identity and the payload. It is
 * also Serializable, so an instance can be written with Java serialization.
 */
package com.branoro.air.ui.zone.northamerica.lua;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

import java.io.Serializable;

public class NATCPresetRequest implements IBaseDiffData, Serializable {

    /**
     * 日程总数目
     */
    private String temperature_control_sense_data_total = "1";
    /**
     * 日程编号
     */
    private String sense_data_index = "255";
    /**
     * Defaults to "255", the same string as sense_data_index; the two are set independently.
     */
    private String sense_id = "255";
    /**
     * Mode is kept as a string defaulting to "0"; no check limits the value that may be set.
     */
    private String sense_mode = "0";
    /**
     * 目标温度
     */
    private String sense_setting_temperature = "0";
    /**
     * 双区模式目标温度（上区）
     */
    private String sense_setting_double_zone_upper = "0";
    /**
     * 双区模式目标温度（下区）
     */
    private String sense_setting_double_zone_lower = "0";
    /**
     * Uses the same naming scheme as the two reserve fields below and also defaults to "0".
     */
    private String reserve_2203_9 = "0";
    /**
     * 预留字节10
     */
    private String reserve_2203_10 = "0";
    /**
     * 预留字节11
     */
    private String reserve_2203_11 = "0";
    /**
     * 日程名
     */
    private String sense_name = "0";

    public String getTemperature_control_sense_data_total() {
        return temperature_control_sense_data_total;
    }

    public void setTemperature_control_sense_data_total(String temperature_control_sense_data_total) {
        this.temperature_control_sense_data_total = temperature_control_sense_data_total;
    }

    public String getSense_data_index() {
        return sense_data_index;
    }

    public void setSense_data_index(String sense_data_index) {
        this.sense_data_index = sense_data_index;
    }

    public String getSense_id() {
        return sense_id;
    }

    public void setSense_id(String sense_id) {
        this.sense_id = sense_id;
    }

    public String getSense_mode() {
        return sense_mode;
    }

    public void setSense_mode(String sense_mode) {
        this.sense_mode = sense_mode;
    }

    public String getSense_setting_temperature() {
        return sense_setting_temperature;
    }

    public void setSense_setting_temperature(String sense_setting_temperature) {
        this.sense_setting_temperature = sense_setting_temperature;
    }

    public String getSense_setting_double_zone_upper() {
        return sense_setting_double_zone_upper;
    }

    public void setSense_setting_double_zone_upper(String sense_setting_double_zone_upper) {
        this.sense_setting_double_zone_upper = sense_setting_double_zone_upper;
    }

    public String getSense_setting_double_zone_lower() {
        return sense_setting_double_zone_lower;
    }

    public void setSense_setting_double_zone_lower(String sense_setting_double_zone_lower) {
        this.sense_setting_double_zone_lower = sense_setting_double_zone_lower;
    }

    public String getReserve_2203_9() {
        return reserve_2203_9;
    }

    public void setReserve_2203_9(String reserve_2203_9) {
        this.reserve_2203_9 = reserve_2203_9;
    }

    public String getReserve_2203_10() {
        return reserve_2203_10;
    }

    public void setReserve_2203_10(String reserve_2203_10) {
        this.reserve_2203_10 = reserve_2203_10;
    }

    public String getReserve_2203_11() {
        return reserve_2203_11;
    }

    public void setReserve_2203_11(String reserve_2203_11) {
        this.reserve_2203_11 = reserve_2203_11;
    }

    public String getSense_name() {
        return sense_name;
    }

    public void setSense_name(String sense_name) {
        this.sense_name = sense_name;
    }

    /**
     * Returns null, so no identity is given for list diffing.
     */
    @Override
    public String getItemSameId() {
        return null;
    }

    /**
     * Returns null, so no partial-change bundle is ever produced.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData oldData) {
        return null;
    }
}
