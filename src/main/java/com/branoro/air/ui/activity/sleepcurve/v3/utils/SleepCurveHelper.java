/*
 * Static helpers for the sleep-curve screens. They cover curve-type constants, a version switch
 * that returns true, a check of whether the current mode allows a sleep curve, a delayed activity
 * finish, and copying the curve's current temperature point into the device's set temperature. The
 * mode check and the temperature copy read the shared Content state (currstatus, newCurve) instead
 * of taking it as arguments. The temperature copy announces its change by posting a MessageEvent
 * on the default EventBus.
 */
package com.branoro.air.ui.activity.sleepcurve.v3.utils;

import android.app.Activity;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.TemperatureUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SleepCurveHelper {
    private static final boolean isNewVersion = true;
    public static final String SLEEP_CURVE_TYPE_AUTO = "auto";//智能睡眠曲线
    public static final String SLEEP_CURVE_TYPE_CUSTOM = "custom";//自定义睡眠曲线
    private static final int LASY_TIME = 1000;//延迟时间

    /**
     * Both parts return constant true, so this always returns true.
     */
    public static boolean isUseNewVersion() {
        return hasNewVersion() && isNewVersion();
    }

    private static boolean hasNewVersion() {
        return true;
    }

    private static boolean isNewVersion() {
        return true;
    }

    /**
     * Returns false when the device has aux or aux-heat and the status is in an aux mode.
     * Otherwise it returns true only for modes 1, 2 and 4, excluding mode 4 with Eight_Hot equal
     * to 1.
     */
    public static boolean isCanStartSleepCurve(CmdB5 cmdB5,DeviceStatus deviceStatus) {
        if (cmdB5 != null && cmdB5.isContainAuxOrAuxHeat() && deviceStatus != null &&
                (deviceStatus.isAuxAndHeatMode() || deviceStatus.isAuxMode())) {
            return false;
        }
        if ((Content.currstatus.mode == 2 || Content.currstatus.mode == 4 || Content.currstatus.mode == 1) &&
                !(Content.currstatus.mode == 4 && Content.currstatus.Eight_Hot == 1)) {
            return true;
        } else {
            return false;
        }
    }

    public static void lasyFinish(final Activity activity) {
        // The Timer fires on its own background thread, calls finish after 1000 ms, and is then
        // cancelled so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.finish();
                timer.cancel();
            }
        }, LASY_TIME);
    }

    public static void setCurrentTempToSleepTemp(DeviceStatus deviceStatus) {
        if( null == Content.newCurve || null == deviceStatus){
            ToastUtil.show(App.getInstance(),"sleep curve mode or device status is null");
            return;
        }
        // currentPoint is treated as 1-based: 3 picks the third entry (index 2), and 0 or a
        // negative value picks the first.
        int increment = Content.newCurve.getCurrentPoint();
        String[] tempCurveArr = Content.newCurve.getTempCurve().split(",");
        if (increment > 0) {
            increment = increment - 1;
        } else{
            increment = 0;
        }
        String value_str = tempCurveArr[increment];

        float value_int;
        float tempUnit = deviceStatus.tempUnit;
        // A tempUnit of 1 converts the stored Celsius string to Fahrenheit before parsing.
        if (tempUnit == 1) {// 华氏度
            value_int = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(value_str));
        } else {
            value_int = Float.parseFloat(value_str);
        }
        // A fractional part sets the dot flag: 24.5 gives setTemperature 24 with dot 1, and 25.0
        // gives 25 with dot 0.
        if (value_int - ((int) value_int) > 0) {
            deviceStatus.setTemperature_dot = 1;
        } else {
            deviceStatus.setTemperature_dot = 0;
        }
        deviceStatus.setTemperature = (int) value_int;
        // Posts the event so that listeners apply the new set temperature.
        EventBus.getDefault().post(new MessageEvent(10019));
    }

}
