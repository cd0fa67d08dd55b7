/*
 * Shows the current device's cooling, heating and dehumidifying capacity as a summary, a daily
 * line chart for the current month and monthly lists covering the past year. The view setup step
 * ends by calling queryData, which reads the ids, zone and day strings that loadData fills in and
 * starts two independent requests, one for the month and one for the year. Each successful
 * response is stored in a field and schedules handler message 0 one second later; handleMsg then
 * calls refresh, which rebuilds every section from the stored responses and mSelectedOption.
 * Choosing another option in the popup only changes mSelectedOption and calls refresh again
 * without fetching, and tapping a list row opens the detail screen for that month.
 */
package com.branoro.air.ui.capacity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.capacity.adapter.OptionAdapter;
import com.branoro.air.ui.capacity.bean.CapacityResponse;
import com.branoro.air.ui.capacity.bean.OptionBean;
import com.branoro.air.ui.carrier.IntegerValueFormatter;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.energy.AxisUtils;
import com.branoro.air.ui.energy.EnergyParseDateUtil;
import com.branoro.air.ui.energy.adapter.RecordAdapter;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.uikit.tab.UikitTabLayout;
import com.branoro.basic.uikit.tab.UikitTabView;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.basic.utils.PopupDimHelper;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CapacityMainActivity extends JBaseActivity {

    public static final String TAG = "CapacityMainActivity";
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    /**
     * Handler code for a redraw; queryData and handleMsg use the literal 0, which equals this
     * value, so changing only this constant would not change which message triggers refresh.
     */
    public static final int MSG_REFRESH = 0;
    /**
     * 数据选项：制冷
     */
    public static final int OPTION_COOL_DATA = 0;
    /**
     * 数据选项：供热
     */
    public static final int OPTION_HEAT_DATA = 1;
    /**
     * 数据选项：抽湿
     */
    public static final int OPTION_DRY_DATA = 2;
    /**
     * Only sets the starting axis range and the label step (40 / 4 = 10) in setupChart;
     * generateYAxis replaces both once data is drawn.
     */
    private final float MAX_Y = 40; // Maximum Y-axis value of the chart
    /**
     * Both defaults are overwritten in loadData from today's date, and the two values then drive
     * the days-in-month count, the x-axis label prefix and the year chosen in gotoDetail.
     */
    private int mCurrentYear = 2024;
    private int mCurrentMonth = 9;
    private String mApplianceId;
    private String mSn;
    private String mZoneId; // time zone id, such as "Asia/Shanghai"
    private String mStartDay; // one year back from today, plus one month
    private String mEndDay;
    /**
     * Start of the range for the "CustomDay" month query, which ends at mEndDay like the year
     * query.
     */
    private String mCurrentMonthStartDay;
    private View mCoolAndHeatPowerLayout;
    private View mOptionLayout;
    private UikitTabLayout mUikitTabLayout;
    private BaseRecyclerView mLeftRecyclerView;
    private BaseRecyclerView mRightRecyclerView;
    private TextView mOptionLabelTV;
    private TextView mLeftLabelTV;
    private TextView mRightLabelTV;
    private TextView mLeftSummaryTV;
    private TextView mRightSummaryTV;
    private LineChart mLineChart;
    private CapacityResponse mMonthData; // data of current month
    private CapacityResponse mYearData; // data of past year
    /**
     * Holds one of the OPTION_* values, and the popup also uses it as a list index, so the values
     * must stay 0, 1 and 2 in the popup's item order.
     */
    private int mSelectedOption = OPTION_COOL_DATA;
    /**
     * Current-month per-day records for the non-auto (left) and auto (right) series, rebuilt on
     * every setupChartData call.
     */
    private List<RecordBean> mLeftDaysRecordData;
    private List<RecordBean> mRightDaysRecordData;
    private RecordAdapter mLeftRecordAdapter;
    private RecordAdapter mRightRecordAdapter;
    /**
     * Past-year records per option, reversed from response order and handed to the two list
     * adapters; gotoDetail reads rows back through those adapters.
     */
    private List<RecordBean> mLeftMonthRecordData;
    private List<RecordBean> mRightMonthRecordData;
    /**
     * Popup created by the latest showPopupDialog call; the option click handler dismisses it
     * before redrawing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Filled from the device in loadData; if the cast throws, the error is logged and the field
     * stays null.
     */
    private CmdB5 mB5;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Both fetch callbacks send this message, each time after removing any pending one, so
        // responses arriving within a second of each other cause a single refresh.
        if (msg.what == 0) {
            refresh();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_capacity_main_layout;
    }

    @Override
    public void loadData() {
        // An empty or missing extra is replaced by the configured zone at the end of this method.
        if (getIntent() != null) {
            mZoneId = getIntent().getStringExtra(KEY_TIMEZONE);
        }
        // Today is the end of both queries, and the current year and month are parsed from it.
        mEndDay = DateUtils.getToday();
        mCurrentYear = EnergyParseDateUtil.parseYear(mEndDay);
        mCurrentMonth = EnergyParseDateUtil.parseMonth(mEndDay);

        // Calendar.add first moves back one year and then forward one month; for example, a date
        // in December becomes December of the previous year and then January of the current year,
        // and a day of month that does not exist in the target month is reduced to that month's
        // last day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.add(Calendar.MONTH, 1);
        mStartDay = DateUtils.formatDate(calendar.getTime());
        mCurrentMonthStartDay = DateUtils.getStartDay();

        // Without a current device the activity closes here, so the ids, serial number and
        // fallback zone stay unset.
        Device device = App.getInstance().getCurrentDevice();
        if (device == null) {
            finish();
            return;
        }
        try {
            mB5 = (CmdB5) device.getB5();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        mApplianceId = device.getDeviceId();
        mSn = device.getSn();

        // Falls back to the configured zone's id when the intent gave none.
        if (TextUtils.isEmpty(mZoneId)) {
            mZoneId = DeviceConfigHelper.getCurrentZone().getId();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Cool_and_Heat_Capacity);
    }

    @Override
    public void initView() {
        mUikitTabLayout = findViewById(R.id.tabLayout);
        mLeftRecyclerView = findViewById(R.id.leftRecyclerView);
        mRightRecyclerView = findViewById(R.id.rightRecyclerView);
        mOptionLayout = findViewById(R.id.optionLayout);
        mCoolAndHeatPowerLayout = findViewById(R.id.rlCoolAndHeatPowerLayout);

        mOptionLabelTV = findViewById(R.id.optionLabel);
        mLeftLabelTV = findViewById(R.id.leftLabel);
        mRightLabelTV = findViewById(R.id.rightLabel);
        mLeftSummaryTV = findViewById(R.id.leftValue);
        mRightSummaryTV = findViewById(R.id.rightValue);
        mLineChart = findViewById(R.id.chart);

        // This activity is the listener for both views, and onClick tells them apart by view id.
        mOptionLayout.setOnClickListener(this);
        mCoolAndHeatPowerLayout.setOnClickListener(this);

        // Gives the option selector a 1-pixel grey border with radius 6.
        new ViewShapeUtil.Builder(this)
                .setStrokeColor(getResources().getColor(R.color.grey_color_FFDDDDDD), 1)
                .setRadius(6)
                .show(mOptionLayout);

        // Adapters are attached before the tab listener, which only switches list visibility and
        // never reloads data.
        initRecyclerView();

        mUikitTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                doActionOnTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Chart styling is applied before the requests start, so the first setupChartData call
        // only has to add data and axis ranges.
        setupChart();
        queryData();
    }

    /**
     * Writes the selected option's name into the selector; an option outside the three cases
     * leaves the label empty.
     */
    private void setupSelectedOption() {
        String optionLabel = "";
        switch (mSelectedOption) {
            case OPTION_COOL_DATA:
                optionLabel = getString(R.string.Cool_data);
                break;
            case OPTION_HEAT_DATA:
                optionLabel = getString(R.string.Heat_data);
                break;
            case OPTION_DRY_DATA:
                optionLabel = getString(R.string.Dry_data);
                break;
        }
        mOptionLabelTV.setText(optionLabel);
    }

    /**
     * Labels are always set, but values stay empty strings while mMonthData is null, for example
     * before the month response arrives; numbers are converted with String.valueOf and then
     * trimmed by stripTrailingZeros.
     */
    private void setupSummary() {
        String leftLabelTV = "";
        String leftValue = "";
        String rightValue = "";
        String rightLabelTV = "";
        switch (mSelectedOption) {
            case OPTION_COOL_DATA:
                leftLabelTV = getString(R.string.cool_);
                rightLabelTV = String.format("%s %s", getString(R.string.auto_), getString(R.string.cool_));
                if (mMonthData == null) break;
                leftValue = String.valueOf(mMonthData.getCoolingCapacity());
                rightValue = String.valueOf(mMonthData.getAutoCoolingCapacity());
                break;
            case OPTION_HEAT_DATA:
                leftLabelTV = getString(R.string.heat_);
                rightLabelTV = String.format("%s %s", getString(R.string.auto_), getString(R.string.heat_));
                if (mMonthData == null) break;
                leftValue = String.valueOf(mMonthData.getHeatingCapacity());
                rightValue = String.valueOf(mMonthData.getAutoHeatingCapacity());
                break;
            case OPTION_DRY_DATA:
                leftLabelTV = getString(R.string.dry_);
                rightLabelTV = String.format("%s %s", getString(R.string.auto_), getString(R.string.dry_));
                if (mMonthData == null) break;
                leftValue = String.valueOf(mMonthData.getDryCoolingCapacity());
                rightValue = String.valueOf(mMonthData.getAutoDryCoolingCapacity());
                break;
        }
        mLeftLabelTV.setText(leftLabelTV);
        mRightLabelTV.setText(rightLabelTV);
        mLeftSummaryTV.setText(NumberFormatUtil.stripTrailingZeros(leftValue));
        mRightSummaryTV.setText(NumberFormatUtil.stripTrailingZeros(rightValue));
    }

    /**
     * One-time chart styling: no zooming, no tap or drag highlighting, no description and no
     * border, with the legend centred below or above according to library defaults.
     */
    private void setupChart() {
        if (mLineChart == null) return;

        mLineChart.setScaleEnabled(false);
        mLineChart.setHighlightPerTapEnabled(false);
        // no description text
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawBorders(false); // Disable the border around the chart
        mLineChart.getLegend().setEnabled(true); // Enable the legend
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setExtraBottomOffset(10f);

        // y-axis
        YAxis leftAxis = mLineChart.getAxisLeft();
        // Prevent the Y-axis min from changing, always keep it at 0
        leftAxis.setAxisMinimum(0);
        // Maximum Y-axis value of the chart
        leftAxis.setAxisMaximum(MAX_Y);
        leftAxis.setGranularity(MAX_Y / 4);
        leftAxis.setEnabled(true);
        leftAxis.setValueFormatter(new IntegerValueFormatter());
        leftAxis.setTextSize(10f);
        leftAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        leftAxis.setGridColor(ResourseUtils.getColor(this, R.color.grey_color_f2f2f2));
        leftAxis.setGridLineWidth(1.2f);
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = mLineChart.getAxisRight();
        // Only the left axis shows labels; the right one is hidden.
        rightAxis.setEnabled(false);

        // legend
        Legend legend = mLineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
    }

    /**
     * Picks the non-auto and auto per-day series for the selected option from mMonthData, turns
     * them into RecordBean lists, pads skipped days with zeros, and builds a blue line for the
     * non-auto series, a yellow line for the auto series and an invisible all-zero line spanning
     * the whole month. It then sizes both axes from the largest value seen, draws, and hides the
     * loader.
     */
    private void setupChartData() {
        if (mLineChart == null) return;

        List<CapacityResponse.PerDayBean> data0 = null;
        List<CapacityResponse.PerDayBean> data1 = null;
        String name0 = "";
        String name1 = "";
        switch (mSelectedOption) {
            case OPTION_COOL_DATA:
                name0 = getString(R.string.Cool_data);
                name1 = getString(R.string.Auto_Cool_data);
                // With no month data the names are still set but both series stay null, so only
                // the invisible full-month line is drawn.
                if (mMonthData == null) break;
                data0 = mMonthData.getCoolingCapacityPerDay();
                data1 = mMonthData.getAutoCoolingCapacityPerDay();
                break;
            case OPTION_HEAT_DATA:
                name0 = getString(R.string.Heat_data);
                name1 = getString(R.string.Auto_Heat_data);
                if (mMonthData == null) break;
                data0 = mMonthData.getHeatingCapacityPerDay();
                data1 = mMonthData.getAutoHeatingCapacityPerDay();
                break;
            case OPTION_DRY_DATA:
                name0 = getString(R.string.Dry_data);
                name1 = getString(R.string.Auto_Dry_data);
                if (mMonthData == null) break;
                data0 = mMonthData.getDryCoolingCapacityPerDay();
                data1 = mMonthData.getAutoDryCoolingCapacityPerDay();
                break;
        }
        mLeftDaysRecordData = new ArrayList<>();
        if (data0 != null && !data0.isEmpty()) {
            for (CapacityResponse.PerDayBean bean : data0) {
                RecordBean recordBean = new RecordBean();
                recordBean.setOriginDate(bean.getDay());
                recordBean.setValue(bean.getCapacity());
                mLeftDaysRecordData.add(recordBean);
            }
        }
        mRightDaysRecordData = new ArrayList<>();
        if (data1 != null && !data1.isEmpty()) {
            for (CapacityResponse.PerDayBean bean : data1) {
                RecordBean recordBean = new RecordBean();
                recordBean.setOriginDate(bean.getDay());
                recordBean.setValue(bean.getCapacity());
                mRightDaysRecordData.add(recordBean);
            }
        }

        // Counts the days in the current month; this count fixes the width of the invisible line
        // and the length of the x-axis label list.
        int daysOfMonth = DateHelper.getDaysOfMonth(mCurrentYear, mCurrentMonth);

        // Largest daily value across both series; generateYAxis turns it into the vertical range.
        double maxYVal = 0;
        List<Float> values1 = new ArrayList<>();
        if (mRightDaysRecordData != null && !mRightDaysRecordData.isEmpty()) {
            // index is the 1-based day expected next, so position i of values1 holds day i + 1.
            // For days 1, 2 and 5 the result is [v1, v2, 0, 0, v5]: index reaches 3, day 5 adds
            // two zeros, then v5, and index ends at 6.
            int index = 1;
            for (int i = 0; i < mRightDaysRecordData.size(); i++) {
                // The maximum is taken before the order check, so a record skipped below for
                // repeating or going back to an earlier day still counts toward the axis range.
                maxYVal = Math.max(maxYVal, mRightDaysRecordData.get(i).getValue());
                int day = CapacityDateUtil.parseDay(mRightDaysRecordData.get(i).getOriginDate());
                if (index == day) {
                    values1.add((float) mRightDaysRecordData.get(i).getValue());
                } else if (day > index) {
                    // fill the missing days with zero
                    int gap = day - index;
                    for (int j = 0; j < gap; j++) {
                        values1.add(0f);
                        index++;
                    }
                    values1.add((float) mRightDaysRecordData.get(i).getValue());
                } else {
                    // A day lower than index (a duplicate or an out-of-order day) is dropped, and
                    // index is not advanced.
                    continue;
                }
                index++;
            }
        }

        // Entry x is the list position, that is day minus one, which matches the x-axis label
        // indices built in generateXAxis.
        List<Entry> entries1 = new ArrayList<>();
        for (int i = 0; i < values1.size(); i++) {
            entries1.add(new Entry(i, values1.get(i)));
        }

        // Auto series, drawn as a yellow line with a light yellow fill and no point markers.
        LineDataSet set1 = new LineDataSet(entries1, name1);
        // yellow
        set1.setColor(ResourseUtils.getColor(this, R.color.yellow_color_FFF2B90D));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setMode(LineDataSet.Mode.LINEAR);
        set1.setDrawFilled(true);
        set1.setFillColor(ResourseUtils.getColor(this, R.color.yellow_color_FFFFF9E5));
        set1.setFillAlpha(200);

        // Same zero padding as above, applied to the non-auto series; days after the last reported
        // day are not padded, so the line ends there.
        List<Float> values0 = new ArrayList<>();
        if (mLeftDaysRecordData != null && !mLeftDaysRecordData.isEmpty()) {
            int index = 1;
            for (int i = 0; i < mLeftDaysRecordData.size(); i++) {
                maxYVal = Math.max(maxYVal, mLeftDaysRecordData.get(i).getValue());
                int day = CapacityDateUtil.parseDay(mLeftDaysRecordData.get(i).getOriginDate());
                if (index == day) {
                    values0.add((float) mLeftDaysRecordData.get(i).getValue());
                } else if (day > index) {
                    // fill the missing days with zero
                    int gap = day - index;
                    for (int j = 0; j < gap; j++) {
                        values0.add(0f);
                        index++;
                    }
                    values0.add((float) mLeftDaysRecordData.get(i).getValue());
                } else {
                    continue;
                }
                index++;
            }
        }

        List<Entry> entries0 = new ArrayList<>();
        for (int i = 0; i < values0.size(); i++) {
            entries0.add(new Entry(i, values0.get(i)));
        }

        // Non-auto series, drawn as a blue line with a light blue fill.
        LineDataSet set0 = new LineDataSet(entries0, name0);
        // blue
        set0.setColor(ResourseUtils.getColor(this, R.color.blue_color_649aff));
        set0.setLineWidth(2f);
        set0.setDrawCircles(false);
        set0.setMode(LineDataSet.Mode.LINEAR);
        set0.setDrawFilled(true);
        // #e7f1ff
        set0.setFillColor(ResourseUtils.getColor(this, R.color.blue_color_FFE7F1FF));
        set0.setFillAlpha(200);

        // add a fake data set covering every day of the month
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < daysOfMonth; i++) {
            values.add(0f);
        }
        List<Entry> fakeEntries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            fakeEntries.add(new Entry(i, values.get(i)));
        }
        LineDataSet fakeSet = new LineDataSet(fakeEntries, "");
        fakeSet.setColor(ResourseUtils.getColor(this, R.color.transparent));
        fakeSet.setLineWidth(2f);
        fakeSet.setDrawCircles(false);
        fakeSet.setMode(LineDataSet.Mode.LINEAR);
        fakeSet.setDrawFilled(true);
        fakeSet.setFillColor(ResourseUtils.getColor(this, R.color.transparent));
        fakeSet.setFillAlpha(255);

        LineData data = new LineData(set0, set1, fakeSet);
        // Turns off value text for all three lines.
        data.setDrawValues(false);
        // Axes are configured before setData, and invalidate then redraws with the new data and
        // ranges.
        generateXAxis(daysOfMonth);
        generateYAxis(maxYVal);
        mLineChart.setData(data);
        mLineChart.invalidate(); // refresh
        hideLoad();
    }

    /**
     * Builds exactly one label per day, so index i - 1 holds day i: the first day, days that are
     * multiples of 5 and the last day get "month.day" text, and all other days get a blank. isLast
     * only stops day 1 from also adding a blank; in a 31-day month day 30 is a blank so it does
     * not crowd day 31.
     */
    private void generateXAxis(int daysOfMonth) {
        if (mLineChart == null) return;

        List<String> xAxisLabel = new ArrayList<>();
        boolean isLast = false;
        for (int i = 1; i <= daysOfMonth; i++) {
            // first day of the month
            if (i == 1) {
                String date = String.format("%d.%d", mCurrentMonth, i + 0);
                xAxisLabel.add(date);
                isLast = true;
            } else {
                isLast = false;
            }

            // last day of the month
            if (i == daysOfMonth) {
                String date = String.format("%d.%d", mCurrentMonth, i);
                xAxisLabel.add(date);
                isLast = true;
                break;
            }

            // For example, a 30-day month gives "M.1" at index 0, "M.5" at index 4 and so on up to
            // "M.30" at index 29, with blanks elsewhere.
            if (i % 5 == 0) {
                if (daysOfMonth == 31 && i == 30) {
                    xAxisLabel.add(" ");
                    continue;
                }
                String date = String.format("%d.%d", mCurrentMonth, i);
                xAxisLabel.add(date);
                isLast = true;
            } else {
                if (!isLast) {
                    xAxisLabel.add(" ");
                }
            }
        }

        // get x-axis
        XAxis xAxis = mLineChart.getXAxis();
        // The library may ask for labels at any x value; the formatter truncates it to an index
        // and returns text only for the first index, the last index, and indices 4, 9, 14 and so
        // on (days 5, 10, 15 and so on), except index 29, which is empty unless it is the last
        // one.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                // first
                if (index == 0) {
                    return xAxisLabel.get(index);
                }

                // last
                if (index == xAxisLabel.size() - 1) {
                    return xAxisLabel.get(index);
                }

                if (index % 5 == 4) {
                    if (index == 29) {
                        return "";
                    }
                    return xAxisLabel.get(index);
                }

                return "";
            }
        });

        // Granularity 0 and a high label count ask for many label positions, and the formatter
        // above blanks all but the chosen days.
        xAxis.setGranularity(0);
        xAxis.setLabelCount(30);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        xAxis.setAxisLineWidth(1.2f);
        xAxis.setAxisLineColor(ResourseUtils.getColor(this, R.color.grey_color_FFDDDDDD));
    }

    /**
     * Adds 20% headroom to the largest value and rounds up only when the result is at least 1. For
     * example, 7.3 becomes 8.76 and then 9, 0.5 becomes 0.6 and stays fractional, and 0 becomes 0
     * and is raised to 2 so the axis never collapses.
     */
    private void generateYAxis(double maxYVal) {
        if (mLineChart == null) return;

        float maxValue = (float) (maxYVal / 100 * 120);
        if (maxValue >= 1) {
            maxValue = (float) Math.ceil(maxValue);
        }

        if (maxValue == 0) {
            maxValue = 2;
        }

        // get y-axis
        YAxis leftAxis = mLineChart.getAxisLeft();
        // The result is used as the label step. For steps below 1, labels get two decimals;
        // otherwise the integer formatter is used.
        float axisMaximum = (float) AxisUtils.calculateInterval(maxValue, 5);
        // The step is the interval AxisUtils computes for the maximum split into 5 parts; the
        // minimum stays 0 from setupChart.
        leftAxis.setGranularity(axisMaximum);
        if (axisMaximum < 1) {
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.keep2Decimals(value);
                }
            });
        } else {
            leftAxis.setValueFormatter(new IntegerValueFormatter());
        }
        leftAxis.setAxisMaximum(maxValue);
        leftAxis.setLabelCount(5);
    }

    /**
     * The non-auto list starts visible and the auto list hidden, which matches the first tab. Row
     * clicks pass false for the left list and true for the right one, and gotoDetail uses that
     * flag to pick the adapter.
     */
    private void initRecyclerView() {
        mLeftRecordAdapter = new RecordAdapter();
        mRightRecordAdapter = new RecordAdapter();
        mLeftRecordAdapter.setIsNeedShowArrow(true);
        mRightRecordAdapter.setIsNeedShowArrow(true);
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLeftRecyclerView.setAdapter(mLeftRecordAdapter);
        mLeftRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_FFEAEAEA, 1));
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRightRecyclerView.setAdapter(mRightRecordAdapter);
        mRightRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_FFEAEAEA, 1));

        mLeftRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                gotoDetail(false, position);
            }
        });
        mRightRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                gotoDetail(true, position);
            }
        });
        mLeftRecyclerView.setVisibility(View.VISIBLE);
        mRightRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Tabs are removed and rebuilt on every refresh so that their names follow the selected
     * option; the default unit or system names are replaced in each of the three option cases.
     */
    private void setupTabLayout() {
        mUikitTabLayout.removeAllTabs();

        String[] tabNames = new String[]{getString(R.string.Single_Unit), getString(R.string.Total_System)};
        switch (mSelectedOption) {
            case OPTION_COOL_DATA: {
                tabNames = new String[]{getString(R.string.Cool_data), getString(R.string.Auto_Cool_data)};
                break;
            }
            case OPTION_HEAT_DATA: {
                tabNames = new String[]{getString(R.string.Heat_data), getString(R.string.Auto_Heat_data)};
                break;
            }
            case OPTION_DRY_DATA: {
                tabNames = new String[]{getString(R.string.Dry_data), getString(R.string.Auto_Dry_data)};
                break;
            }
        }

        // Indicator of 20 by 3 dp centred at the bottom of each tab; the same params object is
        // given to every tab.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) UnitHelper.dp2px(this, 20), (int) UnitHelper.dp2px(this, 3));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        for (String tabName : tabNames) {
            UikitTabView tabView = new UikitTabView(this);
            tabView.setText(tabName);
            tabView.setTag(tabName);
            tabView.getTabText().setTextSize(13f);
            tabView.getTabText().setTextColor(getResources().getColorStateList(R.drawable.energy_selector_tabview_text_color));
            tabView.getIndicator().setBackgroundResource(R.drawable.energy_selector_tabview_indicator_bg);
            tabView.getIndicator().setLayoutParams(layoutParams);
            mUikitTabLayout.addTab(tabView);
        }
    }

    /**
     * Position 0 shows the non-auto list, and any other position shows the auto list.
     */
    private void doActionOnTabSelected(TabLayout.Tab tab) {
        if (mLeftRecyclerView == null || mRightRecyclerView == null || tab == null) {
            return;
        }

        if (tab.getPosition() == 0) {
            mLeftRecyclerView.setVisibility(View.VISIBLE);
            mRightRecyclerView.setVisibility(View.GONE);
        } else {
            mLeftRecyclerView.setVisibility(View.GONE);
            mRightRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds both year lists for the selected option; each entry keeps the raw day string in
     * originDate, used later by gotoDetail, and a parsed display date. The lists are always
     * replaced, even when empty, so rows from a previous option or response are cleared when
     * mYearData is null.
     */
    private void setupRecyclerViewData() {
        mLeftMonthRecordData = new ArrayList<>();
        mRightMonthRecordData = new ArrayList<>();
        switch (mSelectedOption) {
            case OPTION_COOL_DATA:
                if (mYearData == null) break;
                if (mYearData.getCoolingCapacityPerDay() != null && !mYearData.getCoolingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getCoolingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mLeftMonthRecordData.add(recordBean);
                    }
                }
                if (mYearData.getAutoCoolingCapacityPerDay() != null && !mYearData.getAutoCoolingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getAutoCoolingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mRightMonthRecordData.add(recordBean);
                    }
                }
                break;
            case OPTION_HEAT_DATA:
                if (mYearData == null) break;
                if (mYearData.getHeatingCapacityPerDay() != null && !mYearData.getHeatingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getHeatingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mLeftMonthRecordData.add(recordBean);
                    }
                }
                if (mYearData.getAutoHeatingCapacityPerDay() != null && !mYearData.getAutoHeatingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getAutoHeatingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mRightMonthRecordData.add(recordBean);
                    }
                }
                break;
            case OPTION_DRY_DATA:
                if (mYearData == null) break;
                if (mYearData.getDryCoolingCapacityPerDay() != null && !mYearData.getDryCoolingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getDryCoolingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mLeftMonthRecordData.add(recordBean);
                    }
                }
                if (mYearData.getAutoDryCoolingCapacityPerDay() != null && !mYearData.getAutoDryCoolingCapacityPerDay().isEmpty()) {
                    for (CapacityResponse.PerDayBean bean : mYearData.getAutoDryCoolingCapacityPerDay()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(bean.getDay());
                        recordBean.setDate(CapacityDateUtil.parseDate(bean.getDay()));
                        recordBean.setValue(bean.getCapacity());
                        mRightMonthRecordData.add(recordBean);
                    }
                }
                break;
        }
        // Reverses the response order before the lists are shown.
        Collections.reverse(mLeftMonthRecordData);
        Collections.reverse(mRightMonthRecordData);
        mLeftRecordAdapter.submitList(mLeftMonthRecordData);
        mRightRecordAdapter.submitList(mRightMonthRecordData);
    }

    /**
     * The month and year requests run independently, and either may finish first. refresh checks
     * both responses for null, so it draws whatever has arrived. An error hides the loader and
     * shows its message, but the other request can still succeed and trigger a redraw.
     */
    private void queryData() {
        showLoad();

        // fetch data for current month
        CapacityHelper.fetchData(mApplianceId, mSn, mZoneId, mCurrentMonthStartDay, mEndDay, TimerUtil.getCurrentTimeZone(), "CustomDay", new CapacityHelper.CapacityDataListener() {
            @Override
            public void onSuccess(CapacityResponse data) {
                mMonthData = data;
                // Removing the pending message before scheduling a new one means two close
                // responses lead to one refresh; a response that arrives after the first refresh
                // has run triggers another one.
                getHandler().removeMessages(0);
                getHandler().sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onError(String msg) {
                hideLoad();
                postShowToast(msg);
            }
        });

        // fetch data for past year
        CapacityHelper.fetchData(mApplianceId, mSn, mZoneId, mStartDay, mEndDay, TimerUtil.getCurrentTimeZone(), "Year", new CapacityHelper.CapacityDataListener() {
            @Override
            public void onSuccess(CapacityResponse data) {
                mYearData = data;
                getHandler().removeMessages(0);
                getHandler().sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onError(String msg) {
                hideLoad();
                postShowToast(msg);
            }
        });
    }

    /**
     * Redraws from stored state only: option label, summary, chart, tabs, then lists. Calling it
     * again just redraws, which is what the option popup relies on.
     */
    @Override
    public void refresh() {
        super.refresh();
        setupSelectedOption();
        setupSummary();
        setupChartData();

        setupTabLayout();
        setupRecyclerViewData();

        hideLoad();
    }

    /**
     * The power area opens the power screen with the same zone, and the option selector opens the
     * option popup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.rlCoolAndHeatPowerLayout) {
            Intent intent = new Intent(this, CapacityPowerActivity.class);
            intent.putExtra(KEY_TIMEZONE, mZoneId);
            navigate(intent);
        } else if (id == R.id.optionLayout) {
            showPopupDialog();
        }
    }

    /**
     * Shows the three options in OPTION_* order with the current one marked, directly below the
     * selector.
     */
    private void showPopupDialog() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.widget_popup_capacity_layout, null);
        View layoutRootView = popupView.findViewById(R.id.layout_root);
        new ViewShapeUtil.Builder(this)
                .setFillColor(getResources().getColor(R.color.white))
                .setRadius(6)
                .show(layoutRootView);
        BaseRecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OptionAdapter adapter = new OptionAdapter();
        recyclerView.setAdapter(adapter);

        List<OptionBean> beanList = new ArrayList<>();
        beanList.add(new OptionBean(0, getString(R.string.Cool_data)));
        beanList.add(new OptionBean(1, getString(R.string.Heat_data)));
        beanList.add(new OptionBean(2, getString(R.string.Dry_data)));
        // Uses mSelectedOption as an index, so it must be 0, 1 or 2.
        beanList.get(mSelectedOption).setSelected(true);
        adapter.submitList(beanList);

        recyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The clicked position becomes the option, which holds only because the list order
                // matches the OPTION_* values; no new request is needed because both responses
                // hold all three series.
                mSelectedOption = position;

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                refresh();
            }
        });

        // The popup's top is placed 30 dp below the top of the selector on screen, and its right
        // edge 16 dp from the window's end.
        int[] location = new int[2];
        findViewById(R.id.optionLayout).getLocationOnScreen(location);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = popupView.getMeasuredHeight();
        // Clears the dim that applyDim adds right after the popup is shown, however the popup is
        // dismissed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupDimHelper.clearDim(mPopupWindow.getContentView().getContext(), mPopupWindow);
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        // With a transparent background, outside touches and focus enabled, a tap outside the
        // popup or the back key dismisses it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation((View) findViewById(R.id.optionLayout), Gravity.TOP | Gravity.END, (int) UnitHelper.dp2px(this, 16), location[1] + (int) UnitHelper.dp2px(this, 30));
        PopupDimHelper.applyDim(this, mPopupWindow, 0.3f);
    }

    /**
     * Reads the clicked row from the adapter for the chosen list, parses its month from the raw
     * day string, and opens the detail screen with year, month, auto flag, option and zone. Any
     * exception, such as a stale position or an unparseable date, is logged and navigation is
     * skipped.
     */
    private void gotoDetail(boolean isAutoType, int position) {
        try {
            String date = "";
            if (isAutoType) {
                date = ((RecordBean) mRightRecordAdapter.submitList().get(position)).getOriginDate();
            } else {
                date = ((RecordBean) mLeftRecordAdapter.submitList().get(position)).getOriginDate();
            }
            int month = CapacityDateUtil.parseMonth(date);

            Intent intent = new Intent(this, CapacityDetailActivity.class);
            // The range covers month M+1 of the previous year to month M of this year, so a month
            // after the current one belongs to the previous year.
            int year = month > mCurrentMonth ? mCurrentYear - 1 : mCurrentYear;
            intent.putExtra("KEY_YEAR", year);
            intent.putExtra("KEY_MONTH", month);
            intent.putExtra("KEY_IS_AUTO_TYPE", isAutoType);
            intent.putExtra("KEY_OPTION_TYPE", mSelectedOption);
            intent.putExtra(KEY_TIMEZONE, mZoneId);
            navigate(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }
}
