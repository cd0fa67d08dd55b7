/*
 * Shows a target temperature as text beside a TCProgressViewGroup slider and maps temperature to
 * slider progress. The mapping is (temp - min) * 2 with half-degree steps, or (temp - min) without
 * them. The bounds are 17..30 in Celsius and 62..86 in Fahrenheit, with matching step labels
 * passed to the slider using custom alignment. initViewByData sets the slider range, the position
 * and the text, while the other init method only moves the slider.
 */
package com.branoro.air.ui.zone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class TemperatureControlView extends RelativeLayout{

    private String CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(),R.string.fahrenheit_label);
    //摄氏度和华氏图标文字
    private boolean mIsCelsiusUnit = true;
    private MaskFrameLayout fl_mask;
    private TextView tv_temp;
    private TCProgressViewGroup mTCProgressViewGroup;

    private int temp_progress;
    /**
     * Read by refreshTemp and by the progress mapping; it stays false until an init method sets
     * it.
     */
    private boolean IS_HAVE_HALF_POINT;

    private TCProgressViewGroup.ProgressChangeListener mProgressChangeListener;


    public boolean isCelsiusUnit() {
        return mIsCelsiusUnit;
    }

    public void setIsCelsiusUnit(boolean isCelsiusUnit) {
        // Changes the bounds and labels only. The slider range is recomputed only by
        // initViewByData, so call it afterwards to apply the new bounds.
        this.mIsCelsiusUnit = isCelsiusUnit;
        if (mIsCelsiusUnit){
            str_temp_unit = CELSIUS_LABEL;
            temperature_min_value = 17;
            temperature_max_value = 30;
        } else {
            str_temp_unit = FAHRENHEIT_LABEL;
            temperature_min_value = 62;
            temperature_max_value = 86;
        }
        setupTempStepLabels();
    }

    public void setProgressChangeListener(TCProgressViewGroup.ProgressChangeListener progressChangeListener) {
        // Forwarded at once, so the inner slider's callbacks reach this listener directly.
        this.mProgressChangeListener = progressChangeListener;

        if (mTCProgressViewGroup != null) {
            mTCProgressViewGroup.setProgressChangeListener(mProgressChangeListener);
        }
    }

    private List<String>  mStepLabels = new ArrayList<>();

    public TemperatureControlView(final Context context) {
        this(context, null);
    }

    public TemperatureControlView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureControlView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with TemperatureControlView");
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_temperature_control_layout, this, true);
        fl_mask = (MaskFrameLayout) rootView.findViewById(R.id.fl_mask);
        fl_mask.setMaskColorRes(R.color.transparent_color_80000000);
        tv_temp = (TextView)rootView.findViewById(R.id.tv_temp);
        mTCProgressViewGroup = (TCProgressViewGroup)rootView.findViewById(R.id.tempProgressViewGroup);
        setupTempStepLabels();
    }

    private String str_temp_unit = CELSIUS_LABEL;

    private int temperature_min_value = 17;
    private int temperature_max_value = 30;

    public void initViewByData(float temp, boolean IS_HAVE_HALF_POINT) {
        this.IS_HAVE_HALF_POINT = IS_HAVE_HALF_POINT;
        // Celsius with half points gives (30 - 17) * 2 = 26, so progress runs 0..26; Fahrenheit
        // whole degrees gives 86 - 62 = 24.
        mTCProgressViewGroup.setProgressRange(0, (temperature_max_value - temperature_min_value) * (IS_HAVE_HALF_POINT ? 2 : 1));
        if (temp < temperature_min_value) {
            temp = temperature_min_value;
        }
        if (temp > temperature_max_value) {
            temp = temperature_max_value;
        }
        // The text shows the clamped value, so out-of-range input is displayed as the nearest
        // bound.
        refreshTemp(temp);
        // The cast truncates: Celsius 24.5 gives 15 with half points, but 7 (that is, 24 degrees)
        // without.
        temp_progress = (int) ((temp - temperature_min_value) * (IS_HAVE_HALF_POINT ? 2 : 1));
        mTCProgressViewGroup.setCurrentProgress(temp_progress);
    }

    public void initViewByDataWithoutRefreshTempText(float temp, boolean IS_HAVE_HALF_POINT) {
        this.IS_HAVE_HALF_POINT = IS_HAVE_HALF_POINT;
        if (temp < temperature_min_value) {
            temp = temperature_min_value;
        }
        if (temp > temperature_max_value) {
            temp = temperature_max_value;
        }
        // Relies on the range set by an earlier initViewByData; a progress beyond it is logged and
        // dropped by setCurrentProgress.
        temp_progress = (int) ((temp - temperature_min_value) * (IS_HAVE_HALF_POINT ? 2 : 1));
        mTCProgressViewGroup.setCurrentProgress(temp_progress);
    }

    public void refreshTemp(float temp) {
        String _temp = String.valueOf(temp);
        // Celsius with half points keeps the raw String.valueOf form, such as 24.5 or 24.0; every
        // other case goes through stripTrailingZeros.
        if (mIsCelsiusUnit){
            if (!IS_HAVE_HALF_POINT) {
                _temp = NumberFormatUtil.stripTrailingZeros(_temp);
            }
        } else {
            _temp = NumberFormatUtil.stripTrailingZeros(_temp);
        }
        tv_temp.setText(_temp + str_temp_unit);
    }

    public void showMask() {
        if (fl_mask != null){
            fl_mask.showMask();
        }
    }

    public void hideMask() {
        if (fl_mask != null){
            fl_mask.hideMask();
        }
    }

    public TCProgressViewGroup getTCProgressViewGroup() {
        return mTCProgressViewGroup;
    }

    private void setupTempStepLabels() {
        // A new list is built each time because the slider keeps the reference it is given. The
        // end labels match the bounds set in setIsCelsiusUnit.
        if (mIsCelsiusUnit) {
            mStepLabels = new ArrayList<>();
            mStepLabels.add("17℃");
            mStepLabels.add("20℃");
            mStepLabels.add("25℃");
            mStepLabels.add("30℃");
        } else {
            mStepLabels = new ArrayList<>();
            mStepLabels.add("62℉");
            mStepLabels.add("68℉");
            mStepLabels.add("77℉");
            mStepLabels.add("86℉");
        }
        if (mTCProgressViewGroup != null) {
            mTCProgressViewGroup.setStepLabels(mStepLabels, true);
        }
    }
}
