/*
 * Turns a fan speed value into the label shown to the user, and picks the label set from the
 * fan-speed capability code in a CmdB5 record. The Device overload takes that record from the
 * device. If the cast or the lookup throws, it falls back to Utils.intWindToStrWindV2. The CmdB5
 * overload first sets capability flags from the code, then chooses a threshold branch from those
 * flags.
 */
package com.branoro.air.ui.version4.activity.air.util;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

public class FanSpeedConvertUtil {
    public static final String TAG = "FanSpeedConvertUtil";


    /**
     * Any exception is printed and answered with the V2 conversion instead of an empty result,
     * including a ClassCastException when getB5 returns something other than a CmdB5.
     */
    public static String covertToString(Context context, int speed, Device device) {
        String speedStr;
        try {
            CmdB5 b5 = (CmdB5) device.getB5();
            speedStr = covertToString(context, speed, b5);

        } catch (Exception e) {
            speedStr = Utils.intWindToStrWindV2(context, speed);
            e.printStackTrace();
        }
        return speedStr;
    }

    public static String covertToString(Context context, int speed, CmdB5 b5) {
        String speedStr = "";
        int isShowAutoWindFlag = 0;
        int highLowFanFlag = 0;
        int lowHighFanFlag = 0;
        int onlyLowFanFlag = 0;
        // Without a context no string resource can be read, so the result is the empty string. A
        // negative speed also returns the empty string, because the branch below is skipped.
        if (context == null) {
            return speedStr;
        }
        if (b5 == null) {
            L.d(TAG, "b5 == null");
            // With no capability data, 102 means automatic and any other value is shown as a
            // percentage, e.g. 60 becomes "60%".
            if (speed == 102) return context.getString(R.string.Auto);
            else return speed + "%";
        }
        L.d(TAG, "hasWindSpeed:" + b5.hasWindSpeed);
        // Codes 0, 5 and 6 give low/mid/high/auto, 7 gives low/mid/high, 4 gives low/high/auto, 2
        // gives only low and 1 gives percentage/auto. Any other code leaves every flag at zero and
        // falls to the plain low/high split.
        switch (b5.hasWindSpeed) {
            case 1:
                highLowFanFlag = 0x0;
                lowHighFanFlag = 0x0;
                onlyLowFanFlag = 0x0;
                isShowAutoWindFlag = 0x1;
                break;
            case 0:
            case 5:
            case 6:
                highLowFanFlag = 0x1;
                lowHighFanFlag = 0x1;
                onlyLowFanFlag = 0x0;
                isShowAutoWindFlag = 0x0;
                break;
            case 7:
                highLowFanFlag = 0x1;
                lowHighFanFlag = 0x0;
                onlyLowFanFlag = 0x0;
                isShowAutoWindFlag = 0x0;
                break;
            case 4:
                highLowFanFlag = 0x0;
                lowHighFanFlag = 0x1;
                onlyLowFanFlag = 0x0;
                isShowAutoWindFlag = 0x0;
                break;
            case 2:
                highLowFanFlag = 0x0;
                lowHighFanFlag = 0x0;
                onlyLowFanFlag = 0x1;
                isShowAutoWindFlag = 0x0;
                break;
            default:
                highLowFanFlag = 0x0;
                lowHighFanFlag = 0x0;
                onlyLowFanFlag = 0x0;
                break;
        }
        if (speed >= 0) {
            if (isShowAutoWindFlag == 1) {
                if (speed == 102) speedStr = context.getString(R.string.Auto);
                else speedStr = speed + "%";
            } else if (highLowFanFlag == 0x1 && lowHighFanFlag == 0x1) {
                // Three-step split with auto: 0–40 is Low, 41–79 Mid, 80–100 High and above 100
                // Auto, so 60 gives Mid.
                if (speed <= 40) speedStr = context.getString(R.string.Low);
                else if (speed < 80) speedStr = context.getString(R.string.Mid);
                else if (speed <= 100) speedStr = context.getString(R.string.High);
                else speedStr = context.getString(R.string.Auto);
            } else if (highLowFanFlag == 0x1 && lowHighFanFlag == 0x0) {
                // Same thresholds without the auto step, so a speed above 100 leaves the empty
                // string.
                if (speed <= 40) speedStr = context.getString(R.string.Low);
                else if (speed < 80) speedStr = context.getString(R.string.Mid);
                else if (speed <= 100) speedStr = context.getString(R.string.High);
            } else if (highLowFanFlag == 0x0 && lowHighFanFlag == 0x1) {
                // Two-step split at 50: 45 gives Low, 51–100 gives High, and anything above 100 is
                // overwritten with Auto by the separate check that follows.
                if (speed <= 50) speedStr = context.getString(R.string.Low);
                else if (50 < speed && speed <= 100) speedStr = context.getString(R.string.High);
                if (speed > 100) speedStr = context.getString(R.string.Auto);
            } else if (highLowFanFlag == 0x0 && lowHighFanFlag == 0x0 && onlyLowFanFlag == 0x0) {
                // Reached by unknown codes: every non-negative speed maps to Low or High, with no
                // auto label.
                if (speed <= 50) speedStr = context.getString(R.string.Low);
                else if (speed > 50) speedStr = context.getString(R.string.High);
            } else if (onlyLowFanFlag == 0x1) {
                speedStr = context.getString(R.string.Low);
            }
            L.d(TAG, "speedStr: " + speedStr + "speed" + speed);

        }
        return speedStr;
    }

}
