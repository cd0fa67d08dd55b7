/*
 * Reads schedule setting JSON back into single values, renders a setting as a short display label,
 * and builds default setting JSON from a device's current state. Each parse method builds its own
 * Gson, looks up one key named by ScheduleDataChangeUtils, and falls back to a fixed default
 * (true, 0, false or null) when the key is missing or anything throws. convertSettingToString
 * splits on appliance type: AC settings show mode, temperature, fan and feature, while every other
 * type is treated as a dehumidifier showing mode, fan and humidity. The two generate methods map
 * the device's status and B5 capability objects to mode, temperature or humidity, and fan speed,
 * replacing them with fixed defaults when the device is off.
 */
package com.branoro.air.ui.schedule.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.version4.activity.air.util.FanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.dehu.util.DehuFanSpeedConvertUtil;
import com.branoro.air.ui.version4.activity.dehu.util.DehumidifierHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.Objects;

public class ScheduleParseUtil {

    private static final String TAG = ScheduleParseUtil.class.getSimpleName();


    /**
     * 是否摄氏度
     */
    public static boolean parseNATCTemperatureUnitIsCelsius(String jsonStr) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
            // Only the string "1" means Fahrenheit; a numeric 1 also matches because getAsString
            // renders it as "1", and any other value, a missing key or unparsable input counts as
            // Celsius.
            if (jsonObject.has(ScheduleDataChangeUtils.STR_NATC_TEMPERATURE_UNIT)) {
                String natcTemperatureUnit = jsonObject.get(ScheduleDataChangeUtils.STR_NATC_TEMPERATURE_UNIT).getAsString();
                String fahrenheitStr = "1";
                return !fahrenheitStr.equals(natcTemperatureUnit);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return true;
    }

