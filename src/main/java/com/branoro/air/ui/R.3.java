package com.branoro.air.ui;

public final class R {

  public static final class drawable {
    public static int select_conditioner = 0x7f080764;
    public static int select_discover = 0x7f080765;
    public static int select_home_eco = 0x7f080766;
    public static int select_home_fahrenheit = 0x7f080767;
    public static int select_home_heat_8 = 0x7f080768;
    public static int select_home_leftright = 0x7f080769;
    public static int select_home_naturalflow = 0x7f08076a;
    public static int select_home_person = 0x7f08076b;
    public static int select_home_sleep = 0x7f08076c;
    public static int select_home_strong = 0x7f08076d;
    public static int select_home_updown = 0x7f08076e;
    public static int select_me = 0x7f08076f;
    public static int selectbutton_selector = 0x7f080770;
    public static int selector_add_device_tick = 0x7f080771;
    public static int selector_ai_huimidity_seekbar_drawable = 0x7f080772;
    public static int selector_ai_humidity_seekbar_thumb = 0x7f080773;
    public static int selector_air2water_home_eco = 0x7f080774;
    public static int selector_air2water_home_fahrenheit = 0x7f080775;
    public static int selector_air2water_home_mode = 0x7f080776;
    public static int selector_air2water_home_start = 0x7f080777;
    public static int selector_air2water_home_turbo = 0x7f080778;
    public static int selector_blue_check_bg = 0x7f080779;
    public static int selector_btn = 0x7f08077a;
    public static int selector_btn_bg = 0x7f08077b;
    public static int selector_btn_blue = 0x7f08077c;
    public static int selector_btn_next = 0x7f08077d;
    public static int selector_checkbox = 0x7f08077e;
    public static int selector_checkbox_three_status = 0x7f08077f;
    public static int selector_config_btn = 0x7f080780;
    public static int selector_config_next = 0x7f080781;
    public static int selector_dehumidifier_comfort = 0x7f080782;
    public static int selector_dehumidifier_comfort_df6 = 0x7f080783;
    public static int selector_dehumidifier_continnued_df6 = 0x7f080784;
    public static int selector_dehumidifier_continued = 0x7f080785;
    public static int selector_dehumidifier_display = 0x7f080786;
    public static int selector_dehumidifier_dry_clothes = 0x7f080787;
    public static int selector_dehumidifier_negative_ions = 0x7f080788;
    public static int selector_dehumidifier_power = 0x7f080789;
    public static int selector_dehumidifier_pumb = 0x7f08078a;
    public static int selector_dehumidifier_pure_feature = 0x7f08078b;
    public static int selector_dehumidifier_smb = 0x7f08078c;
    public static int selector_dehumidifier_wind = 0x7f08078d;
    public static int selector_guide_dot = 0x7f08078e;
    public static int selector_home_eco = 0x7f08078f;
    public static int selector_home_f = 0x7f080790;
    public static int selector_home_fan = 0x7f080791;
    public static int selector_home_leftright = 0x7f080792;
    public static int selector_home_mode = 0x7f080793;
    public static int selector_home_power = 0x7f080794;
    public static int selector_home_start = 0x7f080795;
    public static int selector_home_updown = 0x7f080796;
    public static int selector_humidifier_jiashi = 0x7f080797;
    public static int selector_login_page_btn = 0x7f080798;
    public static int selector_message_read_btn = 0x7f080799;
    public static int selector_newer_schedule_day_checkbox_bg = 0x7f08079a;
    public static int selector_newer_schedule_radiobutton_center_bg = 0x7f08079b;
    public static int selector_newer_schedule_radiobutton_left_bg = 0x7f08079c;
    public static int selector_newer_schedule_radiobutton_right_bg = 0x7f08079d;
    public static int selector_newer_schedule_radiobutton_text = 0x7f08079e;
    public static int selector_password_visibility = 0x7f08079f;
    public static int selector_schedule_checkbox = 0x7f0807a0;
    public static int selector_schedule_day_checkbox_bg = 0x7f0807a1;
    public static int selector_schedule_day_checkbox_text = 0x7f0807a2;
    public static int selector_schedule_radiobutton_center_bg = 0x7f0807a3;
    public static int selector_schedule_radiobutton_left_bg = 0x7f0807a4;
    public static int selector_schedule_radiobutton_right_bg = 0x7f0807a5;
    public static int selector_schedule_radiobutton_text = 0x7f0807a6;
    public static int selector_show_password = 0x7f0807a7;
    public static int selector_sign_in = 0x7f0807a8;
    public static int selector_switch = 0x7f0807a9;
    public static int selector_viewpager_indicator = 0x7f0807aa;
    public static int shadow = 0x7f0807ab;
    public static int shape_bg_btn = 0x7f0807ac;
    public static int shape_bg_gray_btn = 0x7f0807ad;
    public static int shape_bg_white_corner10 = 0x7f0807ae;
    public static int shape_bg_white_dialog = 0x7f0807af;
    public static int shape_btn_gray = 0x7f0807b0;
    public static int shape_feedback_edittext_bg = 0x7f0807b1;
    public static int shape_gray_bg = 0x7f0807b2;
    public static int shape_guide_dot_selected = 0x7f0807b3;
    public static int shape_guide_dot_unselected = 0x7f0807b4;
    public static int shape_image_add_btn_bg = 0x7f0807b5;
    public static int shape_net_config_theme_bg = 0x7f0807b6;
    public static int shape_net_config_white_bg = 0x7f0807b7;
    public static int shape_sleep_curve_chart_bg = 0x7f0807b8;
    public static int shape_tv_bg = 0x7f0807b9;
    public static int shape_wh_season1_bg = 0x7f0807ba;
    public static int shape_wh_season1_corner4_bg = 0x7f0807bb;
    public static int shape_wh_season2_bg = 0x7f0807bc;
    public static int shape_wh_season2_corner4_bg = 0x7f0807bd;
    public static int shape_wh_season_not_set_bg = 0x7f0807be;
    public static int shape_wh_season_not_set_corner4_bg = 0x7f0807bf;
    public static int shape_white_round = 0x7f0807c0;
    public static int share_device_bg = 0x7f0807c1;
    public static int share_device_icon = 0x7f0807c2;
    public static int share_device_icon_v2 = 0x7f0807c3;
    public static int share_device_list_no_device_bg = 0x7f0807c4;
    public static int sign_in_bg = 0x7f0807c5;
    public static int sign_in_clean_email = 0x7f0807c6;
    public static int sign_in_email_icon = 0x7f0807c7;
    public static int sign_in_psw_icon = 0x7f0807c8;
    public static int single_btn = 0x7f0807c9;
    public static int single_btn_select = 0x7f0807ca;
    public static int sleep_curve_auto_sleep_bg_v3 = 0x7f0807cb;
    public static int sleep_curve_question_pop_bg = 0x7f0807cc;
    public static int sleep_curve_settings_icon_v3 = 0x7f0807cd;
    public static int sleep_curve_tips_bg_v3 = 0x7f0807ce;
    public static int sleep_icon_choice = 0x7f0807cf;
    public static int success = 0x7f0807d0;
    public static int switch_off = 0x7f0807d1;
    public static int switch_off_disable = 0x7f0807d2;
    public static int switch_on = 0x7f0807d3;
    public static int switch_on_disable = 0x7f0807d4;
    public static int switch_selector = 0x7f0807d5;
    public static int tab_msgnum_textbg = 0x7f0807d6;
    public static int tab_selector_tv_color = 0x7f0807d7;
    public static int table_bg = 0x7f0807d8;
    public static int table_bg_12 = 0x7f0807d9;
    public static int tc_clean_btn_bg = 0x7f0807da;
    public static int tc_function_radio_nor_bg = 0x7f0807db;
    public static int tc_function_radio_sel_bg = 0x7f0807dc;
    public static int tc_function_right_arrow = 0x7f0807dd;
    public static int tc_function_switch_select_bg = 0x7f0807de;
    public static int tc_function_switch_unselect_bg = 0x7f0807df;
    public static int tc_scan = 0x7f0807e0;
    public static int tc_scan_bg = 0x7f0807e1;
    public static int tc_scenes_away_icon = 0x7f0807e2;
    public static int tc_scenes_custom_icon = 0x7f0807e3;
    public static int tc_scenes_home_icon = 0x7f0807e4;
    public static int tc_scenes_list_item_disenable_bg = 0x7f0807e5;
    public static int tc_scenes_list_item_enable_bg = 0x7f0807e6;
    public static int tc_scenes_sleep_icon = 0x7f0807e7;
    public static int tc_scenes_tv_nor_bg = 0x7f0807e8;
    public static int tc_scenes_tv_sel_bg = 0x7f0807e9;
    public static int tc_schedule_list_empty_bg = 0x7f0807ea;
    public static int tc_schedule_list_item_bg = 0x7f0807eb;
    public static int tc_schedule_list_item_copy_icon = 0x7f0807ec;
    public static int tc_schedule_list_item_delete_icon = 0x7f0807ed;
    public static int tc_schedule_list_item_label_bg = 0x7f0807ee;
    public static int tc_schedule_rectangle_nor_icon = 0x7f0807ef;
    public static int tc_schedule_rectangle_sel_icon = 0x7f0807f0;
    public static int tc_schedule_repeat_nor_icon = 0x7f0807f1;
    public static int tc_schedule_repeat_sel_icon = 0x7f0807f2;
    public static int tc_schedule_repeat_top_sel_icon = 0x7f0807f3;
    public static int tc_schedule_save_bg = 0x7f0807f4;
    public static int tc_schedule_save_disable_bg = 0x7f0807f5;
    public static int tc_schedule_time_bg = 0x7f0807f6;
    public static int tc_seekbar_progress_drawable = 0x7f0807f7;
    public static int tc_seekbar_thumb = 0x7f0807f8;
    public static int tc_sence_qustion_icon = 0x7f0807f9;
    public static int tc_temperature_add_icon = 0x7f0807fa;
    public static int tc_temperature_minus_icon = 0x7f0807fb;
    public static int tc_temperature_units_c = 0x7f0807fc;
    public static int tc_temperature_units_f = 0x7f0807fd;
    public static int tc_temperature_units_selector = 0x7f0807fe;
    public static int temperature = 0x7f0807ff;
    public static int temperature_seekbar_progress_drawable = 0x7f080800;
    public static int temperature_seekbar_progress_drawable_dark_gray = 0x7f080801;
    public static int temperature_seekbar_progress_drawable_red = 0x7f080802;
    public static int temperature_seekbar_progress_drawable_unenable = 0x7f080803;
    public static int temperature_seekbar_thumb = 0x7f080804;
    public static int temperature_seekbar_thumb_dark_gray = 0x7f080805;
    public static int temperature_seekbar_thumb_red = 0x7f080806;
    public static int temperature_seekbar_thumb_unenable = 0x7f080807;
    public static int timer_hour12_shape_selector = 0x7f080809;
    public static int timer_hour24_shape_selector = 0x7f08080a;
    public static int top_bg = 0x7f08080d;
    public static int topshadow = 0x7f08080e;
    public static int triangle_down = 0x7f08080f;
    public static int triangle_up = 0x7f080810;
    public static int trumb = 0x7f080811;
    public static int turn_off = 0x7f080813;
    public static int tv_execute_bg = 0x7f080814;
    public static int tv_new_bg = 0x7f080815;
    public static int twitter_icon = 0x7f08081b;
    public static int u3 = 0x7f08081c;
    public static int u4 = 0x7f08081d;
    public static int u5 = 0x7f08081e;
    public static int u6 = 0x7f08081f;
    public static int u8 = 0x7f080820;
    public static int u_left = 0x7f080821;
    public static int u_right = 0x7f080822;
    public static int uikit_icon_cancel = 0x7f080823;
    public static int uikit_icon_search = 0x7f080824;
    public static int uikit_shape_search_edittext = 0x7f080827;
    public static int up_arrow = 0x7f08082b;
    public static int user_head = 0x7f08082c;
    public static int user_icon_add = 0x7f08082d;
    public static int user_name_dialog = 0x7f08082e;
    public static int vrilual = 0x7f08082f;
    public static int warning_icon = 0x7f080830;
    public static int wave_bg = 0x7f080831;
    public static int wave_bg2 = 0x7f080832;

