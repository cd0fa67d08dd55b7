/*
 * Opens the thermostat's menu from its main screen and checks the city label that comes from the
 * cloud's city record. It then turns the unit switch from Fahrenheit to Celsius and, on the
 * Functions page, turns freeze protection on. Each change is confirmed by polling the cloud's
 * device status. Each started page is built from the intent its parent recorded.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The thermostat's menu, heating: it shows the device's weather city from the cloud; the unit switch (Fahrenheit
 * to Celsius) and, in Functions, freeze protection reach the device as chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class NATCFunctionJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void unitAndFreezeProtectionReachTheDevice() throws Exception {
        // The seed puts the device in mode 4 and fills its city record before the app reads it.
        NATCMainActivity main = NATCScreens.main("fred@example.com", state -> {
            state.getAsJsonObject("status").addProperty("mode", 4);
            state.getAsJsonObject("city").addProperty("cityNo", "CA0001");
            state.getAsJsonObject("city").addProperty("city", "Toronto");
            state.getAsJsonObject("city").addProperty("area", "Ontario");
        }, env);
        main.findViewById(R.id.layout_top_right_icon).performClick();
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The label joins city and area with a space. It arrives after the menu loads it, hence
        // the wait.
        SdkWithCloud.waitFor(() -> "Toronto Ontario".contentEquals(((TextView) menu.findViewById(R.id.LocationLabel)).getText()));

        CheckBox fahrenheit = menu.findViewById(R.id.switch_temp);
        // Checked stands for Fahrenheit, the unit the device starts in.
        assertTrue(fahrenheit.isChecked());
        fahrenheit.performClick(); // the user asks for Celsius
        // Celsius is sent as temperature_unit 0.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("temperature_unit").getAsInt() == 0);
        assertFalse(fahrenheit.isChecked());

        menu.findViewById(R.id.functionLayout).performClick();
        NATCFunctionActivity functions = Robolectric.buildActivity(NATCFunctionActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        CheckBox freeze = functions.findViewById(R.id.FreezeProtectionCheckBox);
        freeze.performClick(); // off -> on
        // Freeze protection turned on shows up in the status as temperature8_heat set to 1.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("temperature8_heat").getAsInt() == 1);
        assertTrue(freeze.isChecked());
    }
}
