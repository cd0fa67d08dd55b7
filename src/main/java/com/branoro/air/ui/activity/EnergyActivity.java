/*
 * Shows a device's electricity use: a live power reading polled from the device, a line chart of
 * this month's daily consumption, and a list of monthly totals. onResume copies device and user
 * identifiers from Content into fields and then, unless in virtual mode, sends one device query
 * and two server requests. Device replies pass through UIHandler, which writes the live reading
 * and schedules the next query. Server replies fill the chart through lineView and the list
 * through initData. maxYvalue from the daily data sets the chart's Y scale and is passed to
 * PowerRecordActivity on every tap that opens it.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.RecordAdapter;
import com.branoro.air.ui.beans.EnergyPowerBean;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.C1Status;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.model.QueryElecCell;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.util.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONObject;

/**
 * 功能描述:电表抄表
 **/
@Deprecated
public class EnergyActivity extends BaseActivity implements View.OnClickListener{
    private ViewGroup ll_chart;
    private TextView today_power;
    private TextView total_power;
    private TextView real_power;
    private LinearLayout ll_real_power;
    private LinearLayout ll_day_power;
    private LinearLayout ll_month_power;
    private ListView list_record;
    private BusinessApi bapi = BusinessApi.getInstance();
    private GraphicalView viewx;
    private XYSeries series;
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mRenderer;
    /**
     * Parallel lists filled by the daily response: index i pairs a day of the month in pointXX
     * with that day's power in pointY. lineView reads them both, so they must stay the same
     * length.
     */
    ArrayList<Integer> pointXX = new ArrayList<Integer>();
    ArrayList<Double> pointY = new ArrayList<Double>();

    private List<QueryElecCell> currQueryElecCelllist;
    private List<QueryElecCell> monthElecCelllist;
    private double todayElec;
    private double totalElec;
    private RecordAdapter adapter;
    private C1Status mC1status;

