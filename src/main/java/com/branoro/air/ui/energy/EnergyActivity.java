/*
 * Shows energy use for the app's current device: real-time power, yesterday and month totals, a
 * list of past months and a per-day line chart for the current month, plus a second set of
 * system-wide figures in one-with-multiple mode. loadData reads the intent extras and the device,
 * and initView expects those fields to be set already. initView builds the tabs and lists,
 * configures the chart and starts queryData. The fetch result is posted to the UI thread, where
 * parseMultEnergyData fills the text views and the four record lists and then calls
 * setupChartData. Tapping a month row opens EnergyDetailActivity for that month.
 */
package com.branoro.air.ui.energy;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.branoro.air.ui.beans.EnergyPowerBean;
import com.branoro.air.ui.carrier.IntegerValueFormatter;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;
import com.branoro.air.ui.energy.adapter.RecordAdapter;
import com.branoro.air.ui.energy.bean.MultEnergyResponse;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.uikit.tab.UikitTabLayout;
import com.branoro.basic.uikit.tab.UikitTabView;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnergyActivity extends JBaseActivity {
    public static final String TAG = "EnergyActivity";

    /**
     * 是否一拖多
     */
    public static final String KEY_IS_ONE_WITH_MULT = "KEY_IS_ONE_WITH_MULT";
    /**
     * 时区
     */
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";

    /**
     * Taken from App's current device in loadData; if it is null the activity finishes before any
     * other field is filled.
     */
    private Device mDevice;
    private String mSn;
    private String mApplianceId;
    private String mZoneId;

    private View mUnitTitle;
    private View mSystemContainer;

    /**
     * Single-unit figures; the second row holds the system-wide figures shown only when
     * mIsNeedShowSystemData is true.
     */
    private TextView mRealTimePowerValueTxt, mYesterdayCumulativeValueTxt, mMonthlyCumulativeValueTxt;
    private TextView mSystemPowerValueTxt, mYesterdayCumulativeValueTotalTxt, mMonthlyCumulativeValueTotalTxt;

    private LineChart mLineChart;

    private UikitTabLayout mUikitTabLayout;
    private BaseRecyclerView mUnitRecyclerView, mSystemRecyclerView;
    private RecordAdapter mUnitMonthRecordAdapter, mSystemMonthRecordAdapter;
    /**
     * The month lists back the two adapters and are reversed before display; the days lists are
     * only read by setupChartData to draw the chart.
     */
    private List<RecordBean> mUnitMonthRecordData, mSystemMonthRecordData, mUnitDaysRecordData, mSystemDaysRecordData;

    /**
     * Initial Y-axis ceiling used until data arrives; generateYAxis replaces it with a value
     * derived from the largest daily reading.
     */
    private final float MAX_Y = 40;

    /**
     * Stays null when the device's B5 object cannot be cast, and parseMultEnergyData then shows
     * the raw power string instead of the BCD one.
     */
    private CmdB5 mB5;

    /**
     * The true default only holds if there is no intent; with an intent, loadData overwrites it
     * with the extra, defaulting to false.
     */
    private boolean mIsNeedShowSystemData = true;

    /**
     * Today's date string, sent as the query day; year and month are parsed from it so the chart
     * and labels always describe the current month.
     */
    private String mQueryDay;
    private int mCurrentYear = 2024;
    private int mCurrentMonth = 9;

    @Override
    public int setLayout() {
        return R.layout.activity_energy_layout;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            mIsNeedShowSystemData = getIntent().getBooleanExtra(KEY_IS_ONE_WITH_MULT, false);
            mZoneId = getIntent().getStringExtra(KEY_TIMEZONE);
        }
        // The year and month are derived before the device check, so they are set even when the
        // activity finishes early.
        mQueryDay = DateUtils.getToday();
        mCurrentYear = EnergyParseDateUtil.parseYear(mQueryDay);
        mCurrentMonth = EnergyParseDateUtil.parseMonth(mQueryDay);

        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice == null) {
            finish();
            return;
        }

        // A failed cast is logged and swallowed; mB5 keeps its previous value, null on first load.
        try {
            mB5 = (CmdB5) mDevice.getB5();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        mApplianceId = mDevice.getDeviceId();
        mSn = mDevice.getSn();
        if (TextUtils.isEmpty(mZoneId)) {
            mZoneId = DeviceConfigHelper.getCurrentZone().getId();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.energy);
    }

    @Override
    public void initView() {
        mUnitTitle = findViewById(R.id.unitTitle);
        mSystemContainer = findViewById(R.id.systemLayoutContainer);
        mRealTimePowerValueTxt = findViewById(R.id.realTimePowerValue);
        mYesterdayCumulativeValueTxt = findViewById(R.id.yesterdayCumulativeValue);
        mMonthlyCumulativeValueTxt = findViewById(R.id.monthlyCumulativeValue);
        mSystemPowerValueTxt = findViewById(R.id.systemPowerValue);
        mYesterdayCumulativeValueTotalTxt = findViewById(R.id.yesterdayCumulativeValueTotal);
        mMonthlyCumulativeValueTotalTxt = findViewById(R.id.monthlyCumulativeValueTotal);

        mLineChart = findViewById(R.id.chart);

        mUikitTabLayout = findViewById(R.id.tabLayout);

        mUnitRecyclerView = findViewById(R.id.unitDataRecyclerView);
        mSystemRecyclerView = findViewById(R.id.systemDataRecyclerView);

        // Tabs and lists are built before the visibility switch below, so the tab layout and list
        // state exist whether or not they end up shown.
        setupTabLayout();

        initRecyclerView();

        if (mIsNeedShowSystemData) {
            mUnitTitle.setVisibility(View.VISIBLE);
            mSystemContainer.setVisibility(View.VISIBLE);
            mUikitTabLayout.setVisibility(View.VISIBLE);
        } else {
            mUnitTitle.setVisibility(View.GONE);
            mSystemContainer.setVisibility(View.GONE);
            mUikitTabLayout.setVisibility(View.GONE);
        }

        // The chart style is set before the asynchronous query, so setupChartData only has to add
        // data and adjust the axes.
        setupChart();
        queryData();

        // The status is cast to DeviceStatus; a powerStatus of 0 triggers the powered-off dialog
        // only in one-with-multiple mode.
        if (mDevice != null &&
                ((DeviceStatus) mDevice.getStatus()).powerStatus == 0 && mIsNeedShowSystemData) {
            //一拖多模式下设备关机时弹出提示
            showMultiTip();
        }
    }

    /**
     * Builds exactly two tabs, single unit first, and tags each with its title string;
     * doActionOnTabSelected matches the tag against that same string to choose the visible list.
     */
    private void setupTabLayout() {
        String[] titles = new String[]{getString(R.string.Single_Unit),
                getString(R.string.Total_System)};

        // A 20dp by 3dp bar pinned bottom-centre; the same params instance is given to both tab
        // indicators.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) UnitHelper.dp2px(this, 20), (int) UnitHelper.dp2px(this, 3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        for (int i = 0; i < 2; i++) {
            String title = titles[i];
            UikitTabView tabView = new UikitTabView(this);
            tabView.setText(title);
            tabView.setTag(title);
            tabView.getTabText().setTextSize(16);
            tabView.getTabText()
                    .setTextColor(getResources().getColorStateList(R.drawable.energy_selector_tabview_text_color));
            tabView.getIndicator().setBackgroundResource(R.drawable.energy_selector_tabview_indicator_bg);
            tabView.getIndicator().setLayoutParams(params);
            mUikitTabLayout.addTab(tabView);
        }

        // Only selection changes anything; unselecting or reselecting a tab leaves the lists as
        // they are.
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
    }

    /**
     * Any tag other than the single-unit title, including a null tag, selects the system list; a
     * null tab or an unbound list returns without changes.
     */
    private void doActionOnTabSelected(TabLayout.Tab tab) {
        if (mUnitRecyclerView == null || mSystemRecyclerView == null || tab == null) return;
        if (getString(R.string.Single_Unit).equals(tab.getTag())) {
            mUnitRecyclerView.setVisibility(View.VISIBLE);
            mSystemRecyclerView.setVisibility(View.GONE);
        } else {
            mUnitRecyclerView.setVisibility(View.GONE);
            mSystemRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both lists share the same decoration and layout setup; each click listener passes its own
     * flag so gotoDetail knows which adapter to read.
     */
    private void initRecyclerView() {
        mUnitMonthRecordAdapter = new RecordAdapter();
        mSystemMonthRecordAdapter = new RecordAdapter();

        mUnitMonthRecordAdapter.setIsNeedShowArrow(true);
        mSystemMonthRecordAdapter.setIsNeedShowArrow(true);

        mUnitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mUnitRecyclerView.setAdapter(mUnitMonthRecordAdapter);
        mUnitRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this,
                R.color.grey_color_FFEAEAEA, 1));

        mSystemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSystemRecyclerView.setAdapter(mSystemMonthRecordAdapter);
        mSystemRecyclerView.addItemDecoration(new RecyclerviewDrawItemDecoration(this,
                R.color.grey_color_FFEAEAEA, 1));

        mUnitRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                gotoDetail(true, position);
            }
        });

        mSystemRecyclerView.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                gotoDetail(false, position);
            }
        });

        // The unit list starts visible to match the first tab, which is the single-unit one.
        mUnitRecyclerView.setVisibility(View.VISIBLE);
        mSystemRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Reads the tapped record from the adapter's current, already reversed list, so the position
     * matches what is on screen. The record's original date must parse as a plain integer month;
     * any failure, including a bad index, is caught and logged and nothing opens. The year is
     * always mCurrentYear, whatever the month.
     */
    private void gotoDetail(boolean isUnit, int pos) {
        try {
            RecordBean recordBean;
            if (isUnit) {
                recordBean = mUnitMonthRecordAdapter.submitList().get(pos);
            } else {
                recordBean = mSystemMonthRecordAdapter.submitList().get(pos);
            }
            int inquiryMonth = Integer.parseInt(recordBean.getOriginDate());

            Intent intent = new Intent(this, EnergyDetailActivity.class);
            intent.putExtra("KEY_YEAR", mCurrentYear);
            intent.putExtra("KEY_MONTH", inquiryMonth);
            // Inverted so the detail screen receives true for rows from the system list.
            intent.putExtra("KEY_IS_SYSTEM_TYPE", !isUnit);
            intent.putExtra("KEY_ENERGY_SUM", recordBean.getValue());
            intent.putExtra(KEY_TIMEZONE, mZoneId);
            navigate(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Sets only the static chart style; scaling and tap or drag highlighting are turned off, so
     * the chart cannot be zoomed or highlighted.
     */
    private void setupChart() {
        if (mLineChart == null) {
            return;
        }
        //设置x 轴y 轴缩放 默认true
        mLineChart.setScaleEnabled(false);
        //设置触摸点击 默认true
        mLineChart.setHighlightPerTapEnabled(false);

        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawBorders(false);

        Legend legend = mLineChart.getLegend();
        legend.setEnabled(true);

        // 禁用拖拽高亮
        mLineChart.setHighlightPerDragEnabled(false);

        // 设置图表底部边距
        mLineChart.setExtraBottomOffset(10f);

        YAxis yAxisLeft = mLineChart.getAxisLeft();
        // A fixed 0..40 range with steps of 10 until generateYAxis resets the maximum, step and
        // possibly the formatter; the minimum of 0 is never changed.
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setAxisMaximum(MAX_Y);
        yAxisLeft.setGranularity(10f);
        yAxisLeft.setEnabled(true);
        yAxisLeft.setValueFormatter(new IntegerValueFormatter());

        yAxisLeft.setTextSize(10f);
        yAxisLeft.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        yAxisLeft.setGridColor(ResourseUtils.getColor(this, R.color.grey_color_f2f2f2));
        yAxisLeft.setGridLineWidth(1.2f);
        yAxisLeft.setDrawAxisLine(false);

        // Only the left axis is drawn; the right one is disabled.
        YAxis yAxisRight = mLineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
    }

    /**
     * Turns each sparse per-day list into a dense series where index i is day i+1, filling missing
     * days with 0. For example, records for days 1, 2 and 5 give [v1, v2, 0, 0, v5]. A record
     * whose day is not past the last filled day is skipped, so input is expected in ascending day
     * order. Days after the last record are not padded; the transparent series below makes the x
     * range cover the whole month.
     */
    private void setupChartData() {
        if (mLineChart == null) {
            return;
        }
        //算出指定month的天数
        int maxDays = DateHelper.getDaysOfMonth(mCurrentYear, mCurrentMonth);

        // Shared by both series so one Y scale fits the larger of unit and system values.
        double yMax = 0;

        LineDataSet systemDataSets = null;

        if (mIsNeedShowSystemData) {
            //总系统数据
            List<Float> systemEveryDayData = new ArrayList<>();

            if (mSystemDaysRecordData != null && !mSystemDaysRecordData.isEmpty()) {
                int currentDay = 1;
                for (int i = 0; i < mSystemDaysRecordData.size(); i++) {
                    // Taken before the day check, so skipped duplicate or out-of-order records
                    // still raise the Y maximum.
                    yMax = Math.max(yMax, mSystemDaysRecordData.get(i).getValue());

                    int originDay = EnergyParseDateUtil.parseDay(mSystemDaysRecordData.get(i).getOriginDate());
                    if (currentDay == originDay) {
                        systemEveryDayData.add((float) mSystemDaysRecordData.get(i).getValue());
                    } else if (originDay > currentDay) { //天数相差了多少, 数据需要补零
                        // Example: currentDay 3 and originDay 5 add two zeros for days 3 and 4,
                        // leaving currentDay at 5 before the real value is added.
                        int diffDays = originDay - currentDay;
                        for (int j = 0; j < diffDays; j++, currentDay++) {
                            systemEveryDayData.add(0f);
                        }
                        systemEveryDayData.add((float) mSystemDaysRecordData.get(i).getValue());
                    } else {
                        //忽略掉已处理过的天数
                        continue;
                    }
                    // Moves past the day just written; skipped records continue before this line,
                    // so they do not advance it.
                    currentDay++;
                }
            }

            // Entry x is the list index, so x 0 is day 1; this matches the label indices built in
            // generateXAxis.
            List<Entry> systemEntries = new ArrayList<>();
            for (int i = 0; i < systemEveryDayData.size(); i++) {
                float data = systemEveryDayData.get(i);
                systemEntries.add(new Entry(i, data));
            }

            String legendText = String.format("%s %s", getString(R.string.Total_System), getString(R.string.Energy));
            systemDataSets = new LineDataSet(systemEntries, legendText);
            systemDataSets.setColor(ResourseUtils.getColor(this, R.color.blue_color_649aff));
            systemDataSets.setLineWidth(2f);
            systemDataSets.setDrawCircles(false);
            systemDataSets.setMode(LineDataSet.Mode.LINEAR);
            systemDataSets.setDrawFilled(true);
            systemDataSets.setFillColor(ResourseUtils.getColor(this, R.color.blue_color_FFE7F1FF));
            systemDataSets.setFillAlpha(200);
        }

        //单台数据
        List<Float> unitEveryDayData = new ArrayList<>();
        // Same zero-filling as the system series above, with the same ascending-order rule and the
        // same shared yMax.
        if (mUnitDaysRecordData != null && !mUnitDaysRecordData.isEmpty()) {
            int currentDay = 1;
            for (int i = 0; i < mUnitDaysRecordData.size(); i++) {
                yMax = Math.max(yMax, mUnitDaysRecordData.get(i).getValue());

                int originDay = EnergyParseDateUtil.parseDay(mUnitDaysRecordData.get(i).getOriginDate());
                if (currentDay == originDay) {
                    unitEveryDayData.add((float) mUnitDaysRecordData.get(i).getValue());
                } else if (originDay > currentDay) { //天数相差了多少, 数据需要补零

                    int diffDays = originDay - currentDay;
                    for (int j = 0; j < diffDays; j++, currentDay++) {
                        unitEveryDayData.add(0f);
                    }
                    unitEveryDayData.add((float) mUnitDaysRecordData.get(i).getValue());
                } else {
                    //忽略掉已处理过的天数
                    continue;
                }
                currentDay++;
            }
        }
        List<Entry> unitEntries = new ArrayList<>();
        for (int i = 0; i < unitEveryDayData.size(); i++) {
            float data = unitEveryDayData.get(i);
            unitEntries.add(new Entry(i, data));
        }

        String unitLegendText = String.format("%s %s", getString(R.string.Single_Unit), getString(R.string.Energy));
        LineDataSet unitDataSets = new LineDataSet(unitEntries, unitLegendText);
        unitDataSets.setColor(ResourseUtils.getColor(this, R.color.yellow_color_FFF2B90D));
        unitDataSets.setLineWidth(2f);
        unitDataSets.setDrawCircles(false);
        unitDataSets.setMode(LineDataSet.Mode.LINEAR);
        unitDataSets.setDrawFilled(true);
        unitDataSets.setFillColor(ResourseUtils.getColor(this, R.color.yellow_color_FFFFF9E5));
        unitDataSets.setFillAlpha(200);

        // maxDays zero points drawn in transparent colour so the x range always spans the whole
        // month, even when the real series stop early or are empty.
        List<Float> tmpData = new ArrayList<>();
        //此处补满maxDays天
        for (int i = 0; i < maxDays; i++) {
            tmpData.add(0f);
        }
        List<Entry> inVisEntries = new ArrayList<>();
        for (int i = 0; i < tmpData.size(); i++) {
            float data = tmpData.get(i);
            inVisEntries.add(new Entry(i, data));
        }
        LineDataSet sets = new LineDataSet(inVisEntries, "");
        sets.setColor(ResourseUtils.getColor(this, R.color.transparent));
        sets.setLineWidth(2f);
        sets.setDrawCircles(false);
        sets.setMode(LineDataSet.Mode.LINEAR);
        sets.setDrawFilled(true);
        sets.setFillColor(ResourseUtils.getColor(this, R.color.transparent));
        sets.setFillAlpha(255);

        LineData lineData;
        // The system series is only added in one-with-multiple mode, because systemDataSets is
        // null otherwise.
        if (mIsNeedShowSystemData) {
            lineData = new LineData(systemDataSets, unitDataSets, sets);
        } else {
            lineData = new LineData(unitDataSets, sets);
        }

        // Point value labels are disabled for all series, including the transparent one.
        lineData.setDrawValues(false);

        // Axes are set up before setData so the new formatter and range apply when the chart is
        // redrawn below.
        generateXAxis(maxDays);
        generateYAxis(yMax);

        mLineChart.setData(lineData);
        mLineChart.invalidate();

        hideLoad();
    }

    /**
     * Sets the top of the Y axis to 120% of the largest value, rounded up when it is at least 1.
     * For example, 7.3 gives 8.76, which becomes 9; 0.5 gives 0.6, which is kept as a fraction; 0
     * gives 2, so an empty month still has a usable axis.
     */
    private void generateYAxis(double powerMax) {
        if (mLineChart == null) {
            return;
        }

        float max = (float) (powerMax / 100 * 120);

        if (!(max < 1)) {
            max = (float) Math.ceil(max);
        }

        if (max == 0) {
            max = 2f;
        }

        YAxis leftAxis = mLineChart.getAxisLeft();
        // When the step AxisUtils computes for five labels is below 1, the integer formatter from
        // setupChart is replaced so fractional ticks show two decimals.
        float interval = (float) AxisUtils.calculateInterval(max, 5);

        leftAxis.setGranularity(interval);
        if (interval < 1) {
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return NumberFormatUtil.keep2Decimals(value);
                }
            });
        }

        leftAxis.setAxisMaximum(max);
        leftAxis.setLabelCount(5);
    }

    /**
     * Builds exactly maxDays labels, one per index, where index d-1 is day d. Day 1, every fifth
     * day and the last day get a "month.day" text and the others a blank. In a 31-day month, day
     * 30 is blanked so it does not crowd day 31. The last day breaks out before the fifth-day
     * check, so day 30 in a 30-day month is added only once.
     */
    private void generateXAxis(int maxDays) {
        if (mLineChart == null) {
            return;
        }
        List<String> xAxisLabel = new ArrayList<>();
        for (int i = 1; i <= maxDays; i++) {
            boolean isAdd = false;
            if (i == 1) {
                isAdd = true;
                String label = String.format("%d.%d", mCurrentMonth, 1);
                xAxisLabel.add(label);
            }
            if (i == maxDays) {
                String label = String.format("%d.%d", mCurrentMonth, i);
                xAxisLabel.add(label);
                break;
            }
            if (i % 5 == 0) {
                if (maxDays == 31 && i == 30) {
                    xAxisLabel.add(" ");
                    continue;
                } else {
                    isAdd = true;
                    String label = String.format("%d.%d", mCurrentMonth, i);
                    xAxisLabel.add(label);
                }
            }

            if (!isAdd) {
                xAxisLabel.add(" ");
            }
        }

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Shows the first label, the last label and every index ending in 4 (days 5, 10,
                // 15…); index 29 (day 30) is hidden unless it is the last index, as in a 30-day
                // month.
                int index = (int) value;
                if (index == 0) {
                    return xAxisLabel.get(index);
                } else if (index == xAxisLabel.size() - 1) {
                    return xAxisLabel.get(index);
                } else if (index % 5 == 4) {
                    if (index == 29) {
                        return "";
                    }
                    return xAxisLabel.get(index);
                }
                return "";
            }
        });

        // A granularity of 0 with 30 labels asks for a label at every point; the formatter above
        // decides which of them are blank.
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
     * Shows the loader and fetches data for the device, zone and today's date. A successful result
     * is posted to the UI thread before parsing. An error hides the loader and shows the message
     * on whatever activity is at the top of the stack.
     */
    private void queryData() {
        showLoad();
        EnergyHelper.fetchData(mApplianceId, mSn, mZoneId, mQueryDay, new EnergyHelper.MultEnergyDataListener() {
            @Override
            public void onSuccess(MultEnergyResponse response) {
                RxSchedulerHelper.runOnUIThread(() -> {
                    hideLoad();
                    parseMultEnergyData(response);
                });
            }

            @Override
            public void onError(String errorMsg) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), errorMsg);
            }
        });
    }

    /**
     * Fills each block only when the response includes it, so a response without system data
     * leaves the system views and lists unchanged. Each list is rebuilt as a new, possibly empty
     * list, so stale rows do not remain after a later response. Every step runs inside one try, so
     * an exception partway through is only logged, and the later steps, including the chart, are
     * skipped.
     */
    private void parseMultEnergyData(MultEnergyResponse response) {
        if (response == null) {
            return;
        }
        try {
            if (response.getSingleEnergy() != null) {
                MultEnergyResponse.EnergySummaryBean energySummaryBean = response.getSingleEnergy();

                // The BCD power string is used only when the cast B5 object exists and its
                // powerCalBCD flag is set; the system block below always uses the plain power.
                if (mB5 != null && mB5.powerCalBCD) {
                    mRealTimePowerValueTxt.setText(energySummaryBean.getPowerBCD());
                } else {
                    mRealTimePowerValueTxt.setText(energySummaryBean.getPower());
                }

                mYesterdayCumulativeValueTxt.setText(NumberFormatUtil.keep2Decimals(energySummaryBean.getYesterdayCumulative()));
                mMonthlyCumulativeValueTxt.setText(NumberFormatUtil.keep2Decimals(energySummaryBean.getMonthlyCumulative()));

                if (energySummaryBean.getMonthPerDayCumulative() == null || energySummaryBean.getMonthPerDayCumulative().isEmpty()) {
                    mUnitDaysRecordData = new ArrayList<>();
                } else {
                    mUnitDaysRecordData = new ArrayList<>();
                    for (EnergyPowerBean energyPowerBean : energySummaryBean.getMonthPerDayCumulative()) {
                        RecordBean recordBean = new RecordBean();
                        // The raw day string is kept for parseDay in setupChartData, while the
                        // date field holds the month-and-day text for display.
                        recordBean.setOriginDate(energyPowerBean.getDay());
                        String date = EnergyParseDateUtil.parseMonthAndDay(energyPowerBean.getDay());
                        recordBean.setDate(date);
                        recordBean.setValue(energyPowerBean.getPower());
                        mUnitDaysRecordData.add(recordBean);
                    }
                }

                if (energySummaryBean.getHistoryMonthCumulative() == null || energySummaryBean.getHistoryMonthCumulative().isEmpty()) {
                    mUnitMonthRecordData = new ArrayList<>();
                } else {
                    mUnitMonthRecordData = new ArrayList<>();
                    for (EnergyPowerBean energyPowerBean : energySummaryBean.getHistoryMonthCumulative()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(energyPowerBean.getDay());
                        // Each history row is labelled with the month name plus mCurrentYear, so
                        // every month gets the current year.
                        String dateInfo = EnergyParseDateUtil.parseMonth(this, energyPowerBean.getDay());
                        String date = dateInfo + " " + mCurrentYear;
                        recordBean.setDate(date);
                        recordBean.setValue(energyPowerBean.getPower());
                        mUnitMonthRecordData.add(recordBean);
                    }
                }
            }

            if (response.getSystemEnergy() != null) {
                MultEnergyResponse.EnergySummaryBean energySummaryBean = response.getSystemEnergy();

                mSystemPowerValueTxt.setText(energySummaryBean.getPower());

                mYesterdayCumulativeValueTotalTxt.setText(NumberFormatUtil.keep2Decimals(energySummaryBean.getYesterdayCumulative()));
                mMonthlyCumulativeValueTotalTxt.setText(NumberFormatUtil.keep2Decimals(energySummaryBean.getMonthlyCumulative()));

                if (energySummaryBean.getMonthPerDayCumulative() == null || energySummaryBean.getMonthPerDayCumulative().isEmpty()) {
                    mSystemDaysRecordData = new ArrayList<>();
                } else {
                    mSystemDaysRecordData = new ArrayList<>();
                    for (EnergyPowerBean energyPowerBean : energySummaryBean.getMonthPerDayCumulative()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(energyPowerBean.getDay());
                        String date = EnergyParseDateUtil.parseMonthAndDay(energyPowerBean.getDay());
                        recordBean.setDate(date);
                        recordBean.setValue(energyPowerBean.getPower());
                        mSystemDaysRecordData.add(recordBean);
                    }
                }

                if (energySummaryBean.getHistoryMonthCumulative() == null || energySummaryBean.getHistoryMonthCumulative().isEmpty()) {
                    mSystemMonthRecordData = new ArrayList<>();
                } else {
                    mSystemMonthRecordData = new ArrayList<>();
                    for (EnergyPowerBean energyPowerBean : energySummaryBean.getHistoryMonthCumulative()) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setOriginDate(energyPowerBean.getDay());
                        String dataInfo = EnergyParseDateUtil.parseMonth(this, energyPowerBean.getDay());
                        String date = dataInfo + " " + mCurrentYear;
                        recordBean.setDate(date);
                        recordBean.setValue(energyPowerBean.getPower());
                        mSystemMonthRecordData.add(recordBean);
                    }
                }
            }

            // Reversed in place so the adapters show the months in the opposite order to the
            // response; gotoDetail indexes this reversed order. The system list is null-checked
            // because it stays null when no response has included system data.
            if (mSystemMonthRecordData != null) {
                Collections.reverse(mSystemMonthRecordData);
            }
            Collections.reverse(mUnitMonthRecordData);

            // Lists go to the adapters before the chart is built, so the rows appear even if the
            // chart step then fails.
            mSystemMonthRecordAdapter.submitList(mSystemMonthRecordData);
            mUnitMonthRecordAdapter.submitList(mUnitMonthRecordData);

            setupChartData();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * A single neutral button only dismisses the dialog; the device's power state is not changed.
     */
    private void showMultiTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.This_indoor_unit_is_turned_off)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create()
                .show();
    }
}
