/*
 * Shows today's cooling and heating power for the current device as a single filled line chart.
 * loadData collects the device id, serial number and zone id, and initView styles the chart before
 * queryData requests the data with those values. A successful response is stored in mCapacityData,
 * and setupChartData turns it into chart entries, x-axis time labels and a y-axis scaled to the
 * largest value. A failed request hides the loading indicator and shows the error text, leaving
 * the chart as it was.
 */
package com.branoro.air.ui.capacity;

import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.capacity.bean.CapacityPowerResponse;
import com.branoro.air.ui.carrier.IntegerValueFormatter;
import com.branoro.air.ui.energy.AxisUtils;
import com.branoro.air.ui.energy.bean.RecordBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * description 今日制冷制热功率
 **/
public class CapacityPowerActivity extends JBaseActivity {

    public static final String TAG = "CapacityMainActivity";


    /**
     * Intent extra that carries the zone id; when it is absent or empty, loadData falls back to
     * the current zone from DeviceConfigHelper.
     */
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    private LineChart mLineChart;

    private List<RecordBean> mRecordData;

    /**
     * Starting top of the left axis set in setupChart; generateYAxis replaces it with a value
     * derived from the data once a response arrives.
     */
    private final float MAX_Y = 40;
    /**
     * Cast from the device's B5 object in loadData; if the cast throws, the error is logged and
     * this stays null.
     */
    private CmdB5 mB5;

    private String mApplianceId;
    private String mSn;
    private String mZoneId;
    /**
     * Latest response from queryData, read by setupChartData; null until the first successful
     * fetch.
     */
    private  CapacityPowerResponse mCapacityData;
    private TextView mTimeLabel;

    public CapacityPowerActivity(){

    }
    @Override
    public int setLayout() {
        return R.layout.activity_capacity_power_layout;
    }

    @Override
    public void loadData() {
        if(getIntent() != null) {
            mZoneId = getIntent().getStringExtra(KEY_TIMEZONE);
        }


        Device device = App.getInstance().getCurrentDevice();
        // Without a current device the screen closes at once and the id, serial number and zone
        // fields stay unset.
        if (null == device) {
            finish();
            return;
        }
        // A failed cast is only logged, so loading goes on to read the device id and serial
        // number.
        try {
            mB5 = (CmdB5) device.getB5();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        mApplianceId = device.getDeviceId();
        mSn = device.getSn();
        // An empty or missing zone from the intent is replaced by the id of the current zone.
        if(TextUtils.isEmpty(mZoneId)) {
            mZoneId= DeviceConfigHelper.getCurrentZone().getId();
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true,R.drawable.icon_back);
        initTitle(R.string.Cool_and_Heat_Power);

    }

    @Override
    public void initView() {
        mLineChart = (LineChart) findViewById(R.id.chart);
        mTimeLabel = (TextView) findViewById(R.id.TimeLabel);
        mTimeLabel.setText(CapacityDateUtil.getToday());
        // Styling comes first so the axes and colours are in place before queryData's callback
        // fills in data.
        setupChart();
        queryData();
    }


    /**
     * Applies fixed styling: no zoom, no tap or drag highlight, no description, a 0 to MAX_Y left
     * axis and no right axis.
     */
    private void setupChart() {
        if (null == mLineChart) {
            return;
        }
        mLineChart.setScaleEnabled(false);
        mLineChart.setHighlightPerTapEnabled(false);
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setDrawBorders(false);
        // The legend is switched off here, so the legend settings further down only show if it is
        // enabled again.
        mLineChart.getLegend().setEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setExtraBottomOffset(10);
        YAxis yLeft = mLineChart.getAxisLeft();
        yLeft.setAxisMinimum(0f);
        yLeft.setAxisMaximum(MAX_Y);
        yLeft.setGranularity(10f);
        yLeft.setEnabled(true);
        // Whole-number labels by default; generateYAxis swaps in a two-decimal formatter when the
        // label step falls below 1.
        yLeft.setValueFormatter(new IntegerValueFormatter());
        yLeft.setTextSize(10f);
        yLeft.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        yLeft.setGridColor(ResourseUtils.getColor(this, R.color.grey_color_f2f2f2));
        yLeft.setGridLineWidth(1.2f);
        yLeft.setDrawAxisLine(false);


        YAxis yRight = mLineChart.getAxisRight();
        yRight.setEnabled(false);

        Legend legend = mLineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setTextColor(ResourseUtils.getColor(this, R.color.color_999));


    }

    /**
     * Rebuilds mRecordData from mCapacityData on each call; every bean gives one record and one
     * time label at the same index, so point i lines up with label i. A null or empty response
     * yields an empty data set while the axes are still regenerated.
     */
    private void setupChartData() {
        if (null == mLineChart) {
            return;
        }

        mRecordData = new ArrayList<>();
        List<String> xList = new ArrayList<>();
        if(mCapacityData != null && mCapacityData.getCapacityPower() != null && !mCapacityData.getCapacityPower().isEmpty()) {
            for(CapacityPowerResponse.PerHalfHourPowerBean bean:mCapacityData.getCapacityPower()) {
                RecordBean recordBean = new RecordBean();
                recordBean.setValue(bean.getCapacityPower());
                mRecordData.add(recordBean);
                xList.add(bean.getTime());
            }
        }

        List<Float> yData = new ArrayList<>();
        // Starts at 0, so negative readings never raise it, and empty or all-zero data passes 0 to
        // generateYAxis.
        double maxHeat = 0d;
        if (null != mRecordData && !mRecordData.isEmpty()) {
            for (int i = 0; i < mRecordData.size(); i++) {
                maxHeat = Math.max(maxHeat, mRecordData.get(i).getValue());
                yData.add((float) mRecordData.get(i).getValue());
            }
        }

        List<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < yData.size(); i++) {
            // The x value is the list position, not a time; the x-axis formatter maps each
            // position back to its time label.
            entries.add(new Entry(i, yData.get(i)));
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(ResourseUtils.getColor(this, R.color.blue_color_649aff));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(true);//设置包括的范围区域填充颜色
        dataSet.setFillColor(ResourseUtils.getColor(this, R.color.blue_color_FFE7F1FF));
        // Fill opacity out of 255, so the area under the line stays partly transparent.
        dataSet.setFillAlpha(200);
        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(true);

        generateXAxis(xList);
        generateYAxis(maxHeat);
        mLineChart.setData(lineData);
        mLineChart.invalidate();
        // Ends the loading indicator that queryData started.
        hideLoad();
    }

    /**
     * 生成x轴
     *
     * @param values
     */
    private void generateXAxis(List<String> values) {
        if (null == mLineChart) {
            return;
        }
        // A null list leaves the x axis untouched; setupChartData always passes a list, which may
        // be empty.
        if (null == values) {
            return;
        }

        List<String> times = new ArrayList<>();

        if (!values.isEmpty()) {
            for (String value : values) {
                // Each raw time string goes through CapacityDateUtil.parseTime before becoming a
                // label.
                times.add(CapacityDateUtil.parseTime(value));
            }
        }

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(times));
        xAxis.setGranularity(1f);
        // Asks for one label per point, with granularity 1 keeping labels on whole indices.
        xAxis.setLabelCount(values.size());
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(ResourseUtils.getColor(this, R.color.color_999));
        xAxis.setAxisLineWidth(1.2f);
        xAxis.setAxisLineColor(ResourseUtils.getColor(this, R.color.grey_color_FFDDDDDD));

        if (!values.isEmpty()) {
            // More than 8 labels are turned to 285 degrees so they don't overlap; 8 or fewer stay
            // level. An empty list keeps whatever angle was set before.
            if (values.size() > 8) {
                xAxis.setLabelRotationAngle(285f);
            } else {
                xAxis.setLabelRotationAngle(0f);
            }
        }

    }


