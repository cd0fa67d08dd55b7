/*
 * Robolectric tests for a signed-in user's dehumidifier. The first test clicks through the device
 * screen to the more menu and then the about page, checking each launched intent. It then drives
 * the rename and delete flows, verifying their effect on the stub cloud's device record. The
 * second test checks that refreshing the functions clears the stored capabilities, shows a toast
 * and goes home. The helpers next and started click a view, assert which activity was launched and
 * return its intent, or the built activity.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.timezonelist.TimeZoneListActivity;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.cons.B5CacheHelper;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The plain dehumidifier's "more" menu (MoreDHActivity, from its screen's top-right button: its rows
 * open the dehumidifier's schedules, time zone and share page) and its about page: the firmware
 * version, the manual, a rename through the name list, the device deleted, and its functions refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDHActivityTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aboutRenamesAndDeletesTheDevice() throws Exception {
        // Signs the user in with a dehumidifier of type 0xA1 already bound on the stub cloud.
        Device device = SignedIn.device("dale@example.com", "0xA1");
        device.queryB5Data();
        // DehumidifierActivity is started with the DeHumiFunctions extra, so the capability query
        // must finish before the intent is built.
        SdkWithCloud.waitFor(() -> device.getB5() instanceof DeHumiFunctions);
        // The stub cloud's own record of the device, read later to confirm the rename and the
        // unbinding.
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DehumidifierActivity.class);
        intent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
        // setup() drives the activity through create, start and resume so its views exist and can
        // be clicked.
        DehumidifierActivity screen = Robolectric.buildActivity(DehumidifierActivity.class, intent).setup().get();

        MoreDHActivity more = next(screen, R.id.right_part, MoreDHActivity.class);
        // its other rows: the dehumidifier's schedules, its time zone, its share page
        assertEquals(ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue(),
                started(more, R.id.schedule_parent, ScheduleListActivity.class).getStringExtra("PAGE_APPLIANCE_TYPE_KEY"));
        // The time zone row must pass the device id that the cloud knows.
        assertEquals(standIn.id, started(more, R.id.rl_timezone, TimeZoneListActivity.class).getStringExtra("KEY_DEVICE_ID"));
        started(more, R.id.rl_share_device, ShareDeviceQRCodeDetailsActivity.class);
        AboutDHActivity about = next(more, R.id.more_dh_layout, AboutDHActivity.class);
        started(about, R.id.device_description, DeviceDesWebActivity.class);

        // firmware: not the OEM IoT service's device, so the app server's version shows
        TextView firmware = about.findViewById(R.id.firmware_version_txt);
        // The version arrives asynchronously, so the test polls the label until "2.1.0" shows.
        SdkWithCloud.waitFor(() -> "2.1.0".equals(firmware.getText().toString()));

        // rename: the name row opens the name list; its save renames in the cloud and hands the name back
        about.findViewById(R.id.about_dh_name).performClick();
        // The intent is kept so the result can later be delivered against the same request.
        Intent naming = shadowOf(about).getNextStartedActivity();
        DeviceNameListActivity names = Robolectric.buildActivity(DeviceNameListActivity.class, naming).setup().get();
        ((EditText) names.findViewById(R.id.et_device_name)).setText("Cellar");
        names.findViewById(R.id.layout_top_right_text).performClick();
        // The name screen finishes only after its cloud save, so the cloud name can be checked
        // right after.
        SdkWithCloud.waitFor(names::isFinishing);
        assertEquals("Cellar", standIn.name);
        // Hands the name screen's result back to the about page, as happens when it returns.
        shadowOf(about).receiveResult(naming, Activity.RESULT_OK, shadowOf(names).getResultIntent());
        assertEquals("Cellar", ((TextView) about.findViewById(R.id.about_dh_name)).getText().toString());

        // delete, confirmed: the cloud drops the device and home opens
        about.findViewById(R.id.deletedh).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the deletion in the most recent dialog.
        confirm.findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(about::isFinishing);
        // No users left on the stub device means the device was unbound from the account.
        assertTrue(standIn.users.isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Closes the dehumidifier screen opened at the start.
        screen.finish();
    }

    @Test
    public void refreshFunctionsForgetsTheCapabilitiesAndGoesHome() throws Exception {
        Device device = SignedIn.device("dirk@example.com", "0xA1");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() instanceof DeHumiFunctions);
        // The about page is built without extras and relies on the signed-in device that SignedIn
        // set up.
        AboutDHActivity about = Robolectric.buildActivity(AboutDHActivity.class).setup().get();

        about.findViewById(R.id.ll_refresh_function).performClick();
        // Checked right after the click with no wait, so the in-memory capabilities and the cached
        // record must be cleared synchronously.
        assertNull(device.getB5());
        assertNull(B5CacheHelper.getRecord(B5CacheHelper.TYPE_DEHUMI, device.getDeviceId()));
        assertEquals(about.getString(R.string.refreshed_successfully),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends Activity> T next(Activity from, int view, Class<T> screen) {
        // Clicks the view, checks which activity was launched, then builds and sets up that
        // activity from the launched intent.
        return Robolectric.buildActivity(screen, started(from, view, screen)).setup().get();
    }

    private static Intent started(Activity from, int view, Class<?> screen) {
        from.findViewById(view).performClick();
        // Takes the launch from the clicked screen's queue, so each call consumes one started
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