    public static int weather_icon_1 = 0x7f080833;

    public static int weather_icon_11 = 0x7f080834;

    public static int weather_icon_12 = 0x7f080835;

    public static int weather_icon_13 = 0x7f080836;

    public static int weather_icon_14 = 0x7f080837;

    public static int weather_icon_15 = 0x7f080838;

    public static int weather_icon_16 = 0x7f080839;

    public static int weather_icon_17 = 0x7f08083a;

    public static int weather_icon_18 = 0x7f08083b;

    public static int weather_icon_19 = 0x7f08083c;

    public static int weather_icon_2 = 0x7f08083d;

    public static int weather_icon_20 = 0x7f08083e;

    public static int weather_icon_21 = 0x7f08083f;

    public static int weather_icon_22 = 0x7f080840;

    public static int weather_icon_23 = 0x7f080841;

    public static int weather_icon_24 = 0x7f080842;

    public static int weather_icon_25 = 0x7f080843;

    public static int weather_icon_26 = 0x7f080844;

    public static int weather_icon_29 = 0x7f080845;

    public static int weather_icon_3 = 0x7f080846;

    public static int weather_icon_30 = 0x7f080847;

    public static int weather_icon_31 = 0x7f080848;

    public static int weather_icon_32 = 0x7f080849;

