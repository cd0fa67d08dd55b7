/*
 * Runs the settings menu for the current zone controller. loadData takes the device from App,
 * reads its status as the ZoneControllerModel and subscribes to status pushes. It finishes if
 * either the device or the model is missing. initView reads that model without a null check, so it
 * relies on loadData having set it. The view then binds the unit switch, the motion sensor box,
 * the delete dialog and the sub-screen rows, and sends each change to the device through the
 * model. onStatusChange swaps in each new model and redraws the motion box when the model asks for
 * it.
 */
package com.branoro.air.ui.zone.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.TCFunctionDescriptionActivity;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

public class TCMenuActivity extends JBaseActivity implements OnStatusChangeListener {
    private CheckBox mTempUnitCb;
    private CheckBox motionCb;

    private ZoneControllerModel zoneControllerModel;
    private Device mDevice;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the device registered in loadData. The null check covers loadData having
        // found no device.
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // Only ZoneControllerModel statuses replace the model; other DeviceBean types are ignored.
        // Even an accepted model redraws only when isNeedUpdateUI() is true.
        if (status != null && status instanceof ZoneControllerModel) {
            this.zoneControllerModel = (ZoneControllerModel) status;
            if (zoneControllerModel != null && zoneControllerModel.isNeedUpdateUI()) {
                updateSensorUI(zoneControllerModel);
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_menu;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // Assumes the current device's status is a ZoneControllerModel; any other type makes
            // this cast throw.
            zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        if (mDevice == null || zoneControllerModel == null) {
            // finish() only schedules the close; the method still returns normally.
            finish();
        }
    }

    private void updateSensorUI(ZoneControllerModel zoneControllerModel) {
        // Status pushes can arrive before initView has bound the box; those are skipped here and
        // drawn when initView calls this method.
        if (motionCb == null) {
            return;
        }
        // Only motionSensorSwitch == 1 counts as on; any other value leaves the box unchecked.
        motionCb.setChecked(zoneControllerModel.motionSensorSwitch == 1);
    }

    public static void startAct(Context context) {
        Intent intent = new Intent(context, TCMenuActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initTitle(R.string.menu);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_filter_life_reset).setOnClickListener(this);
        findViewById(R.id.ll_temperature_sensors).setOnClickListener(this);
        findViewById(R.id.ll_zone_name).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_feature_description).setOnClickListener(this);
        // The row gets a click listener but is then hidden, so its onClick branch is not reachable
        // from the screen.
        findViewById(R.id.ll_feature_description).setVisibility(View.GONE);

        motionCb = findViewById(R.id.cbMotion);
        mTempUnitCb = findViewById(R.id.switch_temp);
        // The switch is checked when the model is not in Celsius, i.e. checked means Fahrenheit.
        mTempUnitCb.setChecked(zoneControllerModel.isCelsiusUnit() ? false : true);
        mTempUnitCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch (QCheckBox) does not toggle itself, so !isChecked() is the state the
                // tap asks for: checked means Fahrenheit.
                switchTempUnit(!mTempUnitCb.isChecked());
            }
        });

        updateSensorUI(zoneControllerModel);
        // Registered after the first updateSensorUI, so filling the box initially sends nothing.
        // Later redraws from onStatusChange match the model already, so they send nothing.
        motionCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked == (zoneControllerModel.motionSensorSwitch == 1)) {
                return;
            }
            // Sends the box's new state straight to the device, with no loading indicator and no
            // error callback, unlike the unit switch.
            zoneControllerModel.ctrlMotionSensor(isChecked);
        });


        findViewById(R.id.llDel).setOnClickListener(view -> {
            CustomDialog.Builder builder = new CustomDialog.Builder(TCMenuActivity.this);
            builder.setTitle(R.string.Delete);
            builder.setMessage(R.string.are_you_sure_to_delete);

            builder.setNegativeButton(R.string.no,
                    null);

            // The id is read when the delete row is tapped, before the dialog shows, so the
            // confirm action uses this id even if a status push replaces zoneControllerModel
            // meanwhile.
            String applianceId = zoneControllerModel.device.getApplianceInfo().getApplianceId();
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                try {
                    // On completion the id's stored preferences and its App entry are removed,
                    // then the home screen comes to the top. On error only the SDK message is
                    // toasted, and only if one is given.
                    MSmartSDKHelper.getUserDeviceManager().deleteDevice(applianceId, new MSmartCallback() {
                        @Override
                        public void onError(MSmartErrorMessage errorMessage) {
                            if (errorMessage != null) {
                                postShowToast(errorMessage.getErrorMessage());
                            }
                        }

                        @Override
                        public void onComplete() {
                            MideaSharePreference.getInstance(TCMenuActivity.this).delete(applianceId);
                            App.getInstance().removeDeviceById(applianceId);
                            showToast(R.string.delete_device_successful);
                            HomeActivity.startTopAct(TCMenuActivity.this);
                        }
                    });
                } catch (Exception e) {
                    // An exception while starting the request is only logged; the dialog still
                    // closes below.
                    e.printStackTrace();
                    L.e("TCMenuActivity", e.getMessage());
                }
                // The dialog closes as soon as the request starts, before the SDK replies.
                dialog.cancel();
            });
            builder.create().show();
        });

        // Filter life reset entry is hidden
        findViewById(R.id.ll_filter_life_reset).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ll_filter_life_reset) {
            AlertCenterDialog dialog = new AlertCenterDialog(mContext);
            dialog.builder()
                    .setCancelable(true)
                    .setMsg(getString(R.string.filter_life_tip1))
                    .setPositiveButton(getString(R.string.yes), view -> {
                        zoneControllerModel.controlClearFilterRemind();
                        ToastUtil.showBottomByZone(mContext, getString(R.string.filter_life_tip2));
                    }).setNegativeButton(getString(R.string.cancel_2), view -> {
            }).show();
        } else if (vId == R.id.ll_temperature_sensors) {
            navigate(TCTemperatureSensorsActivity.class);
        } else if (vId == R.id.ll_zone_name) {
            navigate(TCZoneNameActivity.class);
        } else if (vId == R.id.ll_about) {
            // About needs appInfoBean. Without it this branch only starts queryAppInfo and shows a
            // loading tip, so the user must tap again once the data has arrived.
            if (zoneControllerModel.appInfoBean != null) {
                navigate(TCAboutActivity.class);
            } else {
                zoneControllerModel.queryAppInfo();
                ToastUtil.showBottomByZone(this, getString(R.string.data_loading_tip));
            }
        } else if (vId == R.id.ll_feature_description) {
            navigate(TCFunctionDescriptionActivity.class);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-syncs the switch from the model, which undoes the unit shown early by switchTempUnit
        // when the request fails.
        mTempUnitCb.setChecked(zoneControllerModel.isCelsiusUnit() ? false : true);
    }

    private void switchTempUnit(boolean checked) {
        showLoad();
        // controlTempUnit takes a Celsius flag, hence !checked. Example: while showing Celsius
        // (unchecked), a tap gives checked = true and sends false, i.e. Fahrenheit. Success only
        // hides the loader. Failure toasts on the top activity and calls refresh().
        zoneControllerModel.controlTempUnit(!checked, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long cookId) {
                hideLoad();
            }

            @Override
            public void onError(String msg) {
                hideLoad();
                ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
                refresh();
            }
        });
        // Shows the asked-for unit at once; refresh() later sets it from the model again.
        mTempUnitCb.setChecked(checked);
    }


}
