/*
 * Three-wheel year, month and day picker that rebuilds each wheel's string list whenever an
 * earlier wheel changes, and reports the result to a DateSelectedListener. Years run from
 * mStartYear to mEndYear. In the start year, months begin at mStartMonth, and in that year's start
 * month, days begin at mStartDay. Every regeneration pushes all three arrays into their
 * ArrayWheelAdapters and re-selects the remembered month and day by value, because positions shift
 * when a list is trimmed. setupWheel must run before any generate method, and the lists are built
 * year first, then month, then day.
 */
package com.branoro.widget.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public class DateSelectionView extends LinearLayout implements OnWheelChangedListener {
    private static final String TAG = DateSelectionView.class.getSimpleName();

    /**
     * Set as view tags so the shared onChanged can tell the wheels apart with a string switch.
     */
    private static final String LABEL_YEAR_TAG = "LABEL_YEAR_TAG";
    private static final String LABEL_MONTH_TAG = "LABEL_MONTH_TAG";
    private static final String LABEL_DAY_TAG = "LABEL_DAY_TAG";

    private WheelView mYearWheel, mMonthWheel, mDayWheel;
    private ArrayWheelAdapter mYearWheelAdapter, mMonthWheelAdapter, mDayWheelAdapter;

    /**
     * The current display lists: a wheel's item index is the index into its array, and entries are
     * parsed back to numbers on selection.
     */
    private String[] mYearArray;
    private String[] mMonthArray;
    private String[] mDayArray;

    private Context mContext;
    private int mUnselectedTextColor;
    private int mUnselectedTextSize;
    private int mSelectedTextColor;
    private int mSelectedTextSize;

    private int mStartYear;
    private int mEndYear;
    /**
     * mStartMonth applies only while the start year is selected, and mStartDay only in the start
     * year and month. mEndMonth stays 12 in the shown code.
     */
    private int mStartMonth;
    private int mEndMonth;
    private int mStartDay;

    /**
     * mSelectedMonth holds the 1-based month number, not a wheel index.
     */
    private int mSelectedYear;//当前被选中的年份
    private int mSelectedMonth;//当前被选中的月份
    private int mSelectedDay;//当前被选中的日

    //记录上次选中的月份和日，重新生成滚轮内容后用于恢复选中项
    private int mLastSelectedMonth;
    private int mLastSelectedDay;

    private DateSelectedListener mDateSelectedListener;

    public DateSelectionView(Context context) {
        this(context, null);
    }

    public DateSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectionView(Context context, AttributeSet attrs, int styleDefined) {
        super(context, attrs, styleDefined);

        mUnselectedTextColor = getResources().getColor(R.color.transparent_color_66000000);
        mUnselectedTextSize = 18;
        mSelectedTextColor = getResources().getColor(R.color.black);
        mSelectedTextSize = 24;

        // Defaults are set before inflating, because inflateContentViewWithContext ends in
        // setupData, which reads them.
        mStartYear = 2000;
        mEndYear = 2037;
        mStartMonth = 1;
        mEndMonth = 12;
        mStartDay = 1;

        mSelectedYear = 2000;
        mSelectedMonth = 1;
        mSelectedDay = 1;
        mLastSelectedMonth = 1;
        mLastSelectedDay = 1;

        inflateContentViewWithContext(context);
    }

    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with DateSelectionView");
        }

        mContext = context;

        // attachToRoot true puts the layout's children under this LinearLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.uikit_widget_date_selection_layout_month_day_year, this, true);
        mYearWheel = (WheelView) findViewById(R.id.yearWheel);
        mMonthWheel = (WheelView) findViewById(R.id.monthWheel);
        mDayWheel = (WheelView) findViewById(R.id.dayWheel);

        mYearWheel.setTag(LABEL_YEAR_TAG);
        mMonthWheel.setTag(LABEL_MONTH_TAG);
        mDayWheel.setTag(LABEL_DAY_TAG);

        mYearWheel.setNeedShadows(false);
        mMonthWheel.setNeedShadows(false);
        mDayWheel.setNeedShadows(false);

        // One listener serves all three wheels, and the tags set above route each event.
        mYearWheel.addChangingListener(this);
        mMonthWheel.addChangingListener(this);
        mDayWheel.addChangingListener(this);

        // The adapters must exist before setupData, because every generate method ends in
        // updateWheelArrayContent, which calls setItems on them.
        setupWheel();
        setupData(mStartYear, mEndYear, mStartMonth, mStartDay);
    }

    private void setupWheel() {
        // mYearArray is still null here; the real content arrives later through setItems.
        mYearWheelAdapter = new ArrayWheelAdapter(mContext, mYearArray, mSelectedTextColor);
        // Selected items get 8dp of vertical padding and unselected items 10dp, converted to
        // pixels.
        mYearWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 8));
        mYearWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 10));
        mYearWheelAdapter.setTextSize(mSelectedTextSize);
        mYearWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mYearWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mYearWheel.setViewAdapter(mYearWheelAdapter);
        mYearWheel.setVisibleItems(7);
        // The year wheel stops at both ends, while the month and day wheels below wrap around.
        mYearWheel.setCyclic(false);

        mMonthWheelAdapter = new ArrayWheelAdapter(mContext, mMonthArray, mSelectedTextColor);
        mMonthWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 8));
        mMonthWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 10));
        mMonthWheelAdapter.setTextSize(mSelectedTextSize);
        mMonthWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mMonthWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mMonthWheel.setViewAdapter(mMonthWheelAdapter);
        mMonthWheel.setVisibleItems(7);
        mMonthWheel.setCyclic(true);

        mDayWheelAdapter = new ArrayWheelAdapter(mContext, mDayArray, mSelectedTextColor);
        mDayWheelAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 8));
        mDayWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(mContext, 10));
        mDayWheelAdapter.setTextSize(mSelectedTextSize);
        mDayWheelAdapter.setUnselectedTextSize(mUnselectedTextSize);
        mDayWheelAdapter.setUnselectedTextColor(mUnselectedTextColor);
        mDayWheel.setViewAdapter(mDayWheelAdapter);
        mDayWheel.setVisibleItems(7);
        mDayWheel.setCyclic(true);
    }


    /**
     * Order matters: the month list depends on whether mSelectedYear equals mStartYear, and the
     * day list depends on the selected year and month.
     */
    public void setupData(int startYear, int endYear, int startMonth, int startDay) {
        mStartYear = startYear;
        mEndYear = endYear;
        mStartMonth = startMonth;
        mStartDay = startDay;

        generateYearArrayContent();
        generateMonthArrayContent();
        generateDayArrayContent();

        // Requests index 2, the third entry, rather than the first; with the default 2000 start
        // that is year 2002.
        mYearWheel.setCurrentItem(2); //这里注意第一次选择的值
        mMonthWheel.setCurrentItem(2);
        mDayWheel.setCurrentItem(2);
    }

    /**
     * Rebuilds the lists for the new end year, then selects the year, month and day by value. A
     * year missing from the range leaves the year wheel and mSelectedYear as they were. Exceptions
     * are logged, not rethrown.
     */
    public void setupSelectedData(int selectedYear, int selectedMonth, int selectedDay, int endYear) {
        try {
            mEndYear = endYear;
            setupData(mStartYear, endYear, mStartMonth, mStartDay);

            for (int year = 0; year < mYearArray.length; year++) {
                // Entries are plain year strings, so an index is found by numeric comparison; for
                // example 2005 in a 2000-based list is at index 5.
                if (selectedYear == Integer.parseInt(mYearArray[year])) {
                    mYearWheel.setCurrentItem(year);
                    mSelectedYear = selectedYear;
                    break;
                }
            }

            setupMonth(selectedMonth);

            setupDay(selectedDay);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Finds the month's position by converting each displayed name back to a number. In the start
     * year, with mStartMonth 3, month 5 sits at index 2. A month not in the list changes nothing.
     */
    private void setupMonth(int selectedMonth) {
        try {
            for (int month = 0; month < mMonthArray.length; month++) {

                if (selectedMonth == DataSelectionUtil.monthStringConvertToInt(mContext, mMonthArray[month])) {
                    mMonthWheel.setCurrentItem(month);
                    mSelectedMonth = selectedMonth;
                    mLastSelectedMonth = selectedMonth;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    private void setupDay(int selectedDay) {
        try {
            for (int day = 0; day < mDayArray.length; day++) {
                // Day entries are zero-padded, so "05" parses to 5. With mStartDay 10, day 12 is
                // at index 2.
                if (selectedDay == Integer.parseInt(mDayArray[day])) {
                    mDayWheel.setCurrentItem(day);
                    mSelectedDay = selectedDay;
                    mLastSelectedDay = selectedDay;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A null tag becomes "null" and falls to default, yet the listener is still notified
        // below.
        switch (String.valueOf(wheel.getTag())) {
            case LABEL_YEAR_TAG:
                // newValue is an index into the current array, so it is translated back to the
                // year it shows.
                mSelectedYear = Integer.parseInt(mYearArray[newValue]);
                // A year change can add or remove months before mStartMonth, and change the length
                // of February, so both dependent lists are rebuilt.
                generateMonthArrayContent();
                generateDayArrayContent();
                break;
            case LABEL_MONTH_TAG:
                mSelectedMonth = DataSelectionUtil.monthStringConvertToInt(mContext, mMonthArray[newValue]);
                mLastSelectedMonth = mSelectedMonth;
                // Only the days depend on the month; the year list is untouched.
                generateDayArrayContent();
                break;
            case LABEL_DAY_TAG:
                mSelectedDay = Integer.parseInt(mDayArray[newValue]);
                mLastSelectedDay = mSelectedDay;
                break;
            default:
                break;
        }

        L.d(TAG, "mSelectedYear: " + mSelectedYear + "  mSelectedMonth: " + mSelectedMonth + "  mSelectedDay: " + mSelectedDay);
        // Receives the three fields after this update, whichever wheel moved.
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onSelected(mSelectedYear, mSelectedMonth, mSelectedDay);
        }
    }

    private void generateYearArrayContent() {
        int startYear = mStartYear;
        int endYear = mEndYear;
        // 2000 to 2037 gives 38 entries, "2000" through "2037".
        int listSize = Math.abs(endYear - startYear) + 1;

        String[] array = new String[listSize];
        int index = 0;
        while (startYear <= endYear) {
            array[index] = Integer.toString(startYear);
            index++;
            startYear++;
        }
        mYearArray = array;

        updateWheelArrayContent();
    }

    private void generateMonthArrayContent() { //按需加载
        // Only the start year is trimmed. With mStartMonth 3 the list holds 10 names, March
        // through December; any other year gets all 12.
        if (mSelectedYear == mStartYear) {
            String[] array = new String[Math.abs(mEndMonth - mStartMonth) + 1];

            int index = 0;
            for (int month = mStartMonth; month <= mEndMonth; month++) {
                array[index] = DataSelectionUtil.monthIntConvertToString(mContext, month);
                index++;
            }

            mMonthArray = array;
            // Raises the remembered month to the first listed month so the restore in
            // updateWheelArrayContent finds an entry.
            if (mLastSelectedMonth < mStartMonth) {
                mLastSelectedMonth = mStartMonth;
            }
        } else {
            int startMonth = 1;
            int endMonth = 12;
            String[] array = new String[endMonth];

            int index = 0;
            for (int month = startMonth; month <= endMonth; month++) {
                array[index] = DataSelectionUtil.monthIntConvertToString(mContext, month);
                index++;
            }
            mMonthArray = array;
        }
        updateWheelArrayContent();
    }

    private void generateDayArrayContent() {
        // Uses the month already stored in mSelectedMonth, which the month regeneration just
        // before it may have refreshed through setupMonth.
        int dayCount = DateHelper.getDaysOfMonth(mSelectedYear, mSelectedMonth);
        if (mSelectedYear == mStartYear && mSelectedMonth == mStartMonth) {
            // With mStartDay 10 and a 31-day month, this yields 22 entries, "10" to "31".
            String[] array = new String[Math.abs(dayCount - mStartDay) + 1];

            int currentDay = mStartDay;
            int index = 0;
            while (currentDay <= dayCount) {
                array[index] = String.format("%02d", currentDay);
                index++;
                currentDay++;
            }

            mDayArray = array;
            if (mLastSelectedDay < mStartDay) {
                mLastSelectedDay = mStartDay;
            }
        } else {
            String[] array = new String[dayCount];
            int index = 0;
            for (int day = 1; day <= dayCount; day++) {
                array[index] = String.format("%02d", day);
                index++;
            }

            mDayArray = array;
        }

        // Clamps the remembered day to the month length; a 31 chosen before switching to a 30-day
        // month is restored as 30.
        if (mLastSelectedDay > dayCount) {
            mLastSelectedDay = dayCount;
        }
        updateWheelArrayContent();
    }

    /**
     * Pushes all three lists, even if only one changed, then restores month and day by value, not
     * by index, because trimmed lists move positions. The year position is not restored here.
     */
    private void updateWheelArrayContent() {
        mYearWheelAdapter.setItems(mYearArray);
        mMonthWheelAdapter.setItems(mMonthArray);
        mDayWheelAdapter.setItems(mDayArray);

        mYearWheel.invalidateWheel(true);
        mMonthWheel.invalidateWheel(true);
        mDayWheel.invalidateWheel(true);

        setupMonth(mLastSelectedMonth);
        setupDay(mLastSelectedDay);
    }

    /**
     * These getters return the values last stored by onChanged or the setup methods, not a fresh
     * read of the wheels.
     */
    public int getSelectedYear() {
        return mSelectedYear;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public int getSelectedDay() {
        return mSelectedDay;
    }

    public void setDateSelectedListener(DateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    /**
     * Month is the 1-based number from monthStringConvertToInt and day is the parsed day number.
     */
    public interface DateSelectedListener {
        void onSelected(int year, int month, int day);
    }
}
