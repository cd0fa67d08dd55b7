/*
 * Shows and changes a water heater's disinfection settings: an immediate-disinfection toggle, an
 * optional auto-disinfection toggle, a disinfection temperature and a link to the
 * scheduled-disinfection screen. loadData takes the current device from App, keeps its
 * WHStatusModel, the matching unit label and whether the B1 model reports a new-version heater,
 * then subscribes to status changes. initView wires the views with region-specific wording, and
 * refresh redraws them from the kept model on resume and on every status update. Each user action
 * writes the requested value into that same model, serializes the model to bytes and sends them
 * through BusinessApi. Success posts an EventBus event and failure shows the error message as a
 * toast.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHSelfCleanTipDialog;
import com.branoro.air.ui.version4.activity.waterheater.dialog.WHTempSelectDialog;
import com.branoro.air.ui.version4.activity.waterheater.event.WHQueryDeviceStatusEvent;
import com.branoro.air.ui.version4.activity.waterheater.event.WHUpdateDisinfectionStatusEvent;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.WHB1Model;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHDisinfectControlModel;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.util.WHTemperatureUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.ContextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives device status pushes through OnStatusChangeListener; it is registered in loadData and
 * removed in onDestroy.
 */
public class WHDisinfectionActivity extends JBaseActivity implements OnStatusChangeListener {
    private View mDisinfectionScheduledItem;
    private TextView mDisinfectionScheduledTip;
    private CheckBox mDisinfectionImmediateCheck;
    private TextView mDisinfectionImmediateTip;
    private View mDisinfectionTempLayout;
    private TextView mDisinfectionTempTxt;
    /**
     * Held by reference from the device's status; the execute methods write into it before
     * serializing, so it is both the display source and the outgoing command payload.
     */
    private WHStatusModel mWHStatusModel;
    private Device mDevice;
    private WHTempSelectDialog mWHTempSelectDialog;
    private TextView mDisinfectionTempLabelTxt;
    private TextView mDisinfectionTempTipTxt;
    private TextView mScheduleDisinfectionTitleTxt;
    private TextView mImmediateDisinfectionTitle;
    private CheckBox mDisinfectionAutoCheck;
    private String[] mWeekDays;
    /**
     * Both labels are read once per instance from the application context and appended to every
     * displayed temperature.
     */
    private String CELSIUS_LABEL = ContextUtil.getApplicationContext()
        .getString(R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ContextUtil.getApplicationContext()
        .getString(R.string.fahrenheit_label);
    // 当前温标转换
    private String mCurrentTempUnitLabel;

    /**
     * Stays false unless the B1 model says otherwise; it picks which enable flag the immediate
     * checkbox reads and writes and whether the temperature row is shown.
     */
    private boolean mIsNewVersionWaterHeater;

    @Override
    public int setLayout() {
        return R.layout.activity_water_heater_disinfection_layout;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // Only a WHStatusModel is used; with any other status the model stays null and the
            // methods that check it do nothing.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof WHStatusModel) {
                mWHStatusModel = (WHStatusModel) mDevice.getStatus();
                mCurrentTempUnitLabel =
                    mWHStatusModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL;
                WHB1Model whb1Model = mWHStatusModel.getWHB1Model();
                if (whb1Model != null) {
                    mIsNewVersionWaterHeater = whb1Model.isNewVersionWaterHeater();
                }
            }
            // Registered even when no usable status exists yet, so a later push can still fill the
            // screen through onStatusChange.
            mDevice.addStatusChangeListener(this);
        }
        // Indexed by the model's auto-disinfect weekday in getWeekDayLabel.
        mWeekDays = getResources().getStringArray(R.array.week_day);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            initTitle(R.string.wh_label_disinfection_setting_self_clean);
        } else {
            initTitle(R.string.wh_label_disinfection_setting);
        }
    }

    @Override
    public void initView() {
        mDisinfectionScheduledItem = findViewById(R.id.disinfection_item);
        mDisinfectionScheduledTip = findViewById(R.id.disinfectionScheduledTip);
        mDisinfectionImmediateCheck = findViewById(R.id.cbDisinfectionImmediate);
        mDisinfectionAutoCheck = findViewById(R.id.cbAutoDisinfection);
        mDisinfectionTempLayout = findViewById(R.id.disinfectionTemp_item);
        mDisinfectionTempTxt = findViewById(R.id.disinfectionTemp);
        mScheduleDisinfectionTitleTxt = findViewById(R.id.scheduleDisinfectionTitle);
        mImmediateDisinfectionTitle = findViewById(R.id.immediateDisinfectionTitle);
        mDisinfectionImmediateTip = findViewById(R.id.disinfectionImmediateTip);
        mDisinfectionTempLabelTxt = findViewById(R.id.label);
        mDisinfectionTempTipTxt = findViewById(R.id.disinfectionTempTip);
        // North America users get the "self clean" wording for every label; refresh later
        // overwrites the scheduled tip with a formatted version.
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            mScheduleDisinfectionTitleTxt
                .setText(getString(R.string.wh_label_disinfection_scheduled_self_clean));
            mDisinfectionScheduledTip.setText(
                getString(R.string.wh_label_disinfection_scheduled_tip_self_clean));
            mImmediateDisinfectionTitle
                .setText(getString(R.string.wh_label_disinfection_immediate_self_clean));
            mDisinfectionImmediateTip.setText(
                getString(R.string.wh_label_disinfection_immediate_tip_self_clean));
            mDisinfectionTempLabelTxt
                .setText(getString(R.string.wh_label_disinfection_temperature_self_clean));
            mDisinfectionTempTipTxt
                .setText(getString(R.string.wh_label_disinfection_temperature_tip_self_clean));
        } else {
            mScheduleDisinfectionTitleTxt
                .setText(getString(R.string.wh_label_disinfection_scheduled));
            mDisinfectionScheduledTip.setText(
                getString(R.string.wh_label_disinfection_scheduled_tip));
            mImmediateDisinfectionTitle.setText(getString(R.string.wh_label_disinfection_immediate));
            mDisinfectionImmediateTip
                .setText(getString(R.string.wh_label_disinfection_immediate_tip));
            mDisinfectionTempLabelTxt.setText(getString(R.string.wh_label_disinfection_temperature));
            mDisinfectionTempTipTxt
                .setText(getString(R.string.wh_label_disinfection_temperature_tip));
        }
        // All four views share this activity as listener, and onClick tells them apart by view id.
        mDisinfectionScheduledItem.setOnClickListener(this);
        mDisinfectionImmediateCheck.setOnClickListener(this);
        mDisinfectionAutoCheck.setOnClickListener(this);
        mDisinfectionTempLayout.setOnClickListener(this);
        // The auto checkbox appears only when the model has the boost-mode byte and supports auto
        // disinfect; this is decided once here and not rechecked on later status changes.
        if (mWHStatusModel != null && mWHStatusModel.isHaveSupportBoostModeByte()
            && mWHStatusModel.isSupportAutoDisinfect()) {
            mDisinfectionAutoCheck.setVisibility(View.VISIBLE);
        } else {
            mDisinfectionAutoCheck.setVisibility(View.GONE);
        }

        showSelfCleanTip();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.disinfection_item) {
            navigate(WHDisinfectionSettingActivity.class);
        } else if (id == R.id.cbDisinfectionImmediate) {
            // The new value is the inverse of the model's flag, not the checkbox's own state, so
            // the model stays the source of truth and refresh resets the box to it.
            if (mIsNewVersionWaterHeater) {
                executeDisinfectionSet(!mWHStatusModel.getDisinfectForceFuncEnable());
            } else {
                executeDisinfectionSet(!mWHStatusModel.getDisinfectFuncEnable());
            }
        } else if (id == R.id.cbAutoDisinfection) {
            // executeAutoDisinfectionSet writes this flag into the model only for new-version
            // heaters; on others it sends the model's bytes with the flag unchanged.
            executeAutoDisinfectionSet(!mWHStatusModel.getDisinfectAutoFuncEnable());
        } else if (id == R.id.disinfectionTemp_item) {
            showTempSelectDialog();
        }
    }

    @Override
    public void onStatusChange(DeviceBean deviceBean) {
        // A bean of another type leaves the kept model as it is, but the screen is still redrawn
        // from it.
        if (deviceBean != null && deviceBean instanceof WHStatusModel) {
            mWHStatusModel = (WHStatusModel) deviceBean;
            mCurrentTempUnitLabel =
                mWHStatusModel.isCelsiusUnit() ? CELSIUS_LABEL : FAHRENHEIT_LABEL;
        }
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the kept model every time the screen returns to the foreground.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice != null) {
            // Unsubscribes so the device stops calling back into a destroyed activity.
            mDevice.removeStatusChangeListener(this);
        }
    }

    @Override
    public void refresh() {
        if (mWHStatusModel == null) {
            return;
        }
        if (mIsNewVersionWaterHeater) {
            mDisinfectionTempLayout.setVisibility(View.VISIBLE);
            // The model's value is converted into the display unit before the label is appended.
            mDisinfectionTempTxt.setText(WHTemperatureUtil.covertDisplayTemp(
                mWHStatusModel.getDisinfectTempSet(), mWHStatusModel.isCelsiusUnit())
                + mCurrentTempUnitLabel);
            mDisinfectionImmediateCheck.setChecked(mWHStatusModel.getDisinfectForceFuncEnable());
            mDisinfectionAutoCheck.setChecked(mWHStatusModel.getDisinfectAutoFuncEnable());
        } else {
            mDisinfectionTempLayout.setVisibility(View.GONE);
            mDisinfectionImmediateCheck.setChecked(mWHStatusModel.getDisinfectFuncEnable());
        }
        // The time string is built from the raw hour and minute, for example hour 7 and minute 30
        // give "7:30", before TimerUtil.formatTime formats it.
        String time = TimerUtil.formatTime(String.format("%s:%s",
            mWHStatusModel.getAutoDisinfectHourSet(),
            mWHStatusModel.getAutoDisinfectMinSet()));
        // The weekday label and the time are substituted into the tip template in that order.
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            mDisinfectionScheduledTip.setText(String.format(
                getString(R.string.wh_label_disinfection_scheduled_tip_self_clean),
                getWeekDayLabel(), time));
        } else {
            mDisinfectionScheduledTip
                .setText(
                    String.format(getString(R.string.wh_label_disinfection_scheduled_tip),
                        getWeekDayLabel(), time));
        }
    }

    private void showSelfCleanTip() {
        // The tip appears only in the North America region while the stored flag is false; the
        // default false means it shows until that preference is set to true.
        if (RegionHelper.ifUserIsNorthAmericaRegion() && !(boolean) SharedPreferencesTool
            .getObj(this, "IS_REMARK_WATER_HEATER_Self_Clean_TIPS", false)) {
            new WHSelfCleanTipDialog(this, null)
                .builder().show();
        }
    }


    private void showTempSelectDialog() {
        if (mWHStatusModel == null) {
            return;
        }
        // The dialog works with an offset from the lower limit, both in display units; a set value
        // of 70 with a lower limit of 60 gives 10.
        int selectedValue = WHTemperatureUtil
            .covertDisplayTemp(mWHStatusModel.getDisinfectTempSet(),
                mWHStatusModel.isCelsiusUnit()) - WHTemperatureUtil.covertDisplayTemp(
            mWHStatusModel.getDisinfectTempSetDownLimit(),
            mWHStatusModel.isCelsiusUnit());
        mWHTempSelectDialog = new WHTempSelectDialog(this, selectedValue,
            WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getDisinfectTempSetDownLimit(),
                mWHStatusModel.isCelsiusUnit()),
            WHTemperatureUtil.covertDisplayTemp(mWHStatusModel.getDisinfectTempSetUpLimit(),
                mWHStatusModel.isCelsiusUnit()),
            mWHStatusModel.isCelsiusUnit());
        mWHTempSelectDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's value is treated downstream as a display-unit temperature: it is
                // shown with the unit label and then converted back to model units.
                handleDisinfectionTempSet(mWHTempSelectDialog.getSelectedValue());
                mWHTempSelectDialog.getDialog().dismiss();
            }
        });
        mWHTempSelectDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWHTempSelectDialog.getDialog().dismiss();
            }
        });
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            mWHTempSelectDialog
                .setTitle(getString(R.string.wh_label_disinfection_temperature_self_clean));
        } else {
            mWHTempSelectDialog.setTitle(getString(R.string.wh_label_disinfection_temperature));
        }
        mWHTempSelectDialog.setNeedMaxLabel(false);
        mWHTempSelectDialog.builderDialog();
        // The same offset is applied as the selected index once the dialog is built.
        mWHTempSelectDialog.setSelectedIndex(selectedValue);
        mWHTempSelectDialog.show();
    }

    /**
     * Returns a single space when data is missing or the weekday is above 6; a value such as 2
     * picks mWeekDays[2].
     */
    private String getWeekDayLabel() {
        if (mWHStatusModel == null || mWeekDays == null) {
            return " ";
        }
        if (mWHStatusModel.getAutoDisinfectWeekSet() > 6) {
            return " ";
        }
        return mWeekDays[mWHStatusModel.getAutoDisinfectWeekSet()];
    }

    private void handleDisinfectionTempSet(int temp) {
        if (mDisinfectionTempTxt == null || mWHStatusModel == null) {
            return;
        }
        // Shows the chosen value at once, before the device answers; the next refresh replaces it
        // with the model's value.
        mDisinfectionTempTxt.setText(temp + mCurrentTempUnitLabel);
        executeDisinfectionTempSet(temp);
    }

    private void executeAutoDisinfectionSet(final boolean isOn) {
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        if (mIsNewVersionWaterHeater) {
            mWHStatusModel.setDisinfectAutoFuncEnable(isOn);
        }
        // The whole status model is serialized, so every other field it holds is sent along with
        // the auto flag.
        WHBasicControlModel WHBasicControlModel = new WHBasicControlModel();
        byte[] data = WHBasicControlModel.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), data,
            new IWHCallback() {
                @Override
                public void notifyData(Object o) {
                    // The event carries the requested state; this callback does not redraw the
                    // screen itself.
                    EventBus.getDefault().post(new WHUpdateDisinfectionStatusEvent(isOn));
                }

                @Override
                public void notifyErrorData(BaseMessage errIssueInfo) {
                    // Failures only show the message; the model keeps the value already written
                    // into it.
                    postShowToast(errIssueInfo.getMessage());
                }
            });
    }

    /**
     * Writes the force flag on new-version heaters and the plain flag otherwise, the same flag
     * refresh reads for the immediate checkbox.
     */
    private void executeDisinfectionSet(final boolean isOn) {
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        if (mIsNewVersionWaterHeater) {
            mWHStatusModel.setDisinfectForceFuncEnable(isOn);
        } else {
            mWHStatusModel.setDisinfectFuncEnable(isOn);
        }
        // Serializes the model with the disinfect control model rather than the basic one used for
        // the auto toggle.
        WHDisinfectControlModel whDisinfectControlModel = new WHDisinfectControlModel();
        byte[] data = whDisinfectControlModel.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), data,
            new IWHCallback() {
                @Override
                public void notifyData(Object o) {
                    EventBus.getDefault().post(new WHUpdateDisinfectionStatusEvent(isOn));
                }

                @Override
                public void notifyErrorData(BaseMessage errIssueInfo) {
                    postShowToast(errIssueInfo.getMessage());
                }
            });
    }


    private void executeDisinfectionTempSet(int selectedTemp) {
        if (mWHStatusModel == null || mDevice == null) {
            return;
        }
        // Converts the display-unit temperature back into model units before storing it, so the
        // model holds the requested value even if sending fails.
        int model_temp =
            WHTemperatureUtil.covertModelTemp(selectedTemp, mWHStatusModel.isCelsiusUnit());
        mWHStatusModel.setDisinfectTempSet(model_temp);
        WHDisinfectControlModel whModeSettingControlModel = new WHDisinfectControlModel();
        byte[] data = whModeSettingControlModel.toBytes(mWHStatusModel);
        BusinessApi.getInstance().executeWHDeviceControl(mDevice.getApplianceInfo(), data,
            new IWHCallback() {
                @Override
                public void notifyData(Object o) {
                    // Success asks for a fresh device status instead of posting a disinfection
                    // state update.
                    EventBus.getDefault().post(new WHQueryDeviceStatusEvent());
                }

                @Override
                public void notifyErrorData(BaseMessage errIssueInfo) {
                    postShowToast(errIssueInfo.getMessage());
                }
            });
    }
}
