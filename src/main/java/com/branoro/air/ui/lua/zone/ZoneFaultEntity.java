/*
 * Holds a flat record of integer values, one per fault, protection, limit-frequency or sensor
 * condition named in the field comments, plus a version value. Each value is read and written only
 * through its own getter and setter pair. No accessor reads or changes any field but its own, so
 * the values are independent of one another. Setters store whatever int they receive with no range
 * check, and fields carry no initializer, so a value nobody has set reads 0. Callers fill a record
 * with setters and read it back with getters, and the class needs no particular order for those
 * calls.
 */
package com.branoro.air.ui.lua.zone;

/**
 * Mutable holder with no synchronization, so a record written on one thread and read on another
 * needs coordination from the callers. There is no derived or cross-checked state: each setter
 * call changes exactly one int and nothing else.
 */
public class ZoneFaultEntity {
    /**
     * Every field is a primitive int, so none can be null. A condition that no caller sets reads
     * 0, and the class cannot tell that apart from an explicit setFilter_running_failure(0).
     */
    private int filter_running_failure; // 过滤器总运行故障
    private int  dust_sensor_failure;// 灰尘传感器故障
    /**
     * Has no descriptive comment, unlike its neighbours. Its accessors are the one-line pair near
     * the end of the class, getNo_fault_indoor_machine_alarm and setNo_fault_indoor_machine_alarm,
     * and they behave like the multi-line pairs.
     */
    private int no_fault_indoor_machine_alarm;

