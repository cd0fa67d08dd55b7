/*
 * Checks small static helpers under Robolectric: each test calls a utility with fixed input and
 * asserts the exact result; the time-zone test swaps the JVM default zone and restores it.
 */
package com.branoro.air.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.basic.utils.ClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** Rules behind name inputs, taps, dates and request signatures. */
@RunWith(RobolectricTestRunner.class)
public class InputAndTimeRulesTest {

    @Test
    public void emojiAreDroppedFromTypedNames() {
        EmojiInputFilter filter = new EmojiInputFilter();
        SpannableStringBuilder dest = new SpannableStringBuilder();
        // A null result is InputFilter's way of accepting the typed text unchanged.
        assertNull(filter.filter("Living room", 0, 11, dest, 0, 0));
        // The emoji is a surrogate pair of two chars, so "Bedroom " plus it ends at 10; only the
        // pair is dropped.
        assertEquals("Bedroom ", filter.filter("Bedroom \uD83D\uDE00", 0, 10, dest, 0, 0).toString());
        // A one-char symbol is removed as well, leaving the letters around it.
        assertEquals("AC", filter.filter("A\u2600C", 0, 3, dest, 0, 0).toString());
    }

    @Test
    public void aSecondTapOnTheSameButtonWithinTheIntervalIsIgnored() {
        // The first tap of id 42 passes and starts its interval; the second, with no clock change,
        // is caught.
        assertFalse(ClickUtil.isFastDoubleClick(42, 1000L));
        assertTrue(ClickUtil.isFastDoubleClick(42, 1000L));
        // another button is not affected
        assertFalse(ClickUtil.isFastDoubleClick(43, 1000L));
        // 1500 ms exceeds the 1000 ms interval, so the next tap of 43 counts as new.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        assertFalse(ClickUtil.isFastDoubleClick(43, 1000L));
    }

    @Test
    public void monthLengthsWeekdaysAndTimestamps() {
        assertEquals(29, DateHelper.getDaysOfMonth(2024, 2));
        assertEquals(28, DateHelper.getDaysOfMonth(2026, 2));
        assertEquals(31, DateHelper.getDaysOfMonth(2026, 12));
        // 2026-12-17 is a Thursday
        assertEquals(Calendar.THURSDAY, DateUtils.getWeekDayIndex("2026-12-17"));
        // A date not in yyyy-MM-dd form gives -1 instead of throwing.
        assertEquals(-1, DateUtils.getWeekDayIndex("17/12/2026"));
        long ts = DateHelper.date2Long(2026, 12, 17, 8, 30);
        assertEquals("2026-12-17", DateHelper.timestamp2Date(String.valueOf(ts)));
        // Unparsable input gives an empty string, not an exception.
        assertEquals("", DateHelper.timestamp2Date("not a time"));
        assertTrue(DateHelper.isSameDayWithTimestamp(String.valueOf(System.currentTimeMillis())));
        // 400L keeps the product in long: 400*24*3600*1000 is 34,560,000,000, beyond int range.
        assertFalse(DateHelper.isSameDayWithTimestamp(String.valueOf(ts - 400L * 24 * 3600 * 1000)));
    }

    @Test
    public void aScheduleTimeInAHalfHourZoneKeepsItsWeekdayWhenItsUtcTimeIsTheSameDay() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 05:45 at UTC+5:30 is 00:15 UTC on the same day; 05:15 is 23:45 UTC the day before
            assertEquals(3, TimerUtil.toUTCWeek("05:45", 3));
            assertEquals(2, TimerUtil.toUTCWeek("05:15", 3));
            assertEquals(3, TimerUtil.toLocalWeek("05:45", 3));
        } finally {
            // Restores the default zone even on failure, since the default is global to the JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDeviceCodeWithOneUnderscoreGivesNoName() {
        assertEquals("", Utils.obtainDeviceName(RuntimeEnvironment.getApplication(), "net_ac1a2b"));
    }

    @Test
    public void requestSignatureAndShareCodeEncoding() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", EncryptUtil.sha("abc"));
        String code = EncryptUtil.base64encode("{\"applianceId\":\"1001\"}");
        assertEquals("eyJhcHBsaWFuY2VJZCI6IjEwMDEifQ==", code);
        assertEquals("{\"applianceId\":\"1001\"}", EncryptUtil.base64Decode(code));
    }
}
