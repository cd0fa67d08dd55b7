/*
 * Opens the zone sheet from the zone controller's main screen and checks it against the device
 * record in the rule's cloud store. The first test checks that the sheet's rows line up with the
 * record's zones array, then sends one zone's switch, that zone's own set point and the all-zone
 * switch, and polls each result with SdkWithCloud.waitFor. The second test switches the record to
 * Fahrenheit before the screen opens, then reads the first row's shown value. zone() re-parses the
 * record on each call and returns the zone at a given index.
 */
package com.branoro.air.ui.zone;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.component.TCZoneControllerBottomDialog;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The zone sheet from the zone controller's screen: its rows are the device's zones; a zone's switch, its set temperature and the all-zone switch reach the device. */
@RunWith(RobolectricTestRunner.class)
public class TCZoneSheetJobTest {

    /**
     * Each test instance gets a new rule, so every test has its own cloud store.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void zoneSwitchesAndTemperatureReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("zoe@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        screen.findViewById(R.id.zoneMaskFrameLayout).performClick();
        // The sheet is polled for rather than read at once, so the test also passes if it appears
        // only after later main-looper work.
        SdkWithCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCZoneControllerBottomDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView zones = sheet.findViewById(R.id.recyclerView);
        // An AT_MOST height of 2000 lets the list size itself to its rows, and it is large enough
        // that the four expected rows all get laid out.
        zones.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        zones.layout(0, 0, 1080, 2000);
        assertEquals(4, zones.getChildCount()); // Living room, Kitchen, Bedroom, Study
        ((CheckBox) zones.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        // Row 1's checkbox toggles zone 1 of the record, and powerOn becoming false shows the
        // click went out as a switch-off.
        SdkWithCloud.waitFor(() -> !zone(standIn, 1).get("powerOn").getAsBoolean());
        // Also checks that row order follows the record's zones array: row 1 is the array's entry
        // at index 1.
        assertEquals("Kitchen", zone(standIn, 1).get("name").getAsString());

        // the living room's own set temperature, one step up from 24
        zones.getChildAt(0).findViewById(R.id.tempProgressViewGroup).findViewById(R.id.increaseBtn).performClick();
        // The increase button inside row 0 changes only zone 0's own setting, which is a different
        // field from the controller's status temperature.
        SdkWithCloud.waitFor(() -> zone(standIn, 0).get("setting").getAsFloat() > 24f);

        // all zones off by the sheet's all-zone switch (a finger's tap)
        CheckBox all = sheet.findViewById(R.id.allZoneCheckbox);
        // A down event reaches the checkbox before performClick, so the box sees a touch first, as
        // a finger's tap would give it.
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        all.performClick();
        // Zones 0 and 2 are checked because zone 1 was already switched off above.
        SdkWithCloud.waitFor(() -> !zone(standIn, 0).get("powerOn").getAsBoolean() && !zone(standIn, 2).get("powerOn").getAsBoolean());
    }

    @Test
    public void aFahrenheitZoneShowsItsSetTemperatureInFahrenheit() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("fay@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        synchronized (standIn) { // the unit shows Fahrenheit; the living room is set to 24 (75 F)
            ((JsonObject) standIn.state.get("zone")).getAsJsonObject("status").addProperty("temperature_unit", 1);
        }
        device.queryStatusData();
        // The screen opens only after the model reports a non-Celsius unit, so it is built with
        // Fahrenheit from the start.
        SdkWithCloud.waitFor(() -> !((ZoneControllerModel) device.getStatus()).isCelsiusUnit());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity screen = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        screen.findViewById(R.id.zoneMaskFrameLayout).performClick();
        SdkWithCloud.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TCZoneControllerBottomDialog);
        RecyclerView zones = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        zones.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        zones.layout(0, 0, 1080, 2000);
        // 24 degrees Celsius is 24 x 9 / 5 + 32 = 75.2 Fahrenheit, and the row shows it as "75"
        // followed by the Fahrenheit label.
        assertEquals("75" + screen.getString(R.string.fahrenheit_label),
                ((TextView) zones.getChildAt(0).findViewById(R.id.currentValue)).getText().toString());
    }

    private static JsonObject zone(stubs.cloud.Device standIn, int index) {
        // A fresh parse of the zone state each time, so a poll never holds the record's live
        // objects.
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject()
                .getAsJsonArray("zones").get(index).getAsJsonObject();
    }
}
