/*
 * Shows a temperature value with a mode icon and a pair of add/reduce buttons that are visible
 * only while the view is expanded; tapping the value toggles expansion. Callers load the value,
 * unit, half-degree support and limits through setupData. Every display update goes through
 * setupTempValue, which clamps to the limits, greys the button at a limit, formats the text and
 * may notify listeners. Button clicks step mCurrentTemp by mStep and report through the listener
 * fields, each of which may be null. A special heat mode pins the value to a fixed number and
 * sends add clicks to its own listener until the mode is cleared.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

/**
 * 北美-AC 混动空调温度伸缩控件 </br>
 * 可收缩，在收缩的状态下只显示温度值，展开状态下，除了温度值之外，会显示"+ -"按钮以供点击</br>
 * 可支持摄氏、华氏、半度
 */
public class NATCTemperatureView extends LinearLayout {

    private static final String TAG = NATCTemperatureView.class.getSimpleName();
    public static final int MODE_INDEX_AUTO = 0;
    /**
     * 热模式红色背景
     */
    public static final int MODE_INDEX_HEAT = 1;
    /**
     * 冷模式蓝色背景
     */
    public static final int MODE_INDEX_COOL = 2;

    /**
     * Drawable used in auto mode; setGradientTopToBottom swaps it and re-applies the current mode.
     */
    private int mAutoBg = R.drawable.natc_shape_left_blue_right_red_bg;
    /**
     * The heat and cool shapes share radius 16 and a stroke width of 1, and differ only in stroke
     * colour; both are built from the application context when the view is created.
     */
    private ViewShapeUtil.Builder mHeatBgShape = new ViewShapeUtil.Builder(
        ContextUtil.getApplicationContext()).setRadius(16)
        .setStrokeColor(ResourseUtils.getColor(
            ContextUtil.getApplicationContext(),
            R.color.red_color_FFFF484F), 1);

    private ViewShapeUtil.Builder mCoolBgShape = new ViewShapeUtil.Builder(
        ContextUtil.getApplicationContext()).setRadius(16)
        .setStrokeColor(ResourseUtils.getColor(
            ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF),
            1);

    /**
     * Tint applied with SRC_IN to whichever button sits at a limit, and cleared on the next
     * setupTempValue.
     */
    private int mDisableColor = ResourseUtils.getColor(
        ContextUtil.getApplicationContext(), R.color.grey_color_9E9E9E);

    private ImageView mAddBtn;
    private ImageView mReduceBtn;
    private TextView mTempText;
    private ImageView mModeIcon;
    private View mAddReduceLayout;

    private float mCurrentTemp;
    private int mMinTemp;
    private int mMaxTemp;
    /**
     * Only setupData changes this: it is 0.5 for Celsius with half-degree support and 1 in every
     * other case.
     */
    private float mStep = 1f;
    private int mModeIndex;
    /**
     * True while the add/reduce buttons are visible; while true, non-forced setupData calls are
     * ignored.
     */
    private boolean mIsExpand;
    private boolean mIsSupportHalfPoint = false;
    private boolean mIsCelsiusUnit = true;
    /**
     * When false, setEnableExpand ignores every call, so expansion stays frozen in whatever state
     * it was last in.
     */
    private boolean isCanExpand = true;
    /**
     * While true, setupTempValue skips clamping, reduce clicks are refused, and add clicks jump to
     * mMinTemp.
     */
    private boolean mIsSpecial8HeatMode;

    public boolean isCanExpand() {
        return isCanExpand;
    }

    public void setCanExpand(boolean canExpand) {
        isCanExpand = canExpand;
    }

    public NATCTemperatureView(Context context) {
        this(context, null);
    }