    /**
     * Field names mix cases, and each accessor name copies its field with only the first letter
     * raised. This one is reached through getIndoor_T1_temperature_sensor_failure with T1 still
     * upper-case, and a call spelled with a lower-case t1 would not compile.
     */
    private int indoor_T1_temperature_sensor_failure;// 室内机回风温度传感器故障
    private int indoor_T2_temperature_sensor_failure;// 室内机蒸发温度传感器故障
    private int indoor_DC_fan_stall_failure;// 室内机直流风机堵转故障
    private int indoor_machine_RF_module_failure;// 室内机RF模组故障
    /**
     * This field and the two below share one description but are three separate ints. Setting
     * outdoor_e leaves outdoor_e_fault and outdoor_e_fault1 unchanged, so a writer must pick the
     * exact name the data belongs to. A reader that checks only one of the three can miss a value
     * stored in another.
     */
    private int outdoor_e;// 室外故障E
    private int outdoor_e_fault;// 室外故障E
    private int outdoor_e_fault1;// 室外故障E
    /**
     * indoor_e and indoor_e_parameter are stored independently, and nothing here updates one when
     * the other changes. A caller that needs both must write both, and the parameter can sit at 0
     * while the code holds a value, or the reverse.
     */
    private int indoor_e;// 室内故障E
    private int indoor_e_parameter;// 室内故障E参数
    private int out_voltage_project;// 外电压工程
    /**
     * The accessor names raise only the leading m, giving getMce341_fault and setMce341_fault. The
     * digits stay inside the name unchanged.
     */
    private int mce341_fault;// mce341故障
    /**
     * Kept apart from outdoor_ir_chip_drive_synchronization_fault further down. The two hold
     * separate ints, and writing one does not touch the other.
     */
    private int outdoor_IR341_chip_drive_synchronization_failure;// 室外IR341芯片驱动同步故障
    private int  communication_failure_between_outdoor_PCB_and_driver_chip;// 室外主控板与驱动芯片通讯失败
    /**
     * The trailing 1 is part of the name, so the accessors are
     * getOutdoor_dc_voltage_high_protection1 and setOutdoor_dc_voltage_high_protection1. The AC
     * voltage field below follows the same pattern with its own suffixed pair.
     */
    private int  outdoor_dc_voltage_high_protection1;// 室外直流电压高保护
    private int  outdoor_ac_voltage_low_protection1;// 室外交流电压低保护
    private int  outdoor_compressor_run_fault;// 室外压缩机运行故障
    private int  outdoor_ir_chip_drive_synchronization_fault;// 室外IR芯片驱动同步故障
    private int  outdoor_unit_overvoltage_protection;// 室外单元过压保护
    private int  outdoor_T2B_sensor_failure;// 室外T2B传感器故障
    /**
     * Spelled fun, and distinct from outdoor_fan_lose_speed declared further down. Both are
     * separate ints reached by separate accessors, so a caller must use the spelling of the one it
     * means.
     */
    private int  outdoor_fun_lose_speed_fault;// 室外风机失速故障
    private int  outdoor_phase_sequence_reverse_connection_fault;// 室外相序反接故障
    private int  outdoor_three_phase_power_shortage_fault;// 室外三相电缺相故障
    /**
     * This field and over_current_compressor_failure below are independent ints. Neither setter
     * writes the other, so when both should carry a value both must be set.
     */
    private int  outdoor_compressor_overcurrent_fault;// 室外压缩机过流故障
    private int  over_current_compressor_failure;// 压缩机过流故障
    private int  outdoor_unit_temperature_sensor_failure;// 室外单元温度传感器故障
    /**
     * This field and outdoor_exhaust_temperature_sensor_fault1 below share a description. Each has
     * its own accessor pair and its own value.
     */
    private int  outdoor_exhaust_temperature_sensor_fault;// 室外排气温度传感器故障
    private int  outdoor_exhaust_temperature_sensor_fault1;// 室外排气温度传感器故障
    private int  outdoor_ipm_module_temperature_sensor_fault;// 室外IPM模组温度传感器故障
    private int  outdoor_zero_fire_wire_connection_fault;// 室外零火线接反故障
    /**
     * The suffix is part of the name, so only getOutdoor_temperature_sensor_fault1 and its setter
     * reach this value. It is a different field from outdoor_unit_temperature_sensor_failure
     * above.
     */
    private int  outdoor_temperature_sensor_fault1;// 室外温度传感器故障
    /**
     * Declared before its unsuffixed twin below, but the order of declaration has no effect. Each
     * of the two keeps its own int and its own accessor pair, and neither setter writes the other.
     */
    private int  outdoor_coil_temperature_sensor_fault1;// 室外盘管温度传感器故障
    private int  outdoor_coil_temperature_sensor_fault;// 室外盘管温度传感器故障
    private int  outdoor_return_temperature_sensor_fault;// 室外回气温度传感器故障
    private int  outdoor_return_air_IPM_module_temperature_sensor_failure;// 室外回风IPM模组温度传感器故障
    private int  outdoor_unit_DC_fan_zero_speed_fault;// 室外单元直流风机零速故障
    private int  outdoor_external_fan_module_protection;// 室外外部风机模组保护
    private int  outdoor_external_fan_current_sampling_bias_fault;// 室外外部风机电流采样偏置故障
    private int  outdoor_external_fan_overcurrent_fault;// 室外外风机过流故障
    private int  outdoor_external_fan_phase_loss_fault;// 室外外部风机缺相故障
    /**
     * Sits among the outdoor fan fields, but its accessors follow its own indoor spelling:
     * getIndoor_external_fan_module_communication_fault and
     * setIndoor_external_fan_module_communication_fault. Look it up under that name.
     */
    private int  indoor_external_fan_module_communication_fault;// 室内外风机模组通信故障
    /**
     * Compare outdoor_fun_lose_speed_fault above. The spelling differs, and so do the field and
     * the accessors.
     */
    private int  outdoor_fan_lose_speed;// 室外风机失速
    private int  outdoor_driver_chip_communication_fault;// 室外驱动芯片通信故障
    /**
     * The numbered fault1 and fault2 share one description but hold two separate ints. Writing one
     * never changes the other.
     */
    private int  system_indoor_outdoor_communication_fault1;// 系统内外机通信故障
    private int  system_indoor_outdoor_communication_fault2;// 系统内外机通信故障
    /**
     * The protection and fault variants of low system pressure are separate fields. Nothing links
     * them, so a caller that means both must set both, and a reader checking one sees nothing of
     * the other.
     */
    private int  system_pressure_too_low_protection;// 系统压力过低保护
    private int  system_pressure_too_low_fault;// 系统压力过低故障
    private int  system_pressure_overhigh_protection;// 系统压力过高保护
    private int  outdoor_compressor_starts_failure;// 室外压缩机启动故障
    /**
     * The limit-frequency fields here and further down are plain ints like the fault fields. The
     * class stores them the same way and applies no range to them.
     */
    private int  system_voltage_limit_frequency;// 系统电压限制频率
    private int  system_current_limit_frequency;// 系统电流限制频率
    private int  system_refrigerant_detects_fault;// 系统冷媒检测故障
    private int  outdoor_unit_temperature_sensor_or_eFang_failure;// 室外单元温度传感器或eFang故障
    private int  outdoor_unit_compressor_current_sampling_circuit_faulty;// 室外单元压缩机电流采样电路故障
    /**
     * The suffixed voltage, current and IPM fields here and on the next two lines each have an
     * unsuffixed twin declared further down: system_outdoor_ipm_module_protect,
     * system_outdoor_voltage_protect and system_outdoor_current_protection. The two members of
     * each pair are separate ints with separate accessors.
     */
    private int  system_outdoor_voltage_protect1;// 系统室外电压保护
    private int  system_outdoor_current_protection1;// 系统室外电流保护
    private int  system_outdoor_ipm_module_protect1;// 系统室外IPM模组保护
    private int  outdoor_current_protection;// 室外电流保护
    private int  outdoor_ipm;// 室外IPM
    /**
     * outdoor_new_wind_device and indoor_new_wind_device below are two independent ints. A value
     * stored in one is not visible through the other's getter.
     */
    private int  outdoor_new_wind_device;// 室外新风装置
    private int  indoor_new_wind_device;// 室内新风装置
    /**
     * Close in name to outdoor_unit_compressor_current_sampling_circuit_faulty above, which ends
     * in faulty rather than fault. The two are separate fields with separate accessors.
     */
    private int  outdoor_compressor_current_sampling_circuit_fault;// 室外压缩机电流采样电路故障
    private int  phase_lose_protection;// 缺相保护
    private int  grid_protection;// 电网保护
    private int  outdoor_compressor_high_temperature_protection;// 室外压缩机高温保护
    private int  outdoor_compressor_exhaust_high_temperature_protection;// 室外压缩机排气高温保护
    private int  ipm_module_temperature_protect;// IPM模组温度保护
    private int  system_outdoor_ipm_module_protect;// 系统室外IPM模组保护
    private int  outdoor_compressor_phase_loss_protection;// 室外压缩机缺相保护
    private int  indoor_outdoor_fan_current_sampling_bias_fault;// 室内外风机电流采样偏置故障
    private int  outdoor_fault_or_protection;// 室外故障或保护
    private int  system_outdoor_voltage_protect;// 系统室外电压保护
    private int  system_outdoor_current_protection;// 系统室外电流保护
    private int  low_system_pressure_limit_frequency;// 低系统压力限制频率
    private int  system_condenser_high_temperature_limit_frequency;// 系统冷凝温度高限制频率
    private int  high_system_pressure_limit_frequency;// 高系统压力限制频率
    private int  high_condenser_temperature_protection;// 高冷凝温度保护
    private int  strong_power_control_board_communication_lost;// 强电控制板通讯丢失
    private int  mode_conflict_fault;// 模式冲突故障
    private int  indoor_and_outdoor_capacity_mismatch;// 室内外机容量不匹配
    private int  new_and_old_platform_mismatch_fault;// 新旧平台不匹配故障
    /**
     * The accessor names repeat this whole identifier after get and set, with only the first
     * letter raised. Java identifiers may be this long, so the name compiles as written.
     */
    private int  communication_failure_between_indoor_board_display_board_upper_computer_lower_computer;// 室内板-显示板-上下位机通信故障
    private int  high_evaporator_temperature_protection_heating_mode;// 高蒸发器温度保护-制暖模式
    private int  low_evaporator_temperature_protection_cooling_mode;// 低蒸发器温度保护-制冷模式
    private int  indoor_machine_water_tank_protection;// 室内机水盘保护
    private int  refrigerant_pipe_condensation_protection;// 冷媒管冷凝保护
    private int  outdoor_unit_undervoltage_protection;// 室外单元欠压保护
    private int  outdoor_zero_speed_protection;// 室外零速保护
    private int  zero_speed_compressor_protection;// 压缩机零速保护
    private int  outdoor_low_temperature_protection;// 室外低温保护
    private int  outdoor_compressor_lose_speed_protection;// 室外压缩机失速保护
    private int  communication_failure_between_line_control_main_control;// 线控器和主控通信故障
    private int  line_controller_wiring_error;// 线控器接线错误
    /**
     * line_serial_code_fault and its strong_electricity variant below are separate ints. Setting
     * one leaves the other at whatever it held.
     */
    private int  line_serial_code_fault;// 线序码故障
    private int  line_serial_code_fault_strong_electricity;// 强电线序码故障
    private int  communication_failure_between_indoor_display_board_adapter_board;// 室内显示板-转接板通信故障
    private int  refrigerant_leakage;// 冷媒泄漏
    private int  compressor_position_protect;// 压缩机位置保护
    private int  fresh_air_outdoor_compressor_feedback_protection;// 新风室外机压缩机反馈保护
    private int  fresh_air_compressor_position_protect;// 新风压缩机位置保护
    private int  fresh_air_compressor_temp_protect1;// 新风压缩机温度保护
    /**
     * Spelled freshi, and the accessors keep that spelling: getFreshi_air_heat_water_tank_protect
     * and setFreshi_air_heat_water_tank_protect. A text search for fresh_air will not find this
     * pair.
     */
    private int  freshi_air_heat_water_tank_protect;// 新风加热水箱保护
    private int  wifi_module_self_test_failure;// WIFI模组自检故障
    private int  air_purification_negative_ion_failure;// 空气净化负离子故障
    private int  indoor_unit_zero_crossing_detection_fault;// 室内单元过零检测故障
    private int  indoor_power_supply_AC_voltage_protection;// 室内电源交流电压保护
    private int  machine_model_written_in_barcode_scanning_failure;// 机型扫码写入故障
    private int  indoor_machine_display_board_eFang_failure;// 室内机显示板eFang故障
    private int  sensor_panel_multiin_one_sensor_communication_fault_sensor;// 传感面板多合一传感器通信故障
    /**
     * Its accessor pair sits in the one-line block at the end of the class rather than in the
     * alphabetical run, so look for it there.
     */
    private int  wired_controller_sensor_fault;// 有线控制器-传感器故障
    private int  fresh_air_multiin_one_sensor_communication_fault;// 新风多合一传感器通信故障
    private int  multiin_one_sensor_hardware_fault;// 多合一传感器硬件故障
    private int  water_full_protection;// 满水保护
    private int  compressor_stall_protection;// 压缩机失速保护
    private int  outdoor_DC_voltage_is_too_low_protection;// 室外直流电压太低保护
    /**
     * Fresh-air counterparts of indoor_e and indoor_e_parameter. All four fields are independent,
     * so a value written here never shows up through getIndoor_e or getIndoor_e_parameter.
     */
    private int  indoor_e_fresh_air;// 新风室内机故障E
    private int  indoor_e_parameter_fresh_air;// 新风室内机故障E参数
    /**
     * The sensor fields here and on the next four lines hold ints like the rest. The class does
     * not distinguish a reading from a flag, so what a value means depends only on the code that
     * sets it.
     */
    private int  sensor_t4;// 传感器T4
    private int  sensor_t3;// 传感器T3
    private int  sensor_tp;// 传感器TP
    private int  sensor_t2b_indoor;// 室内机T2B
    private int  sensor_t2b_indoor_fresh_air;// 新风室内机T2B
    private int  electric_meter_module_failure;// 电表模块故障
    private int  indoor_machine_smart_eye_failure;// 室内机智能眼故障
    private int  indoor_water_alarm;// 室内水警
    /**
     * This field and the one below have their accessor pairs in the one-line block near the end of
     * the class, not in the alphabetical run. Those pairs behave exactly like the multi-line ones.
     */
    private int  parallel_lost_communication_fault;// 并行连接通信故障
    private int  refrigerant_sensor_concentration_fault;// 冷媒传感器浓度故障
    private int  water_system_indoor_water_sensor_fault;// 水系统室内水传感器故障
    private int  water_system_indoor_temperature_sensor_tw_fault;// 水系统室内温度传感器tw故障
    private int  water_system_indoor_right_fun_speed_low;// 水系统室内右风机风速低
    private int  water_system_mixed_water_center_communication_fault;// 水系统混水中心通信故障
    private int  water_system_mixed_water_center_hardware_fault;// 水系统混水中心硬件故障
    private int  water_system_mixed_water_center_temperature_sensor_fault;// 水系统混水中心温度传感器故障
    private int  water_system_valve_binding_conflict;// 水系统阀绑定冲突
    private int  water_system_functional_load_board_communication_fault;// 水系统功能负载板通信故障
    private int  water_system_anti_freezing_protection;// 防冻水系统保护
    private int  water_system_pressure_protection_fault;// 水系统压力保护故障
    private int  communication_failure_indoor_machine_camera;// 室内机摄像头通信故障
    private int  communication_failure_indoor_machine_smart_eye;// 室内机智慧眼通信故障
    private int  communication_failure_indoor_machine_voice_module;// 室内机语音模块通信故障
    private int  communication_failure_indoor_machine_lifting_panel;// 室内机升降面板通信故障
    private int  no_barcode_fault_in_fixture_query;// 夹具查询无条码故障
    private int  water_system_ceiling_temperature_sensor_fault;// 水系统天花板温度传感器故障
    private int  water_system_floor_temperature_sensor_fault;// 水系统地板温度传感器故障
    private int  wall_temperature_sensor_fault;// 墙面温度传感器故障
    private int  water_system_exit_temperature_sensor_fault;// 水系统出口温度传感器故障
    private int  water_system_import_temperature_sensor_fault;// 水系统进口温度传感器故障
    private int  water_system_refrigerant_tube_temperature_sensor_fault;// 水系统制冷管温度传感器故障
    private int  water_system_compressor_temp_protect;// 水系统压缩机Temp保护
    private int  water_system_refrigerant_tube_condensation_fault;// 水系统制冷管冷凝故障
    private int  water_system_indoor_tr_out_sensor_fault;// 水系统室内Tr-OUT传感器故障
    private int  water_system_indoor_tr_in_sensor_fault;// 水系统室内Tr-IN传感器故障
    private int  water_system_indoor_tw_out_fault;// 水系统室内TW-OUT故障
    private int  water_system_indoor_tw_in_fault;// 水系统室内TW-IN故障
    private int  water_system_indoor_tw1b_sensor_fault;// 水系统室内TW1b传感器故障
    private int  water_system_indoor_twh_fault;// 水系统室内TWH故障
    private int  water_system_thermal_envelope_falls_protection;// 水系统热包络线落保护
    private int  indoor_master_slave_unit_twin_failure;// 室内主从机双连接故障
    private int  heat_recovery_mid_temperature_sensor_fault;// 热回收中温传感器故障
    private int  reheater_mid_temperature_sensor_fault;// 再热器中温传感器故障
    private int  level2_coil_mid_sensor_fault;// 二级盘管中传感器故障
    private int  indoor_communication_lost;// 室内机通信丢失
    private int  indoor_outdoor_fan_module_protection;// 内外风机模组保护
    private int  indoor_outdoor_fan_overcurrent_fault;// 内外风机过流故障
    private int  indoor_outdoor_fan_phase_loss_fault;// 内外风机缺相故障
    private int  indoor_outdoor_fan_voltage_high_fault;// 内外风机电压高故障
    private int  indoor_outdoor_fan_voltage_low_protection;// 内外风机电压低保护
    private int  indoor_outdoor_fan_zero_speed_fault;// 内外风机零速故障
    private int  indoor_fan_stop_because_anti_cold_wind_function;// 室内风机因防冷风功能而停止
    private int  indoor_outdoor_wiring_fault;// 室内外机接线故障
    private int  humidifier_communication_lost;// 加湿器通信丢失
    private int  fresh_air_exhaust_block;// 新风排风阻塞
    private int  fresh_air_humidifier_over_flow_protect;// 新风加湿器溢流保护
    /**
     * hydraulic_module_communication_fault and hydraulic_module_communication_lost, declared
     * further down, are separate ints. Each has its own accessor pair, and neither setter writes
     * the other.
     */
    private int  hydraulic_module_communication_fault;// 液压模块通信故障
    /**
     * Spelled failur, and the accessors keep it as getIndoor_master_slave_communication_failur and
     * setIndoor_master_slave_communication_failur.
     */
    private int  indoor_master_slave_communication_failur;// 室内主从机通信故障
    private int  system_exhaust_high_temperature_limit_frequency;// 系统排气高温限频
    /**
     * pfc_fault_limit_frequency starts lower-case and PFC_module_switch_stop below starts
     * upper-case, so their getters are getPfc_fault_limit_frequency and getPFC_module_switch_stop.
     * The case of each name must be matched exactly.
     */
    private int  pfc_fault_limit_frequency;// PFC故障限频
    private int  PFC_module_switch_stop;// PFC模块开关停机
    private int  frequency_limitation_voltage;// 电压限频
    private int  evaporator_high_and_low_temperature_frequency_limit;// 蒸发器高低温限频
    private int  frequency_limitation_caused_high_discharge_temperature;// 排气高温导致限频
    private int  frequency_limitation_caused_high_condenser_temperature;// 冷凝高温导致限频
    private int  frequency_limitation_caused_high_IPM_temperature_faulty_PFC;// IPM高温或PFC故障导致限频
    private int  frequency_limitation_caused_high_current;// 因电流过高导致限频
    private int  remote_control_frequency_limit_in_effect;// 遥控限频生效
    private int  room_control_production_line_code_fault;//房间控制产线码故障
    private int  room_control_panel_sensor_communication_fault;//房间面板与传感器通信故障
    private int  room_control_panel_communication_lost;//房间控制面板通信丢失
    private int  hydraulic_module_communication_lost;//液压模块通信丢失
    private int  hydraulic_module_indoor_outdoor_communication_fault;//液压模块-内外通信故障
    private int  hydraulic_module_indoor_pressure_sensor_fault;//水力模块室内压力传感器故障
    private int  fresh_air_communication_lost;//新风通信丢失
    private int  fresh_air_humidity_test_run_fault;//新风湿度试运行故障
    private int  fresh_air_indoor_humidity_sensor_fault;//新风室内湿度传感器故障
     private int fresh_air_outlet_humidity_sensor_fault;//新风出口湿度传感器故障
    /**
     * Separate from fresh_air_indoor_humidity_sensor_fault above. Each of the two has its own
     * accessor pair and value.
     */
    private int indoor_humidity_sensor_fault;//室内湿度传感器故障


