/*
 * Walks the zone controller's menu and the screens it opens, and polls the device record in the
 * rule's cloud store until each change shows there. The first test goes in order through the unit
 * and motion switches, a zone rename, the morning sensor wheel, About with its firmware and device
 * rename, and finally Delete. Each screen is built from the intent the previous one started, taken
 * with getNextStartedActivity. The second test counts the listeners registered on the Device
 * before and after the sensors screen lives and dies, and they must match. tapWord finds a view by
 * its text and taps it where it lies on screen.
 */
package com.branoro.air.ui.zone.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone controller's menu from its screen: the unit switch (Celsius to Fahrenheit), a zone's new
 * name, a period's temperature sensor and, from About (which shows the screen's firmware), the
 * device's new name reach the device.
 */
@RunWith(RobolectricTestRunner.class)
public class TCMenuJobTest {

    /**
     * A new rule, and so a new cloud store, for each test.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Re-parses the whole zone state on each call, so callers read a snapshot of the record.
     */
    private static JsonObject zoneState(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject();
    }

    @Test
    public void menuSettingsReachTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("mel@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.layout_top_right_icon).performClick();
        // Robolectric does not start activities, so the menu is built from the intent that the
        // main screen's top-right icon started.
        TCMenuActivity menu = Robolectric.buildActivity(TCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        CheckBox fahrenheit = menu.findViewById(R.id.switch_temp);
        fahrenheit.performClick(); // unchecked (Celsius) -> the user asks for Fahrenheit
        SdkWithCloud.waitFor(() -> zoneState(standIn).getAsJsonObject("status").get("temperature_unit").getAsInt() == 1);
        // The box's checked state must follow the unit the user picked.
        assertTrue(fahrenheit.isChecked());

        menu.findViewById(R.id.cbMotion).performClick(); // the screen lights up when someone comes near
        SdkWithCloud.waitFor(() -> zoneState(standIn).getAsJsonObject("status").get("near_bright_screen_switch").getAsInt() == 1);

        menu.findViewById(R.id.ll_zone_name).performClick();
        TCZoneNameActivity names = Robolectric.buildActivity(TCZoneNameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = names.findViewById(R.id.recycler_view);
        // A 4000 px exact height lays out every row, so index 3 exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.getChildAt(3).performClick(); // Study
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("Office");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The new name must land on the same index in the record's zones array.
        SdkWithCloud.waitFor(() -> "Office".equals(zoneState(standIn).getAsJsonArray("zones").get(3).getAsJsonObject().get("name").getAsString()));

        // the morning's room temperature from the living room's own sensor (indoor unit, zone controller, then the zones)
        tapWord(menu.findViewById(R.id.ll_temperature_sensors), "Temperature sensors");
        TCTemperatureSensorsActivity sensors = Robolectric.buildActivity(TCTemperatureSensorsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        tapWord(sensors.findViewById(R.id.ll_morning), "Morning"); // the period's word opens its wheel
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wv)).setCurrentItem(2); // the user turns the wheel to it
        // Confirming with OK sends the period's choice.
        tapWord(wheel.findViewById(R.id.tvOk), "OK");
        // The test waits for both morning fields that one wheel choice writes; one of them alone
        // is not enough.
        SdkWithCloud.waitFor(() -> zoneState(standIn).getAsJsonObject("status").get("display_room_temperature_source_morning").getAsInt() == 3
                && zoneState(standIn).getAsJsonObject("status").get("room_temperature_source_num_morning").getAsInt() == 1);

        // About: the screen's versions, and a new name for the device (About opens once the versions are in: tap again)
        menu.findViewById(R.id.ll_about).performClick();
        // The click asks for the versions first, and appInfoBean is set once they arrive.
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).appInfoBean != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // If the first click only fetched the versions and started nothing, one more click opens
        // About.
        if (next == null) {
            menu.findViewById(R.id.ll_about).performClick();
            next = shadowOf(menu).getNextStartedActivity();
        }
        TCAboutActivity about = Robolectric.buildActivity(TCAboutActivity.class, next).setup().get();
        // The firmware version shown is the one the cloud reports for this device.
        assertEquals("2.1.0", ((TextView) about.findViewById(R.id.tvFirmVer)).getText().toString());
        about.findViewById(R.id.tvDevName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.message)).setText("Hall zones");
        rename.findViewById(R.id.confirm_btn).performClick();
        // A device rename goes to the record's name, not to the zone state.
        SdkWithCloud.waitFor(() -> "Hall zones".equals(standIn.name));

        // Delete: the zone controller leaves the account
        String uid = env.cloud.store.accountByLogin("mel@example.com").uid;
        // Delete asks for confirmation, and the positive button confirms it.
        menu.findViewById(R.id.llDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The account's uid leaving the record's users is what shows the unbind.
        SdkWithCloud.waitFor(() -> !standIn.users.containsKey(uid));
    }

    @Test
    public void theSensorsScreenLeavesTheDeviceWhenClosed() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("sid@example.com", "ZC01", ZoneControllerModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.layout_top_right_icon).performClick();
        TCMenuActivity menu = Robolectric.buildActivity(TCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Reads the Device's private listener list by reflection, after the main screen and the
        // menu have registered theirs.
        int listeners = ReflectionHelpers.<List<?>>getField(device, "mListenerList").size();

        menu.findViewById(R.id.ll_temperature_sensors).performClick();
        // The sensors screen is built from the menu's intent and destroyed at once.
        Robolectric.buildActivity(TCTemperatureSensorsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().destroy();
        // An equal count shows the sensors screen removed any listener it added while it lived.
        assertEquals(listeners, ReflectionHelpers.<List<?>>getField(device, "mListenerList").size());
    }

    /** A finger on the word the box shows (the touch goes to whatever the window has on top there). */
    private static void tapWord(View box, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, and
        // found.get(0) is the first such view in traversal order.
        box.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Fails if no view shows the text or if the first one found is not visible.
        assertFalse("the box shows no \"" + text + "\"", found.isEmpty() || !found.get(0).isShown());
        // tapOn dispatches at window level, so a view drawn over the word would get the touch
        // instead.
        ZoneAccount.tapOn(found.get(0));
    }
}
