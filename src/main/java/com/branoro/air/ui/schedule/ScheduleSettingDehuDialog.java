/*
 * Runs a bottom-anchored dialog in which the user picks a mode, a fan speed and a target humidity
 * for a dehumidifier schedule, then passes the result to a listener. Builder.create inflates the
 * layout, sizes the window and calls init. init wires five mode buttons and five fan buttons, all
 * hidden and disabled, plus a humidity seek bar. setDevice must follow create: it builds mode and
 * fan label lists from the device's function flags, reveals one button per label, and preselects
 * values from either the device status or a parsed schedule string. Choices are tracked by label
 * text: a click maps the button's label to an int code, setMode and setFan search the labels again
 * to highlight a button, and each setter writes into a shared ScheduleSettingDehuBean that the
 * confirm button hands to the listener.
 */
package com.branoro.air.ui.schedule;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingDehuBean;
import com.branoro.air.ui.schedule.util.ScheduleParseUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.dehu.util.DehumidifierHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.basic.uikit.MaskFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSettingDehuDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "ScheduleSettingDehuDialog";

    private Context mContext;
    private View mRootLayout;
    private TextView tv_mode_1,tv_mode_2,tv_mode_3,tv_mode_4,tv_mode_5;
    /**
     * Five fixed slots filled in layout order by init; setDevice gives slot i the label at index i
     * of the mode list, so a slot's position depends on which modes the device offers.
     */
    private TextView[] mModeTextViewArray = new TextView[5];
    private TextView tv_fan_1,tv_fan_2,tv_fan_3,tv_fan_4,tv_fan_5;
    private TextView[] mFanTextViewArray = new TextView[5];
    private TextView tvHumidity;
    private TextView tv_confirm;
    /**
     * Created in init if absent and changed in place by setMode, setFan and setHumidity; this same
     * instance is what the confirm button passes on.
     */
    private ScheduleSettingDehuBean scheduleSettingBean;//配置类
    private SeekBar mHumiditySeekBar;
    private LinearLayout mStepLayout;
    private Device mDevice;
    private DeHumiFunctions mFunctions;
    private DeHumidification mDeviceStatus;
    private List<String> mStepLabels = new ArrayList<>();
    private MaskFrameLayout mfl_Humidity;
    private MaskFrameLayout mfl_Fan;
    /**
     * Set to true only when MotorType is 8 in setDevice and never cleared here; it switches
     * convertToWindSpeedByLabel and getFanTextView to the four-level label set.
     */
    private boolean mIsDIDehumidifier = false;
    private List<String> mModeList = new ArrayList<>();
    private List<String> mFanList = new ArrayList<>();
    /**
     * Kept in a field because the smart label comes from DehumidifierHelper rather than a string
     * resource; convertToModeByLabel and getModeTextView compare against it, so code 3 can only
     * match a button once AutoDehumi has put this label in the list.
     */
    private String mSmartLabel;

    public ScheduleSettingDehuDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Called after the dialog is dismissed, with a bean that is never null at that point.
     */
    public interface OnConfirmClickListener{
        public void onConfirmClick(ScheduleSettingDehuBean scheduleSettingBean);
    }

    private OnConfirmClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Order matters: the content view is added before init, because init finds its views
         * through the dialog's findViewById, which needs that content in place.
         */
        public ScheduleSettingDehuDialog create() {
            // get the layout inflater
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ScheduleSettingDehuDialog dialog = new ScheduleSettingDehuDialog(mContext, R.style.ConfigNetDialogStyle);
            // inflate the layout and set the contentView via view
            View layout = inflater.inflate(R.layout.dialog_a1_schedule_setting, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, params);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Zero decor padding together with the MATCH_PARENT width below lets the inflated
            // layout span the full window width at the bottom of the screen.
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

    private void init(){
        if (scheduleSettingBean == null){
            scheduleSettingBean = new ScheduleSettingDehuBean();
        }

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_mode_1 = findViewById(R.id.tv_mode_1);
        tv_mode_2 = findViewById(R.id.tv_mode_2);
        tv_mode_3 = findViewById(R.id.tv_mode_3);
        tv_mode_4 = findViewById(R.id.tv_mode_4);
        tv_mode_5 = findViewById(R.id.tv_mode_5);

        tv_fan_1 = findViewById(R.id.tv_fan_1);
        tv_fan_2 = findViewById(R.id.tv_fan_2);
        tv_fan_3 = findViewById(R.id.tv_fan_3);
        tv_fan_4 = findViewById(R.id.tv_fan_4);
        tv_fan_5 = findViewById(R.id.tv_fan_5);
        tv_mode_1.setOnClickListener(this);
        tv_mode_2.setOnClickListener(this);
        tv_mode_3.setOnClickListener(this);
        tv_mode_4.setOnClickListener(this);
        tv_mode_5.setOnClickListener(this);


        tv_fan_1.setOnClickListener(this);
        tv_fan_2.setOnClickListener(this);
        tv_fan_3.setOnClickListener(this);
        tv_fan_4.setOnClickListener(this);
        tv_fan_5.setOnClickListener(this);

        mModeTextViewArray[0] = tv_mode_1;
        mModeTextViewArray[1] = tv_mode_2;
        mModeTextViewArray[2] = tv_mode_3;
        mModeTextViewArray[3] = tv_mode_4;
        mModeTextViewArray[4] = tv_mode_5;

        mFanTextViewArray[0] = tv_fan_1;
        mFanTextViewArray[1] = tv_fan_2;
        mFanTextViewArray[2] = tv_fan_3;
        mFanTextViewArray[3] = tv_fan_4;
        mFanTextViewArray[4] = tv_fan_5;

        // Every button starts hidden and disabled, so no mode or fan can be picked until setDevice
        // reveals the ones the device supports.
        for (TextView textView:mModeTextViewArray){
            textView.setVisibility(View.GONE);
            textView.setEnabled(false);
        }
        for (TextView textView:mFanTextViewArray){
            textView.setVisibility(View.GONE);
            textView.setEnabled(false);
        }

        tvHumidity = findViewById(R.id.tv_humidity);
        mStepLayout = findViewById(R.id.linearLayout);

        // These are only the captions under the bar; the bar's real range is set by setMax and the
        // listener's mapping, so changing one does not change the other.
        mStepLabels.add("35%");
        mStepLabels.add("50%");
        mStepLabels.add("70%");
        mStepLabels.add("85%");

        updateStepLayout();

        mfl_Humidity = findViewById(R.id.mfl_humidity);
        mfl_Humidity.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_Fan = findViewById(R.id.mfl_fan);
        mfl_Fan.setMaskColorRes(R.color.transparent_color_4C000000);

        // setMode shows these masks over the humidity or fan area; a tap on a shown mask gives a
        // toast saying the function is unavailable in the current mode.
        mfl_Humidity.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(v.getContext(), com.branoro.air.ui.R.string.function_not_be_used_under_current_mode);
            }
        });
        mfl_Fan.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(v.getContext(), com.branoro.air.ui.R.string.function_not_be_used_under_current_mode);
            }
        });

        mHumiditySeekBar = findViewById(R.id.progressBar);
        mHumiditySeekBar.setMax(10);
        mHumiditySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar runs 0..10 (setMax(10)) in 5% steps, so humidity spans 35..85%. For
                // example, progress 3 gives 3*5+35 = 50%. setHumidity writes the same value
                // itself, as setProgress calls this listener only on a change.
                int humidity = progress * 5 + 35;
                tvHumidity.setText(humidity + "%");
                if (scheduleSettingBean != null){
                    scheduleSettingBean.setHumidity(humidity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Dismisses first, then makes sure a bean exists so the listener never gets null; fields
        // never chosen keep whatever the bean starts with.
        tv_confirm.setOnClickListener(v -> {
            ScheduleSettingDehuDialog.this.dismiss();
            if (scheduleSettingBean == null){
                scheduleSettingBean = new ScheduleSettingDehuBean();
            }
            if (onConfirmClickListener != null){
                onConfirmClickListener.onConfirmClick(scheduleSettingBean);
            }
        });
    }

    /**
     * Rebuilds the caption row from mStepLabels, giving each label zero width and weight 1 so they
     * share the row evenly. The first label aligns to the start, the last to the end, and inner
     * labels lean toward the nearer end with a 12dp inset. With four labels labelCount/2 is 2, so
     * index 1 ("50%") is START with left padding and index 2 ("70%") is END with right padding.
     */
    private void updateStepLayout() {
        // Clearing first keeps repeated calls from stacking duplicate captions.
        mStepLayout.removeAllViews();
        if(mStepLabels == null || mStepLabels.isEmpty()){
            return;
        }

        int labelCount = mStepLabels.size();
        for (int i = 0; i < labelCount; i++){
            TextView textView = new TextView(this.getContext());

            textView.setText(mStepLabels.size() > i ? mStepLabels.get(i) : "");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10);
            textView.setTextColor(ResourseUtils.getColor(this.getContext(), R.color.color_999));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            if (i == 0){
                layoutParams.setMarginStart(0);
            } else if(i == labelCount - 1){
                layoutParams.setMarginEnd(0);
            }

            if (i == 0){
                textView.setGravity(Gravity.START);
            } else if(i == labelCount - 1){
                textView.setGravity(Gravity.END);
            } else{

                if (i < labelCount / 2){
                    textView.setGravity(Gravity.START);
                    textView.setPadding((int)UnitHelper.dp2px(textView.getContext(), 12),
                            textView.getPaddingTop(),
                            textView.getPaddingEnd(),
                            textView.getPaddingBottom());
                } else {
                    textView.setGravity(Gravity.END);
                    textView.setPadding(textView.getPaddingStart(),
                            textView.getPaddingTop(),
                            (int)UnitHelper.dp2px(textView.getContext(), 12),
                            textView.getPaddingBottom());
                }
            }


            mStepLayout.addView(textView, layoutParams);
        }
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Needs the views from init, so call it only after create. A null device returns at once and
     * leaves every button hidden. An empty schedule seeds the selection from the device's current
     * status; otherwise the mode, fan and humidity are parsed from the schedule string.
     */
    public void setDevice(Device device, String schedule){
        mDevice = device;
        if (null == mDevice){
            return;
        }

        // Capabilities come from getB5 and current readings from getStatus; when the type does not
        // match, the field stays as it was and the dependent block below is skipped if it is null.
        if (device.getB5() != null && device.getB5() instanceof DeHumiFunctions){
            mFunctions = (DeHumiFunctions)mDevice.getB5();
        }
        if (device != null && device.getStatus() != null && device.getStatus() instanceof DeHumidification){
            mDeviceStatus = (DeHumidification) mDevice.getStatus();
        }

        if(mModeList == null){
            mModeList = new ArrayList<>();
        }
        mModeList.clear();

        // Mode labels are added in a fixed order (dehumidify, continuous, smart, dry clothes,
        // silent), each only when its flag is set. For example, a device with only hasSet and
        // hasSilent puts dehumidify in slot 0 and silent in slot 1.
        if(mFunctions != null){
            if(mFunctions.hasSet){
                mModeList.add(this.getContext().getResources().getString(R.string.schedule_dh_dehumidify));
            }

            if(mFunctions.hasContinuous){
                mModeList.add(this.getContext().getResources().getString(R.string.schedule_dh_continuous));
            }

            if(mFunctions.AutoDehumi){
                mSmartLabel = DehumidifierHelper.getSmartModeLabel();
                mModeList.add(mSmartLabel);
            }

            if(mFunctions.DryClothes){
                mModeList.add(this.getContext().getResources().getString(R.string.schedule_dh_dry_clothes));
            }

            if(mFunctions.hasSilent){
                mModeList.add(this.getContext().getResources().getString(R.string.schedule_dh_silent));
            }
        }

        if(mFanList == null){
            mFanList = new ArrayList<>();
        }
        mFanList.clear();
        // MotorType picks the fan label set: 2 gives a single Auto button, 3 gives Low and High, 8
        // gives the four-level set and sets mIsDIDehumidifier, and any other value gives Low, Med
        // and High. Without functions the list stays empty.
        if(mFunctions != null){
            if(mFunctions.MotorType == 2){
                mFanList.add(this.getContext().getResources().getString(R.string.Auto));
            } else if(mFunctions.MotorType == 3){
                mFanList.add(this.getContext().getResources().getString(R.string.Low));
                mFanList.add(this.getContext().getResources().getString(R.string.High));
            } else if(mFunctions.MotorType == 8){
                mIsDIDehumidifier = true;
                mFanList.add(this.getContext().getResources().getString(R.string.dm_di_fan_mute));
                mFanList.add(this.getContext().getResources().getString(R.string.dm_di_fan_low));
                mFanList.add(this.getContext().getResources().getString(R.string.dm_di_fan_mid));
                mFanList.add(this.getContext().getResources().getString(R.string.dm_di_fan_high));
            } else {
                mFanList.add(this.getContext().getResources().getString(R.string.Low));
                mFanList.add(this.getContext().getResources().getString(R.string.Med));
                mFanList.add(this.getContext().getResources().getString(R.string.High));
            }
        }

        // With three or fewer labels, the first three slots are INVISIBLE so they still take space
        // and the last two are GONE, keeping a three-button row. With more labels all five slots
        // keep their space. The loops below then make the used slots VISIBLE.
        if(mModeList.size() <= 3){
            for (int i =0; i < mModeTextViewArray.length; i++){
                if(i < 3) {
                    mModeTextViewArray[i].setVisibility(View.INVISIBLE);
                    mModeTextViewArray[i].setEnabled(false);
                } else {
                    mModeTextViewArray[i].setVisibility(View.GONE);
                    mModeTextViewArray[i].setEnabled(false);
                }
            }
        } else {
            for (TextView textView:mModeTextViewArray){
                textView.setVisibility(View.INVISIBLE);
                textView.setEnabled(false);
            }
        }
        if(mFanList.size() <= 3){
            for (int i =0; i < mFanTextViewArray.length; i++){
                if(i < 3) {
                    mFanTextViewArray[i].setVisibility(View.INVISIBLE);
                    mFanTextViewArray[i].setEnabled(false);
                } else {
                    mFanTextViewArray[i].setVisibility(View.GONE);
                    mFanTextViewArray[i].setEnabled(false);
                }
            }
            // The fan mask is 110dp tall when only three fan slots are reserved and 160dp when all
            // five are.
            mfl_Fan.setMaskHeight((int)UnitHelper.dp2px(mContext, 110));
        } else {
            for (TextView textView:mFanTextViewArray){
                textView.setVisibility(View.INVISIBLE);
                textView.setEnabled(false);
            }
            mfl_Fan.setMaskHeight((int)UnitHelper.dp2px(mContext, 160));
        }

        // Each used slot gets its label and is enabled; onClick later reads this text back to work
        // out the choice.
        for(int i = 0 ; i < mModeList.size(); i++){
            if(i <= mModeTextViewArray.length) {
                mModeTextViewArray[i].setText(mModeList.get(i));
                mModeTextViewArray[i].setVisibility(View.VISIBLE);
                mModeTextViewArray[i].setEnabled(true);
            }
        }
        for(int i = 0 ; i < mFanList.size(); i++){
            if(i <= mFanTextViewArray.length) {
                mFanTextViewArray[i].setText(mFanList.get(i));
                mFanTextViewArray[i].setVisibility(View.VISIBLE);
                mFanTextViewArray[i].setEnabled(true);
            }
        }

        // setMode runs first because modes 4 and 10 force a fan speed, and mode 10 also forces
        // humidity. The setFan and setHumidity calls after it then apply the status or schedule
        // values on top. For example, a SILENT schedule first gets fan 40 and humidity 40 from
        // setMode(10), and then the parsed values.
        if(TextUtils.isEmpty(schedule)){
            if(mDeviceStatus != null){
                setMode(mDeviceStatus.setMode);
                setFan(mDeviceStatus.windSpeed);
                setHumidity(mDeviceStatus.humidity_set);
            }
        } else {
            // The parsed mode string is compared with the ScheduleEntity.A1Mode values and mapped
            // to the internal codes 1, 2, 3, 4 and 10. An unrecognised string skips setMode
            // altogether, but fan and humidity are still applied.
            String mode = ScheduleParseUtil.parseMode(schedule);
            if(ScheduleEntity.A1Mode.SET.getValue().equals(mode)){
                setMode(1);
            } else if(ScheduleEntity.A1Mode.CONTINUITY.getValue().equals(mode)){
                setMode(2);
            } else if(ScheduleEntity.A1Mode.SMART.getValue().equals(mode)){
                setMode(3);
            } else if(ScheduleEntity.A1Mode.DRY_CLOTHES.getValue().equals(mode)){
                setMode(4);
            } else if(ScheduleEntity.A1Mode.SILENT.getValue().equals(mode)){
                setMode(10);
            }
            setFan(ScheduleParseUtil.parseFanSpeed(schedule));
            setHumidity(ScheduleParseUtil.parseHumidity(schedule));
        }

    }

    /**
     * Clamps to 35..85 and then divides as integers, so values round down to the 5% grid. For
     * example, 62 gives (62-35)/5 = 5, which is progress 5 and shown as 60%; 20 is clamped to 35,
     * giving progress 0. The bean gets the rounded value, not the input.
     */
    private void setHumidity(int humidity) {
        if (mHumiditySeekBar == null){
            return;
        }

        if (humidity < 35){
            humidity = 35;
        }
        if (humidity > 85){
            humidity = 85;
        }
        int progress = (humidity - 35) / 5;

        mHumiditySeekBar.setProgress(progress);
        // The listener runs only on a change, so the bar's current value is written here too.
        tvHumidity.setText(progress * 5 + 35 + "%");
        if (scheduleSettingBean != null){
            scheduleSettingBean.setHumidity(progress * 5 + 35);
        }
    }

    /**
     * Resets every mode button to the normal look, removes both masks and restores the bar, then
     * applies per-mode limits. Codes 2 and 3 mask humidity; 4 masks humidity and fan and forces
     * fan code 80; 10 masks fan and forces fan 40 and humidity 40, which gives (40-35)/5 =
     * progress 1 and shows 40%. Finally it highlights the matching button and stores the mode
     * string.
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

        // The reset comes first so that moving from a limited mode to mode 1 unlocks both areas
        // again.
        mfl_Humidity.hideMask();
        mfl_Fan.hideMask();
        setSeekBarViewEnable(true);

        if(mode == 2 || mode == 3){
            mfl_Humidity.showMask();
            // setSeekBarViewEnable only swaps drawables; it does not call setEnabled on the bar.
            setSeekBarViewEnable(false);
        } else if(mode == 4){
            mfl_Humidity.showMask();
            setSeekBarViewEnable(false);
            mfl_Fan.showMask();
            setFan(80);
        } else if(mode == 10){
            mfl_Fan.showMask();
            setFan(40);
            setHumidity(40);
        }

        // Codes outside the accepted set, such as 0 from an unmatched label, clear the bean's mode
        // to null.
        if (isTargetMode(mode)) {
            TextView textView = getModeTextView(mode);
            // the mode may not be offered by this device
            if(textView != null){
                textView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
                textView.setTextColor(0xffffffff);
            }
            if (scheduleSettingBean != null){
                scheduleSettingBean.setMode(getModeValue(mode));
            }
        } else {
            if (scheduleSettingBean != null){
                scheduleSettingBean.setMode(null);
            }
        }
    }

    /**
     * Clears every fan highlight, then looks for the button whose label fits the code's band. The
     * code is written to the bean only when such a button exists. For example, setFan(80) on a
     * MotorType 2 device looks for High, finds none, and leaves nothing highlighted with the
     * bean's earlier wind speed in place.
     */
    private void setFan(int wind) {
        tv_fan_1.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_fan_2.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_fan_3.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_fan_4.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_fan_5.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_fan_1.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_fan_2.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_fan_3.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_fan_4.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_fan_5.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));

        TextView textView = getFanTextView(wind);
        if(textView != null) {
            textView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
            textView.setTextColor(0xffffffff);

            if (scheduleSettingBean != null) {
                scheduleSettingBean.setWindSpeed(wind);
            }
        }
    }

    /**
     * Swaps only the progress and thumb drawables to give an enabled or disabled look; the null
     * checks make it a no-op before the bar or context exists.
     */
    public void setSeekBarViewEnable(boolean enable){
        if(mHumiditySeekBar != null && mContext != null){
            if(enable){
                mHumiditySeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable));
                mHumiditySeekBar.setThumb(mContext.getDrawable(R.drawable.temperature_seekbar_thumb));
            } else {
                mHumiditySeekBar.setProgressDrawable(mContext.getDrawable(R.drawable.temperature_seekbar_progress_drawable_unenable));
                mHumiditySeekBar.setThumb(mContext.getDrawable(R.drawable.temperature_seekbar_thumb_unenable));
            }
        }
    }

    /**
     * Each button turns its current label text into a code rather than using its position, because
     * slot order changes with the device's functions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mode_1){
            setMode( convertToModeByLabel(tv_mode_1.getText().toString()));
        }else if (v.getId() == R.id.tv_mode_2){
            setMode( convertToModeByLabel(tv_mode_2.getText().toString()));
        }else if (v.getId() == R.id.tv_mode_3){
            setMode( convertToModeByLabel(tv_mode_3.getText().toString()));
        }else if(v.getId() == R.id.tv_mode_4){
            setMode( convertToModeByLabel(tv_mode_4.getText().toString()));
        }else if (v.getId() == R.id.tv_mode_5){
            setMode( convertToModeByLabel(tv_mode_5.getText().toString()));
        }else if (v.getId() == R.id.tv_fan_1){
            setFan( convertToWindSpeedByLabel(tv_fan_1.getText().toString()));
        }else if (v.getId() == R.id.tv_fan_2){
            setFan( convertToWindSpeedByLabel(tv_fan_2.getText().toString()));
        }else if (v.getId() == R.id.tv_fan_3){
            setFan( convertToWindSpeedByLabel(tv_fan_3.getText().toString()));
        }else if (v.getId() == R.id.tv_fan_4){
            setFan( convertToWindSpeedByLabel(tv_fan_4.getText().toString()));
        }else if (v.getId() == R.id.tv_fan_5){
            setFan( convertToWindSpeedByLabel(tv_fan_5.getText().toString()));
        }
    }
    /**
     * Turns a fan label into a speed code, using the four-level set when mIsDIDehumidifier is set
     * and the standard set otherwise. Empty or unmatched labels return 40. The codes line up with
     * the bands in getFanTextView: High gives 80, and getFanTextView(80) reaches the >= 80 branch
     * and finds High again. In the four-level set, the fallback 40 lands in the >= 1 band, which
     * is mute.
     */
    private int convertToWindSpeedByLabel(String label){
        if(TextUtils.isEmpty(label)){
            return 40;
        }
        if(mIsDIDehumidifier){
            if (this.getContext().getResources().getString(R.string.dm_di_fan_high).equals(label)){
                return 100;
            } else if (this.getContext().getResources().getString(R.string.dm_di_fan_mid).equals(label)){
                return 80;
            } else if (this.getContext().getResources().getString(R.string.dm_di_fan_low).equals(label)){
                return 60;
            } else if (this.getContext().getResources().getString(R.string.dm_di_fan_mute).equals(label)){
                return 1;
            }
        } else {
            if (this.getContext().getResources().getString(R.string.Auto).equals(label)){
                return 102;
            } else if (this.getContext().getResources().getString(R.string.High).equals(label)){
                return 80;
            } else if (this.getContext().getResources().getString(R.string.Med).equals(label)){
                return 60;
            } else if (this.getContext().getResources().getString(R.string.Low).equals(label)){
                return 40;
            }
        }

        return 40;
    }
    /**
     * Empty or unmatched labels return 0, which isTargetMode rejects, so setMode then clears the
     * bean's mode. The smart label is compared with mSmartLabel; if that is still null, equals
     * returns false and the chain moves on.
     */
    private int convertToModeByLabel(String label){
        if(TextUtils.isEmpty(label)){
            return 0;
        }
        if (this.getContext().getResources().getString(R.string.schedule_dh_dehumidify).equals(label)){
            return 1;
        } else if (this.getContext().getResources().getString(R.string.schedule_dh_continuous).equals(label)){
            return 2;
        } else if (label.equals(mSmartLabel)){
            return 3;
        } else if (this.getContext().getResources().getString(R.string.Eco).equals(label)){
            return 9;
        } else if (this.getContext().getResources().getString(R.string.schedule_dh_dry_clothes).equals(label)){
            return 4;
        } else if (this.getContext().getResources().getString(R.string.schedule_dh_silent).equals(label)) {
            return 10;
        }

        return 0;
    }

    /**
     * Turns an internal code into the schedule's mode string; any code without a case here returns
     * null.
     */
    private String getModeValue(int mode){
        switch (mode){
            case 1:
                return ScheduleEntity.A1Mode.SET.getValue();
            case 2:
                return ScheduleEntity.A1Mode.CONTINUITY.getValue();
            case 3:
                return ScheduleEntity.A1Mode.SMART.getValue();
            case 4:
                return ScheduleEntity.A1Mode.DRY_CLOTHES.getValue();
            case 10:
                return ScheduleEntity.A1Mode.SILENT.getValue();
        }

        return null;
    }

    /**
     * Finds the slot by its label, not by index, so the result is null when the device did not
     * offer that mode.
     */
    private TextView getModeTextView(int mode){
        if (mModeTextViewArray == null){
            return null;
        }

        switch (mode){
            case 1:
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.schedule_dh_dehumidify), mModeTextViewArray);
            case 2:
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.schedule_dh_continuous), mModeTextViewArray);
            case 3:
                return getTextViewByLabel(mSmartLabel, mModeTextViewArray);
            case 4:
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.schedule_dh_dry_clothes), mModeTextViewArray);
            case 9:
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Eco), mModeTextViewArray);
            case 10:
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.schedule_dh_silent), mModeTextViewArray);
        }

        return null;
    }

    /**
     * Turns a speed code into a band. In the standard set, >= 102 is Auto, >= 80 is High, >= 60 is
     * Med and anything lower is Low. In the four-level set, >= 100 is high, >= 80 is mid, >= 60 is
     * low, >= 1 is mute and 0 or less is low. A status value between steps snaps to the band
     * below; for example, 70 in the standard set picks Med.
     */
    private TextView getFanTextView(int wind){
        if(mIsDIDehumidifier){
            if(wind >= 100){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.dm_di_fan_high), mFanTextViewArray);
            } else if(wind >= 80){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.dm_di_fan_mid), mFanTextViewArray);
            } else if(wind >= 60){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.dm_di_fan_low), mFanTextViewArray);
            } else if(wind >= 1){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.dm_di_fan_mute), mFanTextViewArray);
            } else {
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.dm_di_fan_low), mFanTextViewArray);
            }
        } else {
            if(wind >= 102){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Auto), mFanTextViewArray);
            } else if(wind >= 80){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.High), mFanTextViewArray);
            } else if(wind >= 60){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Med), mFanTextViewArray);
            } else if(wind >= 40){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Low), mFanTextViewArray);
            } else if(wind >= 20){
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Low), mFanTextViewArray);
            } else {
                return getTextViewByLabel(this.getContext().getResources().getString(R.string.Low), mFanTextViewArray);
            }
        }
    }

    /**
     * A linear scan that returns the first slot whose text equals the label, or null when none
     * matches or either argument is null.
     */
    private TextView getTextViewByLabel(String label, TextView[] textViews){
        if(label == null || textViews == null){
            return null;
        }
        for (int i =0; i < textViews.length; i++){
            if(label.equals(textViews[i].getText())){
                return textViews[i];
            }
        }

        return null;
    }

    /**
     * Codes 1, 2, 3, 4, 9 and 10 count as selectable; any other value makes setMode clear the
     * stored mode.
     */
    private boolean isTargetMode(int mode){
        if (mode == 1||mode == 2||mode == 3||mode == 4||mode == 9||mode == 10){
            return true;
        }
        return false;
    }
}
