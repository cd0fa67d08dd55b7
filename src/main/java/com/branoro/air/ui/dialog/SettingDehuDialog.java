/*
 * Shows a bottom sheet dialog for editing one dehumidifier schedule entry: a mode, a fan speed and
 * a target humidity, all collected in one ScheduleSettingDehuBean. Builder.create inflates the
 * layout, sizes the window and calls init, which binds the views, hides every mode and fan button
 * and wires the seek bar and the confirm and cancel buttons. setDevice must come after that,
 * because it fills the buttons from the device's function flags and preselects values from either
 * the device status or a schedule content string. Mode and fan buttons are known only by their
 * visible text: a click turns a label back into a numeric code by string comparison, and selecting
 * a code finds its button by label again. setMode, setFan and the seek bar listener all write into
 * the shared bean, and confirm passes that same bean to the listener.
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
import com.branoro.api.command.dehumidificator.IDataBodyDeHumiStatus;
import com.branoro.basic.uikit.MaskFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingDehuDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "SettingDehuDialog";

    private Context mContext;
    private View mRootLayout;

    private TextView tv_confirm;
    private TextView tv_cancel;

    private TextView tv_mode_1;
    private TextView tv_mode_2;
    private TextView tv_mode_3;
    private TextView tv_mode_4;
    private TextView tv_mode_5;
    private TextView tv_mode_6;

    private TextView tv_fan_1;
    private TextView tv_fan_2;
    private TextView tv_fan_3;
    private TextView tv_fan_4;
    private TextView tv_fan_5;

    /**
     * Buttons in layout order; setDevice fills them from index 0 with mModeList, so which mode a
     * button stands for depends on which function flags are set, not on a fixed slot.
     */
    private TextView[] mModeTextViewArray = new TextView[6];
    /**
     * Fan buttons in layout order, filled from mFanList the same way; setDevice produces at most
     * four fan labels, so the fifth button is never given a label by it.
     */
    private TextView[] mFanTextViewArray = new TextView[5];

    private TextView tvHumidity;
    private LinearLayout mStepLayout;
    /**
     * Tick labels under the humidity seek bar; they only label the track and are never read back.
     * Their 35 and 85 ends match the clamp in setHumidity.
     */
    private List<String> mStepLabels = new ArrayList<>();
    private MaskFrameLayout mfl_Humidity, mfl_Fan;

    /**
     * Result object shared by setMode, setFan and the seek bar listener; init creates it when none
     * is set, and confirm hands this same instance to the listener.
     */
    private ScheduleSettingDehuBean scheduleSettingBean;

    private OnConfirmClickListener onConfirmClickListener;

    private SeekBar mHumiditySeekBar;

    private Device mDevice;
   /**
    * Feature flags read in setDevice; if getB5 returns anything other than a DeHumiFunctions, this
    * stays as it was and no mode or fan label is added.
    */
   private DeHumiFunctions mFunctions;
    /**
     * Used for preselection only when setDevice receives empty schedule content.
     */
    private DeHumidification mDeviceStatus;

    private boolean mIsDIDehumidifier = false;//是否是DI除湿机（MotorType 为 8）

    private List<String> mModeList = new ArrayList<>();
    private List<String> mFanList = new ArrayList<>();
    /**
     * Smart mode label as returned by DehumidifierHelper, kept because convertToModeByLabel and
     * getModeTextView must match this exact string rather than a resource string. It is null until
     * setDevice sees the AutoDehumi flag.
     */
    private String mSmartLabel;

    /**
     * Stores only the context; the view fields stay null until the private init runs, which in
     * this class happens in Builder.create.
     */
    public SettingDehuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * The listener is optional; confirm dismisses the dialog whether or not one is set.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Binds the views from the content Builder.create has already added and sets the starting
     * state. It also creates the bean when none exists, so later writes from the seek bar, setMode
     * and setFan always have a target.
     */
    private void init() {
        if (scheduleSettingBean == null) {
            scheduleSettingBean = new ScheduleSettingDehuBean();
        }

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_mode_1 = findViewById(R.id.tv_mode_1);
        tv_mode_2 = findViewById(R.id.tv_mode_2);
        tv_mode_3 = findViewById(R.id.tv_mode_3);
        tv_mode_4 = findViewById(R.id.tv_mode_4);
        tv_mode_5 = findViewById(R.id.tv_mode_5);
        tv_mode_6 = findViewById(R.id.tv_mode_6);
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
        tv_mode_6.setOnClickListener(this);
        tv_fan_1.setOnClickListener(this);
        tv_fan_2.setOnClickListener(this);
        tv_fan_3.setOnClickListener(this);
        tv_fan_4.setOnClickListener(this);
        tv_fan_5.setOnClickListener(this);

        this.mModeTextViewArray[0] = tv_mode_1;
        this.mModeTextViewArray[1] = tv_mode_2;
        this.mModeTextViewArray[2] = tv_mode_3;
        this.mModeTextViewArray[3] = tv_mode_4;
        this.mModeTextViewArray[4] = tv_mode_5;
        this.mModeTextViewArray[5] = tv_mode_6;

        this.mFanTextViewArray[0] = tv_fan_1;
        this.mFanTextViewArray[1] = tv_fan_2;
        this.mFanTextViewArray[2] = tv_fan_3;
        this.mFanTextViewArray[3] = tv_fan_4;
        this.mFanTextViewArray[4] = tv_fan_5;

        //先隐藏并禁用所有模式和风速按钮
        for (TextView modeTextView : mModeTextViewArray) {
            // Hidden and disabled up front so a button the device does not support cannot be
            // clicked; setDevice re-enables only the buttons it gives a label.
            modeTextView.setVisibility(View.GONE);
            modeTextView.setEnabled(false);
        }
        for (TextView fanTextView : mFanTextViewArray) {
            fanTextView.setVisibility(View.GONE);
            fanTextView.setEnabled(false);
        }

        tvHumidity = findViewById(R.id.tv_humidity);
        mStepLayout = findViewById(R.id.linearLayout);

        // Four fixed tick labels spread across the track by updateStepLayout; they do not follow
        // the seek bar's 5 percent steps one for one.
        mStepLabels.add("35%");
        mStepLabels.add("50%");
        mStepLabels.add("70%");
        mStepLabels.add("85%");

        updateStepLayout();

        mfl_Humidity = findViewById(R.id.mfl_humidity);
        // Both masks use the same translucent colour; only the fan mask gets a click handler.
        mfl_Humidity.setMaskColorRes(R.color.transparent_color_4C000000);
        mfl_Fan = findViewById(R.id.mfl_fan);
        mfl_Fan.setMaskColorRes(R.color.transparent_color_4C000000);
        // Tapping the masked fan area shows a toast saying the function is unavailable in the
        // current mode.
        mfl_Fan.setMaskOnClickListener(v -> {
            ToastUtil.show(v.getContext(), R.string.function_not_be_used_under_current_mode);
        });

        mHumiditySeekBar = findViewById(R.id.progressBar);
        // Ten steps of 5 percent cover 35 to 85: progress 0 is 35%, 3 is 50%, 10 is 85%.
        mHumiditySeekBar.setMax(10);
        mHumiditySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls made by setHumidity alike, and is
                // the only place that writes humidity into the bean.
                int humidnity = 35 + progress * 5;
                tvHumidity.setText(humidnity + "%");
                if (scheduleSettingBean != null) {
                    scheduleSettingBean.setHumidity(humidnity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 监听确认按钮点击
        tv_confirm.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs; the null check means the listener
            // never receives null, and normally it gets the instance that setMode, setFan and the
            // seek bar filled in.
            dismiss();
            if (scheduleSettingBean == null) {
                scheduleSettingBean = new ScheduleSettingDehuBean();
            }

            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick(scheduleSettingBean);
            }
        });

        // 监听取消按钮点击
        tv_cancel.setOnClickListener(v -> {
            // Closes without calling the listener, so edits made in the dialog are not reported.
            dismiss();
        });
    }

    /**
     * Rebuilds the tick label row from mStepLabels. Each label gets an equal weighted share of the
     * width; the first is aligned to the start, the last to the end, and inner labels lean toward
     * the nearer end with a 12dp inset. With the four labels set in init, count / 2 is 2, so 50%
     * (index 1) is start-aligned with start padding and 70% (index 2) is end-aligned with end
     * padding.
     */
    private void updateStepLayout() {
        // Cleared first so a repeated call replaces the row instead of appending a second one.
        mStepLayout.removeAllViews();
        if (mStepLabels == null || mStepLabels.isEmpty()) {
            return;
        }
        int count = mStepLabels.size();
        for (int i = 0; i < count; i++) {
            // 标签
            TextView stepTextView = new TextView(getContext());
            stepTextView.setText(mStepLabels.size() > i ? mStepLabels.get(i) : "");
            stepTextView.setGravity(Gravity.CENTER);
            stepTextView.setTextSize(10);
            stepTextView.setTextColor(ResourseUtils.getColor(getContext(), R.color.color_999));
            // 布局参数
            LinearLayout.LayoutParams stepLabelLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i == 0) {
                stepLabelLayoutParams.setMarginStart(0);
            } else if (i == count - 1) {
                stepLabelLayoutParams.setMarginEnd(0);
            }
            mStepLayout.addView(stepTextView, stepLabelLayoutParams);
            // 左对齐
            if (i == 0) {
                stepTextView.setGravity(Gravity.START);
                // 右对齐
            } else if (i == count - 1) {
                stepTextView.setGravity(Gravity.END);
            } else if (i < count / 2) {
                stepTextView.setGravity(Gravity.START);
                stepTextView.setPadding(
                        (int) UnitHelper.dp2px(stepTextView.getContext(), 12),
                        stepTextView.getPaddingTop(),
                        stepTextView.getPaddingEnd(),
                        stepTextView.getPaddingBottom()
                );
            } else {
                stepTextView.setGravity(Gravity.END);
                stepTextView.setPadding(
                        stepTextView.getPaddingStart(),
                        stepTextView.getPaddingTop(),
                        (int) UnitHelper.dp2px(stepTextView.getContext(), 12),
                        stepTextView.getPaddingBottom()
                );
            }
        }
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    /**
     * Adds nothing to Dialog.show; content and values must already be set through Builder.create
     * and setDevice.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Rebuilds the mode and fan buttons for the given device, then preselects values. Where a mode
     * is applied it always comes before fan and humidity, so a fan or humidity value that setMode
     * forces is then overwritten by the explicit one: a status in silent mode with wind speed 60
     * first selects fan 40, then setFan(60) moves the selection to Med on a non-DI unit.
     */
    public void setDevice(Device device, String scheduleContent_h9) {
        mDevice = device;
        // A null device leaves the buttons and the current selection as they were.
        if (device == null) {
            return;
        }
        // mFunctions and mDeviceStatus are replaced only on a type match, so a later device whose
        // objects do not match keeps the previous values.
        if (device != null && device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
            mFunctions = (DeHumiFunctions) device.getB5();
        }
        if (device != null && device.getStatus() != null && device.getStatus() instanceof DeHumidification) {
            mDeviceStatus = (DeHumidification) device.getStatus();
        }

       //更新控制UI
        if (mModeList == null) {
            mModeList = new ArrayList<>();
        }
        //更新顶部控制UI

        mModeList.clear();

       // Mode labels are added in a fixed order, one per set flag, so there are at most five and
       // they fill the first buttons in that order: a unit with only hasSet and hasSilent shows
       // the dehumidify label on button 1 and silent on button 2.
       if (mFunctions != null) {
          if (mFunctions.hasSet) {
           String modeSet = getContext().getResources().getString(R.string.schedule_dh_dehumidify);
               mModeList.add(modeSet);
           }
          if (mFunctions.hasContinuous) {
              String modeSetContinuous = getContext().getResources().getString(R.string.schedule_dh_continuous);
              mModeList.add(modeSetContinuous);
           }
           if (mFunctions.AutoDehumi) {
              // Stored so the same string can be matched later on click and on preselection.
              mSmartLabel = DehumidifierHelper.getSmartModeLabel();
              mModeList.add(mSmartLabel);
           }
           if (mFunctions.DryClothes) {
              String modeSetDryClothes = getContext().getResources().getString(R.string.schedule_dh_dry_clothes);
              mModeList.add(modeSetDryClothes);
          }
          if (mFunctions.hasSilent) {
              String modeSetSilent = getContext().getResources().getString(R.string.schedule_dh_silent);
              mModeList.add(modeSetSilent);
          }
      }

        if (mFanList == null) {
           mFanList = new ArrayList<>();
        }
        mFanList.clear();
        if (mFunctions != null) {
           // MotorType picks the fan labels: 2 gives Auto only, 3 gives Low and High, 8 gives the
           // four DI levels and sets the DI flag, and any other value gives Low, Med and High. The
           // DI flag switches getFanTextView and convertToWindSpeedByLabel to their DI tables.
           if (mFunctions.MotorType == 2) {
                String fanAuto = getContext().getResources().getString(R.string.Auto);
                mFanList.add(fanAuto);
            } else if (mFunctions.MotorType == 3) {
                String fanLow = getContext().getResources().getString(R.string.Low);
                mFanList.add(fanLow);
                String fanHigh = getContext().getResources().getString(R.string.High);
                mFanList.add(fanHigh);
            } else if (mFunctions.MotorType == 8) {
               mIsDIDehumidifier = true;

                String fanMode = getContext().getResources().getString(R.string.dm_di_fan_mute);
                mFanList.add(fanMode);
                 fanMode = getContext().getResources().getString(R.string.dm_di_fan_low);
                mFanList.add(fanMode);
                 fanMode = getContext().getResources().getString(R.string.dm_di_fan_mid);
                 mFanList.add(fanMode);
                fanMode = getContext().getResources().getString(R.string.dm_di_fan_high);
                mFanList.add(fanMode);
            } else {
                String fanLow = getContext().getResources().getString(R.string.Low);
                mFanList.add(fanLow);
                String fanMed = getContext().getResources().getString(R.string.Med);
                mFanList.add(fanMed);
                String fanHigh = getContext().getResources().getString(R.string.High);
                mFanList.add(fanHigh);
            }
       }

       // All mode buttons are reset before filling. With three labels or fewer, the first row of
       // three is set INVISIBLE so it keeps its space and the second row is GONE; with more, both
       // rows are INVISIBLE so empty slots keep the grid shape.
       if (mModeList.size() <= 3) {
            for (int i = 0; i < mModeTextViewArray.length; i++) {
                // 第一行3个
                if (i < 3) {
                    mModeTextViewArray[i].setVisibility(View.INVISIBLE);
                    mModeTextViewArray[i].setEnabled(false);
                } else {
                    mModeTextViewArray[i].setVisibility(View.GONE);
                    mModeTextViewArray[i].setEnabled(false);
                }
            }
        } else {
            for (TextView mModeTextView : mModeTextViewArray) {
                mModeTextView.setVisibility(View.INVISIBLE);
               mModeTextView.setEnabled(false);
            }
        }

       // Fan buttons follow the same rule, and the fan mask height is set to match one row (110dp)
       // or two rows (160dp).
       if (mFanList.size() <= 3) {
           for (int i = 0; i < mFanTextViewArray.length; i++) {
               // 第一行3个
              if (i < 3) {
                   mFanTextViewArray[i].setVisibility(View.INVISIBLE);
                   mFanTextViewArray[i].setEnabled(false);
              // 第二行只有2个
               } else {
                   mFanTextViewArray[i].setVisibility(View.GONE);
                  mFanTextViewArray[i].setEnabled(false);
              }
           }
           // 矫正风速控制区域的总高度
          mfl_Fan.setMaskHeight((int) UnitHelper.dp2px(mContext, 110));
       } else {
          for (TextView mFanTextView : mFanTextViewArray) {
              mFanTextView.setVisibility(View.INVISIBLE);
             mFanTextView.setEnabled(false);
          }
          mfl_Fan.setMaskHeight((int) UnitHelper.dp2px(mContext, 160));
     }

        // Each label goes to the button at the same index, which becomes visible and clickable;
        // the lists built above hold at most five mode and four fan labels, so every index stays
        // inside the six- and five-button arrays.
        for (int i = 0; i < mModeList.size(); i++) {
            if (i <= mModeTextViewArray.length) {
                mModeTextViewArray[i].setText(mModeList.get(i));
                mModeTextViewArray[i].setVisibility(View.VISIBLE);
               mModeTextViewArray[i].setEnabled(true);
            }
       }

        for (int i = 0; i < mFanList.size(); i++) {
            if (i <= mFanTextViewArray.length) {
                mFanTextViewArray[i].setText(mFanList.get(i));
                mFanTextViewArray[i].setVisibility(View.VISIBLE);
                mFanTextViewArray[i].setEnabled(true);
            }
       }

       // Empty or null schedule content means the unit's live status supplies the defaults; with
       // no status nothing is preselected and the bean keeps whatever it held.
       if (TextUtils.isEmpty(scheduleContent_h9)) {
            //初始化默认数据
          if (mDeviceStatus != null) {
               // Status fields are passed through unchanged: setMode gets the status mode code,
               // setFan the raw wind speed, which it bands into a label, and setHumidity the set
               // humidity, which it clamps to 35..85.
               setMode(mDeviceStatus.setMode);
                setFan(mDeviceStatus.windSpeed);
                setHumidity(mDeviceStatus.humidity_set);
          }
       } else {
         // parseMode yields a string, so each comparison below is against the decimal text of a
         // code.
         String parseMode = ScheduleParseUtil.parseMode(scheduleContent_h9);
           // Only parsed modes 1, 2, 3, 4, 6, 7 and 10 call setMode(). Any other value leaves the mode
           // highlight and the bean's mode untouched. Fan speed and humidity are applied either
           // way.
           if (String.valueOf(1).equals(parseMode)) {
               setMode(1);
            } else if (String.valueOf(2).equals(parseMode)) {
                setMode(2);
          } else if (String.valueOf(3).equals(parseMode)) {
               setMode(3);
          } else if (String.valueOf(4).equals(parseMode)) {
                setMode(4);
         } else if (String.valueOf(6).equals(parseMode)) {
                setMode(6);
          } else if (String.valueOf(7).equals(parseMode)) {
                setMode(7);
          } else if (String.valueOf(10).equals(parseMode)) {
                setMode(10);
           }
            setFan(ScheduleParseUtil.parseFanSpeed(scheduleContent_h9));
           setHumidity(ScheduleParseUtil.parseHumidity(scheduleContent_h9));
      }
   }

    /**
     * Clamps the value to 35..85, shows it, and moves the seek bar to the step at or below it. For
     * 52, progress is (52 - 35) / 5 = 3 by integer division; if that changes the progress, the
     * listener then rewrites the text as 50% and stores 50 in the bean. Returns early when init
     * has not yet bound the seek bar.
     */
    private void setHumidity(int value) {
        if (mHumiditySeekBar == null) {
            return;
        }
        if (value < 35) {
            value = 35;
        }
        if (value > 85) {
            value = 85;
        }
        int progress = (value - 35) / 5;
        if (tvHumidity != null) {
            tvHumidity.setText(value + "%");
        }
        mHumiditySeekBar.setProgress(progress);
    }

    /**
     * 设置模式
     */
    private void setMode(int mode) {
        // Clears every mode highlight and lifts both masks, so each call starts unmasked. It then
        // masks what the mode does not use, and highlights the mode's button. Continuous and smart
        // mask humidity; dry clothes, pure and mould proof mask humidity and fan and force fan 80;
        // silent masks fan and forces fan 40 and humidity 40. Only codes accepted by isTargetMode
        // are written to the bean; any other code sets the bean's mode to null, although the masks
        // and forced values above still apply.
        tv_mode_1.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_2.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_3.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_4.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_5.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_6.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_nor);
        tv_mode_1.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_2.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_3.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_4.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_5.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));
        tv_mode_6.setTextColor(mContext.getResources().getColor(R.color.grey_color_666666));

       mfl_Humidity.hideMask();
        mfl_Fan.hideMask();
        // Only swaps the seek bar's track and thumb drawables; it does not change the seek bar's
        // enabled state.
        setSeekBarViewEnable(true);
        // 根据模式限制风速和湿度展示，让用户知道在当前模式下，该选项无需再配置
       if (mode == IDataBodyDeHumiStatus.MODE_A1_CONT || mode == IDataBodyDeHumiStatus.MODE_A1_SMART) {
           // 持续除湿、智能除湿模式，关闭湿度控制入口--用户无需选择湿度
            mfl_Humidity.showMask();
            setSeekBarViewEnable(false);
       } else if (mode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES || mode == IDataBodyDeHumiStatus.MODE_A1_PURE || mode == IDataBodyDeHumiStatus.MODE_A1_MOULD_PROOF) {
            // 干衣模式，关闭湿度控制入口--用户无需选择湿度
            mfl_Humidity.showMask();
            setSeekBarViewEnable(false);
            // 干衣模式，关闭风速设置入口--用户无需选择风速
            mfl_Fan.showMask();
          // The forced value goes through setFan's bands: 80 selects High on other units and the
          // mid level on a DI unit, and it reaches the bean only if that button exists.
          setFan(80);
       } else if (mode == IDataBodyDeHumiStatus.MODE_A1_SILENT) {
           // 静音模式，关闭风速设置入口
          mfl_Fan.showMask();
           // 40 selects Low on other units and mute on a DI unit; humidity 40 is seek bar step 1.
           setFan(40);
           setHumidity(40);
       }

        // 更新模式UI
        if (isTargetMode(mode)) {
           // setDevice never adds an Eco label, so for that mode no button is highlighted while
           // the bean still records it; the same holds for any mode whose label the device did not
           // list.
           TextView textView = getModeTextView(mode);
           if (textView != null) {
               textView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
               textView.setTextColor(Color.WHITE);
           }
            // 修改数据
            if (scheduleSettingBean != null) {
                scheduleSettingBean.setMode(String.valueOf(mode));
            }
        } else if (scheduleSettingBean != null) {
           scheduleSettingBean.setMode(null);
        }
    }

    /**
     * 设置风速
     *
     * @param fan
     */
    private void setFan(int fan) {
        // Clears every fan highlight, then selects the button whose label matches the speed band.
        // The bean receives the raw value, not the band: on a non-DI unit setFan(75) highlights
        // Med and stores 75. The bean changes only when a matching button exists; with MotorType
        // 2, whose only label is Auto, setFan(80) maps to High, finds no button, and leaves
        // nothing highlighted and the bean unchanged.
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

        TextView textView = getFanTextView(fan);
        if (textView != null) {
            textView.setBackgroundResource(R.drawable.dialog_schedule_setting_mode_bg_sel);
            textView.setTextColor(Color.WHITE);
            // 修改数据
            if (scheduleSettingBean != null) {
                scheduleSettingBean.setWindSpeed(fan);
            }
        }
    }

    /**
     * Swaps the seek bar between the normal and greyed track and thumb drawables; does nothing
     * before init has bound the seek bar.
     */
    public void setSeekBarViewEnable(boolean enable) {
       if (mHumiditySeekBar != null && mContext != null) {
            if (enable) {
                mHumiditySeekBar.setProgressDrawable(mContext.getResources()
                        .getDrawable(R.drawable.temperature_seekbar_progress_drawable));
               mHumiditySeekBar.setThumb(mContext.getDrawable(R.drawable.temperature_seekbar_thumb));
          } else {
              mHumiditySeekBar.setProgressDrawable(mContext.getDrawable(R.drawable.temperature_seekbar_progress_drawable_unenable));
              mHumiditySeekBar.setThumb(mContext.getDrawable(R.drawable.temperature_seekbar_thumb_unenable));
         }
        }
    }

    /**
     * Creates the dialog with its layout and window settings; create is the path in this class
     * that runs init.
     */
    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;

        }

        /**
         * Order matters: the layout is added as content before init because init finds every view
         * through the dialog, and the window attributes are set before returning so the dialog
         * opens full width at the bottom.
         */
        public SettingDehuDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SettingDehuDialog dialog = new SettingDehuDialog(
                    mContext,R.style.ConfigNetDialogStyle);
            // Inflated without a parent; the layout params given to addContentView set its size
            // instead.
            View rootLayout = inflater.inflate(R.layout.dialog_a1_setting, null);
            dialog.addContentView(rootLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // 去掉窗口默认的内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            // MATCH_PARENT width together with the zero decor padding above lets the sheet span
            // the full screen width.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            dialog.setRootLayout(rootLayout);
            dialog.init();
            return dialog;
        }
    }

    /**
     * Maps a mode code to the button showing that mode's label by recomputing the label and
     * searching the mode buttons. Returns null for codes without a case and for labels the device
     * did not list.
     */
    private TextView getModeTextView(int mode) {
        if (mModeTextViewArray == null) {
            return null;
        }
        switch (mode) {
            case IDataBodyDeHumiStatus.MODE_A1_SET:
               String modeSet = getContext().getResources().getString(R.string.schedule_dh_dehumidify);
                return getTextViewByLabel(modeSet, mModeTextViewArray);
           case IDataBodyDeHumiStatus.MODE_A1_CONT:
               String modeSetContinuous = getContext().getResources().getString(R.string.schedule_dh_continuous);
              return getTextViewByLabel(modeSetContinuous, mModeTextViewArray);
          case IDataBodyDeHumiStatus.MODE_A1_ECO:
              String modeSetEco = getContext().getResources().getString(R.string.Eco);
              return getTextViewByLabel(modeSetEco, mModeTextViewArray);
         case IDataBodyDeHumiStatus.MODE_A1_SMART:
               // Before setDevice has seen the AutoDehumi flag, mSmartLabel is null and this
               // lookup returns null.
               return getTextViewByLabel(mSmartLabel, mModeTextViewArray);
           case IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES:
               String modeSetDryClothes = getContext().getResources().getString(R.string.schedule_dh_dry_clothes);
               return getTextViewByLabel(modeSetDryClothes, mModeTextViewArray);
           case IDataBodyDeHumiStatus.MODE_A1_SILENT:
               String modeSetSilent = getContext().getResources().getString(R.string.schedule_dh_silent);
               return getTextViewByLabel(modeSetSilent, mModeTextViewArray);
           default:
               break;
      }

       return null;
   }

   /**
    * Maps a wind speed to a fan button by testing bands from high to low, then looking up the
    * label. On a DI unit, 100 and up is high, 80 to 99 mid, 60 to 79 low and 1 to 59 mute.
    * Otherwise 102 and up is Auto, 80 to 101 High, 60 to 79 Med and everything below 60 Low. The
    * values convertToWindSpeedByLabel returns each land back on their own label.
    */
   private TextView getFanTextView(int fanSpeed) {
       if (mIsDIDehumidifier) {
            if (fanSpeed>= 100) {
               // 高风
               return getTextViewByLabel(getContext().getResources().getString(R.string.dm_di_fan_high), mFanTextViewArray);
           } else if (fanSpeed >= 80) {
                // 中风
                return getTextViewByLabel(getContext().getResources().getString(R.string.dm_di_fan_mid), mFanTextViewArray);
          } else if (fanSpeed >= 60) {
                // 低风
                return getTextViewByLabel(getContext().getResources().getString(R.string.dm_di_fan_low), mFanTextViewArray);
          } else if (fanSpeed >= 1) {
                // 静音
               return getTextViewByLabel(getContext().getResources().getString(R.string.dm_di_fan_mute), mFanTextViewArray);
         } else {
               // Zero or negative speed on a DI unit picks the low label rather than mute.
               return getTextViewByLabel(getContext().getResources().getString(R.string.dm_di_fan_low), mFanTextViewArray);
         }

      } else {
            // Speeds 80 to 101 all count as High; only 102 and up selects Auto.
            if (fanSpeed >= 102) {
                // 自动
                return getTextViewByLabel(getContext().getResources().getString(R.string.Auto), mFanTextViewArray);
            } else if (fanSpeed >= 80) {
                // 高风
                return getTextViewByLabel(getContext().getResources().getString(R.string.High), mFanTextViewArray);
            } else if (fanSpeed >= 60) {
                // 中风
               return getTextViewByLabel(getContext().getResources().getString(R.string.Med), mFanTextViewArray);
          } else if (fanSpeed >= 40) {
                // 低风
               return getTextViewByLabel(getContext().getResources().getString(R.string.Low), mFanTextViewArray);
         } else if (fanSpeed >= 20) {
               // The three bands below 60 all resolve to the Low label.
               return getTextViewByLabel(getContext().getResources().getString(R.string.Low), mFanTextViewArray);
         } else {
                return getTextViewByLabel(getContext().getResources().getString(R.string.Low), mFanTextViewArray);
            }
       }
   }


    /**
     * Each button is handled by its current text, not a fixed code, because setDevice assigns
     * labels to buttons by position; the label is turned into a code and applied through the same
     * setMode or setFan used for preselection.
     */
    @Override
    public void onClick(View v) {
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
        } else if (id == R.id.tv_mode_6) {
               setMode(convertToModeByLabel(tv_mode_6.getText().toString()));
        } else if (id == R.id.tv_fan_1) {
               setFan(convertToWindSpeedByLabel(tv_fan_1.getText().toString()));
        } else if (id == R.id.tv_fan_2) {
               setFan(convertToWindSpeedByLabel(tv_fan_2.getText().toString()));
        } else if (id == R.id.tv_fan_3) {
               setFan(convertToWindSpeedByLabel(tv_fan_3.getText().toString()));
        } else if (id == R.id.tv_fan_4) {
               setFan(convertToWindSpeedByLabel(tv_fan_4.getText().toString()));
        } else if (id == R.id.tv_fan_5) {
               setFan(convertToWindSpeedByLabel(tv_fan_5.getText().toString()));
        }
    }

   /**
    * Receives the bean when confirm is pressed, after the dialog has been dismissed.
    */
   public interface OnConfirmClickListener {

        void onConfirmClick(ScheduleSettingDehuBean scheduleSettingBean);
    }

   /**
    * Decides whether setMode writes the mode code into the bean or sets the bean's mode to null.
    */
   private boolean isTargetMode(int mode) {
        return mode == IDataBodyDeHumiStatus.MODE_A1_SET
              || mode == IDataBodyDeHumiStatus.MODE_A1_CONT
              || mode == IDataBodyDeHumiStatus.MODE_A1_SMART
               || mode == IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES
              || mode == IDataBodyDeHumiStatus.MODE_A1_ECO
              || mode == IDataBodyDeHumiStatus.MODE_A1_SILENT;
   }


   /**
    * Reverses the labels built in setDevice: compares the text with each mode's label and returns
    * its code, or 0 for empty or unmatched text. The smart label is compared against the stored
    * mSmartLabel, and the Eco string is checked although setDevice never puts it on a button.
    */
   private int convertToModeByLabel(String label) {
       if (TextUtils.isEmpty(label)) {
            return 0;
       }
       if (getContext().getResources().getString(R.string.schedule_dh_dehumidify).equals(label)) {
           // 设定除湿
          return IDataBodyDeHumiStatus.MODE_A1_SET;
     } else if (getContext().getResources().getString(R.string.schedule_dh_continuous).equals(label)) {
           // 持续除湿
          return IDataBodyDeHumiStatus.MODE_A1_CONT;
     } else if (label.equals(mSmartLabel)) {
           // 智能除湿
           return IDataBodyDeHumiStatus.MODE_A1_SMART;
     } else if (getContext().getResources().getString(R.string.Eco).equals(label)) {
           // 节能模式
           return IDataBodyDeHumiStatus.MODE_A1_ECO;
     } else if (getContext().getResources().getString(R.string.schedule_dh_dry_clothes).equals(label)) {
           // 干衣模式
           return IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES;
     } else if (getContext().getResources().getString(R.string.schedule_dh_silent).equals(label)) {
           // 静音模式
           return IDataBodyDeHumiStatus.MODE_A1_SILENT;
     }
       return 0;
   }

   /**
    * Turns a fan label into the speed value that setFan stores in the bean; empty or unmatched
    * text yields 40. The DI flag picks which label set is compared, so on a DI unit a non-DI label
    * falls through to 40.
    */
   private int convertToWindSpeedByLabel(String label) {
      if (TextUtils.isEmpty(label)) {
            return 40;
      }
      if (mIsDIDehumidifier) {
            if (getContext().getResources().getString(R.string.dm_di_fan_high).equals(label)) {
               // 高风
                return 100;
          } else if (getContext().getResources().getString(R.string.dm_di_fan_mid).equals(label)) {
                // 中风
                return 80;
          } else if (getContext().getResources().getString(R.string.dm_di_fan_low).equals(label)) {
                // 低风
                return 60;
         } else if (getContext().getResources().getString(R.string.dm_di_fan_mute).equals(label)) {
                // 静音
                return 1 ;
          } else {
                // On a DI unit getFanTextView reads 40 back as mute, since it lies in the 1 to 59
                // band.
                return 40;
            }
      } else {
            if (getContext().getResources().getString(R.string.Auto).equals(label)) {
               // 自动风
                return 102;
          } else if (getContext().getResources().getString(R.string.High).equals(label)) {
                // 高风
                return 80;
          } else if (getContext().getResources().getString(R.string.Med).equals(label)) {
                // 中风
                return 60;
         } else if (getContext().getResources().getString(R.string.Low).equals(label)) {
                // 低风
                return 40;
          } else {
                // Here 40 is the Low value itself, so an unmatched label ends up on Low.
                return 40;
            }
       }
   }

   /**
    * Maps a mode code to its schedule entity value string; Eco and any code without a case return
    * null.
    */
   private String getModeValue(int mode) {
        String value = null;
       switch (mode) {
          case IDataBodyDeHumiStatus.MODE_A1_SET:
               value = ScheduleEntity.A1Mode.SET.getValue();
              break;
           case IDataBodyDeHumiStatus.MODE_A1_CONT:
                value = ScheduleEntity.A1Mode.CONTINUITY.getValue();
              break;
           case IDataBodyDeHumiStatus.MODE_A1_SMART:
               value = ScheduleEntity.A1Mode.SMART.getValue();
               break;
          case IDataBodyDeHumiStatus.MODE_A1_DRY_CLOTHES:
                value = ScheduleEntity.A1Mode.DRY_CLOTHES.getValue();
              break;
          case IDataBodyDeHumiStatus.MODE_A1_SILENT:
                value = ScheduleEntity.A1Mode.SILENT.getValue();
              break;
          default:
              break;
       }
        return value;
    }


  /**
   * Returns the first button whose text equals the label, or null when the label or array is null
   * or no button matches.
   */
  private TextView getTextViewByLabel(String label, TextView[] textViews) {
       if (label == null || textViews == null) {
           return null;
     }

       for (int i = 0; i < textViews.length; i++) {
          TextView textView = textViews[i];
           if (label.equals(textView.getText())) {
               return textView;
         }
      }

       return null;
    }


}
