/*
 * Provides a zone control widget: a SeekBar with a row of equally weighted step labels, plus
 * increase and decrease buttons whose masks show when progress reaches either end of an allowed
 * sub-range. Every progress change goes through the SeekBar callback, whether it comes from
 * dragging, the buttons or setCurrentProgress. That callback clamps out-of-range values by
 * re-setting progress, refreshes the masks and notifies a single ProgressChangeListener. The view
 * tag carries the caller's object, which is passed back in every callback. Call setProgressRange
 * before setEnableRange, because the former resets the allowed range to the full range.
 */
package com.branoro.air.ui.zone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.adapter.TCZoneAdapter;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 分区温控组件，非温控分区可重用
 */
public class TCProgressViewGroup extends FrameLayout{

    /**
     * Unit suffixes are resolved once per instance from the application context. The current one
     * is appended to the temperature text shown in work modes 2 and 4.
     */
    private String CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.fahrenheit_label);
    //摄氏度和华氏图标文字
    private boolean mIsCelsiusUnit = true;
    private String mCurrentTempUnitLabel = CELSIUS_LABEL;
    private List<String> mStepLabels = new ArrayList<>();

    private SeekBar mProgressBar;
    private LinearLayout mStepLayout;   //水平刻度
    private ImageView mDecreaseBtn;     //减按钮
    private ImageView mIncreaseBtn;     //加按钮
    private MaskFrameLayout mDecreaseMask;
    private MaskFrameLayout mIncreaseMask;
    private ProgressChangeListener mProgressChangeListener;
    /**
     * Allowed sub-range inside the full range. Progress outside it is clamped back, and a button
     * is masked when progress sits on the matching bound.
     */
    private int mEnableMax;   //可点击范围最大值
    private int mEnableMin;   //可点击范围最小值

    private int mMax;   //最大值
    private int mMin;   //最小值

    private boolean mIsTempController;
    private boolean mIsCustomStepLabelPadding = false;

    public TCProgressViewGroup(Context context) {
        this(context, null);
    }

    public TCProgressViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCProgressViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContentViewWithContext(context);
    }

    public interface ProgressChangeListener {
        void onChange(SeekBar progressBar, Object object, boolean mIsTempController, int progress, boolean fromUser);
        void onStopChange(SeekBar progressBar, Object object, boolean mIsTempController, int progress, boolean fromUser);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with TCProgressViewGroup");
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_zone_progress_viewgroup_layout, this, true);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mStepLayout = rootView.findViewById(R.id.linearLayout);
        mDecreaseMask = rootView.findViewById(R.id.decreaseBtnMaskFrameLayout);
        mIncreaseMask = rootView.findViewById(R.id.increaseBtnMaskFrameLayout);
        mIncreaseMask.setSemiTransparentViewRadius(999);
        mDecreaseMask.setSemiTransparentViewRadius(999);
        mDecreaseBtn = rootView.findViewById(R.id.decreaseBtn);
        mIncreaseBtn = rootView.findViewById(R.id.increaseBtn);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last in-range progress, so the stop callback reports the clamped value and
            // never an out-of-range one.
            int currentValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Out of range: re-setting progress fires this callback again with the clamped
                // value, which then takes the else branch. E.g. with allowed 4..10, a drag to 12
                // becomes setProgress(10), and the listener only ever sees 10.
                if (progress < mEnableMin || progress > mEnableMax) {
                    //兼容滑动兼容超出范围
                    setCurrentProgress(getCorrectProgress(progress));
                } else {
                    currentValue = progress;
                    updateMaskStatus();
                    //change listener
                    if (mProgressChangeListener != null) {
                        // The last argument is the tracking flag, not fromUser, so the clamped
                        // re-entrant call made during a drag is still reported as user driven.
                        mProgressChangeListener.onChange(seekBar, TCProgressViewGroup.this.getTag(), mIsTempController,
                                progress, mIsSeekBarTracking);

                        // This label refresh runs only when a listener is set, because it sits
                        // inside the null check above.
                        Object object = TCProgressViewGroup.this.getTag();
                        if (object != null && object instanceof ZoneBean){
                            ZoneBean zoneBean = (ZoneBean)object;
                            if (getTag(R.id.currentValue) != null && getTag(R.id.currentValue) instanceof TextView){
                                TextView view = (TextView)getTag(R.id.currentValue);
                                generateCurrentTempFanLabel(TCZoneAdapter.mCurrentMainMode, view, zoneBean, getContext());
                            }

                        }
                    }
                }
            }        @Override

            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsSeekBarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mProgressChangeListener != null) {
                    mProgressChangeListener.onStopChange(seekBar, TCProgressViewGroup.this.getTag(), mIsTempController,
                            currentValue, true);
                }
                mIsSeekBarTracking = false;
            }
        });
        mIncreaseBtn.setOnClickListener(v -> {
            // Repeat clicks on the same button within the 500 interval passed to ClickUtil are
            // dropped.
            if (ClickUtil.isFastDoubleClick(v.getId(), 500)) return;
            // 刷新Mask状态
            setCurrentProgress(getCorrectProgress(mProgressBar.getProgress() + stepValue));
            if (mProgressChangeListener !=null )
                mProgressChangeListener.onStopChange(mProgressBar, getTag(), mIsTempController, mProgressBar.getProgress(), false);
        });
        mDecreaseBtn.setOnClickListener(v -> {
            if (ClickUtil.isFastDoubleClick(v.getId(), 500)) return;
            // 刷新Mask状态
            setCurrentProgress(getCorrectProgress(mProgressBar.getProgress() - stepValue));
            if (mProgressChangeListener !=null )
                mProgressChangeListener.onStopChange(mProgressBar, getTag(), mIsTempController, mProgressBar.getProgress(), false);
        });
    }

    /**
     * Rebuilds the label row from scratch. Each label gets zero width and weight 1, so all labels
     * share the row equally whatever their text. With custom padding, the first two labels align
     * to the start and the last to the end, and the rest stay centered.
     */
    private void updateStepLayout() {
        mStepLayout.removeAllViews();
        if (mStepLabels == null || mStepLabels.isEmpty()) return;

        int size = mStepLabels.size();
        for (int i = 0; i < size; i++) {
            // Text
            TextView textView = new TextView(getContext());
            textView.setText(mStepLabels.size() > i ? mStepLabels.get(i) : "");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10);
            textView.setTextColor(ResourseUtils.getColor(getContext(), R.color.grey_color_FF9E9E9E));
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i == 0) {
                tvParams.setMarginStart(0);
            } else if (i == size -1) {
                tvParams.setMarginEnd(0);
            }

            if (mIsCustomStepLabelPadding) {
                if (i == 0 || i == 1) {
                    textView.setGravity(Gravity.START);
                }  else if (i == size - 1) {
                    textView.setGravity(Gravity.END);
                }
            }

            mStepLayout.addView(textView, tvParams);
        }
    }

    /**
     * If both allowed bounds are equal, the first branch wins, so only the increase button is
     * masked.
     */
    private void updateMaskStatus() {
        if (mProgressBar.getProgress() == mEnableMax) {
            mIncreaseMask.showMask();
            mDecreaseMask.hideMask();
        } else if (mProgressBar.getProgress() == mEnableMin) {
            mIncreaseMask.hideMask();
            mDecreaseMask.showMask();
        } else {
            mIncreaseMask.hideMask();
            mDecreaseMask.hideMask();
        }
    }

    /**
     * 设置初始值
     * @param progress 初始值  必须大于等于最小值，小于等于最大值
     */
    public void setCurrentProgress(int progress) {
        // Out-of-range values are logged and ignored, not clamped. The internal callers clamp
        // first through getCorrectProgress.
        if (progress > mEnableMax || progress < mEnableMin) {
            L.e("TCZoneAdapter", "setCurrentProgress = progress > mEnableMax || progress < mEnableMin   " +
                    ("progress = " + progress));
            return;
        }
        mProgressBar.setProgress(progress);
    }

    /**
     * 设置进度Range
     * @param min   最小值
     * @param max   最大值
     */
    public void setProgressRange(int min, int max) {
        // Discards any earlier setEnableRange bounds. Only max reaches the SeekBar, so its minimum
        // stays at the SeekBar default, and a drag below min is clamped back by the callback.
        mMax = max;
        mMin = min;
        mEnableMax = max;
        mEnableMin = min;
        mProgressBar.setMax(max);
    }

    /**
     * 设置可指定范围内的max、min值
     * @param min
     * @param max
     */
    public void setEnableRange(int min, int max) {
        // Only stores the bounds; the current progress and the masks are not revisited until the
        // next progress change.
        mEnableMax = max;
        mEnableMin = min;
    }

    public int stepValue = 1;
    /**
     * Built during field initialization, before the constructor inflates the layout. The bounds
     * are set to 18dp square because setCompoundDrawables draws a drawable at its own bounds.
     */
    private Drawable mFanDrawable = generateFanDrawable();
    /**
     * With allowed range 2..8: 9 gives 8, 1 gives 2, and 5 stays 5.
     */
    private int getCorrectProgress(int progress) {
        if (progress >= mEnableMax) {
            return mEnableMax;
        }

        if (progress <= mEnableMin) {
            return mEnableMin;
        }

        return progress;
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressBar.setProgressDrawable(drawable);
    }

    public Drawable getProgressDrawable() {
        return mProgressBar.getProgressDrawable();
    }

    /**
     * Keeps the caller's list reference and rebuilds the label row at once. The custom flag picks
     * the edge alignment used by updateStepLayout.
     */
    public void setStepLabels(List<String> stepLabels,boolean custom) {
        mIsCustomStepLabelPadding = custom;
        mStepLabels = stepLabels;
        updateStepLayout();
    }

    public void setProgressChangeListener(ProgressChangeListener listener) {
        mProgressChangeListener = listener;
    }

    public void setIsTempController(boolean isTempController) {
        mIsTempController = isTempController;
    }

    public SeekBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Modes 1, 3 and 5 show the damper opening as a percentage. Modes 2 and 4 show the
     * sub-controller temperature with the unit suffix, except when the fan is controllable and the
     * temperature is not. Any other mode leaves the text unchanged.
     */
    private void generateCurrentTempFanLabel(int workMode,  TextView currentTemp, ZoneBean zoneBean, Context context) {
        if (currentTemp == null || zoneBean == null || context == null) return;
        switch (workMode) {
            case 1:
            case 3:
            case 5:
                currentTemp.setText(zoneBean.getDamperOpening() + "%");
                break;

            case 2:
            case 4:
                // 可控温或风量均不可控时显示温度，否则显示风阀开度
                if (zoneBean.isEnableControlTemp() || !zoneBean.isEnableControlFan()) {
                    currentTemp.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(zoneBean.getSubControllerTemp()))
                            + mCurrentTempUnitLabel);
                    // Only the temperature branch clears compound drawables; the percentage
                    // branches keep whatever drawables the TextView already had.
                    currentTemp.setCompoundDrawables(null, null, null, null);
                } else {
                    currentTemp.setText(zoneBean.getDamperOpening() + "%");
                }
                break;

            default:
                break;
        }
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, and forwarded as the fromUser
     * argument of onChange.
     */
    private boolean mIsSeekBarTracking = false;
    private Drawable generateFanDrawable() {
        Drawable drawable = ContextUtil.getApplicationContext().getResources().getDrawable(R.drawable.zone_icon_little_fan);
        drawable.setBounds(0, 0, (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 18), (int) UnitHelper.dp2px(ContextUtil.getApplicationContext(), 18));
        return drawable;
    }

    public MaskFrameLayout getDecreaseMask() {
        return mDecreaseMask;
    }

    public MaskFrameLayout getIncreaseMask() {
        return mIncreaseMask;
    }

    /**
     * Only swaps the suffix; text already on screen keeps the old unit until
     * generateCurrentTempFanLabel runs again.
     */
    public void setIsCelsiusUnit(boolean mIsCelsiusUnit) {
        this.mIsCelsiusUnit = mIsCelsiusUnit;
        if (mIsCelsiusUnit){
            mCurrentTempUnitLabel = CELSIUS_LABEL;
        } else {
            mCurrentTempUnitLabel = FAHRENHEIT_LABEL;
        }
    }
}
