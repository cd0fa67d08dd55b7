/*
 * Tests CmdCallback's hex helpers and its error path through an anonymous subclass whose onData
 * does nothing. The same tests build a ZoneControllerModel from a converted ZoneStatus. They also
 * round-trip wind speed levels through ZoneLuaParseHelper and NATCLuaParseHelper. In both the
 * model and the error test, the reply Bundle's "data" holds the cloud's JSON envelope.
 */
package com.branoro.air.ui.lua.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.air.ui.tools.HttpResponseConvertUtil;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Lua round trip's conversions: hex text to bytes and back, the parsed status JSON, the wind speeds. */
@RunWith(RobolectricTestRunner.class)
public class ZoneLuaParseTest {

    /**
     * JUnit 4 creates a new test object for each test method, so a listener set on this callback
     * in one test never reaches another.
     */
    private final CmdCallback<Bundle> callback = new CmdCallback<Bundle>(null, Bundle.class, 1L) {
        @Override
        public void onData(Bundle data) {
        }
    };

    @Test
    public void hexTextAndBytes() {
        // The text is comma-separated two-digit hex and lowercase is accepted: "a0" becomes (byte)
        // 0xA0. The reverse direction writes lowercase and keeps 0x00 as "00".
        assertArrayEquals(new byte[]{0x01, 0x02, (byte) 0xA0}, callback.hex2ByteArray("01,02,a0"));
        assertEquals("aa,00,44,ff", callback.byteArray2Hex(new byte[]{(byte) 0xAA, 0x00, 0x44, (byte) 0xFF}));
    }

    @Test
    public void aConversionRefusedByTheCloudReachesTheListener() {
        String[] error = new String[1];
        callback.setCallBackListener(new CmdCallback.CallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
            }

            @Override
            public void onError(String errorMsg, MSmartErrorMessage msg) {
                error[0] = errorMsg;
            }
        });
        Bundle reply = new Bundle();
        // With errCode "1" and no result, onComplete is expected to pass errMsg to the listener's
        // onError as its first argument.
        reply.putString("data", "{\"errCode\":\"1\",\"errMsg\":\"neither query nor control\"}");
        callback.onComplete(reply);
        assertEquals("neither query nor control", error[0]);
    }

    @Test
    public void parsedZoneStatusFillsTheModel() {
        Bundle reply = new Bundle();
        reply.putString("data", "{\"errCode\":\"0\",\"errMsg\":\"\",\"result\":{\"status\":{\"power\":\"on\",\"mode\":4,"
                + "\"screen_ac_setting_temperature\":25.5,\"wind_speed\":60,\"temperature_unit\":0,"
                + "\"screen_indoor_temperature\":235,\"screen_humidity_sensor_value\":48,\"eco\":\"on\"}}}");
        ZoneStatus status = HttpResponseConvertUtil.convertObject(ZoneStatus.class, reply);
        ZoneControllerModel model = new ZoneControllerModel(status);

        assertTrue(model.getPower());
        assertEquals(4, model.getMode());
        // The setting temperature arrives as 25.5 and stays 25.5, while the indoor value 235 is
        // divided by ten to give 23.5.
        assertEquals(25.5f, model.getSetTemp(), 0f);
        assertEquals(23.5f, model.getIndoorTemp(), 0f);          // tenths of a degree
        assertEquals(2, model.getFanSpeed());                     // Lua 60 is level 2
        // temperature_unit 0 reads as Celsius, and the second reply's 1 reads as not Celsius.
        assertTrue(model.isCelsiusUnit());
        assertTrue(model.getTCFunctionBean().isEcoSwitch());

        reply.putString("data", "{\"errCode\":\"0\",\"result\":{\"status\":{\"power\":\"off\",\"temperature_unit\":1}}}");
        // The second reply has no errMsg and only two status fields. It is applied with
        // initZoneModel to the existing model, and power and unit must both change.
        model.initZoneModel(HttpResponseConvertUtil.convertObject(ZoneStatus.class, reply));
        assertFalse(model.getPower());
        assertFalse(model.isCelsiusUnit());
    }

    @Test
    public void windSpeedsBetweenScreenAndLua() {
        for (int level = 1; level <= 6; level++) {
            // Levels 1 to 6 must survive the round trip to the zone Lua value and back unchanged.
            assertEquals(level, ZoneLuaParseHelper.convertWindSpeedToModel(ZoneLuaParseHelper.covertWindSpeedToLua(level)));
        }
        // Level 0 is not in the round trip; it is sent to Lua as 80.
        assertEquals(80, ZoneLuaParseHelper.covertWindSpeedToLua(0));
        for (int level = 1; level <= 4; level++) {
            // The thermostat helper is only round-tripped for levels 1 to 4.
            assertEquals(level, NATCLuaParseHelper.convertWindSpeedToModel(NATCLuaParseHelper.covertWindSpeedToLua(level)));
        }
    }
}
