/*
 * Holds one status snapshot. ZoneStatus wraps a single StatusBean, and the bean carries a large
 * set of readings and settings as public fields of mixed types: String, int, float, long and
 * Double. Most fields are used directly, and a minority also have getters and setters that do
 * nothing beyond the field access. The one setter with extra logic is setTemperature8_heat: when
 * the flag is 1 it forces the paired temperature to 8. Because the fields are public, assigning
 * temperature8_heat directly skips that rule.
 */
package com.branoro.air.ui.lua.zone;

public class ZoneStatus {

    /**
     * Null until setStatus is called. getStatus returns whatever was last set, so callers must
     * handle null before reading any field.
     */
    private StatusBean status;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    /**
     * A static nested class, so it can be created without a ZoneStatus instance. Fields never set
     * keep Java defaults: null for String and Double, 0 for int and long, 0.0 for float.
     */
    public static class StatusBean {

        /**
         * power is a String while most flags are int, so its value has to be compared as text, not
         * as a number.
         */
        public String power; //开关机

        public int getTemperature8_heat() {
            return temperature8_heat;
        }

        /**
         * Only the value 1 triggers the override; any other value, including 0, leaves
         * temperature8_heat_temperature as it was. Example: setTemperature8_heat(1) sets the
         * temperature to 8, and a later setTemperature8_heat(0) still leaves 8 until something
         * writes that field.
         */
        public void setTemperature8_heat(int temperature8_heat) {
            this.temperature8_heat = temperature8_heat;
            // 8℃制热开启时，对应温度固定为8
            if (temperature8_heat==1){
                this.temperature8_heat_temperature =8;
            }
        }

        /**
         * Public, so a direct assignment such as bean.temperature8_heat = 1 bypasses the setter
         * and leaves temperature8_heat_temperature unchanged.
         */
        public int temperature8_heat; //8℃制热
        /**
         * Has no accessor pair. It changes only through setTemperature8_heat or by direct
         * assignment, and defaults to 0.
         */
        public int temperature8_heat_temperature;
        /**
         * A float, so a fractional set point can be held, while readings such as
         * screen_indoor_temperature are stored as int.
         */
        public float temperature; //设定温度
        public String eco; //节能
        public int mode;
        public int electronic_fast_check; //电子快速检测
        public int fresh_air_ventilation; //新风换气
        public int quick_check; //快速检测
        public int assembly_quick_check; //组装快检
        public int screen_temperature_sensor_value; //屏幕温度传感器值
        public int screen_humidity_sensor_value; //屏幕湿度传感器值
        public int screen_indoor_temperature; //屏幕室内温度
        public int screen_pm25_sensor_value; //屏幕pm25传感器值
        /**
         * Four PM2.5 thresholds, each a plain int. Nothing here checks that a low value is below
         * its high value.
         */
        public int dust_removal_auto_off_pm25_concentration_low; //除尘自动关pm25浓度低
        public int dust_removal_auto_off_pm25_concentration_high; //除尘自动关pm25浓度高
        public int dust_removal_auto_on_pm25_concentration_low; //除尘自动开pm25浓度低
        public int dust_removal_auto_on_pm25_concentration_high; //除尘自动开pm25浓度高
        /**
         * The CO2 thresholds follow the same low and high pattern, with no ordering check either.
         */
        public int fresh_air_auto_off_co2_concentration_low; //新风自动关co2浓度低
        public int fresh_air_auto_off_co2_concentration_high; //新风自动关co2浓度高
        public int fresh_air_auto_on_co2_concentration_low; //新风自动开co2浓度低
        public int fresh_air_auto_on_co2_concentration_high; //新风自动开co2浓度高
        public int humidification_auto_on; //加湿自动开
        public int humidification_auto_off; //加湿自动关
        public int screen_co2_sensor_value; //屏幕co2传感器值
        public int screen_tvoc_sensor_value; //屏幕tvoc传感器值
        /**
         * The limit fields are not consulted by setTemperature or by any other setter here; they
         * only hold values.
         */
        public int set_temperature_lower_limit; //设置温度下限
        public int set_temperature_upper_limit; //设置温度上限
        public int control_function_set_temperature_lower_limit; //总控设置温度下限
        public int control_function_set_temperature_upper_limit; //总控设置温度上限
        public int mute_voice; //静音
        public int ac_platform_selection; //空调平台选择
        public int master_slave_screen_identification; //主副屏识别
        public int screen_weekly_timing_data_num; //周定时数量
        public int screen_scene_total_num; //场景总数
        public int power_on_time_value; //定时开机时间
        public int power_off_time_value; //定时关机时间
        /**
         * The only boxed Double, so it stays null when never set. The scene timestamp next to it
         * is a primitive long and defaults to 0.
         */
        public Double screen_timing_data_update_timestamp; //定时数据更新时间戳
        public long screen_scene_data_update_timestamp; //场景数据更新时间戳
        /**
         * One of two separate String fields named for a running timing id; the other is
         * execute_week_time_id. The two are never synced, so reading one says nothing about the
         * other.
         */
        public String execution_weekly_timing_id; //执行中的定时编号
        public int holiday_mode; //假日模式
        public int holiday_mode_setting_mode; //假日模式设置模式
        public int holiday_mode_setting_temperature; //假日模式设置温度
        public int holiday_mode_setting_power;
        public int holiday_mode_setting_water_temperature; //假日模式设置水温
        public int holiday_mode_setting_humidity; //假日模式设置湿度
        /**
         * Entry and exit times are each stored as four separate int parts. Nothing in this class
         * combines them into one value.
         */
        public int vacation_entry_time_byte0; //假日进入时间byte0
        public int vacation_entry_time_byte1; //假日进入时间byte1
        public int vacation_entry_time_byte2; //假日进入时间byte2
        public int vacation_entry_time_byte3; //假日进入时间byte3
        public int vacation_exit_time_byte0; //假日退出时间byte0
        public int vacation_exit_time_byte1; //假日退出时间byte1
        public int vacation_exit_time_byte2; //假日退出时间byte2
        public int vacation_exit_time_byte3; //假日退出时间byte3