    public NATCTemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NATCTemperatureView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The mode is set again inside inflation, once the child views exist to be styled.
        mModeIndex = MODE_INDEX_COOL;
        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException(
                "context is null with NATCTemperatureView");
        }
        // Attaches the layout to this view, so the findViewById lookups below must come after it.
        LayoutInflater.from(context).inflate(
            R.layout.natc_widget_temperature_add_reduce_view_layout,
            this, true);
        mAddReduceLayout = findViewById(R.id.AddReduceLayout);
        mAddBtn = findViewById(R.id.add);
        mReduceBtn = findViewById(R.id.reduce);
        mModeIcon = findViewById(R.id.img);
        mTempText = findViewById(R.id.tempValue);
        // Starts in cool styling and collapsed; no expand listener can be registered yet, so
        // nothing is notified.
        setModeIndex(MODE_INDEX_COOL);
        setEnableExpand(false);

        mTempText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击温度值，切换展开状态
                setEnableExpand(!mIsExpand);
            }
        });

        mAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires before any limit check, so it runs even when the click is then refused.
                if (mAddAndReduceClickListener != null) {
                    mAddAndReduceClickListener.onClicked();
                }
                // At the maximum, the value is left unchanged; a toast is shown if a top activity
                // exists, and LimitListener receives the current value.
                if (mCurrentTemp == mMaxTemp) {
                    Activity topActivity = ActivityStackHelper.getTopActivity();
                    if (topActivity != null) {
                        ToastUtil.show(topActivity, ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                    }
                    if (mLimitListener != null) {
                        mLimitListener.onReachedLimit(mCurrentTemp);
                    }
                    return;
                }
                if (mIsSpecial8HeatMode) {
                    mCurrentTemp = mMinTemp;
                } else {
                    mCurrentTemp += mStep;
                }
                // Example: step 1, max 30, current 29.5 gives 30.5, which is clamped to 30 here;
                // setupTempValue then greys the add button.
                if (mCurrentTemp >= mMaxTemp) {
                    mCurrentTemp = mMaxTemp;
                }
                setupTempValue(mCurrentTemp);
                // In special mode the quick listener receives mMinTemp instead of
                // TemperatureChangeListener being called, and the mode is cleared only if that
                // listener is set.
                if (mIsSpecial8HeatMode) {
                    if (special8HeatModeClickListener != null) {
                        special8HeatModeClickListener.onQuick8HeatMode(mMinTemp);
                        setIsSpecial8HeatMode(false);
                    }
                } else {
                    if (mTemperatureChangeListener != null) {
                        mTemperatureChangeListener.onTemperatureChange(mCurrentTemp,
                            mIsCelsiusUnit, mIsSupportHalfPoint);
                    }
                }
                if (afterAddAndReduceClickListener != null) {
                    afterAddAndReduceClickListener.onAfterClicked();
                }
            }
        });
        mReduceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddAndReduceClickListener != null) {
                    mAddAndReduceClickListener.onClicked();
                }
                // Special mode refuses reduce with the toast alone; LimitListener and the
                // after-click listener are not called.
                if (mIsSpecial8HeatMode) {
                    Activity topActivity = ActivityStackHelper.getTopActivity();
                    if (topActivity != null) {
                        ToastUtil.show(topActivity, ResourseUtils.getString(topActivity,
                            R.string.temp_limit_tip));
                    }
                    return;
                }
                if (mCurrentTemp == mMinTemp) {
                    Activity topActivity = ActivityStackHelper.getTopActivity();
                    if (topActivity != null) {
                        ToastUtil.show(topActivity, ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                    }
                    if (mLimitListener != null) {
                        mLimitListener.onReachedLimit(mCurrentTemp);
                    }
                    return;
                }
                // Example: min 16, step 1, current 16.5 gives 15.5, which is clamped back to 16.
                mCurrentTemp -= mStep;
                if (mCurrentTemp <= mMinTemp) {
                    mCurrentTemp = mMinTemp;
                }
                setupTempValue(mCurrentTemp);
                if (mTemperatureChangeListener != null) {
                    mTemperatureChangeListener.onTemperatureChange(mCurrentTemp,
                        mIsCelsiusUnit, mIsSupportHalfPoint);
                }
                if (afterAddAndReduceClickListener != null) {
                    afterAddAndReduceClickListener.onAfterClicked();
                }
            }
        });
    }

    /**
     * 设置温度空调当前模式[加减按钮的背景色]
     *
     * @param modeIndex 模式
     */
    public void setModeIndex(int modeIndex) {
        // An unknown index is still stored, but the background and icon keep their previous look.
        mModeIndex = modeIndex;
        switch (modeIndex) {
            case MODE_INDEX_AUTO:
                mAddReduceLayout.setBackgroundResource(mAutoBg);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_auto);
                break;
            case MODE_INDEX_COOL:
                mCoolBgShape.show(mAddReduceLayout);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_cool);
                break;
            case MODE_INDEX_HEAT:
                mHeatBgShape.show(mAddReduceLayout);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_heat);
                break;
            default:
                break;
        }
    }

    /**
     * 设置温度控件展开状态
     *
     * @param isEnable 是否展开控件
     */
    public void setEnableExpand(boolean isEnable) {
        setEnableExpand(isEnable, true);
    }

    public void setEnableExpand(boolean isEnable, boolean isOnClick) {
        if (!isCanExpand) {
            return;
        }
        // Only button visibility changes; the value and limits stay as they were.
        mIsExpand = isEnable;
        if (isEnable) {
            mAddBtn.setVisibility(View.VISIBLE);
            mReduceBtn.setVisibility(View.VISIBLE);
        } else {
            mAddBtn.setVisibility(View.GONE);
            mReduceBtn.setVisibility(View.GONE);
        }
        // Passing false lets callers change the state without notifying mExpandStatusListener.
        if (isOnClick) {
            if (mExpandStatusListener != null) {
                mExpandStatusListener.onExpand(mIsExpand);
            }
        }
    }

    /**
     * 设置温度值、单位、半度支持及上下限
     *
     * @param currentTemp 当前温度值
     * @param isCelsius   当前温度是否是摄氏度
     * @param isHalfPoint 当前的温度值是否支持半度
     * @param minTemp     最小温度限制
     * @param maxTemp     最大温值限制
     */
    public void setupData(float currentTemp, boolean isCelsius,
                          boolean isHalfPoint, int minTemp, int maxTemp) {
        setupData(currentTemp, isCelsius, isHalfPoint, minTemp, maxTemp, true);
    }

    public void setupData(float currentTemp,
                          boolean isCelsius,
                          boolean isHalfPoint,
                          int minTemp,
                          int maxTemp,
                          boolean force) {
        // 展开状态且非强制设置时，外部设置不生效
        if (!force && mIsExpand) {
            return;
        }
        mCurrentTemp = currentTemp;
        mIsCelsiusUnit = isCelsius;
        mIsSupportHalfPoint = isHalfPoint;
        mMinTemp = minTemp;
        mMaxTemp = maxTemp;
        if (isCelsius && isHalfPoint) {
            mStep = 0.5f;
        } else {
            mStep = 1f;
        }
        // Refreshes the display only; the two-argument path passes manual as false, so no listener
        // fires.
        setupTempValue(currentTemp);
    }

    public void setupTempValue(float temp) {
        setupTempValue(temp, false, false);
    }

    public void setupTempValue(float temp, boolean manual) {
        setupTempValue(temp, manual, false);
    }

    /**
     * 设置当前温度值
     *
     * @param temp 待设置温度值
     */
    public void setupTempValue(float temp, boolean manual, boolean isExtreme) {
        mCurrentTemp = temp;
        // Filters are cleared first, so a button greyed at an earlier limit becomes active again
        // once the value moves back inside the range.
        mReduceBtn.setColorFilter(null);
        mAddBtn.setColorFilter(null);
        if (!mIsSpecial8HeatMode) {
            // Example: min 16, temp 15 becomes 16 and greys reduce; when min equals max, both
            // buttons end up greyed.
            if (mCurrentTemp <= mMinTemp) {
                mCurrentTemp = mMinTemp;
                mReduceBtn.setColorFilter(mDisableColor,
                    PorterDuff.Mode.SRC_IN);
            }
            if (mCurrentTemp >= mMaxTemp) {
                mCurrentTemp = mMaxTemp;
                mAddBtn.setColorFilter(mDisableColor,
                    PorterDuff.Mode.SRC_IN);
            }
        }
        // Celsius text uses one or zero decimals depending on half-degree support; for other
        // units, the float string such as "72.5" is passed to stripTrailingZeros.
        String text = String.valueOf(mCurrentTemp);
        String strTemp;
        if (mIsCelsiusUnit) {
            if (mIsSupportHalfPoint) {
                strTemp = NumberFormatUtil.keep1Decimals(mCurrentTemp);
            } else {
                strTemp = NumberFormatUtil.keep0Decimals(mCurrentTemp);
            }
        } else {
            strTemp = NumberFormatUtil.stripTrailingZeros(text);
        }
        // Example: "22.5" has 4 characters and gets size 22, while "30" keeps size 28.
        if (strTemp.length() > 3) {
            // 温度文本超过3个字符时，缩小字号
            mTempText.setTextSize(22);
        } else {
            mTempText.setTextSize(28);
        }
        mTempText.setText(strTemp);
        // isExtreme matters only in special mode and manual only outside it; the one- and
        // two-argument overloads pass isExtreme as false, so only the three-argument form can fire
        // the quick listener.
        if (mIsSpecial8HeatMode) {
            if (isExtreme) {
                if (special8HeatModeClickListener != null) {
                    special8HeatModeClickListener.onQuick8HeatMode(mCurrentTemp);
                    setIsSpecial8HeatMode(false);
                }
            }
        } else {
            if (manual) {
                if (mTemperatureChangeListener != null) {
                    mTemperatureChangeListener.onTemperatureChange(mCurrentTemp,
                        mIsCelsiusUnit, mIsSupportHalfPoint);
                }
            }
        }
    }

    public void setIsSpecial8HeatMode(boolean isSpecial8HeatMode) {
        mIsSpecial8HeatMode = isSpecial8HeatMode;
        // Setting true forces 8 for Celsius or 46 otherwise and redraws without clamping; setting
        // false only clears the flag and leaves the value as it is.
        if (mIsSpecial8HeatMode) {
            if (mIsCelsiusUnit) {
                mCurrentTemp = 8f;
            } else {
                mCurrentTemp = 46f;
            }
            setupTempValue(mCurrentTemp);
        }
    }

    /**
     * 手工触发一次TemperatureChange回调
     */
    public void manualTriggerChangeListener() {
        // Reports the stored state without changing it, regardless of expansion or special mode.
        if (mTemperatureChangeListener != null) {
            mTemperatureChangeListener.onTemperatureChange(mCurrentTemp,
                mIsCelsiusUnit, mIsSupportHalfPoint);
        }
    }

    /**
     * 自动模式背景改为从上到下的红蓝渐变
     */
    public void setGradientTopToBottom() {
        // Only auto mode uses this drawable; re-applying the current mode makes the change visible
        // at once if the view is already in auto.
        mAutoBg = R.drawable.natc_shape_top_red_bottom_blue_bg;
        setModeIndex(mModeIndex);
    }

    /**
     * 获取当前温度值
     *
     * @return 返回该控件的温度
     */
    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public int getMinTemp() {
        return mMinTemp;
    }

    public int getMaxTemp() {
        return mMaxTemp;
    }

    public interface ExpandStatusListener {

        void onExpand(boolean isExpand);
    }

    public interface TemperatureChangeListener {

        /**
         * isDecimal receives mIsSupportHalfPoint at every call site.
         */
        void onTemperatureChange(float temperature, boolean
            isCelsius, boolean isDecimal);
    }

    /**
     * 达到温度上下限时的监听器
     */
    public interface LimitListener {

        void onReachedLimit(float temperature);
    }

    /**
     * 点击加减按钮时的回调
     */
    public interface AddAndReduceClickListener {

        void onClicked();
    }

    /**
     * 加减操作完成后的回调
     */
    public interface AfterAddAndReduceClickListener {

        void onAfterClicked();
    }

    public interface Special8HeatModeClickListener {

        void onQuick8HeatMode(float temperature);
    }

    /**
     * Each listener is optional and null-checked at every use; calling a setter again replaces the
     * previous listener of that kind.
     */
    private ExpandStatusListener mExpandStatusListener;
    private TemperatureChangeListener mTemperatureChangeListener;
    private LimitListener mLimitListener;
    private AddAndReduceClickListener mAddAndReduceClickListener;
    private AfterAddAndReduceClickListener
        afterAddAndReduceClickListener;
    private Special8HeatModeClickListener special8HeatModeClickListener;

    public void setExpandStatusListener(ExpandStatusListener listener) {
        mExpandStatusListener = listener;
    }

    public void setTemperatureChangeListener(
        TemperatureChangeListener listener) {
        mTemperatureChangeListener = listener;
    }

    public void setLimitListener(LimitListener listener) {
        mLimitListener = listener;
    }

    public void setAddAndReduceClickListener
        (AddAndReduceClickListener listener) {
        mAddAndReduceClickListener = listener;
    }

    public void setAfterAddAndReduceClickListener(
        AfterAddAndReduceClickListener listener) {
        afterAddAndReduceClickListener = listener;
    }

    public void setSpecial8HeatModeClickListener(
        Special8HeatModeClickListener listener) {
        special8HeatModeClickListener = listener;
    }

}
