/*
 * Runs the off-timer screens under Robolectric against the per-test cloud from the SdkWithCloud
 * rule and checks the requests the app posts. The static Content.off_appoint holds the cached off
 * timer that the screens read and write, so each test sets it before building any activity. Cloud
 * replies arrive asynchronously, so every step that depends on one first waits with
 * SdkWithCloud.waitFor.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: from the function menu, the timer-off row opens the off-timer screen, whose repeat row
 * opens the day picker; its switch stores an "off" timer in the cloud, and a second tap stops
 * that timer.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerOffJobTest {

    /**
     * env.cloud.lastRequest gives the last body posted to a path, and the waits treat null as not
     * sent yet.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theSwitchStoresAnOffTimerAndASecondTapStopsIt() throws Exception {
        AcAccount.signedInAirConditioner("otto@example.com");
        // Cleared because the field is static and another test may have left a timer there; the
        // wait after the first switch tap detects the add by this field gaining an id.
        Content.off_appoint = null;

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.relativeLayout2).performClick();
        // The timer screen is started from the click handler asynchronously, so the looper runs
        // until an intent is queued; peek leaves it in the queue for the next line.
        SdkWithCloud.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TimerOffActivity.class.getName(), next.getComponent().getClassName());
        TimerOffActivity timer = Robolectric.buildActivity(TimerOffActivity.class, next).setup().get();
        timer.findViewById(R.id.time_rl).performClick();
        Intent repeatIntent = shadowOf(timer).getNextStartedActivity();
        assertEquals(TimerRepeatOffActivity.class.getName(), repeatIntent.getComponent().getClassName());
        TimerRepeatOffActivity repeat = Robolectric.buildActivity(TimerRepeatOffActivity.class, repeatIntent).setup().get();
        // Picks a day and leaves through the top-left button, so the timer has a repeat week
        // before the switch is tapped.
        repeat.findViewById(R.id.email_layout).performClick();
        repeat.findViewById(R.id.layout_top_left).performClick();

        timer.findViewById(R.id.iv_timer_check).performClick();
        SdkWithCloud.waitFor(() -> Content.off_appoint != null && Content.off_appoint.getApplianceAppointId() != null);
        JsonObject added = env.cloud.lastRequest("/applianceappoint/addApplianceAppoint").json();
        // switcher 0 is what the added off timer carries.
        assertEquals(0, added.get("switcher").getAsInt());

        timer.findViewById(R.id.iv_timer_check).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/closeApplianceAppoint") != null);
        // The close request carries the id the add returned, so the second tap stops the stored
        // timer instead of adding another.
        assertEquals(Content.off_appoint.getApplianceAppointId(),
                env.cloud.lastRequest("/applianceappoint/closeApplianceAppoint").json().get("applianceAppointId").getAsString());

        // saved while off: the edit keeps it off
        SdkWithCloud.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The top-right text saves the timer, which sends an update rather than an add because the
        // timer already has an id.
        timer.findViewById(R.id.layout_top_right_text).performClick();
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/updateApplianceAppoint") != null);
        assertEquals(0, env.cloud.lastRequest("/applianceappoint/updateApplianceAppoint").json().get("status").getAsInt());
    }

    @Test
    public void anOffTimerTheCloudNoLongerListsIsNotSwitchedButANewOneStored() throws Exception {
        AcAccount.signedInAirConditioner("olga@example.com");
        // an off timer cached earlier, since removed from the cloud
        DeviceAppoint gone = new DeviceAppoint();
        // Id 999 is one the fresh cloud does not list, so the screen's fetch finds no off timer to
        // match it.
        gone.setApplianceAppointId("999");
        gone.setTime("08:00");
        gone.setWeek("1");
        gone.setSwitcher(false);
        Content.off_appoint = gone;

        // Built without an intent; the screen fetches the device's timers on start, which is what
        // the next wait lets finish.
        TimerOffActivity timer = Robolectric.buildActivity(TimerOffActivity.class).setup().get();
        // the fetched list (no off timer) has been handled once the loading dialog is gone
        SdkWithCloud.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        timer.findViewById(R.id.iv_timer_check).performClick();
        // Waits for whichever of the three calls the tap sends, so the asserts below see the
        // single choice the app made.
        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/applianceappoint/addApplianceAppoint") != null
                || env.cloud.lastRequest("/applianceappoint/startApplianceAppoint") != null
                || env.cloud.lastRequest("/applianceappoint/closeApplianceAppoint") != null);
        assertNull(env.cloud.lastRequest("/applianceappoint/startApplianceAppoint"));
        assertNull(env.cloud.lastRequest("/applianceappoint/closeApplianceAppoint"));
        assertNotNull(env.cloud.lastRequest("/applianceappoint/addApplianceAppoint"));
    }
}
