package com.branoro.air.ui.zone.bean;

import java.io.Serializable;

/**
 * One choice of the zone/thermostat option sheets (mode, fan, dehumidification, presets): the
 * value sent to the device, its icon and its label. PresetBean builds on it.
 */
public class OptionBean implements Serializable {

    private int intValue;
    private int imgRes;
    private String name;
    private boolean selected;

    public OptionBean() {
    }

    public OptionBean(int value, int imgRes, String name) {
        this.intValue = value;
        this.imgRes = imgRes;
        this.name = name;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
