/*
 * Converts scene temperatures between Celsius and Fahrenheit for display and prunes scene command
 * JSON before use. Two conversion rules coexist. The AC-style helpers infer the source unit from
 * the value itself, treating anything below 50 as Celsius, while the NATC helpers take the source
 * unit as a flag and round to whole degrees. handleJson applies these per appliance type to each
 * element of a JSON array, converts temperature fields into the target unit, drops fields that do
 * not apply and returns the same array it parsed, mutated in place.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class SceneUtil {
    /**
     * Returns true only when mode is 4, ptc is off and separate_ptc_mode_switch is 1; a null model
     * or cmd throws inside the try and yields false.
     */
    public static boolean parseIfEmergencyHeatMode(DeviceModel deviceModel) {
        boolean isEmergencyHeatMode = false;
        try {
            if (Objects.equals(deviceModel.cmd.mode, "4")) {
                if (Objects.equals(deviceModel.cmd.ptc, "off") && Objects.equals(deviceModel.cmd.separate_ptc_mode_switch, "1")) {
                    isEmergencyHeatMode = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEmergencyHeatMode;
    }

    /**
     * The source unit is guessed from the value: below 50 counts as Celsius, 50 and above as
     * Fahrenheit. Example: tempSet 77 with isCelsius true is read as Fahrenheit and passed to
     * fahrenheit2Centigrade as 77.0, while tempSet 24 with isCelsius false is passed to
     * centigrade2Fahrenheit as 24.0.
     */
    public static String intTemperatureToStrTemperature(DeviceModel deviceModel) {
        int temperature = 0;
        try {
            // intValue truncates toward zero, so 49.9 counts as 49 and stays Celsius; an
            // unparseable value leaves 0 and is treated as Celsius.
            temperature = Float.valueOf(deviceModel.cmd.tempSet).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("SceneUtil", e.getMessage());
        }
        boolean isCentigrade = temperature < 50;

        String temp = deviceModel.cmd.tempSet;

        if (deviceModel.isCelsius) {
            if (isCentigrade) {
                return NumberFormatUtil.stripTrailingZeros(deviceModel.cmd.tempSet) + "°C";
            } else {
                // Whole values get .0 appended before conversion, and .0 is stripped from the
                // converted text before the unit is added.
                temp = TemperatureUtil.fahrenheit2Centigrade(temp.contains(".") ? temp : temp + ".0");
                return temp.replace(".0", "") + "°C";
            }
        } else {
            if (isCentigrade) {
                temp = temp.contains(".") ? temp : temp + ".0";
                temp = TemperatureUtil.centigrade2Fahrenheit(temp);
                return temp + "°F";
            } else {
                return NumberFormatUtil.stripTrailingZeros(deviceModel.cmd.tempSet) + "°F";
            }
        }
    }


    /**
     * ac设备温度转成当前单位温度
     */
    public static float ACTempConvertToCurrentUnitTemp(String temperature, boolean isCurrentUnitCelsius) {
        // Empty or null input returns 0 instead of being parsed.
        if (TextUtils.isEmpty(temperature)) {
            return 0;
        }
        float temp = 0;
        try {
            temp = Float.valueOf(temperature);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("SceneUtil", e.getMessage());
        }
        // Same below-50 rule as intTemperatureToStrTemperature, but on the untruncated float, so
        // 49.9 is Celsius and 50 is Fahrenheit; unparseable text leaves 0 and counts as Celsius.
        boolean isCentigrade = temp < 50;
        float currentTemp = temp;
        //摄氏度
        if (isCurrentUnitCelsius) {
            //当前摄氏度，源为华氏度
            if (isCentigrade == false) {
                //转摄氏度
                String fahrenheitStr = temperature.contains(".") ? temperature : temperature + ".0";
                String centigradeStr = TemperatureUtil.fahrenheit2Centigrade(fahrenheitStr).replace(".0", "");
                currentTemp = Float.parseFloat(centigradeStr);
            }
        } else {
            //华氏度
            if (isCentigrade) {
                String centigradeStr = temperature.contains(".") ? temperature : temperature + ".0";
                String fahrenheitStr = TemperatureUtil.centigrade2Fahrenheit(centigradeStr);
                currentTemp = Float.parseFloat(fahrenheitStr);
            }
        }
        // When the inferred source unit already matches the target, the parsed value comes back
        // unchanged; for example 24 with a Celsius target gives 24.0.
        return currentTemp;
    }


    /**
     * 转成集团协议温度显示的字符串
     */
    public static String NATCTempToStrTemp(String temperature, boolean isCurrentUnitCelsius, boolean isCurrentVersionCelsius) {
        // Empty input returns an empty string rather than a converted 0.
        if (TextUtils.isEmpty(temperature)) {
            return "";
        }
        // The float becomes text such as 77.0 and passes through stripTrailingZeros; the suffix is
        // then chosen by isCurrentUnitCelsius alone.
        String strTemp = String.valueOf(NATCTempConvertToCurrentUnitTemp(temperature, isCurrentUnitCelsius, isCurrentVersionCelsius));
        strTemp = NumberFormatUtil.stripTrailingZeros(strTemp);
        return isCurrentUnitCelsius ? strTemp + "°C" : strTemp + "°F";
    }

    /**
     * 集团协议的温度转当前单位温度
     */
    public static float NATCTempConvertToCurrentUnitTemp(String temperature, boolean isCurrentUnitCelsius, boolean isCurrentVersionCelsius) {
        if (TextUtils.isEmpty(temperature)) {
            return 0;
        }
        float temp = 0;
        try {
            // An unparseable value is logged and leaves 0, which is then converted like a real
            // reading.
            temp = Float.valueOf(temperature);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("SceneUtil", e.getMessage());
        }
        // When source and target units agree, the value is returned as parsed, without rounding.
        float currentTemp = temp;
        //摄氏度
        if (isCurrentUnitCelsius) {
            //当前摄氏度，源为华氏度
            if (isCurrentVersionCelsius == false) {
                //转摄氏度 (°F-32)/1.8 = °C
                currentTemp = (float) Math.round((temp - 32) / 1.8);
            }
        } else {
            //华氏度
            if (isCurrentVersionCelsius) {
                // °C*1.8+32  =  °F
                currentTemp = (float) Math.round(temp * 1.8 + 32);
            }
        }
        return currentTemp;
    }

    /**
     * 整理场景命令json：温度转为当前单位，并移除无用字段
     */
    public static JSONArray handleJson(String jsonArr) {
        // Each element is modified in place, and this parsed array itself is returned.
        JSONArray jsonArray = JSON.parseArray(jsonArr);
        ArrayList<DeviceModel> deviceModelArrayList = new ArrayList<>();
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);
            // The target unit defaults to Celsius when the element has no isCelsius key.
            boolean isCelsius = true;
            if (jsonObject.containsKey("isCelsius")) {
                isCelsius = jsonObject.getBoolean("isCelsius");
            }

            // Elements without applianceType pass through untouched.
            if (jsonObject.containsKey("applianceType")) {
                String applianceType = jsonObject.getString("applianceType");


                Set<String> keySet = jsonObject.keySet();
                String[] keys = keySet.toArray(new String[]{});
                boolean isCentigrade = true;
                for (String key : keys) {
                    // Only the cmd object is rewritten; other keys of the element stay as they
                    // are.
                    if (key.equals("cmd")) {
                        JSONObject cmd = jsonObject.getJSONObject(key);
                        cmd.remove("dataCelsius");
                        // Type 44 drops the run, tempSet and independent_ptc fields, converts its
                        // limit and temperature fields, and later derives run from power.
                        if ("44".equals(applianceType)) {
                            if (cmd.containsKey("temperature_unit")) {
                                // The source unit comes from temperature_unit: 1 means Fahrenheit,
                                // and any other value or a missing key means Celsius.
                                isCentigrade = !"1".equals(cmd.getString("temperature_unit"));
                            }
                            cmd.remove("run");
                            cmd.remove("tempSet");
                            cmd.remove("independent_ptc");
                            if (TextUtils.isEmpty(cmd.getString("control_function_set_temperature_upper_limit"))) {
                                cmd.remove("control_function_set_temperature_upper_limit");
                            } else {
                                // Example: isCelsius false, no temperature_unit and an upper limit
                                // of 30 give round(30*1.8+32) = 86, stored back as text after
                                // stripTrailingZeros.
                                String temp = NumberFormatUtil.stripTrailingZeros(String.valueOf(NATCTempConvertToCurrentUnitTemp(cmd.getString("control_function_set_temperature_upper_limit"), isCelsius, isCentigrade)));
                                cmd.put("control_function_set_temperature_upper_limit", temp);
                            }
                            if (TextUtils.isEmpty(cmd.getString("control_function_set_temperature_lower_limit"))) {
                                cmd.remove("control_function_set_temperature_lower_limit");
                            } else {
                                String temp = NumberFormatUtil.stripTrailingZeros(String.valueOf(NATCTempConvertToCurrentUnitTemp(cmd.getString("control_function_set_temperature_lower_limit"), isCelsius, isCentigrade)));
                                cmd.put("control_function_set_temperature_lower_limit", temp);
                            }
                            if (TextUtils.isEmpty(cmd.getString("temperature"))) {
                                cmd.remove("temperature");
                            } else {
                                String temp = NumberFormatUtil.stripTrailingZeros(String.valueOf(NATCTempConvertToCurrentUnitTemp(cmd.getString("temperature"), isCelsius, isCentigrade)));
                                cmd.put("temperature", temp);
                            }

                            // Empty ptc and separate_ptc_mode_switch are removed rather than kept
                            // as blanks.
                            if (TextUtils.isEmpty(cmd.getString("ptc"))) {
                                cmd.remove("ptc");
                            }
                            if (TextUtils.isEmpty(cmd.getString("separate_ptc_mode_switch"))) {
                                cmd.remove("separate_ptc_mode_switch");
                            }

                            // A command that is not explicitly on keeps only power and run 0,
                            // discarding the converted fields; for example power off with
                            // temperature 25 becomes just power off and run 0, and a missing power
                            // leaves only run 0.
                            if (!cmd.containsKey("power") || !"on".equals(cmd.getString("power"))) {
                                cmd.put("run", "0");
                                keySet = cmd.keySet();
                                // The keys are copied into an array before entries are removed, so
                                // the loop does not walk a map it is changing.
                                keys = keySet.toArray(new String[]{});
                                for (String key1 : keys) {
                                    if (key1.equals("power") || key1.equals("run")) {
                                        continue;
                                    } else {
                                        cmd.remove(key1);
                                    }
                                }
                            } else {
                                // When power is on, run 1 is added alongside every retained field.
                                cmd.put("run", "1");
                            }

                        } else {
                            // Other types drop the type-44 fields, including power and
                            // temperature_unit, and rely on run below.
                            cmd.remove("control_function_set_temperature_upper_limit");
                            cmd.remove("control_function_set_temperature_lower_limit");
                            cmd.remove("separate_ptc_mode_switch");
                            cmd.remove("wind_speed");
                            cmd.remove("temperature");
                            cmd.remove("power");
                            cmd.remove("temperature_unit");
                            // AC is matched ignoring case, and its tempSet goes through the
                            // below-50 rule into the target unit; for example 77 with isCelsius
                            // true is read as Fahrenheit and converted.
                            if ("AC".equalsIgnoreCase(applianceType)) {
                                if (TextUtils.isEmpty(cmd.getString("tempSet"))) {
                                    cmd.remove("tempSet");
                                } else {
                                    String temp = NumberFormatUtil.stripTrailingZeros(String.valueOf(ACTempConvertToCurrentUnitTemp(cmd.getString("tempSet"), isCelsius)));
                                    cmd.put("tempSet", temp);
                                }
                            } else {
                                /*
                                HotWater tempSet 不变
                                 */
                                cmd.remove("ptc");
                                cmd.remove("independent_ptc");
                            }

                            // Only run equal to 1 keeps the whole command; otherwise every key but
                            // run is removed, so run 0 with mode 2 becomes just run 0, and a cmd
                            // without run ends up empty.
                            if (cmd.containsKey("run") && "1".equals(cmd.getString("run"))) {
                                continue;
                            } else {
                                keySet = cmd.keySet();
                                keys = keySet.toArray(new String[]{});
                                for (String key2 : keys) {
                                    if (key2.equals("run")) {
                                        continue;
                                    } else {
                                        cmd.remove(key2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return jsonArray;
    }
}
