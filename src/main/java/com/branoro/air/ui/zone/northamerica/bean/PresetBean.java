/*
 * Holds one preset as an option tile, with a mode code, cooling and heating setpoints as floats,
 * an id and a dual-zone flag. It is built from a comfort preset or a schedule entry, or copied
 * from another PresetBean. getTempSet picks which setpoint to show from the mode and the flag.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import com.branoro.air.ui.zone.bean.OptionBean;
import com.branoro.basic.utils.DynamicToStringUtil;

public class PresetBean extends OptionBean {

    private String id;
    private int mode;
    private float tempSetCool;
    private float tempSetHeat;
    private boolean hasDualTempZone;

    public PresetBean() {
    }

    /**
     * The int setpoints widen to float, and the name goes to OptionBean, while id is left null.
     */
    public PresetBean(NATCComfortPresetsListBean comfortPreset, boolean hasDualTempZone) {
        mode = comfortPreset.getMode();
        tempSetCool = comfortPreset.getCoolTemper();
        tempSetHeat = comfortPreset.getHeatTemper();
        this.hasDualTempZone = hasDualTempZone;
        setName(comfortPreset.getName());
    }

    /**
     * Unlike the comfort-preset constructor, this one sets no name.
     */
    public PresetBean(NATCScheduleListBean bean, boolean hasDualTempZone) {

        mode = bean.getMode();
        tempSetCool = bean.getCoolTemper();
        tempSetHeat = bean.getHeatTemper();

        this.hasDualTempZone = hasDualTempZone;

    }

    public boolean isHasDualTempZone() {
        return hasDualTempZone;
    }

    public void setHasDualTempZone(boolean hasDualTempZone) {
        this.hasDualTempZone = hasDualTempZone;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Modes 1, 2 and 4 are chosen here, and any other mode returns the heat setpoint. Only in
     * dual-zone mode 1 does isHot matter: with heat 66 and cool 77, isHot false gives 77, while
     * without a dual zone mode 1 gives 66 either way.
     */
    public float getTempSet(boolean isHot) {
        if (isHasDualTempZone()) {
            switch (mode) {
                case 0x01:
                    return isHot ? tempSetHeat : tempSetCool;
                case 0x02:
                    return tempSetCool;
                case 0x04:
                    return tempSetHeat;
            }
        } else {
            switch (mode) {
                case 0x01:
                    return tempSetHeat;
                case 0x02:
                    return tempSetCool;
                case 0x04:
                    return tempSetHeat;
            }
        }
        return tempSetHeat;
    }

    public void setTempSetHeat(float tempSetHeat) {
        this.tempSetHeat = tempSetHeat;
    }

    public void setTempSetCool(float tempSetCool) {
        this.tempSetCool = tempSetCool;
    }

    public float getTempSetCool() {
        return tempSetCool;
    }

    public float getTempSetHeat() {
        return tempSetHeat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Copies the preset fields but not the OptionBean ones such as the name, and returns this for
     * chaining.
     */
    public PresetBean setupPreset(PresetBean bean) {
        this.mode = bean.mode;
        this.tempSetCool = bean.tempSetCool;
        this.tempSetHeat = bean.tempSetHeat;
        this.id = bean.id;
        this.hasDualTempZone = bean.hasDualTempZone;
        return this;
    }

    @Override
    public String toString() {
        return DynamicToStringUtil.basicTypeToString(this);
    }
}
