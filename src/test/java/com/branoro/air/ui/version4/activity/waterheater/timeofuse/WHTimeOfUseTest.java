/*
 * Drives the water heater's time-of-use screen under Robolectric and checks three paths. With the
 * cloud running, the screen's first query writes a whTou entry into the device record. Enabling
 * the box then goes through a tip dialog and leaves it checked once that record changes. A season
 * row launches its detail screen with an index extra, and destroying the screen takes it off the
 * device's listener list. With the cloud stopped before start-up, the loading dialog still closes,
 * the box stays off after agreeing, and the season setting screen finishes on back.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The water heater's time-of-use screen (opened from the functions screen): switching the function
 * on goes through the tip, reaches the device stand-in and the box shows the device's answer; a
 * season opens its detail with the setting the device reported; the closed screen leaves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class WHTimeOfUseTest {

    /**
     * JUnit builds a new test instance, and so a new SdkWithCloud, for each test method, so the
     * env used by one test is never the one another test stopped.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void switchingTimeOfUseOnReachesTheDeviceAndASeasonOpensItsDetail() throws Exception {
        // The device from SignedIn.device is matched to the cloud-side record by its id. The
        // assertions read that record's state map to see what the app sent.
        Device device = SignedIn.device("tom@example.com", "0xCD");
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        ActivityController<WHTimeOfUseActivity> controller = Robolectric.buildActivity(WHTimeOfUseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHTimeOfUseActivity.class)).setup();
        WHTimeOfUseActivity screen = controller.get();
        // setup() runs create, start and resume. Waiting for the whTou key means the click below
        // acts on a screen that has already had its first exchange with the device.
        SdkWithCloud.waitFor(() -> standIn.state.containsKey("whTou"));
        CheckBox enable = screen.findViewById(R.id.timeOfUseCheckBox);

        // The click brings up a tip dialog, fetched as the latest dialog. Pressing its tv_agree
        // view is the step the test relies on to send the change.
        enable.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tv_agree).performClick();
        // Byte 2 of the stored whTou array turning to 1 shows the change reached the device
        // record. Only then is the box expected to be checked.
        SdkWithCloud.waitFor(() -> ((byte[]) standIn.state.get("whTou"))[2] == 1);
        assertTrue(enable.isChecked());

        // season1Layout must start WHSeasonDetailActivity with SEASON_INDEX_KEY set to 1. The
        // default of 0 given to getIntExtra makes a missing extra fail the assertion instead of
        // passing by accident.
        screen.findViewById(R.id.season1Layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WHSeasonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(WHTimeOfUseActivity.SEASON_INDEX_KEY, 0));
        // Driving the controller through pause, stop and destroy runs the teardown callbacks. The
        // reflective read of the device's private mListenerList then checks that the screen took
        // itself off.
        controller.pause().stop().destroy();
        assertFalse(ReflectionHelpers.<List<?>>getField(device, "mListenerList").contains(screen));
    }

    @Test
    public void switchingTimeOfUseOnAfterTheQueryFailedLeavesTheBoxOff() throws Exception {
        SignedIn.device("ann@example.com", "0xCD");
        // Stopping the cloud before the screen is built makes its first query go unanswered, so
        // the wait below sees the loading dialog close without any device data.
        env.cloud.stop();
        WHTimeOfUseActivity screen = Robolectric.buildActivity(WHTimeOfUseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHTimeOfUseActivity.class)).setup().get();
        // The latest dialog right after setup is taken to be the loading dialog. Its closing marks
        // the failed query as handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        SdkWithCloud.waitFor(() -> !loading.isShowing());
        CheckBox enable = screen.findViewById(R.id.timeOfUseCheckBox);

        enable.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // With no device data loaded, agreeing to the tip must leave the box unchecked.
        assertFalse(enable.isChecked());
        screen.finish();
    }

    @Test
    public void theSeasonSettingOpenedAfterTheQueryFailedClosesOnBack() throws Exception {
        SignedIn.device("abe@example.com", "0xCD");
        env.cloud.stop();
        WHTimeOfUseActivity screen = Robolectric.buildActivity(WHTimeOfUseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHTimeOfUseActivity.class)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        SdkWithCloud.waitFor(() -> !loading.isShowing());

        // Robolectric records the intent that settingLayout starts but does not launch it, so the
        // setting screen is built from that intent by hand.
        screen.findViewById(R.id.settingLayout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        WHSeasonSettingActivity setting = Robolectric.buildActivity(WHSeasonSettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.layout_top_right_text).performClick(); // nothing to save
        // Even with nothing loaded, back must end the setting screen. isFinishing() reports that
        // finish() was called.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        screen.finish();
    }
}
