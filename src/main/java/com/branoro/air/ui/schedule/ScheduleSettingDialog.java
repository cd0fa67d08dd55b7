/*
 * Shows a bottom dialog where the user picks an air-conditioner mode, an optional iECO or
 * sleep-curve feature, a temperature and a fan speed for a schedule, and collects the choices in a
 * ScheduleSettingBean. Builder.create inflates the layout, sizes the window and calls init, which
 * looks up the views and wires the listeners. The caller must then call setDevice, which relies on
 * those views: it labels the mode buttons from the device's capability flags and preselects values
 * from the device status or from a parsed parameter string. setMode, setIECO and setSleepCurve
 * share the bean and decide which controls are masked. The confirm button passes the same bean to
 * the listener.
 */
package com.branoro.air.ui.schedule;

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
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.schedule.util.ScheduleParseUtil;
import com.branoro.air.ui.schedule.view.FanSpeedControlView;
import com.branoro.air.ui.schedule.view.TemperatureControlView;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSettingDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "ScheduleSettingDialog";

    private Context mContext;

    private TextView tv_confirm;

    private MaskFrameLayout mfl_ieco, mfl_sleep_curve, mfl_temperature, mfl_fan_speed;
    private TemperatureControlView temperature_control_view;
    private FanSpeedControlView fan_speed_control_view;

    private TextView tv_mode_1, tv_mode_2, tv_mode_3, tv_mode_4, tv_mode_5, tv_ieco, tv_sleep_curve;

    /**
     * Holds the five mode buttons in layout order. setDevice fills them in capability order, so
     * which mode a slot shows depends on the device.
     */
    private TextView[] mModeTextViewArray = new TextView[5];

    /**
     * Created in init if absent, changed by setMode, setIECO, setSleepCurve and the two slider
     * listeners, and handed as this same instance to the confirm listener.
     */
    private ScheduleSettingBean scheduleSettingBean;

    private Device mDevice;

    private CmdB5 mB5;
    private DeviceStatus mDeviceStatus;
    private boolean mIsAcoilModel;
    private List<String> mModeList = new ArrayList<>();
    /**
     * Used both to label the heat button and to map labels back to mode 4. setDevice switches it
     * for acoil models, so the label and the reverse lookup stay consistent.
     */
    private int mHeatRes = R.string.HEAT;

    public ScheduleSettingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    private OnConfirmClickListener onConfirmClickListener;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Needs the content view already added, which Builder.create does before calling it. The mode
     * buttons start invisible and disabled until setDevice gives them labels.
     */
    private void init() {
        if (scheduleSettingBean == null) {
            scheduleSettingBean = new ScheduleSettingBean();
        }

        tv_confirm = findViewById(R.id.tv_confirm);

        temperature_control_view = findViewById(R.id.temperature_control_view);
        fan_speed_control_view = findViewById(R.id.fan_speed_control_view);

        tv_mode_1 = findViewById(R.id.tv_mode_1);
        tv_mode_2 = findViewById(R.id.tv_mode_2);
        tv_mode_3 = findViewById(R.id.tv_mode_3);
        tv_mode_4 = findViewById(R.id.tv_mode_4);
        tv_mode_5 = findViewById(R.id.tv_mode_5);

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

        for (TextView textView : mModeTextViewArray)
        {
            textView.setVisibility(View.INVISIBLE);
            textView.setEnabled(false);
        }

        mfl_ieco = findViewById(R.id.mfl_ieco);
        mfl_sleep_curve = findViewById(R.id.mfl_sleep_curve);
        mfl_temperature = findViewById(R.id.mfl_temperature);
        mfl_fan_speed = findViewById(R.id.mfl_fan_speed);

        tv_ieco = findViewById(R.id.tv_ieco);
        tv_sleep_curve = findViewById(R.id.tv_sleep_curve);
        tv_ieco.setOnClickListener(this);
        tv_sleep_curve.setOnClickListener(this);

        mfl_ieco.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_sleep_curve.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_temperature.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_fan_speed.setMaskColorRes(R.color.transparent_color_4C000000);

        // When a control is masked, tapping the mask shows a toast instead of reaching the control
        // underneath.
        mfl_temperature.setMaskOnClickListener(view -> ToastUtil.show(view.getContext(), R.string.function_not_be_used_under_current_mode));
        mfl_fan_speed.setMaskOnClickListener(view -> ToastUtil.show(view.getContext(), R.string.function_not_be_used_under_current_mode));
        mfl_ieco.setMaskOnClickListener(view -> ToastUtil.show(mContext, mContext.getString(R.string.Only_available_in_cool_or_heat_mode)));
        mfl_sleep_curve.setMaskOnClickListener(view -> ToastUtil.show(mContext, mContext.getString(R.string.Only_available_in_cool_or_heat_mode)));

        // The dialog is dismissed before the listener runs. The listener receives the live bean,
        // not a copy.
        tv_confirm.setOnClickListener(view -> {
            dismiss();
            if (null == scheduleSettingBean) {
                scheduleSettingBean = new ScheduleSettingBean();
            }
            if (null != onConfirmClickListener) {
                onConfirmClickListener.onConfirmClick(scheduleSettingBean);
            }
        });
        temperature_control_view.setOnTemperatureProgressChangeListener(new TemperatureControlView.OnTemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temperature) {
                if (null != scheduleSettingBean) {
                    scheduleSettingBean.setSetTemp(temperature);
                }
            }
        });
        fan_speed_control_view.setOnFanSpeedChangeListener(new FanSpeedControlView.OnFanSpeedChangeListener() {
            @Override
            public void onFanSpeedChange(int fanSpeed) {
                if (null != scheduleSettingBean) {
                    scheduleSettingBean.setSetFanSpeed(fanSpeed);
                }
            }
        });
    }

    /**
     * Mode numbers follow convertToModeByLabel: 1 auto, 2 cool, 3 dry, 4 heat, 5 fan. All five
     * buttons are first reset to the unselected style, and only the button whose label matches the
     * mode is highlighted. The switch then decides which features and sliders are masked.
     */
    private void setMode(int mode) {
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

        // Returns null for mode 0 or for a mode the device does not offer, and then no button is
        // highlighted.
        TextView modeTextView = getModeTextView(mode);
        if (null != modeTextView) {
            modeTextView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
            modeTextView.setTextColor(Color.WHITE);
        }
        if (null != fan_speed_control_view) {
            fan_speed_control_view.setCurrentSelectedMode(mode);
        }

        //根据模式来显示模式关闭状态以及下面组件展示情况
        switch (mode) {
            case 1:
                // Auto masks iECO and writes 0 into the bean. The sleep-curve mask is hidden, but
                // its stored state is left as it was. Temperature stays adjustable and fan speed
                // is masked.
                setIECO(0);
                mfl_sleep_curve.hideMask();

                hideTempComponentMask();
                if (null != fan_speed_control_view) {
                    fan_speed_control_view.initViewByData(mDevice, 102, 1);
                }
                showFanComponentMask();
                break;
            case 2:
            case 4:
                //首先关闭蒙层
                mfl_ieco.hideMask();
                mfl_sleep_curve.hideMask();

                //若已经有选中的模式，则显示相关组件蒙层
                if (null != scheduleSettingBean) {
                    // Example: the user picks sleep curve in cool (state 1) and then switches to
                    // heat. The bean still holds 1, so temperature and fan stay masked.
                    if (scheduleSettingBean.getSetIECO() == 1 || scheduleSettingBean.getSetSleepCurve() == 1) {
                        showTempComponentMask();
                        showFanComponentMask();
                    } else {
                        hideTempComponentMask();
                        hideFanComponentMask();
                    }
                } else {
                    hideTempComponentMask();
                    hideFanComponentMask();
                }
                //风速值需要回提为未显示状态
                if (null != fan_speed_control_view) {
                    // The fan view's own mask is cleared in both branches, whatever the feature
                    // state.
                    fan_speed_control_view.hideMask();
                }
                break;
            case 3:
                // Dry clears both features in the bean and masks them. Temperature stays
                // adjustable and fan speed is locked.
                setIECO(0);
                setSleepCurve(0);

                hideTempComponentMask();
                if (null != fan_speed_control_view) {
                    fan_speed_control_view.initViewByData(mDevice, 102, 3);
                }
                showFanComponentMask();
                break;
            case 5:
                // Fan mode masks temperature and unlocks fan speed. The fan view is re-initialised
                // only for acoil models.
                setIECO(0);
                setSleepCurve(0);

                showTempComponentMask();
                hideFanComponentMask();

                if (mIsAcoilModel && fan_speed_control_view != null) {
                    fan_speed_control_view.initViewByData(mDevice, 102, 5);
                }
                break;
            default:
                // Covers mode 0, which is returned for an empty or unknown label: both features
                // are cleared, and fan speed is masked.
                setIECO(0);
                setSleepCurve(0);

                hideTempComponentMask();
                showFanComponentMask();
                break;
        }
        // The mode is stored after the masking logic. The temperature view is then re-initialised
        // with the stored temperature and the new mode, so it can redraw for that mode.
        if (null != scheduleSettingBean) {
            scheduleSettingBean.setSetMode(mode);
            if (null != temperature_control_view) {
                temperature_control_view.initViewByData(mDevice, scheduleSettingBean.getSetTemp(), false, scheduleSettingBean.getSetMode());
            }
        }
    }

    /**
     * States: 0 masks the feature, 1 highlights it as selected, 2 unmasks it without selecting it.
     * Any other value only resets the styling. The state is always written to the bean, so the
     * bean must already exist; init guarantees this.
     */
    private void setIECO(int state) {
        tv_ieco.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_ieco.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        switch (state) {
            case 0:
                mfl_ieco.showMask();
                break;
            case 1:
                mfl_ieco.hideMask();
                tv_ieco.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
                tv_ieco.setTextColor(Color.WHITE);
                break;
            case 2:
                mfl_ieco.hideMask();
                break;
            default:
                break;
        }
        scheduleSettingBean.setSetIECO(state);
    }

    /**
     * Uses the same states as setIECO. In addition, 1 masks the temperature and fan controls and 2
     * unmasks them. State 0 leaves those controls alone, so setMode sets their masks itself
     * afterwards.
     */
    private void setSleepCurve(int state) {
        tv_sleep_curve.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_sleep_curve.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        switch (state) {
            case 0:
                mfl_sleep_curve.showMask();
                break;
            case 1:
                showTempComponentMask();
                showFanComponentMask();

                mfl_sleep_curve.hideMask();
                tv_sleep_curve.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
                tv_sleep_curve.setTextColor(Color.WHITE);
                break;
            case 2:
                hideTempComponentMask();
                hideFanComponentMask();

                mfl_sleep_curve.hideMask();
                break;
            default:
                break;
        }
        scheduleSettingBean.setSetSleepCurve(state);
    }

    private void showTempComponentMask() {
        if (null != mfl_temperature) {
            mfl_temperature.showMask();
        }
        if (null != temperature_control_view) {
            temperature_control_view.setViewEnable(false);
        }
    }

    private void hideTempComponentMask() {
        if (null != mfl_temperature) {
            mfl_temperature.hideMask();
        }
        if (null != temperature_control_view) {
            temperature_control_view.setViewEnable(true);
        }
    }

    private void showFanComponentMask() {
        // The outer fan mask is drawn only when the fan view is not already showing its own mask.
        // The seekbar is disabled either way.
        if (null != mfl_fan_speed && (null == fan_speed_control_view || !fan_speed_control_view.isShowingMask())) {
            mfl_fan_speed.showMask();
        }
        if (null != fan_speed_control_view) {
            fan_speed_control_view.setSeekbarEnable(false);
        }
    }

    private void hideFanComponentMask() {
        if (null != mfl_fan_speed) {
            mfl_fan_speed.hideMask();
        }
        if (null != fan_speed_control_view) {
            fan_speed_control_view.setSeekbarEnable(true);
        }
    }

    public void setRootLayout(View view) {
        this.mRootLayout = view;
    }

    private View mRootLayout;

    @Override
    public void show() {
        super.show();
    }

    /**
     * A null device returns at once and leaves every mode button hidden. Buttons are labelled in
     * the fixed order cool, dry, heat, fan, auto. For example, a device supporting only cool and
     * heat gets "cool" on button 1, the heat label on button 2, and buttons 3–5 stay invisible.
     */
    public void setDevice(Device device, String modeParamsStr) {

        mDevice = device;

        if (mDevice == null) {
            return;
        }

        if (mDevice.isAcoilModel()) {
            mIsAcoilModel = true;
            mHeatRes = R.string.HEAT_for_acoil;
        }

        // Both the B5 capabilities and the status are cached only when they have the expected
        // command types. Otherwise they stay null, and no modes are listed.
        if (mDevice.getB5() != null && mDevice.getB5() instanceof CmdB5) {
            this.mB5 = (CmdB5) mDevice.getB5();
        }

        if (mDevice != null && mDevice.getStatus() != null && mDevice.getStatus() instanceof DeviceStatus) {
            this.mDeviceStatus = (DeviceStatus) mDevice.getStatus();
        }

        if (mModeList == null) {
            mModeList = new ArrayList<>();
        }
        mModeList.clear();

        if (this.mB5 != null) {

            if (this.mB5.cool) {
                mModeList.add(getContext().getResources().getString(R.string.cool_));
            }
            if (this.mB5.dry) {
                mModeList.add(getContext().getResources().getString(R.string.dry_));
            }
            if (this.mB5.hot) {
                mModeList.add(getContext().getResources().getString(mHeatRes));
            }
            if (this.mB5.wind) {
                mModeList.add(getContext().getResources().getString(R.string.fan_));
            }
            if (this.mB5.auto) {
                mModeList.add(getContext().getResources().getString(R.string.auto_));
            }
        }

        for (int i = 0; i < mModeList.size(); i++) {
            if (i <= mModeTextViewArray.length) {
                mModeTextViewArray[i].setText(mModeList.get(i));
                mModeTextViewArray[i].setVisibility(View.VISIBLE);
                mModeTextViewArray[i].setEnabled(true);
            }
        }


        //关闭IECO功能
        mfl_ieco.setVisibility(View.GONE);

        // Only a tempUnit of 0 selects Celsius. A missing status is treated as not Celsius.
        if (null != mDeviceStatus && mDeviceStatus.tempUnit == 0) {
            scheduleSettingBean.setCelsius(true);
        } else {
            scheduleSettingBean.setCelsius(false);
        }

        // With no stored parameters, the device's current mode is preselected. The sliders get -1
        // instead of a parsed value.
        if (TextUtils.isEmpty(modeParamsStr)) {
            //若不存在参数则设置为设备默认模式
            if (null != mDevice && null != mDeviceStatus) {
                setMode(mDeviceStatus.mode);
                //初始化滑竿默认展示值
                temperature_control_view.initViewByData(mDevice, -1f, false);
                fan_speed_control_view.initViewByData(mDevice, -1, mDeviceStatus.mode);
            }
        } else {
            // Without a status there is nothing to preselect, so the dialog keeps its reset state.
            if (null == mDevice || null == mDeviceStatus) {
                return;
            }
            // The parsed mode string maps to the dialog's numbering. If it matches none of the
            // five, mode stays 1 but setMode is not called, so no button is highlighted, while the
            // fan view is still initialised for mode 1.
            int mode = 1;
            String setMode = ScheduleParseUtil.parseMode(modeParamsStr);
            if (ScheduleEntity.AcMode.AUTO.getValue().equals(setMode)) {
                mode = 1;
                setMode(mode);
            } else if (ScheduleEntity.AcMode.DRY.getValue().equals(setMode)) {
                mode = 3;
                setMode(mode);
            } else if (ScheduleEntity.AcMode.HEAT.getValue().equals(setMode)) {
                mode = 4;
                setMode(mode);
            } else if (ScheduleEntity.AcMode.FAN.getValue().equals(setMode)) {
                mode = 5;
                setMode(mode);
            } else if (ScheduleEntity.AcMode.COOL.getValue().equals(setMode)) {
                mode = 2;
                setMode(mode);
            }
            //初始化滑竿默认展示值
            float temperature = ScheduleParseUtil.parseTemperature(modeParamsStr);
            // This runs after setMode, so the parsed temperature and fan speed replace the values
            // setMode displayed from the bean.
            temperature_control_view.initViewByData(mDevice, temperature, false);
            int fanRpm = ScheduleParseUtil.parseFanSpeed(modeParamsStr);
            fan_speed_control_view.initViewByData(mDevice, fanRpm, mode);
            // The feature is applied last, so the masks it sets win over those set by setMode.
            // setSleepCurve(1) masks temperature and fan. setIECO(1) only records the state and
            // styles the button, since the iECO frame was hidden above.
            String feature = ScheduleParseUtil.parseFeature(modeParamsStr);
            if (ScheduleEntity.FeatureType.SLEEP_CURVE.getValue().equals(feature)) {
                setSleepCurve(1);
            } else if (ScheduleEntity.FeatureType.IECO.getValue().equals(feature)) {
                setIECO(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each mode button is resolved through its label text rather than its slot, because the
        // slot order depends on the device's capabilities.
        int id = view.getId();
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

        } else if (id == R.id.tv_ieco) {
            // iECO and sleep curve exclude each other. Selecting one sets the other to 2. Tapping
            // the one already selected sets it back to 2, which deselects it but leaves it
            // available.
            if (scheduleSettingBean.getSetIECO() == 1) {
                setIECO(2);
            } else {
                setIECO(1);
                setSleepCurve(2);
            }

        } else if (id == R.id.tv_sleep_curve) {
            if (scheduleSettingBean.getSetSleepCurve() == 1) {
                setSleepCurve(2);
            } else {
                setSleepCurve(1);
                setIECO(2);
            }
        }
    }


    /**
     * Called once per confirm tap, with the bean holding every choice made in the dialog.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(ScheduleSettingBean scheduleSettingBean);
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * The window is anchored to the bottom, spans the full width and wraps its height. init
         * runs last, because findViewById only finds views after addContentView.
         */
        public ScheduleSettingDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ScheduleSettingDialog dialog = new ScheduleSettingDialog(mContext, R.style.ConfigNetDialogStyle);
            View layout = inflater.inflate(R.layout.dialog_ac_schedule_setting, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.setRootLayout(layout);
            dialog.init();
            return dialog;
        }
    }

    /**
     * Compares the label against the current resource strings, so it works in any locale the
     * buttons were labelled in. The heat comparison uses mHeatRes, so the acoil heat label also
     * maps to 4. An empty or unmatched label returns 0.
     */
    private int convertToModeByLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        if (getContext().getResources().getString(R.string.auto_).equals(label)) {
            return 1;
        } else if (getContext().getResources().getString(R.string.cool_).equals(label)) {
            return 2;
        } else if (getContext().getResources().getString(R.string.dry_).equals(label)) {
            return 3;
        } else if (getContext().getResources().getString(mHeatRes).equals(label)) {
            return 4;
        } else if (getContext().getResources().getString(R.string.fan_).equals(label)) {
            return 5;
        } else {
            return 0;
        }
    }

    /**
     * Turns a mode number into its label and then finds the button showing that label. It returns
     * null for unknown modes or for labels no button shows.
     */
    private TextView getModeTextView(int mode)
    {
        TextView retTV = null;
        if (this.mModeTextViewArray == null) {
            return retTV;
        }

        switch (mode) {
            case 1:
                retTV  = this.getTextViewByLabel(getContext().getResources().getString(R.string.auto_),this.mModeTextViewArray);
                break;
            case 2:
                retTV  = this.getTextViewByLabel(getContext().getResources().getString(R.string.cool_),this.mModeTextViewArray);
                break;
            case 3:
                retTV  = this.getTextViewByLabel(getContext().getResources().getString(R.string.dry_),this.mModeTextViewArray);
                break;
            case 4:
                retTV = this.getTextViewByLabel(getContext().getResources().getString(this.mHeatRes),this.mModeTextViewArray);
                break;
            case 5:
                retTV  = this.getTextViewByLabel(getContext().getResources().getString(R.string.fan_),this.mModeTextViewArray);
                break;
            default:
                break;
        }
        return retTV;
    }

    /**
     * A linear scan that returns the first button whose text equals the label, or null when none
     * does or when either argument is null.
     */
    private TextView getTextViewByLabel(String label,TextView[] modeTVArray) {

        if (label == null || modeTVArray == null) {
            return null;
        }
        for (int i = 0;i < modeTVArray.length;i++) {
            TextView t = modeTVArray[i];
            if (label.equals(t.getText())) {
                return t;
            }
        }
        return null;
    }


}
