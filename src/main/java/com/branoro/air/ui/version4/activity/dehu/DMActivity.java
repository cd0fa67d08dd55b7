package com.branoro.air.ui.version4.activity.dehu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.DmWaterLevelDialog;
import com.branoro.api.command.DeHumiFunctions;

/**
 * Control screen of a DM dehumidifier (B5 DeHumiFunctions with code 0 and its basic information
 * on record). Home opens it with DEVICE_INDEX_KEY after making the device current; the controls
 * are the dehumidifier screen's, with the capabilities taken from the current device's B5 and
 * the "more" button opening the DM menu (DMMoreActivity: schedules, time zone, check, sharing,
 * basic information, about). Below the controls, the tank's water as the cloud computes it
 * (Device.queryDMData); a tap opens DmWaterLevelDialog, and the warning level picked there is sent
 * to the device with the rest of the status.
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
    public int setLayout() {
        return R.layout.activity_dehumidifier_dm_new;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.waterInfoLayout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWaterLevel();
        if (getDevice() != null) {
            getDevice().queryDMData(() -> runOnUiThread(this::showWaterLevel));
        }
    }

    private void showWaterLevel() {
        if (getDevice() != null && getDevice().getDMWaterLevel() != null) {
            ((TextView) findViewById(R.id.tv_water)).setText(getDevice().getDMWaterLevel().getWaterLevel() + "%");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_part) {
            navigate(DMMoreActivity.class);
            return;
        }
        if (v.getId() == R.id.waterInfoLayout) {
            if (getDeviceStatus() == null || getDevice() == null || getDevice().getDMWaterLevel() == null) {
                showToast(R.string.Fail);
                return;
            }
            DmWaterLevelDialog dialog = new DmWaterLevelDialog(this);
            dialog.setCurrentValue(getDevice().getDMWaterLevel().getWaterLevel());
            dialog.setWaringLevel(getDeviceStatus().tankWaringLevel);
            dialog.setDMListener(value -> {
                getDeviceStatus().tankWaringLevel = Integer.parseInt(value);
                sendRequest();
            });
            dialog.builder().show();
            return;
        }
        super.onClick(v);
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }
}
