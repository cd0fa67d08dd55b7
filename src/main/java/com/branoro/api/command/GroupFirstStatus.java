/*
 * Holds the six readings that GroupFirstDataResponse.toObject decodes, each as a ready-formatted
 * string set through plain setters. toBytes returns an empty array and getDeviceBean returns null.
 * No conversion or checking happens here.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;

/**
 * 一拖N分组空调状态--1
 */

public class GroupFirstStatus extends DeviceBean implements Serializable {

    /**
     * Every reading starts null and stays null unless a setter runs. A status returned for a null
     * or short body therefore has all six fields null.
     */
    private String compressorFrequency;
    /**
     * The four temperatures hold the values already formatted by NumberFormatUtil, so arithmetic
     * on them needs parsing back to a number.
     */
    private String temperatureIndoor;
    private String temperatureOutdoor;
    private String temperatureIDUCoil;
    private String temperatureODUCoil;
    /**
     * Unlike the four temperatures, this string is the unsigned raw byte with no offset or
     * scaling, ranging from "0" to "255".
     */
    private String temperatureODUDischarge;


    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return null;
    }



    public String getCompressorFrequency() {
        return compressorFrequency;
    }

    public void setCompressorFrequency(String compressorFrequency) {
        this.compressorFrequency = compressorFrequency;
    }

    public String getTemperatureIndoor() {
        return temperatureIndoor;
    }

    public void setTemperatureIndoor(String temperatureIndoor) {
        this.temperatureIndoor = temperatureIndoor;
    }

    public String getTemperatureOutdoor() {
        return temperatureOutdoor;
    }

    public void setTemperatureOutdoor(String temperatureOutdoor) {
        this.temperatureOutdoor = temperatureOutdoor;
    }

    public String getTemperatureIDUCoil() {
        return temperatureIDUCoil;
    }

    public void setTemperatureIDUCoil(String temperatureIDUCoil) {
        this.temperatureIDUCoil = temperatureIDUCoil;
    }

    public String getTemperatureODUCoil() {
        return temperatureODUCoil;
    }

    public void setTemperatureODUCoil(String temperatureODUCoil) {
        this.temperatureODUCoil = temperatureODUCoil;
    }

    public String getTemperatureODUDischarge() {
        return temperatureODUDischarge;
    }

    public void setTemperatureODUDischarge(String temperatureODUDischarge) {
        this.temperatureODUDischarge = temperatureODUDischarge;
    }
}
