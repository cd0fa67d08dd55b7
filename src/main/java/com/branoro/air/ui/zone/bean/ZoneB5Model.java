/*
 * Turns a ZoneB5Status into fixed feature flags. The constructor reads each value once from
 * getStatus() and treats only the value 1 as true; the getters return those stored results, so
 * later changes to the status object are not seen.
 */
package com.branoro.air.ui.zone.bean;

import com.branoro.air.ui.lua.zone.ZoneB5Status;
import com.branoro.bean.base.DeviceBean;

public class ZoneB5Model extends DeviceBean {
    private boolean eco;
    private boolean eightHeat;
    private boolean selfClean;
    private boolean uvLight;
    private boolean isSupportHalfPoint;
    private boolean ptc;
    private boolean enableCoolingBoost;
    private boolean enableHeatingBoost;
    private boolean isShowBoost;
    /**
     * Requires a non-null zoneB5Status whose getStatus() is also non-null, since every line
     * dereferences both.
     */
    public ZoneB5Model(ZoneB5Status zoneB5Status) {
        eco = zoneB5Status.getStatus().getEco_select() == 1;
        eightHeat = zoneB5Status.getStatus().getTemperature8_switch_flag_whether_effective() == 1;
        selfClean = zoneB5Status.getStatus().getSelf_clean_select() == 1;
        uvLight = zoneB5Status.getStatus().getNegative_ion() == 1;
        isSupportHalfPoint = zoneB5Status.getStatus().getPoint_temperature_function_select() == 1;
        ptc = zoneB5Status.getStatus().getElectric_heat_function_selection_bit() == 1;
        enableCoolingBoost = zoneB5Status.getStatus().getCooling_boost() == 1;
        // Heating boost is on when either the heating boost bit or the separate electric assisted
        // heating bit is 1; the next check then forces it off whenever ptc is true.
        enableHeatingBoost = zoneB5Status.getStatus().getHeating_boost() == 1 || zoneB5Status.getStatus().getSeparate_electric_assisted_heating_mode() == 1;
        if (ptc){
            enableHeatingBoost = false;
        }
        // Computed from the raw bits without the ptc check, so with ptc 1 and heating_boost 1 the
        // boost is shown while isEnableHeatingBoost returns false.
        isShowBoost = zoneB5Status.getStatus().getCooling_boost() == 1 || zoneB5Status.getStatus().getHeating_boost() == 1 || zoneB5Status.getStatus().getSeparate_electric_assisted_heating_mode() == 1;
    }
    public boolean isEco() {
        return eco;
    }

    public boolean isEightHeat() {
        return eightHeat;
    }

    public boolean isSelfClean() {
        return selfClean;
    }

    public boolean isUvLight() {
        return uvLight;
    }

    public boolean isSupportHalfPoint() {
        return isSupportHalfPoint;
    }

    public boolean isPtc() {
        return ptc;
    }

    public boolean isEnableCoolingBoost() {
        return enableCoolingBoost;
    }

    public boolean isEnableHeatingBoost() {
        return enableHeatingBoost;
    }

    public boolean isShowBoost() {
        return isShowBoost;
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }
}