    /**
     * 生成Y轴
     *
     * @param max
     */
    private void generateYAxis(double max) {
        if (null == mLineChart) {
            return;
        }

        // Adds 20% headroom above the largest value: a max of 37.5 gives 45, and 0.5 gives 0.6.
        float yMax = (float) (max / 100 * 120);
        // Values below 1 keep their fraction, so 0.6 stays 0.6; from 1 up the top is rounded up,
        // so 45.3 becomes 46.
        if (yMax < 1) {
            yMax = yMax;
        } else {
            yMax = (float) Math.ceil(yMax);
        }
        // A zero maximum, from empty or all-zero data, is raised to 2 so the axis still has a
        // range.
        if (0 == yMax) {
            yMax = 2;
        }
        int screen_count = 5;
        YAxis yAxis = mLineChart.getAxisLeft();
        // AxisUtils derives the label step from the top value and the count of 5 labels, and the
        // step becomes the axis granularity.
        float step = (float) AxisUtils.calculateInterval(yMax, screen_count);
        yAxis.setGranularity(step);
        // A step below 1 needs fractional labels, so y labels are given two decimals instead of
        // the integer formatter set in setupChart.
        if (step < 1) {
            yAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) { //format y axis labels
                    return NumberFormatUtil.keep2Decimals(value);
                }
            });
        }
        // Overrides MAX_Y from setupChart; the minimum of 0 set there still holds.
        yAxis.setAxisMaximum(yMax);
        yAxis.setLabelCount(screen_count);
    }


    /**
     * Shows the loading indicator and requests power data with the fields from loadData plus the
     * device's current time zone.
     */
    private void queryData(){
        showLoad();
        CapacityHelper.fetchPowerData(mApplianceId, mSn, mZoneId, TimerUtil.getCurrentTimeZone(), new CapacityHelper.CapacityPowerDataListener() {
            @Override
            public void onSuccess(CapacityPowerResponse capacityPowerResponse) {
                // Stores the response before drawing, because setupChartData reads it from this
                // field.
                mCapacityData = capacityPowerResponse;
                setupChartData();
            }

            @Override
            public void onError(String errorMsg) {
                hideLoad();
                postShowToast(errorMsg);
            }
        });
    }


}