    public static int weather_icon_33 = 0x7f08084a;

    public static int weather_icon_34 = 0x7f08084b;

    public static int weather_icon_35 = 0x7f08084c;

    public static int weather_icon_36 = 0x7f08084d;

    public static int weather_icon_37 = 0x7f08084e;

    public static int weather_icon_38 = 0x7f08084f;

    public static int weather_icon_39 = 0x7f080850;

    public static int weather_icon_4 = 0x7f080851;

    public static int weather_icon_40 = 0x7f080852;

    public static int weather_icon_41 = 0x7f080853;

    public static int weather_icon_42 = 0x7f080854;

    public static int weather_icon_43 = 0x7f080855;

    public static int weather_icon_44 = 0x7f080856;

    public static int weather_icon_5 = 0x7f080857;

    public static int weather_icon_6 = 0x7f080858;

    public static int weather_icon_7 = 0x7f080859;

    public static int weather_icon_8 = 0x7f08085a;

    public static int weather_unit_left_text_nor = 0x7f08085b;

    public static int weather_unit_left_text_sel = 0x7f08085c;

    public static int weather_unit_right_text_nor = 0x7f08085d;

    public static int weather_unit_right_text_sel = 0x7f08085e;

    public static int weather_view_bg = 0x7f08085f;

    public static int webview_progress_bar_bg = 0x7f080860;

