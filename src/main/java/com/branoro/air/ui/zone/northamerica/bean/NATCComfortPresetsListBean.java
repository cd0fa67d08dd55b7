/*
 * Holds one comfort preset: a mode code, whole-number heating and cooling setpoints, and a name.
 * It is Serializable, so instances can be written as a whole, and PresetBean reads it to build a
 * preset with float setpoints.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import android.os.Bundle;

import com.branoro.air.ui.component.adapter.IBaseDiffData;

import java.io.Serializable;

public class NATCComfortPresetsListBean implements IBaseDiffData, Serializable {
    /**
     * mode : 1
     * heatTemper : 66
     * coolTemper : 77
     * name : jj
     */

    private int mode;
    private int heatTemper;
    private int coolTemper;
    private String name;

    public NATCComfortPresetsListBean() {
    }

    /**
     * Stores the values as given, with no range check on the mode or temperatures.
     */
    public NATCComfortPresetsListBean(int mode, int heatTemper, int coolTemper, String name) {
        this.mode = mode;
        this.heatTemper = heatTemper;
        this.coolTemper = coolTemper;
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getHeatTemper() {
        return heatTemper;
    }

    public void setHeatTemper(int heatTemper) {
        this.heatTemper = heatTemper;
    }

    public int getCoolTemper() {
        return coolTemper;
    }

    public void setCoolTemper(int coolTemper) {
        this.coolTemper = coolTemper;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Both diff hooks return null, so no change payload or item identity is provided.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData iBaseDiffData) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }
}