    /**
     * 获取NATC 自动模式下制冷的设定温度
     *
     * @param jsonStr
     * @return
     */
    public static float parseNATCAutoCoolTemperature(String jsonStr) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);

            if (jsonObject.has(ScheduleDataChangeUtils.STR_NATC_AUTO_MODE_COOL_TEMP)) {
                return jsonObject.get(ScheduleDataChangeUtils.STR_NATC_AUTO_MODE_COOL_TEMP).getAsFloat();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }

        // 0 is returned both for a missing key and for a parse failure, so callers cannot tell a
        // stored 0 from no value.
        return 0.0F;
    }


    /**
     * 获取NATC 自动模式下制热的设定温度
     *
     * @param jsonStr
     * @return
     */
    public static float parseNATCAutoHeatTemperature(String jsonStr) {

        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);

            if (jsonObject.has(ScheduleDataChangeUtils.STR_NATC_AUTO_MODE_HEAT_TEMP)) {
                return jsonObject.get(ScheduleDataChangeUtils.STR_NATC_AUTO_MODE_HEAT_TEMP).getAsFloat();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }

        // Same fallback as the cool variant: 0 on a missing key or any failure.
        return 0.0F;
    }


    /**
     * 是否为应急制热模式
     *
     * @param setting
     * @return
     */
    public static boolean parseIfEmergencyHeatMode(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);
            // The keys are spelled out literally here but match STR_MODE, STR_PTC and
            // STR_NATC_SEPARATE_PTC_MODE_SWITCH; all three must be present, otherwise the result
            // is false.
            if (jsonObject.has("mode") && jsonObject.has("ptc") && jsonObject.has("separate_ptc_mode_switch")) {
                // True only for mode "4", ptc "off" and the separate PTC switch "1" together; the
                // comparisons are on string form, so a numeric 4 or 1 in the JSON also matches.
                return Objects.equals(jsonObject.get("mode").getAsString(), "4") && Objects.equals(jsonObject.get("ptc").getAsString(), "off") && Objects.equals(jsonObject.get("separate_ptc_mode_switch").getAsString(), "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return false;
    }


    /**
     * 解析mode
     *
     * @param setting
     * @return
     */
    public static String parseMode(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);

            if (jsonObject.has(ScheduleDataChangeUtils.STR_MODE)) {
                return jsonObject.get(ScheduleDataChangeUtils.STR_MODE).getAsString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        // Null, not an empty string, signals a missing mode or a parse failure.
        return null;
    }


    /**
     * 获取温度
     *
     * @param setting
     * @return
     */
    public static float parseTemperature(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);
            if (jsonObject.has(ScheduleDataChangeUtils.STR_TEMPERATURE)) {
                // Temperatures written by beanToJson and generateAcDefaultSettingJson are Celsius;
                // conversion for display happens in convertSettingToString.
                return jsonObject.get(ScheduleDataChangeUtils.STR_TEMPERATURE).getAsFloat();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return 0f;
    }

    /**
     * 获取风速
     *
     * @param setting
     * @return
     */
    public static int parseFanSpeed(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);
            if (jsonObject.has(ScheduleDataChangeUtils.STR_WINDSPEED)) {
                // getAsInt throws for a non-numeric value, which the catch turns into 0.
                return jsonObject.get(ScheduleDataChangeUtils.STR_WINDSPEED).getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 获取湿度
     *
     * @param setting
     * @return
     */
    public static int parseHumidity(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);
            if (jsonObject.has(ScheduleDataChangeUtils.STR_HUMIDITY)) {
                // Only dehumidifier settings carry this key; the AC JSON built in this code has
                // none, so it yields 0 there.
                return jsonObject.get(ScheduleDataChangeUtils.STR_HUMIDITY).getAsInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 获取特殊功能，睡眠或者iECO
     *
     * @param setting
     * @return
     */
    public static String parseFeature(String setting) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(setting, JsonObject.class);
            if (jsonObject.has(ScheduleDataChangeUtils.STR_FEATURE)) {
                // Returns the raw feature value, or null when absent; callers compare it against
                // ScheduleEntity.FeatureType values.
                return jsonObject.get(ScheduleDataChangeUtils.STR_FEATURE).getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return null;
    }


    /**
     * 将普通文本json 转化为
     * 例如：
     * 制热 27℃ 最大4档 &睡眠
     * 或者 除湿 90%  最大4档
     *
     * @param item
     * @param device
     */
    public static String convertSettingToString(ScheduleEntity item, Device device) {
        // A missing item or device gives an empty label rather than throwing.
        if (item == null || device == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Context context = ContextUtil.getApplicationContext();

        // Only the AC appliance type takes this branch; every other type is rendered with the
        // dehumidifier layout below.
        if (ScheduleEntity.ApplianceType.AC.getValue().equals(item.getApplianceType())) {

            boolean isCelsius = true;
            boolean isHavePoint = true;
            try {
                // A non-zero tempUnit on a DeviceStatus switches the label to Fahrenheit; a status
                // of any other class keeps Celsius.
                if (device.getStatus() instanceof DeviceStatus && ((DeviceStatus) device.getStatus()).tempUnit != 0) {
                    isCelsius = false;
                } else {
                    isCelsius = true;
                }
                // isHavePoint decides whether half-degree values keep their decimals; it stays
                // true when B5 is not a CmdB5 or reading it fails.
                if (device.getB5() instanceof CmdB5) {
                    isHavePoint = ((CmdB5) device.getB5()).isHavePoint;
                } else {
                    isHavePoint = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
                isHavePoint = true;
            }


            Gson gson = new Gson();
            // A null parse result skips all the content below, so the label stays empty.
            JsonObject jsonObject = gson.fromJson(item.getSetting(), JsonObject.class);
            //1.空调： 制热 27℃ 最大1档 &睡眠

            if (jsonObject != null) {

                // The feature is read here only to learn whether sleep is on; it is read again at
                // the end to append its label.
                boolean isSleepFeature = false;
                //feature
                if (jsonObject.has(ScheduleDataChangeUtils.STR_FEATURE)) {
                    String value = jsonObject.get(ScheduleDataChangeUtils.STR_FEATURE).getAsString();
                    if (ScheduleEntity.FeatureType.SLEEP_CURVE.getValue().equals(value)) {
                        isSleepFeature = true;
                    }
                }


                if (jsonObject.has(ScheduleDataChangeUtils.STR_MODE)) {
                    String value = jsonObject.get(ScheduleDataChangeUtils.STR_MODE).getAsString();
                    if (ScheduleEntity.AcMode.COOL.getValue().equals(value)) {
                        sb.append(context.getString(R.string.COOL));
                    } else if (ScheduleEntity.AcMode.DRY.getValue().equals(value)) {
                        sb.append(context.getString(R.string.DRY));
                    } else if (ScheduleEntity.AcMode.HEAT.getValue().equals(value)) {
                        // Heat has separate wording for devices reporting isAcoilModel.
                        if (device.isAcoilModel()) {
                            sb.append(context.getString(R.string.HEAT_for_acoil));
                        } else {
                            sb.append(context.getString(R.string.HEAT));
                        }
                    } else if (ScheduleEntity.AcMode.FAN.getValue().equals(value)) {
                        sb.append(context.getString(R.string.FAN));
                    } else if (ScheduleEntity.AcMode.AUTO.getValue().equals(value)) {
                        sb.append(context.getString(R.string.AUTO));
                    }
                }


                // With sleep on, only the mode label and the Sleep label appear; temperature and
                // fan are left out.
                if (!isSleepFeature) {//睡眠状态下不显示 温度 风速
                    //temp
                    sb.append(" ");
                    // The space before this check is appended even when no temperature key exists,
                    // so missing fields leave extra spaces.
                    if (jsonObject.has(ScheduleDataChangeUtils.STR_TEMPERATURE)) {
                        double temp = jsonObject.get(ScheduleDataChangeUtils.STR_TEMPERATURE).getAsDouble();
                        // The Celsius path only formats the stored value, while the Fahrenheit
                        // path rounds to one decimal, converts from Celsius and strips trailing
                        // zeros before adding the unit label.
                        if (isCelsius) {

                            //摄氏度
                            if (isHavePoint) {
                                //有小数点
                                sb.append(NumberFormatUtil.stripTrailingZeros(String.valueOf(temp)));
                            } else {
                                //没小数点
                                sb.append(NumberFormatUtil.keep0DecimalsRoundDown(temp));
                            }

                            sb.append(context.getString(R.string.celsius_label));
                        } else {
                            //华氏度
                            sb.append(NumberFormatUtil.stripTrailingZeros(TemperatureUtil.centigrade2Fahrenheit(NumberFormatUtil.keep1Decimals(temp))));
                            sb.append(context.getString(R.string.fahrenheit_label));
                        }
                    }

                    //fan
                    sb.append(" ");
                    if (jsonObject.has(ScheduleDataChangeUtils.STR_WINDSPEED)) {
                        int speed = jsonObject.get(ScheduleDataChangeUtils.STR_WINDSPEED).getAsInt();

                        CmdB5 cmdB5 = null;
                        try {
                            // A B5 that is not a CmdB5 makes this cast throw; cmdB5 then stays
                            // null and is still passed to the fan-speed converter.
                            cmdB5 = (CmdB5) device.getB5();
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }

                        sb.append(FanSpeedConvertUtil.covertToString(context, speed, cmdB5));
                    }
                }

                if (jsonObject.has(ScheduleDataChangeUtils.STR_FEATURE)) {
                    String value = jsonObject.get(ScheduleDataChangeUtils.STR_FEATURE).getAsString();

                    if (ScheduleEntity.FeatureType.SLEEP_CURVE.getValue().equals(value)) {
                        sb.append(" ");
                        sb.append(context.getString(R.string.Sleep));
                    } else if (ScheduleEntity.FeatureType.IECO.getValue().equals(value)) {
                        sb.append(" ");
                        sb.append(context.getString(R.string.iECO));
                    }
                }
            }
        } else {

            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(item.getSetting(), JsonObject.class);

            //2.A1:
            //设定除湿 90%  最大4档
            //连续除湿 90%  最大4档
            //智能除湿 90%  最大4档
            //干衣 最大4档

            if (jsonObject != null) {

                // Smart mode takes its text from DehumidifierHelper instead of a string resource
                // like the other dehumidifier modes.
                if (jsonObject.has(ScheduleDataChangeUtils.STR_MODE)) {
                    String value = jsonObject.get(ScheduleDataChangeUtils.STR_MODE).getAsString();
                    if (ScheduleEntity.A1Mode.SET.getValue().equals(value)) {
                        sb.append(context.getString(R.string.schedule_dh_dehumidify));
                    } else if (ScheduleEntity.A1Mode.CONTINUITY.getValue().equals(value)) {
                        sb.append(context.getString(R.string.schedule_dh_continuous));
                    } else if (ScheduleEntity.A1Mode.DRY_CLOTHES.getValue().equals(value)) {
                        sb.append(context.getString(R.string.schedule_dh_dry_clothes));
                    } else if (ScheduleEntity.A1Mode.SMART.getValue().equals(value)) {
                        sb.append(DehumidifierHelper.getSmartModeLabel());
                    } else if (ScheduleEntity.A1Mode.SILENT.getValue().equals(value)) {
                        sb.append(context.getString(R.string.schedule_dh_silent));
                    }
                }

                //风速
                sb.append(" ");
                // Parts are appended in the order mode, fan speed, humidity, each preceded by a
                // space whether or not its key exists.
                if (jsonObject.has(ScheduleDataChangeUtils.STR_WINDSPEED)) {

                    int speed = jsonObject.get(ScheduleDataChangeUtils.STR_WINDSPEED).getAsInt();

                    DeHumiFunctions deHumiFunctions = null;
                    try {
                        // Same cast pattern as the AC branch: a B5 of another class leaves
                        // deHumiFunctions null for the converter.
                        deHumiFunctions = (DeHumiFunctions) device.getB5();
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.e(TAG, e.getMessage());
                    }
                    sb.append(DehuFanSpeedConvertUtil.covertToString(context, speed, deHumiFunctions));
                }


                //湿度
                sb.append(" ");
                if (jsonObject.has(ScheduleDataChangeUtils.STR_HUMIDITY)) {
                    int speed = jsonObject.get(ScheduleDataChangeUtils.STR_HUMIDITY).getAsInt();
                    // Humidity is printed as a bare percentage, so 50 becomes "50%".
                    sb.append(speed + "%");

                }
            }
        }


        String result = sb.toString();
        L.d(TAG, "convertSettingToString: " + result);
        return result;
    }


    /**
     * 设置空调的默认模式和参数的json数据
     *
     * @param device
     */
    public static String generateAcDefaultSettingJson(Device device) {

        // Every field below comes from a DeviceStatus, so a null device or a status of another
        // class returns an empty string.
        if (device == null) {
            return "";
        }

        JsonObject jsonObject = new JsonObject();

        //1.设置mode
        DeviceStatus status = null;
        if (device.getStatus() instanceof DeviceStatus) {
            status = (DeviceStatus) (device.getStatus());
        }

        if (status == null) {
            return "";
        }

        //如果不是以下六种空调模式之一，空调模式默认值“AUTO”
        byte acMode = status.mode;
        String modeStr = ScheduleEntity.AcMode.AUTO.getValue();
        // Device mode 0, 1 and any unknown code become AUTO, and 6 is shown as DRY; for example
        // mode 2 gives COOL and mode 6 gives DRY.
        switch (acMode) {
            case 0:
            default:
                modeStr = ScheduleEntity.AcMode.AUTO.getValue();
                break;
            case 2:
                modeStr = ScheduleEntity.AcMode.COOL.getValue();
                break;
            case 3:
                modeStr = ScheduleEntity.AcMode.DRY.getValue();
                break;
            case 4:
                modeStr = ScheduleEntity.AcMode.HEAT.getValue();
                break;
            case 5:
                modeStr = ScheduleEntity.AcMode.FAN.getValue();
                break;
            case 6:
                modeStr = ScheduleEntity.AcMode.DRY.getValue();//转换为除湿模式
                break;
        }

        //空调关机的情况
        //通过B5的auto进行判断
        if(status.powerStatus == 0){
            //判断auto的状态
            modeStr = ScheduleEntity.AcMode.AUTO.getValue();
            // With power off the live mode is ignored: AUTO is used unless the B5 is a CmdB5 whose
            // auto flag is false, in which case FAN is chosen.
            CmdB5 cmdB5;
            if (device.getB5() != null && device.getB5() instanceof CmdB5) {
                cmdB5 = (CmdB5) device.getB5();
                if (!cmdB5.auto) {
                    modeStr = ScheduleEntity.AcMode.FAN.getValue();//风
                }
            }
        }


        jsonObject.addProperty(ScheduleDataChangeUtils.STR_MODE, modeStr);


        //2.设置温度
        //注意处理华氏度的情况
        //注意也要处理是否有小数点的情况
        float temp = 0.0f;

        try {

            // A Fahrenheit status temperature is rounded to one decimal and converted, so the JSON
            // holds Celsius like beanToJson output.
            if (status.tempUnit == 0) {
                //摄氏度
                temp = status.setTemperature;
            } else {
                //华氏度
                temp = Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(status.setTemperature)));
            }

            //温度小数点处理
            CmdB5 cmdB5 = (CmdB5) device.getB5();
            // temp is already set when this cast runs, so a B5 that is not a CmdB5 only skips the
            // half-degree step below.
            boolean isHaveTemPoint = cmdB5.isHavePoint;

            //有小数点字段的空调：该字段为1时加0.5
            if (isHaveTemPoint && status.tempUnit == 0 && status.setTemperature_dot == 1) {
                // Only Celsius devices with decimal support use the dot flag: setTemperature 24
                // with setTemperature_dot 1 gives 24.5.
                temp += 0.5f;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }

        if (status.powerStatus == 0) {//关机
            // A switched-off device gets 26 regardless of what was read above.
            temp = 26f;
        }


        jsonObject.addProperty(ScheduleDataChangeUtils.STR_TEMPERATURE, temp);

        //3.设置风速
        //0x66自动风 102
        //如果是AUTO模式，风速数值置为102，其他情况直接取B7风速字段
        int machiningSpeed = status.fanSpeed;//B7 风速
        if (ScheduleEntity.AcMode.AUTO.getValue().equals(modeStr)) {
            // 0x66 marks auto fan; a powered-off device that ends in AUTO therefore also gets 102
            // here.
            machiningSpeed = 102;
        }
        jsonObject.addProperty(ScheduleDataChangeUtils.STR_WINDSPEED, machiningSpeed);


        //4.固定字段
        jsonObject.addProperty(ScheduleDataChangeUtils.STR_INDEPENDENT_PTC, "off");

        //5.固定字段
        jsonObject.addProperty(ScheduleDataChangeUtils.STR_PTC, "off");


        String jsonStr = jsonObject.toString();
        L.d(TAG, "generateAcDefaultSettingJson:" + jsonStr);


        return jsonStr;
    }


    /**
     * //设置除湿默认空调模式和参数
     * //A1必带参数
     * //空调模式的“mode”字段，默认值“SET”
     * //目标湿度“humidity”字段，默认为35
     * //风速字段，是对应设备B7风速字段挡位，默认为40，MotorType为8时，默认值是为60
     *
     * @param device
     * @return
     */
    public static String generateA1DefaultSettingJson(Device device) {

        if (device == null) {
            return "";
        }
        JsonObject jsonObject = new JsonObject();

        //1.获取B5
        DeHumiFunctions deHumiFunctions = null;
        // B5 is optional here; it is consulted only for the motor type when the device is off.
        if (device.getB5() instanceof DeHumiFunctions && device.getB5() != null) {
            deHumiFunctions = (DeHumiFunctions) device.getB5();
        }


        //2.设置A1 status
        DeHumidification status = null;
        if (device != null && device.getStatus() != null && device.getStatus() instanceof DeHumidification) {
            status = (DeHumidification) device.getStatus();
        }
        if (status == null) {
            // Without a DeHumidification status there is nothing to default from, so the result is
            // empty.
            return "";
        }

        String modeStr = ScheduleEntity.A1Mode.SET.getValue();
        // Device modes 2, 3, 4 and 10 map to CONTINUITY, SMART, DRY_CLOTHES and SILENT; 1 and
        // every other code fall back to SET.
        switch (status.setMode) {
            case 1:
            default:
                modeStr = ScheduleEntity.A1Mode.SET.getValue();
                break;
            case 2:
                modeStr = ScheduleEntity.A1Mode.CONTINUITY.getValue();
                break;
            case 3:
                modeStr = ScheduleEntity.A1Mode.SMART.getValue();
                break;
            case 4:
                modeStr = ScheduleEntity.A1Mode.DRY_CLOTHES.getValue();
                break;
            case 10:
                modeStr = ScheduleEntity.A1Mode.SILENT.getValue();
                break;
        }

        //如果是关机的时候
        if (status.powerMode == 0) {//关机
            // A switched-off device starts from SET, 35 percent humidity and fan 40, or 60 for
            // motor type 8, instead of its last state.
            modeStr = ScheduleEntity.A1Mode.SET.getValue();
        }

        jsonObject.addProperty(ScheduleDataChangeUtils.STR_MODE, modeStr);

        //3.设置目标湿度
        int humiditySet = status.humidity_set;
        if (status.powerMode == 0) {//关机
            humiditySet = 35;
        }
        jsonObject.addProperty(ScheduleDataChangeUtils.STR_HUMIDITY, humiditySet);

        //4.风速字段，是对应设备B7风速字段挡位，关机时默认为40，MotorType为8时，默认值是为60
        int windSpeed = status.windSpeed;
        if (status.powerMode == 0) {//关机
            windSpeed = 40;
            // A null deHumiFunctions keeps the default of 40.
            if (deHumiFunctions != null && deHumiFunctions.MotorType == 8) {
                windSpeed = 60;
            }
        }

        // Unlike the AC default, no temperature or PTC fields are written.
        jsonObject.addProperty(ScheduleDataChangeUtils.STR_WINDSPEED, windSpeed);


        String jsonStr = jsonObject.toString();
        L.d(TAG, "generateA1DefaultSettingJson:" + jsonStr);

        return jsonStr;
    }


}
