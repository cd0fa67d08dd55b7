/*
 * Shows a time picker made of three WheelViews (hour, minute, AM/PM) inflated from a layout, and
 * turns wheel scrolls into a selected hour, minute and AM flag. Construction inflates the layout,
 * registers this view as the changing listener of every wheel and builds the adapters through
 * setIs24HourFormat, which calls setupWheel. setupData moves the wheels to a given time. Each
 * later wheel change lands in onChanged, which updates the stored index and values and forwards
 * them to the TimeSelectedListener. The hour, minute and AM/PM indices persist between onChanged
 * calls, so a change on one wheel can reuse the other wheels' positions.
 */
package com.branoro.widget.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

public class TimeSelectionView extends LinearLayout implements OnWheelChangedListener {

    private static final String TAG = "TimeSelectionView";

    /**
     * The minute wheel offers only half-hour steps, and setupData matches minutes against these
     * strings, so any other minute leaves the minute wheel where it is.
     */
    private String[] mMinuteArray = {"00", "30"};
    /**
     * Hour labels matching the hour adapter's range, rebuilt by setupWheel; setupData uses them to
     * map an hour value to a wheel index.
     */
    private String[] mHourArray;
    private String[] mAMPMArray = {"AM", "PM"};


    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private WheelView mAMPMWheel;

    /**
     * Set as each wheel's tag so onChanged can tell which wheel moved.
     */
    private static final String LABEL_HOUR_TAG = "LABEL_HOUR_TAG";
    private static final String LABEL_MINUTE_TAG = "LABEL_MINUTE_TAG";
    private static final String LABEL_AMPM_TAG = "LABEL_AMPM_TAG";

    private Context mContext;

    /**
     * Field initializers run after the LinearLayout super constructor, so getResources() is usable
     * here, and before inflateContentViewWithContext, whose setupWheel reads these colors and
     * sizes.
     */
    private int mUnselectedTextColor = getResources().getColor(R.color.transparent_color_66000000);
    private int mUnselectedTextSize = 18;
    private int mSelectedTextColor = getResources().getColor(R.color.black);
    private int mSelectedTextSize = 24;

    private NumericWheelAdapter mHourWheelAdapter;
    private ArrayWheelAdapter mMinuteWheelAdapter;
    private ArrayWheelAdapter mAMPMWheelAdapter;
    private TimeSelectedListener mTimeSelectedListener;

    /**
     * Last wheel positions seen by onChanged; mAMPMIndex 0 means AM and 1 means PM, matching
     * mAMPMArray.
     */
    private int mHourIndex = 0;
    private int mMinuteIndex = 0;
    private int mAMPMIndex = 0;

    /**
     * Both start at 0 and change only through onChanged or the setters; they are never read back
     * from the wheels.
     */
    private int mSelectedHour;
    private int mSelectedMinute;
    private boolean mIsAm = true;
    private boolean mIs24Hour = true;

    public TimeSelectionView(Context context) {
        this(context, null);
    }

