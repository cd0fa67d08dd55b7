/*
 * Exercises the schedule entity, time and JSON helpers directly, with no cloud or screens. A
 * repeat string is parsed into Sunday-first day flags and a repeat choice, and a one-off date
 * replaces the repeat string. Start and end times turn into local times, minutes of the day wrap
 * across midnight, and Gson and the setting converter produce the request bodies. Dates are
 * compared with today. The Robolectric runner supplies the Android org.json classes that the
 * setting check reads.
 */
package com.branoro.air.ui.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.schedule.util.ScheduleDataChangeUtils;
import com.branoro.air.ui.schedule.util.ScheduleTimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules the schedule screens rest on: repeat values, on/off times, the setting JSON. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    @Test
    public void aRepeatValueGivesTheDaysFromSundayAndTheRepeatChoice() {
        ScheduleEntity e = new ScheduleEntity();
        e.setRepeatValue("0111110");
        // parseWeek fills the day flags from the string, with index 0 as Sunday.
        e.parseWeek();
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, false}, e.getWeekSelected());
        // The weekday string gives repeat choice 2, every day gives 1, and Sunday plus Saturday
        // gives 3.
        assertEquals(2, e.getUIRepeatType());

        e.setRepeatValue("1111111");
        e.parseWeek();
        assertEquals(1, e.getUIRepeatType());

        // a value read from the cloud is parsed when first asked for
        e.setRepeatValue("1000001");
        assertEquals(3, e.getUIRepeatType());
        assertArrayEquals(new boolean[]{true, false, false, false, false, false, true}, e.getWeekSelected());
    }

    @Test
    public void aOneOffScheduleKeepsItsDateAndHasNoWeekDays() {
        ScheduleEntity e = new ScheduleEntity();
        // Months count from 1 here: January is 1, giving 2027-01-05.
        e.setOnlyOnceDate(2027, 1, 5);
        assertEquals("2027-01-05", e.getRepeatValue());
        // A one-off schedule has no day flags and repeat choice 0.
        assertNull(e.getWeekSelected());
        assertEquals(0, e.getUIRepeatType());
        assertEquals(2027, e.getOnlyOnceDateYear());
        assertEquals(1, e.getOnlyOnceDateMonth());
        assertEquals(5, e.getOnlyOnceDateDay());

        // back to a repeat: a date turns into its weekday (5 Jan 2027 is a Tuesday)
        assertEquals("0010000", ScheduleTimeUtil.generateRepeatValueByDate(e.getRepeatValue()));
    }

    @Test
    public void anOffOnlyScheduleRunsAtItsOffTimeAndTimesShowAsHoursAndMinutes() {
        ScheduleEntity e = new ScheduleEntity();
        e.setStartHour(7);
        e.setStartMin(5);
        e.setEndHour(22);
        e.setEndMin(30);
        e.setPowerAction(ScheduleEntity.PowerAction.POWER_ON.getValue());
        e.setEnableDuration("true");
        // setupEntity derives the local times from the hour, minute and power fields, so it is run
        // again after each change.
        e.setupEntity();
        assertTrue(e.isEnableDuration());
        assertEquals("07:05", e.getLocalTime());
        assertEquals("22:30", e.getEndLocalTime());

        e.setPowerAction(ScheduleEntity.PowerAction.POWER_OFF.getValue());
        e.setEnableDuration("false");
        e.setupEntity();
        assertFalse(e.isEnableDuration());
        // For an off-only schedule the local time is the end time, 22:30, not the start.
        assertEquals("22:30", e.getLocalTime());
    }

    @Test
    public void timesTenMinutesAroundMidnightWrapIntoTheDay() {
        // a new schedule starts 10 minutes from now; off-only parks a start 10 minutes earlier
        assertEquals(0, ScheduleTimeUtil.getTimeH(23 * 60 + 55 + 10));
        assertEquals(5, ScheduleTimeUtil.getTimeM(23 * 60 + 55 + 10));
        // Minus 5 wraps the other way to 1435, that is 23:55.
        assertEquals(23, ScheduleTimeUtil.getTimeH(5 - 10));
        assertEquals(55, ScheduleTimeUtil.getTimeM(5 - 10));
    }

    @Test
    public void theRequestBodyHoldsTheCloudFieldsButNotTheScreenState() {
        ScheduleEntity e = new ScheduleEntity();
        e.setApplianceType(ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
        e.setRepeatType(ScheduleEntity.RepeatType.REPEAT.getValue());
        e.setRepeatValue("0111110");
        e.parseWeek();
        e.setStatus(ScheduleEntity.Status.OPEN.getValue());
        e.setIsSelected(true);
        // Gson writes the entity the way the request body is built, and screen-only fields must be
        // absent from it.
        JsonObject body = new Gson().toJsonTree(e).getAsJsonObject();
        assertEquals("A1", body.get("applianceType").getAsString());
        assertEquals("REPEAT", body.get("repeatType").getAsString());
        assertEquals("OPEN", body.get("status").getAsString());
        assertEquals("0111110", body.get("repeatValue").getAsString());
        assertFalse(body.has("isSelected"));
        assertFalse(body.has("weekSelected"));
    }

    @Test
    public void theAirConditionersSettingIsWrittenInCelsiusWithOneFeature() throws Exception {
        ScheduleSettingBean bean = new ScheduleSettingBean();
        bean.setSetMode(ScheduleSettingBean.MODE_HEAT);
        // In Fahrenheit, 77 is written as (77 - 32) * 5 / 9 = 25.0 Celsius, while the fan speed
        // 102 passes through unchanged.
        bean.setCelsius(false);
        bean.setSetTemp(77f);
        bean.setSetFanSpeed(102);
        bean.setSetIECO(1);
        // With both eco and sleep curve set, only the sleep curve is written as the feature.
        bean.setSetSleepCurve(1);
        JSONObject json = new JSONObject(ScheduleDataChangeUtils.beanToJson(bean));
        assertEquals("HEAT", json.getString("mode"));
        assertEquals(25.0, json.getDouble("temperature"), 0.001);
        assertEquals(102, json.getInt("windSpeed"));
        assertEquals(ScheduleEntity.FeatureType.SLEEP_CURVE.getValue(), json.getString("feature"));
        assertEquals("off", json.getString("ptc"));

        bean.setSetMode(ScheduleSettingBean.MODE_EMERGENCY);
        // Emergency mode leaves no mode key in the JSON.
        assertFalse(new JSONObject(ScheduleDataChangeUtils.beanToJson(bean)).has("mode"));
    }

    @Test
    public void aOneOffDateBeforeTodayHasGoneAndTodayHasNot() {
        // An English locale keeps the yyyy-MM-dd digits in the same form that one-off repeat
        // values use.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.add(Calendar.DATE, -1);
        String yesterday = f.format(c.getTime());
        assertFalse(ScheduleTimeUtil.checkIfSettingDateHasGone(today));
        assertTrue(ScheduleTimeUtil.checkIfSettingDateHasGone(yesterday));
        // A weekly repeat string is not a date and counts as not gone.
        assertFalse(ScheduleTimeUtil.checkIfSettingDateHasGone("0111110"));
        // Offsets given in hours become signed HH:mm, so -3.5 gives -03:30.
        assertEquals("-03:30", ScheduleTimeUtil.parseTimeZoneOffsetToHHmm(-3.5f));
    }
}
