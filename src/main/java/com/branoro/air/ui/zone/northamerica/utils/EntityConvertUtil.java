/*
 * Converts beans received from the device into the beans the vacation and preset screens edit.
 * Depart fields become start fields and return fields become end fields, one by one. The cool and
 * heat setpoints pass through ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp with the
 * caller's unit flag. The dual-zone flag is not read from the response; the caller supplies it and
 * it is copied onto the preset.
 */
package com.branoro.air.ui.zone.northamerica.utils;

import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationResponse;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;

public class EntityConvertUtil {
    /**
     * Data acquisition network convert
     */
    public static VacationBean responseConvertToUI(VacationResponse bean, boolean useDualZone, boolean useFahrenheit) {
        VacationBean mData = new VacationBean();
        mData.setStartYear(bean.getDepartYear());
        mData.setStartMonth(bean.getDepartMon());
        mData.setStartDay(bean.getDepartDay());
        mData.setStartHour(bean.getDepartHour());
        mData.setStartMin(bean.getDepartMin());

        mData.setEndYear(bean.getReturnYear());
        mData.setEndMonth(bean.getReturnMon());
        mData.setEndDay(bean.getReturnDay());
        mData.setEndHour(bean.getReturnHour());
        mData.setEndMin(bean.getReturnMin());

        // Mode, the dual-zone flag and the setpoints go on the PresetBean nested in the vacation,
        // reached through getPresetBean, not on the vacation itself.
        mData.getPresetBean().setMode(bean.getMode());
        mData.getPresetBean().setHasDualTempZone(useDualZone);
        mData.getPresetBean().setTempSetCool(
                ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(bean.getCoolTemper(), useFahrenheit));
        mData.getPresetBean().setTempSetHeat(
                ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(bean.getHeatTemper(), useFahrenheit));
        // Both id and index hold the response's index as a string; index 4 gives "4" for each.
        mData.setId(String.valueOf(bean.getIndex()));
        mData.setIndex(String.valueOf(bean.getIndex()));
        return mData;
    }

    public static PresetBean presetResponseConvertToUI(NATCComfortPresetsListBean bean, boolean useDualZone, boolean useFahrenheit) {
        PresetBean mData = new PresetBean();
        mData.setMode(bean.getMode());
        mData.setHasDualTempZone(useDualZone);
        mData.setTempSetHeat(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(bean.getHeatTemper(), useFahrenheit));
        mData.setTempSetCool(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(bean.getCoolTemper(), useFahrenheit));
        mData.setName(bean.getName());
        // The preset id comes from the name, matched case-sensitively: "Home" gives "0", "Away"
        // gives "1" and "Sleep" gives "2". For any other name, such as "home", or a null name,
        // this method sets no id.
        if ("Home".equals(bean.getName())) {
            mData.setId("0");
        } else if ("Away".equals(bean.getName())) {
            mData.setId("1");
        } else if ("Sleep".equals(bean.getName())) {
            mData.setId("2");
        }
        return mData;
    }
}