    /**
     * Under the JavaBeans naming rule, a getter whose name after get begins with two capitals
     * keeps them. This getter therefore maps to the property name PFC_module_switch_stop, which
     * matches the field. A getter such as getAir_purification_negative_ion_failure is lowered to
     * air_purification_negative_ion_failure, which also matches its field.
     */
    public int getPFC_module_switch_stop() {
        return PFC_module_switch_stop;
    }

    /**
     * The parameter shadows the field, which is why the assignment goes through this. Without it,
     * the parameter would be assigned to itself and the field would keep its old value. Any int is
     * stored as given, including negatives.
     */
    public void setPFC_module_switch_stop(int PFC_module_switch_stop) {
        this.PFC_module_switch_stop = PFC_module_switch_stop;
    }
    /**
     * From this pair down to setZero_speed_compressor_protection, the pairs run in character order
     * of the name, with upper-case letters before lower-case ones. For example, Outdoor_DC comes
     * before Outdoor_ac, so a new pair slots in by that same order.
     */
    public int getAir_purification_negative_ion_failure() {
        return air_purification_negative_ion_failure;
    }
    public void setAir_purification_negative_ion_failure(int air_purification_negative_ion_failure) {
        this.air_purification_negative_ion_failure = air_purification_negative_ion_failure;
    }
    /**
     * Returns the int by value, so a caller that changes its local copy does not touch the entity.
     * Only the matching setter changes the stored value.
     */
    public int getCommunication_failure_between_indoor_board_display_board_upper_computer_lower_computer() {
        return communication_failure_between_indoor_board_display_board_upper_computer_lower_computer;
    }
    public void setCommunication_failure_between_indoor_board_display_board_upper_computer_lower_computer(int communication_failure_between_indoor_board_display_board_upper_computer_lower_computer) {
        this.communication_failure_between_indoor_board_display_board_upper_computer_lower_computer = communication_failure_between_indoor_board_display_board_upper_computer_lower_computer;
    }
    public int getCommunication_failure_between_indoor_display_board_adapter_board() {
        return communication_failure_between_indoor_display_board_adapter_board;
    }
    public void setCommunication_failure_between_indoor_display_board_adapter_board(int communication_failure_between_indoor_display_board_adapter_board) {
        this.communication_failure_between_indoor_display_board_adapter_board = communication_failure_between_indoor_display_board_adapter_board;
    }
    public int getCommunication_failure_between_line_control_main_control() {
        return communication_failure_between_line_control_main_control;
    }
    public void setCommunication_failure_between_line_control_main_control(int communication_failure_between_line_control_main_control) {
        this.communication_failure_between_line_control_main_control = communication_failure_between_line_control_main_control;
    }

    public int getCommunication_failure_between_outdoor_PCB_and_driver_chip() {
        return communication_failure_between_outdoor_PCB_and_driver_chip;
    }
    public void setCommunication_failure_between_outdoor_PCB_and_driver_chip(int communication_failure_between_outdoor_PCB_and_driver_chip) {
        this.communication_failure_between_outdoor_PCB_and_driver_chip = communication_failure_between_outdoor_PCB_and_driver_chip;
    }

