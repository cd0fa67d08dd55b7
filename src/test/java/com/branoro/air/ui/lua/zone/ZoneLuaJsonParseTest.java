/*
 * Checks how HttpResponseConvertUtil.convertObject turns a Bundle into status beans. Each Bundle's
 * "data" string is the reply envelope built by reply(): errCode "0", an empty errMsg and the given
 * result. The tests cover the zone controller status, the device type, the thermostat status read
 * both by field and by key, and FaultParseUtil.getEnableFaultKey on the zone and thermostat fault
 * beans.
 */
package com.branoro.air.ui.lua.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.zone.northamerica.lua.NATCFaultStatus;
import com.branoro.air.ui.zone.northamerica.lua.NATCStatus;
import com.branoro.air.ui.zone.util.FaultParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON the cloud's Lua conversion (data2json) answers, as the zone screens read it: the
 * reply envelope's result becomes the status beans, the device type, and the first fault set.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneLuaJsonParseTest {

    private static Bundle reply(String result) {
        Bundle b = new Bundle();
        // The result is pasted in as raw text, so it must be valid JSON on its own, or the whole
        // envelope stops being valid.
        b.putString("data", "{\"errCode\":\"0\",\"errMsg\":\"\",\"result\":" + result + "}");
        return b;
    }

    @Test
    public void zoneControllerStatusAndDeviceType() {
        ZoneStatus status = HttpResponseConvertUtil.convertObject(ZoneStatus.class, reply(
                "{\"status\":{\"power\":\"on\",\"mode\":4,\"wind_speed\":60,\"screen_indoor_temperature\":235,"
                        + "\"temperature_unit\":1}}"));
        assertEquals("on", status.getStatus().getPower());
        assertEquals(4, status.getStatus().getMode());
        assertEquals(60, status.getStatus().getWind_speed());
        assertEquals(235, status.getStatus().getScreen_indoor_temperature());

        ZoneDeviceTypeStatus type = HttpResponseConvertUtil.convertObject(ZoneDeviceTypeStatus.class,
                reply("{\"status\":{\"communication_entity_type\":37}}"));
        // The JSON number 37 is the same value as 0x25; the test writes the expected value in hex.
        assertEquals(0x25, type.getStatus().getCommunication_entity_type());
    }

    @Test
    public void thermostatStatusKeepsItsTextAndKeysWithoutAField() {
        NATCStatus status = HttpResponseConvertUtil.convertObject(NATCStatus.class, reply(
                "{\"status\":{\"power\":\"on\",\"mode\":2,\"temperature\":76,"
                        + "\"control_function_set_temperature_lower_limit\":68,"
                        + "\"support_0.01_precision_follow_sense\":1}}"));
        // The status entity is read only after initStatusEntity has run on the converted bean.
        status.initStatusEntity();
        assertEquals("on", status.getStatusEntity().getPower());
        assertEquals(76, status.getStatusEntity().getTemperature());
        assertEquals(68, status.getStatusEntity().getControl_function_set_temperature_lower_limit());
        // This key contains a dot, so it cannot map to a Java field. getValueByKey still returns
        // it, as the text "1" even though the JSON holds the number 1.
        assertEquals("1", status.getValueByKey(NATCStatus.KEY_SUPPORT_0_POINT_01_PRECISION));
        // A key that is not in the reply gives an empty string, not null.
        assertEquals("", status.getValueByKey("no_such_key"));
    }

    @Test
    public void theFirstFaultSetNamesTheFault() {
        ZoneFaultStatus zone = HttpResponseConvertUtil.convertObject(ZoneFaultStatus.class, reply(
                "{\"status\":{\"version\":1,\"indoor_T2_temperature_sensor_failure\":1}}"));
        // With only "version" in the reply the result is null, so "version" itself is never taken
        // as a fault key.
        assertEquals("indoor_T2_temperature_sensor_failure", FaultParseUtil.getEnableFaultKey(zone));
        ZoneFaultStatus none = HttpResponseConvertUtil.convertObject(ZoneFaultStatus.class, reply(
                "{\"status\":{\"version\":1}}"));
        assertNull(FaultParseUtil.getEnableFaultKey(none));

        NATCFaultStatus natc = HttpResponseConvertUtil.convertObject(NATCFaultStatus.class, reply(
                "{\"status\":{\"version\":1,\"communication_fault\":0,\"indoor_temperature_sensor_fault\":1}}"));
        // communication_fault comes first but is 0, so it is passed over for the key set to 1.
        assertEquals("indoor_temperature_sensor_fault", FaultParseUtil.getEnableFaultKey(natc));
    }
}
