/*
 * Shows one month of energy use for the current device as a header total, a daily line chart and a
 * record list. loadData reads the selected year, month, mode, total and zone from the intent, plus
 * the device and user ids. initView then builds the list and chart, starts the query and fills the
 * header. queryData uses the ids and query day that loadData sets, so loadData must have run
 * first. On success, parseEnergyData fills mMonthRecordData, feeds the list in reverse, and calls
 * setupChartData, which turns the same records into a gap-filled daily series and rescales both
 * axes.
 */
package com.branoro.air.ui.energy;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.beans.EnergyPowerBean;
import com.branoro.air.ui.carrier.IntegerValueFormatter;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.energy.adapter.RecordAdapter;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.air.ui.energy.bean.SingleMonthlyEnergyResponse;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EnergyDetailActivity extends JBaseActivity {

    public static final String TAG = EnergyDetailActivity.class.getSimpleName();

    public final static String KEY_IS_SYSTEM_TYPE = "KEY_IS_SYSTEM_TYPE";
    public final static String KEY_ENERGY_SUM = "KEY_ENERGY_SUM";
    public static final String KEY_YEAR = "KEY_YEAR";
    public static final String KEY_MONTH = "KEY_MONTH";

    private BaseRecyclerView mRecyclerView;
    private RecordAdapter mMonthRecordAdapter;

    private TextView mPowerValueTxt;
    private TextView mPowerLabelTxt;
    private LineChart mLineChart;

    /**
     * Starting Y-axis ceiling for the empty chart, with granularity 40 / 4 = 10; generateYAxis
     * replaces the ceiling and granularity once data arrives.
     */
    private final float MAX_Y = 40;
    /**
     * Records in the order the server sent them; setupChartData expects ascending days to fill
     * gaps correctly.
     */
    private List<RecordBean> mMonthRecordData;

    /**
     * Selects both the endpoint in queryData and the line color and label in setupChartData.
     */
    private boolean mIsShowSystemData = false;     //Default is single unit data
    private double mEnergySum;
    /**
     * Replaced in loadData whenever an intent exists; there a missing month extra yields 1, not
     * this field's 9.
     */
    private int mSelectedYear = 2024;
    private int mSelectedMonth = 9;

    private String mSn;
    private String mApplianceId;
    private String mUserId;
    /**
     * Last day of the selected month as yyyy-MM-dd, using DateHelper's day count; a 30-day month 9
     * gives "yyyy-09-30". Only the system query sends it.
     */
    private String mQueryDay;

    private String mZoneId;
    /**
     * Numeric offset from TimerUtil as text; only the single-unit query sends it, while the system
     * query uses mZoneId.
     */
    private String mTimeZone;

    @Override
    public int setLayout() {
        return R.layout.activity_energy_detail_layout;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            mSelectedYear = intent.getIntExtra(KEY_YEAR, 2024);
            mSelectedMonth = intent.getIntExtra(KEY_MONTH, 1);
            mIsShowSystemData = intent.getBooleanExtra(KEY_IS_SYSTEM_TYPE, false);
            mEnergySum = intent.getDoubleExtra(KEY_ENERGY_SUM, 0);
            // Read by a literal key rather than a constant; if absent, the zone id is null and is
            // passed to TimerUtil and both queries as is.
            mZoneId = intent.getStringExtra("KEY_TIMEZONE");
            int iTimezone = TimerUtil.getTimeZone(mZoneId);
            mTimeZone = String.valueOf(iTimezone);

            int qdayLast = DateHelper.getDaysOfMonth(mSelectedYear, mSelectedMonth);
            // Locale.ENGLISH keeps ASCII digits in the query day whatever the device language.
            mQueryDay = String.format(Locale.ENGLISH, "%d-%02d-%02d", mSelectedYear, mSelectedMonth, qdayLast);
        }

        Device device = App.getInstance().getCurrentDevice();
        // Without a current device there is no id or serial to query, so the screen closes before
        // the user id is read.
        if (device == null) {
            finish();
            return;
        }

        this.mApplianceId = device.getDeviceId();
        this.mSn = device.getSn();

        // Stays null when no user is signed in; the single-unit query then receives a null user
        // id.
        if (Content.userInfo != null) {
            this.mUserId = Content.userInfo.getId();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.record);
    }

    @Override
    public void initView() {
        mPowerValueTxt = findViewById(R.id.PowerValue);
        mPowerLabelTxt = findViewById(R.id.PowerLabel);
        mLineChart = findViewById(R.id.chart);

        mRecyclerView = findViewById(R.id.DataRecyclerView);
        initRecyclerView();

        setupChart();

        // The query is asynchronous, so the labels below are set first and may later be
        // overwritten by the single-unit success path.
        queryData();

        // Month name comes from the string array, so a month outside 1..12 shows the first entry.
        mPowerLabelTxt.setText(String.format("%s %d (%s)", EnergyParseDateUtil.parseMonth(this, String.valueOf(mSelectedMonth)),
                mSelectedYear, getString(R.string.y_label)));

        // Intent total shown at once; in single-unit mode the server's cumulative value replaces
        // it on success, while system mode keeps this value.
        mPowerValueTxt.setText(NumberFormatUtil.keep2Decimals(mEnergySum));

    }

    private void initRecyclerView() {
        mMonthRecordAdapter = new RecordAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMonthRecordAdapter);
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_FFEAEAEA, 1));
    }

    /**
     * Only styling: scaling, tap and drag highlights are off, so the chart is read-only; the left
     * axis starts at 0..MAX_Y with integer labels.
     */
    private void setupChart() {
        if (mLineChart == null) return;

        mLineChart.setScaleEnabled(false);
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawBorders(false);
        mLineChart.getLegend().setEnabled(true);
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setExtraBottomOffset(10);

        // Despite its name, this holds the left axis; the right axis is disabled below, so every Y
        // label comes from here.
        YAxis rightAxis = mLineChart.getAxisLeft();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(MAX_Y);
        rightAxis.setGranularity(MAX_Y / 4);
        rightAxis.setEnabled(true);
        rightAxis.setValueFormatter(new IntegerValueFormatter());

        rightAxis.setTextSize(10f);
        rightAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999)); // Y-value color
        rightAxis.setGridColor(ResourseUtils.getColor(this, R.color.grey_color_f2f2f2));  // Grid line color
        rightAxis.setGridLineWidth(1.2f);  // Grid line width
        rightAxis.setDrawAxisLine(false);  // No left axis line

        // Hide the right Y axis
        mLineChart.getAxisRight().setEnabled(false);


        // Center the legend horizontally
        Legend legend = mLineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE); // circle,line,square,empty,default
        legend.setTextSize(12f);
        legend.setTextColor(ResourseUtils.getColor(this, R.color.color_999)); // Color for the legend text
    }

    /**
     * Builds the visible line plus a transparent line of zeros spanning every day of the month, so
     * the X range always covers the whole month even when data stops early.
     */
    private void setupChartData() {
        if (mLineChart == null) return;

        int monthday = DateHelper.getDaysOfMonth(mSelectedYear, mSelectedMonth);

        int LINE_COLOR;
        int LINE_FILL_COLOR;
        String LINE_LABEL;
        List<Float> mList = new ArrayList<>();

        if (mIsShowSystemData) {
            LINE_COLOR = ResourseUtils.getColor(this, R.color.blue_color_649aff);
            LINE_FILL_COLOR = ResourseUtils.getColor(this, R.color.blue_color_FFE7F1FF);
            LINE_LABEL = String.format("%s %s", getString(R.string.Total_System), getString(R.string.Energy));

        } else {
            LINE_COLOR = ResourseUtils.getColor(this, R.color.yellow_color_FFF2B90D);
            LINE_FILL_COLOR = ResourseUtils.getColor(this, R.color.yellow_color_FFFFF9E5);
            LINE_LABEL = String.format("%s %s", getString(R.string.Single_Unit), getString(R.string.Energy));
        }

        double maxPowerValue = 0;
        if (null != mMonthRecordData && !mMonthRecordData.isEmpty()) {
            int startDay = 1;
            //parse single unit and system data
            for (int i = 0; i < mMonthRecordData.size(); i++) {
                // The maximum is taken before the day check below, so a skipped record still
                // raises the Y ceiling.
                maxPowerValue = Math.max(maxPowerValue, mMonthRecordData.get(i).getValue());
                int day = EnergyParseDateUtil.parseDay(mMonthRecordData.get(i).getOriginDate());

                // Gap fill, traced for records on days 1, 2 and 5: values go in as [v1, v2],
                // startDay reaches 3, day 5 adds two zeros, then v5, giving [v1, v2, 0, 0, v5];
                // list index equals day minus one.
                if (startDay == day) {
                    mList.add((float) mMonthRecordData.get(i).getValue());
                } else if (day > startDay) {
                    // fill the missing days with zero
                    int intervalCount = day - startDay;
                    for (int j = 0; j < intervalCount; j++) {
                        mList.add(0f);
                        startDay++;
                    }
                    mList.add((float) mMonthRecordData.get(i).getValue());
                } else {
                    // A day below startDay (a duplicate or out-of-order record) is dropped; days
                    // after the last record are never padded, so the line ends there.
                    continue;
                }

                startDay++;
            }
        }

        List<Entry> lineValues = new ArrayList<>();
        //generate data
        for (int i = 0; i < mList.size(); i++) {
            lineValues.add(new Entry(i, mList.get(i)));
        }

        LineDataSet lineDataSet = new LineDataSet(lineValues, LINE_LABEL);
        lineDataSet.setColor(LINE_COLOR);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);

        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(LINE_FILL_COLOR);
        // Fill drawn at 200 of 255 opacity under the line.
        lineDataSet.setFillAlpha(200);

        //Transparent placeholder data spanning the whole month
        List<Float> mTransparentList = new ArrayList<>();
        for (int i = 0; i < monthday; i++) {
            mTransparentList.add(0f);
        }

        List<Entry> transparentValues = new ArrayList<>();
        for (int i = 0; i < mTransparentList.size(); i++) {
            transparentValues.add(new Entry(i, mTransparentList.get(i)));
        }

        // All zeros with transparent line and fill; it only stretches the X axis to monthday - 1.
        LineDataSet transparentDataSet = new LineDataSet(transparentValues, "");
        transparentDataSet.setColor(ResourseUtils.getColor(this, R.color.transparent));
        transparentDataSet.setLineWidth(2f);
        transparentDataSet.setDrawCircles(false);
        transparentDataSet.setMode(LineDataSet.Mode.LINEAR);

        transparentDataSet.setDrawFilled(true);
        transparentDataSet.setFillColor(ResourseUtils.getColor(this, R.color.transparent));
        transparentDataSet.setFillAlpha(255);

        // create line data
        LineData data = new LineData(lineDataSet, transparentDataSet);
        data.setDrawValues(false);

        // Both axes are configured before setData, so the first draw already uses the new labels
        // and ceiling.
        generateXAxis(monthday);

        generateYAxis(maxPowerValue);

        mLineChart.setData(data);

        mLineChart.invalidate();
        // The query callbacks already hide the loader; this call covers the chart being rebuilt.
        hideLoad();
    }

    /**
     * Scales the ceiling to 120% of the peak, traced: peak 35 gives 42; peak 0.5 gives 0.6, left
     * unrounded so small values stay visible; peak 0 gives 0, then 2.
     */
    private void generateYAxis(double max) {
        if (mLineChart == null) return;

        // add Y axis
        float Y_AXIS_MAX = (float) (max / 100 * 120);

        //for max less than 1
        if (Y_AXIS_MAX < 1) {
        } else {
            Y_AXIS_MAX = (float) Math.ceil(Y_AXIS_MAX);
        }
        if (Y_AXIS_MAX == 0) {
            Y_AXIS_MAX = 2;
        }

        YAxis axis = mLineChart.getAxisLeft();
        int intervalCount = 5;
        // Step for five labels from AxisUtils; below 1, labels switch to two decimals, otherwise
        // the integer formatter from setupChart stays.
        float intervalWidth = (float) AxisUtils.calculateInterval(Y_AXIS_MAX, intervalCount);
        axis.setGranularity(intervalWidth);

        // for interval less than 1
        if (intervalWidth < 1) {
            ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.keep2Decimals(value);
                }
            };
            axis.setValueFormatter(formatter);
        }

        axis.setAxisMaximum(Y_AXIS_MAX);
        axis.setLabelCount(intervalCount);
    }

    /**
     * Builds one label per day index, 0..monthday-1: "M.1" first, "M.d" on multiples of 5, blank
     * elsewhere, and "M.last" at the end.
     */
    private void generateXAxis(int monthday) {
        if (mLineChart == null) return;

        //generate X-axis label
        List<String> xAxisLabel = new ArrayList<>();
        for (int i = 1; i <= monthday; i++) {
            boolean nullOps = false;
            // Day 1 also sets nullOps, so no extra blank is added and the label list stays aligned
            // with day indexes.
            if (i == 1) {
                xAxisLabel.add(String.format("%d.%d", mSelectedMonth, 1));
                nullOps = true;
            }


            // Breaking here keeps the last day from being added twice when it is a multiple of 5,
            // as with day 30 of a 30-day month.
            if (i == monthday) {
                xAxisLabel.add(String.format("%d.%d", mSelectedMonth, i));
                break;
            }

            if (i % 5 == 0) {
                if (monthday == 31) { //31-day month
                    // In 31-day months, day 30 is blanked so its label does not crowd the final
                    // "M.31".
                    if (i == 30) {
                        nullOps = true;
                        xAxisLabel.add(" ");
                    } else {
                        nullOps = true;
                        xAxisLabel.add(String.format("%d.%d", mSelectedMonth, i));
                    }
                } else {
                    nullOps = true;
                    xAxisLabel.add(String.format("%d.%d", mSelectedMonth, i));
                }
            }

            if (!nullOps) { //add empty label for not select granularity
                xAxisLabel.add(" ");
            }
        }

        // add X axis
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the axis value to a day index; index 0 and the last index always show
                // their labels.
                int index = (int) value;

                if (index == 0) return xAxisLabel.get(index);

                if (index == xAxisLabel.size() - 1) return xAxisLabel.get(index);

                // Index 4, 9, 14 and so on are days 5, 10, 15; index 29 (day 30) is blanked to
                // match the label list.
                if (index % 5 == 4) {
                    if (index == 29) {
                        return "";
                    }
                    return xAxisLabel.get(index);
                }

                return "";
            }
        });

        xAxis.setGranularity(0f);
        // Many tick positions are requested with no granularity, so the formatter above decides
        // which ticks show text.
        xAxis.setLabelCount(30);   // draw_count
        xAxis.setDrawGridLines(false);   // vertical grid line
        xAxis.setDrawAxisLine(true);     //x axis line
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextSize(10f);
        xAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));

        xAxis.setAxisLineWidth(1.2f);
        xAxis.setAxisLineColor(ResourseUtils.getColor(this, R.color.grey_color_FFDDDDDD));
    }

    private void queryData() {
        showLoad();

        if (mIsShowSystemData) {
            EnergyHelper.fetchTotalSystemEnergyByMonth(mApplianceId, mSn, mZoneId, mQueryDay, new EnergyHelper.TotalSystemEnergyDataListener() {
                @Override
                public void onSuccess(List<EnergyPowerBean> data) {
                    // Results are posted to the UI thread because parseEnergyData touches the
                    // adapter and chart.
                    RxSchedulerHelper.runOnUIThread(() -> {
                        hideLoad();
                        parseEnergyData(data);
                    });
                }

                @Override
                public void onError(String msg) {
                    hideLoad();
                    // Toast goes to whatever activity is on top, not necessarily this one.
                    ToastUtil.show(ActivityStackHelper.getTopActivity(), msg);
                }
            });
        } else {
            // DateUtils.getUCT0() is passed as the server's UTC value next to the numeric offset.
            EnergyHelper.fetchSingleUnitEnergyByMonth(mSelectedYear, mSelectedMonth, mApplianceId, mSn, mTimeZone, DateUtils.getUCT0(), mUserId, mZoneId, new EnergyHelper.SingleUnitEnergyDataListener() {
                @Override
                public void onSuccess(SingleMonthlyEnergyResponse data) {
                    RxSchedulerHelper.runOnUIThread(() -> {
                        hideLoad();
                        // Replaces the intent total with the server's cumulative figure.
                        mPowerValueTxt.setText(NumberFormatUtil.keep2Decimals(data.getCumulative()));

                        parseEnergyData(data.getPowers());
                    });
                }

                @Override
                public void onError(String msg) {
                    hideLoad();
                    ToastUtil.show(ActivityStackHelper.getTopActivity(), msg);
                }
            });
        }
    }

    /**
     * Both branches start new lists, so an empty or null response clears the list and redraws a
     * chart holding only the transparent series.
     */
    private void parseEnergyData(List<EnergyPowerBean> data) {
        List<RecordBean> mRecordList;
        if (null == data || data.isEmpty()) {
            mMonthRecordData = new ArrayList<>();
            mRecordList = new ArrayList<>();
        } else {
            mMonthRecordData = new ArrayList<>();
            mRecordList = new ArrayList<>();

            // Current day and month come from DateUtils and the year from Calendar; all three must
            // agree with the selected month for the filter to apply.
            final int currentDay = DateUtils.getCurrentDay();
            final int currentMonth = DateUtils.getCurrentMonth();
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            for (EnergyPowerBean item : data) {
                int day = EnergyParseDateUtil.parseDay(item.getDay());
                // Only when the selected year and month equal the current ones, days after today
                // with no positive power are left out of both the chart and the list.
                if (mSelectedYear == currentYear && mSelectedMonth == currentMonth && day > currentDay && item.getPower() <= 0) continue;

                RecordBean recordBean = new RecordBean();
                recordBean.setOriginDate(item.getDay());
                recordBean.setDate(EnergyParseDateUtil.parseMonthAndDay(item.getDay()));
                recordBean.setValue(item.getPower());

                // The chart list and the adapter list share the same RecordBean instances.
                mMonthRecordData.add(recordBean);

                mRecordList.add(recordBean);
            }
        }

        // Reversing only the adapter copy shows the list in the opposite order to the server's,
        // while the chart keeps ascending days.
        Collections.reverse(mRecordList);
        mMonthRecordAdapter.submitList(mRecordList);

        setupChartData();
    }

}
