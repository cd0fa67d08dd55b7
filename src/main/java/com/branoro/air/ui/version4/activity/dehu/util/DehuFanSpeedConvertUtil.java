/*
 * Turns a numeric dehumidifier fan speed into a localized label. The Mac-based overload looks the
 * device up in the App registry and, when its getB5() data is a DeHumiFunctions, hands off to the
 * second overload; otherwise it applies the generic thresholds itself. The second overload picks
 * one of two threshold tables based on MotorType.
 */
package com.branoro.air.ui.version4.activity.dehu.util;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;

public class DehuFanSpeedConvertUtil {

    public static final String TAG = "DehuFanSpeedConvertUtil";

    /**
     * Falls back to the generic table when the device is unknown or its getB5() is not a
     * DeHumiFunctions.
     */
    public static String covertToString(Context context, int fanspeed, String deviceMac) {
        String fanSpeedStr = null;
        Device device = App.getInstance().getDeviceById(deviceMac);
        if (device != null && device.getB5() != null && device.getB5() instanceof DeHumiFunctions) {
            return covertToString(context, fanspeed, (DeHumiFunctions) device.getB5());
        }
        // Generic table: 102 and above is Auto, 80 to 101 High, 60 to 79 Med, and every value
        // below 60 is Low, including zero and negatives; for example 85 gives High and 30 gives
        // Low.
        if (fanspeed >= 102) {
            fanSpeedStr = context.getResources().getString(R.string.Auto);
        } else if (fanspeed >= 80) {
            fanSpeedStr = context.getResources().getString(R.string.High);
        } else if (fanspeed >= 60) {
            fanSpeedStr = context.getResources().getString(R.string.Med);
        } else if (fanspeed >= 40) {
            fanSpeedStr = context.getResources().getString(R.string.Low);
        } else if (fanspeed >= 20) {
            fanSpeedStr = context.getResources().getString(R.string.Low);
        } else {
            fanSpeedStr = context.getResources().getString(R.string.Low);
        }
        return fanSpeedStr;
    }

    /**
     * A null deHumiFunctions takes the generic table rather than failing.
     */
    public static String covertToString(Context context, int fanspeed, DeHumiFunctions deHumiFunctions) {
       // Every label comes from the context's resources, so a null context yields an empty string
       // instead of a label.
       if (context == null) {
           return "";
       }
       String fanSpeedStr = null;

       // When MotorType is 8: 100 and above is high, 80 to 99 mid, 60 to 79 low, and anything
       // below 60 is mute; for example 70 gives the low label and 0 gives mute.
       if (deHumiFunctions != null && deHumiFunctions.MotorType == 8) {
           if (fanspeed >= 100) {
               fanSpeedStr = context.getResources().getString(R.string.dm_di_fan_high);
           } else if (fanspeed >= 80) {
               fanSpeedStr = context.getResources().getString(R.string.dm_di_fan_mid);
           } else if (fanspeed >= 60) {
               fanSpeedStr = context.getResources().getString(R.string.dm_di_fan_low);
           } else if (fanspeed >= 1) {
               fanSpeedStr = context.getResources().getString(R.string.dm_di_fan_mute);
           } else {
               fanSpeedStr = context.getResources().getString(R.string.dm_di_fan_mute);
           }
       } else {
           // Same thresholds as the Mac-based overload, so both paths give the same label for a
           // speed when MotorType is not 8.
           if (fanspeed >= 102) {
               fanSpeedStr = context.getResources().getString(R.string.Auto);
           } else if (fanspeed >= 80) {
               fanSpeedStr = context.getResources().getString(R.string.High);
           } else if (fanspeed >= 60) {
               fanSpeedStr = context.getResources().getString(R.string.Med);
           } else if (fanspeed >= 40) {
               fanSpeedStr = context.getResources().getString(R.string.Low);
           } else if (fanspeed >= 20) {
               fanSpeedStr = context.getResources().getString(R.string.Low);
           } else {
               fanSpeedStr = context.getResources().getString(R.string.Low);
           }
       }
       return fanSpeedStr;
   }


}