    public int getCommunication_failure_indoor_machine_camera() {
        return communication_failure_indoor_machine_camera;
    }
    public void setCommunication_failure_indoor_machine_camera(int communication_failure_indoor_machine_camera) {
        this.communication_failure_indoor_machine_camera = communication_failure_indoor_machine_camera;
    }
    public int getCommunication_failure_indoor_machine_lifting_panel() {
        return communication_failure_indoor_machine_lifting_panel;
    }
    public void setCommunication_failure_indoor_machine_lifting_panel(int communication_failure_indoor_machine_lifting_panel) {
        this.communication_failure_indoor_machine_lifting_panel = communication_failure_indoor_machine_lifting_panel;
    }
    public int getCommunication_failure_indoor_machine_smart_eye() {
        return communication_failure_indoor_machine_smart_eye;
    }
    public void setCommunication_failure_indoor_machine_smart_eye(int communication_failure_indoor_machine_smart_eye) {
        this.communication_failure_indoor_machine_smart_eye = communication_failure_indoor_machine_smart_eye;
    }
    public int getCommunication_failure_indoor_machine_voice_module() {
        return communication_failure_indoor_machine_voice_module;
    }
    public void setCommunication_failure_indoor_machine_voice_module(int communication_failure_indoor_machine_voice_module) {
        this.communication_failure_indoor_machine_voice_module = communication_failure_indoor_machine_voice_module;
    }
    public int getCompressor_position_protect() {
        return compressor_position_protect;
    }
    public void setCompressor_position_protect(int compressor_position_protect) {
        this.compressor_position_protect = compressor_position_protect;
    }
    public int getCompressor_stall_protection() {
        return compressor_stall_protection;
    }
    public void setCompressor_stall_protection(int compressor_stall_protection) {
        this.compressor_stall_protection = compressor_stall_protection;
    }
    public int getDust_sensor_failure() {
        return dust_sensor_failure;
    }
    public void setDust_sensor_failure(int dust_sensor_failure) {
        this.dust_sensor_failure = dust_sensor_failure;
    }
    public int getElectric_meter_module_failure() {
        return electric_meter_module_failure;
    }
    public void setElectric_meter_module_failure(int electric_meter_module_failure) {
        this.electric_meter_module_failure = electric_meter_module_failure;
    }
    /**
     * The field this getter returns is declared at the very end of the class, after all the
     * methods. Java resolves field names anywhere in the class body, so the method compiles
     * regardless of where the field is declared.
     */
    public int getEnvironment_sensor_communication_fault() {
        return environment_sensor_communication_fault;
    }
    public void setEnvironment_sensor_communication_fault(int environment_sensor_communication_fault) {
        this.environment_sensor_communication_fault = environment_sensor_communication_fault;
    }
    public int getEvaporator_high_and_low_temperature_frequency_limit() {
        return evaporator_high_and_low_temperature_frequency_limit;
    }
    public void setEvaporator_high_and_low_temperature_frequency_limit(int evaporator_high_and_low_temperature_frequency_limit) {
        this.evaporator_high_and_low_temperature_frequency_limit = evaporator_high_and_low_temperature_frequency_limit;
    }
    /**
     * Returns 0 for a record where setFilter_running_failure was never called, the same as when 0
     * was written explicitly.
     */
    public int getFilter_running_failure() {
        return filter_running_failure;
    }
    public void setFilter_running_failure(int filter_running_failure) {
        this.filter_running_failure = filter_running_failure;
    }
    /**
     * The name mixes IPM and PFC in upper case mid-word. The getter copies it exactly, raising
     * only the leading f.
     */
    public int getFrequency_limitation_caused_high_IPM_temperature_faulty_PFC() {
        return frequency_limitation_caused_high_IPM_temperature_faulty_PFC;
    }
    public void setFrequency_limitation_caused_high_IPM_temperature_faulty_PFC(int frequency_limitation_caused_high_IPM_temperature_faulty_PFC) {
        this.frequency_limitation_caused_high_IPM_temperature_faulty_PFC = frequency_limitation_caused_high_IPM_temperature_faulty_PFC;
    }
    public int getFrequency_limitation_caused_high_condenser_temperature() {
        return frequency_limitation_caused_high_condenser_temperature;
    }
    public void setFrequency_limitation_caused_high_condenser_temperature(int frequency_limitation_caused_high_condenser_temperature) {
        this.frequency_limitation_caused_high_condenser_temperature = frequency_limitation_caused_high_condenser_temperature;
    }
    public int getFrequency_limitation_caused_high_current() {
        return frequency_limitation_caused_high_current;
    }
    public void setFrequency_limitation_caused_high_current(int frequency_limitation_caused_high_current) {
        this.frequency_limitation_caused_high_current = frequency_limitation_caused_high_current;
    }
    public int getFrequency_limitation_caused_high_discharge_temperature() {
        return frequency_limitation_caused_high_discharge_temperature;
    }
    public void setFrequency_limitation_caused_high_discharge_temperature(int frequency_limitation_caused_high_discharge_temperature) {
        this.frequency_limitation_caused_high_discharge_temperature = frequency_limitation_caused_high_discharge_temperature;
    }
    public int getFrequency_limitation_voltage() {
        return frequency_limitation_voltage;
    }
    public void setFrequency_limitation_voltage(int frequency_limitation_voltage) {
        this.frequency_limitation_voltage = frequency_limitation_voltage;
    }
    public int getFresh_air_communication_lost() {
        return fresh_air_communication_lost;
    }
    public void setFresh_air_communication_lost(int fresh_air_communication_lost) {
        this.fresh_air_communication_lost = fresh_air_communication_lost;
    }
    public int getFresh_air_compressor_position_protect() {
        return fresh_air_compressor_position_protect;
    }
    public void setFresh_air_compressor_position_protect(int fresh_air_compressor_position_protect) {
        this.fresh_air_compressor_position_protect = fresh_air_compressor_position_protect;
    }
    /**
     * The trailing 1 belongs to the name, so callers reach this value only as
     * getFresh_air_compressor_temp_protect1 and its setter.
     */
    public int getFresh_air_compressor_temp_protect1() {
        return fresh_air_compressor_temp_protect1;
    }
    public void setFresh_air_compressor_temp_protect1(int fresh_air_compressor_temp_protect1) {
        this.fresh_air_compressor_temp_protect1 = fresh_air_compressor_temp_protect1;
    }
    public int getFresh_air_exhaust_block() {
        return fresh_air_exhaust_block;
    }
    public void setFresh_air_exhaust_block(int fresh_air_exhaust_block) {
        this.fresh_air_exhaust_block = fresh_air_exhaust_block;
    }
    public int getFresh_air_humidifier_over_flow_protect() {
        return fresh_air_humidifier_over_flow_protect;
    }
    public void setFresh_air_humidifier_over_flow_protect(int fresh_air_humidifier_over_flow_protect) {
        this.fresh_air_humidifier_over_flow_protect = fresh_air_humidifier_over_flow_protect;
    }
    public int getFresh_air_humidity_test_run_fault() {
        return fresh_air_humidity_test_run_fault;
    }
    public void setFresh_air_humidity_test_run_fault(int fresh_air_humidity_test_run_fault) {
        this.fresh_air_humidity_test_run_fault = fresh_air_humidity_test_run_fault;
    }
    public int getFresh_air_indoor_humidity_sensor_fault() {
        return fresh_air_indoor_humidity_sensor_fault;
    }
    public void setFresh_air_indoor_humidity_sensor_fault(int fresh_air_indoor_humidity_sensor_fault) {
        this.fresh_air_indoor_humidity_sensor_fault = fresh_air_indoor_humidity_sensor_fault;
    }
    public int getFresh_air_multiin_one_sensor_communication_fault() {
        return fresh_air_multiin_one_sensor_communication_fault;
    }
    public void setFresh_air_multiin_one_sensor_communication_fault(int fresh_air_multiin_one_sensor_communication_fault) {
        this.fresh_air_multiin_one_sensor_communication_fault = fresh_air_multiin_one_sensor_communication_fault;
    }
    public int getFresh_air_outdoor_compressor_feedback_protection() {
        return fresh_air_outdoor_compressor_feedback_protection;
    }
    public void setFresh_air_outdoor_compressor_feedback_protection(int fresh_air_outdoor_compressor_feedback_protection) {
        this.fresh_air_outdoor_compressor_feedback_protection = fresh_air_outdoor_compressor_feedback_protection;
    }
    public int getFresh_air_outlet_humidity_sensor_fault() {
        return fresh_air_outlet_humidity_sensor_fault;
    }
    public void setFresh_air_outlet_humidity_sensor_fault(int fresh_air_outlet_humidity_sensor_fault) {
        this.fresh_air_outlet_humidity_sensor_fault = fresh_air_outlet_humidity_sensor_fault;
    }
    /**
     * Sorts after every Fresh_air pair: at the sixth character, underscore (95) comes before i
     * (105) in character order. That keeps the odd spelling at the end of the fresh-air run rather
     * than among its members.
     */
    public int getFreshi_air_heat_water_tank_protect() {
        return freshi_air_heat_water_tank_protect;
    }
    public void setFreshi_air_heat_water_tank_protect(int freshi_air_heat_water_tank_protect) {
        this.freshi_air_heat_water_tank_protect = freshi_air_heat_water_tank_protect;
    }
    public int getGrid_protection() {
        return grid_protection;
    }
    public void setGrid_protection(int grid_protection) {
        this.grid_protection = grid_protection;
    }
    public int getHeat_recovery_mid_temperature_sensor_fault() {
        return heat_recovery_mid_temperature_sensor_fault;
    }
    public void setHeat_recovery_mid_temperature_sensor_fault(int heat_recovery_mid_temperature_sensor_fault) {
        this.heat_recovery_mid_temperature_sensor_fault = heat_recovery_mid_temperature_sensor_fault;
    }
    public int getHigh_condenser_temperature_protection() {
        return high_condenser_temperature_protection;
    }
    public void setHigh_condenser_temperature_protection(int high_condenser_temperature_protection) {
        this.high_condenser_temperature_protection = high_condenser_temperature_protection;
    }
    public int getHigh_evaporator_temperature_protection_heating_mode() {
        return high_evaporator_temperature_protection_heating_mode;
    }
    public void setHigh_evaporator_temperature_protection_heating_mode(int high_evaporator_temperature_protection_heating_mode) {
        this.high_evaporator_temperature_protection_heating_mode = high_evaporator_temperature_protection_heating_mode;
    }
    public int getHigh_system_pressure_limit_frequency() {
        return high_system_pressure_limit_frequency;
    }
    public void setHigh_system_pressure_limit_frequency(int high_system_pressure_limit_frequency) {
        this.high_system_pressure_limit_frequency = high_system_pressure_limit_frequency;
    }
    public int getHumidifier_communication_lost() {
        return humidifier_communication_lost;
    }
    public void setHumidifier_communication_lost(int humidifier_communication_lost) {
        this.humidifier_communication_lost = humidifier_communication_lost;
    }
    /**
     * Sits beside getHydraulic_module_communication_lost, but the two return different fields.
     * Reading one tells nothing about the other.
     */
    public int getHydraulic_module_communication_fault() {
        return hydraulic_module_communication_fault;
    }
    public void setHydraulic_module_communication_fault(int hydraulic_module_communication_fault) {
        this.hydraulic_module_communication_fault = hydraulic_module_communication_fault;
    }
    public int getHydraulic_module_communication_lost() {
        return hydraulic_module_communication_lost;
    }
    public void setHydraulic_module_communication_lost(int hydraulic_module_communication_lost) {
        this.hydraulic_module_communication_lost = hydraulic_module_communication_lost;
    }
    public int getHydraulic_module_indoor_outdoor_communication_fault() {
        return hydraulic_module_indoor_outdoor_communication_fault;
    }
    public void setHydraulic_module_indoor_outdoor_communication_fault(int hydraulic_module_indoor_outdoor_communication_fault) {
        this.hydraulic_module_indoor_outdoor_communication_fault = hydraulic_module_indoor_outdoor_communication_fault;
    }
    public int getHydraulic_module_indoor_pressure_sensor_fault() {
        return hydraulic_module_indoor_pressure_sensor_fault;
    }
    public void setHydraulic_module_indoor_pressure_sensor_fault(int hydraulic_module_indoor_pressure_sensor_fault) {
        this.hydraulic_module_indoor_pressure_sensor_fault = hydraulic_module_indoor_pressure_sensor_fault;
    }
    /**
     * Comes before the T1, T2 and lower-case Indoor pairs because, after Indoor_, upper-case D
     * (68) sorts before T (84) and before lower-case a (97).
     */
    public int getIndoor_DC_fan_stall_failure() {
        return indoor_DC_fan_stall_failure;
    }
    public void setIndoor_DC_fan_stall_failure(int indoor_DC_fan_stall_failure) {
        this.indoor_DC_fan_stall_failure = indoor_DC_fan_stall_failure;
    }
    public int getIndoor_T1_temperature_sensor_failure() {
        return indoor_T1_temperature_sensor_failure;
    }
    public void setIndoor_T1_temperature_sensor_failure(int indoor_T1_temperature_sensor_failure) {
        this.indoor_T1_temperature_sensor_failure = indoor_T1_temperature_sensor_failure;
    }
    public int getIndoor_T2_temperature_sensor_failure() {
        return indoor_T2_temperature_sensor_failure;
    }
    public void setIndoor_T2_temperature_sensor_failure(int indoor_T2_temperature_sensor_failure) {
        this.indoor_T2_temperature_sensor_failure = indoor_T2_temperature_sensor_failure;
    }
    public int getIndoor_and_outdoor_capacity_mismatch() {
        return indoor_and_outdoor_capacity_mismatch;
    }
    public void setIndoor_and_outdoor_capacity_mismatch(int indoor_and_outdoor_capacity_mismatch) {
        this.indoor_and_outdoor_capacity_mismatch = indoor_and_outdoor_capacity_mismatch;
    }
    public int getIndoor_communication_lost() {
        return indoor_communication_lost;
    }
    public void setIndoor_communication_lost(int indoor_communication_lost) {
        this.indoor_communication_lost = indoor_communication_lost;
    }
    /**
     * Returns only indoor_e. The parameter and the fresh-air variants each need their own getter.
     */
    public int getIndoor_e() {
        return indoor_e;
    }
    public void setIndoor_e(int indoor_e) {
        this.indoor_e = indoor_e;
    }
    /**
     * Sorts between getIndoor_e and getIndoor_e_parameter because fresh (f, 102) comes before
     * parameter (p, 112) after the shared Indoor_e_ prefix.
     */
    public int getIndoor_e_fresh_air() {
        return indoor_e_fresh_air;
    }
    public void setIndoor_e_fresh_air(int indoor_e_fresh_air) {
        this.indoor_e_fresh_air = indoor_e_fresh_air;
    }
    public int getIndoor_e_parameter() {
        return indoor_e_parameter;
    }
    public void setIndoor_e_parameter(int indoor_e_parameter) {
        this.indoor_e_parameter = indoor_e_parameter;
    }
    public int getIndoor_e_parameter_fresh_air() {
        return indoor_e_parameter_fresh_air;
    }
    public void setIndoor_e_parameter_fresh_air(int indoor_e_parameter_fresh_air) {
        this.indoor_e_parameter_fresh_air = indoor_e_parameter_fresh_air;
    }
    public int getIndoor_external_fan_module_communication_fault() {
        return indoor_external_fan_module_communication_fault;
    }
    public void setIndoor_external_fan_module_communication_fault(int indoor_external_fan_module_communication_fault) {
        this.indoor_external_fan_module_communication_fault = indoor_external_fan_module_communication_fault;
    }
    public int getIndoor_fan_stop_because_anti_cold_wind_function() {
        return indoor_fan_stop_because_anti_cold_wind_function;
    }
    public void setIndoor_fan_stop_because_anti_cold_wind_function(int indoor_fan_stop_because_anti_cold_wind_function) {
        this.indoor_fan_stop_because_anti_cold_wind_function = indoor_fan_stop_because_anti_cold_wind_function;
    }
    public int getIndoor_humidity_sensor_fault() {
        return indoor_humidity_sensor_fault;
    }
    public void setIndoor_humidity_sensor_fault(int indoor_humidity_sensor_fault) {
        this.indoor_humidity_sensor_fault = indoor_humidity_sensor_fault;
    }
    public int getIndoor_machine_RF_module_failure() {
        return indoor_machine_RF_module_failure;
    }
    public void setIndoor_machine_RF_module_failure(int indoor_machine_RF_module_failure) {
        this.indoor_machine_RF_module_failure = indoor_machine_RF_module_failure;
    }
    public int getIndoor_machine_display_board_eFang_failure() {
        return indoor_machine_display_board_eFang_failure;
    }
    public void setIndoor_machine_display_board_eFang_failure(int indoor_machine_display_board_eFang_failure) {
        this.indoor_machine_display_board_eFang_failure = indoor_machine_display_board_eFang_failure;
    }
    public int getIndoor_machine_smart_eye_failure() {
        return indoor_machine_smart_eye_failure;
    }
    public void setIndoor_machine_smart_eye_failure(int indoor_machine_smart_eye_failure) {
        this.indoor_machine_smart_eye_failure = indoor_machine_smart_eye_failure;
    }
    public int getIndoor_machine_water_tank_protection() {
        return indoor_machine_water_tank_protection;
    }
    public void setIndoor_machine_water_tank_protection(int indoor_machine_water_tank_protection) {
        this.indoor_machine_water_tank_protection = indoor_machine_water_tank_protection;
    }
    /**
     * The getter and setter keep the failur spelling of the field, so a search for
     * communication_failure does not reach them.
     */
    public int getIndoor_master_slave_communication_failur() {
        return indoor_master_slave_communication_failur;
    }
    public void setIndoor_master_slave_communication_failur(int indoor_master_slave_communication_failur) {
        this.indoor_master_slave_communication_failur = indoor_master_slave_communication_failur;
    }
    public int getIndoor_master_slave_unit_twin_failure() {
        return indoor_master_slave_unit_twin_failure;
    }
    public void setIndoor_master_slave_unit_twin_failure(int indoor_master_slave_unit_twin_failure) {
        this.indoor_master_slave_unit_twin_failure = indoor_master_slave_unit_twin_failure;
    }
    /**
     * Independent of getOutdoor_new_wind_device further down. Each returns its own field only.
     */
    public int getIndoor_new_wind_device() {
        return indoor_new_wind_device;
    }
    public void setIndoor_new_wind_device(int indoor_new_wind_device) {
        this.indoor_new_wind_device = indoor_new_wind_device;
    }
    public int getIndoor_outdoor_fan_current_sampling_bias_fault() {
        return indoor_outdoor_fan_current_sampling_bias_fault;
    }
    public void setIndoor_outdoor_fan_current_sampling_bias_fault(int indoor_outdoor_fan_current_sampling_bias_fault) {
        this.indoor_outdoor_fan_current_sampling_bias_fault = indoor_outdoor_fan_current_sampling_bias_fault;
    }
    public int getIndoor_outdoor_fan_module_protection() {
        return indoor_outdoor_fan_module_protection;
    }
    public void setIndoor_outdoor_fan_module_protection(int indoor_outdoor_fan_module_protection) {
        this.indoor_outdoor_fan_module_protection = indoor_outdoor_fan_module_protection;
    }
    public int getIndoor_outdoor_fan_overcurrent_fault() {
        return indoor_outdoor_fan_overcurrent_fault;
    }
    public void setIndoor_outdoor_fan_overcurrent_fault(int indoor_outdoor_fan_overcurrent_fault) {
        this.indoor_outdoor_fan_overcurrent_fault = indoor_outdoor_fan_overcurrent_fault;
    }
    public int getIndoor_outdoor_fan_phase_loss_fault() {
        return indoor_outdoor_fan_phase_loss_fault;
    }
    public void setIndoor_outdoor_fan_phase_loss_fault(int indoor_outdoor_fan_phase_loss_fault) {
        this.indoor_outdoor_fan_phase_loss_fault = indoor_outdoor_fan_phase_loss_fault;
    }
    public int getIndoor_outdoor_fan_voltage_high_fault() {
        return indoor_outdoor_fan_voltage_high_fault;
    }
    public void setIndoor_outdoor_fan_voltage_high_fault(int indoor_outdoor_fan_voltage_high_fault) {
        this.indoor_outdoor_fan_voltage_high_fault = indoor_outdoor_fan_voltage_high_fault;
    }
    public int getIndoor_outdoor_fan_voltage_low_protection() {
        return indoor_outdoor_fan_voltage_low_protection;
    }
    public void setIndoor_outdoor_fan_voltage_low_protection(int indoor_outdoor_fan_voltage_low_protection) {
        this.indoor_outdoor_fan_voltage_low_protection = indoor_outdoor_fan_voltage_low_protection;
    }
    public int getIndoor_outdoor_fan_zero_speed_fault() {
        return indoor_outdoor_fan_zero_speed_fault;
    }
    public void setIndoor_outdoor_fan_zero_speed_fault(int indoor_outdoor_fan_zero_speed_fault) {
        this.indoor_outdoor_fan_zero_speed_fault = indoor_outdoor_fan_zero_speed_fault;
    }
    public int getIndoor_outdoor_wiring_fault() {
        return indoor_outdoor_wiring_fault;
    }
    public void setIndoor_outdoor_wiring_fault(int indoor_outdoor_wiring_fault) {
        this.indoor_outdoor_wiring_fault = indoor_outdoor_wiring_fault;
    }
    public int getIndoor_power_supply_AC_voltage_protection() {
        return indoor_power_supply_AC_voltage_protection;
    }
    public void setIndoor_power_supply_AC_voltage_protection(int indoor_power_supply_AC_voltage_protection) {
        this.indoor_power_supply_AC_voltage_protection = indoor_power_supply_AC_voltage_protection;
    }
    public int getIndoor_unit_zero_crossing_detection_fault() {
        return indoor_unit_zero_crossing_detection_fault;
    }
    public void setIndoor_unit_zero_crossing_detection_fault(int indoor_unit_zero_crossing_detection_fault) {
        this.indoor_unit_zero_crossing_detection_fault = indoor_unit_zero_crossing_detection_fault;
    }
    public int getIndoor_water_alarm() {
        return indoor_water_alarm;
    }
    public void setIndoor_water_alarm(int indoor_water_alarm) {
        this.indoor_water_alarm = indoor_water_alarm;
    }
    public int getIpm_module_temperature_protect() {
        return ipm_module_temperature_protect;
    }
    public void setIpm_module_temperature_protect(int ipm_module_temperature_protect) {
        this.ipm_module_temperature_protect = ipm_module_temperature_protect;
    }
    public int getLevel2_coil_mid_sensor_fault() {
        return level2_coil_mid_sensor_fault;
    }
    public void setLevel2_coil_mid_sensor_fault(int level2_coil_mid_sensor_fault) {
        this.level2_coil_mid_sensor_fault = level2_coil_mid_sensor_fault;
    }
    public int getLine_controller_wiring_error() {
        return line_controller_wiring_error;
    }
    public void setLine_controller_wiring_error(int line_controller_wiring_error) {
        this.line_controller_wiring_error = line_controller_wiring_error;
    }
    public int getLine_serial_code_fault() {
        return line_serial_code_fault;
    }
    public void setLine_serial_code_fault(int line_serial_code_fault) {
        this.line_serial_code_fault = line_serial_code_fault;
    }
    public int getLine_serial_code_fault_strong_electricity() {
        return line_serial_code_fault_strong_electricity;
    }
    public void setLine_serial_code_fault_strong_electricity(int line_serial_code_fault_strong_electricity) {
        this.line_serial_code_fault_strong_electricity = line_serial_code_fault_strong_electricity;
    }
    public int getLow_evaporator_temperature_protection_cooling_mode() {
        return low_evaporator_temperature_protection_cooling_mode;
    }
    public void setLow_evaporator_temperature_protection_cooling_mode(int low_evaporator_temperature_protection_cooling_mode) {
        this.low_evaporator_temperature_protection_cooling_mode = low_evaporator_temperature_protection_cooling_mode;
    }
    public int getLow_system_pressure_limit_frequency() {
        return low_system_pressure_limit_frequency;
    }
    public void setLow_system_pressure_limit_frequency(int low_system_pressure_limit_frequency) {
        this.low_system_pressure_limit_frequency = low_system_pressure_limit_frequency;
    }
    public int getMachine_model_written_in_barcode_scanning_failure() {
        return machine_model_written_in_barcode_scanning_failure;
    }
    public void setMachine_model_written_in_barcode_scanning_failure(int machine_model_written_in_barcode_scanning_failure) {
        this.machine_model_written_in_barcode_scanning_failure = machine_model_written_in_barcode_scanning_failure;
    }
    /**
     * Only the m is raised, so the name reads Mce341 with the digits kept as in the field.
     */
    public int getMce341_fault() {
        return mce341_fault;
    }
    public void setMce341_fault(int mce341_fault) {
        this.mce341_fault = mce341_fault;
    }
    public int getMode_conflict_fault() {
        return mode_conflict_fault;
    }
    public void setMode_conflict_fault(int mode_conflict_fault) {
        this.mode_conflict_fault = mode_conflict_fault;
    }
    public int getMultiin_one_sensor_hardware_fault() {
        return multiin_one_sensor_hardware_fault;
    }
    public void setMultiin_one_sensor_hardware_fault(int multiin_one_sensor_hardware_fault) {
        this.multiin_one_sensor_hardware_fault = multiin_one_sensor_hardware_fault;
    }
    public int getNew_and_old_platform_mismatch_fault() {
        return new_and_old_platform_mismatch_fault;
    }
    public void setNew_and_old_platform_mismatch_fault(int new_and_old_platform_mismatch_fault) {
        this.new_and_old_platform_mismatch_fault = new_and_old_platform_mismatch_fault;
    }
    public int getNo_barcode_fault_in_fixture_query() {
        return no_barcode_fault_in_fixture_query;
    }
    public void setNo_barcode_fault_in_fixture_query(int no_barcode_fault_in_fixture_query) {
        this.no_barcode_fault_in_fixture_query = no_barcode_fault_in_fixture_query;
    }
    /**
     * Sorts ahead of every Outdoor pair because, at the fourth character, underscore (95) comes
     * before d (100).
     */
    public int getOut_voltage_project() {
        return out_voltage_project;
    }
    public void setOut_voltage_project(int out_voltage_project) {
        this.out_voltage_project = out_voltage_project;
    }
    /**
     * Opens the Outdoor run, since upper-case D after Outdoor_ sorts before the lower-case names
     * that follow.
     */
    public int getOutdoor_DC_voltage_is_too_low_protection() {
        return outdoor_DC_voltage_is_too_low_protection;
    }
    public void setOutdoor_DC_voltage_is_too_low_protection(int outdoor_DC_voltage_is_too_low_protection) {
        this.outdoor_DC_voltage_is_too_low_protection = outdoor_DC_voltage_is_too_low_protection;
    }
    public int getOutdoor_IR341_chip_drive_synchronization_failure() {
        return outdoor_IR341_chip_drive_synchronization_failure;
    }
    public void setOutdoor_IR341_chip_drive_synchronization_failure(int outdoor_IR341_chip_drive_synchronization_failure) {
        this.outdoor_IR341_chip_drive_synchronization_failure = outdoor_IR341_chip_drive_synchronization_failure;
    }
    public int getOutdoor_T2B_sensor_failure() {
        return outdoor_T2B_sensor_failure;
    }
    public void setOutdoor_T2B_sensor_failure(int outdoor_T2B_sensor_failure) {
        this.outdoor_T2B_sensor_failure = outdoor_T2B_sensor_failure;
    }
    /**
     * The 1 is part of the accessor name and cannot be dropped by a caller.
     */
    public int getOutdoor_ac_voltage_low_protection1() {
        return outdoor_ac_voltage_low_protection1;
    }
    public void setOutdoor_ac_voltage_low_protection1(int outdoor_ac_voltage_low_protection1) {
        this.outdoor_ac_voltage_low_protection1 = outdoor_ac_voltage_low_protection1;
    }
    /**
     * Sorts before its suffixed twin even though the field was declared after it. The two pairs
     * read and write different ints.
     */
    public int getOutdoor_coil_temperature_sensor_fault() {
        return outdoor_coil_temperature_sensor_fault;
    }
    public void setOutdoor_coil_temperature_sensor_fault(int outdoor_coil_temperature_sensor_fault) {
        this.outdoor_coil_temperature_sensor_fault = outdoor_coil_temperature_sensor_fault;
    }
    public int getOutdoor_coil_temperature_sensor_fault1() {
        return outdoor_coil_temperature_sensor_fault1;
    }
    public void setOutdoor_coil_temperature_sensor_fault1(int outdoor_coil_temperature_sensor_fault1) {
        this.outdoor_coil_temperature_sensor_fault1 = outdoor_coil_temperature_sensor_fault1;
    }
    public int getOutdoor_compressor_current_sampling_circuit_fault() {
        return outdoor_compressor_current_sampling_circuit_fault;
    }
    public void setOutdoor_compressor_current_sampling_circuit_fault(int outdoor_compressor_current_sampling_circuit_fault) {
        this.outdoor_compressor_current_sampling_circuit_fault = outdoor_compressor_current_sampling_circuit_fault;
    }
    public int getOutdoor_compressor_exhaust_high_temperature_protection() {
        return outdoor_compressor_exhaust_high_temperature_protection;
    }
    public void setOutdoor_compressor_exhaust_high_temperature_protection(int outdoor_compressor_exhaust_high_temperature_protection) {
        this.outdoor_compressor_exhaust_high_temperature_protection = outdoor_compressor_exhaust_high_temperature_protection;
    }
    public int getOutdoor_compressor_high_temperature_protection() {
        return outdoor_compressor_high_temperature_protection;
    }
    public void setOutdoor_compressor_high_temperature_protection(int outdoor_compressor_high_temperature_protection) {
        this.outdoor_compressor_high_temperature_protection = outdoor_compressor_high_temperature_protection;
    }
    public int getOutdoor_compressor_lose_speed_protection() {
        return outdoor_compressor_lose_speed_protection;
    }
    public void setOutdoor_compressor_lose_speed_protection(int outdoor_compressor_lose_speed_protection) {
        this.outdoor_compressor_lose_speed_protection = outdoor_compressor_lose_speed_protection;
    }
    public int getOutdoor_compressor_overcurrent_fault() {
        return outdoor_compressor_overcurrent_fault;
    }
    public void setOutdoor_compressor_overcurrent_fault(int outdoor_compressor_overcurrent_fault) {
        this.outdoor_compressor_overcurrent_fault = outdoor_compressor_overcurrent_fault;
    }
    public int getOutdoor_compressor_phase_loss_protection() {
        return outdoor_compressor_phase_loss_protection;
    }
    public void setOutdoor_compressor_phase_loss_protection(int outdoor_compressor_phase_loss_protection) {
        this.outdoor_compressor_phase_loss_protection = outdoor_compressor_phase_loss_protection;
    }
    public int getOutdoor_compressor_run_fault() {
        return outdoor_compressor_run_fault;
    }
    public void setOutdoor_compressor_run_fault(int outdoor_compressor_run_fault) {
        this.outdoor_compressor_run_fault = outdoor_compressor_run_fault;
    }
    public int getOutdoor_compressor_starts_failure() {
        return outdoor_compressor_starts_failure;
    }
    public void setOutdoor_compressor_starts_failure(int outdoor_compressor_starts_failure) {
        this.outdoor_compressor_starts_failure = outdoor_compressor_starts_failure;
    }
    public int getOutdoor_current_protection() {
        return outdoor_current_protection;
    }
    public void setOutdoor_current_protection(int outdoor_current_protection) {
        this.outdoor_current_protection = outdoor_current_protection;
    }
    public int getOutdoor_dc_voltage_high_protection1() {
        return outdoor_dc_voltage_high_protection1;
    }
    public void setOutdoor_dc_voltage_high_protection1(int outdoor_dc_voltage_high_protection1) {
        this.outdoor_dc_voltage_high_protection1 = outdoor_dc_voltage_high_protection1;
    }
    public int getOutdoor_driver_chip_communication_fault() {
        return outdoor_driver_chip_communication_fault;
    }
    public void setOutdoor_driver_chip_communication_fault(int outdoor_driver_chip_communication_fault) {
        this.outdoor_driver_chip_communication_fault = outdoor_driver_chip_communication_fault;
    }
    /**
     * Returns only outdoor_e. A value stored through setOutdoor_e_fault or setOutdoor_e_fault1 is
     * not seen here.
     */
    public int getOutdoor_e() {
        return outdoor_e;
    }
    public void setOutdoor_e(int outdoor_e) {
        this.outdoor_e = outdoor_e;
    }
    public int getOutdoor_e_fault() {
        return outdoor_e_fault;
    }
    public void setOutdoor_e_fault(int outdoor_e_fault) {
        this.outdoor_e_fault = outdoor_e_fault;
    }
    public int getOutdoor_e_fault1() {
        return outdoor_e_fault1;
    }
    public void setOutdoor_e_fault1(int outdoor_e_fault1) {
        this.outdoor_e_fault1 = outdoor_e_fault1;
    }
    public int getOutdoor_exhaust_temperature_sensor_fault() {
        return outdoor_exhaust_temperature_sensor_fault;
    }
    public void setOutdoor_exhaust_temperature_sensor_fault(int outdoor_exhaust_temperature_sensor_fault) {
        this.outdoor_exhaust_temperature_sensor_fault = outdoor_exhaust_temperature_sensor_fault;
    }
    public int getOutdoor_exhaust_temperature_sensor_fault1() {
        return outdoor_exhaust_temperature_sensor_fault1;
    }
    public void setOutdoor_exhaust_temperature_sensor_fault1(int outdoor_exhaust_temperature_sensor_fault1) {
        this.outdoor_exhaust_temperature_sensor_fault1 = outdoor_exhaust_temperature_sensor_fault1;
    }
    public int getOutdoor_external_fan_current_sampling_bias_fault() {
        return outdoor_external_fan_current_sampling_bias_fault;
    }
    public void setOutdoor_external_fan_current_sampling_bias_fault(int outdoor_external_fan_current_sampling_bias_fault) {
        this.outdoor_external_fan_current_sampling_bias_fault = outdoor_external_fan_current_sampling_bias_fault;
    }
    public int getOutdoor_external_fan_module_protection() {
        return outdoor_external_fan_module_protection;
    }
    public void setOutdoor_external_fan_module_protection(int outdoor_external_fan_module_protection) {
        this.outdoor_external_fan_module_protection = outdoor_external_fan_module_protection;
    }
    public int getOutdoor_external_fan_overcurrent_fault() {
        return outdoor_external_fan_overcurrent_fault;
    }
    public void setOutdoor_external_fan_overcurrent_fault(int outdoor_external_fan_overcurrent_fault) {
        this.outdoor_external_fan_overcurrent_fault = outdoor_external_fan_overcurrent_fault;
    }
    public int getOutdoor_external_fan_phase_loss_fault() {
        return outdoor_external_fan_phase_loss_fault;
    }
    public void setOutdoor_external_fan_phase_loss_fault(int outdoor_external_fan_phase_loss_fault) {
        this.outdoor_external_fan_phase_loss_fault = outdoor_external_fan_phase_loss_fault;
    }
    /**
     * Returns outdoor_fan_lose_speed. The fun spelling below belongs to a different field and
     * getter.
     */
    public int getOutdoor_fan_lose_speed() {
        return outdoor_fan_lose_speed;
    }
    public void setOutdoor_fan_lose_speed(int outdoor_fan_lose_speed) {
        this.outdoor_fan_lose_speed = outdoor_fan_lose_speed;
    }
    public int getOutdoor_fault_or_protection() {
        return outdoor_fault_or_protection;
    }
    public void setOutdoor_fault_or_protection(int outdoor_fault_or_protection) {
        this.outdoor_fault_or_protection = outdoor_fault_or_protection;
    }
    /**
     * Reads the fun-spelled field, which is separate from the one behind
     * getOutdoor_fan_lose_speed.
     */
    public int getOutdoor_fun_lose_speed_fault() {
        return outdoor_fun_lose_speed_fault;
    }
    public void setOutdoor_fun_lose_speed_fault(int outdoor_fun_lose_speed_fault) {
        this.outdoor_fun_lose_speed_fault = outdoor_fun_lose_speed_fault;
    }
    public int getOutdoor_ipm() {
        return outdoor_ipm;
    }
    public void setOutdoor_ipm(int outdoor_ipm) {
        this.outdoor_ipm = outdoor_ipm;
    }
    public int getOutdoor_ipm_module_temperature_sensor_fault() {
        return outdoor_ipm_module_temperature_sensor_fault;
    }
    public void setOutdoor_ipm_module_temperature_sensor_fault(int outdoor_ipm_module_temperature_sensor_fault) {
        this.outdoor_ipm_module_temperature_sensor_fault = outdoor_ipm_module_temperature_sensor_fault;
    }
    public int getOutdoor_ir_chip_drive_synchronization_fault() {
        return outdoor_ir_chip_drive_synchronization_fault;
    }
    public void setOutdoor_ir_chip_drive_synchronization_fault(int outdoor_ir_chip_drive_synchronization_fault) {
        this.outdoor_ir_chip_drive_synchronization_fault = outdoor_ir_chip_drive_synchronization_fault;
    }
    public int getOutdoor_low_temperature_protection() {
        return outdoor_low_temperature_protection;
    }
    public void setOutdoor_low_temperature_protection(int outdoor_low_temperature_protection) {
        this.outdoor_low_temperature_protection = outdoor_low_temperature_protection;
    }
    public int getOutdoor_new_wind_device() {
        return outdoor_new_wind_device;
    }
    public void setOutdoor_new_wind_device(int outdoor_new_wind_device) {
        this.outdoor_new_wind_device = outdoor_new_wind_device;
    }
    public int getOutdoor_phase_sequence_reverse_connection_fault() {
        return outdoor_phase_sequence_reverse_connection_fault;
    }
    public void setOutdoor_phase_sequence_reverse_connection_fault(int outdoor_phase_sequence_reverse_connection_fault) {
        this.outdoor_phase_sequence_reverse_connection_fault = outdoor_phase_sequence_reverse_connection_fault;
    }
    public int getOutdoor_return_air_IPM_module_temperature_sensor_failure() {
        return outdoor_return_air_IPM_module_temperature_sensor_failure;
    }
    public void setOutdoor_return_air_IPM_module_temperature_sensor_failure(int outdoor_return_air_IPM_module_temperature_sensor_failure) {
        this.outdoor_return_air_IPM_module_temperature_sensor_failure = outdoor_return_air_IPM_module_temperature_sensor_failure;
    }
    public int getOutdoor_return_temperature_sensor_fault() {
        return outdoor_return_temperature_sensor_fault;
    }
    public void setOutdoor_return_temperature_sensor_fault(int outdoor_return_temperature_sensor_fault) {
        this.outdoor_return_temperature_sensor_fault = outdoor_return_temperature_sensor_fault;
    }
    public int getOutdoor_temperature_sensor_fault1() {
        return outdoor_temperature_sensor_fault1;
    }
    public void setOutdoor_temperature_sensor_fault1(int outdoor_temperature_sensor_fault1) {
        this.outdoor_temperature_sensor_fault1 = outdoor_temperature_sensor_fault1;
    }
    public int getOutdoor_three_phase_power_shortage_fault() {
        return outdoor_three_phase_power_shortage_fault;
    }
    public void setOutdoor_three_phase_power_shortage_fault(int outdoor_three_phase_power_shortage_fault) {
        this.outdoor_three_phase_power_shortage_fault = outdoor_three_phase_power_shortage_fault;
    }
    public int getOutdoor_unit_DC_fan_zero_speed_fault() {
        return outdoor_unit_DC_fan_zero_speed_fault;
    }
    public void setOutdoor_unit_DC_fan_zero_speed_fault(int outdoor_unit_DC_fan_zero_speed_fault) {
        this.outdoor_unit_DC_fan_zero_speed_fault = outdoor_unit_DC_fan_zero_speed_fault;
    }
    public int getOutdoor_unit_compressor_current_sampling_circuit_faulty() {
        return outdoor_unit_compressor_current_sampling_circuit_faulty;
    }
    public void setOutdoor_unit_compressor_current_sampling_circuit_faulty(int outdoor_unit_compressor_current_sampling_circuit_faulty) {
        this.outdoor_unit_compressor_current_sampling_circuit_faulty = outdoor_unit_compressor_current_sampling_circuit_faulty;
    }
    public int getOutdoor_unit_overvoltage_protection() {
        return outdoor_unit_overvoltage_protection;
    }
    public void setOutdoor_unit_overvoltage_protection(int outdoor_unit_overvoltage_protection) {
        this.outdoor_unit_overvoltage_protection = outdoor_unit_overvoltage_protection;
    }
    public int getOutdoor_unit_temperature_sensor_failure() {
        return outdoor_unit_temperature_sensor_failure;
    }
    public void setOutdoor_unit_temperature_sensor_failure(int outdoor_unit_temperature_sensor_failure) {
        this.outdoor_unit_temperature_sensor_failure = outdoor_unit_temperature_sensor_failure;
    }
    public int getOutdoor_unit_temperature_sensor_or_eFang_failure() {
        return outdoor_unit_temperature_sensor_or_eFang_failure;
    }
    public void setOutdoor_unit_temperature_sensor_or_eFang_failure(int outdoor_unit_temperature_sensor_or_eFang_failure) {
        this.outdoor_unit_temperature_sensor_or_eFang_failure = outdoor_unit_temperature_sensor_or_eFang_failure;
    }
    public int getOutdoor_unit_undervoltage_protection() {
        return outdoor_unit_undervoltage_protection;
    }
    public void setOutdoor_unit_undervoltage_protection(int outdoor_unit_undervoltage_protection) {
        this.outdoor_unit_undervoltage_protection = outdoor_unit_undervoltage_protection;
    }
    public int getOutdoor_zero_fire_wire_connection_fault() {
        return outdoor_zero_fire_wire_connection_fault;
    }
    public void setOutdoor_zero_fire_wire_connection_fault(int outdoor_zero_fire_wire_connection_fault) {
        this.outdoor_zero_fire_wire_connection_fault = outdoor_zero_fire_wire_connection_fault;
    }
    public int getOutdoor_zero_speed_protection() {
        return outdoor_zero_speed_protection;
    }
    public void setOutdoor_zero_speed_protection(int outdoor_zero_speed_protection) {
        this.outdoor_zero_speed_protection = outdoor_zero_speed_protection;
    }
    /**
     * Separate from getOutdoor_compressor_overcurrent_fault. Each getter returns its own field.
     */
    public int getOver_current_compressor_failure() {
        return over_current_compressor_failure;
    }
    public void setOver_current_compressor_failure(int over_current_compressor_failure) {
        this.over_current_compressor_failure = over_current_compressor_failure;
    }
    /**
     * Sits in the alphabetical run under its lower-case Pfc spelling, while the upper-case PFC
     * pair is placed at the top of the accessors.
     */
    public int getPfc_fault_limit_frequency() {
        return pfc_fault_limit_frequency;
    }
    public void setPfc_fault_limit_frequency(int pfc_fault_limit_frequency) {
        this.pfc_fault_limit_frequency = pfc_fault_limit_frequency;
    }
    public int getPhase_lose_protection() {
        return phase_lose_protection;
    }
    public void setPhase_lose_protection(int phase_lose_protection) {
        this.phase_lose_protection = phase_lose_protection;
    }
    public int getRefrigerant_leakage() {
        return refrigerant_leakage;
    }
    public void setRefrigerant_leakage(int refrigerant_leakage) {
        this.refrigerant_leakage = refrigerant_leakage;
    }
    public int getRefrigerant_pipe_condensation_protection() {
        return refrigerant_pipe_condensation_protection;
    }
    public void setRefrigerant_pipe_condensation_protection(int refrigerant_pipe_condensation_protection) {
        this.refrigerant_pipe_condensation_protection = refrigerant_pipe_condensation_protection;
    }
    public int getReheater_mid_temperature_sensor_fault() {
        return reheater_mid_temperature_sensor_fault;
    }
    public void setReheater_mid_temperature_sensor_fault(int reheater_mid_temperature_sensor_fault) {
        this.reheater_mid_temperature_sensor_fault = reheater_mid_temperature_sensor_fault;
    }
    public int getRemote_control_frequency_limit_in_effect() {
        return remote_control_frequency_limit_in_effect;
    }
    public void setRemote_control_frequency_limit_in_effect(int remote_control_frequency_limit_in_effect) {
        this.remote_control_frequency_limit_in_effect = remote_control_frequency_limit_in_effect;
    }
    public int getRoom_control_panel_communication_lost() {
        return room_control_panel_communication_lost;
    }
    public void setRoom_control_panel_communication_lost(int room_control_panel_communication_lost) {
        this.room_control_panel_communication_lost = room_control_panel_communication_lost;
    }
    public int getRoom_control_panel_sensor_communication_fault() {
        return room_control_panel_sensor_communication_fault;
    }
    public void setRoom_control_panel_sensor_communication_fault(int room_control_panel_sensor_communication_fault) {
        this.room_control_panel_sensor_communication_fault = room_control_panel_sensor_communication_fault;
    }
    public int getRoom_control_production_line_code_fault() {
        return room_control_production_line_code_fault;
    }
    public void setRoom_control_production_line_code_fault(int room_control_production_line_code_fault) {
        this.room_control_production_line_code_fault = room_control_production_line_code_fault;
    }
    public int getSensor_panel_multiin_one_sensor_communication_fault_sensor() {
        return sensor_panel_multiin_one_sensor_communication_fault_sensor;
    }
    public void setSensor_panel_multiin_one_sensor_communication_fault_sensor(int sensor_panel_multiin_one_sensor_communication_fault_sensor) {
        this.sensor_panel_multiin_one_sensor_communication_fault_sensor = sensor_panel_multiin_one_sensor_communication_fault_sensor;
    }
    public int getSensor_t2b_indoor() {
        return sensor_t2b_indoor;
    }
    public void setSensor_t2b_indoor(int sensor_t2b_indoor) {
        this.sensor_t2b_indoor = sensor_t2b_indoor;
    }
    public int getSensor_t2b_indoor_fresh_air() {
        return sensor_t2b_indoor_fresh_air;
    }
    public void setSensor_t2b_indoor_fresh_air(int sensor_t2b_indoor_fresh_air) {
        this.sensor_t2b_indoor_fresh_air = sensor_t2b_indoor_fresh_air;
    }
    /**
     * Returns the stored int with no unit or conversion. The getters for T4, TP and the T2B fields
     * below do the same.
     */
    public int getSensor_t3() {
        return sensor_t3;
    }
    public void setSensor_t3(int sensor_t3) {
        this.sensor_t3 = sensor_t3;
    }
    public int getSensor_t4() {
        return sensor_t4;
    }
    public void setSensor_t4(int sensor_t4) {
        this.sensor_t4 = sensor_t4;
    }
    public int getSensor_tp() {
        return sensor_tp;
    }
    public void setSensor_tp(int sensor_tp) {
        this.sensor_tp = sensor_tp;
    }
    public int getStrong_power_control_board_communication_lost() {
        return strong_power_control_board_communication_lost;
    }
    public void setStrong_power_control_board_communication_lost(int strong_power_control_board_communication_lost) {
        this.strong_power_control_board_communication_lost = strong_power_control_board_communication_lost;
    }
    public int getSystem_condenser_high_temperature_limit_frequency() {
        return system_condenser_high_temperature_limit_frequency;
    }
    public void setSystem_condenser_high_temperature_limit_frequency(int system_condenser_high_temperature_limit_frequency) {
        this.system_condenser_high_temperature_limit_frequency = system_condenser_high_temperature_limit_frequency;
    }
    public int getSystem_current_limit_frequency() {
        return system_current_limit_frequency;
    }
    public void setSystem_current_limit_frequency(int system_current_limit_frequency) {
        this.system_current_limit_frequency = system_current_limit_frequency;
    }
    public int getSystem_exhaust_high_temperature_limit_frequency() {
        return system_exhaust_high_temperature_limit_frequency;
    }
    public void setSystem_exhaust_high_temperature_limit_frequency(int system_exhaust_high_temperature_limit_frequency) {
        this.system_exhaust_high_temperature_limit_frequency = system_exhaust_high_temperature_limit_frequency;
    }
    /**
     * Returns only the fault1 value. The fault2 getter below reads the other field.
     */
    public int getSystem_indoor_outdoor_communication_fault1() {
        return system_indoor_outdoor_communication_fault1;
    }
    public void setSystem_indoor_outdoor_communication_fault1(int system_indoor_outdoor_communication_fault1) {
        this.system_indoor_outdoor_communication_fault1 = system_indoor_outdoor_communication_fault1;
    }
    public int getSystem_indoor_outdoor_communication_fault2() {
        return system_indoor_outdoor_communication_fault2;
    }
    public void setSystem_indoor_outdoor_communication_fault2(int system_indoor_outdoor_communication_fault2) {
        this.system_indoor_outdoor_communication_fault2 = system_indoor_outdoor_communication_fault2;
    }
    public int getSystem_outdoor_current_protection() {
        return system_outdoor_current_protection;
    }
    public void setSystem_outdoor_current_protection(int system_outdoor_current_protection) {
        this.system_outdoor_current_protection = system_outdoor_current_protection;
    }
    /**
     * Reads the suffixed twin. getSystem_outdoor_current_protection above reads the unsuffixed
     * field, and the two never share a value.
     */
    public int getSystem_outdoor_current_protection1() {
        return system_outdoor_current_protection1;
    }
    public void setSystem_outdoor_current_protection1(int system_outdoor_current_protection1) {
        this.system_outdoor_current_protection1 = system_outdoor_current_protection1;
    }
    public int getSystem_outdoor_ipm_module_protect() {
        return system_outdoor_ipm_module_protect;
    }
    public void setSystem_outdoor_ipm_module_protect(int system_outdoor_ipm_module_protect) {
        this.system_outdoor_ipm_module_protect = system_outdoor_ipm_module_protect;
    }
    public int getSystem_outdoor_ipm_module_protect1() {
        return system_outdoor_ipm_module_protect1;
    }
    public void setSystem_outdoor_ipm_module_protect1(int system_outdoor_ipm_module_protect1) {
        this.system_outdoor_ipm_module_protect1 = system_outdoor_ipm_module_protect1;
    }
    public int getSystem_outdoor_voltage_protect() {
        return system_outdoor_voltage_protect;
    }
    public void setSystem_outdoor_voltage_protect(int system_outdoor_voltage_protect) {
        this.system_outdoor_voltage_protect = system_outdoor_voltage_protect;
    }
    public int getSystem_outdoor_voltage_protect1() {
        return system_outdoor_voltage_protect1;
    }
    public void setSystem_outdoor_voltage_protect1(int system_outdoor_voltage_protect1) {
        this.system_outdoor_voltage_protect1 = system_outdoor_voltage_protect1;
    }
    public int getSystem_pressure_overhigh_protection() {
        return system_pressure_overhigh_protection;
    }
    public void setSystem_pressure_overhigh_protection(int system_pressure_overhigh_protection) {
        this.system_pressure_overhigh_protection = system_pressure_overhigh_protection;
    }
    /**
     * The fault variant. getSystem_pressure_too_low_protection below reads the protection variant
     * from a separate field.
     */
    public int getSystem_pressure_too_low_fault() {
        return system_pressure_too_low_fault;
    }
    public void setSystem_pressure_too_low_fault(int system_pressure_too_low_fault) {
        this.system_pressure_too_low_fault = system_pressure_too_low_fault;
    }
    public int getSystem_pressure_too_low_protection() {
        return system_pressure_too_low_protection;
    }
    public void setSystem_pressure_too_low_protection(int system_pressure_too_low_protection) {
        this.system_pressure_too_low_protection = system_pressure_too_low_protection;
    }
    public int getSystem_refrigerant_detects_fault() {
        return system_refrigerant_detects_fault;
    }
    public void setSystem_refrigerant_detects_fault(int system_refrigerant_detects_fault) {
        this.system_refrigerant_detects_fault = system_refrigerant_detects_fault;
    }
    public int getSystem_voltage_limit_frequency() {
        return system_voltage_limit_frequency;
    }
    public void setSystem_voltage_limit_frequency(int system_voltage_limit_frequency) {
        this.system_voltage_limit_frequency = system_voltage_limit_frequency;
    }
    public int getWall_temperature_sensor_fault() {
        return wall_temperature_sensor_fault;
    }
    public void setWall_temperature_sensor_fault(int wall_temperature_sensor_fault) {
        this.wall_temperature_sensor_fault = wall_temperature_sensor_fault;
    }
    public int getWater_full_protection() {
        return water_full_protection;
    }
    public void setWater_full_protection(int water_full_protection) {
        this.water_full_protection = water_full_protection;
    }
    public int getWater_system_anti_freezing_protection() {
        return water_system_anti_freezing_protection;
    }
    public void setWater_system_anti_freezing_protection(int water_system_anti_freezing_protection) {
        this.water_system_anti_freezing_protection = water_system_anti_freezing_protection;
    }
    public int getWater_system_ceiling_temperature_sensor_fault() {
        return water_system_ceiling_temperature_sensor_fault;
    }
    public void setWater_system_ceiling_temperature_sensor_fault(int water_system_ceiling_temperature_sensor_fault) {
        this.water_system_ceiling_temperature_sensor_fault = water_system_ceiling_temperature_sensor_fault;
    }
    public int getWater_system_compressor_temp_protect() {
        return water_system_compressor_temp_protect;
    }
    public void setWater_system_compressor_temp_protect(int water_system_compressor_temp_protect) {
        this.water_system_compressor_temp_protect = water_system_compressor_temp_protect;
    }
    public int getWater_system_exit_temperature_sensor_fault() {
        return water_system_exit_temperature_sensor_fault;
    }
    public void setWater_system_exit_temperature_sensor_fault(int water_system_exit_temperature_sensor_fault) {
        this.water_system_exit_temperature_sensor_fault = water_system_exit_temperature_sensor_fault;
    }
    public int getWater_system_floor_temperature_sensor_fault() {
        return water_system_floor_temperature_sensor_fault;
    }
    public void setWater_system_floor_temperature_sensor_fault(int water_system_floor_temperature_sensor_fault) {
        this.water_system_floor_temperature_sensor_fault = water_system_floor_temperature_sensor_fault;
    }
    public int getWater_system_functional_load_board_communication_fault() {
        return water_system_functional_load_board_communication_fault;
    }
    public void setWater_system_functional_load_board_communication_fault(int water_system_functional_load_board_communication_fault) {
        this.water_system_functional_load_board_communication_fault = water_system_functional_load_board_communication_fault;
    }
    public int getWater_system_import_temperature_sensor_fault() {
        return water_system_import_temperature_sensor_fault;
    }
    public void setWater_system_import_temperature_sensor_fault(int water_system_import_temperature_sensor_fault) {
        this.water_system_import_temperature_sensor_fault = water_system_import_temperature_sensor_fault;
    }
    public int getWater_system_indoor_right_fun_speed_low() {
        return water_system_indoor_right_fun_speed_low;
    }
    public void setWater_system_indoor_right_fun_speed_low(int water_system_indoor_right_fun_speed_low) {
        this.water_system_indoor_right_fun_speed_low = water_system_indoor_right_fun_speed_low;
    }
    public int getWater_system_indoor_temperature_sensor_tw_fault() {
        return water_system_indoor_temperature_sensor_tw_fault;
    }
    public void setWater_system_indoor_temperature_sensor_tw_fault(int water_system_indoor_temperature_sensor_tw_fault) {
        this.water_system_indoor_temperature_sensor_tw_fault = water_system_indoor_temperature_sensor_tw_fault;
    }
    public int getWater_system_indoor_tr_in_sensor_fault() {
        return water_system_indoor_tr_in_sensor_fault;
    }
    public void setWater_system_indoor_tr_in_sensor_fault(int water_system_indoor_tr_in_sensor_fault) {
        this.water_system_indoor_tr_in_sensor_fault = water_system_indoor_tr_in_sensor_fault;
    }
    public int getWater_system_indoor_tr_out_sensor_fault() {
        return water_system_indoor_tr_out_sensor_fault;
    }
    public void setWater_system_indoor_tr_out_sensor_fault(int water_system_indoor_tr_out_sensor_fault) {
        this.water_system_indoor_tr_out_sensor_fault = water_system_indoor_tr_out_sensor_fault;
    }
    public int getWater_system_indoor_tw1b_sensor_fault() {
        return water_system_indoor_tw1b_sensor_fault;
    }
    public void setWater_system_indoor_tw1b_sensor_fault(int water_system_indoor_tw1b_sensor_fault) {
        this.water_system_indoor_tw1b_sensor_fault = water_system_indoor_tw1b_sensor_fault;
    }
    public int getWater_system_indoor_tw_in_fault() {
        return water_system_indoor_tw_in_fault;
    }
    public void setWater_system_indoor_tw_in_fault(int water_system_indoor_tw_in_fault) {
        this.water_system_indoor_tw_in_fault = water_system_indoor_tw_in_fault;
    }
    public int getWater_system_indoor_tw_out_fault() {
        return water_system_indoor_tw_out_fault;
    }
    public void setWater_system_indoor_tw_out_fault(int water_system_indoor_tw_out_fault) {
        this.water_system_indoor_tw_out_fault = water_system_indoor_tw_out_fault;
    }
    public int getWater_system_indoor_twh_fault() {
        return water_system_indoor_twh_fault;
    }
    public void setWater_system_indoor_twh_fault(int water_system_indoor_twh_fault) {
        this.water_system_indoor_twh_fault = water_system_indoor_twh_fault;
    }
    public int getWater_system_indoor_water_sensor_fault() {
        return water_system_indoor_water_sensor_fault;
    }
    public void setWater_system_indoor_water_sensor_fault(int water_system_indoor_water_sensor_fault) {
        this.water_system_indoor_water_sensor_fault = water_system_indoor_water_sensor_fault;
    }
    public int getWater_system_mixed_water_center_communication_fault() {
        return water_system_mixed_water_center_communication_fault;
    }
    public void setWater_system_mixed_water_center_communication_fault(int water_system_mixed_water_center_communication_fault) {
        this.water_system_mixed_water_center_communication_fault = water_system_mixed_water_center_communication_fault;
    }
    public int getWater_system_mixed_water_center_hardware_fault() {
        return water_system_mixed_water_center_hardware_fault;
    }
    public void setWater_system_mixed_water_center_hardware_fault(int water_system_mixed_water_center_hardware_fault) {
        this.water_system_mixed_water_center_hardware_fault = water_system_mixed_water_center_hardware_fault;
    }
    public int getWater_system_mixed_water_center_temperature_sensor_fault() {
        return water_system_mixed_water_center_temperature_sensor_fault;
    }
    public void setWater_system_mixed_water_center_temperature_sensor_fault(int water_system_mixed_water_center_temperature_sensor_fault) {
        this.water_system_mixed_water_center_temperature_sensor_fault = water_system_mixed_water_center_temperature_sensor_fault;
    }
    public int getWater_system_pressure_protection_fault() {
        return water_system_pressure_protection_fault;
    }
    public void setWater_system_pressure_protection_fault(int water_system_pressure_protection_fault) {
        this.water_system_pressure_protection_fault = water_system_pressure_protection_fault;
    }
    public int getWater_system_refrigerant_tube_condensation_fault() {
        return water_system_refrigerant_tube_condensation_fault;
    }
    public void setWater_system_refrigerant_tube_condensation_fault(int water_system_refrigerant_tube_condensation_fault) {
        this.water_system_refrigerant_tube_condensation_fault = water_system_refrigerant_tube_condensation_fault;
    }
    public int getWater_system_refrigerant_tube_temperature_sensor_fault() {
        return water_system_refrigerant_tube_temperature_sensor_fault;
    }
    public void setWater_system_refrigerant_tube_temperature_sensor_fault(int water_system_refrigerant_tube_temperature_sensor_fault) {
        this.water_system_refrigerant_tube_temperature_sensor_fault = water_system_refrigerant_tube_temperature_sensor_fault;
    }
    public int getWater_system_thermal_envelope_falls_protection() {
        return water_system_thermal_envelope_falls_protection;
    }
    public void setWater_system_thermal_envelope_falls_protection(int water_system_thermal_envelope_falls_protection) {
        this.water_system_thermal_envelope_falls_protection = water_system_thermal_envelope_falls_protection;
    }
    public int getWater_system_valve_binding_conflict() {
        return water_system_valve_binding_conflict;
    }
    public void setWater_system_valve_binding_conflict(int water_system_valve_binding_conflict) {
        this.water_system_valve_binding_conflict = water_system_valve_binding_conflict;
    }
    public int getWifi_module_self_test_failure() {
        return wifi_module_self_test_failure;
    }
    public void setWifi_module_self_test_failure(int wifi_module_self_test_failure) {
        this.wifi_module_self_test_failure = wifi_module_self_test_failure;
    }
    /**
     * Last pair of the alphabetical run. The version pair and the one-line pairs that follow are
     * not ordered with it.
     */
    public int getZero_speed_compressor_protection() {
        return zero_speed_compressor_protection;
    }
    public void setZero_speed_compressor_protection(int zero_speed_compressor_protection) {
        this.zero_speed_compressor_protection = zero_speed_compressor_protection;
    }

