package com.branoro.air.ui;

public final class R {
    public static final class string {
        public static int schedule_dh_dehumidify = 0x7f1105d2;
        public static int schedule_dh_dry_clothes = 0x7f1105d3;
        public static int schedule_dh_silent = 0x7f1105d4;
        public static int schedule_dh_smart = 0x7f1105d5;
        public static int schedule_empty_page_tip_1 = 0x7f1105d6;
        public static int schedule_empty_page_tip_2 = 0x7f1105d7;
        public static int schedule_empty_tip_1 = 0x7f1105d8;
        public static int schedule_empty_tip_2 = 0x7f1105d9;
        public static int schedule_every_day = 0x7f1105da;
        public static int schedule_mode = 0x7f1105db;
        public static int schedule_name = 0x7f1105dc;
        public static int schedule_name_already_exists = 0x7f1105dd;
        public static int schedule_name_can_not_null = 0x7f1105de;
        public static int schedule_on_and_off = 0x7f1105df;
        public static int schedule_period = 0x7f1105e0;
        public static int schedule_power_off = 0x7f1105e1;
        public static int schedule_power_on = 0x7f1105e2;
        public static int schedule_preview_tip = 0x7f1105e3;
        public static int schedule_repeat_name_tip = 0x7f1105e4;
        public static int schedule_start_end_time_are_the_same = 0x7f1105e5;
        public static int schedule_switch_to_day = 0x7f1105e6;
        public static int schedule_switch_to_week = 0x7f1105e7;
        public static int schedule_temperature = 0x7f1105e8;
        public static int schedule_time_already_exists = 0x7f1105e9;
        public static int schedule_time_off = 0x7f1105ea;
        public static int schedule_time_on = 0x7f1105eb;
        public static int schedule_timezone_tip_1 = 0x7f1105ec;
        public static int schedule_timezone_tip_2 = 0x7f1105ed;
        public static int schedule_week = 0x7f1105ee;
        public static int schedule_work_day_tips = 0x7f1105ef;
        public static int schedule_work_day_tips_2 = 0x7f1105f0;
        public static int schedules = 0x7f1105f1;
        public static int schedules_tip = 0x7f1105f2;
        public static int score = 0x7f1105f3;
        public static int screen_offline_tip = 0x7f1105f4;
        public static int screenshots = 0x7f1105f5;
        public static int search = 0x7f1105f6;
        public static int security = 0x7f1105f8;
        public static int select_all = 0x7f1105f9;
        public static int select_appliance_type = 0x7f1105fa;
        public static int select_device = 0x7f1105fb;
        public static int select_location = 0x7f1105fc;
        public static int select_region = 0x7f1105fd;
        public static int select_time_zone_tip = 0x7f1105fe;
        public static int select_zones = 0x7f1105ff;
        public static int self_clean = 0x7f110600;
        public static int self_clean_ = 0x7f110601;
        public static int self_clean_completes = 0x7f110602;
        public static int self_clean_processing_tip = 0x7f110603;

        public static int self_clean_stop_tips_msg = 0x7f110604;
        public static int self_clean_stop_tips_titls = 0x7f110605;

        public static int self_clean_tips = 0x7f110606;
        public static int self_defined_name = 0x7f110607;
        public static int sendFeedback = 0x7f110608;
        public static int sendretrievepasswordemail = 0x7f110609;
        public static int sensor_schedule = 0x7f11060a;
        public static int sensor_t2b_indoor = 0x7f11060b;
        public static int sensor_t3 = 0x7f11060c;

        public static int sensor_t4 = 0x7f11060d;

        public static int sensor_tp = 0x7f11060e;

        public static int serial_number = 0x7f11060f;
        public static int server_encrypt_key = 0x7f110610;
        public static int service_agreement_privacy_protection = 0x7f110611;
        public static int set_all_zones_to = 0x7f110612;

        public static int set_device = 0x7f110613;

        public static int set_humidity_is_not_adjustable_under_pure_function = 0x7f110614;

        public static int set_schedule_to_turn_on_smart_sleep_automatically = 0x7f110615;

        public static int set_sleep_curve = 0x7f110616;

        public static int set_up = 0x7f110617;

        public static int set_up_later = 0x7f110618;

        public static int set_zones_tip = 0x7f110619;

        public static int set_zones_title = 0x7f11061a;

        public static int setpoint = 0x7f11061b;

