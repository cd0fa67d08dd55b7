/*
 * Shows and toggles the freeze protection setting of the current device. loadData takes the device
 * and its NATCModel from App and closes the screen if either is missing. initView sets the
 * checkbox from the model and sends its clicks through a mode and power check. Only when that
 * check passes does changeFreezeProtectionStatus flip the box and the model flag and send
 * controlEightHeat with the new value; otherwise a toast is shown.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import android.view.View;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.utils.StatusBarHelper;

public class NATCFunctionActivity extends JBaseActivity {

    private Device mDevice;
    private NATCModel mNATCModel;

    private CheckBox mFreezeProtectionCheckBox;

    @Override
    public int setLayout() {
        return R.layout.natc_activity_function_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        if (mDevice == null || mNATCModel == null) {
            finish();
            return;
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.Freeze_Protection), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        mFreezeProtectionCheckBox = findViewById(R.id.FreezeProtectionCheckBox);
        mFreezeProtectionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhileChangeFreezeProtectionStatus();
            }
        });
        // The box starts from the flag stored in the model.
        mFreezeProtectionCheckBox.setChecked(mNATCModel.isFreezeProtectionEnable());
    }

    private void checkWhileChangeFreezeProtectionStatus() {
        // freeze protection can only be changed while powered on in mode index 4 (heating)
        if (mNATCModel.getModeIndex() == 4
                && mNATCModel.getPower()) {
            changeFreezeProtectionStatus();
        } else {
            // When the device is powered off or in any other mode, the model is left unchanged and
            // no command is sent; only a toast appears.
            ToastUtil.show(this, getString(R.string.Only_heating_available));
        }
    }

    private void changeFreezeProtectionStatus() {
        // Each branch gives the box, the model's flag and the device command the same value, so
        // all three agree after a change.
        if (mFreezeProtectionCheckBox.isChecked()) {
            mFreezeProtectionCheckBox.setChecked(false);
            mNATCModel.setFreezeProtectionEnable(false);
            mNATCModel.controlEightHeat(false);
        } else {
            mFreezeProtectionCheckBox.setChecked(true);
            mNATCModel.setFreezeProtectionEnable(true);
            mNATCModel.controlEightHeat(true);
        }
    }
}
