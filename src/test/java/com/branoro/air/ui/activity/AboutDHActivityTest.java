package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plain dehumidifier's "more" menu (MoreDHActivity, from its screen's top-right button) and
 * its about page: a rename through the name list, and the device deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDHActivityTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aboutRenamesAndDeletesTheDevice() throws Exception {
        Device device = SignedIn.device("dale@example.com", "0xA1");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() instanceof DeHumiFunctions);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DehumidifierActivity.class);
        intent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
        DehumidifierActivity screen = Robolectric.buildActivity(DehumidifierActivity.class, intent).setup().get();

        MoreDHActivity more = next(screen, R.id.right_part, MoreDHActivity.class);
        AboutDHActivity about = next(more, R.id.more_dh_layout, AboutDHActivity.class);

        // rename: the name row opens the name list; its save renames in the cloud and hands the name back
        about.findViewById(R.id.about_dh_name).performClick();
        Intent naming = shadowOf(about).getNextStartedActivity();
        DeviceNameListActivity names = Robolectric.buildActivity(DeviceNameListActivity.class, naming).setup().get();
        ((EditText) names.findViewById(R.id.et_device_name)).setText("Cellar");
        names.findViewById(R.id.layout_top_right_text).performClick();
        SdkWithCloud.waitFor(names::isFinishing);
        assertEquals("Cellar", standIn.name);
        shadowOf(about).receiveResult(naming, Activity.RESULT_OK, shadowOf(names).getResultIntent());
        assertEquals("Cellar", ((TextView) about.findViewById(R.id.about_dh_name)).getText().toString());

        // delete, confirmed: the cloud drops the device and home opens
        about.findViewById(R.id.deletedh).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(about::isFinishing);
        assertTrue(standIn.users.isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        screen.finish();
    }

    private static <T extends Activity> T next(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