    public static int wh_bg_smart = 0x7f080861;

    public static int wh_icon_holiday = 0x7f080862;

    public static int wh_main_bg_boost = 0x7f080863;

    public static int wh_main_bg_e_heater = 0x7f080864;

    public static int wh_main_bg_economy = 0x7f080865;

    public static int wh_main_bg_hybrid = 0x7f080866;

    public static int wh_main_bg_power_off = 0x7f080867;

    public static int wh_main_bg_silent = 0x7f080868;

    public static int wh_main_bg_smart = 0x7f080869;

    public static int wh_menu_disinfection = 0x7f08086a;
    public static int wh_menu_disinfection_dis = 0x7f08086b;
    public static int wh_menu_disinfection_e = 0x7f08086c;
    public static int wh_menu_disinfection_h = 0x7f08086d;
    public static int wh_menu_disinfection_heat = 0x7f08086e;
    public static int wh_menu_disinfection_smart = 0x7f08086f;

    public static int wh_menu_disinfection_v2 = 0x7f080870;

    public static int wh_menu_disinfection_v2_boost = 0x7f080871;

    public static int wh_menu_disinfection_v2_dis = 0x7f080872;

    public static int wh_menu_disinfection_v2_e = 0x7f080873;

    public static int wh_menu_disinfection_v2_h = 0x7f080874;

    public static int wh_menu_disinfection_v2_heat = 0x7f080875;
    public static int wh_menu_disinfection_v2_silent = 0x7f080876;
    public static int wh_menu_disinfection_v2_smart = 0x7f080877;

    public static int wh_menu_dr = 0x7f080878;
    public static int wh_menu_dr_boost = 0x7f080879;
    public static int wh_menu_dr_dis = 0x7f08087a;
    public static int wh_menu_dr_e = 0x7f08087b;
    public static int wh_menu_dr_h = 0x7f08087c;
    public static int wh_menu_dr_heat = 0x7f08087d;
    public static int wh_menu_dr_silent = 0x7f08087e;
    public static int wh_menu_dr_smart = 0x7f08087f;

