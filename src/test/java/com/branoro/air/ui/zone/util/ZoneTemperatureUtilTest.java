package com.branoro.air.ui.zone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Temperature units: the zone controller keeps Celsius and shows the chosen unit; the thermostat
 * keeps Fahrenheit.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneTemperatureUtilTest {

    @Test
    public void zoneControllerShowsAndSendsInTheChosenUnit() {
        assertEquals(24f, ZoneTemperatureUtil.covertDisplayTemp(24f, true), 0f);
        assertEquals(75f, ZoneTemperatureUtil.covertDisplayTemp(24f, false), 0f);
        // back to Celsius on the nearest half degree
        assertEquals(24f, ZoneTemperatureUtil.covertModelTemp(75f, false), 0f);
        assertEquals(23.5f, ZoneTemperatureUtil.covertModelTemp(74f, false), 0f);
        assertEquals(74f, ZoneTemperatureUtil.covertDisplayIndoorTemp(23.5f, false), 0f);
        // a Fahrenheit value that lands on a half degree needs the extra step
        assertTrue(ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(false, false, 74f));
        assertFalse(ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(false, false, 75f));
        assertFalse(ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(true, false, 74f));
    }

    @Test
    public void thermostatKeepsFahrenheit() {
        assertEquals(78f, ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(78f, false), 0f);
        assertEquals(26f, ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(78f, true), 0f);
        assertEquals(75f, ZoneTemperatureUtil.covertFahrenheitModelTemp(24f, true), 0f);
        assertEquals(72f, ZoneTemperatureUtil.covertFahrenheitModelTemp(72f, false), 0f);
    }
}
