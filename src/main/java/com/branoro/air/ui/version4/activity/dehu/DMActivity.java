package com.branoro.air.ui.version4.activity.dehu;

import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;

/**
 * Control screen of a DM dehumidifier (B5 DeHumiFunctions with code 0 and its basic information
 * on record). Home opens it with DEVICE_INDEX_KEY after making the device current; the controls
 * are the dehumidifier screen's, with the capabilities taken from the current device's B5 and
 * the "more" button opening the DM menu (DMMoreActivity: schedules, time zone, check, sharing,
 * basic information, about).
 */
public class DMActivity extends DehumidifierActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Device device = getDevice();
        if (!getIntent().hasExtra("DeHumiFunctions_KEY") && device != null && device.getB5() instanceof DeHumiFunctions) {
            getIntent().putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_part) {
            navigate(DMMoreActivity.class);
            return;
        }
        super.onClick(v);
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }
}