    public TimeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with TimeSelectionView");
        }
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.uikit_widget_time_selection_layout, this, true);

        mHourWheel = (WheelView) findViewById(R.id.hourWheel);
        mMinuteWheel = (WheelView) findViewById(R.id.minWheel);
        mAMPMWheel = (WheelView) findViewById(R.id.AMPMWheel);


        mHourWheel.setTag(LABEL_HOUR_TAG);
        mMinuteWheel.setTag(LABEL_MINUTE_TAG);
        mAMPMWheel.setTag(LABEL_AMPM_TAG);

        mHourWheel.setNeedShadows(false);
        mMinuteWheel.setNeedShadows(false);
        mAMPMWheel.setNeedShadows(false);

        mHourWheel.addChangingListener(this);
        mMinuteWheel.addChangingListener(this);
        mAMPMWheel.addChangingListener(this);

        // setIs24HourFormat applies the AM/PM wheel visibility for the default 24-hour mode and
        // builds the adapters; setupWheel then builds them once more.
        setIs24HourFormat(mIs24Hour);
        setupWheel();
    }

    /**
     * Replaces all three adapters from the current mIs24Hour and style fields; it neither moves
     * the wheels nor resets the selected values, so callers position the wheels afterwards with
     * setupData.
     */
    private void setupWheel() {
        if (mIs24Hour) {
            mHourWheelAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d", mSelectedTextColor);
            mHourArray = new String[24];
            for (int i = 0; i <= 23; i++) {
                mHourArray[i] = String.format("%02d", i);
            }
        } else {
            // In 12-hour mode index i shows hour i + 1, e.g. index 0 is "01" and index 11 is "12".
            mHourWheelAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d", mSelectedTextColor);
            mHourArray = new String[12];
            for (int i = 0; i <= 11; i++) {
                mHourArray[i] = String.format("%02d", i + 1);
            }
        }
        mHourWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 8.0F));
        mHourWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 10.0F));
        mHourWheelAdapter.setTextSize(mSelectedTextSize);
        mHourWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mHourWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mHourWheel.setViewAdapter(mHourWheelAdapter);
        mHourWheel.setVisibleItems(7);
        // Only the hour wheel wraps around; the minute and AM/PM wheels stop at their ends.
        mHourWheel.setCyclic(true);


        mMinuteWheelAdapter = new ArrayWheelAdapter<String>(mContext, mMinuteArray, mSelectedTextColor);
        mMinuteWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 9.0F));
        mMinuteWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 11.0F));
        mMinuteWheelAdapter.setTextSize(mSelectedTextSize);
        mMinuteWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mMinuteWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mMinuteWheel.setViewAdapter(mMinuteWheelAdapter);
        mMinuteWheel.setVisibleItems(7);
        mMinuteWheel.setCyclic(false);


        mAMPMWheelAdapter = new ArrayWheelAdapter<String>(mContext, mAMPMArray, mSelectedTextColor);
        mAMPMWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 8.0F));
        mAMPMWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 12.0F));
        mAMPMWheelAdapter.setTextSize(mSelectedTextSize);
        mAMPMWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mAMPMWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mAMPMWheel.setViewAdapter(mAMPMWheelAdapter);
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
    }


    /**
     * Finds each wheel index by parsing every label and comparing, e.g. in 12-hour mode
     * selectedHour 7 matches "07" at index 6. A value with no label, such as 13 in 12-hour mode or
     * minute 15, leaves that wheel unchanged. isAm is applied even in 24-hour mode, where the
     * AM/PM wheel is hidden. Any exception is logged instead of thrown.
     */
    public void setupData(int selectedHour, int selectedMin, boolean isAm) {
        try {
            for (int i = 0; i < mHourArray.length; i++) {
                if (selectedHour == Integer.parseInt(mHourArray[i])) {
                    mHourWheel.setCurrentItem(i);
                    break;
                }
            }

            for (int i = 0; i < mMinuteArray.length; i++) {
                if (selectedMin == Integer.parseInt(mMinuteArray[i])) {
                    mMinuteWheel.setCurrentItem(i);
                    break;
                }
            }

            if (isAm) {
                mAMPMWheel.setCurrentItem(0);
            } else {
                mAMPMWheel.setCurrentItem(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (String.valueOf(wheel.getTag())) {
            case LABEL_HOUR_TAG:
                mHourIndex = newValue;
                mSelectedHour = TimerUtil.get24Hour(newValue, mIs24Hour, mAMPMIndex);
                break;
            case LABEL_MINUTE_TAG:
                mMinuteIndex = newValue;
                // Converts the index to minutes, e.g. index 1 gives 30.
                mSelectedMinute = Integer.parseInt(mMinuteArray[newValue]);
                break;
            case LABEL_AMPM_TAG:
                // Any index other than 0 counts as PM.
                if (newValue == 0) {
                    mAMPMIndex = 0;
                } else {
                    mAMPMIndex = 1;
                }
                mIsAm = mAMPMIndex == 0;
                mSelectedHour = TimerUtil.get24Hour(mHourIndex, mIs24Hour, mAMPMIndex);
                break;
            default:
                break;
        }
        L.d(TAG, "mSelectedHour: " + mSelectedHour + "  mSelectedMinute: " + mSelectedMinute + "  mStartAMPMIndex: " + mAMPMIndex);

        if (mTimeSelectedListener != null) {
            mTimeSelectedListener.onSelected(mSelectedHour, mSelectedMinute, mIsAm, mIs24Hour);
        }
    }

    /**
     * Rebuilds the adapters and replaces mHourArray, so call setupData afterwards to place the
     * hour wheel against the new labels.
     */
    public void setIs24HourFormat(boolean is24Hour) {
        mIs24Hour = is24Hour;
        // Skips the visibility change if the AM/PM wheel has not been looked up yet.
        if(mAMPMWheel != null){
            if (is24Hour) {
                mAMPMWheel.setVisibility(GONE);
            } else {
                mAMPMWheel.setVisibility(VISIBLE);
            }
        }
        setupWheel();
    }

    public int getSelectedHour() {
        return mSelectedHour;
    }

    /**
     * Only overwrites the stored value; the wheels and the listener are not updated, and the next
     * hour or AM/PM change replaces it.
     */
    public void setSelectedHour(int selectedHour) {
        this.mSelectedHour = selectedHour;
    }

    public int getSelectedMinute() {
        return mSelectedMinute;
    }

    public boolean isAm() {
        return mIsAm;
    }

    /**
     * Like setSelectedHour, this only stores the flag until the next AM/PM wheel change overwrites
     * it.
     */
    public void setIsAm(boolean isAm) {
        this.mIsAm = isAm;
    }

    public boolean is24Hour() {
        return mIs24Hour;
    }

    public void setTimeSelectedListener(TimeSelectedListener timeSelectedListener) {
        this.mTimeSelectedListener = timeSelectedListener;
    }

    public interface TimeSelectedListener {
        void onSelected(int hour, int minute, boolean isAm, boolean is24Hour);
    }
}
