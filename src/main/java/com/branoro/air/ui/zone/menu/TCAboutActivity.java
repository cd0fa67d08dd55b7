/*
 * Shows the current device's name and serial number and, when its status is a ZoneControllerModel
 * with appInfoBean set, two version strings; the owner can also rename the device here. loadData
 * takes the device from App, keeps its status model and registers this activity as a status
 * listener, which onDestroy removes; with no current device the activity finishes. A rename goes
 * from a tap on the name label, through the dialog checks in modifyDeviceName, to the SDK call in
 * doHttpChangeDeviceName. Its success posts an UpdateDeviceNameEvent, which onReceiveEvent uses to
 * update the label.
 */
package com.branoro.air.ui.zone.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.UpdateDeviceNameEvent;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TCAboutActivity extends JBaseActivity implements OnStatusChangeListener {


    /**
     * Set in loadData; initView and the rename path read it.
     */
    private Device mDevice;
    /**
     * Replaced whenever a status update carries a ZoneControllerModel; initView only reads the
     * value present when it runs.
     */
    private ZoneControllerModel zoneControllerModel;

    private TextView mDevName;

    @Override
    public void onStatusChange(DeviceBean dev) {
        // Status updates of any other type are ignored and keep the previous model.
        if (dev != null && dev instanceof ZoneControllerModel) {
            zoneControllerModel = (ZoneControllerModel) dev;
            // refresh runs only when the model asks for it through isNeedUpdateUI.
            if (zoneControllerModel != null && zoneControllerModel.isNeedUpdateUI()) {
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            // Reverses the addStatusChangeListener call made in loadData.
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_tc_about;
    }

    @Override
    public void loadData() {

        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The model is kept only if the current status is already a ZoneControllerModel;
            // otherwise it stays null until onStatusChange supplies one.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel)
                zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
            printLog(mDevice.toString());
        }
        // When this finishes, the listener block above was skipped, so nothing was registered that
        // onDestroy would need to remove.
        if (mDevice == null) finish();
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, false, ResourseUtils.getColor(this, R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.tc_common_bg_color));

        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        mDevName = findViewById(R.id.tvDevName);
        // Needs mDevice non-null; both labels are filled from it without a check.
        mDevName.setText(mDevice.getName());
        TextView tvSn = findViewById(R.id.tvSn);
        tvSn.setText(mDevice.getSn());
        mDevName.setOnClickListener(this);



        // Both version labels are left untouched when there is no model or no app info.
        if (zoneControllerModel != null && zoneControllerModel.appInfoBean != null) {
            ((TextView) findViewById(R.id.tvFirmVer)).setText(zoneControllerModel.appInfoBean.status.screen_firmware_display_version_num);
            ((TextView) findViewById(R.id.tvVersion)).setText(zoneControllerModel.appInfoBean.status.screen_display_version_num + "");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvDevName) {
            modifyDeviceName();
        }
    }

    /**
     * 修改设备名稱
     */
    private void modifyDeviceName() {
        if (mDevice == null) return;
        // Shared devices stop here with a toast, and no dialog opens.
        if (!mDevice.isOwner()) {
            ToastUtil.showBottomByZone(this, getString(R.string.Cannot_edit_shared_device_name));
            return;
        }
        // Holds the names of every known device, this one included, for the duplicate check.
        final List<String> devNamesList = new ArrayList<>();
        if (App.getInstance().getDeviceInfos() != null) {
            for (ApplianceInfo item : App.getInstance().getDeviceInfos()) {
                devNamesList.add(item.getName());
            }
        }
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.device_name_));
        String name = mDevice.getName();
        builder.setMessage(StringUtils.isNullOrEmpty(name) ? "" : name);

        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Trimmed first, so "  Hall " is checked and sent as "Hall".
            String devName = builder.getMessage().trim();
            dialog.dismiss();
            if (TextUtils.isEmpty(devName)) {
                ToastUtil.showBottomByZone(this, getString(R.string.device_name_should_not_be_empty));
            } else if (devName.length() > 19) {
                ToastUtil.showBottomByZone(this, getString(R.string.device_name_should_be_less_than_20_characters));
            } else if (devNamesList.contains(devName) && !devName.equals(mDevice.getName())) {
                ToastUtil.showBottomByZone(this, getString(R.string.same_name_of_an_existing_device_tips));
            } else {
                dialog.dismiss();
                doHttpChangeDeviceName(devName);
            }
        });
        builder.setMaxInputLength(19);
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * 修改设备名字请求
     */
    private void doHttpChangeDeviceName(final String newDeviceName) {
        if (mDevice == null) return;
        showLoadDialog();
        // The new name goes with an empty third argument.
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceInfo(mDevice.getDeviceId(), newDeviceName, "", new MSmartCallback() {
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                int errorCode = errorMessage.getSubErrorCode();
                String msg = errorMessage.getErrorMessage();
                L.i("JUNE", "code=" + errorCode + "msg=" + msg);
                // For 3202 the SDK's message text is shown as is; 9999 maps to the illegal-name
                // string, and every other code goes through StringUtils.handleErrorMessage.
                if (errorCode == 3202) {
                    ToastUtil.showBottomByZone(TCAboutActivity.this, msg);
                } else {
                    ToastUtil.showBottomByZone(TCAboutActivity.this, errorCode == 9999 ? getString(R.string.device_name_is_illegal) : StringUtils.handleErrorMessage(errorMessage));
                }
            }

            @Override
            public void onComplete() {
                dismissLoadDialog();
                ToastUtil.showBottomByZone(TCAboutActivity.this, getString(R.string.success));
                // The label is not set here; it changes only when onReceiveEvent receives this
                // event.
                EventBus.getDefault().post(new UpdateDeviceNameEvent(newDeviceName));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateDeviceNameEvent event) {
        // Null events and empty names are ignored, and the label is only touched once initView has
        // assigned it.
        if (null != event && !TextUtils.isEmpty(event.getName())) {
            if (mDevName != null) {
                mDevName.setText(event.getName());
            }
        }
    }


}