    /**
     * Returns the version field declared at the end of the class. It has no initializer, so it
     * reads 0 until setVersion is called, and nothing in this class uses it.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Stores any int with no check, like every other setter here.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Starts the one-line block, which is outside the alphabetical run. Apart from layout, these
     * methods behave the same as the multi-line pairs.
     */
    public int getRefrigerant_sensor_concentration_fault() {return refrigerant_sensor_concentration_fault;}

    public void setRefrigerant_sensor_concentration_fault(int refrigerant_sensor_concentration_fault) {this.refrigerant_sensor_concentration_fault = refrigerant_sensor_concentration_fault;}

    /**
     * Reaches the field declared near the top without a descriptive comment.
     */
    public int getNo_fault_indoor_machine_alarm() {return no_fault_indoor_machine_alarm;}

    public void setNo_fault_indoor_machine_alarm(int no_fault_indoor_machine_alarm) {this.no_fault_indoor_machine_alarm = no_fault_indoor_machine_alarm;}

    /**
     * Reads ahu_communication_fault, one of the fields declared after all the methods.
     */
    public int getAhu_communication_fault() {return ahu_communication_fault;}

    public void setAhu_communication_fault(int ahu_communication_fault) {this.ahu_communication_fault = ahu_communication_fault;}

    public int getParallel_lost_communication_fault() {return parallel_lost_communication_fault;}

