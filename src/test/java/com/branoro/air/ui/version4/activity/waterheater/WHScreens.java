package com.branoro.air.ui.version4.activity.waterheater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper of the water heater's jobs: the heater as home leaves it, the add step of its list screens. */
final class WHScreens {

    private WHScreens() {
    }

    /** Signs in and makes the water heater current; home opens its screens once its status came. */
    static Device withStatus(String email) throws Exception {
        Device device = SignedIn.device(email, "0xCD");
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> device.getStatus() != null);
        return device;
    }

    /** Adds an entry from a list screen: its add icon, the edit screen, the end time's wheel, save. */
    static void addEntry(Activity list) {
        list.findViewById(R.id.layout_top_right_icon).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        WHScheduleEditActivity edit = Robolectric.buildActivity(WHScheduleEditActivity.class, add).setup().get();
        edit.findViewById(R.id.shutdownTimeLayout).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.hourWheelView)).setCurrentItem(2);
        wheels.findViewById(R.id.confirmBtn).performClick();
        edit.findViewById(R.id.layout_top_right_text).performClick();
    }
}
