/*
 * Shows a bottom-sheet dialog for picking an air-conditioner mode, target temperature and fan
 * speed for a schedule entry, then hands the result to a listener. Builder.create inflates the
 * layout, sizes the window and calls init(), which finds the views and wires listeners that write
 * into a ScheduleSettingBean. setDevice must come next: it builds a capability set (mB5) for one
 * of three device kinds, fills the mode buttons, chooses the temperature unit, and selects a mode
 * from the device status or from a stored schedule string. setMode, called from setDevice and from
 * mode button clicks, restyles the buttons, masks or unmasks the temperature and fan controls, and
 * records the mode in the bean.
 */
package com.branoro.air.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.schedule.util.ScheduleParseUtil;
import com.branoro.air.ui.schedule.view.FanSpeedControlView;
import com.branoro.air.ui.schedule.view.TemperatureControlView;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.scene.SceneUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCB5Model;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程设置对话框
 */
public class SettingAcDialog extends Dialog implements View.OnClickListener {

    /**
     * Simple class name of this dialog.
     */
    public static final String TAG = SettingAcDialog.class.getSimpleName();
    /**
     * Kept so setMode can read colours and strings.
     */
    private Context mContext;
    /**
     * Free integer slot the caller sets and reads through setTag/getTag; nothing else in the
     * dialog uses it.
     */
    private int tag;
    private OnConfirmClickListener onConfirmClickListener;
    private TextView tv_confirm;
    private TextView tv_cancel;
    /**
     * 温度调节控件
     */
    private TemperatureControlView temperature_control_view;
    /**
     * 热温调节控件
     */
    private TemperatureControlView temperature_control_view_hotTemp;
    /**
     * 风速调节控件
     */
    private FanSpeedControlView fan_speed_control_view;
    /**
     * 模式选择控件
     */
    private TextView tv_mode_1;
    /**
     * The five mode buttons are filled in the order setDevice builds mModeList; which mode a
     * button stands for comes only from its text.
     */
    private TextView tv_mode_2;
    private TextView tv_mode_3;
    private TextView tv_mode_4;
    private TextView tv_mode_5;
    /**
     * Divider after the last mode button; setDevice hides it, together with buttons four and five,
     * when three or fewer modes are enabled.
     */
    private View v_mode_end;
    /**
     * Frames that lay a translucent, clickable mask over the cool temperature, heat temperature
     * and fan controls when a mode does not allow them.
     */
    private MaskFrameLayout mfl_temperature;
    private MaskFrameLayout mfl_temperature_hot;
    private MaskFrameLayout mfl_fan_speed;
    /**
     * 模式文本控件
     */
    private TextView[] mModeTextViewArray = new TextView[5];

    /**
     * Result object the control listeners write into and the confirm button passes on; created in
     * init() if still null.
     */
    private ScheduleSettingBean scheduleSettingBean;
    /**
     * 模式列表
     */
    private List<String> mModeList = new ArrayList<>();

    /**
     * Root of the inflated layout, stored by Builder.create; nothing else in the dialog reads it.
     */
    private View mRootLayout;
    /**
     * Status object from the device, kept only when non-null; its runtime type decides the unit
     * test and the starting mode in setDevice.
     */
    private DeviceBean mDeviceStatus;
    private Device mDevice;

    // 热 模式文案对应的资源id
    private int mHeatRes = R.string.heat_;

    /**
     * Capability flags used to build the mode list: taken from the device for an AC B5, or built
     * in setDevice for zone and NATC devices.
     */
    private CmdB5 mB5;
    /**
     * 是否是Acoil机型
     */
    private boolean mIsAcoilModel;
    /**
     * 是否是区域控制器的B5
     */
    private boolean mIsZoneB5 = false;
    /**
     * 是否是NATC的B5
     */
    private boolean mIsNatcB5 = false;
    /**
     * 是否是空调主控的B5
     */
    private boolean mIsAcB5 = false;
    /**
     * 风速可调节
     */
    private boolean mEnableWindSpeedAdjustable = true;
    /**
     * NATC
     */
    private NATCModel mNatcModel;