        public static int setting = 0x7f11061c;

        public static int share = 0x7f11061d;

        public static int share_device = 0x7f11061e;

        public static int share_device_by_others = 0x7f11061f;

        public static int share_device_for_member = 0x7f110620;

        public static int share_device_for_owner = 0x7f110621;

        public static int share_device_title = 0x7f110622;

        public static int share_sharing_device_tip = 0x7f110623;

        public static int shared_devices = 0x7f110624;

        public static int shutdown = 0x7f110625;

        public static int sign_in = 0x7f110626;

        public static int sign_in_third = 0x7f110627;

        public static int sign_up = 0x7f110628;

        public static int sit_client_id = 0x7f110629;

        public static int sit_client_secret = 0x7f11062a;

        public static int sit_logger_app_key = 0x7f11062b;

        public static int sit_oem_server_client_id = 0x7f11062c;

        public static int sit_oem_server_client_secret = 0x7f11062d;

        public static int skip = 0x7f11062e;

        public static int sleep_curve_tip = 0x7f11062f;

        public static int sleep_duration = 0x7f110630;

        public static int smart_devices_found = 0x7f110631;

        public static int smart_eye = 0x7f110632;

        public static int software_version = 0x7f110633;

        public static int sorry_something_went_wrong_please_try_again = 0x7f110634;

        public static int spamEmail = 0x7f110635;

        public static int spanish = 0x7f110636;

        public static int src = 0x7f110637;

        public static int standby = 0x7f110649;

        public static int start = 0x7f11064a;

        public static int start_configuration = 0x7f11064b;

        public static int start_time = 0x7f11064c;

        public static int stop = 0x7f11064e;

        public static int stop_time = 0x7f11064f;

        public static int storage = 0x7f110650;

        public static int storage_label = 0x7f110651;

        public static int str_cancel_select_all = 0x7f110652;

        public static int str_edit_scene = 0x7f110653;

        public static int str_edit_scene_name = 0x7f110654;

        public static int str_select_all = 0x7f110655;

        public static int str_set_scene = 0x7f110656;

        public static int submit = 0x7f110657;

        public static int submitted_share_device_request = 0x7f110658;

        public static int submitted_share_device_request_tip = 0x7f110659;

        public static int succeed = 0x7f11065a;

        public static int success = 0x7f11065b;

        public static int support_dialog_message = 0x7f11065c;

        public static int support_title = 0x7f11065d;

        public static int sure = 0x7f11065e;

        public static int sure_2 = 0x7f11065f;

        public static int sure_to_delete_all_schedules = 0x7f110660;

        public static int swedish = 0x7f110661;

        public static int swing = 0x7f110662;

        public static int switch_uppercase_letter = 0x7f110663;

        public static int system_power_in2lines = 0x7f110664;

        public static int system_pressure_overhigh_protection = 0x7f110665;

        public static int system_pressure_too_low_fault = 0x7f110666;

        public static int system_pressure_too_low_protection = 0x7f110667;

        public static int system_title = 0x7f110668;

        public static int tab_to_choose_the_loaction_and_corresponding_weather_information_you_want = 0x7f110669;

        public static int take_photo = 0x7f11066a;

        public static int target_temperature = 0x7f11066b;

        public static int tc_function_eco_tips = 0x7f11066c;

        public static int tc_function_gear = 0x7f11066d;

        public static int tc_function_gear_tips = 0x7f11066e;

        public static int tc_schedule_list_tips_1 = 0x7f11066f;

        public static int tc_schedule_list_tips_2= 0x7f110670;

        public static int tc_temperature_sensors_tips = 0x7f110671;

        public static int technical_assistance = 0x7f110672;

        public static int technical_assistance_compressor_frequency = 0x7f110673;

        public static int technical_assistance_temperature_idu_coil = 0x7f110674;

        public static int technical_assistance_temperature_indoor = 0x7f110675;

        public static int technical_assistance_temperature_odu_coil = 0x7f110676;

        public static int technical_assistance_temperature_odu_discharge = 0x7f110677;

        public static int technical_assistance_temperature_odu_suction = 0x7f110678;

        public static int technical_assistance_temperature_outdoor = 0x7f110679;

        public static int temp_curve_values_error = 0x7f11067a;

        public static int temp_limit_tip = 0x7f11067b;

        public static int temperature = 0x7f11067c;

