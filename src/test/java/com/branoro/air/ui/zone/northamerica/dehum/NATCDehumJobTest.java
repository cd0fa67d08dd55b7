/*
 * Walks the dehumidification pages as a user would. It starts from the thermostat's main screen
 * and reaches the Cool & Dry setting page and then the dry-mode page. Each started activity is
 * built by hand from the intent its parent recorded, because Robolectric only records started
 * activities. After each user action the test polls the cloud's device status until the new value
 * shows. The last step checks that the main screen's notice follows dry mode: it shows the minutes
 * left once dry mode starts and disappears after it is cancelled.
 */
package com.branoro.air.ui.zone.northamerica.dehum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The thermostat's dehumidification from its screen: the Cool & Dry switch (in cool mode), the dry mode's interval and its
 * start; back on the main screen, the minutes left of it.
 */
@RunWith(RobolectricTestRunner.class)
public class NATCDehumJobTest {

    /**
     * The status that NATCScreens reads is the state held by this rule's cloud.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void switchAndDryIntervalReachTheDevice() throws Exception {
        // The seed leaves the device state as the cloud has it.
        NATCMainActivity main = NATCScreens.main("dee@example.com", state -> { }, env);
        View row = main.findViewById(R.id.dehumidificationLayout);
        ZoneAccount.tapOn(row); // a finger on the main screen's Dehumidification row
        // The row must be shown and laid out, or the touch in tapOn could not have hit it.
        assertTrue(row.isShown() && row.getHeight() > 0);
        NATCDehumSettingActivity setting = Robolectric.buildActivity(NATCDehumSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        CheckBox coolAndDry = setting.findViewById(R.id.DehumCheckBox);
        coolAndDry.performClick(); // off -> on, the thermostat cools
        // The switch is sent asynchronously, so waitFor polls the status rather than reading it
        // once.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("cool_humidity_function").getAsInt() == 1);
        assertTrue(coolAndDry.isChecked());

        setting.findViewById(R.id.dryModeLayout).performClick();
        NATCDehumidificationActivity dry = Robolectric.buildActivity(NATCDehumidificationActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        RecyclerView intervals = dry.findViewById(R.id.recyclerView);
        // A RecyclerView creates no children until it is measured and laid out, so without this
        // getChildAt(3) would return null.
        intervals.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        intervals.layout(0, 0, 1080, 400);
        intervals.getChildAt(3).performClick(); // 15, 30, 45, 60 min
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("dry_time_interval").getAsInt() == 60);
        dry.findViewById(R.id.confirm).performClick(); // start dry mode, confirmed (Cool & Dry goes off)
        // Starting dry mode asks for confirmation; the dialog's positive button accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Both values change from one confirmation: mode becomes 3 and Cool & Dry returns to 0.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("mode").getAsInt() == 3
                && NATCScreens.status(env).get("cool_humidity_function").getAsInt() == 0);

        dry.onBackPressed();
        setting.onBackPressed(); // back on the thermostat's main screen
        TextView tip = main.findViewById(R.id.tipTxt);
        // The notice is filled in after the screen reads the new status, so the test waits for its
        // prefix before checking the full text with 60 minutes left.
        SdkWithCloud.waitFor(() -> tip.getText().toString().startsWith("Dry |"));
        assertEquals("Dry | 60 min remaining", tip.getText().toString());

        ZoneAccount.tapOn(tip); // the notice's text opens the dry-mode page
        Intent opened = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started; the guard turns that into
        // a failed assert instead of a NullPointerException.
        assertEquals(NATCDehumidificationActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        NATCDehumidificationActivity again = Robolectric.buildActivity(NATCDehumidificationActivity.class, opened).setup().get();
        again.findViewById(R.id.cancel).performClick(); // dry mode cancelled
        // Cancelling dry mode brings the mode from 3 back to 2.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("mode").getAsInt() == 2);
        again.onBackPressed();
        // The back presses do not resume the main screen here, so onResume is called by hand. The
        // looper is then idled so that updates posted from it run before the visibility check.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no notice text once dry mode is cancelled", tip.isShown());
    }
}
