/*
 * Shows one month of daily capacity values for the current device, as a filled line chart and as a
 * day-by-day list. loadData reads the year, month, mode and option from the intent and builds the
 * first and last day of that month. initView wires the views, styles the chart and starts
 * queryData. The asynchronous reply goes to parseData, which picks one per-day series and its
 * total by option and auto flag. It then fills mMonthRecordData for the chart and a reversed list
 * for the adapter, and calls setupChartData, which pads missing days and rescales both axes.
 */
package com.branoro.air.ui.capacity;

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
import com.branoro.air.ui.capacity.bean.CapacityResponse;
import com.branoro.air.ui.carrier.IntegerValueFormatter;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.energy.AxisUtils;
import com.branoro.air.ui.energy.EnergyParseDateUtil;
import com.branoro.air.ui.energy.adapter.RecordAdapter;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CapacityDetailActivity extends JBaseActivity {

    public static final String TAG = "CapacityDetailActivity";
    public static final String KEY_YEAR = "KEY_YEAR";
    public static final String KEY_MONTH = "KEY_MONTH";
    public static final String KEY_IS_AUTO_TYPE = "KEY_IS_AUTO_TYPE";
    public static final String KEY_OPTION_TYPE = "KEY_OPTION_TYPE";
    public static final String KEY_ENERGY_SUM = "KEY_ENERGY_SUM";

    private TextView mPowerValueTxt;
    private TextView mPowerLabelTxt;
    private LineChart mLineChart;
    /**
     * Starting y-axis ceiling, used by setupChart with four equal steps of 10; generateYAxis
     * replaces both the maximum and the step once data arrives.
     */
    private final float MAX_Y = 40;
    private BaseRecyclerView mRecyclerView;
    private RecordAdapter mMonthRecordAdapter;
    /**
     * Per-day records in server order, with future days dropped; setupChartData turns it into one
     * chart point per day.
     */
    private List<RecordBean> mMonthRecordData;
    //设备ID
    private String mApplianceId;
    //用户ID
    private String mUserId;
    //SN
    private String mSn;
    //时区
    private String mZoneId;
    //时差
    private String mTimeZone;
    //数据请求日期
    private String mQueryDay;
    /**
     * First day of the selected month in yyyy-MM-dd form, sent as startDay, while mQueryDay holds
     * the month's last day and is sent as endDay.
     */
    private String mCurrentMonthStartDay;
    //月统计的返回数据
    private CapacityResponse mMonthData;
    /**
     * When true, the auto-mode series is chosen, with yellow colours and Auto_* legend labels;
     * when false, the plain series in blue.
     */
    private boolean mIsShowAutoData = false;
    private double mEnergySum;
    private int mSelectedYear = 2025;
    private int mSelectedMonth = 1;
    /**
     * 0 is cooling, 1 heating and 2 dry; any other value leaves the series list null and the
     * legend label empty.
     */
    private int mSelectedOption = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_energy_detail_layout;
    }

    @Override
    public void loadData() {
        // Without an intent the defaults above stay, and mQueryDay and mCurrentMonthStartDay stay
        // null.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mSelectedYear = intent.getIntExtra(KEY_YEAR, 2025);
            mSelectedMonth = intent.getIntExtra(KEY_MONTH, 1);
            mIsShowAutoData = intent.getBooleanExtra(KEY_IS_AUTO_TYPE, false);
            mSelectedOption = intent.getIntExtra(KEY_OPTION_TYPE, 0);
            mZoneId = intent.getStringExtra("KEY_TIMEZONE");
            mTimeZone = String.valueOf(TimerUtil.getTimeZone(mZoneId));
            int currentMonthLastDay = DateHelper.getDaysOfMonth(mSelectedYear, mSelectedMonth);
            // For example, year 2024 and month 2 give "2024-02-29" when getDaysOfMonth returns 29;
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
            mQueryDay = String.format(Locale.ENGLISH, "%d-%02d-%02d", mSelectedYear, mSelectedMonth, currentMonthLastDay);
            mCurrentMonthStartDay = String.format(Locale.ENGLISH, "%d-%02d-%02d", mSelectedYear, mSelectedMonth, 1);
        }
        // With no current device there is nothing to query, so the screen closes before the id and
        // serial are read.
        Device device = App.getInstance().getCurrentDevice();
        if (device == null) {
            finish();
            return;
        }
        mApplianceId = device.getDeviceId();
        mSn = device.getSn();
        // Without user info, mUserId stays null.
        if (Content.userInfo != null) {
            mUserId = Content.userInfo.getId();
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
        // queryData is asynchronous, so the two texts below are set before any data arrives, and
        // parseData rewrites the value text when the reply comes back.
        queryData();

        mPowerLabelTxt.setText(String.format("%s %d (%s)", EnergyParseDateUtil.parseMonth(this, String.valueOf(mSelectedMonth)), mSelectedYear, getString(R.string.y_label)));
        mPowerValueTxt.setText(NumberFormatUtil.keep2Decimals(mEnergySum));
        if (mIsShowAutoData) {
            mPowerValueTxt.setTextColor(ResourseUtils.getColor(this, R.color.yellow_color_FFF2B90D));
        }
    }

    private void initRecyclerView() {
        mMonthRecordAdapter = new RecordAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMonthRecordAdapter);
        mRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this, R.color.grey_color_FFEAEAEA, 1));
    }

    /**
     * Styles the chart once: no zoom, no highlight on tap or drag, no description, only the left
     * axis with labels from 0 to MAX_Y, and a centred horizontal legend.
     */
    private void setupChart() {
        if (mLineChart == null) {
            return;
        }

        mLineChart.setScaleEnabled(false);
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawBorders(false);
        mLineChart.getLegend().setEnabled(true);
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setExtraBottomOffset(10f);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(MAX_Y);

        leftAxis.setGranularity(MAX_Y / 4);

        leftAxis.setEnabled(true);

        leftAxis.setValueFormatter(new IntegerValueFormatter());

        leftAxis.setTextSize(10f);
        leftAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        leftAxis.setGridColor(ResourseUtils.getColor(this, R.color.grey_color_f2f2f2));

        leftAxis.setGridLineWidth(1.2f);
        leftAxis.setDrawAxisLine(false);

        mLineChart.getAxisRight().setEnabled(false);

        Legend legend = mLineChart.getLegend();

        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
    }

    /**
     * Builds the real series from mMonthRecordData plus an invisible all-zero series as long as
     * the month, then rescales the axes and redraws; parseData calls it after both record lists
     * are filled.
     */
    private void setupChartData() {
        if (mLineChart == null) {
            return;
        }

        int mCurrentMonthDays = DateHelper.getDaysOfMonth(mSelectedYear, mSelectedMonth);

        LineDataSet dataSet;
        int lineColor = 0, fillColor = 0;
        String mLabel = "";

        // option 0: cool, 1: heat, 2: dry
        if (mIsShowAutoData) {
            lineColor = ResourseUtils.getColor(this, R.color.yellow_color_FFF2B90D);
            fillColor = ResourseUtils.getColor(CapacityDetailActivity.this, R.color.yellow_color_FFFFF9E5);

            if (mSelectedOption == 0) {
                mLabel = getString(R.string.Auto_Cool_data);
            } else if (mSelectedOption == 1) {
                mLabel = getString(R.string.Auto_Heat_data);
            } else if (mSelectedOption == 2) {
                mLabel = getString(R.string.Auto_Dry_data);
            }
        } else {
            lineColor = ResourseUtils.getColor(CapacityDetailActivity.this, R.color.blue_color_649aff);
            fillColor = ResourseUtils.getColor(CapacityDetailActivity.this, R.color.blue_color_FFE7F1FF);

            if (mSelectedOption == 0) {
                mLabel = getString(R.string.Cool_data);
            } else if (mSelectedOption == 1) {
                mLabel = getString(R.string.Heat_data);
            } else if (mSelectedOption == 2) {
                mLabel = getString(R.string.Dry_data);
            }
        }

        List<Float> mMonthValues = new ArrayList<>();
        double maxValue = 0;

        // Pads missing days with zeros so that list index i is day i+1. For example, records for
        // days 1, 2 and 5 give [v1, v2, 0, 0, v5]: currentDay goes 1→2→3, the gap at day 5 adds
        // two zeros and moves it to 5, then v5 is added and it becomes 6.
        if (mMonthRecordData != null && !mMonthRecordData.isEmpty()) {
            int currentDay = 1;
            for (int i = 0; i < mMonthRecordData.size(); i++) {
                // 计算最大值
                maxValue = Math.max(maxValue, mMonthRecordData.get(i).getValue());
                String originDate = mMonthRecordData.get(i).getOriginDate();
                int daySmall = CapacityDateUtil.parseDay(originDate);
                if (currentDay == daySmall) {
                    mMonthValues.add((float) mMonthRecordData.get(i).getValue());
                } else if (daySmall > currentDay) {
                    int diff = daySmall - currentDay;
                    for (int j = 0; j < diff; j++) {
                        mMonthValues.add(0f);
                        currentDay++;
                    }
                    mMonthValues.add((float) mMonthRecordData.get(i).getValue());
                } else {
                    // A day at or before one already placed, whether duplicate or out of order, is
                    // skipped, so each index keeps the first value seen for that day.
                    continue;
                }
                currentDay++;
            }
        }

        // Each entry's x is day minus 1, which matches the label index built in generateXAxis.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mMonthValues.size(); i++) {
            entries.add(new Entry(i, mMonthValues.get(i)));
        }

        dataSet = new LineDataSet(entries, mLabel);

        dataSet.setColor(lineColor);
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.LINEAR);

        dataSet.setDrawFilled(true);
        dataSet.setFillColor(fillColor);
        dataSet.setFillAlpha(200);

        // One zero per day of the month, so the x range always spans the full month even when the
        // real series ends early, such as in the current month where future days are dropped.
        List<Float> mMonthValuesEmpty = new ArrayList<>();
        for (int i = 0; i < mCurrentMonthDays; i++) {
            mMonthValuesEmpty.add(0f);
        }

        List<Entry> entriesEmpty = new ArrayList<>();
        for (int i = 0; i < mMonthValuesEmpty.size(); i++) {
            entriesEmpty.add(new Entry(i, mMonthValuesEmpty.get(i)));
        }

        // Both its line and its fill use the transparent colour, so it only widens the x range and
        // draws nothing visible.
        LineDataSet transparentDataSet = new LineDataSet(entriesEmpty, "");
        transparentDataSet.setColor(ResourseUtils.getColor(CapacityDetailActivity.this, R.color.transparent));
        transparentDataSet.setLineWidth(2f);
        transparentDataSet.setDrawCircles(false);
        transparentDataSet.setMode(LineDataSet.Mode.LINEAR);

        transparentDataSet.setDrawFilled(true);
        transparentDataSet.setFillColor(ResourseUtils.getColor(CapacityDetailActivity.this, R.color.transparent));
        transparentDataSet.setFillAlpha(255);


        LineData lineData = new LineData(dataSet, transparentDataSet);
        lineData.setDrawValues(false);
        generateXAxis(mCurrentMonthDays);
        generateYAxis(maxValue);
        mLineChart.setData(lineData);
        mLineChart.invalidate();

        // Also hides the loading indicator that queryData shows, after the chart has its data.
        hideLoad();
    }

    /**
     * Sets the axis ceiling to 120% of the largest value, with five labels at a step from
     * AxisUtils.calculateInterval.
     */
    private void generateYAxis(double maxValue) {
        if (mLineChart == null) {
            return;
        }
        float mMaxY = (float) (maxValue / 100 * 120);
        // A ceiling below 1 keeps its fraction so that small series are not flattened: 0.5 gives
        // 0.6, while 50 gives 60 and 33.4 gives ceil(40.08) = 41.
        if (!(mMaxY < 1)) {
            mMaxY = (float) Math.ceil(mMaxY);
        }
        // An empty or all-zero month would give a zero-height axis, so the ceiling becomes 2.
        if (mMaxY == 0) {
            mMaxY = 2f;
        }
        final int labelCount = 5;
        YAxis leftAxis = mLineChart.getAxisLeft();
        float interval = (float) AxisUtils.calculateInterval(mMaxY, labelCount);
        leftAxis.setGranularity(interval);

        // A step below 1 replaces the IntegerValueFormatter set in setupChart with two-decimal
        // labels; with a step of 1 or more, that formatter stays.
        if (interval < 1f) {
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.keep2Decimals(value);
                }
            });
        }

        leftAxis.setAxisMaximum(mMaxY);
        leftAxis.setLabelCount(labelCount);
    }

    /**
     * Builds one label slot per day: day 1, every fifth day and the last day get "month.day", and
     * all others get a blank.
     */
    private void generateXAxis(int mCurrentMonthDays) {
        if (mLineChart == null) {
            return;
        }
        final List<String> xAxisLabel = new ArrayList<>();

        for (int i = 1; i <= mCurrentMonthDays; i++) {
            boolean isAdd = false;
            if (i == 1) {
                xAxisLabel.add(String.format("%d.%d", mSelectedMonth, 1));
                isAdd = true;
            }
            if (i == mCurrentMonthDays) {
                xAxisLabel.add(String.format("%d.%d", mSelectedMonth, i));
                break;
            }
            if (i % 5 == 0) {
                // In a 31-day month, day 30 is left blank so that it does not crowd the label for
                // day 31.
                if (mCurrentMonthDays == 31 && i == 30) {
                    xAxisLabel.add(" ");
                    continue;
                } else {
                    xAxisLabel.add(String.format("%d.%d", mSelectedMonth, i));
                    isAdd = true;
                }
            }
            if (!isAdd) {
                xAxisLabel.add(" ");
            }
        }

        XAxis xAxis = mLineChart.getXAxis();
        // Shows only index 0, the last index, and indexes 4, 9, 14, 19 and 24 (days 5 to 25).
        // Index 29 returns "" unless it is the last index, which is how a 30-day month still shows
        // day 30.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Positions are cast to int, so a fractional axis position takes the label of the
                // day at or before it.
                int index = (int) value;
                if (index == 0) {
                    return xAxisLabel.get(index);
                }

                if (index == xAxisLabel.size() - 1) {
                    return xAxisLabel.get(index);
                }

                if (index % 5 == 4) {
                    if (index == 29) {
                        return "";
                    } else {
                        return xAxisLabel.get(index);
                    }
                }
                return "";
            }
        });

        xAxis.setGranularity(0f);
        xAxis.setLabelCount(30);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        xAxis.setAxisLineWidth(1.2f);
        xAxis.setAxisLineColor(ResourseUtils.getColor(this, R.color.grey_color_FFDDDDDD));
    }

    private void queryData() {
        showLoad();
        // Asks for the selected month from its first to its last day with "Month" grouping.
        CapacityHelper.fetchData(mApplianceId, mSn, mZoneId, mCurrentMonthStartDay, mQueryDay, TimerUtil.getCurrentTimeZone(), "Month", new CapacityHelper.CapacityDataListener() {
            @Override
            public void onSuccess(CapacityResponse data) {
                // Stored before parseData because parseData reads its series from mMonthData, not
                // from its argument.
                mMonthData = data;
                parseData(data);
                hideLoad();
            }

            @Override
            public void onError(String msg) {
                // On failure, the list and chart keep whatever they showed before, and the message
                // is shown as a toast.
                hideLoad();
                postShowToast(msg);
            }
        });
    }

    /**
     * Picks one per-day series and its total by mSelectedOption and mIsShowAutoData, turns each
     * day into a RecordBean, then feeds the adapter, the chart and the total text. A null reply,
     * or an option outside 0 to 2, leaves both lists empty and mEnergySum unchanged.
     */
    private void parseData(CapacityResponse data) {
        List<RecordBean> recordList;
        if (data == null) {
            mMonthRecordData = new ArrayList<>();
            recordList = new ArrayList<>();
        } else {
            mMonthRecordData = new ArrayList<>();
            recordList = new ArrayList<>();
            // Today's day and month, used below to drop days after today when the selected month
            // is the current one.
            int currentDay = DateUtils.getCurrentDay();
            int currentMonth = DateUtils.getCurrentMonth();

            List<CapacityResponse.PerDayBean> list = null;
            if (mSelectedOption == 0) {
                if (mMonthData != null) {
                    if (mIsShowAutoData) {
                        list = mMonthData.getAutoCoolingCapacityPerDay();
                        mEnergySum = mMonthData.getAutoCoolingCapacity();
                    } else {
                        list = mMonthData.getCoolingCapacityPerDay();
                        mEnergySum = mMonthData.getCoolingCapacity();
                    }
                }
            } else if (mSelectedOption == 1) {
                if (mMonthData != null) {
                    if (mIsShowAutoData) {
                        list = mMonthData.getAutoHeatingCapacityPerDay();
                        mEnergySum = mMonthData.getAutoHeatingCapacity();
                    } else {
                        list = mMonthData.getHeatingCapacityPerDay();
                        mEnergySum = mMonthData.getHeatingCapacity();
                    }
                }
            } else if (mSelectedOption == 2) {
                if (mMonthData != null) {
                    if (mIsShowAutoData) {
                        list = mMonthData.getAutoDryCoolingCapacityPerDay();
                        mEnergySum = mMonthData.getAutoDryCoolingCapacity();
                    } else {
                        list = mMonthData.getDryCoolingCapacityPerDay();
                        mEnergySum = mMonthData.getDryCoolingCapacity();
                    }
                }
            }
            if (list != null && !list.isEmpty()) {
                for (CapacityResponse.PerDayBean bean : list) {
                    int day = CapacityDateUtil.parseDay(bean.getDay());
                    // skip future days of the current month
                    if (mSelectedYear == Calendar.getInstance().get(Calendar.YEAR) && mSelectedMonth == currentMonth) {
                        if (day > currentDay) {
                            continue;
                        }
                    }
                    // The same bean goes into both lists, so the adapter and the chart share the
                    // objects, but not the order.
                    RecordBean recordBean = new RecordBean();
                    recordBean.setOriginDate(bean.getDay());
                    recordBean.setValue(bean.getCapacity());
                    recordBean.setDate(CapacityDateUtil.parseMonthAndDay(bean.getDay()));
                    mMonthRecordData.add(recordBean);
                    recordList.add(recordBean);
                }
            }
        }
        // Only the adapter's list is reversed, so mMonthRecordData keeps server order, which the
        // day padding in setupChartData needs.
        Collections.reverse(recordList);
        mMonthRecordAdapter.submitList(recordList);
        setupChartData();
        // Rounds to two decimals and then strips trailing zeros, so 12.50 shows as 12.5 and 3.00
        // as 3.
        mPowerValueTxt.setText(NumberFormatUtil.stripTrailingZeros(NumberFormatUtil.keep2Decimals(mEnergySum)));
    }
}