        public static int temperature_sensors = 0x7f11067d;

        public static int terms = 0x7f11067e;

        public static int terms_and_privacy = 0x7f11067f;

        public static int terms_conditions_tip = 0x7f110680;

        public static int terms_title = 0x7f110681;

        public static int test_items = 0x7f110682;

        public static int test_params = 0x7f110683;

        public static int text_5g_error = 0x7f110684;

        public static int text_hint_4 = 0x7f110685;

        public static int text_hint_airb_1 = 0x7f110686;

        public static int text_hint_airb_3 = 0x7f110687;

        public static int text_hint_airc_1 = 0x7f110688;

        public static int text_hint_dehu_1 = 0x7f110689;

        public static int text_hint_humi_1 = 0x7f11068a;

        public static int text_loading = 0x7f11068b;

        public static int text_try_again = 0x7f11068c;

        public static int text_wifi_not_find_cause_4 = 0x7f11068d;

        public static int text_wifi_try_again_4 = 0x7f11068e;

        public static int thank_you_for_your_feedback_we_will_follow_up_and_contact_you_via_email = 0x7f11068f;

        public static int the = 0x7f110690;

        public static int the_current_app_has_been_updated_to_the_version_for_you = 0x7f110691;

        public static int the_device_is_connecting_to_network = 0x7f110692;

        public static int the_device_is_not_in_ap_mode = 0x7f110693;

        public static int the_email_is_for_feedback_only_and_will_not_be_provided_to_any_third_party = 0x7f110694;

        public static int the_firmware_update_process_takes_place_in_the_background = 0x7f110695;

        public static int the_start_time_must_be_later_than_current_time = 0x7f110696;

        public static int the_terms_of_service = 0x7f110697;

        public static int third_part_tip = 0x7f110699;

        public static int third_party_voice_services = 0x7f11069a;

        public static int this_function_can_not_be_used_in_aux_mode = 0x7f11069b;

        public static int this_function_can_only_be_used_in_heat_mode = 0x7f11069c;

        public static int this_is_the_last_device_of_this_scene = 0x7f11069d;

        public static int this_scene_can_not_be_deleted = 0x7f11069e;

        public static int time = 0x7f11069f;

        public static int time_out_message = 0x7f1106a0;

        public static int timer = 0x7f1106a1;

        public static int timer_on_timer_off_cannot_be_same = 0x7f1106a2;

        public static int tipBluetooth = 0x7f1106a3;

        public static int title_device_is_offline = 0x7f1106a4;

        public static int to_complete_at_most = 0x7f1106a5;

        public static int to_protect_your_legal_rights_please_read_and_agree_on = 0x7f1106a6;

        public static int to_save_and_start = 0x7f1106a7;

        public static int today_power_in2lines = 0x7f1106a8;

        public static int tomorrow = 0x7f1106a9;

        public static int traditional_chinese = 0x7f1106aa;

        public static int turbo = 0x7f1106ab;

        public static int turkish = 0x7f1106ac;

        public static int turn_off = 0x7f1106ad;

        public static int turn_off_time = 0x7f1106ae;

        public static int turn_on = 0x7f1106af;

        public static int turn_on_time = 0x7f1106b0;

        public static int tv_geolocation = 0x7f1106b1;

        public static int tv_kilometer = 0x7f1106b2;

        public static int tv_location = 0x7f1106b3;

        public static int tv_mile = 0x7f1106b4;

        public static int tv_range = 0x7f1106b5;

        public static int tv_setting = 0x7f1106b6;

        public static int twitter_key = 0x7f1106b8;

        public static int twitter_secret = 0x7f1106b9;

        public static int twitter_tip = 0x7f1106ba;

        public static int uat_client_id = 0x7f1106bb;

        public static int uat_client_secret = 0x7f1106bc;

        public static int uat_logger_app_key = 0x7f1106bd;

        public static int uat_oem_server_client_id = 0x7f1106be;

        public static int uat_oem_server_client_secret = 0x7f1106bf;

        public static int unable_verify_account = 0x7f1106c0;

        public static int unit_kwh = 0x7f1106c1;

        public static int unit_kwh2 = 0x7f1106c2;

        public static int unit_title = 0x7f1106c3;

        public static int unknown = 0x7f1106c4;

        public static int unnamed = 0x7f1106c5;

        public static int until = 0x7f1106c6;

