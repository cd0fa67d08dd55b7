/*
 * Shows one month's electricity use as a total, a per-day list and a line chart. onCreate reads
 * the month from the intent, then either fills in sample data in virtual mode or calls query,
 * which asks BusinessApi for the month ending on its last day. The callback sends results to
 * UIHandler as messages. A message with what 1 carries the day cells, which the handler uses to
 * set maxYvalue, rebuild the list adapter and feed lineView. A message with what 0 carries text to
 * show as a toast. lineView picks the chart's Y range from maxYvalue.
 */
package com.branoro.ai.aircondition.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mideatest.network.Content;
import com.branoro.ai.aircondition.adapter.RecordAdapter;
import com.branoro.ai.aircondition.tools.StringUtils;
import com.branoro.ai.aircondition.tools.Utils;
import com.branoro.ai.aircondition.view.LineChartView;
import com.branoro.aircondition.R;
import com.branoro.api.BusinessApi;
import com.branoro.api.model.Elec;
import com.branoro.api.model.QueryElecCell;
import com.branoro.api.response.QueryElecResponse;
import com.branoro.bean.BaseMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it keeps its value across instances. When no extra is given it is 0, and query
     * replaces that with the current month.
     */
    public static int month;
    private ViewGroup vgGroup;
    private TextView month_power;
    private TextView which_month;

    private ListView list_record;
    private LineChartView mLineChartView;
    private BusinessApi bapi = BusinessApi.getInstance();
    Utils utils = null;
    /**
     * The largest day value in the latest result, which lineView sorts into one of the chart's Y
     * ranges. It stays 0 in virtual mode.
     */
    private double maxYvalue = 0;
    private double totalElec;
    private Handler UIHandler;
    private RecordAdapter adapter;
    /**
     * The day cells behind the list adapter. Each query result replaces them, while virtual mode
     * appends to them.
     */
    private List<QueryElecCell> currQueryElecCelllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.record);
        utils = new Utils(this);
        initView();
        setHandler();

        if (!Content.isVirtual) {
            query();
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void initView() {
        View actionBarView = findViewById(R.id.energy_action_bar);
        Color color = new Color();
        // argb(0, 0, 0, 0) is fully transparent, so the bar shows whatever lies behind it.
        actionBarView.setBackgroundColor(color.argb(0, 0, 0, 0));
        list_record = (ListView) findViewById(R.id.list_record);
        vgGroup = (ViewGroup) findViewById(R.id.ll_chart);
        month_power = (TextView) findViewById(R.id.month_power);
        which_month = (TextView) findViewById(R.id.which_month);
        Typeface componentFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-UltLt.otf");
        month_power.setTypeface(componentFont);
        mLineChartView = new LineChartView(this);
        vgGroup.addView(mLineChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        if (null != getIntent()) {
            month = getIntent().getIntExtra("month", 0);
            // The label shows the month number with the unit, e.g. month 7 gives "7 (kW-h)". With
            // no extra it reads "0 (kW-h)".
            String month_str = month + " " + "(kW-h)";
            which_month.setText(month_str);
        }
        if (Content.isVirtual) {
            toVirtual();
        }
    }

    public void toVirtual() {
        month_power.setText("36.5");
        // maxYvalue is still 0 here, so lineView uses the 10 range.
        lineView(new float[]{(float) 1.0, (float) 2.0, (float) 1.0, (float) 4.0, (float) 7.2, (float) 3.5,
                (float) 1.2, (float) 0, (float) 1.5});
        if (currQueryElecCelllist == null) {
            currQueryElecCelllist = new ArrayList<>();
        }
        // One sample cell per day, valued at day + 2.1, e.g. day 1 → 3.1 and day 30 → 32.1.
        for (int i = 1; i <= utils.getLastDay(month); i++) {
            QueryElecCell queryElecCell = new QueryElecCell();
            queryElecCell.setDateKey(i);
            queryElecCell.setElecValue(i + 2.1);
            currQueryElecCelllist.add(queryElecCell);
        }
        adapter = new RecordAdapter(this, true, currQueryElecCelllist, month);
        list_record.setAdapter(adapter);
    }

    // 添加数据列表
    public void initData() {
        adapter = new RecordAdapter(this, true, currQueryElecCelllist, month);
        list_record.setAdapter(adapter);
    }

    // 查询函数
    private void query() {
        if (null == Content.currDevice) {
            Toast.makeText(this, R.string.Deviceisnotconnected, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar mycal = Calendar.getInstance();
        int year = mycal.get(Calendar.YEAR);
        int nowMonth = mycal.get(Calendar.MONTH) + 1;
        // The year always comes from the current date, even when the month came from the intent.
        if (month == 0)
            month = nowMonth;
        String date = year + "-";
        if (month < 10) {
            date += "0";
        }
        // Builds year-MM-lastDay, with a leading zero for single-digit months. For example, month
        // 3 gives the current year, then "-03-", then utils.getLastDay(3).
        date += (month + "-" + utils.getLastDay(month));
        showLoad();
        bapi.energyQuery(Content.currDevice.getApplianceId(), 2, date, new QueryElecResponse() {
            @Override
            public void receiveData(BaseMessage bm, Elec elec) {
                hideLoad();
                // Code 0 is success. -1 shows the inverter-only message. 3106 and 3205 send the
                // user to login and close this screen. Any other code is turned into text through
                // StringUtils.
                if (bm.getCode() == 0) {
                    totalElec = elec.getTotalValue(); // 设置总电量
                    month_power.setText(totalElec + "");
                    List<QueryElecCell> cells = elec.getCells();
                    Toast.makeText(PowerRecordActivity.this, bm.getMessage(), Toast.LENGTH_SHORT).show();
                    // The cell list travels as the message object, and the handler casts it back
                    // for what 1.
                    UIHandler.obtainMessage(1, cells).sendToTarget();
                } else if (bm.getCode() == -1) {
                    String content = getResources().getString(R.string.Thisfunctionisonlyavailableforinverterbasedairconditioner);
                    UIHandler.obtainMessage(0, content).sendToTarget();
                } else if (bm.getCode() == 3106 || bm.getCode() == 3205) {
                    //登录异常
                    Intent loginIntent = new Intent(PowerRecordActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                } else {
                    UIHandler.obtainMessage(0, StringUtils.errorCodeToString(bm.getCode())).sendToTarget();
                }
            }
        });
    }

    private void setHandler() {
        // Created without a Looper argument inside onCreate, so it handles messages on the main
        // thread.
        UIHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Hides the loader for every message, even after receiveData has already hidden
                // it.
                hideLoad();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(PowerRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        @SuppressWarnings("unchecked")
                        List<QueryElecCell> cells = (List<QueryElecCell>) msg.obj;

                        currQueryElecCelllist = cells;
                        if (!currQueryElecCelllist.isEmpty()) {
                            // The Y range is taken from the largest cell value. On an empty
                            // list it keeps its previous value.
                            maxYvalue = currQueryElecCelllist.get(0).getElecValue();
                            for (QueryElecCell cell : currQueryElecCelllist) {
                                maxYvalue = Math.max(maxYvalue, cell.getElecValue());
                            }
                        }
                        initData();
                        if (currQueryElecCelllist.size() > 0) {
                            // 31 slots, one per possible day. Cells past index 30 are dropped, and
                            // days without a cell stay 0.
                            float[] data = new float[31];
                            for (int i = 0; i < currQueryElecCelllist.size(); i++) {
                                if (i < 31)
                                    data[i] = (float) currQueryElecCelllist.get(i).getElecValue();
                            }
                            lineView(data);
                        }
                        break;
                    case 2:
                        Toast.makeText(PowerRecordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        };
    }

    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.layout_top_left:
                finish();
                break;
        }
    }

    public void lineView(float[] data) {
        // Rounds maxYvalue up to the next multiple of 10, capped at 60. For example, 23.4 gives
        // 30, exactly 10 gives 10, and 75 gives 60.
        if (maxYvalue <= 10) {
            mLineChartView.setColumnRange(10);
        } else if (maxYvalue > 10 && maxYvalue <= 20) {
            mLineChartView.setColumnRange(20);
        } else if (maxYvalue > 20 && maxYvalue <= 30) {
            mLineChartView.setColumnRange(30);
        } else if (maxYvalue > 30 && maxYvalue <= 40) {
            mLineChartView.setColumnRange(40);
        } else if (maxYvalue > 40 && maxYvalue <= 50) {
            mLineChartView.setColumnRange(50);
        } else {
            mLineChartView.setColumnRange(60);
        }
        // The chart receives the current month together with the values to plot.
        mLineChartView.setMonth(month);
        mLineChartView.setColumnValues(data);
    }

}
