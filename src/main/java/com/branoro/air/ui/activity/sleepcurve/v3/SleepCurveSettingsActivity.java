/*
 * Shows the sleep settings screen, with a do-not-disturb switch and a link to the AC schedule
 * list. On each resume it asks the server whether the sleep curve is "auto" or "custom". In auto
 * mode the switch mirrors the device's screen-display flag and changes it through a B0 command. In
 * custom mode the switch state is read from and saved to the server's custom curve setting. The
 * request fields are captured once in onCreate and reused by every server call, and the
 * sleepCurveType set by the check decides which path a later click takes.
 */
package com.branoro.air.ui.activity.sleepcurve.v3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.schedule.ScheduleListActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.L;

import org.json.JSONObject;

public class SleepCurveSettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SleepCurveSettingsActivity.class.getSimpleName();
    /**
     * The switch's background image is its only visible on/off state; each path sets it to
     * switch_on or switch_off.
     */
    private ImageView iv_do_no_disturb;
    /**
     * Sent as the string "8" with every custom-curve save; nothing in this class changes it.
     */
    private int current_duration = 8;
    private String applianceId;
    private String sn;
    private String timezone;
    private String time;
    private String userId;
    /**
     * Starts empty, so a click before the type check answers takes the custom branch, because
     * "".equals("auto") is false.
     */
    private String sleepCurveType = "";
    /**
     * Flipped on click before any request is sent, then overwritten by the values read from the
     * device or server.
     */
    private boolean localDoNoDisturbStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_curve_settings);
        // An exception in any of these steps is logged and skips the steps after it.
        try {
            loadData();
            initBar();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    private void loadData() {
        // When Content.currDevice is null, every request field stays null and later calls still
        // send them.
        if (null != Content.currDevice) {
            applianceId = Content.currDevice.getApplianceId();
            // An empty SN is replaced by the localized "unknown" string, so the server always
            // receives some SN.
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? this.getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            // Taken once at creation, so every request carries the time the screen was opened, not
            // the time of that request.
            time = DateUtils.getUCT0();
            userId = Content.userInfo.getId();
        }
    }

    private void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Sleep);
    }

    private void initView() {
        iv_do_no_disturb = (ImageView) findViewById(R.id.iv_do_no_disturb);
        iv_do_no_disturb.setOnClickListener(this);
        findViewById(R.id.ll_schedules).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the switch picks up changes made elsewhere, for example
        // after returning from the schedule list.
        checkSleepCurveType();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_do_no_disturb:
                // In auto mode, if B1 or B5 is missing, the flag still flips, but no command is
                // sent and the image does not change.
                localDoNoDisturbStatus = !localDoNoDisturbStatus;
                if (sleepCurveType.equals("auto")) {
                    if (getB1() != null && getB5() != null) {
                        if (localDoNoDisturbStatus) {
                            // Both cached statuses are updated locally so that later reads agree
                            // with the switch before the device reports back.
                            getB1().isScreenDisplayOn = 1;
                            getB5().isScreenDisplayOn = 1;
                            iv_do_no_disturb.setBackgroundResource(R.drawable.switch_on);
                        } else {
                            getB1().isScreenDisplayOn = 0;
                            getB5().isScreenDisplayOn = 0;
                            iv_do_no_disturb.setBackgroundResource(R.drawable.switch_off);
                        }
                        // B1's flag, 1 or 0, is sent as the property value.
                        sendAutoSleepLEDOrder(getB1().isScreenDisplayOn);
                    }
                } else {
                    // In custom mode the image changes only after the server confirms the save.
                    setSleepCurveSetting(localDoNoDisturbStatus);
                }
                break;
            case R.id.ll_schedules:
                Intent intent = new Intent(this, ScheduleListActivity.class);
                // Opens the schedule list limited to the AC appliance type.
                intent.putExtra("PAGE_APPLIANCE_TYPE_KEY", ScheduleEntity.ApplianceType.AC.getValue());
                navigate(intent);
                break;
        }
    }


    //检测睡眠曲线是自动还是手动
    private void checkSleepCurveType() {
        showLoad();
        BusinessApi.getInstance().checkSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(),
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String data) {
                        try {
                            // The spinner is hidden before parsing, so it clears even if parsing
                            // throws.
                            hideLoad();
                            ResultModel result = JSON.parseObject(data, ResultModel.class);
                            // An empty result falls back on device capability: hasSleepSoundly
                            // means auto, otherwise custom. A null result or any other text leaves
                            // sleepCurveType unchanged.
                            if (result != null && TextUtils.isEmpty(result.getResult())) {
                                if (getB1() != null && getB1().hasSleepSoundly){
                                    sleepCurveType = SleepCurveHelper.SLEEP_CURVE_TYPE_AUTO;
                                }else{
                                    sleepCurveType = SleepCurveHelper.SLEEP_CURVE_TYPE_CUSTOM;
                                }
                            } else if (result != null && !TextUtils.isEmpty(result.getResult()) && result.getResult().equals("auto")) {
                                sleepCurveType = SleepCurveHelper.SLEEP_CURVE_TYPE_AUTO;
                            } else if (result != null && !TextUtils.isEmpty(result.getResult()) && result.getResult().equals("custom")) {
                                sleepCurveType = SleepCurveHelper.SLEEP_CURVE_TYPE_CUSTOM;
                            }
                            // In auto mode the switch shows B1's screen flag, where 1 means on; a
                            // missing B1 shows off.
                            if (sleepCurveType.equals(SleepCurveHelper.SLEEP_CURVE_TYPE_AUTO)) {
                                if (getB1() != null && getB1().isScreenDisplayOn == 1) {
                                    localDoNoDisturbStatus = true;
                                    iv_do_no_disturb.setBackgroundResource(R.drawable.switch_on);
                                } else {
                                    localDoNoDisturbStatus = false;
                                    iv_do_no_disturb.setBackgroundResource(R.drawable.switch_off);
                                }
                            } else {
                                // In custom mode the do-not-disturb row is hidden when B5 reports
                                // lightType 0 or a buzzer, but the setting is still fetched.
                                if (getB5() != null && (getB5().lightType == 0 || getB5().hasBuzzer)) {
                                    findViewById(R.id.ll_do_not_disturb).setVisibility(View.GONE);
                                }
                                getSleepCurveSetting();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    //获取睡眠曲线设置
    private void getSleepCurveSetting() {
        // No loading indicator is shown here, because the caller has already hidden its own.
        BusinessApi.getInstance().getSleepCurveSetting(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), "custom",
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String data) {
                        try {
                            ResultModel result = JSON.parseObject(data, ResultModel.class);
                            // The result holds JSON text, for example
                            // {"disturb":{"checked":true}}, which turns the switch on.
                            if (!TextUtils.isEmpty(result.getResult())) {
                                JSONObject obj = new JSONObject(result.getResult());
                                JSONObject disturb = obj.getJSONObject("disturb");
                                // The text check guards getBoolean, which throws when the key is
                                // absent. Without the key, the switch shows off while
                                // localDoNoDisturbStatus keeps its value.
                                if (disturb.toString().contains("checked")) {
                                    localDoNoDisturbStatus = disturb.getBoolean("checked");
                                    if (localDoNoDisturbStatus)
                                        iv_do_no_disturb.setBackgroundResource(R.drawable.switch_on);
                                    else
                                        iv_do_no_disturb.setBackgroundResource(R.drawable.switch_off);
                                } else {
                                    iv_do_no_disturb.setBackgroundResource(R.drawable.switch_off);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    //设置睡眠曲线
    private void setSleepCurveSetting(final boolean isCheck) {
        showLoad();
        // Sends mode "custom", the duration, the B5 buzzer flag (false when B5 is missing) and the
        // requested switch state.
        BusinessApi.getInstance().setSleepCurveSetting(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(),
                "custom", current_duration + "", getB5() != null && getB5().hasBuzzer, isCheck,
                new ResponseHandler() {
                    @Override
                    public void DataReceive(String data) {
                        try {
                            hideLoad();
                            ResultModel result = JSON.parseObject(data, ResultModel.class);
                            // An errCode of "0" means success, and the image then follows isCheck;
                            // otherwise errMsg, if present, is shown as a toast.
                            if (!TextUtils.isEmpty(result.getErrCode()) && "0".equals(result.getErrCode())) {
                                if (isCheck)
                                    iv_do_no_disturb.setBackgroundResource(R.drawable.switch_on);
                                else
                                    iv_do_no_disturb.setBackgroundResource(R.drawable.switch_off);
                            } else if (!TextUtils.isEmpty(result.getErrMsg())) {
                                ToastUtil.show(SleepCurveSettingsActivity.this, result.getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    //发送自动睡眠关灯命令
    private void sendAutoSleepLEDOrder(int value) {
        // Sets property 0xc0 (type 0, no value list) to value, with no prompt sound.
        sendB0commend(0xc0, (byte) 0, null, (byte) value, (byte) 0);
    }

    private void sendB0commend(int head, byte value, byte[] no_sensors, byte Pro_key, byte zone) {
        // A fresh request id, taken from the current millisecond time, is stored in the shared
        // static field before each B0 send.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        // Both callbacks are empty, so device replies and errors are ignored; onClick has already
        // updated the UI.
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean data) {

            }

            @Override
            public void notifyErrorData(BaseMessage response, DeviceBean data) {
            }
        }, head, value, no_sensors, Pro_key, zone);
    }


    /**
     * Reads the current device from the App singleton, not from the Content.currDevice used by
     * loadData.
     */
    private Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }


    /**
     * Returns B5 only when it is a CmdB5, otherwise null, so callers must check for null.
     */
    private CmdB5 getB5() {
        if (getDevice() != null && getDevice().getB5() instanceof CmdB5) {
            return (CmdB5) getDevice().getB5();
        }
        return null;
    }
    /**
     * Null when there is no current device or it has no B1 status.
     */
    private B1Status getB1() {
        if (getDevice() != null && getDevice().getB1() != null) {
            return getDevice().getB1();
        }
        return null;
    }
}