        public static int up_and_down = 0x7f1106c7;

        public static int up_limit = 0x7f1106c8;

        public static int update = 0x7f1106c9;

        public static int update_confirm = 0x7f1106ca;

        public static int update_failed = 0x7f1106cb;

        public static int update_success = 0x7f1106cc;

        public static int updating = 0x7f1106cd;

        public static int upload_completed = 0x7f1106ce;

        public static int upload_failed = 0x7f1106cf;

        public static int upload_image_error_tip = 0x7f1106d0;

        public static int upload_log = 0x7f1106d1;

        public static int uploading = 0x7f1106d2;

        public static int usage_tips = 0x7f1106d3;

        public static int user_name_is_illegal = 0x7f1106d4;

        public static int uv_light = 0x7f1106d5;

        public static int uv_light_tips = 0x7f1106d6;

        public static int vacation_conflict_tip = 0x7f1106d7;

        public static int vacation_delete_tip = 0x7f1106d8;

        public static int vacation_mode = 0x7f1106d9;

        public static int vacation_time_set_tip_1 = 0x7f1106da;

        public static int vacation_time_set_tip_2 = 0x7f1106db;

        public static int vacation_tip = 0x7f1106dc;

        public static int vacation_tip_1 = 0x7f1106dd;

        public static int vacation_tip_2 = 0x7f1106de;

        public static int version_update_notice = 0x7f1106df;

        public static int vietnamese = 0x7f1106e0;

        public static int voice = 0x7f1106e1;

        public static int warning = 0x7f1106e2;

        public static int water_full = 0x7f1106e3;

        public static int water_full_protection = 0x7f1106e4;

        public static int water_heater = 0x7f1106e5;

        public static int water_system_compressor_temp_protect = 0x7f1106e6;

        public static int water_system_pressure_protection_fault = 0x7f1106e7;

        public static int water_system_refrigerant_tube_temperature_sensor_fault = 0x7f1106e8;

        public static int water_temperature = 0x7f1106e9;

        public static int we_need_access_to_your_photo = 0x7f1106ea;

        public static int we_need_access_to_your_photo_and_storage = 0x7f1106eb;

        public static int we_need_access_to_your_photo_and_storage_to_upload_attachment = 0x7f1106ec;

        public static int we_need_access_to_your_photo_to_use_as_a_profile_picture = 0x7f1106ed;

        public static int we_need_your_storage_permission = 0x7f1106ee;

        public static int we_want_to_have_your_location = 0x7f1106ef;

        public static int we_will_need_your_permissions = 0x7f1106f0;

        public static int weather = 0x7f1106f1;

        public static int week_friday = 0x7f1106f2;

        public static int week_monday = 0x7f1106f3;

        public static int week_saturday = 0x7f1106f4;

        public static int week_sunday = 0x7f1106f5;

        public static int week_thursday = 0x7f1106f6;

        public static int week_tuesday = 0x7f1106f7;

        public static int week_wednesday = 0x7f1106f8;

        public static int weekdays = 0x7f1106f9;

        public static int welcome_home = 0x7f1106fa;

        public static int wh_error_1 = 0x7f1106fb;

        public static int wh_error_10 = 0x7f1106fc;

        public static int wh_error_104 = 0x7f1106fd;

        public static int wh_error_11 = 0x7f1106fe;

        public static int wh_error_13 = 0x7f1106ff;

        public static int wh_error_14 = 0x7f110700;

        public static int wh_error_15 = 0x7f110701;

        public static int wh_error_16 = 0x7f110702;

        public static int wh_error_17 = 0x7f110703;

        public static int wh_error_18 = 0x7f110704;

        public static int wh_error_19 = 0x7f110705;

        public static int wh_error_2 = 0x7f110706;

        public static int wh_error_20 = 0x7f110707;

        public static int wh_error_21 = 0x7f110708;

        public static int wh_error_22 = 0x7f110709;

        public static int wh_error_23 = 0x7f11070a;

        public static int wh_error_24 = 0x7f11070b;

        public static int wh_error_25 = 0x7f11070c;

        public static int wh_error_26 = 0x7f11070d;

        public static int wh_error_27 = 0x7f11070e;

        public static int wh_error_28 = 0x7f11070f;

        public static int wh_error_29 = 0x7f110710;

        public static int wh_error_3 = 0x7f110711;

