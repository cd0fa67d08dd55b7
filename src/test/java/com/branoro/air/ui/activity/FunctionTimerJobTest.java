/*
 * Covers the function menu's timer-on path and the 12-hour guard on the timer screen. The first
 * test follows intents from the menu to the timer screen and on to its repeat picker, building
 * each next activity from the intent the previous one started. It then toggles the timer on, off
 * and saves, and checks each cloud request in order. Later steps depend on earlier ones: the app's
 * shared static for the current timer must be filled before switching off, and the loading dialog
 * must close before save. The second test flips only AM/PM and expects leaving to be held back by
 * a dialog.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SpHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.api.handler.DateZoomTransformer;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * Job 2: from the function menu, the timer-on row fetches the device's timers and opens the timer
 * screen; with a weekly repeat chosen, switching the timer on there stores an "on" timer for those
 * days in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionTimerJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theTimerOnRowOpensTheTimerAndSwitchingItOnStoresAnOnTimer() throws Exception {
        AcAccount.signedInAirConditioner("tim@example.com");
        // This static outlives a test, so it is cleared first; the wait below must see a value set
        // during this run, not a leftover.
        Content.on_appoint = null;

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.relativeLayout1).performClick();
        // The row first fetches the timer list from the cloud, so the timer screen starts only
        // later.
        SdkWithCloud.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(env.cloud.lastRequest("/applianceappoint/getApplianceAppointList"));

        // The timer screen is built with the very intent the menu started, so it receives the same
        // extras.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, next).setup().get();
        // weekly repeat: Monday and Wednesday
        timer.findViewById(R.id.time_rl).performClick();
        Intent repeatIntent = shadowOf(timer).getNextStartedActivity();
        assertEquals(TimerRepeatActivity.class.getName(), repeatIntent.getComponent().getClassName());
        TimerRepeatActivity repeat = Robolectric.buildActivity(TimerRepeatActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.email_layout).performClick();
        repeat.findViewById(R.id.layout3).performClick();
        // The top-left button closes the repeat picker; finishing is checked before the timer is
        // switched on.
        repeat.findViewById(R.id.layout_top_left).performClick();
        assertTrue(repeat.isFinishing());

        timer.findViewById(R.id.iv_timer_check).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/addApplianceAppoint") != null);
        JsonObject sent = env.cloud.lastRequest("/applianceappoint/addApplianceAppoint").json();
        assertEquals(1, sent.get("switcher").getAsInt());
        assertEquals(Content.currDevice.getApplianceId(), sent.get("applianceId").getAsString());
        // Monday and Wednesday, as the list reads the stored (UTC) days back
        assertEquals("13", DateZoomTransformer.getInstance().toLocalWeek(sent.get("week").getAsString(), sent.get("time").getAsString()));
        // The toggle off below must act on the stored timer, so the test waits until its cloud id
        // has come back into the shared static.
        SdkWithCloud.waitFor(() -> Content.on_appoint != null && Content.on_appoint.getApplianceAppointId() != null);

        // switched off again and saved: the edit keeps it off
        timer.findViewById(R.id.iv_timer_check).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/closeApplianceAppoint") != null);
        // Saving is tapped only once the loading dialog from the close request has gone, so the
        // tap is not swallowed behind it.
        SdkWithCloud.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        timer.findViewById(R.id.layout_top_right_text).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/updateApplianceAppoint") != null);
        // Status 0 is what this test expects for a timer saved while switched off.
        assertEquals(0, env.cloud.lastRequest("/applianceappoint/updateApplianceAppoint").json().get("status").getAsInt());
    }

    @Test
    public void inTwelveHourModeChangingOnlyAmPmAsksBeforeLeaving() throws Exception {
        AcAccount.signedInAirConditioner("ann@example.com");
        Content.on_appoint = null;
        SpHelper.init(RuntimeEnvironment.getApplication()).setIntValue("time_system_type", 1); // 12-hour

        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // The timer screen opens with a loading dialog; the wheel is changed only after it closes.
        SdkWithCloud.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        WheelView amPm = timer.findViewById(R.id.am_pm);
        // The wheel has two items, so 1 minus the index swaps them: 0 becomes 1 and 1 becomes 0,
        // changing AM/PM and nothing else.
        amPm.setCurrentItem(1 - amPm.getCurrentItem());
        timer.findViewById(R.id.layout_top_left).performClick();

        // With an unsaved change, back does not finish the screen; it shows a confirm dialog
        // instead.
        assertFalse(timer.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
