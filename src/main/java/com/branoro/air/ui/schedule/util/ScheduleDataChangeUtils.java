/*
 * Serializes a ScheduleSettingBean into the JSON setting string used for schedules, and defines
 * the key names that ScheduleParseUtil reads back from that string. beanToJson maps the bean's
 * mode code to an AcMode value, converts Fahrenheit input to Celsius, adds fan speed and at most
 * one feature, and appends both PTC fields as off.
 */
package com.branoro.air.ui.schedule.util;

import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.TemperatureUtil;

import org.json.JSONObject;

/**
 * 数据转换工具类
 */
public class ScheduleDataChangeUtils {

    public static final String STR_MODE = "mode";//模式
    public static final String STR_TEMPERATURE = "temperature";//温度值
    public static final String STR_WINDSPEED = "windSpeed";//风速
    public static final String STR_FEATURE = "feature";//特殊功能
    public static final String STR_INDEPENDENT_PTC = "independent_ptc";//固定字段
    public static final String STR_PTC = "ptc";//固定字段
    public static final String STR_HUMIDITY = "humidity";//湿度
    public static final String STR_NATC_TEMPERATURE_UNIT = "temperature_unit";//NATC 摄氏/华氏温度
    public static final String STR_NATC_SEPARATE_PTC_MODE_SWITCH = "separate_ptc_mode_switch";//NATC 独立PTC模式开关
    public static final String STR_NATC_AUTO_MODE_HEAT_TEMP = "control_function_set_temperature_lower_limit";//NATC自动-制热模式设置温度
    public static final String STR_NATC_AUTO_MODE_COOL_TEMP = "control_function_set_temperature_upper_limit";//NATC自动-制冷模式设置温度


    /**
     * bean 转换成 json
     *
     * @param bean
     * @return
     */

    public static String beanToJson(ScheduleSettingBean bean) {

        try {

            JSONObject jsonObject = new JSONObject();

            //1设置mode
            int mode = bean.getSetMode();
            // Only codes 1 to 5 have a case; any other mode, including MODE_EMERGENCY, leaves the
            // mode key out of the JSON.
            switch (mode) {

                case ScheduleSettingBean.MODE_AUTO:
                    jsonObject.put(STR_MODE, ScheduleEntity.AcMode.AUTO.getValue());
                    break;
                case ScheduleSettingBean.MODE_COLD:
                    jsonObject.put(STR_MODE, ScheduleEntity.AcMode.COOL.getValue());
                    break;
                case ScheduleSettingBean.MODE_DRY:
                    jsonObject.put(STR_MODE, ScheduleEntity.AcMode.DRY.getValue());
                    break;
                case ScheduleSettingBean.MODE_HEAT:
                    jsonObject.put(STR_MODE, ScheduleEntity.AcMode.HEAT.getValue());
                    break;
                case ScheduleSettingBean.MODE_WIND:
                    jsonObject.put(STR_MODE, ScheduleEntity.AcMode.FAN.getValue());
                    break;
            }

            //2设置温度
            if (bean.isCelsius()) {
                //摄氏度
                jsonObject.put(STR_TEMPERATURE, bean.getSetTemp());
            } else {
                //华氏度，换算为摄氏度
                float companyTempFinal = Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(bean.getSetTemp())));
                // companyTempFinal comes from rounding the Fahrenheit value to one decimal,
                // converting it with TemperatureUtil and parsing the string back to a float; a
                // parse failure jumps to the catch and the whole method returns an empty string.
                jsonObject.put(STR_TEMPERATURE, companyTempFinal);
            }
            //3设置风速
            jsonObject.put(STR_WINDSPEED, bean.getSetFanSpeed());

            //4 sleep;iECO
            if (bean.getSetIECO() == 1) {
                jsonObject.put(STR_FEATURE, ScheduleEntity.FeatureType.IECO.getValue());
            }
            if (bean.getSetSleepCurve() == 1) {
                // Both flags write the same key, so when both are 1 this later put keeps the
                // sleep-curve value in place of the iECO value.
                jsonObject.put(STR_FEATURE, ScheduleEntity.FeatureType.SLEEP_CURVE.getValue());
            }

            //5固定字段
            jsonObject.put(STR_INDEPENDENT_PTC, "off");

            //6固定字段
            jsonObject.put(STR_PTC, "off");


            return jsonObject.toString();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception, including one from a null bean, ends here, so callers get an empty string
        // rather than partial JSON.
        return "";
    }


}
