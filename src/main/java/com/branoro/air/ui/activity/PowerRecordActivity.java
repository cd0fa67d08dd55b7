/*
 * Shows one month's daily electricity use for the current device as a filled line chart, a
 * newest-first list and a monthly total. onCreate binds the views and reads the month from the
 * intent. Outside virtual mode, loadNewData then asks the server for that month, fills the
 * parallel pointXX and pointY lists and maxYvalue, and calls lineView to draw the chart before
 * initData feeds the list adapter. In virtual mode toVirtual fills the same lists and the adapter
 * with fixed sample values instead. Every step reads the static month field, and lineView reads
 * the point lists and maxYvalue, so these must be set before it runs.
 */
package com.branoro.air.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.RecordAdapter;
import com.branoro.air.ui.beans.EnergyPowerBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.QueryElecCell;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

@Deprecated()
public class PowerRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView list_record;
    private TextView month_power, which_month; // 当前月用电量
    /**
     * One-based month shown by the screen. It comes from the intent and, when that gives 0,
     * loadNewData replaces it with the current month. Because it is static, every instance of this
     * activity shares the value.
     */
    public static int month;
    private double totalElec; // 总的度数
    private List<Map<String, String>> list;
    private RecordAdapter adapter;
    private GraphicalView viewx;
    private ViewGroup vgGroup;
    private XYSeries series; // 当前折现
    private XYMultipleSeriesDataset mDataset; // 所有的折现
    private XYMultipleSeriesRenderer mRenderer; // 实现说有折线的显示
    private Handler UIHandler;
    private BusinessApi bapi = BusinessApi.getInstance();
    /**
     * X values (day of month), paired by index with pointY. lineView reads both up to pointXX's
     * size, so the two lists must grow together.
     */
    ArrayList<Integer> pointXX = new ArrayList<Integer>();
    ArrayList<Double> pointY = new ArrayList<Double>();
    Utils utils = null;
    private List<QueryElecCell> currQueryElecCelllist;
    private String userId;
    private String appId;
    private String applianceId;
    private String sn;
    private String timezone;
    private String time;
    private String mTimeZoneTxt;
    /**
     * Largest daily value from the last load. lineView caps it at 60 to choose the Y-axis top and
     * its labels. toVirtual never sets it, so it stays 0 in virtual mode.
     */
    private double maxYvalue = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.record);
        initView();
        setHandler();
        utils = new Utils(this);
        if (!Content.isVirtual) {
            loadNewData(); // 加载月用电数据
        }

    }

    private void initView() {
        list_record = (ListView) findViewById(R.id.list_record);
        vgGroup = (ViewGroup) findViewById(R.id.ll_chart);
        month_power = (TextView) findViewById(R.id.month_power);// 当前月用电量数据标签
        which_month = (TextView) findViewById(R.id.which_month); // 当前月份标签
        if (getIntent() != null) {
            String which_month_str = "";
            String[] months = getResources().getStringArray(R.array.month_array);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // A missing extra gives 0, which leaves the label with only the unit text here;
            // loadNewData resolves the month later.
            month = getIntent().getIntExtra("month", 0);  //月份
            // The bounds check keeps 0 or an out-of-range month from indexing months; for example,
            // month 3 picks months[2].
            if (month - 1 >= 0 && month - 1 < months.length) {
                which_month_str = months[month - 1] + " " + year;
            }
            which_month_str += getString(R.string.unit_kwh);
            which_month.setText(which_month_str);
        }

        if (Content.isVirtual) {
            toVirtual();
        }
    }

    public void toVirtual() {
        // 虚拟数据
        month_power.setText("36.5");
        pointY.add(Double.valueOf(1));
        pointY.add(Double.valueOf(2));
        pointY.add(Double.valueOf(1));
        pointY.add(Double.valueOf(4));
        pointY.add(Double.valueOf(7.2));
        pointY.add(Double.valueOf(3.5));
        pointY.add(Double.valueOf(1));
        pointY.add(Double.valueOf(0));
        pointY.add(Double.valueOf(1.5));
        // X values run from 1 to 9, one per sample, so the sample chart starts at day 1.
        for (int i = 1; i <= pointY.size(); i++) {
            pointXX.add(i);
        }

        lineView();

        if (currQueryElecCelllist == null) {
            currQueryElecCelllist = new ArrayList<QueryElecCell>();
        }
        // One sample row per day of the month, with the day number plus 2.1 as its value (day 1
        // gives 3.1). The reverse below puts the last day first.
        for (int i = 1; i <= Utils.getLastDay(month); i++) {
            QueryElecCell c = new QueryElecCell();
            c.setDateKey(i);
            c.setElecValue(2.1 + i);
            currQueryElecCelllist.add(c);
        }
        Collections.reverse(currQueryElecCelllist);
        adapter = new RecordAdapter(this, true, currQueryElecCelllist, month);
        list_record.setAdapter(adapter);
    }

    public void initData(List<EnergyPowerBean> dailyPowers) {

        List<QueryElecCell> elecCellList = new ArrayList<QueryElecCell>();
        for (EnergyPowerBean dayPower : dailyPowers) {
            QueryElecCell c = new QueryElecCell();
            // The day number is the third dash-separated part of the day string, so a day ending
            // in -07 becomes dateKey 7. Any other format throws, which the caller's catch absorbs.
            c.setDateKey(Integer.valueOf(dayPower.getDay().split("-")[2]));
            c.setElecValue(dayPower.getPower());
            elecCellList.add(c);
        }
        // A new adapter is built on every call, so the list shows exactly the entries passed in,
        // in their given order. loadNewData passes them newest first.
        adapter = new RecordAdapter(this, true, elecCellList, month);
        list_record.setAdapter(adapter);
    }

    private void loadNewData() {
        // Without a current device, no request is sent and only a toast is shown.
        if (Content.currDevice == null) {
            toast(R.string.Deviceisnotconnected);
            return;
        }
        appId = getResources().getString(R.string.appId);
        applianceId = Content.currDevice.getApplianceId();
        sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
        time = DateUtils.getUCT0();
        userId = Content.userInfo.getId();
        mTimeZoneTxt = DeviceConfigHelper.getCurrentZone().getId();
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH);
        if (month == 0) {
            // Calendar.MONTH is zero-based
            month = mon + 1;
        }
        SimpleDateFormat monthformat = new SimpleDateFormat("yyyy-MM");
        // The year comes from the current clock; the month part and the last day of the range
        // follow month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The day is set to 1 before the month so that the lenient Calendar cannot roll over. On
        // the 31st, moving straight to a 30-day month would normalise to the first of the
        // following month and format the wrong month.
        calendar.set(Calendar.MONTH, month - 1);
        // For month 3 the range runs from year-03-01 to year-03- followed by Utils.getLastDay(3),
        // both in yyyy-MM-dd form.
        String start = monthformat.format(calendar.getTime()) + "-" + "01";
        String end = monthformat.format(calendar.getTime()) + "-" + Utils.getLastDay(month);


        // The dialog stays up until the reply arrives; DataReceive dismisses it before parsing.
        showLoadDialog();
        bapi.getIECOPowerBoard(applianceId, sn, timezone, time, userId, mTimeZoneTxt, "Month", start, end, new ResponseHandler() {
            @Override
            public void DataReceive(String data) {
                dismissLoadDialog();
                try {
                    JSONObject object = new JSONObject(data);
                    // errCode, errMsg and result are all read before errCode is checked. A reply
                    // lacking any of them therefore throws into the catch below and shows no
                    // toast.
                    int errCode = object.getInt("errCode");
                    String errMsg = object.getString("errMsg");
                    JSONObject result = object.getJSONObject("result");

                    if (errCode == 0) {
                        // The server's cumulative value is shown as the month total as received,
                        // rather than being summed from the daily entries.
                        double cumulative = result.getDouble("cumulative");
                        month_power.setText(cumulative + "");
                        String powerBoards = result.getString("powers");

                        // Clearing here stops a reload from appending a second set of points to
                        // the first.
                        pointXX.clear();
                        pointY.clear();
                        List<EnergyPowerBean> monthPowers = null;
                        SimpleDateFormat mDateFormatDay = new SimpleDateFormat("dd");
                        SimpleDateFormat mDateFormatTime = new SimpleDateFormat("yyyy-MM-dd");
                        monthPowers = new Gson().fromJson(powerBoards, new TypeToken<List<EnergyPowerBean>>() {
                        }.getType());
                        if (monthPowers != null && monthPowers.size() > 0) {
                            // The maximum is reset so the Y axis reflects only this reply's
                            // values.
                            maxYvalue = 0;
                            for (int i = 0; i < monthPowers.size(); i++) {
                                // Each day string is parsed as yyyy-MM-dd and reformatted as dd,
                                // so its day number becomes the X value; for example, the 15th
                                // gives x = 15.
                                int day = Integer.parseInt(mDateFormatDay.format(mDateFormatTime.parse(monthPowers.get(i).getDay())));
                                pointXX.add(day);
                                pointY.add(Double.valueOf(monthPowers.get(i).getPower()));
                                if (monthPowers.get(i).getPower() > maxYvalue) {
                                    maxYvalue = monthPowers.get(i).getPower();
                                }
                            }
                            lineView();
                            //倒叙输出
                            Calendar c = Calendar.getInstance();
                            // Calendar.MONTH is zero-based, so 1 is added before comparing with
                            // month.
                            int nowMonth = c.get(Calendar.MONTH) + 1;
                            int currentDay = c.get(Calendar.DAY_OF_MONTH);
                            // For another month, the cut-off is that month's last day, so entries
                            // up to that count are shown. The cut counts entries rather than day
                            // numbers, so it matches the days only when the entries start at day 1
                            // in order.
                            if (month != nowMonth) {
                                currentDay = Utils.getLastDay(month);
                            }

                            // Only days up to today go into the list for the current month, and
                            // every day for any other month. Because month alone is compared, the
                            // same month number in another year also counts as current. subList is
                            // a view, so the reverse below also reorders monthPowers.
                            List<EnergyPowerBean> shownPowers = monthPowers.subList(0, Math.min(currentDay, monthPowers.size()));
                            Collections.reverse(shownPowers);
                            initData(shownPowers);
                        }
                    } else if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(PowerRecordActivity.this, getString(R.string.error_tip));
                    } else {
                        ToastUtil.show(PowerRecordActivity.this, errMsg);
                    }
                } catch (Exception e) {
                    // Any JSON, Gson or date parse failure ends here with only a stack trace. The
                    // chart and list keep their previous content.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setHandler() {
        // Every message dismisses the load dialog. Only what 0 and 2 also show a toast, and obj
        // must then be a String or the cast throws.
        UIHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                dismissLoadDialog();
                switch (msg.what) {
                    case 0:
                    case 2:
                        toast((String) msg.obj);
                        break;
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The back icon set up in onCreate closes the screen.
            case R.id.layout_top_left:
                finish();
                break;
        }
    }

    // 月用电量折现图
    public void lineView() {

        // 创建XYSeries,用于插入X,Y轴数据
        mDataset = new XYMultipleSeriesDataset();
        // The dataset and renderer are rebuilt from scratch on each call, and a new chart view is
        // then added to vgGroup.
        series = new XYSeries("");
        // 插入X，Y轴数据
        for (int i = 0; i < pointXX.size(); i++) {
            series.add(pointXX.get(i), pointY.get(i));
        }
        mDataset.addSeries(series);

        mRenderer = new XYMultipleSeriesRenderer();

        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setLabelsTextSize(18f);
        mRenderer.setLegendTextSize(20); // 设置图例中文字大小
        mRenderer.setPointSize(15); // 设置顶点大小

        mRenderer.setYAxisMin(0);
        // The Y-axis top depends on maxY. Up to 5 it is fixed at 6. Above that, maxY is rounded up
        // to the next multiple of 10 and 1 is added: 23.4 gives 30 and a top of 31, while exactly
        // 40 gives 41. Values above 60 count as 60, so the top never passes 61.
        double maxY = (maxYvalue > 60) ? 60 : maxYvalue;
        if (maxY <= 5) {
            mRenderer.setYAxisMax(6);
        } else { // 5-60
            int step = maxY % 10 > 0 ? 1 : 0;
            step += (int) (maxY / 10);
            step *= 10;
            mRenderer.setYAxisMax(step + 1);
        }


        mRenderer.setShowCustomTextGrid(true);

        // Zero automatic labels on both axes means only the custom text labels added below are
        // drawn. Grid lines sit at those labels because of setShowCustomTextGrid.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(0);
        Color color = new Color();
        mRenderer.setGridColor(color.rgb(220, 220, 223)); // 设置网格颜色
        mRenderer.setDisplayValues(false);
        mRenderer.setShowLegend(false);
        mRenderer.setAxesColor(Color.GRAY);
        mRenderer.setFitLegend(true);
        mRenderer.setPanEnabled(false);
        mRenderer.setZoomEnabled(true, true);
        mRenderer.setZoomEnabled(false);
        mRenderer.setClickEnabled(false);


        // The X axis runs to the month's last day. Day 1 and every multiple of 5 get a month.day
        // label such as 3.1, 3.5 and 3.30; the other days get an empty label.
        int maxx = Utils.getLastDay(month);
        mRenderer.setXAxisMax(maxx);

        for (int i = 1; i <= maxx; i++) {
            if (i % 5 == 0) {
                mRenderer.addXTextLabel(i, month + "." + i);
            } else if (i == 1) {
                mRenderer.addXTextLabel(i, month + "." + i);
            } else {
                mRenderer.addXTextLabel(i, "");
            }
        }

        // 设置视图位置
        mRenderer.setMargins(new int[]{10, 35, 0, 30});

        mRenderer.setXLabelsColor(Color.BLACK); // 设置x轴标签颜色
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setMarginsColor(Color.parseColor("#fff1f1f1")); // 设置背景图颜色
        mRenderer.setLabelsTextSize(20f); // 设置XY轴说明文本大小
        mRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT,0);
        mRenderer.setYLabelsPadding(-5f);
        if (!Content.isVirtual) {
            //自定义Y轴
            mRenderer.clearYTextLabels();
            if (maxY <= 5) { // 0-5
                mRenderer.addYTextLabel(0, "");
                mRenderer.addYTextLabel(1, "1 ");
                mRenderer.addYTextLabel(2, "2 ");
                mRenderer.addYTextLabel(3, "3 ");
                mRenderer.addYTextLabel(4, "4 ");
                mRenderer.addYTextLabel(5, "5 ");
                mRenderer.addYTextLabel(6, " ");

            } else { // 5-60

                // This repeats the rounding used for the axis top, then divides by 10 to get the
                // label spacing. maxY 23.4 rounds to 30, so labels read 3, 6 … 30, with an empty
                // label at 33. maxY 60 gives 6 to 60, with an empty label at 66.
                int step = maxY % 10 > 0 ? 1 : 0;
                step += (int) (maxY / 10);
                step *= 10;
                step = step / 10;
                // The empty label at 0 keeps the zero unlabelled.
                mRenderer.addYTextLabel(0, "");
                int j = 1;
                for (int i = 1; i <= 10; i++) {
                    mRenderer.addYTextLabel(step * j, step * j + " ");
                    j++;
                }
                mRenderer.addYTextLabel(step * j, "");
            }
        } else { // 仅在虚拟的时候使用
            // Virtual mode uses fixed labels every 2 from 2 to 20, whatever the data.
            mRenderer.addYTextLabel(0, "");
            mRenderer.addYTextLabel(2, "2" + " ");
            mRenderer.addYTextLabel(4, "4" + " ");
            mRenderer.addYTextLabel(6, "6" + " ");
            mRenderer.addYTextLabel(8, "8" + " ");
            mRenderer.addYTextLabel(10, "10" + " ");
            mRenderer.addYTextLabel(12, "12" + " ");
            mRenderer.addYTextLabel(14, "14" + " ");
            mRenderer.addYTextLabel(16, "16" + " ");
            mRenderer.addYTextLabel(18, "18" + " ");
            mRenderer.addYTextLabel(20, "20" + " ");
            mRenderer.addYTextLabel(22, " ");
        }


        // 显示网格
        mRenderer.setShowGridX(true);
        mRenderer.setShowGridY(false);

        // 使用XYSeriesRenderer对曲线进行渲染
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        color = new Color();
        renderer.setColor(color.rgb(121, 196, 255)); // 点及点的边框颜色
        renderer.setPointStyle(PointStyle.POINT); // 设置点的样式
        renderer.setFillPoints(true);
        renderer.setDisplayChartValues(false);
        // The area under the line is filled in a lighter blue than the line itself.
        renderer.setFillBelowLine(true);
        renderer.setFillBelowLineColor(Color.parseColor("#ffa6cffa"));
        renderer.setLineWidth(5); // 设置线宽
        mRenderer.addSeriesRenderer(renderer);
        // 创建GraphicalView
        viewx = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        vgGroup.addView(viewx);
        // With two fingers, zoom is turned off on both axes; with one finger, only Y zoom is on.
        // Returning false lets the chart still receive the touch.
        viewx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                L.d("tag", "event=" + e.getPointerCount());
                if (e.getPointerCount() == 2) {
                    mRenderer.setZoomEnabled(false, false);
                } else if (e.getPointerCount() == 1) {
                    mRenderer.setZoomEnabled(false, true);
                }
                return false;
            }
        });
    }
}