        public static int wh_error_30 = 0x7f110712;

        public static int wh_error_32 = 0x7f110713;

        public static int wh_error_33 = 0x7f110714;

        public static int wh_error_34 = 0x7f110715;

        public static int wh_error_35 = 0x7f110716;

        public static int wh_error_36 = 0x7f110717;

        public static int wh_error_37 = 0x7f110718;

        public static int wh_error_38 = 0x7f110719;

        public static int wh_error_39 = 0x7f11071a;

        public static int wh_error_4 = 0x7f11071b;

        public static int wh_error_40 = 0x7f11071c;

        public static int wh_error_41 = 0x7f11071d;

        public static int wh_error_42 = 0x7f11071e;

        public static int wh_error_47 = 0x7f11071f;

        public static int wh_error_48 = 0x7f110720;

        public static int wh_error_49 = 0x7f110721;

        public static int wh_error_5 = 0x7f110722;

        public static int wh_error_50 = 0x7f110723;

        public static int wh_error_51 = 0x7f110724;

        public static int wh_error_52 = 0x7f110725;

        public static int wh_error_53 = 0x7f110726;

        public static int wh_error_56 = 0x7f110727;

        public static int wh_error_6 = 0x7f110728;

        public static int wh_error_60 = 0x7f110729;

        public static int wh_error_61 = 0x7f11072a;

        public static int wh_error_63 = 0x7f11072b;

        public static int wh_error_65 = 0x7f11072c;

        public static int wh_error_66 = 0x7f11072d;

        public static int wh_error_67 = 0x7f11072e;

        public static int wh_error_68 = 0x7f11072f;

        public static int wh_error_69 = 0x7f110730;

        public static int wh_error_7 = 0x7f110731;

        public static int wh_error_71 = 0x7f110732;

        public static int wh_error_72 = 0x7f110733;

        public static int wh_error_76 = 0x7f110734;

        public static int wh_error_78 = 0x7f110735;

        public static int wh_error_79 = 0x7f110736;

        public static int wh_error_8 = 0x7f110737;

        public static int wh_error_80 = 0x7f110738;

        public static int wh_error_81 = 0x7f110739;

        public static int wh_error_82 = 0x7f11073a;

        public static int wh_error_83 = 0x7f11073b;

        public static int wh_error_84 = 0x7f11073c;

        public static int wh_error_85 = 0x7f11073d;

        public static int wh_error_86 = 0x7f11073e;

        public static int wh_error_87 = 0x7f11073f;

        public static int wh_error_88 = 0x7f110740;

        public static int wh_error_89 = 0x7f110741;

        public static int wh_error_9 = 0x7f110742;

        public static int wh_error_90 = 0x7f110743;

        public static int wh_error_91 = 0x7f110744;

        public static int wh_error_92 = 0x7f110745;

        public static int wh_error_93 = 0x7f110746;

        public static int wh_error_flag_1 = 0x7f110747;

        public static int wh_error_flag_10 = 0x7f110748;

        public static int wh_error_flag_100 = 0x7f110749;

        public static int wh_error_flag_101 = 0x7f11074a;

        public static int wh_error_flag_102 = 0x7f11074b;

        public static int wh_error_flag_103 = 0x7f11074c;

        public static int wh_error_flag_104 = 0x7f11074d;

        public static int wh_error_flag_105 = 0x7f11074e;

        public static int wh_error_flag_106 = 0x7f11074f;

        public static int wh_error_flag_107 = 0x7f110750;

        public static int wh_error_flag_108 = 0x7f110751;

        public static int wh_error_flag_109 = 0x7f110752;

        public static int wh_error_flag_11 = 0x7f110753;

        public static int wh_error_flag_110 = 0x7f110754;

        public static int wh_error_flag_111 = 0x7f110755;

        public static int wh_error_flag_112 = 0x7f110756;

        public static int wh_error_flag_113 = 0x7f110757;

        public static int wh_error_flag_114 = 0x7f110758;

        public static int wh_error_flag_12 = 0x7f110759;

        public static int wh_error_flag_13 = 0x7f11075a;

        public static int wh_error_flag_14 = 0x7f11075b;

        public static int wh_error_flag_15 = 0x7f11075c;

        public static int wh_error_flag_16 = 0x7f11075d;

        public static int wh_error_flag_17 = 0x7f11075e;

        public static int wh_error_flag_18 = 0x7f11075f;