        public int smart_wind; //智能风
        public int no_wind_sense; //无风感
        public int near_bright_screen; //近亮屏
        public int mosquito_repellent; //防蚊
        public int nhtness; //亮度
        public int screen_ac_setting_clean_time; //屏幕空调设置清洗时间

        public int screen_ac_setting_wind_speed; //屏幕空调设置风速
        public int standby_time; //待机时间
        public int temperature_zone_control; //区域温控
        public int horizontal_swing_wind; //左右摆风
        public int vertical_swing_wind; //上下摆风
        public int temperature_unit; //温度单位
        public int ptc_load; //电辅热负载
        public int force_cool; //强制制冷
        public int force_defrost; //强制化霜
        public int force_auto; //强制自动
        public int target_humidity; //目标湿度
        public int down_no_wind_sense; //下无风感
        public int right_no_wind_sense; //右无风感
        public int left_no_wind_sense; //左无风感
        /**
         * A second float temperature, separate from temperature; setting one never changes the
         * other.
         */
        public float screen_ac_setting_temperature; //屏幕空调设置温度

        public int down_horizontal_swing_wind; //下左右摆风
        public int left_horizontal_wind_deflector_target_angel; //左水平导风板目标角度
        public int right_horizontal_wind_deflector_target_angel; //右水平导风板目标角度
        public int down_vertical_wind_deflector_target_angel; //下垂直导风板目标角度
        public int up_vertical_wind_deflector_target_angel; //上垂直导风板目标角度
        public int down_fan_wind_speed_gear; //下风机风速档位
        public int right_fan_wind_speed_gear; //右风机风速档位
        public int left_downwind; //左下出风
        public int right_downwind; //右下出风

        public int out_formaldehyde; //除甲醛
        public String wait_clean; //待清洗
        public int indoor_run_mode; //室内机运行模式
        public int effluent_temperature; //出水温度
        public int voice_control; //语音控制
        public int wind_speed; //风速
        public String strong_wind; //强风
        public String prevent_cold; //防冷
        public int feel_temperature; //感温
        public String water_model_temperature_auto; //水温自动
        public int natural_wind; //自然风
        public int comfortable_fresh_air_mode; //舒适新风模式
        public int fresh_air_mode; //新风模式
        public int fresh_air_set_wind_speed; //新风风速
        public int smart_temperature_control; //智能温控
        public int gentle_wind_sense; //柔风感
        public int feel_on_the_go; //随身感
        public int know_cool_heat; //知冷暖
        public int surround_wind; //环绕风
        public int even_wind_mode; //均匀送风
        public int quick_deodorization; //快速除味
        public int nobody_energy_saving; //无人节能

        public String wind_avoid; //风避人
        public String wind_straight; //直出风
        public int digital_display; //数显
        public int automatic_wash; //自动清洗
        public int scene_id; //场景id
        public int manual_dry; //手动干燥
        public int static_pressure_test; //静压测试
        public int static_pressure_value; //静压值
        public int sleep; //睡眠
        public int holiday_mode_mcu_switch;
        public int auto_dust_removal; //自动除尘
        public int manual_dust_removal; //手动除尘
        public int humidity_auto; //自动湿度
        public int humidity_manual; //手动湿度
        public int child_sleep; //儿童睡眠
        public int prevent_straight_wind; //防直吹
        public int comfortable_fresh_air_t4; //舒适新风T4

        public int long_lasting_deodorization; //长效除味
        public int peaks_save_electricity; //峰谷节电
        public int moisture_proof_function; //防潮

        /**
         * Four display sources and four source numbers, one for each time of day, each stored on
         * its own.
         */
        public int display_room_temperature_source_morning; //早上室温来源

