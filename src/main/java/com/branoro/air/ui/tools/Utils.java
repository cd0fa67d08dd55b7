/*
 * Static helpers here convert between two wind scales (codes 1–3 and values 40/60/80), turn mode
 * and wind codes into localized labels and icons, build device display names from QR codes, SSIDs
 * or bundles, round floats, look up resource ids by reflection, and show success or error dialogs.
 * The instance methods need the Activity passed to the constructor. They use it to read display
 * metrics and to persist sleep-curve data and flags through SpHelper. Methods tied to one
 * appliance read the global Content.currDevice and do nothing, or return null or false, when it or
 * its appliance id is missing. Each save method pairs with a get method that reads the same keys,
 * so keys changed in one must change in the other.
 */
package com.branoro.air.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.air.ui.beans.DeviceType;
import com.branoro.air.ui.version4.activity.dehu.util.DehumidifierHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.CurveSleep;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.util.L;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class Utils {
    private static final String HARMONY_OS = "harmony";

    /**
     * Held Activity that the instance methods use for window metrics and as the SpHelper context;
     * those methods need it to be non-null.
     */
    Activity activity;

    public Utils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Maps wind values 40/60/80 to codes 1/2/3. Any other value, for example 50 or 102, falls to
     * code 1.
     */
    public static int changeLocalWindValue(int windValue) {
        if (windValue == 40) {
            return 1;
        } else if (windValue == 60) {
            return 2;
        } else if (windValue == 80) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Inverse of changeLocalWindValue: codes 1/2/3 give 40/60/80, and any other code gives 40. A
     * round trip of an unknown code therefore ends at 40 and then 1.
     */
    public static int changeWindValueLocal(int modifiedCode) {
        if (modifiedCode == 1) {
            return 40;
        } else if (modifiedCode == 2) {
            return 60;
        } else if (modifiedCode == 3) {
            return 80;
        } else {
            return 40;
        }
    }

    /**
     * Same mapping as changeWindValueLocal except the fallback, which is 102; intWindToStrWindV2
     * labels 102 as Auto.
     */
    public static int intWindTointWind(int wind) {
        if (wind == 1) {
            return 40;
        } else if (wind == 2) {
            return 60;
        } else if (wind == 3) {
            return 80;
        } else {
            return 102;
        }
    }

    /**
     * Reverses intWindTointWind for 40/60/80. Every other value, including 102, becomes 4, which
     * intWindToStrWind labels Auto.
     */
    public static int intWindTointWindV2(int wind) {
        if (wind == 40) {
            return 1;
        } else if (wind == 60) {
            return 2;
        } else if (wind == 80) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Only logs the default display's width, height, density and densityDpi; nothing is returned.
     */
    public void getMetric() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        L.i("像素&密度", "width=" + dm.widthPixels + "-- height" + dm.heightPixels + " --屏幕密度=" + dm.density +
                " -- 密度DPI=" + dm.densityDpi);
    }

    /**
     * Returns {widthPixels, heightPixels} as reported by getMetrics for the default display.
     */
    public int[] getWin() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Calendar.MONTH is zero-based, so setting it to a one-based month number, moving to day 1 and
     * stepping back one day lands on the last day of that month. For example, month 2 gives March
     * 1, then the last day of February in the current year, which is 28 or 29. Month 12 rolls to
     * January 1 of the next year, so the result is 31.
     */
    public static int getLastDay(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Writes the curve's mode, status, type and ten values under fixed keys that
     * getLocalSleepCurve reads back. Nothing is written when there is no current device.
     */
    public void setLocalSleepCurve(CurveSleep data) {
        if (Content.currDevice == null || TextUtils.isEmpty(Content.currDevice.getApplianceId()))
            return;

        // The store is opened by appliance id, so curves of different appliances are kept apart
        // while the key names stay the same.
        SpHelper helper = SpHelper.init(activity, Content.currDevice.getApplianceId());

        helper.setIntValue("CURVEMODE", data.getCurveMode());
        helper.setIntValue("CURVESTATUS", data.getCurveStatus());
        helper.setIntValue("CURVETYPE", data.getCurveType());
        helper.setIntValue("VALUE_0", data.getValue0());
        helper.setIntValue("VALUE_1", data.getValue1());
        helper.setIntValue("VALUE_2", data.getValue2());
        helper.setIntValue("VALUE_3", data.getValue3());
        helper.setIntValue("VALUE_4", data.getValue4());
        helper.setIntValue("VALUE_5", data.getValue5());
        helper.setIntValue("VALUE_6", data.getValue6());
        helper.setIntValue("VALUE_7", data.getValue7());
        helper.setIntValue("VALUE_8", data.getValue8());
        helper.setIntValue("VALUE_9", data.getValue9());

    }

    /**
     * Returns a constant, so callers that branch on it always take the same path.
     */
    public static boolean isCarrier() {
        return false;
    }

    /**
     * Returns a constant true, so callers that branch on it always take the same path.
     */
    public static boolean isNetHomePlus() {
        return true;
    }

    /**
     * Returns null only when there is no current device. Otherwise every key that was never saved
     * reads as 0, so an unsaved appliance gets an all-zero curve rather than null.
     */
    public CurveSleep getLocalSleepCurve() {
        if (Content.currDevice == null || TextUtils.isEmpty(Content.currDevice.getApplianceId()))
            return null;

        SpHelper helper = SpHelper.init(activity, Content.currDevice.getApplianceId());

        CurveSleep curve = new CurveSleep();
        curve.setCurveMode(helper.getIntValue("CURVEMODE", 0));
        curve.setCurveStatus(helper.getIntValue("CURVESTATUS", 0));
        // The type is stored as an int; appending "" turns, for example, 3 into "3" for the
        // setter.
        curve.setCurveType(helper.getIntValue("CURVETYPE", 0) + "");
        curve.setValue0(helper.getIntValue("VALUE_0", 0));
        curve.setValue1(helper.getIntValue("VALUE_1", 0));
        curve.setValue2(helper.getIntValue("VALUE_2", 0));
        curve.setValue3(helper.getIntValue("VALUE_3", 0));
        curve.setValue4(helper.getIntValue("VALUE_4", 0));
        curve.setValue5(helper.getIntValue("VALUE_5", 0));
        curve.setValue6(helper.getIntValue("VALUE_6", 0));
        curve.setValue7(helper.getIntValue("VALUE_7", 0));
        curve.setValue8(helper.getIntValue("VALUE_8", 0));
        curve.setValue9(helper.getIntValue("VALUE_9", 0));
        return curve;
    }

    // 保存当前是否是睡眠模式
    private void saveSleepStatus(boolean status) {
        if (Content.currDevice == null || TextUtils.isEmpty(Content.currDevice.getApplianceId()))
            return;

        // The old-version flag lives in the default store under "SLEEPSTATUS" plus the appliance
        // id, unlike the curve values, which use a store per appliance.
        SpHelper.init(activity).setBooleanValue("SLEEPSTATUS" + Content.currDevice.getApplianceId(), status);
    }

    /**
     * Gives false both when no device is selected and when the key was never set.
     */
    private boolean getSleepStatus() {
        if (Content.currDevice == null || StringUtils.isEmpty(Content.currDevice.getApplianceId()))
            return false;
        return SpHelper.init(activity).getBooleanValue("SLEEPSTATUS" + Content.currDevice.getApplianceId(), false);
    }

    private void saveNewSleepStatus(boolean status) {
        if (Content.currDevice == null || TextUtils.isEmpty(Content.currDevice.getApplianceId()))
            return;

        // The new-version flag uses its own key prefix, so switching curve versions never reads
        // the other version's flag.
        SpHelper.init(activity).setBooleanValue("SLEEPSTATUS_NEW_V2" + Content.currDevice.getApplianceId(), status);
    }

    private boolean getNewSleepStatus() {
        if (Content.currDevice == null || StringUtils.isEmpty(Content.currDevice.getApplianceId()))
            return false;
        return SpHelper.init(activity).getBooleanValue("SLEEPSTATUS_NEW_V2" + Content.currDevice.getApplianceId(),
                false);
    }

    /**
     * 按当前睡眠曲线版本（新版或老版）保存是否是睡眠模式
     */
    public void saveSleepStatusTotal(boolean status) {

        // The version is checked on every call. Saves and reads hit the same key only while
        // SleepCurveHelper.isUseNewVersion keeps the same answer.
        if (SleepCurveHelper.isUseNewVersion()) {
            saveNewSleepStatus(status);
        } else {
            saveSleepStatus(status);
        }
    }

    /**
     * 按当前睡眠曲线版本（新版或老版）获取是否是睡眠模式
     */
    public boolean getSleepStatusTotal() {
        if (SleepCurveHelper.isUseNewVersion()) {
            return getNewSleepStatus();
        } else {
            return getSleepStatus();
        }
    }

    // 保存当前是否是自定义模式
    public void saveCustomStatus(boolean status) {
        // A single key that is not tied to an appliance, so the value is shared by all devices.
        SpHelper.init(activity).setBooleanValue("CUSTOMSTATUS", status);

    }

    public boolean getCustomStatus() {
        return SpHelper.init(activity).getBooleanValue("CUSTOMSTATUS", false);

    }

    /**
     * Stores only the ten values, under VIRTUAL_0 to VIRTUAL_9 in the default store. These keys
     * are not tied to an appliance, and mode, status and type are not saved.
     */
    public void saveVirtualSleepData(CurveSleep data) {

        SpHelper.init(activity).setIntValue("VIRTUAL_0", data.getValue0());
        SpHelper.init(activity).setIntValue("VIRTUAL_1", data.getValue1());
        SpHelper.init(activity).setIntValue("VIRTUAL_2", data.getValue2());
        SpHelper.init(activity).setIntValue("VIRTUAL_3", data.getValue3());
        SpHelper.init(activity).setIntValue("VIRTUAL_4", data.getValue4());
        SpHelper.init(activity).setIntValue("VIRTUAL_5", data.getValue5());
        SpHelper.init(activity).setIntValue("VIRTUAL_6", data.getValue6());
        SpHelper.init(activity).setIntValue("VIRTUAL_7", data.getValue7());
        SpHelper.init(activity).setIntValue("VIRTUAL_8", data.getValue8());
        SpHelper.init(activity).setIntValue("VIRTUAL_9", data.getValue9());
    }

    /**
     * Keys that were never saved read as 0. Mode, status and type keep whatever a new CurveSleep
     * holds by default.
     */
    public CurveSleep getVirtualSleepData() {
        CurveSleep curve = new CurveSleep();
        curve.setValue0(SpHelper.init(activity).getIntValue("VIRTUAL_0", 0));
        curve.setValue1(SpHelper.init(activity).getIntValue("VIRTUAL_1", 0));
        curve.setValue2(SpHelper.init(activity).getIntValue("VIRTUAL_2", 0));
        curve.setValue3(SpHelper.init(activity).getIntValue("VIRTUAL_3", 0));
        curve.setValue4(SpHelper.init(activity).getIntValue("VIRTUAL_4", 0));
        curve.setValue5(SpHelper.init(activity).getIntValue("VIRTUAL_5", 0));
        curve.setValue6(SpHelper.init(activity).getIntValue("VIRTUAL_6", 0));
        curve.setValue7(SpHelper.init(activity).getIntValue("VIRTUAL_7", 0));
        curve.setValue8(SpHelper.init(activity).getIntValue("VIRTUAL_8", 0));
        curve.setValue9(SpHelper.init(activity).getIntValue("VIRTUAL_9", 0));
        return curve;
    }

    /**
     * Going through String.valueOf lets BigDecimal see the float's short decimal form instead of
     * its binary value. For example, 2.675f becomes "2.675" and rounds HALF_UP to "2.68"; new
     * BigDecimal(2.675f) would start from 2.67499… and give "2.67". NaN or Infinity make the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static String format(float scale, int digits) {
        String s = String.valueOf(scale);
        BigDecimal bigDecimal = new BigDecimal(s);
        s = bigDecimal.setScale(digits, RoundingMode.HALF_UP).toString();

        return s;
    }

    /**
     * Overload with the arguments in the other order; it delegates to obtainDeviceName(Context,
     * Bundle).
     */
    public static String obtainDeviceName(Bundle intent, Context context) {
        return obtainDeviceName(context, intent);
    }

    /**
     * Returns deviceName unchanged when mac or type is empty or the type matches none of the three
     * branches. Otherwise the result is the recommended name, "_" and the upper-cased MAC. For
     * example, type "0xa1" with MAC "1a2b" gives the A1 name followed by "_1A2B". The AIRC check
     * ignores case, while A1 and C3 match only the two spellings written.
     */
    public static String getDeviceDefaultName(Context context, String deviceName, String deviceType, String mac) {
        if (StringUtils.isEmpty(mac) || StringUtils.isEmpty(deviceType)) return deviceName;

        if (DeviceType.AIRC.toUpperCase().equals(deviceType.toUpperCase())) {
            deviceName = context.getResources().getString(R.string.ac_recommend_name) + "_" + mac.toUpperCase();
        } else if (deviceType.equals("0xA1") || deviceType.equals("0xa1")) {
            deviceName = context.getResources().getString(R.string.a1_recommend_name) + "_" + mac.toUpperCase();
        } else if (deviceType.equals("0xC3") || deviceType.equals("0xc3")) {
            deviceName = context.getResources().getString(R.string.c3_recommend_name) + "_" + mac.toUpperCase();
        }
        return deviceName;
    }

    /**
     * 通过wifi获取modelname
     */
    public static String obtainDeviceName(Context context, String deviceName, String deviceType, String deviceSSID) {
        // The MAC is the text after the last underscore, so "net_ac_1A2B" gives "1A2B". With no
        // underscore, lastIndexOf returns -1, and the whole SSID is used as the MAC.
        if (StringUtils.isEmpty(deviceSSID) || StringUtils.isEmpty(deviceType)) return deviceName;
        String mac = deviceSSID.substring(deviceSSID.lastIndexOf("_") + 1);
        deviceName = getDeviceDefaultName(context, deviceName, deviceType, mac);
        return deviceName;
    }

    /**
     * 通过扫码接收获取modelname
     */
    public static String obtainDeviceName(Context context, String qrCode) {
        // "net_" may appear anywhere in the code, not only at the start, and the index test
        // requires at least two underscores.
        String name = "";
        if (StringUtils.isNotEmpty(qrCode) && qrCode.contains("net_")
                && qrCode.indexOf("_") < qrCode.lastIndexOf("_")) {
            String mac = qrCode.substring(qrCode.lastIndexOf("_") + 1);
            // The type is the text between the first and last underscore. "net_ac_1a2b" gives name
            // "AC", type "0xAC" and MAC "1a2b". For an unsupported type, the upper-cased middle
            // part is the name. A code with only one underscore skips this block and returns "".
            name = qrCode.substring(qrCode.indexOf("_") + 1, qrCode.lastIndexOf("_")).toUpperCase();
            name = getDeviceDefaultName(context, name, "0x" + name, mac);
        }
        return name;
    }

    /**
     * Missing keys come back as null and are passed on as they are. A null bundle throws
     * NullPointerException on the first getString.
     */
    public static String obtainDeviceName(Context context, Bundle data) {
        String deviceName = data.getString("deviceName");
        String deviceType = data.getString("deviceType");
        String deviceSSID = data.getString("deviceSSID");

        return obtainDeviceName(context, deviceName, deviceType, deviceSSID);
    }

    /**
     * Without a device, every mode counts as supported.
     */
    public static String intModeToStrMode(Context context, int mode) {
        return intModeToStrMode(context, mode, null);

    }

    /**
     * All support flags start true and are replaced only when the device carries a CmdB5
     * capability record. The codes are 1 auto, 2 cool, 3 dry, 4 heat, 5 fan and 6 emergency heat;
     * 6 is not checked against capabilities.
     */
    public static String intModeToStrMode(Context context, int mode, Device device) {
        boolean supportModeCool = true, supportModeHot = true, supportModeAuto = true, supportModeDry = true, supportModeWind = true;
        if (device != null && device.getB5() instanceof CmdB5) {
            CmdB5 b5 = (CmdB5) device.getB5();
            supportModeCool = b5.cool;
            supportModeHot = b5.hot;
            supportModeAuto = b5.auto;
            supportModeDry = b5.dry;
            supportModeWind = b5.wind;

        }
        try {
            if (mode == 1 && supportModeAuto)
                return context.getString(R.string.auto_);
            else if (mode == 2 && supportModeCool)
                return context.getString(R.string.cool_);
            else if (mode == 3 && supportModeDry)
                return context.getString(R.string.dry_);
            else if (mode == 4) {
                // Mode 4 on a device without heat support leaves the chain and reaches the final
                // cool label.
                if (supportModeHot) {
                    if (device != null && device.isAcoilModel()) {
                        return context.getString(R.string.HEAT_for_acoil);
                    } else {
                        return context.getString(R.string.heat_);
                    }
                }
            } else if (mode == 5 && supportModeWind)
                return context.getString(R.string.fan_);
            else if (mode == 6)
                return context.getString(R.string.Emergency_Heat);
            else {
                // Reached by unknown codes and by modes 1, 2, 3 or 5 when the device does not
                // support them. For example, mode 2 on a device with cool=false and hot=true shows
                // the heat label; any other case shows cool.
                if (!supportModeCool && supportModeHot) {
                    if (device != null && device.isAcoilModel()) {
                        return context.getString(R.string.HEAT_for_acoil);
                    } else {
                        return context.getString(R.string.heat_);
                    }
                } else {
                    return context.getString(R.string.cool_);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return context.getString(R.string.cool_);
        }
        // Reached only when mode is 4 and heat is unsupported.
        return context.getString(R.string.cool_);

    }

    public static Drawable intNATCModeToImgMode(Context context, int mode) {

        // The cool icon is the default, so codes 3 (dry) and any unlisted code also show the cool
        // icon.
        Drawable drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_cool);
        try {
            if (mode == 1)
                drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_auto);
            else if (mode == 2)
                drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_cool);
            else if (mode == 3)
                drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_cool);
            else if (mode == 4)
                drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_heat);
            else if (mode == 5)
                drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_fan);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = context.getResources().getDrawable(R.drawable.natc_icon_main_mode_cool);
        }

        return drawable;
    }

    public static Drawable intAICModeToImgMode(Context context, int mode) {
        // Codes 3 and 6 share the _hu icon, and unlisted codes keep the _c default.
        Drawable drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_c);
        try {
            if (mode == 1)
                drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_a);
            else if (mode == 2)
                drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_c);
            else if (mode == 3 || mode == 6)
                drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_hu);
            else if (mode == 4)
                drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_he);
            else if (mode == 5)
                drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_f);
        } catch (Exception e) {
            e.printStackTrace();
            drawable = context.getResources().getDrawable(R.drawable.main_ac_mode_c);
        }
        return drawable;
    }

    public static String intAICModeToStrMode(Context context, int mode) {
        return intAICModeToStrMode(context, mode, null);
    }

    /**
     * Unlike intModeToStrMode, no capability check is made. Unknown codes, including 6, give the
     * auto label.
     */
    public static String intAICModeToStrMode(Context context, int mode, Device device) {
        try {
            if (mode == 1)
                return context.getResources().getString(R.string.auto_);
            else if (mode == 2)
                return context.getResources().getString(R.string.cool_);
            else if (mode == 3)
                return context.getResources().getString(R.string.dry_);
            else if (mode == 4) {
                if (device != null && device.isAcoilModel()) {
                    return context.getResources().getString(R.string.HEAT_for_acoil);
                } else {
                    return context.getResources().getString(R.string.heat_);
                }
            } else if (mode == 5)
                return context.getResources().getString(R.string.fan_);
            else
                return context.getResources().getString(R.string.auto_);
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.auto_);
        }
    }

    public static Drawable intDEHUModeToImgMode(Context context, int mode) {
        // The _a default is always replaced: codes not listed fall to _c, not _a.
        Drawable drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_a);
        try {
            if (mode == 1)
                drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_a);
            else if (mode == 2)
                drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_c);
            else if (mode == 3)
                drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_ai);
            else if (mode == 4)
                drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_dc);
            else
                drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_c);

        } catch (Exception e) {
            e.printStackTrace();
            drawable = context.getResources().getDrawable(R.drawable.main_dehu_mode_c);
        }
        return drawable;

    }

    /**
     * Codes are not checked in numeric order. Any code not listed, for example 5, gives the same
     * dehumidify label as code 1. Code 3 gets its label from DehumidifierHelper instead of the
     * resources.
     */
    public static String intDEHUModeToStrMode(Context context, int mode) {
        try {
            if (mode == 2)
                return context.getResources().getString(R.string.schedule_dh_continuous);
            else if (mode == 3)
                return DehumidifierHelper.getSmartModeLabel();
            else if (mode == 10) //静音模式
                return context.getResources().getString(R.string.schedule_dh_silent);
            else if (mode == 4) {
                return context.getResources().getString(R.string.schedule_dh_dry_clothes);
            } else if (mode == 1)
                return context.getResources().getString(R.string.schedule_dh_dehumidify);
            else if (mode == 8)//抑菌模式
                return context.getResources().getString(R.string.schedule_dh_anti_mould);
            else if (mode == 7)//除醛模式
                return context.getResources().getString(R.string.schedule_dh_air_purifier);
            else
                return context.getResources().getString(R.string.schedule_dh_dehumidify);
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.schedule_dh_dehumidify);
        }
    }

    /**
     * Codes 1–4 match the output of intWindTointWindV2. Any other code returns an empty string
     * instead of throwing.
     */
    public static String intWindToStrWind(Context context, int wind) {
        if (wind == 1)
            return context.getResources().getString(R.string.Low);
        else if (wind == 2)
            return context.getResources().getString(R.string.Med);
        else if (wind == 3)
            return context.getResources().getString(R.string.High);
        else if (wind == 4)
            return context.getResources().getString(R.string.Auto);
        return "";
    }

    /**
     * A separate scale: 4 is Quiet and 5 is Turbo. Code 6 uses the auto_ string, not the Auto
     * string used by intWindToStrWind.
     */
    public static String TCIntWindToStrWind(Context context, int wind) {
        if (wind == 1)
            return context.getResources().getString(R.string.Low);
        else if (wind == 2)
            return context.getResources().getString(R.string.Med);
        else if (wind == 3)
            return context.getResources().getString(R.string.High);
        else if (wind == 4)
            return context.getResources().getString(R.string.Quiet);
        else if (wind == 5)
            return context.getResources().getString(R.string.Turbo);
        else if (wind == 6)
            return context.getResources().getString(R.string.auto_);
        return "";
    }

    /**
     * The checks are ordered with "<=", so any value up to 40, including 0 or a negative, is Low,
     * 41–60 is Med and 61–80 is High. Above 80, only 100 (Turbo) and 102 (Auto) are special; for
     * example 90 or 101 shows High.
     */
    public static String intWindToStrWindV2(Context context, int wind) {
        if (wind <= 40)
            return context.getResources().getString(R.string.Low);
        else if (wind <= 60)
            return context.getResources().getString(R.string.Med);
        else if (wind <= 80)
            return context.getResources().getString(R.string.High);
        else if (wind == 102)
            return context.getResources().getString(R.string.Auto);
        else if (wind == 100)
            return context.getResources().getString(R.string.Turbo);
        else
            return context.getResources().getString(R.string.High);
    }


    /**
     * @param name  字符串的形式，为 R.java 文件对应的整型数
     * @param clazz 比如想获取 R.drawable 的值，第二个参数就是 R.drawable.class
     */
    public static int getResId(String name, Class<?> clazz) {
        Field field;
        try {
            // Reflection reads a static int field by name, for example getResId("dialog_failed",
            // R.drawable.class). For a static field the object passed to getInt is ignored. An
            // unknown name prints the stack trace and returns -1.
            field = clazz.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void showErrorDialog(Context context, String errorMessage, final View.OnClickListener
            onClickListener) {
        // The dialog keeps the builder's default cancel behavior. Tapping OK cancels it first and
        // then calls the listener with a null View, so the listener must be non-null and must not
        // use its argument.
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(context);
        builder.setTopImage(R.drawable.dialog_failed);
        builder.setTitle(context.getString(R.string.fail));
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.bind_bracelet_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                onClickListener.onClick(null);
            }
        });
        builder.create().show();
    }

    public static void showSuccessDialog(Context context, String successMessage, final View.OnClickListener
            onClickListener) {
        CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(context);
        builder.setTopImage(R.drawable.dialog_success);
        builder.setTitle(context.getString(R.string.success));
        builder.setMessage(successMessage);
        // Here the listener runs before the dialog is cancelled, the reverse of the order in
        // showErrorDialog.
        builder.setPositiveButton(R.string.bind_bracelet_ok, (dialogInterface, which) -> {
            onClickListener.onClick(null);
            dialogInterface.cancel();
        });

        CommontTipsDialog dialog = builder.create();
        // With outside taps and back press disabled, OK is the only way to close the dialog, so
        // the listener runs whenever it closes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 是否是竖屏，通过屏幕旋转也有可能出现横屏旋转状态的
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // A landscape or undefined orientation returns false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // setSystemUiVisibility replaces all earlier flags, so each call clears flags set
            // elsewhere. true requests dark status-bar icons; false drops that flag and adds
            // LAYOUT_STABLE.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    public static boolean isHarmonyOS() {
        try {
            // Loaded by reflection so the class is looked up only at run time. Where it does not
            // exist, the exception is caught and false is returned. The static method ignores the
            // receiver passed to invoke, and equals returns false for a null brand.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return HARMONY_OS.equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