    public static int wh_menu_favorite = 0x7f080880;
    public static int wh_menu_favorite_dis = 0x7f080881;
    public static int wh_menu_favorite_e = 0x7f080882;
    public static int wh_menu_favorite_h = 0x7f080883;
    public static int wh_menu_favorite_heat = 0x7f080884;

    public static int wh_menu_forceeheating = 0x7f080885;
    public static int wh_menu_forceeheating_boost = 0x7f080886;
    public static int wh_menu_forceeheating_dis = 0x7f080887;

    public static int wh_menu_forceeheating_e = 0x7f080888;
    public static int wh_menu_forceeheating_h = 0x7f080889;
    public static int wh_menu_forceeheating_silent = 0x7f08088a;
    public static int wh_menu_forceeheating_smart = 0x7f08088b;

    public static int wh_menu_holiday = 0x7f08088c;
    public static int wh_menu_holiday_boost = 0x7f08088d;
    public static int wh_menu_holiday_dis = 0x7f08088e;
    public static int wh_menu_holiday_e = 0x7f08088f;
    public static int wh_menu_holiday_h = 0x7f080890;
    public static int wh_menu_holiday_heat = 0x7f080891;
    public static int wh_menu_holiday_off_selected = 0x7f080892;
    public static int wh_menu_holiday_silent = 0x7f080893;
    public static int wh_menu_holiday_smart = 0x7f080894;

    public static int wh_menu_maintenance = 0x7f080895;
    public static int wh_menu_maintenance_dis = 0x7f080896;
    public static int wh_menu_maintenance_e = 0x7f080897;
    public static int wh_menu_maintenance_h = 0x7f080898;

    public static int wh_menu_maintenance_heat = 0x7f080899;

    public static int wh_menu_schedule = 0x7f08089a;
    public static int wh_menu_schedule_boost = 0x7f08089b;
    public static int wh_menu_schedule_dis = 0x7f08089c;
    public static int wh_menu_schedule_e = 0x7f08089d;
    public static int wh_menu_schedule_h = 0x7f08089e;
    public static int wh_menu_schedule_silent = 0x7f08089f;
    public static int wh_menu_schedule_smart = 0x7f0808a0;

    public static int wh_menu_timer = 0x7f0808a1;
    public static int wh_menu_timer_boost = 0x7f0808a2;
    public static int wh_menu_timer_dis = 0x7f0808a3;
    public static int wh_menu_timer_e = 0x7f0808a4;
    public static int wh_menu_timer_h = 0x7f0808a5;
    public static int wh_menu_timer_heat = 0x7f0808a6;
    public static int wh_menu_timer_silent = 0x7f0808a7;
    public static int wh_menu_timer_smart = 0x7f0808a8;

    public static int wh_mode_boost = 0x7f0808a9;
    public static int wh_mode_boost_highlight = 0x7f0808aa;
    public static int wh_mode_economy = 0x7f0808ab;
    public static int wh_mode_economy_hightlight = 0x7f0808ac;
    public static int wh_mode_eheating = 0x7f0808ad;
    public static int wh_mode_eheating_highlight = 0x7f0808ae;
    public static int wh_mode_heatpump = 0x7f0808af;
    public static int wh_mode_heatpump_highlight = 0x7f0808b0;
    public static int wh_mode_hybrid = 0x7f0808b1;
    public static int wh_mode_hybrid_highlight = 0x7f0808b2;
    public static int wh_mode_silent = 0x7f0808b3;
    public static int wh_mode_silent_highlight = 0x7f0808b4;
    public static int wh_mode_smart = 0x7f0808b5;
    public static int wh_mode_smart_highlight = 0x7f0808b6;

    public static int wheel_bg = 0x7f0808b7;
    public static int wheel_bg_v2 = 0x7f0808b8;
    public static int wheel_val = 0x7f0808b9;
    public static int wheel_val_v2 = 0x7f0808ba;
    public static int widget_schedule_swipe_left_delete_bg = 0x7f0808bb;
    public static int wifi_small = 0x7f0808bc;
    public static int xlistview_arrow = 0x7f0808bd;

