/*
 * Shows and switches the air conditioner's sleep-curve type (auto or custom) and displays the
 * temperature range of the cached curve. onCreate fills the request identifiers from
 * Content.currDevice, and each onResume asks the server for the saved type and either fetches the
 * curve detail into Content.newCurve or reuses the one already cached there. Tapping the other
 * type either saves it directly or, when utils reports a curve is running, first asks, then sets
 * isSleepSoundlyOn through a B0 command and starts or stops the curve. The selected type is shared
 * through AirConditionActivity.sleepCurveType.
 */
package com.branoro.air.ui.activity.sleepcurve.v3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.beans.SleepCurveModel;
import com.branoro.air.ui.event.StartOnSleepCurveEvent;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives all clicks from the title bar, the two type rows and their check icons, and the two
 * navigation links.
 */
public class ChooseSleepCurveActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChooseSleepCurveActivity.class.getSimpleName();
    /**
     * These request identifiers are filled once by loadData and reused by every server call; they
     * stay null when no device is current.
     */
    private String appId;
    private String applianceId;
    private String sn;
    private String timezone;
    private String time;
    private String userId;
    private ImageView iv_custom;
    private ImageView iv_auto;
    /**
     * Stays empty when Content.currstatus is null, so the curve request then sends an empty mode.
     */
    private String current_mode = "";
    /**
     * Set to 1 when the device reports decimal support and 2 otherwise, and sent as the scale
     * parameter of the curve request.
     */
    private int current_scale=2;
    private TextView tv_temp_interval;
    /**
     * Reused buffer of clamped curve temperatures, cleared before each parse so repeated onResume
     * calls do not pile up entries.
     */
    private ArrayList<Double> tempList = new ArrayList<Double>();
    /**
     * Celsius bounds every curve point is clamped to before the range label is built.
     */
    private int min = 16;
    private int max = 30;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sleep_curve);
        // The order matters: utils must exist before any click handler uses it, and the views must
        // be bound before onResume updates them; an exception here is only logged, leaving later
        // members null.
        try {
            utils = new Utils(this);
            initBar();
            initView();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }

    }

    private void loadData() {
        // With no current device nothing is set, and the later calls pass null identifiers.
        if (Content.currDevice != null) {
            appId = this.getResources().getString(R.string.appId);
            applianceId = Content.currDevice.getApplianceId();
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? this.getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            time = DateUtils.getUCT0();
            // Assumes Content.userInfo is set whenever a device is current.
            userId = Content.userInfo.getId();
        }

    }

    private void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Sleep);
        initTopRight(true, 0, R.drawable.sleep_curve_settings_icon_v3);
    }

    private void initView() {
        findViewById(R.id.layout_top_right_icon).setOnClickListener(this);
        findViewById(R.id.tv_go_to_check).setOnClickListener(this);
        findViewById(R.id.tv_go_to_set).setOnClickListener(this);
        findViewById(R.id.rl_auto).setOnClickListener(this);
        findViewById(R.id.rl_custom).setOnClickListener(this);
        iv_auto = (ImageView) findViewById(R.id.iv_auto);
        iv_custom = (ImageView) findViewById(R.id.iv_custom);
        iv_auto.setOnClickListener(this);
        iv_custom.setOnClickListener(this);
        tv_temp_interval = (TextView) findViewById(R.id.tv_temp_interval);
        //cool 制冷  heat制热 auto自动  fan 风扇   dry除湿
        if (Content.currstatus != null) {
            // Mode codes map to request strings as 2 cool, 4 heat, 1 auto, 5 fan; every other
            // code, 0 included, falls through to dry.
            if (Content.currstatus.mode == 2) {
                // 制冷
                current_mode = "cool";
            } else if (Content.currstatus.mode == 4) {
                //制热
                current_mode = "heat";
            } else if (Content.currstatus.mode == 1) {
                //自动
                current_mode = "auto";
            } else if (Content.currstatus.mode == 5) {
                //扇
                current_mode = "fan";
            } else {
                current_mode = "dry";
            }
        }

        //小数点
        if (Content.funcs != null && Content.funcs.isHavePoint) {
            current_scale = 1;
        }else{
            current_scale = 2;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The type lookup starts the loading indicator; whichever response arrives first hides it.
        checkSleepCurveType();
        //获取新版睡眠曲线
        if (Content.newCurve == null) {
            getSleepCurveDetail();
        } else {
            dealSleepCurveData(Content.newCurve);
        }
    }

    private void getSleepCurveDetail() {
        String appId = this.appId;
        String applianceId = this.applianceId;
        // sn, timezone and time are recomputed here rather than read from the fields, so the
        // timestamp reflects the moment of this request.
        String sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? this.getString(R.string.unknown) : Content.currDevice.getApplianceSN();
        String timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
        String time = DateUtils.getUCT0();
        // Passed as the limit parameter of the detail request.
        String limit = String.valueOf(8);
        String userId = Content.userInfo.getId();
        String mode = String.valueOf(current_mode);
        String scale = String.valueOf(current_scale);
        BusinessApi.getInstance().getSleepCurveDetail(appId, "", applianceId, sn, timezone, time, limit, userId, mode, scale, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
                try {
                    ResultModel mResultModel = JSON.parseObject(json, ResultModel.class);
                    // Only error code "0" with a non-null result is used; any other reply is
                    // dropped silently after the indicator is hidden.
                    if (mResultModel != null && "0".equals(mResultModel.getErrCode())) {
                        if (mResultModel.getResult() != null) {
                            SleepCurveModel model = JSON.parseObject(mResultModel.getResult(), SleepCurveModel.class);
                            // The model is cached before the fan-speed patch, but it is the same
                            // object, so the cached copy also receives the fallback speed.
                            Content.newCurve = model;
                            // 返回数据不含风速时，使用当前风速
                            if (!mResultModel.getResult().contains("fanSpeed")){
                                model.setFanSpeed(Content.currstatus.fanSpeed);
                            }
                            dealSleepCurveData(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dealSleepCurveData(SleepCurveModel curve) {
        // A null curve or an empty tempCurve leaves the label unchanged.
        if (curve != null) {
            if (!TextUtils.isEmpty(curve.getTempCurve())) {
                tempList.clear();
                String tempCurve = curve.getTempCurve();
                // Expects comma-separated numbers; Double.parseDouble throws on any entry that is
                // not numeric.
                String[] tempCurveArray = tempCurve.split(",");
                for (int index = 0; index < tempCurveArray.length; index++) {
                    double tempRaw = Double.parseDouble(tempCurveArray[index]);
                    // Worked example: "14,22.5,33" becomes [16, 22.5, 30], giving min 16 and max
                    // 30.
                    if (tempRaw > max) {
                        tempRaw = max;
                    }
                    if (tempRaw < min) {
                        tempRaw = min;
                    }
                    tempList.add(tempRaw);
                }
                double minTemp = Collections.min(tempList);
                double maxTemp = Collections.max(tempList);
                // Without a current status the range is computed but not displayed.
                if (Content.currstatus != null) {
                    // tempUnit 1 converts both ends to Fahrenheit with TemperatureUtil; any other
                    // value shows Celsius.
                    if (Content.currstatus.tempUnit == 1) {
                        tv_temp_interval.setText(Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(minTemp))) + "-" + Integer.valueOf(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(maxTemp))) + "℉");
                    } else {
                        // The int cast truncates, so a range of 22.9 to 26.5 is shown as 22-26℃.
                        tv_temp_interval.setText((int) minTemp + "-" + (int) maxTemp + "℃");
                    }
                }
            }

        }
    }

    public void checkSleepCurveType() {
        showLoad();
        BusinessApi.getInstance().checkSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                ResultModel mResultModel = JSON.parseObject(json, ResultModel.class);
                hideLoad();
                // An empty result is taken as a first connection: auto is stored locally and saved
                // to the server without a second loading indicator.
                if (mResultModel != null && TextUtils.isEmpty(mResultModel.getResult())) {
                    //返回空，说明第一次联网，默认是auto
                    AirConditionActivity.sleepCurveType = "auto";
                    setSleepCurveType("auto", false);
                } else if (mResultModel != null && !TextUtils.isEmpty(mResultModel.getResult()) && mResultModel.getResult().equals("auto")) {
                    AirConditionActivity.sleepCurveType = "auto";
                    iv_auto.setBackgroundResource(R.drawable.icon_hook_round_selected);
                    iv_custom.setBackgroundResource(R.drawable.icon_grey_unselected);
                } else if (mResultModel != null && !TextUtils.isEmpty(mResultModel.getResult()) && mResultModel.getResult().equals("custom")) {
                    AirConditionActivity.sleepCurveType = "custom";
                    iv_auto.setBackgroundResource(R.drawable.icon_grey_unselected);
                    iv_custom.setBackgroundResource(R.drawable.icon_hook_round_selected);
                }
            }
        });
    }

    /**
     * The shared type and the icons change immediately, before the server replies, and the reply
     * body is not examined.
     */
    private void setSleepCurveType(String type, boolean isShwoLoad) {
        if (isShwoLoad) {
            showLoad();
        }
        AirConditionActivity.sleepCurveType = type;
        // Any type other than auto is drawn as custom.
        if (type.equals("auto")) {
            iv_auto.setBackgroundResource(R.drawable.icon_hook_round_selected);
            iv_custom.setBackgroundResource(R.drawable.icon_grey_unselected);
        } else {
            iv_auto.setBackgroundResource(R.drawable.icon_grey_unselected);
            iv_custom.setBackgroundResource(R.drawable.icon_hook_round_selected);
        }
        BusinessApi.getInstance().setSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), type, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                hideLoad();
            }
        });
    }


    /**
     * Requires Content.newCurve to be non-null, since its curve id is read at once.
     */
    public void startSleepCurve() {
        showLoad();
        String curveId = Content.newCurve.getCurveId();
        // The event is posted before the request is sent, so subscribers hear about the start even
        // if the request then fails.
        EventBus.getDefault().post(new StartOnSleepCurveEvent());
        BusinessApi.getInstance().startSleepCurve(curveId, applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                // On reply the cached curve is marked running, the device's current temperature is
                // handed to SleepCurveHelper, and the running flag is stored through utils.
                Content.newCurve.setStatus(1);
                SleepCurveHelper.setCurrentTempToSleepTemp(getStatus());
                if (utils != null) {
                    utils.saveSleepStatusTotal(true);
                }
            }
        });
    }

    /**
     * Also requires a cached curve; the reply resets both the running status and the current point
     * to 0.
     */
    public void stopSleepCurve() {
        showLoad();
        String curveId = Content.newCurve.getCurveId();
        BusinessApi.getInstance().stopSleepCurve(curveId, applianceId, sn, timezone, time, userId, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                Content.newCurve.setStatus(0);
                Content.newCurve.setCurrentPoint(0);
                if (utils != null) {
                    utils.saveSleepStatusTotal(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class runs first, which is where the title bar's own clicks such as back are
        // handled.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_go_to_check) {
            //check auto curve
            navigate(AutoSleepActivity.class);
        } else if (id == R.id.layout_top_right_icon) {
            //navigate to setting
            navigate(SleepCurveSettingsActivity.class);
        } else if (id == R.id.tv_go_to_set) {
            //setting custom  curve
            navigate(CustomSleepActivity.class);
        } else if (id == R.id.rl_auto || id == R.id.iv_auto) {
            //change to auto
            if (AirConditionActivity.sleepCurveType == null || utils == null) return;
            // Choosing the type that is already active does nothing.
            if (AirConditionActivity.sleepCurveType.equals("auto")) return;
            // While a curve is running the switch needs confirmation; when idle it is saved at
            // once with the loading indicator.
            if (utils.getSleepStatusTotal()) {//如果是在开启过程中
                showRunTipsDialog();
            } else {
                //如果是闲置状态，直接开启自动曲线类型
                setSleepCurveType("auto", true);
            }
        } else if (id == R.id.rl_custom || id == R.id.iv_custom) {
            if (AirConditionActivity.sleepCurveType == null || utils == null) return;
            // Mirrors the auto branch for the custom type.
            if (AirConditionActivity.sleepCurveType.equals("custom")) return;
            if (utils.getSleepStatusTotal()) {//如果是在开启过程中
                showRunTipsDialog();
            } else {
                //如果是闲置状态，直接开启自定义曲线类型
                setSleepCurveType("custom", true);
            }
        }
    }

    private void showRunTipsDialog() {
        // Returns without a dialog when the type is unknown, there is no device, B5 or B1 data, or
        // no cached curve.
        if (AirConditionActivity.sleepCurveType == null || getB5() == null || getDevice() == null
                || getB1() == null || Content.newCurve == null) return;
        // Not cancelable, so the user has to pick yes or no; no does nothing.
        AlertCenterDialog dialog = new AlertCenterDialog(this).builder().setCancelable(false);
        dialog.setMsg(getString(R.string.would_you_like_to_start_the_new_one))
                .setPositiveButton(getString(R.string.yes), v -> {
                    // Leaving auto: sleep-soundly is set to 0 in both B5 and B1, that state goes
                    // to the device, then the custom curve is started and custom is saved.
                    if (AirConditionActivity.sleepCurveType.equals("auto")) {
                        B1Status mB1Status = getB1();
                        getB5().isSleepSoundlyOn = 0;
                        mB1Status.isSleepSoundlyOn=0;
                        // The B1 values are read after being set, so the command carries 0 and the
                        // stored timer.
                        controlAutoSleepCurve(getB1().isSleepSoundlyOn, getB1().sleepSoundlyTime);
                        Content.newCurve.setStatus(1);
                        if (utils != null) {
                            utils.saveSleepStatusTotal(true);
                        }
                        startSleepCurve();
                        setSleepCurveType("custom", false);
                    } else {
                        Content.newCurve.setStatus(0);
                        if (utils != null) {
                            utils.saveSleepStatusTotal(false);
                        }
                        stopSleepCurve();
                        B1Status mB1Status = getB1();
                        getB5().isSleepSoundlyOn = 1;
                        mB1Status.isSleepSoundlyOn=1;
                        controlAutoSleepCurve(getB1().isSleepSoundlyOn, getB1().sleepSoundlyTime);
                        setSleepCurveType("auto", false);
                    }
                }).setNegativeButton(getString(R.string.no), v -> {

        });
        dialog.show();
    }

    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    /**
     * Never returns null: with no device or no DeviceStatus it returns a fresh DeviceStatus, so
     * callers see default values instead of nothing.
     */
    public DeviceStatus getStatus() {
        if (getDevice() != null && getDevice().getStatus() != null && getDevice().getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) getDevice().getStatus();
        }
        return new DeviceStatus();
    }
    /**
     * Unlike getStatus, this returns null when no device or no DeviceStatus is available.
     */
    public DeviceStatus getDeviceStatus() {
        if (getDevice() != null){
            if (getDevice().getStatus() instanceof DeviceStatus) {
                return (DeviceStatus) getDevice().getStatus();
            }
        }
        return null;

    }

    /**
     * Null when there is no device or its B5 data is not a CmdB5.
     */
    public CmdB5 getB5() {
        if (getDevice() != null) {
            if (getDevice().getB5() instanceof CmdB5) {
                return (CmdB5) getDevice().getB5();
            }
        }
        return null;
    }


    /**
     * Null when there is no device or it has no B1 data.
     */
    private B1Status getB1() {
        if (getDevice() != null && getDevice().getB1() != null) {
            return getDevice().getB1();
        }
        return null;
    }


    /**
     * Packs the on flag and the timer into two bytes; the casts keep only the low 8 bits, so a
     * timer of 300 would be sent as 44.
     */
    private void controlAutoSleepCurve(int isOn, int timer) {
        byte[] data = new byte[2];
        data[0] = (byte) isOn;
        data[1] = (byte) timer;
        // Sent as request type 0x11 with the sub-request, additional and self-control bytes all
        // zero.
        sendB0commend(0x11, (byte) 0x00, data, (byte) 0x00, (byte) 0x00);
    }

    /**
     * Requires a current device, since getDevice() is dereferenced without a check.
     */
    private void sendB0commend(int requestType, byte subRequestType, byte[] data, byte additionalType, byte selfControl) {
        // The shared request id is replaced with the current time in milliseconds before each
        // command.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        // Both callbacks are empty, so replies and errors for this command are ignored here.
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean messageJson) {

            }

            @Override
            public void notifyErrorData(BaseMessage message, DeviceBean deviceBean) {

            }
        }, requestType, subRequestType, data, additionalType, selfControl);
    }

}