    public void setParallel_lost_communication_fault(int parallel_lost_communication_fault) {this.parallel_lost_communication_fault = parallel_lost_communication_fault;}

    /**
     * over_range_and_leakage_fault and over_range_fault are separate ints, both declared at the
     * end. Setting the combined one leaves over_range_fault unchanged, and the reverse also holds.
     */
    public int getOver_range_and_leakage_fault() {return over_range_and_leakage_fault;}

    public void setOver_range_and_leakage_fault(int over_range_and_leakage_fault) {this.over_range_and_leakage_fault = over_range_and_leakage_fault;}

    public int getOver_range_fault() {return over_range_fault;}

    public void setOver_range_fault(int over_range_fault) {this.over_range_fault = over_range_fault;}

    /**
     * Reaches wired_controller_sensor_fault, which is declared in the main field list rather than
     * at the end.
     */
    public int getWired_controller_sensor_fault() {return wired_controller_sensor_fault;}

    public void setWired_controller_sensor_fault(int wired_controller_sensor_fault) {this.wired_controller_sensor_fault = wired_controller_sensor_fault;}

    /**
     * Declared after the methods that use it, which Java allows. Its accessors are getVersion and
     * setVersion above.
     */
    private int version;
    /**
     * These trailing fields are ordinary instance ints like those at the top. Position in the
     * class body does not change their default of 0 or how their accessors work.
     */
    private int ahu_communication_fault;//AHU通信故障
    private int over_range_and_leakage_fault;//超量程和泄漏故障
    private int over_range_fault;//超量程故障
    /**
     * Its accessor pair sits in the alphabetical run near the top rather than in the one-line
     * block, under getEnvironment_sensor_communication_fault.
     */
    private int environment_sensor_communication_fault;//环境传感器通信故障
}
