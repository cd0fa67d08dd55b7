/*
 * Lets the user turn power limiting on or off for the current device. One pager page holds two
 * wheels, a duration in hours (1 to 24) and a power value, and the other page shows remaining time
 * and consumption while limiting runs. On resume, query() reads the limit state from BusinessApi
 * and switches the page and button. It then fills the power wheel from a min/max range cached in
 * SpHelper under "applianceId_period", calling queryLimitRange() first when that entry is empty.
 * The button calls start() or close(), and each calls query() again when its reply arrives;
 * virtual devices skip all network calls and only toggle the UI locally.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.adapter.ViewPagerAdapter;
import com.branoro.air.ui.tools.SpHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.view.CustomViewPager;
import com.branoro.api.BusinessApi;
import com.branoro.cons.Content;
import com.branoro.cons.LoginExpirationHelper;
import com.branoro.util.L;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.FloatNumericWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LimitPowerActivity extends BaseActivity implements View.OnClickListener {

    private CustomViewPager customPager;
    private List<View> pagerViews;
    private View viewLimit, viewTimer;
    private WheelView wv_hour, wv_power;
    private Button btn_action;
    private View layout_top_left;
    private int endCode = 100;//默认初始值为100
    /**
     * Mirrors the server's limit state after each reply or the local toggle for virtual devices;
     * onClick uses it to choose between start() and close().
     */
    private boolean isStart;  //限功率状态.初始设为关闭状态
    /**
     * Selected duration in hours, which is also the period part of the cache key; it is 0 only
     * before the wheels are first set up, and the readers below turn 0 into 1.
     */
    private int currentTime = 0;//当前时长
    private TextView tv_time;// 剩余时间
    private TextView tv_limit;// 用电量
    /**
     * On real devices this holds the power wheel's item index, not a power value; start() turns it
     * into a value through floatAdapter. The virtual listener stores index plus one instead.
     */
    private float currentLimit; //设置功率
    private boolean timeScrolled = false;
    /**
     * Replaced whenever the hour wheel moves, so it matches the range cached for currentTime;
     * start() reads the chosen value from it.
     */
    FloatNumericWheelAdapter floatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Content.currDevice == null) {
            finish();
        }
        setContentView(R.layout.activity_limit_power);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.limit_power);
        // initView inflates the pager pages and wheels that setListener and initData then use, so
        // this order matters.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入页面就查询限功率状态
        if (!Content.isVirtual) {
            // Runs on every resume, so the screen resyncs with the server after returning from
            // other screens; virtual devices have no server state to read.
            query();
        }
    }

    private void query() {
        if (Content.currDevice == null) {
            return;
        }
        showLoadDialog();
        // Replies that are empty or lack "errMsg" are dropped without feedback; the load dialog is
        // dismissed first in every case.
        BusinessApi.getInstance().energyLimitQuery(Content.currDevice.getApplianceId(), (json) -> {
            dismissLoadDialog();
            L.i("li_y", "energyLimitQuery()  json = " + json);
            if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                try {
                    JSONObject root = new JSONObject(json);
                    String err = root.getString("errCode");
                    // errCode "0" is success; any other code falls to the else branch.
                    if (!TextUtils.isEmpty(err) && "0".equals(root.getString("errCode"))) {
                        JSONObject jsonObject = root.getJSONObject("result");
                        tv_limit.setText(getResources().getString(R.string.power)+"：" + jsonObject.getString("electricityConsumption") + getResources().getString(R.string.unit_kwh2));
                        // Worked example: with time = 2 and timeUsed = 30, totalTime is 120 and
                        // seconds is (120 - 30) * 60 = 5400, which second2date shows as "01:30".
                        // When timeUsed exceeds totalTime, the remaining-time label keeps its old
                        // text.
                        int totalTime = jsonObject.getInt("time") * 60;
                        int usedTime = jsonObject.getInt("timeUsed");
                        int status = jsonObject.getInt("status");
                        int seconds = 0;
                        if (totalTime >= usedTime) {
                            seconds = (totalTime - usedTime) * 60;
                            String time = second2date(seconds);
                            tv_time.setText(second2date(seconds));
                        }
                        // Status 2 means limiting is running, so page 1 shows the countdown and
                        // the button offers Cancel. Any other status shows the setup wheels on
                        // page 0.
                        if (status == 2) {//限功中
                            this.isStart = true;
                            customPager.setCurrentItem(1);
                            btn_action.setText(R.string.Cancel);
                            btn_action.setTextColor(getResources().getColor(R.color.text_color_red));
                        } else {//关闭
                            this.isStart = false;
                            customPager.setCurrentItem(0);
                            btn_action.setText(R.string.start);
                            btn_action.setTextColor(getResources().getColor(R.color.text_color_light));
                        }

                        // currentTime is 0 before the wheels are first set up, so period 1 is used
                        // to keep the cache key meaningful.
                        if (currentTime==0){
                            currentTime = 1;
                        }
                        // An empty entry means no range is cached yet for this device and period,
                        // so the ranges are fetched first; otherwise the wheels are rebuilt from
                        // the cache at once.
                        String range = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "");
                        if (TextUtils.isEmpty(range)){
                            queryLimitRange();
                        }else {
                            setPowerRange();
                        }
                    } else {
                        // These three codes also open the login-expired dialog; the error toast is
                        // shown for every failure code.
                        if (root.getInt("errCode") == 3106 || root.getInt("errCode") == 3205 || root.getInt("errCode") == 4103) {
                            LoginExpirationHelper.showExpiredDialog();
                        }
                        toast(StringUtils.errorCodeToString(root.getInt("errCode")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The argument is treated as seconds: it is scaled by 1000 to epoch milliseconds, then
     * formatted in UTC, so the text equals the plain duration. For example, 5400 reads as
     * "01:30". Durations of 24 hours or more wrap around.
     */
    public static String second2date(long millisecond) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(millisecond * 1000);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(gc.getTime());
    }

    /**
     * Fetches the min/max power for every period and caches each as "max,min" under
     * "applianceId_period", overwriting older entries, then rebuilds the wheels from the cache.
     * Within this screen it is only called from query(), when the entry for currentTime is empty.
     */
    public void queryLimitRange() {
        if (Content.currDevice == null) {
            return;
        }
        showLimitLoadDialog();
        BusinessApi.getInstance().energyLimitQueryRange(Content.currDevice.getApplianceId(), (json) -> {
            dismissLoadDialog();
            L.i("li_y", "queryLimitRange()  json = " + json);
            if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                try {
                    JSONObject root = new JSONObject(json);
                    String err = root.getString("errCode");
                    if (!TextUtils.isEmpty(err) && "0".equals(root.getString("errCode"))) {
                        JSONArray jsonArray = root.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int period = jsonObject.getInt("period");
                            String maxPower = jsonObject.getString("maxPower");   //range=max,min
                            String minPower = jsonObject.getString("minPower");
                            L.i("li_y", "period = " + period +
                                            "maxPower= " + maxPower + " minPower=" + minPower);
                            // Max is stored first, matching the order setPowerRange reads back:
                            // "2.0,0.5" gives max 2.0 and min 0.5.
                            String range = maxPower + "," + minPower;
                            SpHelper.init(this).setStringValue(Content.currDevice.getApplianceId() + "_" + period, range);
                        }
                        // Called once after the loop, so every period is already stored when the
                        // wheels and the hour listener read the cache.
                        setPowerRange();
                    } else {
                        if (root.getInt("errCode") == 3106 || root.getInt("errCode") == 3205 || root.getInt("errCode") == 4103) {
                            LoginExpirationHelper.showExpiredDialog();
                        }
                        toast(StringUtils.errorCodeToString(root.getInt("errCode")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 开启限功率
     */
    private void start() {
        // Virtual devices never reach the server; onClick toggles their state locally instead.
        if (Content.isVirtual) {
            return;
        }
        if (Content.currDevice == null) {
            return;
        }
        // Because currentLimit is an index, the value sent is the text the adapter shows at that
        // index, not a recomputed number.
        CharSequence itemText = floatAdapter.getItemText((int) currentLimit);
        String value = itemText != null ? itemText.toString() : null;
        // The power value is kept in limit, so currentLimit stays the wheel index.
        float limit = 0;
        try {
            if (null != value) {
                // Decimal text may use a comma, so "1,5" becomes "1.5" before parsing.
                if (value.contains(",")) {
                    value = value.replace(",", ".");
                }
                try {
                    limit = Float.parseFloat(value);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    // Text that cannot be parsed is sent as a limit of 0, as is a null item text.
                    limit = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A duration of 0 is sent as 1 hour.
        if (currentTime == 0) {
            currentTime = 1;
        }

        showLoadDialog();
        BusinessApi.getInstance().energyLimitOpen(Content.currDevice.getApplianceId(), limit, currentTime, (json) -> {
            dismissLoadDialog();
            L.i("li_y", "energyLimitOpen()  json == " + json);
            if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                try {
                    JSONObject root = new JSONObject(json);
                    String err = root.getString("errCode");
                    if (!TextUtils.isEmpty(err) && "0".equals(root.getString("errCode"))) {
                        // Success updates the UI at once, and the query() below then replaces it
                        // with the server's state.
                        this.isStart = true;
                        customPager.setCurrentItem(1);
                        btn_action.setText(R.string.Cancel);
                        btn_action.setTextColor(getResources().getColor(R.color.text_color_red));
                    } else {
                        toast(StringUtils.errorCodeToString(root.getInt("errCode")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!Content.isVirtual) {
                // Runs after both success and failure, so the shown state always ends up coming
                // from the server.
                query();
            }
        });
    }

    /**
     * 关闭限功率
     */
    private void close() {
        // As in start(), virtual devices are handled locally in onClick.
        if (Content.isVirtual) {
            return;
        }
        if (Content.currDevice == null) {
            return;
        }
        showLoadDialog();
        BusinessApi.getInstance().energyLimitClose(Content.currDevice.getApplianceId(), (json -> {
            dismissLoadDialog();
            L.i("li_y", "energyLimitClose()  json = " + json);
            if (!TextUtils.isEmpty(json) && json.contains("errMsg")) {
                try {
                    JSONObject root = new JSONObject(json);
                    String err = root.getString("errCode");
                    if (!TextUtils.isEmpty(err) && "0".equals(root.getString("errCode"))) {
                        // Success shows the setup wheels again, and the query() below then
                        // refreshes from the server.
                        this.isStart = false;
                        customPager.setCurrentItem(0);
                        btn_action.setText(R.string.start);
                        btn_action.setTextColor(getResources().getColor(R.color.text_color_light));
                    } else {
                        toast(StringUtils.errorCodeToString(root.getInt("errCode")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!Content.isVirtual) {
                query();
            }
        }));
    }

    private void initView() {
        customPager = (CustomViewPager) findViewById(R.id.customPager);
        btn_action = (Button) findViewById(R.id.btn_action);
        layout_top_left = (View) findViewById(R.id.layout_top_left);
        // Must run before initData, which builds the pager adapter from pagerViews.
        initPagerViews();
    }

    private void initData() {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pagerViews);
        customPager.setAdapter(pagerAdapter);

    }

    private void setListener() {
        layout_top_left.setOnClickListener(this);
        btn_action.setOnClickListener(this);
    }

    /**
     * 初始化底部页面
     */
    private void initPagerViews() {
        if (Content.currDevice == null) {
            return;
        }
        // Page 0 (viewLimit) holds the duration and power wheels and page 1 (viewTimer) holds the
        // remaining-time and consumption labels, matching the page indices that query(), start()
        // and close() switch between.
        pagerViews = new ArrayList<>();
        viewLimit = View.inflate(this, R.layout.layout_limit_power, null);
        viewTimer = View.inflate(this, R.layout.layout_power_timer, null);
        pagerViews.add(viewLimit);
        pagerViews.add(viewTimer);

        wv_hour = (WheelView) viewLimit.findViewById(R.id.wv_hour);
        wv_power = (WheelView) viewLimit.findViewById(R.id.wv_power);

        tv_time = (TextView) viewTimer.findViewById(R.id.tv_time);
        tv_limit = (TextView) viewTimer.findViewById(R.id.tv_limit);


        /**虚拟设备*/
        if (Content.isVirtual) {
            // Virtual devices get fixed integer wheels, hours 1 to 24 and power 1 to 20, whose
            // listeners store index plus one as the value.
            wv_hour.setViewAdapter(new NumericWheelAdapter(LimitPowerActivity.this, 1, 24, "%02d"));
            wv_hour.setCyclic(true);

            wv_power.setViewAdapter(new NumericWheelAdapter(LimitPowerActivity.this, 1, 20, "%02d"));
            wv_power.setCyclic(true);
            currentLimit = wv_power.getCurrentItem();
            currentTime = wv_hour.getCurrentItem(); //时长默认值
            wv_hour.addChangingListener((wheel, oldValue, newValue) -> currentTime = newValue + 1);
            wv_power.addChangingListener((wheel, oldValue, newValue) -> currentLimit = newValue + 1);
            /*** 真实设备 */
        } else {
            // currentTime is still 0 here, so this reads the entry for period 0, and a missing
            // entry gives "0,0". query() later calls setPowerRange, which rebuilds both wheels for
            // the selected period.
            String range = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
            String[] size = range.split(",");
            String maxPowerString = size[0];
            String minPowerString = size[1];
            if (TextUtils.isEmpty(maxPowerString)) {
                maxPowerString = "0";
            }
            if (TextUtils.isEmpty(minPowerString)) {
                minPowerString = "0";
            }
            float maxPower = Float.parseFloat(maxPowerString);
            float minPower = Float.parseFloat(minPowerString);
            wv_hour.setViewAdapter(new NumericWheelAdapter(LimitPowerActivity.this, 1, 24, "%02d"));
            wv_hour.setCyclic(true);

            floatAdapter = new FloatNumericWheelAdapter(LimitPowerActivity.this, minPower, maxPower, "%.1f");
            wv_power.setViewAdapter(floatAdapter);
            wv_power.setCyclic(true);
        }
    }

    /**
     * Rebuilds both wheels from the range cached for currentTime and attaches listeners. Moving
     * the hour wheel loads the range for the new period and swaps in a fresh power adapter, and
     * moving the power wheel stores the new index.
     */
    public void setPowerRange() {
        if (Content.currDevice == null) {
            return;
        }
        if (currentTime==0){
            currentTime = 1;
        }
        String range = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
        // Format is "max,min": "2.0,0.5" gives maxPower 2.0 and minPower 0.5, so the adapter runs
        // from 0.5 to 2.0, shown with one decimal.
        String[] size = range.split(",");
        String maxPowerString = size[0];
        String minPowerString = size[1];
        if (TextUtils.isEmpty(maxPowerString)) {
            maxPowerString = "0";
        }
        if (TextUtils.isEmpty(minPowerString)) {
            minPowerString = "0";
        }
        float maxPower = Float.parseFloat(maxPowerString);
        float minPower = Float.parseFloat(minPowerString);
        wv_hour.setViewAdapter(new NumericWheelAdapter(LimitPowerActivity.this, 1, 24, "%02d"));
        wv_hour.setCyclic(true);

        floatAdapter = new FloatNumericWheelAdapter(LimitPowerActivity.this, minPower, maxPower, "%.1f");
        wv_power.setViewAdapter(floatAdapter);
        wv_power.setCyclic(true);

        // Hour index 0 means 1 hour, so index + 1 is the duration; the listener below uses the
        // same mapping to pick the period key.
        currentTime = wv_hour.getCurrentItem() + 1;
        currentLimit = wv_power.getCurrentItem();
        floatAdapter.setItemValue(currentTime);
        wv_hour.addChangingListener((wheel, oldValue, newValue) -> {
            currentTime = newValue + 1;
            String tempRange = SpHelper.init(this).getStringValue(Content.currDevice.getApplianceId() + "_" + currentTime, "0,0");
            // The -1 limit keeps a trailing empty field, so "2.0," yields an empty min that
            // becomes 0 below.
            String[] tempSize = tempRange.split(",", -1);
            String tempMax = tempSize[0];
            String tempMin = tempSize[1];
            if (TextUtils.isEmpty(tempMax)) {
                tempMax = "0";
            }
            if (TextUtils.isEmpty(tempMin)) {
                tempMin = "0";
            }
            float tempMaxP = Float.parseFloat(tempMax);
            float tempMinP = Float.parseFloat(tempMin);
            floatAdapter = new FloatNumericWheelAdapter(LimitPowerActivity.this, tempMinP, tempMaxP, "%.1f");
            floatAdapter.setItemValue(currentTime);
            wv_power.setViewAdapter(floatAdapter);
            wv_power.setCyclic(true);
        });
        // Only the index is kept; start() maps it to a value through whichever floatAdapter is
        // current.
        wv_power.addChangingListener((wheel, oldValue, newValue) -> currentLimit = newValue);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.btn_action) { //关闭或者开启
            //模拟设备和虚拟设备
            if (Content.isVirtual) {
                // Virtual devices just flip isStart and the UI, with no request.
                isStart = !isStart;
                if (isStart) {
                    customPager.setCurrentItem(1);
                    btn_action.setText(R.string.Cancel);
                    btn_action.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    customPager.setCurrentItem(0);
                    btn_action.setText(R.string.start);
                    btn_action.setTextColor(getResources().getColor(R.color.text_color_light));
                }
            } else {
                //实体设备
                if (Content.currstatus != null && Content.currstatus.powerStatus == 0) {
                    ToastUtil.show(this, getString(R.string.device_is_off));
                    return;
                }
                if (!isStart) {
                    start(); //限功率开关关闭状态
                } else {
                    close(); // 关闭限功率
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    endCode = data.getIntExtra("endCode", 0);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; auto-repeat events get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
