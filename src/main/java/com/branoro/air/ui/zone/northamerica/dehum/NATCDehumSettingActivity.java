/*
 * A settings screen that turns a device's cool-humidity function on or off with a checkbox.
 * loadData takes the app's current device, reads its NATCModel status and registers the screen for
 * status changes, and the screen finishes when either one is missing. Status updates replace the
 * model and refresh the checkbox when the model asks for a UI update. Turning the function on is
 * gated by the mode: it is enabled directly in mode index 2, enabled after a confirmation and a
 * switch to mode 2 when the mode index is 3 and power is on, and refused with a toast otherwise.
 * Tapping the dry-mode row opens the dehumidification screen.
 */
package com.branoro.air.ui.zone.northamerica.dehum;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;

public class NATCDehumSettingActivity extends JBaseActivity implements OnStatusChangeListener{

    private Device mDevice;
    private CheckBox mDehumCheckBox;
    private TextView mDehumTipsTxt;
    private NATCModel mNATCModel;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen as a status listener from the device it was added to, so status
        // updates stop reaching it after destroy.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // The instanceof test already rejects null; a status that is not an NATCModel is ignored.
        if (deviceBean != null && deviceBean instanceof NATCModel) {
            // The held model is replaced by the newest status object, so later reads and control
            // calls use it.
            mNATCModel = (NATCModel) deviceBean;
            if (mNATCModel != null) {
                if (mNATCModel.isNeedUpdateUI()) {
                    refresh();
                }
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_dehum_setting;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
        }
        // With no device or no model, the screen closes, since refresh and the control calls need
        // the model.
        if (mDevice == null || mNATCModel == null) {
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true,
                ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.Dehumidification), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        mDehumCheckBox = (CheckBox) findViewById(R.id.DehumCheckBox);
        mDehumTipsTxt = (TextView) findViewById(R.id.DehumTips);
        findViewById(R.id.dryModeLayout).setOnClickListener(this);
        // Joins the two tip strings with a blank line between them.
        mDehumTipsTxt.setText(String.format("%s\n\n%s", getString(R.string.For_humid_climates_or_conditions_we_recommend_enabling_this_feature), getString(R.string.Extended_use_of_this_feature_may_increase_energy_consumption)));
        mDehumCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWhileChangeCoolHumidityFunctionStatus();
            }
        });
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The checkbox is driven only by the model's flag, so each refresh overwrites whatever the
        // box showed.
        mDehumCheckBox.setChecked(mNATCModel.isCoolHumidityFunctionEnable());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dryModeLayout) {
            navigate(NATCDehumidificationActivity.class);
        }
    }

    /*判断 Guided Cool & Dry 是否可以开关*/
    private void checkWhileChangeCoolHumidityFunctionStatus() {
        // When the box reads checked, the function is turned off at once, with no mode check.
        if (mDehumCheckBox.isChecked()) {
            mDehumCheckBox.setChecked(false);
            mNATCModel.setCoolHumidityFunctionEnable(false);
            mNATCModel.controlCoolHumidityFunctionStatus();
        } else {
            // Example: mode index 3 with power on asks for confirmation first; with power off it
            // falls through to the toast.
            if (mNATCModel.getModeIndex() == 3 && mNATCModel.getPower()) {
                showEnableCoolHumidityFunctionConfirmDialog();
            } else {
                // Mode index 2 is the mode that quitDehumiMode switches to, so the function can be
                // enabled directly.
                if (mNATCModel.getModeIndex() == 2) {
                    enableCoolHumidityFunctionStatus();
                } else {
                    ToastUtil.show(this, getString(R.string.Only_available_in_Cool_mode));
                }
            }
        }
    }

    /*开启 Guided Cool & Dry 功能*/
    private void enableCoolHumidityFunctionStatus() {
        // Updates the checkbox and the model flag together, then sends the model's state to the
        // device.
        mDehumCheckBox.setChecked(true);
        mNATCModel.setCoolHumidityFunctionEnable(true);
        mNATCModel.controlCoolHumidityFunctionStatus();
    }

    /*弹出提示框*/
    private void showEnableCoolHumidityFunctionConfirmDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.Clicking_Continue_will_turn_off_Dry)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The mode switch is sent first, and enabling is posted 100 ms later so
                        // that its command follows the mode command.
                        quitDehumiMode();
                        RxSchedulerHelper.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                enableCoolHumidityFunctionStatus();
                            }
                        }, 100);
                    }
                }).create().show();
    }

    /*退出 Dry 模式 ，进入 Cool 模式*/
    private void quitDehumiMode() {
        // Switches to mode index 2 and resets the remaining time to the selected gap time before
        // sending the mode command.
        mNATCModel.setModeIndex(2);
        mNATCModel.setDehumiRemainTime(mNATCModel.getDehumiGapTimeSelected());
        mNATCModel.controlMode();
    }
}