        public static int wh_error_flag_19 = 0x7f110760;

        public static int wh_error_flag_2 = 0x7f110761;

        public static int wh_error_flag_20 = 0x7f110762;

        public static int wh_error_flag_21 = 0x7f110763;

        public static int wh_error_flag_22 = 0x7f110764;

        public static int wh_error_flag_23 = 0x7f110765;

        public static int wh_error_flag_24 = 0x7f110766;

        public static int wh_error_flag_25 = 0x7f110767;

        public static int wh_error_flag_26 = 0x7f110768;

        public static int wh_error_flag_27 = 0x7f110769;

        public static int wh_error_flag_28 = 0x7f11076a;

        public static int wh_error_flag_29 = 0x7f11076b;

        public static int wh_error_flag_3 = 0x7f11076c;

        public static int wh_error_flag_30 = 0x7f11076d;

        public static int wh_error_flag_31 = 0x7f11076e;

        public static int wh_error_flag_32 = 0x7f11076f;

        public static int wh_error_flag_33 = 0x7f110770;

        public static int wh_error_flag_34 = 0x7f110771;

        public static int wh_error_flag_35 = 0x7f110772;

        public static int wh_error_flag_36 = 0x7f110773;

        public static int wh_error_flag_37 = 0x7f110774;

        public static int wh_error_flag_38 = 0x7f110775;

        public static int wh_error_flag_39 = 0x7f110776;

        public static int wh_error_flag_4 = 0x7f110777;

        public static int wh_error_flag_40 = 0x7f110778;

        public static int wh_error_flag_41 = 0x7f110779;

        public static int wh_error_flag_42 = 0x7f11077a;

        public static int wh_error_flag_43 = 0x7f11077b;

        public static int wh_error_flag_44 = 0x7f11077c;

        public static int wh_error_flag_45 = 0x7f11077d;

        public static int wh_error_flag_46 = 0x7f11077e;

        public static int wh_error_flag_47 = 0x7f11077f;

        public static int wh_error_flag_48 = 0x7f110780;

        public static int wh_error_flag_49 = 0x7f110781;

        public static int wh_error_flag_5 = 0x7f110782;

        public static int wh_error_flag_50 = 0x7f110783;

        public static int wh_error_flag_51 = 0x7f110784;

        public static int wh_error_flag_52 = 0x7f110785;

        public static int wh_error_flag_53 = 0x7f110786;

        public static int wh_error_flag_54 = 0x7f110787;

        public static int wh_error_flag_55 = 0x7f110788;

        public static int wh_error_flag_56 = 0x7f110789;

        public static int wh_error_flag_57 = 0x7f11078a;

        public static int wh_error_flag_58 = 0x7f11078b;

        public static int wh_error_flag_59 = 0x7f11078c;

        public static int wh_error_flag_6 = 0x7f11078d;

        public static int wh_error_flag_60 = 0x7f11078e;

        public static int wh_error_flag_61 = 0x7f11078f;

        public static int wh_error_flag_62 = 0x7f110790;

        public static int wh_error_flag_63 = 0x7f110791;

        public static int wh_error_flag_64 = 0x7f110792;

        public static int wh_error_flag_65 = 0x7f110793;

        public static int wh_error_flag_66 = 0x7f110794;

        public static int wh_error_flag_67 = 0x7f110795;

        public static int wh_error_flag_68 = 0x7f110796;

        public static int wh_error_flag_69 = 0x7f110797;

        public static int wh_error_flag_7 = 0x7f110798;

        public static int wh_error_flag_70 = 0x7f110799;

        public static int wh_error_flag_71 = 0x7f11079a;

        public static int wh_error_flag_72 = 0x7f11079b;

        public static int wh_error_flag_73 = 0x7f11079c;

        public static int wh_error_flag_74 = 0x7f11079d;

        public static int wh_error_flag_75 = 0x7f11079e;

        public static int wh_error_flag_76 = 0x7f11079f;

        public static int wh_error_flag_77 = 0x7f1107a0;

        public static int wh_error_flag_78 = 0x7f1107a1;

        public static int wh_error_flag_79 = 0x7f1107a2;

        public static int wh_error_flag_8 = 0x7f1107a3;

        public static int wh_error_flag_80 = 0x7f1107a4;

        public static int wh_error_flag_81 = 0x7f1107a5;

    }
}
