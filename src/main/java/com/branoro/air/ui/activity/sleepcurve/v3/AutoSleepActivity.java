/*
 * Lets the user pick an auto-sleep duration in whole hours of at least 4, then saves it to the
 * current device and optionally starts the sleep curve. Setup reads ids from Content.currDevice,
 * builds the title bar and seeds the bar from the sleepSoundlyTime held by getB1. A save writes
 * the duration into the objects from getB1 and getB5 and sends it through sendB0commend. When
 * starting is chosen, the curve type becomes "auto" locally and on the server, the stored sleep
 * status is set on, and any curve recorded in Content.newCurve is stopped. Leaving with a changed
 * duration asks whether to save first.
 */
package com.branoro.air.ui.activity.sleepcurve.v3;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.BaseActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.DateUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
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

public class AutoSleepActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AutoSleepActivity";
    private TextView tv_current_hour;
    private SeekBar seek_bar;
    /**
     * 8 hours is the default used when the device reports 0; old_duration keeps the starting value
     * so leaving can detect an unsaved change.
     */
    private int current_duration = 8;
    private int old_duration = 8;

    private Utils utils;
    private String applianceId, sn, time, timezone, userId;
    /**
     * Read by editSleepCurve to choose between only saving and also starting the curve; it starts
     * false and keeps whatever value was last assigned.
     */
    private boolean isSaveAndStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_sleep);
        // A failure in any setup step is logged and closes the screen, so no partly initialised
        // screen stays open.
        try {
            loadData();
            initBar();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            finish();
        }
    }

    /**
     * Fields stay null when there is no current device; time is captured once here as a UTC string
     * and reused by every later request from this screen.
     */
    private void loadData() {
        if (Content.currDevice != null) {
            applianceId = Content.currDevice.getApplianceId();
            sn = TextUtils.isEmpty(Content.currDevice.getApplianceSN()) ? getString(R.string.unknown) : Content.currDevice.getApplianceSN();
            timezone = String.valueOf(TimerUtil.getCurrentTimeZone());
            time = DateUtils.getUCT0();
            userId = Content.userInfo.getId();
        }
    }

    private void initBar() {
        initTopLeft(true, R.drawable.icon_back);

        initTitle(R.string.auto_sleep);

        initTopRight(true, 1, R.string.save);
    }


    private void initView() {

        TextView tv_8h = (TextView) findViewById(R.id.tv_8h);
        tv_8h.setText(String.format("8h(%s)", getString(R.string.recommend)));

        tv_current_hour = (TextView) findViewById(R.id.tv_current_hour);
        tv_current_hour.setText(current_duration + "h");

        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度从4小时起算
                current_duration = progress + 4;
                tv_current_hour.setText(current_duration + "h");
                Log.e("dbg", current_duration + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the bar cannot be dragged while the sleep
                // curve is on unless its type is "custom"; utils is assigned further down in
                // initView, before any touch can arrive.
                if (utils.getSleepStatusTotal() && !AirConditionActivity.sleepCurveType.equals("custom")) {
                    ToastUtil.show(AutoSleepActivity.this, getString(R.string.please_disable_the_sleep_curve_before_you_modify_it));
                    return true;
                } else
                    return false;
            }
        });

        // A stored 0 means no duration was set, so the default 8 is written back; either way the
        // bar is placed at duration minus 4, so 8 hours gives progress 4.
        if (getB1().sleepSoundlyTime != 0) {
            old_duration = current_duration = getB1().sleepSoundlyTime;
            seek_bar.setProgress(current_duration - 4);
        } else {
            old_duration = getB1().sleepSoundlyTime = current_duration;
            seek_bar.setProgress(current_duration-4);
        }

        utils = new Utils(this);

        // The back arrow and the system back key share one rule: only a changed duration prompts
        // to save.
        findViewById(R.id.layout_top_left).setOnClickListener(view -> {
            if (old_duration != current_duration)
                showSaveDialog();
            else
                finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (old_duration != current_duration)
            showSaveDialog();
        else
            finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_part:
            case R.id.layout_top_right_text:
                /**
                 * 查看是否要开启睡眠曲线
                 * true 需要开启  false 直接保存
                 */
                if (SleepCurveHelper.isCanStartSleepCurve(getB5(), getDeviceStatus())) {
                    AlertCenterDialog dialog = new AlertCenterDialog(this).builder().setCancelable(false);
                    if (new Utils(this).getSleepStatusTotal()) {// 睡眠曲线是打开的
                        if (AirConditionActivity.sleepCurveType.equals("auto")) {
                            isSaveAndStart = true;
                            // 直接开
                            editSleepCurve();
                            ToastUtil.show(this, R.string.changes_successful);
                            SleepCurveHelper.lasyFinish(this);

                        } else {
                            // isSaveAndStart is not assigned here, so editSleepCurve follows its
                            // current value, false unless set earlier on this screen.
                            editSleepCurve();
                            ToastUtil.show(this, R.string.changes_successful);
                            SleepCurveHelper.lasyFinish(this);
                        }

                    } else { // 睡眠曲线没开
                        // Both answers save the duration and close at once; only yes also starts
                        // the curve.
                        dialog.setMsg(String.format(getString(R.string.changes_saved_msg), "auto"))
                                .setPositiveButton(getString(R.string.yes), v -> {
                                    isSaveAndStart = true;
                                    editSleepCurve();
                                    finish();
                                })
                                .setNegativeButton(getString(R.string.no), v -> {
                                    isSaveAndStart = false;
                                    editSleepCurve();
                                    finish();
                                });
                        dialog.show();
                    }

                } else {
                    editSleepCurve();
                    ToastUtil.show(this, R.string.changes_successful);
                    SleepCurveHelper.lasyFinish(this);
                }

                break;
        }
    }


    /**
     * Yes saves without starting the curve; no closes the screen and drops the change.
     */
    public void showSaveDialog() {
        AlertCenterDialog dialog = new AlertCenterDialog(this).builder();
        dialog.setCancelable(false)
                .setMsg(getString(R.string.save_changes))
                .setPositiveButton(getString(R.string.yes), v -> {
                    isSaveAndStart = false;
                    editSleepCurve();
                    ToastUtil.show(this, R.string.changes_successful);
                    SleepCurveHelper.lasyFinish(this);
                })
                .setNegativeButton(getString(R.string.no), v -> {
                    finish();
                });
        dialog.show();
    }

    private void startSleepCurve() {

        CmdB5 b5 = getB5();
        // Both device objects are marked on before the command; this path sends 1 as the first
        // data byte, where a plain save sends 0.
        getB1().isSleepSoundlyOn = 1;
        b5.isSleepSoundlyOn = 1;
        sendB0commend(0x11, (byte) 0, new byte[]{1, (byte) current_duration}, (byte) 0, (byte) 0);

        setSleepCurveType("auto");

        utils.saveSleepStatusTotal(true);

        //编辑睡眠曲线或关闭睡眠曲线时,把曲线状态设置为false
        stopSleepCurve();

    }

    /**
     * 停止运行中的睡眠曲线
     */
    public void stopSleepCurve() {
        // Nothing is sent without a curve id; otherwise a loading indicator shows until the reply,
        // which resets the local curve status and current point to 0 while its body is ignored.
        if (Content.newCurve != null && !TextUtils.isEmpty(Content.newCurve.getCurveId())) {
            showLoad();

            String curveId = Content.newCurve.getCurveId();

            BusinessApi.getInstance().stopSleepCurve(curveId, applianceId, sn, timezone, time, userId, new ResponseHandler() {
                @Override
                public void DataReceive(String bean) {
                    hideLoad();
                    Content.newCurve.setStatus(0);
                    Content.newCurve.setCurrentPoint(0);
                }
            });
        }

    }


    private void editSleepCurve() {
        // The chained assignment gives both device objects the same duration before any command is
        // sent.
        getB5().sleepSoundlyTime = getB1().sleepSoundlyTime = current_duration;
        if (isSaveAndStart)
            startSleepCurve();
        else
            sendB0commend(0x11, (byte) 0, new byte[]{0, (byte) current_duration}, (byte) 0, (byte) 0);
    }

    private void setSleepCurveType(String sleepCurveType) {
        // The static field changes before the request, so later checks see the new type without
        // waiting for the reply, whose body is unused.
        AirConditionActivity.sleepCurveType = sleepCurveType;
        BusinessApi.getInstance().setSleepCurveType(applianceId, sn, timezone, time, userId, DeviceConfigHelper.getCurrentZone().getId(), sleepCurveType, new ResponseHandler() {
            @Override
            public void DataReceive(String bean) {

            }
        });
    }


    private void sendB0commend(int operation, byte airFlag, byte[] data, byte saveFlag, byte dayMode) {
        // Stamps the shared request id with the current time before each transport call; both
        // callbacks are empty, so neither a reply nor an error is acted on.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        BusinessApi.getInstance().transportCmdB0(getDevice().getApplianceInfo(), new CommandB0Response() {
            @Override
            public void notifyData(DeviceBean deviceBean) {

            }

            @Override
            public void notifyErrorData(BaseMessage msg, DeviceBean deviceBean) {

            }
        }, operation, airFlag, data, saveFlag, dayMode);

    }

    private Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }

    private DeviceStatus getDeviceStatus() {
        // Returns null when there is no current device or its status is not a DeviceStatus; getB5
        // and getB1 follow the same pattern.
        if (null != getDevice() && getDevice().getStatus() instanceof DeviceStatus)
            return (DeviceStatus) getDevice().getStatus();
        else
            return null;
    }

    private CmdB5 getB5() {
        if (null != getDevice() && getDevice().getB5() instanceof CmdB5)
            return (CmdB5) getDevice().getB5();
        else
            return null;
    }

    private B1Status getB1() {
        if (null != getDevice() && getDevice().getB1() != null)
            return getDevice().getB1();
        else
            return null;
    }
}