    private String sn ;
    private String timezone;
    private String time;
    private String userId;
    private String appId;
    private String applianceId;
    private String mTimeZoneTxt;
    /**
     * One-based month number set in loadNewData. It picks the current-month row in initData,
     * builds the chart's X labels and is passed as the "month" extra.
     */
    private int currentMonth = 0;
    private int today = 0;
    private QueryElecCell cell = null;
    private Handler UIHandler;
    Utils utils = null;
    /**
     * Message codes for UIHandler. RETURN_FAILURE carries a BaseMessage, DEVICES_RESULT carries
     * the device reply, and DEVICES_REQUEST triggers the next device query.
     */
    private static final int RETURN_FAILURE = 10;
    private static final int DEVICES_RESULT = 11;
    private static final int DEVICES_REQUEST = 12;
    /**
     * Largest daily power in the latest non-empty daily response. It is reset to 0 only when such
     * a response arrives, so an empty list keeps the earlier value.
     */
    private double maxYvalue = 0;//最大值的表示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.energy);
        utils = new Utils(this);
        // initView must run before setListener, which attaches to list_record. setHandler must run
        // before onResume, whose device callbacks post to UIHandler.
        initView();
        setListener();
        setHandler();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // With no current device these fields keep their earlier values, which are null on first
        // start. loadNewData still sends requests with them.
        if(null != Content.currDevice){
            appId = getResources().getString(R.string.appId);
            // 当前appId
            applianceId = Content.currDevice.getApplianceId();
            // 设备编号
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN())?getString(R.string.unknown):Content.currDevice.getApplianceSN();
            // 设置时区
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            // 当前时间
            time = DateUtils.getUCT0();
            // 用户ID
            userId = Content.userInfo.getId();
            // The zone id is sent to the server alongside the numeric offset held in timezone.
            mTimeZoneTxt = DeviceConfigHelper.getCurrentZone().getId();
        }
        // Virtual mode skips all device and server traffic, so the views keep their layout
        // defaults.
        if(!Content.isVirtual){
            sendCommend();
            loadNewData();
        }
    }

    private void loadNewData() {
        // The dialog is closed by initData or by any message UIHandler dispatches. The
        // daily-response path never closes it.
        showLoadDialog();

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // Calendar.MONTH counts from zero, so March gives 2 and is stored as 3.
        currentMonth = ca.get(Calendar.MONTH) + 1;//月份从零开始
        today = ca.get(Calendar.DATE);//得到天为单位，一个月中的某天,和月份对应

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        // The range covers the current month: the "yyyy-MM" of now plus "-01", up to the same
        // prefix plus whatever DateUtils.getLastDay returns for currentMonth.
        String start = dateFormat.format(System.currentTimeMillis()) + "-01";
        String end = dateFormat.format(System.currentTimeMillis()) + "-" + DateUtils.getLastDay(currentMonth);
        // 本月每天的功耗
        bapi.getIECOPowerBoard(applianceId, sn, timezone, time, userId, mTimeZoneTxt, "Month", start, end,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            int errCode = json.getInt("errCode");
                            String errMsg = json.getString("errMsg");
                            JSONObject result = json.getJSONObject("result");
                            if (errCode == 0) {
                                // The value is not kept, but getDouble throws if "cumulative" is
                                // missing or not numeric. That sends control to the catch, and the
                                // chart is not redrawn.
                                result.getDouble("cumulative");//当月的总值
                                String powers = result.getString("powers");//每天的值

                                pointXX.clear();
                                pointY.clear();
                                SimpleDateFormat formatter = new SimpleDateFormat("dd");
                                SimpleDateFormat formatterB = new SimpleDateFormat("yyyy-MM-dd");
                                // The label shows yesterday's value. On the 15th cardDay is 14. On
                                // the 1st, yesterday is 0 and is clamped to 1, so the label shows
                                // day 1's value.
                                int yesterday =Integer.parseInt(formatter.format(new Date())) - 1;//今日的前一天
                                int cardDay = yesterday >= 1?yesterday :1;
                                List<EnergyPowerBean> list = new Gson().fromJson(powers, new TypeToken<List<EnergyPowerBean>>() {}.getType());
                                if (list != null && list.size() > 0) {
                                    maxYvalue = 0;
                                    for (int i = 0; i < list.size(); i++){
                                        // Each entry's "yyyy-MM-dd" string is parsed and
                                        // reformatted to its day of the month. A bad date throws
                                        // into the catch and stops the loop part way, with pointXX
                                        // partly refilled and no redraw.
                                        int day = Integer.parseInt(formatter.format(formatterB.parse(list.get(i).getDay())));
                                        if(day == cardDay){
                                            today_power.setText(list.get(i).getPower()+"");
                                        }
                                        pointXX.add(day);
                                        pointY.add(list.get(i).getPower());

                                        if(list.get(i).getPower() > maxYvalue){
                                            maxYvalue = list.get(i).getPower();
                                        }
                                    }
                                    // The chart is rebuilt only for a non-empty list. An empty
                                    // list leaves the point lists cleared but the old chart on
                                    // screen.
                                    lineView();
                                }
                            } else {
                                if (TextUtils.isEmpty(errMsg)) {
                                    ToastUtil.show(EnergyActivity.this, getString(R.string.error_tip));
                                } else {
                                    ToastUtil.show(EnergyActivity.this, errMsg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Same range, but "Year" granularity. Each returned entry's getDay holds a month number as
        // text, which initData parses as an integer.
        bapi.getIECOPowerBoard(applianceId, sn, timezone, time, userId, mTimeZoneTxt, "Year", start, end,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            int errCode = json.getInt("errCode");
                            String errMsg = json.getString("errMsg");
                            JSONObject result = json.getJSONObject("result");
                            if (errCode == 0) {
                                String powers = result.getString("powers");// 每个月的总电量值
                                List<EnergyPowerBean> list = new Gson().fromJson(powers, new TypeToken<List<EnergyPowerBean>>() {}.getType());
                                // If Gson yields null, for example for a JSON null, initData's
                                // loop throws and the catch swallows it. The list is then not
                                // replaced and initData does not close the dialog.
                                initData(list);
                            } else {
                                if (TextUtils.isEmpty(errMsg)) {
                                    ToastUtil.show(EnergyActivity.this, getString(R.string.error_tip));
                                } else {
                                    ToastUtil.show(EnergyActivity.this, errMsg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Drops a pending poll so no query is sent while paused. A reply already in flight is
        // still handled, but the handler reschedules only when the screen is resumed.
        UIHandler.removeMessages(DEVICES_REQUEST);
    }
    public void sendCommend() {
        // Without a device nothing is sent, so no DEVICES_RESULT arrives and the polling chain
        // stops.
        if (Content.currDevice == null) {
            return;
        }
        bapi.transportCmd41ForKW(Content.currDevice, new CommandC0Response() {

            @Override
            public void notifyData(DeviceBean obj) {
                // Both callbacks close the dialog and pass the result to UIHandler. All view
                // updates for device replies happen in its dispatchMessage.
                EnergyActivity.this.dismissLoadDialog();
                Message msg = Message.obtain();
                msg.what = DEVICES_RESULT;
                msg.obj = obj;
                UIHandler.sendMessage(msg);
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage,
                                        DeviceBean deviceBean) {
                EnergyActivity.this.dismissLoadDialog();
                Message msg = Message.obtain();
                msg.obj = baseMessage;
                msg.what = RETURN_FAILURE;
                UIHandler.sendMessage(msg);
            }
        });
    }

    private void initView() {
        list_record = (ListView) findViewById(R.id.list_record);
        ll_month_power = (LinearLayout) findViewById(R.id.ll_month_power);
        ll_day_power = (LinearLayout) findViewById(R.id.ll_day_power);
        ll_real_power = (LinearLayout) findViewById(R.id.ll_real_power);
        ll_chart = (ViewGroup) findViewById(R.id.ll_chart);
        today_power = (TextView) findViewById(R.id.today_power);//今天电量
        total_power = (TextView) findViewById(R.id.total_power);//总电量
        real_power = (TextView) findViewById(R.id.real_power);//实时功耗
        // All three summary blocks go to the same onClick branch and open the detail screen for
        // currentMonth.
        ll_real_power.setOnClickListener(this);
        ll_day_power.setOnClickListener(this);
        ll_month_power.setOnClickListener(this);
    }


    private void initData(List<EnergyPowerBean> list) {
        List<QueryElecCell> lists = new ArrayList<QueryElecCell>();
        for (EnergyPowerBean energyPowerBean : list) {
            // Integer.valueOf throws on a non-numeric month. The exception reaches the catch in
            // loadNewData's yearly callback, and the list is left unchanged.
            if (Integer.valueOf(energyPowerBean.getDay()) == currentMonth) {
                total_power.setText(energyPowerBean.getPower()+"");
            }

            // A row is kept if its power is positive or it is the current month. With months 1 to
            // 12 where only 3 and 5 are non-zero and the current month is 7, rows 3, 5 and 7
            // appear, in server order.
            if(energyPowerBean.getPower()>0 || Integer.valueOf(energyPowerBean.getDay()) == currentMonth){
                QueryElecCell cell = new QueryElecCell();
                cell.setDateKey(Integer.valueOf(energyPowerBean.getDay()));
                cell.setElecValue(energyPowerBean.getPower());
                lists.add(cell);
            }
        }
        // A new adapter replaces the old one on each yearly response, so the list always shows
        // only the latest data.
        adapter = new RecordAdapter(this, false, lists,currentMonth);
        list_record.setAdapter(adapter);
        dismissLoadDialog();
    }

    private void setListener() {
        // A row tap passes that row's month. The summary blocks and the chart always pass
        // currentMonth.
        list_record.setOnItemClickListener((parent, view, position, id) -> {
            QueryElecCell cell = (QueryElecCell) parent.getItemAtPosition(position);
            Intent intent = new Intent(EnergyActivity.this, PowerRecordActivity.class);
            intent.putExtra("month", cell.getDateKey());
            intent.putExtra("maxYvalue",maxYvalue);
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.ll_day_power:
            case R.id.ll_real_power:
            case R.id.ll_month_power:
                intent = new Intent(this, PowerRecordActivity.class);
                intent.putExtra("month", currentMonth);
                intent.putExtra("maxYvalue",maxYvalue);
                startActivity(intent);
                break;
        }
    }

    /**
     * 统计图
     */
    public void lineView() {
        // A new dataset and renderer are built on every call, so settings from the previous draw
        // do not carry over.
        mDataset = new XYMultipleSeriesDataset();
        series = new XYSeries("");
        for (int i = 0; i < pointXX.size(); i++) {
            series.add(pointXX.get(i), pointY.get(i));
        }
        mDataset.addSeries(series);
        mRenderer = new XYMultipleSeriesRenderer();// 以序列作为渲染器呈现一个XY图表
        //初始化渲染器，设置数据集
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setLabelsTextSize(18);//设置轴标签数字大小
        mRenderer.setLegendTextSize(20);//设置图例文本大小
        mRenderer.setPointSize(15f);//设置点的大小
        //设置Y轴最大值
        mRenderer.setYAxisMin(0);
        // Y axis top: 6 when the maximum is 5 or less. Otherwise the maximum is capped at 60,
        // rounded up to a multiple of 10, and 1 is added. For example 23.4 gives 20 + 10 + 1 = 31,
        // exactly 40 gives 41, and 75 is capped to 60 and gives 61.
        if(maxYvalue <= 5){
            mRenderer.setYAxisMax(6);
        }else {
            double maxY = maxYvalue > 60 ? 60 : maxYvalue;
            double rem = maxY % 10;
            mRenderer.setYAxisMax((int) (maxY / 10) * 10 + (rem > 0 ? 10 : 0) + 1);
        }
        mRenderer.setShowCustomTextGrid(true);
        // Zero automatic labels on both axes, so only the custom text labels added below are
        // drawn.
        mRenderer.setXLabels(0);//刻度
        mRenderer.setYLabels(0);//y轴的显示最小模块
        mRenderer.setGridColor(Color.rgb(220, 220, 223)); // 网格
        mRenderer.setDisplayValues(false);// 点的值
        mRenderer.setShowLegend(false);// 图例
        mRenderer.setAxesColor(Color.GRAY);// 坐标轴颜色
        mRenderer.setFitLegend(true);
        mRenderer.setPanEnabled(false);// 是否能拖动
        mRenderer.setZoomEnabled(true, true);
        // The single-argument call comes after the two-argument one, so zoom ends up off on both
        // axes.
        mRenderer.setZoomEnabled(false);// 禁止缩放

        mRenderer.setClickEnabled(false); // 该属性设置图表是否会被点击
        // 底部文本
        int maxX = Utils.getLastDay(currentMonth); // X轴显示文本的最大值
        mRenderer.setXAxisMax(maxX);
        for (int i = 1; i <= maxX; i++) {
            // Day 1 and every multiple of 5 get a "month.day" label, for month 3 giving "3.1",
            // "3.5", "3.10" and so on. Other days get an empty label so they draw no text.
            if (i % 5 == 0) {
                mRenderer.addXTextLabel(i, currentMonth+"."+i + "");
            } else if (i == 1) {
                mRenderer.addXTextLabel(i, currentMonth+".1");
            } else {
                mRenderer.addXTextLabel(i, "");
            }
        }
        mRenderer.setMargins(new int[]{10, 35, 0, 30});
        mRenderer.setXLabelsColor(Color.BLACK);//x轴数字颜色
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);//x轴数字对齐方式
        mRenderer.setYLabelsColor(0, Color.BLACK);//Y轴值颜色
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setMarginsColor(Color.parseColor("#fff1f1f1"));//边距的颜色

        mRenderer.setLabelsTextSize(20);//轴标签文字大小


        mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);//Y轴标签对齐方式
        mRenderer.setYLabelsPadding(-5);// Y轴标签与Y轴距离

        //清空原先的添加y标签
        mRenderer.clearYTextLabels();
        //当最大值小于5时，固定6格
        if(maxYvalue <= 5){
            mRenderer.addYTextLabel(0, "");
            mRenderer.addYTextLabel(1, "1 ");
            mRenderer.addYTextLabel(2, "2 ");
            mRenderer.addYTextLabel(3, "3 ");
            mRenderer.addYTextLabel(4, "4 ");
            mRenderer.addYTextLabel(5, "5 ");
            mRenderer.addYTextLabel(6, " ");
        }else {
            double maxY = maxYvalue > 60 ? 60 : maxYvalue;
            double rem = maxY % 10;
            // maxYLabel is the rounded-up multiple of 10, so step is a whole number. For 23.4,
            // maxYLabel is 30 and step is 3, giving labels 3, 6 up to 30, a blank at 0 and a blank
            // at 33.
            int maxYLabel = ((int) (maxY / 10) + (rem > 0 ? 1 : 0)) * 10;
            int step = maxYLabel / 10;
            mRenderer.addYTextLabel(0, "");
            for (int j = 1; j <= 10; j++) {
                mRenderer.addYTextLabel(step * j, step * j + " ");
            }
            mRenderer.addYTextLabel(step * 11, "");
        }

        mRenderer.setShowGridX(true);// 显示网格x
        mRenderer.setShowGridY(false);// 不显示网格y

        XYSeriesRenderer r = new XYSeriesRenderer();//(类似于一条线对象)
        r.setColor(Color.rgb(121, 196, 255));
        r.setPointStyle(PointStyle.POINT);//设置点的样式
        r.setFillPoints(true);//填充点（显示的点是空心还是实心）
        r.setDisplayChartValues(false);//不显示点的值
        r.setFillBelowLine(true);//是否填充折线图中线下部分区域
        r.setFillBelowLineColor(Color.parseColor("#ffa6cffa"));//填充区域颜色
        r.setLineWidth(5);//折线宽度
        mRenderer.addSeriesRenderer(r);

        // The old chart view is removed first, because each onResume redraws and would otherwise
        // stack charts in ll_chart.
        if (viewx != null) {
            ll_chart.removeView(viewx);
        }
        viewx = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        ll_chart.addView(viewx);

        viewx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                L.d("tag", "event="+event.getPointerCount());
                // Any touch-down opens the detail screen. Returning false below lets the chart
                // view also handle the event.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Intent intent = new Intent(EnergyActivity.this, PowerRecordActivity.class);
                    intent.putExtra("maxYvalue",maxYvalue);
                    intent.putExtra("month",currentMonth);
                    startActivity(intent);
                }
                //根据手指数切换缩放
                if (event.getPointerCount() == 2) {
                    mRenderer.setZoomEnabled(false,false);
                } else if(event.getPointerCount() == 1){
                    mRenderer.setZoomEnabled(false,true);
                }
                return false;
            }
        });

    }


    //处理子线程消息
    private void setHandler() {
        UIHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // dispatchMessage is overridden, so every message, including DEVICES_REQUEST,
                // first closes the load dialog and then goes through the switch.
                super.dispatchMessage(msg);
                EnergyActivity.this.dismissLoadDialog();
                switch (msg.what) {
                    // Codes 0 and 2 show msg.obj as a toast. This class never posts them.
                    case 0:
                        toast(msg.obj.toString());
                        break;
                    case RETURN_FAILURE:
                        BaseMessage obj = (BaseMessage) msg.obj;
                        toast(StringUtils.errorCodeToString(obj.getCode()));
                        // Besides the error toast, these two codes also open the login-expired
                        // dialog.
                        if (obj.getCode() == 3106 || obj.getCode() == 3205) {
                            LoginExpirationHelper.showExpiredDialog();
                        }
                        break;
                    case 2:
                        toast((String) msg.obj);
                        break;
                    case DEVICES_RESULT:
                        // A reply that is not a C1Status is ignored and schedules no further
                        // query.
                        if (msg.obj instanceof C1Status) {
                            mC1status = (C1Status) msg.obj;
                            try {
                                //实时功耗
                                String realPowerText = "";
                                if (Content.currFuncs.powerCalBCD){
                                    // BCD path: both digit strings are parsed in base 10 and added
                                    // to strNum as hundredths and ten-thousandths, then multiplied
                                    // by 1000. For strNum "1", first "23" and second "45", 1.2345
                                    // becomes 1234.5 before two-decimal formatting.
                                    int firstResult = Integer.parseInt(mC1status.hexDecimalFirstResult, 10);
                                    int secondResult = Integer.parseInt(mC1status.hexDecimalSecondResult, 10);
                                    float realPower  = (Float.valueOf(mC1status.strNum))+(float)firstResult*0.01f+(float)secondResult*0.0001f;
                                    realPowerText = Utils.format((realPower)*1000f,2);
                                } else {
                                    // Hex path: the fraction string is parsed in base 16 and
                                    // scaled by 0.0001. For strNum "2" and hex "0A", 2 + 10 ×
                                    // 0.0001 = 2.001, which becomes 2001 after multiplying by
                                    // 1000.
                                    int hexDecimalResult = Integer.parseInt(mC1status.hexDecimalResult, 16);
                                    realPowerText = Utils.format((Float.valueOf(mC1status.strNum)+(float)hexDecimalResult*0.0001f)*1000f,2);
                                }
                                real_power.setText(realPowerText);
                            }catch (Exception e){
                                // Any parse failure, including a null field, shows "--" instead of
                                // a number, and polling still continues below.
                                real_power.setText("--");
                            }
                            // Polling runs as long as each reply is a C1Status that arrives while
                            // the screen is resumed: the next query is sent 10 s later. A failure
                            // reply, or one after pause, schedules nothing, so polling stops until
                            // onResume calls sendCommend again.
                            Message queryMsg = Message.obtain();
                            queryMsg.what = DEVICES_REQUEST;
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                UIHandler.sendMessageDelayed(queryMsg, 10000);
                            }
                        }
                        break;
                    case DEVICES_REQUEST:
                        sendCommend();
                        break;
                    default:
                        break;
                }

            }
        };
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
