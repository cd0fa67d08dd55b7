/*
 * Checks pure conversion rules with plain beans and static helpers. It covers how a schedule
 * request's day flags turn into one day index and how a preset picks its heat or cool set point
 * from mode and dual-zone flag. It also checks how a listed comfort preset and a listed vacation
 * become UI beans. Temperatures stay in Fahrenheit or are shown in Celsius, rounded, depending on
 * the converters' last argument.
 */
package com.branoro.air.ui.zone.northamerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationResponse;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;
import com.branoro.air.ui.zone.northamerica.schedule.ScheduleWeekDayConvertUtil;
import com.branoro.air.ui.zone.northamerica.utils.EntityConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The thermostat's schedule periods, comfort presets and vacations: which day a period is on,
 * which set point a preset applies, and how listed presets and vacations reach the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NATCScheduleRulesTest {

    @Test
    public void aPeriodsDayIsItsLowestFlaggedDay() {
        NATCScheduleRequest request = new NATCScheduleRequest();
        // With no day flagged, convert falls back to 0.
        assertEquals(0, ScheduleWeekDayConvertUtil.convert(request));          // none: Monday
        request.setTemperature_control_repeat_execution_day5("1");
        // The setters count days from 1, the result from 0: day5 gives 4.
        assertEquals(4, ScheduleWeekDayConvertUtil.convert(request));          // Friday
        request.setTemperature_control_repeat_execution_day2("1");
        // With day2 and day5 both flagged, the lower day is taken: 1.
        assertEquals(1, ScheduleWeekDayConvertUtil.convert(request));          // Tuesday wins
    }

    @Test
    public void presetsApplyTheSetPointOfTheirMode() {
        PresetBean p = new PresetBean();
        p.setTempSetHeat(66);
        p.setTempSetCool(77);
        p.setMode(1);                       // auto
        p.setHasDualTempZone(true);
        // Auto with a dual zone: true picks the heat point (66), false the cool point (77).
        assertEquals(66f, p.getTempSet(true), 0f);
        assertEquals(77f, p.getTempSet(false), 0f);
        p.setHasDualTempZone(false);
        // Without a dual zone, auto gives the heat point even for false.
        assertEquals(66f, p.getTempSet(false), 0f);
        p.setMode(2);                       // cool
        // In cool or heat mode the argument no longer matters: cool gives 77 even for true, heat
        // gives 66 even for false.
        assertEquals(77f, p.getTempSet(true), 0f);
        p.setMode(4);                       // heat
        assertEquals(66f, p.getTempSet(false), 0f);

        // The constructor takes an index, then heat 68 and cool 76, as the asserts below read them
        // back.
        NATCComfortPresetsListBean home = new NATCComfortPresetsListBean(1, 68, 76, "Home");
        // The first entry (index 1) comes out with id "0". With last argument true the set points
        // are in Celsius: (68 - 32) * 5 / 9 = 20 and (76 - 32) * 5 / 9 = 24.4, shown as 24.
        PresetBean shown = EntityConvertUtil.presetResponseConvertToUI(home, true, true);
        assertEquals("0", shown.getId());
        assertEquals("Home", shown.getName());
        assertEquals(20f, shown.getTempSetHeat(), 0f);      // 68 F shown in Celsius
        assertEquals(24f, shown.getTempSetCool(), 0f);      // 76 F
        // Converted with false as last argument, this second entry (index 2) gets no id.
        assertNull(EntityConvertUtil.presetResponseConvertToUI(
                new NATCComfortPresetsListBean(2, 70, 75, "Reading"), true, false).getId());
    }

    @Test
    public void aListedVacationDepartsAndReturns() {
        VacationResponse r = new VacationResponse();
        r.setIndex(3);
        r.setMode(1);
        r.setHeatTemper(62);
        r.setCoolTemper(82);
        r.setDepartYear(2026);
        r.setDepartMon(12);
        r.setDepartDay(24);
        r.setDepartHour(9);
        r.setDepartMin(30);
        r.setReturnYear(2027);
        r.setReturnMon(1);
        r.setReturnDay(2);
        r.setReturnHour(18);
        r.setReturnMin(0);

        VacationBean v = EntityConvertUtil.responseConvertToUI(r, true, false);
        // Index 3 becomes both the id and the index, as strings.
        assertEquals("3", v.getId());
        assertEquals("3", v.getIndex());
        assertEquals(2026, v.getStartYear());
        assertEquals(24, v.getStartDay());
        assertEquals(30, v.getStartMin());
        assertEquals(2027, v.getEndYear());
        assertEquals(1, v.getEndMonth());
        assertEquals(18, v.getEndHour());
        assertEquals(62f, v.getPresetBean().getTempSetHeat(), 0f);     // Fahrenheit kept
        assertEquals(82f, v.getPresetBean().getTempSetCool(), 0f);
        // With last argument true, 62 °F becomes (62 - 32) * 5 / 9 = 16.7, rounded to 17.
        assertEquals(17f, EntityConvertUtil.responseConvertToUI(r, true, true).getPresetBean().getTempSetHeat(), 0f);
    }
}
