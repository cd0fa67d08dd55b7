package com.branoro.api.handler;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/** Timer days move with a time that crosses midnight on its way to UTC, in either form of the days. */
public class DateZoomTransformerTest {

    private final TimeZone before = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(before);
    }

    @Test
    public void daysCrossingMidnightMoveInBothForms() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        DateZoomTransformer t = DateZoomTransformer.getInstance();
        assertEquals("23:30", t.toUtcTime("1:30"));
        assertEquals("76", t.toUtcWeek("17", "1:30"));       // the timer screens' digits in a row
        assertEquals("7,6", t.toUtcWeek("1,7", "1:30"));     // comma-separated
        assertEquals("35", t.toUtcWeek("35", "12:00"));      // no crossing, no move
        assertEquals("17", t.toLocalWeek("76", "23:30"));
    }
}