        public int display_room_temperature_source_midday; //中午室温来源
        public int display_room_temperature_source_evening; //傍晚室温来源
        public int display_room_temperature_source_night; //夜间室温来源


        public int room_temperature_source_num_morning; //早上室温来源编号
        public int room_temperature_source_num_midday; //中午室温来源编号
        public int room_temperature_source_num_evening; //傍晚室温来源编号
        public int room_temperature_source_num_night; //夜间室温来源编号

        public String execute_week_time_id; //执行定时id
        public int auto_brightness; //自动亮度
        public int bluetooth_switch; //蓝牙开关
        public int dry_clean; //干燥清洁
        public int hour_clock; //小时制
        public int near_bright_screen_switch; //近亮屏开关
        public int off_screen_time; //息屏时间
        public int test_run; //试运行
        public String disinfect; //消毒
        public String ptc; //电辅热
        public String self_clean; //自清洁
        public int version; //版本信息
        public int apply_log_switch; //应用日志上报开关
        public int auto_upgrade_switch; //自动升级开关
        public int gear_function; //档位功能
        public int leave_home_mode; //离家模式
        public int sub_device_fresh_air_switch; //子设备新风开关
        public int volume; //音量

        public int right_vertical_swing_wind; //右上下摆风

        public int wifi_signal_strength; //wifi信号强度

        public int voice_control_speaking; //语音播报
        public int wifi_switch; //wifi开关
        public int ability_test_mode; //能力测试模式
        public int wifi_connection_status; //wifi连接状态
        public int child_lock_switch; //童锁开关
        public int out_mode;

        /**
         * The accessors for the two timing ids are interleaved, and each pair touches only its own
         * field.
         */
        public String getExecution_weekly_timing_id() {
            return execution_weekly_timing_id;
        }

        public String getExecute_week_time_id() {
            return execute_week_time_id;
        }

        public void setExecute_week_time_id(String execute_week_time_id) {
            this.execute_week_time_id = execute_week_time_id;
        }

        public void setExecution_weekly_timing_id(String execution_weekly_timing_id) {
            this.execution_weekly_timing_id = execution_weekly_timing_id;
        }

        public int getScreen_ac_setting_clean_time() {
            return screen_ac_setting_clean_time;
        }

        public void setScreen_ac_setting_clean_time(int screen_ac_setting_clean_time) {
            this.screen_ac_setting_clean_time = screen_ac_setting_clean_time;
        }

        public int getIndoor_run_mode() {
            return indoor_run_mode;
        }

        public void setIndoor_run_mode(int indoor_run_mode) {
            this.indoor_run_mode = indoor_run_mode;
        }

        public int getScreen_indoor_temperature() {
            return screen_indoor_temperature;
        }

        public void setScreen_indoor_temperature(int screen_indoor_temperature) {
            this.screen_indoor_temperature = screen_indoor_temperature;
        }

        /**
         * Only a getter is declared; updates go through the public field.
         */
        public int getScreen_humidity_sensor_value() {
            return screen_humidity_sensor_value;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getSleep() {
            return sleep;
        }

        public void setSleep(int sleep) {
            this.sleep = sleep;
        }

        public float getTemperature() {
            return temperature;
        }

        /**
         * Plain assignment. The value is not clamped to set_temperature_lower_limit or
         * set_temperature_upper_limit.
         */
        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public String getPower() {
            return power;
        }

        /**
         * power, eco, disinfect, ptc, self_clean and strong_wind all pass Strings through as is,
         * null included.
         */
        public void setPower(String power) {
            this.power = power;
        }

        public String getEco() {
            return eco;
        }

        public void setEco(String eco) {
            this.eco = eco;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getDisinfect() {
            return disinfect;
        }

        public void setDisinfect(String disinfect) {
            this.disinfect = disinfect;
        }

        public int getWind_speed() {
            return wind_speed;
        }

        public void setWind_speed(int wind_speed) {
            this.wind_speed = wind_speed;
        }

        public String getPtc() {
            return ptc;
        }

        public void setPtc(String ptc) {
            this.ptc = ptc;
        }

        public String getSelf_clean() {
            return self_clean;
        }

        public void setSelf_clean(String self_clean) {
            this.self_clean = self_clean;
        }

        /**
         * The setter is declared before its getter; both touch only screen_ac_setting_temperature.
         */
        public void setScreen_ac_setting_temperature(float screen_ac_setting_temperature) {
            this.screen_ac_setting_temperature = screen_ac_setting_temperature;
        }

        public float getScreen_ac_setting_temperature() {
            return screen_ac_setting_temperature;
        }

        /**
         * strong_wind is text rather than int, unlike most feature flags, so callers compare it as
         * a String.
         */
        public String getStrong_wind() {
            return strong_wind;
        }

        public void setStrong_wind(String strong_wind) {
            this.strong_wind = strong_wind;
        }


    }
}