    /**
     * Views are not looked up here; init() does that once the layout has been added, which
     * Builder.create handles.
     */
    public SettingAcDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Must run after the content view is added, because every findViewById here would otherwise
     * return null and the later setOnClickListener calls would throw.
     */
    private void init() {
        if (scheduleSettingBean == null)
            scheduleSettingBean = new ScheduleSettingBean();
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        temperature_control_view = (TemperatureControlView) findViewById(R.id.temperature_control_view);
        temperature_control_view_hotTemp = (TemperatureControlView) findViewById(R.id.temperature_control_view_hotTemp);
        fan_speed_control_view = (FanSpeedControlView) findViewById(R.id.fan_speed_control_view);
        tv_mode_1 = (TextView) findViewById(R.id.tv_mode_1);
        tv_mode_2 = (TextView) findViewById(R.id.tv_mode_2);
        tv_mode_3 = (TextView) findViewById(R.id.tv_mode_3);
        tv_mode_4 = (TextView) findViewById(R.id.tv_mode_4);
        tv_mode_5 = (TextView) findViewById(R.id.tv_mode_5);
        v_mode_end = findViewById(R.id.v_mode_end);

        tv_mode_1.setOnClickListener(this);
        tv_mode_2.setOnClickListener(this);
        tv_mode_3.setOnClickListener(this);
        tv_mode_4.setOnClickListener(this);
        tv_mode_5.setOnClickListener(this);

        mModeTextViewArray[0] = tv_mode_1;
        mModeTextViewArray[1] = tv_mode_2;
        mModeTextViewArray[2] = tv_mode_3;
        mModeTextViewArray[3] = tv_mode_4;
        mModeTextViewArray[4] = tv_mode_5;
        // All buttons start invisible and disabled, so only those setDevice labels become visible
        // and clickable.
        for (TextView textView : mModeTextViewArray) {
            textView.setVisibility(View.INVISIBLE);
            textView.setEnabled(false);
        }
        mfl_temperature = (MaskFrameLayout) findViewById(R.id.mfl_temperature);
        mfl_temperature_hot = (MaskFrameLayout) findViewById(R.id.mfl_temperature_hot);
        mfl_fan_speed = (MaskFrameLayout) findViewById(R.id.mfl_fan_speed);
        // Every frame gets the same translucent colour, and a tap on a shown mask just toasts that
        // the function is unavailable in the current mode.
        mfl_temperature.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_temperature_hot.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_fan_speed.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_temperature.setMaskOnClickListener(v -> ToastUtil.show(v.getContext(), R.string.function_not_be_used_under_current_mode));
        mfl_temperature_hot.setMaskOnClickListener(v -> ToastUtil.show(v.getContext(), R.string.function_not_be_used_under_current_mode));
        mfl_fan_speed.setMaskOnClickListener(v -> ToastUtil.show(v.getContext(), R.string.function_not_be_used_under_current_mode));
        // dismiss() runs first and the listener then gets the same bean instance the control
        // listeners have been updating, never a copy.
        tv_confirm.setOnClickListener(v -> {
            dismiss();
            if (scheduleSettingBean == null) {
                scheduleSettingBean = new ScheduleSettingBean();
            }
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClick(scheduleSettingBean);
        });
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        // Changes on the main (cool) control always set the bean's setTemp; only for a NATC
        // dual-zone device in auto does it also push the heat control down to keep the dead band.
        temperature_control_view.setOnTemperatureProgressChangeListener(new TemperatureControlView.OnTemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temperature) {
                if (mIsNatcB5 && mNatcModel != null) {
                    if (mNatcModel.isDualTempZone()) {
                        // The dead band applies only when both frames are visible, both controls
                        // are enabled, and the heat control caches mode 1, which is auto in
                        // convertToModeByLabel.
                        if (mfl_temperature.getVisibility() == View.VISIBLE
                                && mfl_temperature_hot.getVisibility() == View.VISIBLE
                                && temperature_control_view.isViewEnable()
                                && (temperature_control_view_hotTemp.isViewEnable()
                                && temperature_control_view_hotTemp.getCacheSetMode() == 1)) {
                            // Example with dead band 2: cool moved to 24 while heat shows 23 gives
                            // 24 - 23 = 1 < 2, so heat is set to 22.
                            if (temperature - temperature_control_view_hotTemp.getCurrentTemp() < mNatcModel.getDeadBand()) {
                                // 左值控件值小于右值时 调节右值 使值差为间隙值
                                temperature_control_view_hotTemp.setCurrentTemp(temperature - mNatcModel.getDeadBand());
                            }
                        }
                    }
                }
                if (scheduleSettingBean != null)
                    scheduleSettingBean.setSetTemp(temperature);
            }
        });
        // Changes on the heat control are written to the bean only when the device is NATC; for
        // other device kinds this listener stores nothing.
        temperature_control_view_hotTemp.setOnTemperatureProgressChangeListener(new TemperatureControlView.OnTemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temperature) {
                if (mIsNatcB5) {
                    if (mNatcModel != null && mNatcModel.isDualTempZone()) {
                        if (mfl_temperature.getVisibility() == View.VISIBLE
                                && mfl_temperature_hot.getVisibility() == View.VISIBLE
                                && temperature_control_view.isViewEnable()
                                && (temperature_control_view_hotTemp.isViewEnable()
                                && temperature_control_view_hotTemp.getCacheSetMode() == 1)) {
                            // Example with dead band 2: heat moved to 25 while cool shows 24 gives
                            // 24 - 25 = -1 < 2, so cool is raised to 27.
                            if (temperature_control_view.getCurrentTemp() - temperature < mNatcModel.getDeadBand()) {
                                // 左右值差小于间隙值时 调节左值 使值差为间隙值
                                temperature_control_view.setCurrentTemp(mNatcModel.getDeadBand() + temperature);
                            }
                        }
                        // In auto (cached mode 1) this control holds the separate heat setpoint;
                        // in the other dual-zone modes it stands for the single setpoint and
                        // writes setTemp.
                        if (temperature_control_view_hotTemp.getCacheSetMode() == 1) {
                            if (scheduleSettingBean != null) {
                                scheduleSettingBean.setSetTempForHotTemp(temperature);
                            }
                        } else if (scheduleSettingBean != null) {
                            scheduleSettingBean.setSetTemp(temperature);
                        }
                    } else {
                        if (scheduleSettingBean != null)
                            scheduleSettingBean.setSetTemp(temperature);
                    }
                }
            }
        });
        // The fan index from the control is stored as is; no range check happens here.
        fan_speed_control_view.setOnFanSpeedChangeListener(new FanSpeedControlView.OnFanSpeedChangeListener() {
            @Override
            public void onFanSpeedChange(int index) {
                if (scheduleSettingBean != null)
                    scheduleSettingBean.setSetFanSpeed(index);
            }
        });
    }

    /**
     * 根据模式显示不同的用户界面
     *
     * @param selectedMode
     */
    private void setMode(int selectedMode) {
        // Every button is first reset to the unselected background and grey text, so at most one
        // looks selected after the call.
        tv_mode_1.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_2.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_3.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_4.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_5.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_1.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_2.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_3.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_4.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_5.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));

        // The selected button is found by its label, so a mode with no button, or mode 0 from an
        // unknown label, highlights nothing.
        TextView modeTextView = getModeTextView(selectedMode);
        if (modeTextView != null) {
            modeTextView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
            modeTextView.setTextColor(Color.WHITE);
        }
        if (fan_speed_control_view != null) {
            fan_speed_control_view.setCurrentSelectedMode(selectedMode);
        }
        boolean isAutoMode = false;
        boolean isHeatMode = false;
        // Modes follow convertToModeByLabel: 1 auto, 2 cool, 3 dry, 4 heat, 5 fan, 6 emergency
        // heat; each case sets which controls are masked.
        switch (selectedMode) {
            case 1:
                // Auto and dry keep temperature usable but re-initialise the fan control for that
                // mode and then mask the fan frame and disable its seek bar.
                hideTempComponentMask();
                if (fan_speed_control_view != null)
                    fan_speed_control_view.initViewByData(mDevice, 102, 1);
                showFanComponentMask();
                isAutoMode = true;
                break;
            case 2:
            // Cool, heat and emergency heat unmask both temperature and fan, and also clear the
            // fan control's own mask.
            case 4:
            case 6:
                hideTempComponentMask();
                hideFanComponentMask();
                if (fan_speed_control_view != null)
                    fan_speed_control_view.hideMask();
                break;
            case 3:
                hideTempComponentMask();
                if (fan_speed_control_view != null)
                    fan_speed_control_view.initViewByData(mDevice, 102, 3);
                showFanComponentMask();
                break;
            // Fan mode masks both temperature controls and frees the fan control; an Acoil device
            // also re-initialises the fan control for mode 5.
            case 5:
                showTempComponentMask();
                hideFanComponentMask();
                if (mIsAcoilModel) {
                    if (fan_speed_control_view != null)
                        fan_speed_control_view.initViewByData(mDevice, 102, 5);
                }
                break;
            // Any other value, including 0, leaves temperature usable and masks the fan.
            default:
                hideTempComponentMask();
                showFanComponentMask();
                break;
        }

        // The mode is saved to the bean only after masks are set; with no bean the temperature
        // controls are not re-initialised.
        if (scheduleSettingBean == null) return;
        scheduleSettingBean.setSetMode(selectedMode);
        // NATC devices show both temperature frames when dual-zone, or only the main one
        // otherwise; every other device skips this block and keeps the main control's current
        // label.
        if (mIsNatcB5) {
            if (mNatcModel != null && mNatcModel.isDualTempZone()) {
                if (mfl_temperature != null) {
                    mfl_temperature.setVisibility(View.VISIBLE);
                }
                if (mfl_temperature_hot != null) {
                    mfl_temperature_hot.setVisibility(View.VISIBLE);
                }
                if (temperature_control_view != null) {
                    temperature_control_view.setLabel(mContext.getString(R.string.cool_) + " " + mContext.getString(R.string.Temp));
                }
                if (temperature_control_view_hotTemp != null) {
                    temperature_control_view_hotTemp.setLabel(mContext.getString(mHeatRes) + " " + mContext.getString(R.string.Temp));
                }
                // In auto both setpoints are editable, each control starting from its own bean
                // value (setTemp for cool, setTempForHotTemp for heat).
                if (isAutoMode) {
                    if (temperature_control_view != null)
                        temperature_control_view.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), false, scheduleSettingBean.getSetMode());
                    if (temperature_control_view_hotTemp != null)
                        temperature_control_view_hotTemp.initViewByData(mDevice, scheduleSettingBean.getSetTempForHotTemp(), true, scheduleSettingBean.getSetMode());
                } else {
                    switch (selectedMode) {
                        // Fan mode returns here, so both temperature controls stay masked from the
                        // switch above and are not re-initialised.
                        case 5: {
                            return;
                        }
                        // Heat and emergency heat mask the cool control and start both controls
                        // from setTemp, so the heat control carries the single setpoint.
                        case 4:
                        case 6: {
                            if (mfl_temperature != null) {
                                mfl_temperature.showMask();
                            }
                            if (temperature_control_view != null) {
                                temperature_control_view.setViewEnable(false);
                            }
                            if (temperature_control_view != null)
                                temperature_control_view.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), false, scheduleSettingBean.getSetMode());
                            if (temperature_control_view_hotTemp != null)
                                temperature_control_view_hotTemp.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), true, scheduleSettingBean.getSetMode());
                            break;
                        }
                        // Cool and any other mode mask the heat control instead, leaving the cool
                        // control as the editable one.
                        default: {
                            if (mfl_temperature_hot != null) {
                                mfl_temperature_hot.showMask();
                            }
                            if (temperature_control_view_hotTemp != null) {
                                temperature_control_view_hotTemp.setViewEnable(false);
                            }
                            if (temperature_control_view != null)
                                temperature_control_view.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), false, scheduleSettingBean.getSetMode());
                            if (temperature_control_view_hotTemp != null)
                                temperature_control_view_hotTemp.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), true, scheduleSettingBean.getSetMode());
                        }
                    }
                }
                // Dual-zone NATC always ends here, so the single-control init below never runs for
                // it.
                return;
            } else {
                if (mfl_temperature != null) {
                    mfl_temperature.setVisibility(View.VISIBLE);
                }
                if (mfl_temperature_hot != null) {
                    mfl_temperature_hot.setVisibility(View.GONE);
                }
                // Only NATC single-zone sets this flag, so for other devices the final init always
                // passes false.
                isHeatMode = (selectedMode == 4 || selectedMode == 6);
                if (temperature_control_view != null) {
                    temperature_control_view.setLabel(mContext.getString(R.string.Temp));
                }
            }
        }
        // Single-control path: the main control starts from the bean's setTemp and the mode just
        // saved.
        if (temperature_control_view != null)
            temperature_control_view.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), isHeatMode, scheduleSettingBean.getSetMode());
    }

    /**
     * 显示温度控件遮罩
     */
    private void showTempComponentMask() {
        // Masks both temperature frames and disables both controls, so neither drags nor reports
        // changes.
        if (mfl_temperature != null) {
            mfl_temperature.showMask();
        }
        if (temperature_control_view != null) {
            temperature_control_view.setViewEnable(false);
        }
        if (mfl_temperature_hot != null) {
            mfl_temperature_hot.showMask();
        }
        if (temperature_control_view_hotTemp != null) {
            temperature_control_view_hotTemp.setViewEnable(false);
        }
    }

    /**
     * Reverse of showTempComponentMask; later code in setMode may re-mask one of the two controls.
     */
    private void hideTempComponentMask() {
        if (mfl_temperature != null) {
            mfl_temperature.hideMask();
        }
        if (temperature_control_view != null) {
            temperature_control_view.setViewEnable(true);
        }
        if (mfl_temperature_hot != null) {
            mfl_temperature_hot.hideMask();
        }
        if (temperature_control_view_hotTemp != null) {
            temperature_control_view_hotTemp.setViewEnable(true);
        }
    }

    /**
     * Disables the fan seek bar; the frame mask is added only when the fan control is not already
     * showing its own mask, so the two masks are not stacked.
     */
    private void showFanComponentMask() {
        if (mfl_fan_speed != null) {
            if (fan_speed_control_view == null || !fan_speed_control_view.isShowingMask()) {
                mfl_fan_speed.showMask();
            }
        }
        if (fan_speed_control_view != null) {
            fan_speed_control_view.setSeekbarEnable(false);
        }
    }

    /**
     * Always clears the frame mask and enables the seek bar, whatever the fan control's own mask
     * state.
     */
    private void hideFanComponentMask() {
        if (mfl_fan_speed != null) {
            mfl_fan_speed.hideMask();
        }
        if (fan_speed_control_view != null) {
            fan_speed_control_view.setSeekbarEnable(true);
        }
    }

    /**
     * Called by Builder.create with the inflated layout.
     */
    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 需要在显示前设置此参数，否则无法正常获得数据状态
     *
     * @param device
     */
    public void setDevice(Device device, String valueStr) {
        // Needs init() to have run (Builder.create does this) since it fills the mode buttons and
        // controls directly. An empty valueStr starts from the device's live mode; otherwise the
        // mode, temperature and fan speed are parsed from valueStr. A null device stores null and
        // returns with no buttons shown.
        mDevice = device;
        if (device == null) {
            return;
        }
        // Acoil devices use their own heat label; the same string id is then used when building,
        // matching and highlighting buttons, so those stay in step.
        if (device.isAcoilModel()) {
            mIsAcoilModel = true;
            mHeatRes = R.string.HEAT_for_acoil;
        }
        // Exactly one of mIsAcB5, mIsZoneB5 or mIsNatcB5 becomes true, checked in that order; a B5
        // of another type leaves all false and mB5 null.
        if (device.getB5() != null && device.getB5() instanceof CmdB5) {
            mIsAcB5 = true;
            mB5 = (CmdB5) device.getB5();
        } else if (device != null && device.getB5() instanceof ZoneB5Model) {
            mIsZoneB5 = true;
            mB5 = new CmdB5();
            mB5.dry = true;
            mB5.auto = true;
            mB5.cool = true;
            mB5.hot = true;
            mB5.wind = true;
            mB5.hasWindSpeed = 7;
            mB5.cool_adjust_down_temp = 17;
            mB5.cool_adjust_up_temp = 30;
        } else if (device != null && device.getB5() instanceof NATCB5Model) {
            // Capabilities for NATC come from its status model; if that status is null, a CmdB5
            // with default fields is used.
            mIsNatcB5 = true;
            mNatcModel = (NATCModel) device.getStatus();
            mB5 = new CmdB5();
            NATCModel natcModel = (NATCModel) device.getStatus();
            if (natcModel != null) {
                mB5.auto = natcModel.isEnableAutoMode();
                mB5.cool = natcModel.isEnableCoolMode();
                mB5.hot = natcModel.isEnableHeatMode();
                // Fan mode is offered only when it is enabled and its entry is not hidden.
                mB5.wind = natcModel.isEnableFanMode() && !natcModel.isHideFanModeEnter();
                // On the 24V protocol only the emergency heat flag enables the extra mode;
                // otherwise having PTC enables it too.
                if (natcModel.is24VProtocol()) {
                    mB5.isSpecialAux = natcModel.isEnableEmergencyHeatMode();
                } else {
                    mB5.isSpecialAux = natcModel.isHavePTC() || natcModel.isEnableEmergencyHeatMode();
                }
                mB5.hasWindSpeed = 6;
            }
        }
        // mDeviceStatus keeps any earlier value when the status is null, since it is assigned only
        // when non-null.
        if (device != null && device.getStatus() != null) {
            mDeviceStatus = device.getStatus();
        }
        if (mModeList == null) {
            mModeList = new ArrayList<>();
        }
        boolean enableAuto = false;
        boolean enableDry = false;
        boolean enableHot = false;
        boolean enableCool = false;
        boolean enableFan = false;
        // The list is rebuilt from scratch on each call, and the enable flags record which modes
        // may be chosen from a stored value.
        mModeList.clear();
        if (mB5 != null) {
            mEnableWindSpeedAdjustable = mB5.enableWindSpeedAdjustable;
            // NATC order is auto, heat, cool, fan, emergency heat; other devices use cool, dry,
            // heat, fan, auto. Buttons are filled in this order, so a zone controller shows cool
            // on the first button.
            if (mIsNatcB5) {
                if (mB5.auto) {
                    mModeList.add(getContext().getResources().getString(R.string.auto_));
                    enableAuto = true;
                }
                if (mB5.hot) {
                    mModeList.add(getContext().getResources().getString(mHeatRes));
                    enableHot = true;
                }
                if (mB5.cool) {
                    mModeList.add(getContext().getResources().getString(R.string.cool_));
                    enableCool = true;
                }
                if (mB5.wind) {
                    mModeList.add(getContext().getResources().getString(R.string.fan_));
                    enableFan = true;
                }
                if (mB5.isSpecialAux) {
                    mModeList.add(getContext().getResources().getString(R.string.Emergency_Heat));
                }
            } else {
                // Emergency heat is never listed for non-NATC devices, and dry is never listed for
                // NATC.
                if (mB5.cool) {
                    mModeList.add(getContext().getResources().getString(R.string.cool_));
                    enableCool = true;
                }
                if (mB5.dry) {
                    mModeList.add(getContext().getResources().getString(R.string.dry_));
                    enableDry = true;
                }
                if (mB5.hot) {
                    mModeList.add(getContext().getResources().getString(mHeatRes));
                    enableHot = true;
                }
                if (mB5.wind) {
                    mModeList.add(getContext().getResources().getString(R.string.fan_));
                    enableFan = true;
                }
                if (mB5.auto) {
                    mModeList.add(getContext().getResources().getString(R.string.auto_));
                    enableAuto = true;
                }
            }
        }

        // Button i gets the i-th label and is made visible and clickable; unused buttons stay
        // invisible and disabled from init.
        for (int i = 0; i < mModeList.size(); i++) {
            if (i <= mModeTextViewArray.length) {
                mModeTextViewArray[i].setText(mModeList.get(i));
                mModeTextViewArray[i].setVisibility(View.VISIBLE);
                mModeTextViewArray[i].setEnabled(true);
            }
        }
        // With three or fewer modes, buttons four and five and the trailing divider are removed
        // from layout rather than left as invisible gaps.
        if (mModeList.size() <= 3) {
            mModeTextViewArray[3].setVisibility(View.GONE);
            mModeTextViewArray[4].setVisibility(View.GONE);
            v_mode_end.setVisibility(View.GONE);
        }
        // The unit rule depends on device kind: an AC status uses tempUnit == 0 for Celsius, zone
        // and NATC models report it directly; a missing or mismatched status means Fahrenheit.
        if (mIsAcB5) {
            if (mDeviceStatus != null && mDeviceStatus instanceof DeviceStatus && ((DeviceStatus) mDeviceStatus).tempUnit == 0) {
                scheduleSettingBean.setCelsius(true);
            } else {
                scheduleSettingBean.setCelsius(false);
            }
        } else if (mIsZoneB5) {
            if (mDeviceStatus != null && mDeviceStatus instanceof ZoneControllerModel && ((ZoneControllerModel) mDeviceStatus).isCelsiusUnit()) {
                scheduleSettingBean.setCelsius(true);
            } else {
                scheduleSettingBean.setCelsius(false);
            }
        } else if (mIsNatcB5) {
            if (mDeviceStatus != null && mDeviceStatus instanceof NATCModel && ((NATCModel) mDeviceStatus).isCelsiusUnit()) {
                scheduleSettingBean.setCelsius(true);
            } else {
                scheduleSettingBean.setCelsius(false);
            }
            // 24V NATC devices hide the whole fan speed frame.
            if (mNatcModel != null && mNatcModel.is24VProtocol()) {
                if (mfl_fan_speed != null) {
                    mfl_fan_speed.setVisibility(View.GONE);
                }
            }
        }
        // Marks which control holds the heat setpoint before any initViewByData call below.
        temperature_control_view.setIsForHotTemp(false);
        temperature_control_view_hotTemp.setIsForHotTemp(true);
        // Empty valueStr means a new entry: the starting mode comes from the live device status,
        // defaulting to 1 when the status type does not match.
        if (TextUtils.isEmpty(valueStr)) {
            if (mDevice != null && mDeviceStatus != null) {
                int currentMode = 1;
                if (mIsAcB5) {
                    if (mDeviceStatus != null && mDeviceStatus instanceof DeviceStatus) {
                        currentMode = ((DeviceStatus) mDeviceStatus).mode;
                    }
                } else if (mIsZoneB5){
                    if (mDeviceStatus != null && mDeviceStatus instanceof ZoneControllerModel) {
                        currentMode = ((ZoneControllerModel) mDeviceStatus).getMode();
                    }
                } else if(mIsNatcB5){
                    if (mDeviceStatus != null && mDeviceStatus instanceof NATCModel) {
                        currentMode = ((NATCModel) mDeviceStatus).getModeIndex();
                    }
                }
                // setMode already initialises the controls; the three calls after it re-initialise
                // them with -1 in place of a parsed temperature or fan value.
                setMode(currentMode);
                temperature_control_view.initViewByData(mDevice, -1.0F, false);
                temperature_control_view_hotTemp.initViewByData(mDevice, -1.0F, true);
                fan_speed_control_view.initViewByData(mDevice, -1, currentMode);
            }
        } else {
            // A non-empty valueStr is a stored schedule; here mDevice is non-null because a null
            // device returned at the top.
            if (mDevice != null) {
                int currentMode = 1;
                String modeValue = ScheduleParseUtil.parseMode(valueStr);
                boolean isEmergencyHeat = ScheduleParseUtil.parseIfEmergencyHeatMode(valueStr);
                // Emergency heat wins first and is chosen even if the device lacks it; every other
                // stored mode is taken only if it is enabled.
                if (isEmergencyHeat) {
                    setMode(6);
                    currentMode = 6;
                } else if (String.valueOf(1).equals(modeValue) && enableAuto) {
                    setMode(1);
                    currentMode = 1;
                } else if (String.valueOf(3).equals(modeValue) && enableDry) {
                    setMode(3);
                    currentMode = 3;
                } else if (String.valueOf(4).equals(modeValue) && enableHot) {
                    setMode(4);
                    currentMode = 4;
                } else if (String.valueOf(5).equals(modeValue) && enableFan) {
                    setMode(5);
                    currentMode = 5;
                } else if (String.valueOf(2).equals(modeValue) && enableCool) {
                    setMode(2);
                    currentMode = 2;
                } else {
                    // Fallback for a missing or disabled mode: cool, then heat, then cool again
                    // when neither is enabled. Example: stored mode "3" on a NATC device has
                    // enableDry false, so cool is chosen if available.
                    if (enableCool) {
                        setMode(2);
                        currentMode = 2;
                    } else if (enableHot) {
                        setMode(4);
                        currentMode = 4;
                    } else {
                        setMode(2);
                        currentMode = 2;
                    }
                }
                // setMode above used the bean's old temperature; these lines load the parsed
                // values into the bean and re-initialise the controls.
                if (mIsNatcB5 && mNatcModel != null && mNatcModel.isDualTempZone()) {
                    // 双温区
                    if (currentMode == 1) {
                        // In dual-zone auto both setpoints are parsed and converted from the
                        // string's own unit flag into the dialog's unit before filling the two
                        // controls.
                        float autoCoolTemp = SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(ScheduleParseUtil.parseNATCAutoCoolTemperature(valueStr)), scheduleSettingBean.isCelsius(), ScheduleParseUtil.parseNATCTemperatureUnitIsCelsius(valueStr));
                        float autoHotTemp = SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(ScheduleParseUtil.parseNATCAutoHeatTemperature(valueStr)), scheduleSettingBean.isCelsius(), ScheduleParseUtil.parseNATCTemperatureUnitIsCelsius(valueStr));
                        scheduleSettingBean.setSetTemp(autoCoolTemp);
                        scheduleSettingBean.setSetTempForHotTemp(autoHotTemp);
                        temperature_control_view.initViewByData(mDevice, autoCoolTemp, false, currentMode);
                        temperature_control_view_hotTemp.initViewByData(mDevice, autoHotTemp, true, currentMode);
                    } else {
                        float temperature = SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(ScheduleParseUtil.parseTemperature(valueStr)), scheduleSettingBean.isCelsius(), ScheduleParseUtil.parseNATCTemperatureUnitIsCelsius(valueStr));
                        scheduleSettingBean.setSetTemp(temperature);
                        // Both branches pass the same arguments: each control gets the single
                        // converted setpoint with its own heat flag.
                        if (currentMode == 4 || currentMode == 6) {
                            temperature_control_view.initViewByData(mDevice, temperature, false, currentMode);
                            temperature_control_view_hotTemp.initViewByData(mDevice, temperature, true, currentMode);
                        } else {
                            temperature_control_view.initViewByData(mDevice, temperature, false, currentMode);
                            temperature_control_view_hotTemp.initViewByData(mDevice, temperature, true, currentMode);
                        }
                    }
                } else if (mIsNatcB5) {
                    float temperature;
                    temperature = SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(ScheduleParseUtil.parseTemperature(valueStr)), scheduleSettingBean.isCelsius(), ScheduleParseUtil.parseNATCTemperatureUnitIsCelsius(valueStr));
                    scheduleSettingBean.setSetTemp(temperature);
                    temperature_control_view.initViewByData(mDevice, temperature, (currentMode == 4 || currentMode == 6), currentMode);
                } else {
                    // Other devices use the parsed temperature unconverted and always pass false
                    // for the heat flag.
                    float temperature = ScheduleParseUtil.parseTemperature(valueStr);
                    scheduleSettingBean.setSetTemp(temperature);
                    temperature_control_view.initViewByData(mDevice, temperature, false, currentMode);
                }
                // Fan speed is parsed, stored and applied for every device kind, even when its
                // frame is hidden or masked.
                int fanSpeed = ScheduleParseUtil.parseFanSpeed(valueStr);
                scheduleSettingBean.setSetFanSpeed(fanSpeed);
                fan_speed_control_view.initViewByData(mDevice, fanSpeed, currentMode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The mode comes from the clicked button's text, not its position, so it matches however
        // setDevice ordered the list.
        int id = v.getId();
        if (id == R.id.tv_mode_1) {
            setMode(convertToModeByLabel(tv_mode_1.getText().toString()));
        } else if (id == R.id.tv_mode_2) {
            setMode(convertToModeByLabel(tv_mode_2.getText().toString()));
        } else if (id == R.id.tv_mode_3) {
            setMode(convertToModeByLabel(tv_mode_3.getText().toString()));
        } else if (id == R.id.tv_mode_4) {
            setMode(convertToModeByLabel(tv_mode_4.getText().toString()));
        } else if (id == R.id.tv_mode_5) {
            setMode(convertToModeByLabel(tv_mode_5.getText().toString()));
        }
    }

    /**
     * Maps a label back to its mode number using the same strings setDevice used; with two equal
     * strings the earlier check wins. Empty or unknown text gives 0, which setMode handles as its
     * default case.
     */
    private int convertToModeByLabel(String modeLabel) {
        if (TextUtils.isEmpty(modeLabel))
            return 0;
        if (getContext().getResources().getString(R.string.auto_).equals(modeLabel)) {
            return 1;
        }
        if (getContext().getResources().getString(R.string.cool_).equals(modeLabel)) {
            return 2;
        }
        if (getContext().getResources().getString(R.string.dry_).equals(modeLabel)) {
            return 3;
        }
        if (getContext().getResources().getString(mHeatRes).equals(modeLabel)) {
            return 4;
        }
        if (getContext().getResources().getString(R.string.fan_).equals(modeLabel)) {
            return 5;
        }
        if (getContext().getResources().getString(R.string.Emergency_Heat).equals(modeLabel)) {
            return 6;
        }
        return 0;
    }

    /**
     * 通过模式获取 模式文字控件
     *
     * @param selectedMode
     * @return
     */
    private TextView getModeTextView(int selectedMode) {
        // Mode 6 and others are looked up by label; a mode whose label is on no button yields
        // null.
        if (mModeTextViewArray == null) {
            return null;
        }
        switch (selectedMode) {
            case 1:
                return getTextViewByLabel(getContext().getResources().getString(R.string.auto_), mModeTextViewArray);
            case 2:
                return getTextViewByLabel(getContext().getResources().getString(R.string.cool_), mModeTextViewArray);
            case 3:
                return getTextViewByLabel(getContext().getResources().getString(R.string.dry_), mModeTextViewArray);
            case 4:
                return getTextViewByLabel(getContext().getResources().getString(mHeatRes), mModeTextViewArray);
            case 5:
                return getTextViewByLabel(getContext().getResources().getString(R.string.fan_), mModeTextViewArray);
            case 6:
                return getTextViewByLabel(getContext().getResources().getString(R.string.Emergency_Heat), mModeTextViewArray);
            default:
                return null;
        }
    }

    /**
     * Returns the first button whose text equals the label, or null if none does.
     */
    private TextView getTextViewByLabel(String target, TextView[] sources) {
        if (target == null || sources == null) {
            return null;
        }
        for (int i = 0; i < sources.length; i++) {
            if (target.equals(sources[i].getText())) {
                return sources[i];
            }
        }
        return null;
    }

    /**
     * Returns the value last given to setTag, 0 if never set.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Builds the dialog so the layout, window settings and init() happen in the required order.
     */
    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Creates the dialog with its style, inflates and attaches the layout, shapes the window,
         * then calls init(); setDevice still has to be called by the caller.
         */
        public SettingAcDialog create() {
            // 获取LayoutInflater对象
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 创建自定义样式的Dialog
            SettingAcDialog dialog = new SettingAcDialog(mContext, R.style.ConfigNetDialogStyle);
            // 加载布局文件
            View layout = inflater.inflate(R.layout.dialog_ac_setting, null);
            // The layout must be attached before init(), since init() finds its views through the
            // dialog.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Anchors the window at the bottom centre and clears the decor padding so the sheet
            // can reach both screen edges.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // clear any inset
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // Width is forced to match the parent and height wraps the content.
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);

            dialog.setRootLayout(layout);
            // Runs after addContentView so the view lookups in init() succeed.
            dialog.init();
            return dialog;
        }
    }

    /**
     * Receives the bean after the dialog is dismissed; called only on confirm, never on cancel.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(ScheduleSettingBean bean);
    }
}
