package com.branoro.air.ui.version4.activity.dehu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.AboutDHActivity;
import com.branoro.air.ui.activity.DeviceCheckActivityV2;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.CylinderView;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.searchbar.SearchEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.HomeEndpoints;

/**
 * A DM dehumidifier (its B5 reports the water-full adjustment): its screen, the tank's water and
 * the warning level picked on it, the DM menu from the screen's "more" button, the basic
 * information chosen there, kept by the app server, and the menu's rows (the time zone picked).
 */
@RunWith(RobolectricTestRunner.class)
public class DMMenuTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Set only by open(); every test calls open() before touching it.
     */
    private stubs.cloud.Device standIn;
    /**
     * Kept so a test can pause and resume the DM screen, which makes it query the cloud again.
     */
    private ActivityController<DMActivity> controller;

    /** The DM screen as home opens it, its status shown. */
    private DMActivity open(String email) throws Exception {
        Device device = SignedIn.device(email, "0xA1");
        standIn = env.cloud.store.device(device.getDeviceId());
        // This has to precede queryB5Data(): the capability reply is built from this state, and
        // isDM() becomes true only once that reply arrives.
        standIn.state.put("waterFullAdjust", 1);
        device.queryB5Data();
        SdkWithCloud.waitFor(device::isDM);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DMActivity.class);
        // The screen finds its device through the "DEVICE_INDEX_KEY" extra, which holds the device
        // id.
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        controller = Robolectric.buildActivity(DMActivity.class, intent).setup();
        DMActivity screen = controller.get();
        TextView running = screen.findViewById(R.id.tv_running);
        // The screen counts as showing its status once tv_running reads the app's Shut_down
        // string.
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Shut_down).equals(running.getText().toString()));
        return screen;
    }

    /**
     * Kept so the time-zone check can pause and resume the menu, which makes it reload and show
     * the zone the cloud keeps.
     */
    private ActivityController<DMMoreActivity> menuController;

    private DMMoreActivity menu(DMActivity screen) {
        screen.findViewById(R.id.right_part).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(DMMoreActivity.class.getName(), more.getComponent().getClassName());
        menuController = Robolectric.buildActivity(DMMoreActivity.class, more).setup();
        return menuController.get();
    }

    @Test
    public void theBasicInformationChosenInTheMenuReachesTheServer() throws Exception {
        DMActivity screen = open("dora@example.com");
        DMMoreActivity menu = menu(screen);

        menu.findViewById(R.id.rlt_information).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.area_us).performClick();
        sheet.findViewById(R.id.capacity_35).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        SdkWithCloud.waitFor(() -> "2".equals(standIn.state.get("dmModel")));
        assertEquals("us", standIn.state.get("dmLocation"));
        menu.finish();
        screen.finish();
    }

    @Test
    public void theTankShowsItsWaterAndTheWarningLevelPickedReachesTheDevice() throws Exception {
        DMActivity screen = open("dana@example.com");
        // The tank level is set after open(), so the screen's first reading lacks it; only the
        // pause and resume below bring in 60.
        standIn.state.put("tankLevel", 60);
        // the cloud's reckoning of the tank, asked again each time the screen shows
        controller.pause().resume();
        TextView water = screen.findViewById(R.id.tv_water);
        SdkWithCloud.waitFor(() -> "60%".equals(water.getText().toString()));

        screen.findViewById(R.id.waterInfoLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        CylinderView cylinder = sheet.findViewById(R.id.dialog_cylinderView);
        // The cylinder is given a 600 by 400 size so that touch coordinates map onto its levels.
        // Measured up from the 380 px bottom, a touch at 150 px is 230 px into the 360 px tank.
        // That falls in the third 90 px band (180 to 270), so level 3 is expected.
        cylinder.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        cylinder.layout(0, 0, 600, 400);
        // the tank runs from 20 to 380 px: 150 px lies in the third of four levels (75 %)
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        cylinder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 150, 0));
        cylinder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 150, 0));
        sheet.findViewById(R.id.btn_water_level_dialog).performClick();

        SdkWithCloud.waitFor(() -> Integer.valueOf(3).equals(standIn.state.get("tankWarningLevel")));
        // The screen's own status has to show level 3 too, not only the device's state.
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus().tankWaringLevel == 3);
        screen.finish();
    }

    @Test
    public void eachMenuRowOpensItsScreenForTheDehumidifier() throws Exception {
        DMActivity screen = open("dirk@example.com");
        DMMoreActivity menu = menu(screen);
        // The id is copied into a local so the lambdas below can capture it.
        String id = standIn.id;

        Intent schedules = follow(menu, R.id.schedule_item, ScheduleListActivity.class);
        assertEquals(ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue(), schedules.getStringExtra("PAGE_APPLIANCE_TYPE_KEY"));
        // the list asks the cloud for this dehumidifier's schedules
        ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class, schedules).setup().get();
        // The schedule list is expected to post to the schedule list path with this device's id in
        // the body.
        SdkWithCloud.waitFor(() -> env.cloud.received().stream().anyMatch(r ->
                "/orac-airapp/os/schedule/list".equals(r.path) && r.bodyText().contains(id)));
        list.finish();

        // the time zone: one picked from the list (searched by name) and confirmed is kept by the cloud and shown on return
        Intent zoneList = follow(menu, R.id.rl_timezone, TimeZoneListActivity.class);
        assertEquals(id, zoneList.getStringExtra("KEY_DEVICE_ID"));
        TimeZoneListActivity zones = Robolectric.buildActivity(TimeZoneListActivity.class, zoneList).setup().get();
        ((SearchEditText) zones.findViewById(R.id.search_bar)).getSearchEditText().setText("Asia/Tokyo");
        // The rows are laid out so that child views exist; the first child is taken to be the
        // single match for the search text.
        RecyclerView rows = zones.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        // Picking a zone shows a confirm dialog, and the zone is sent only after its positive
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(zones::isFinishing);
        // The cloud's HomeEndpoints part keeps each device's zone by device id.
        assertEquals("Asia/Tokyo", ((HomeEndpoints) env.cloud.part("HomeEndpoints")).timeZones.get(id));
        menuController.pause().resume();
        TextView zone = menu.findViewById(R.id.timezoneTxt);
        SdkWithCloud.waitFor(() -> "Asia/Tokyo".equals(zone.getText().toString()));

        // Only the target of the row's intent is checked; the check screen itself is not built.
        follow(menu, R.id.check_function, DeviceCheckActivityV2.class);
        // the share page's code is the current device's, the dehumidifier
        ShareDeviceQRCodeDetailsActivity share = Robolectric.buildActivity(ShareDeviceQRCodeDetailsActivity.class,
                follow(menu, R.id.rl_share_device, ShareDeviceQRCodeDetailsActivity.class)).setup().get();
        assertEquals(standIn.name, ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        share.finish();
        follow(menu, R.id.rl_about, AboutDHActivity.class);
        menu.finish();
        screen.finish();
    }

    /**
     * Clicks a menu row, asserts which screen the menu started, and returns that intent so callers
     * can read its extras or build the screen.
     */
    private static Intent follow(DMMoreActivity menu, int row, Class<?> screen) {
        menu.findViewById(row).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
