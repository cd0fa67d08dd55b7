/*
 * Checks the Celsius and Fahrenheit conversions against worked values. Fahrenheit results are
 * whole degrees rounded to the nearest, and Celsius results are rounded to the nearest half
 * degree; the heat-pump helpers follow the same rules.
 */
package com.branoro.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Celsius / Fahrenheit conversion of set and room temperatures (0.5 °C steps, whole °F). */
public class TemperatureUtilTest {

    @Test
    public void celsiusToFahrenheitRoundsToWholeDegrees() {
        assertEquals("75", TemperatureUtil.centigrade2Fahrenheit("24.0"));
        assertEquals("76", TemperatureUtil.centigrade2Fahrenheit("24.5"));
        // 16 × 1.8 + 32 = 60.8, so "61" shows rounding rather than truncation.
        assertEquals("61", TemperatureUtil.centigrade2Fahrenheit("16"));
        assertEquals("86", TemperatureUtil.centigrade2Fahrenheit("30.0"));
        // a decimal comma, as String.format gives in some languages
        assertEquals("73", TemperatureUtil.centigrade2Fahrenheit("22,5"));
    }

    @Test
    public void fahrenheitToCelsiusGivesHalfDegreeSteps() {
        assertEquals("24.0", TemperatureUtil.fahrenheit2Centigrade("75"));
        // 74 °F is 23.33 °C, which is nearer 23.5 than 23.0. Likewise 62 °F is 16.67 °C, which
        // gives 16.5.
        assertEquals("23.5", TemperatureUtil.fahrenheit2Centigrade("74.0"));
        assertEquals("16.5", TemperatureUtil.fahrenheit2Centigrade("62"));
        assertEquals("20.0", TemperatureUtil.fahrenheit2Centigrade("68.0"));
    }

    @Test
    public void everyFahrenheitSetPointSurvivesTheRoundTrip() {
        // The 61 to 86 °F set-point range must come back unchanged; for example 74 gives 23.5, and
        // 23.5 × 1.8 + 32 = 74.3 rounds back to 74.
        for (int f = 61; f <= 86; f++) {
            String c = TemperatureUtil.fahrenheit2Centigrade(String.valueOf(f));
            assertEquals("via " + c, String.valueOf(f), TemperatureUtil.centigrade2Fahrenheit(c));
        }
    }

    @Test
    public void waterTemperaturesOfTheHeatPump() {
        assertEquals("122", TemperatureUtil_atw.atwC2F("50.0"));
        assertEquals("50.0", TemperatureUtil_atw.atwF2C("122.0"));
        // 121 °F is 49.44 °C, which rounds to 49.5.
        assertEquals("49.5", TemperatureUtil_atw.atwF2C("121.0"));
        // the integer forms used for the tank temperature
        assertEquals("50", TemperatureUtil.atwF2C("122.0"));
        assertEquals("140", TemperatureUtil.atwC2F("60"));
    }
}
