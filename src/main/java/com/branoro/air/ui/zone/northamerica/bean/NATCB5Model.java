/*
 * Reads a ZoneB5Status once in the constructor and turns six of its status fields into boolean
 * feature flags, each true only when the field equals exactly 1. The flags have getters but no
 * setters, so they stay as captured at construction.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import com.branoro.air.ui.lua.zone.ZoneB5Status;
import com.branoro.bean.base.DeviceBean;

public class NATCB5Model extends DeviceBean {

    private boolean eco;

    private boolean eightHeat;

    private boolean selfClean;

    private boolean uvLight;

    private boolean isSupportHalfPoint;

    private boolean ptc;



    /**
     * statusB5 and its getStatus() must be non-null. Any value other than 1, such as 0, 2 or -1,
     * gives false. uvLight is read from the negative-ion field.
     */
    public NATCB5Model(ZoneB5Status statusB5) {

        eco = statusB5.getStatus().getEco_select() == 1;
        eightHeat = statusB5.getStatus().getTemperature8_switch_flag_whether_effective() == 1;
        selfClean = statusB5.getStatus().getSelf_clean_select() == 1;
        uvLight = statusB5.getStatus().getNegative_ion() == 1;
        isSupportHalfPoint = statusB5.getStatus().getPoint_temperature_function_select() == 1;
        ptc = statusB5.getStatus().getElectric_heat_function_selection_bit() == 1;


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

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }
}