    public static int zone_home_bottom_layout_bg = 0x7f080a18;
    public static int zone_home_mode_cool_bg = 0x7f080a19;
    public static int zone_home_mode_dry_bg = 0x7f080a1a;
    public static int zone_home_mode_fan_bg = 0x7f080a1b;
    public static int zone_home_mode_heat_bg = 0x7f080a1c;
    public static int zone_icon_arrow = 0x7f080a1d;
    public static int zone_icon_close = 0x7f080a1e;
    public static int zone_icon_decrease = 0x7f080a1f;
    public static int zone_icon_decrease_dis = 0x7f080a20;
    public static int zone_icon_decrease_small = 0x7f080a21;
    public static int zone_icon_drag_auto = 0x7f080a22;
    public static int zone_icon_drag_blue = 0x7f080a23;
    public static int zone_icon_drag_light_blue = 0x7f080a24;
    public static int zone_icon_drag_red = 0x7f080a25;
    public static int zone_icon_fan_high = 0x7f080a26;
    public static int zone_icon_fan_low = 0x7f080a27;
    public static int zone_icon_fan_med = 0x7f080a28;
    public static int zone_icon_fan_quiet = 0x7f080a29;
    public static int zone_icon_fan_turbo = 0x7f080a2a;
    public static int zone_icon_function = 0x7f080a2b;
    public static int zone_icon_humidity = 0x7f080a2c;
    public static int zone_icon_increase = 0x7f080a2d;
    public static int zone_icon_increase_dis = 0x7f080a2e;
    public static int zone_icon_increase_small = 0x7f080a2f;
    public static int zone_icon_indoor = 0x7f080a30;
    public static int zone_icon_little_fan = 0x7f080a31;
    public static int zone_icon_little_warning = 0x7f080a32;
    public static int zone_icon_little_yellow_arrow_right = 0x7f080a33;
    public static int zone_icon_main_mode_auto = 0x7f080a34;
    public static int zone_icon_main_mode_cool = 0x7f080a35;
    public static int zone_icon_main_mode_dry = 0x7f080a36;
    public static int zone_icon_main_mode_fan = 0x7f080a37;
    public static int zone_icon_main_mode_heat = 0x7f080a38;
    public static int zone_icon_mode_auto = 0x7f080a39;
    public static int zone_icon_mode_cool = 0x7f080a3a;
    public static int zone_icon_mode_dry = 0x7f080a3b;
    public static int zone_icon_mode_fan = 0x7f080a3c;
    public static int zone_icon_mode_heat = 0x7f080a3d;
    public static int zone_icon_option_selected = 0x7f080a3e;
    public static int zone_icon_power_off = 0x7f080a3f;
    public static int zone_icon_power_on = 0x7f080a40;
    public static int zone_icon_progress_thumb = 0x7f080a41;
    public static int zone_icon_question = 0x7f080a42;
    public static int zone_icon_scene = 0x7f080a43;
    public static int zone_icon_schedule = 0x7f080a44;
    public static int zone_icon_self_clean = 0x7f080a45;
    public static int zone_icon_self_clean_tip_bg = 0x7f080a46;
    public static int zone_icon_selfclean_step_1 = 0x7f080a47;
    public static int zone_icon_selfclean_step_2 = 0x7f080a48;
    public static int zone_icon_selfclean_step_3 = 0x7f080a49;
    public static int zone_icon_selfclean_step_4 = 0x7f080a4a;
    public static int zone_icon_warning = 0x7f080a4b;
    public static int zone_icon_zones = 0x7f080a4c;
    public static int zone_iocn_home_selfclean_tip = 0x7f080a4d;
    public static int zone_progress_cool_bg = 0x7f080a4e;
    public static int zone_progress_heat_bg = 0x7f080a4f;
    public static int zone_progress_thumb = 0x7f080a50;
    public static int zone_selector_add_temp_btn_bg = 0x7f080a51;
    public static int zone_selector_checkbox = 0x7f080a52;
    public static int zone_selector_option_checkbox = 0x7f080a53;
    public static int zone_selector_option_rectangle_checkbox = 0x7f080a54;

    public static int zone_selector_reduce_temp_btn_bg = 0x7f080a55;
    public static int zone_shape_schedule_tip_bg = 0x7f080a56;
    public static int zone_widget_bottom_dialog_bg = 0x7f080a57;
    public static int zone_widget_common_bg = 0x7f080a58;
    public static int zone_widget_common_bg_short = 0x7f080a59;

    private drawable() {}
  }

  public static final class id {
    public static int AMPMWheel = 0x7f090001;
    public static int AbnormalLabel = 0x7f090002;
  }
}
