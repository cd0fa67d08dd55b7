package com.branoro.air.ui;

public final class R {

    public static final class string {
        private string() {}

        public static int wh_error_flag_82 = 2131822502;
        public static int wh_error_flag_83 = 2131822503;
        public static int wh_error_flag_84 = 2131822504;
        public static int wh_error_flag_85 = 2131822505;
        public static int wh_error_flag_86 = 2131822506;
        public static int wh_error_flag_87 = 2131822507;
        public static int wh_error_flag_88 = 2131822508;
        public static int wh_error_flag_89 = 2131822509;
        public static int wh_error_flag_9 = 2131822510;
        public static int wh_error_flag_90 = 2131822511;
        public static int wh_error_flag_91 = 2131822512;
        public static int wh_error_flag_92 = 2131822513;
        public static int wh_error_flag_93 = 2131822514;
        public static int wh_error_flag_94 = 2131822515;
        public static int wh_error_flag_95 = 2131822516;
        public static int wh_error_flag_96 = 2131822517;
        public static int wh_error_flag_97 = 2131822518;
        public static int wh_error_flag_98 = 2131822519;
        public static int wh_error_flag_99 = 2131822520;
        public static int wh_error_flag_new_1 = 2131822521;
        public static int wh_error_flag_new_10 = 2131822522;
        public static int wh_error_flag_new_11 = 2131822523;
        public static int wh_error_flag_new_12 = 2131822524;
        public static int wh_error_flag_new_13 = 2131822525;
        public static int wh_error_flag_new_14 = 2131822526;
        public static int wh_error_flag_new_15 = 2131822527;
        public static int wh_error_flag_new_16 = 2131822528;
        public static int wh_error_flag_new_17 = 2131822529;
        public static int wh_error_flag_new_18 = 2131822530;
        public static int wh_error_flag_new_19 = 2131822531;
        public static int wh_error_flag_new_2 = 2131822532;
        public static int wh_error_flag_new_20 = 2131822533;
        public static int wh_error_flag_new_21 = 2131822534;
        public static int wh_error_flag_new_22 = 2131822535;
        public static int wh_error_flag_new_23 = 2131822536;
        public static int wh_error_flag_new_24 = 2131822537;
        public static int wh_error_flag_new_25 = 2131822538;
        public static int wh_error_flag_new_26 = 2131822539;
        public static int wh_error_flag_new_27 = 2131822540;
        public static int wh_error_flag_new_28 = 2131822541;
        public static int wh_error_flag_new_29 = 2131822542;
        public static int wh_error_flag_new_3 = 2131822543;
        public static int wh_error_flag_new_30 = 2131822544;
        public static int wh_error_flag_new_31 = 2131822545;
        public static int wh_error_flag_new_32 = 2131822546;
        public static int wh_error_flag_new_33 = 2131822547;
        public static int wh_error_flag_new_34 = 2131822548;
        public static int wh_error_flag_new_35 = 2131822549;
        public static int wh_error_flag_new_36 = 2131822550;
        public static int wh_error_flag_new_37 = 2131822551;
        public static int wh_error_flag_new_38 = 2131822552;
        public static int wh_error_flag_new_39 = 2131822553;
        public static int wh_error_flag_new_4 = 2131822554;
        public static int wh_error_flag_new_40 = 2131822555;
        public static int wh_error_flag_new_41 = 2131822556;
        public static int wh_error_flag_new_42 = 2131822557;
        public static int wh_error_flag_new_43 = 2131822558;
        public static int wh_error_flag_new_44 = 2131822559;
        public static int wh_error_flag_new_45 = 2131822560;
        public static int wh_error_flag_new_46 = 2131822561;
        public static int wh_error_flag_new_47 = 2131822562;
        public static int wh_error_flag_new_48 = 2131822563;
        public static int wh_error_flag_new_49 = 2131822564;
        public static int wh_error_flag_new_5 = 2131822565;
        public static int wh_error_flag_new_50 = 2131822566;
        public static int wh_error_flag_new_51 = 2131822567;
        public static int wh_error_flag_new_52 = 2131822568;
        public static int wh_error_flag_new_53 = 2131822569;
        public static int wh_error_flag_new_54 = 2131822570;
        public static int wh_error_flag_new_55 = 2131822571;
        public static int wh_error_flag_new_56 = 2131822572;
        public static int wh_error_flag_new_57 = 2131822573;
        public static int wh_error_flag_new_58 = 2131822574;
        public static int wh_error_flag_new_59 = 2131822575;
        public static int wh_error_flag_new_6 = 2131822576;
        public static int wh_error_flag_new_60 = 2131822577;
        public static int wh_error_flag_new_61 = 2131822578;
        public static int wh_error_flag_new_62 = 2131822579;
        public static int wh_error_flag_new_63 = 2131822580;
        public static int wh_error_flag_new_7 = 2131822581;
        public static int wh_error_flag_new_8 = 2131822582;
        public static int wh_error_flag_new_9 = 2131822583;
        public static int wh_label_active_heat_recovery = 2131822584;
        public static int wh_label_available_water = 2131822585;
        public static int wh_label_current_temperature = 2131822586;
        public static int wh_label_day = 2131822587;
        public static int wh_label_days = 2131822588;
        public static int wh_label_disinfection = 2131822589;
        public static int wh_label_disinfection_immediate = 2131822590;
        public static int wh_label_disinfection_immediate_self_clean = 2131822591;
        public static int wh_label_disinfection_immediate_tip = 2131822592;
        public static int wh_label_disinfection_immediate_tip_self_clean = 2131822593;
        public static int wh_label_disinfection_scheduled = 2131822594;
        public static int wh_label_disinfection_scheduled_self_clean = 2131822595;
        public static int wh_label_disinfection_scheduled_tip = 2131822596;
        public static int wh_label_disinfection_scheduled_tip_self_clean = 2131822597;
        public static int wh_label_disinfection_self_clean = 2131822598;
        public static int wh_label_disinfection_setting = 2131822599;
        public static int wh_label_disinfection_setting_self_clean = 2131822600;
        public static int wh_label_disinfection_temperature = 2131822601;
        public static int wh_label_disinfection_temperature_self_clean = 2131822602;
        public static int wh_label_disinfection_temperature_tip = 2131822603;
        public static int wh_label_disinfection_temperature_tip_self_clean = 2131822604;
        public static int wh_label_disinfection_tip = 2131822605;
        public static int wh_label_dr = 2131822606;
        public static int wh_label_dr_reminder_tip = 2131822607;
        public static int wh_label_dr_tip = 2131822608;
        public static int wh_label_economy_mode = 2131822609;
        public static int wh_label_eheating_mode = 2131822610;
        public static int wh_label_electronic_rod_tip = 2131822611;
        public static int wh_label_error_code = 2131822612;
        public static int wh_label_heat_pump_mode = 2131822613;
        public static int wh_label_high_temp_reminder_tip = 2131822614;
        public static int wh_label_holiday = 2131822615;
        public static int wh_label_hot_water_priority = 2131822616;
        public static int wh_label_hybrid_mode = 2131822617;
        public static int wh_label_maintenance_reminder = 2131822618;
        public static int wh_label_max_target_temperature = 2131822619;
        public static int wh_label_max_target_temperature_tip = 2131822620;
        public static int wh_label_opening_time = 2131822621;
        public static int wh_label_outdoor_temp = 2131822622;
        public static int wh_label_same_schedule_tip = 2131822623;
        public static int wh_label_same_timer_tip = 2131822624;
        public static int wh_label_save_tip = 2131822625;
        public static int wh_label_schedule = 2131822626;
        public static int wh_label_schedule_add_tip = 2131822627;
        public static int wh_label_schedule_save_tip = 2131822628;
        public static int wh_label_schedule_save_tip2 = 2131822629;
        public static int wh_label_schedule_save_tip_for_newversion = 2131822630;
        public static int wh_label_shutdown_time = 2131822631;
        public static int wh_label_smart_mode = 2131822632;
        public static int wh_label_startup_time = 2131822633;
        public static int wh_label_target_temp = 2131822634;
        public static int wh_label_targetschedule_temperature = 2131822635;
        public static int wh_label_timer_add_tip = 2131822636;
        public static int wh_label_tip_self_clean = 2131822637;
        public static int wh_label_tmaintenance_reminder_tip = 2131822638;
        public static int wh_label_warn = 2131822639;
        public static int wh_label_water_heater = 2131822640;
        public static int wh_label_water_heater_2 = 2131822641;
        public static int wh_label_water_heater_default_config_name = 2131822642;
        public static int wh_poweroff_mode_disinfection_tip = 2131822643;
        public static int wh_vacation_mode_disinfection_tip = 2131822644;
        public static int wh_vacation_mode_schedule_tip = 2131822645;
        public static int wh_vacation_mode_schedule_tip_for_newversion = 2131822646;
        public static int wh_vacation_mode_timer_tip_for_newversion = 2131822647;
        public static int when_you_enter = 2131822648;
        public static int when_you_leave = 2131822649;
        public static int wifi_list_title_device = 2131822651;
        public static int wifi_list_title_home = 2131822652;
        public static int wifi_module_self_test_failure = 2131822653;
        public static int wind = 2131822654;
        public static int wind_auto = 2131822655;
        public static int wind_speed = 2131822656;
        public static int wind_speed_silent = 2131822657;
        public static int wind_value = 2131822658;
        public static int windspeed_is_not_adjustable_under_anti_mode = 2131822659;
        public static int windspeed_is_not_adjustable_under_dryer_mode = 2131822660;
        public static int windspeed_is_not_adjustable_under_eco_mode = 2131822661;
        public static int windspeed_is_not_adjustable_under_purifier_mode = 2131822662;
        public static int windspeed_is_not_adjustable_under_silent_mode = 2131822663;
        public static int workday = 2131822664;
        public static int would_you_like_to_start_the_new_one = 2131822665;
        public static int y_label = 2131822666;
        public static int yes = 2131822667;
        public static int yes_but = 2131822668;
        public static int yes_run = 2131822669;
        public static int you_could_now_ask_your_family_to_use = 2131822670;
        public static int you_have_already_added_this_device = 2131822671;
        public static int you_have_triggered_favorite_mode = 2131822672;
        public static int you_may_be_in = 2131822673;
        public static int your_password_is_detected_to_contain_space_characters = 2131822674;
        public static int zoneController = 2131823123;
        public static int zoneNameDuplicatedTips = 2131823124;
        public static int zone_8heat_tip = 2131823125;
        public static int zone_adjust_limit_tip = 2131823126;
        public static int zone_boost_tips = 2131823127;
        public static int zone_controller = 2131823128;
        public static int zone_eco_tip = 2131823129;
        public static int zone_function_description = 2131823130;
        public static int zone_function_description_eco = 2131823131;
        public static int zone_function_description_eightheat = 2131823132;
        public static int zone_function_description_ptc = 2131823133;
        public static int zone_function_description_selfclean = 2131823134;
        public static int zone_function_description_uvlight = 2131823135;
        public static int zone_geolocation_tips = 2131823136;
        public static int zone_list_select_tip = 2131823137;
        public static int zone_name = 2131823138;
        public static int zone_offline_tip = 2131823139;
        public static int zone_ptc_tip = 2131823140;
        public static int zone_schedule_execute_tip = 2131823141;
        public static int zone_schedule_execute_tip_1 = 2131823142;
        public static int zone_self_clean_tip = 2131823143;
        public static int zone_self_clean_tip_1 = 2131823144;
        public static int zone_self_clean_tip_2 = 2131823145;
        public static int zone_step_tip_1 = 2131823146;
        public static int zone_step_tip_2 = 2131823147;
        public static int zone_step_tip_3 = 2131823148;
        public static int zone_step_tip_4 = 2131823149;
        public static int zone_step_title_1 = 2131823150;
        public static int zone_step_title_2 = 2131823151;
        public static int zone_step_title_3 = 2131823152;
        public static int zone_step_title_4 = 2131823153;
        public static int zones = 2131823154;
    }

    public static final class style {
        private style() {}

        public static int ActionSheetDialogAnimation = 2131886080;
        public static int ActionSheetDialogStyle = 2131886081;
        public static int AnimDialog = 2131886085;
        public static int AppSplashFullscreen = 2131886092;
        public static int AppTheme = 2131886093;
        public static int AppThemeFullscreen = 2131886098;
        public static int AppTheme_NoActionBar = 2131886094;
        public static int AppTheme_NoActionBar2 = 2131886097;
        public static int AppTheme_NoActionBar_TransparentStatusBar = 2131886095;
        public static int AppTheme_NoActionBar_TransparentStatusBar_ImmerseStatusBar = 2131886096;
        public static int ConfigNetDialogStyle = 2131886319;
        public static int MyDialog = 2131886331;
        public static int OBMTheme = 2131886332;
        public static int OBMTheme_TransparentStatusBar = 2131886333;
        public static int OBMTheme_TransparentStatusBar_ImmerseStatusBar = 2131886334;
        public static int adjust_seekBar_style_dialog = 2131886798;
        public static int atw_mode_text = 2131886799;
        public static int atw_mode_text_line = 2131886800;
        public static int bottom_view_animation = 2131886801;
        public static int bottom_view_style = 2131886802;
        public static int button_text = 2131886803;
        public static int center_dialog_style = 2131886804;
        public static int dialogSelect = 2131886811;
        public static int mode_text = 2131886812;
        public static int my_loading_dialog = 2131886813;
        public static int mystyle = 2131886814;
        public static int noAnimation = 2131886815;
        public static int wind_text = 2131886817;
        public static int wind_text_line = 2131886818;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] BaseRatingBar = new int[]{2130969519, 2130969520, 2130969521, 2130969522, 2130969523,
                                                      2130969524, 2130969525, 2130969526, 2130969527, 2130969528,
                                                      2130969529, 2130969530, 2130969531};
        public static int[] CircleImageView = new int[]{2130968702, 2130968703, 2130968704};
        public static int[] CircleWaveView = new int[]{2130969274, 2130969285};
        public static int[] CirqueView = new int[]{2130968942, 2130969100, 2130969101, 2130969106,
                                                   2130969275, 2130969286, 2130969607, 2130969750};
        public static int[] CylinderView = new int[]{2130968910, 2130968911, 2130968912, 2130968913,
                                                     2130968914, 2130968915, 2130968916, 2130968917,
                                                     2130968918, 2130968919, 2130968920};
        public static int[] DMSeekBar = new int[]{2130969690, 2130969695, 2130969703, 2130969708};
        public static int[] DeviceControlProgressBar = new int[]{2130968761, 2130968762, 2130968763, 2130968764,
                                                                 2130968765, 2130968965, 2130969081, 2130969090,
                                                                 2130969091, 2130969098, 2130969099, 2130969241,
                                                                 2130969280, 2130969358, 2130969359, 2130969406,
                                                                 2130969407, 2130969409, 2130969410, 2130969463,
                                                                 2130969503, 2130969601, 2130969617, 2130969719};
        public static int[] ProgressView = new int[]{2130968643, 2130968644, 2130969370, 2130969371, 2130969372,
                                                     2130969373, 2130969374};
        public static int[] ShSwitchView = new int[]{2130968645, 2130968646, 2130968897, 2130969041, 2130969042,
                                                     2130969043, 2130969044, 2130969102, 2130969103, 2130969104,
                                                     2130969105, 2130969276, 2130969328, 2130969483, 2130969618,
                                                     2130969619, 2130969620, 2130969730, 2130969751};
        public static int[] SwipeMenuLayout = new int[]{2130969089, 2130969092, 2130969093, 2130969097};
        public static int[] VerticalSeekBar = new int[]{2130969476};
        public static int[] halfCircularSeekView = new int[]{2130969271, 2130969282, 2130969375, 2130969385,
                                                              2130969401, 2130969402, 2130969464, 2130969465,
                                                              2130969466, 2130969467, 2130969468, 2130969501,
                                                              2130969508, 2130969509, 2130969810, 2130969811};

        public static int BaseRatingBar_srb_clearRatingEnabled = 0;
        public static int BaseRatingBar_srb_clickable = 1;
        public static int BaseRatingBar_srb_drawableEmpty = 2;
        public static int BaseRatingBar_srb_drawableFilled = 3;
        public static int BaseRatingBar_srb_isIndicator = 4;
        public static int BaseRatingBar_srb_minimumStars = 5;
        public static int BaseRatingBar_srb_numStars = 6;
        public static int BaseRatingBar_srb_rating = 7;
        public static int BaseRatingBar_srb_scrollable = 8;
        public static int BaseRatingBar_srb_starHeight = 9;
        public static int BaseRatingBar_srb_starPadding = 10;
        public static int BaseRatingBar_srb_starWidth = 11;
        public static int BaseRatingBar_srb_stepSize = 12;
        public static int CircleImageView_border_color = 0;
        public static int CircleImageView_border_overlay = 1;
        public static int CircleImageView_border_width = 2;
        public static int CircleWaveView_max_diameter = 0;
        public static int CircleWaveView_min_diameter = 1;
        public static int CirqueView_drag_drawable = 0;
        public static int CirqueView_is_anim = 1;
        public static int CirqueView_is_draw_drag = 2;
        public static int CirqueView_is_touch_enable = 3;
        public static int CirqueView_max_progress = 4;
        public static int CirqueView_min_progress = 5;
        public static int CirqueView_start_angle = 6;
        public static int CirqueView_total_angle = 7;
        public static int CylinderView_cy_animationTime = 0;
        public static int CylinderView_cy_barWidthRatio = 1;
        public static int CylinderView_cy_marginBottomRatio = 2;
        public static int CylinderView_cy_marginLeftRatio = 3;
        public static int CylinderView_cy_marginRightRatio = 4;
        public static int CylinderView_cy_marginTextRatio = 5;
        public static int CylinderView_cy_marginTopRatio = 6;
        public static int CylinderView_cy_selectBarWidthRatio = 7;
        public static int CylinderView_cy_sepRatio = 8;
        public static int CylinderView_cy_textRatio = 9;
        public static int CylinderView_cy_triangleRatio = 10;
        public static int DMSeekBar_textBackground = 0;
        public static int DMSeekBar_textColor = 1;
        public static int DMSeekBar_textOrientation = 2;
        public static int DMSeekBar_textSize = 3;
        public static int DeviceControlProgressBar_centerColor1 = 0;
        public static int DeviceControlProgressBar_centerColor2 = 1;
        public static int DeviceControlProgressBar_centerColor3 = 2;
        public static int DeviceControlProgressBar_centerColor4 = 3;
        public static int DeviceControlProgressBar_centerColor5 = 4;
        public static int DeviceControlProgressBar_endColor = 5;
        public static int DeviceControlProgressBar_imageMax = 6;
        public static int DeviceControlProgressBar_isDrawLongScale = 7;
        public static int DeviceControlProgressBar_isDrawShortScale = 8;
        public static int DeviceControlProgressBar_isProgressImage = 9;
        public static int DeviceControlProgressBar_isStepControl = 10;
        public static int DeviceControlProgressBar_longScaleCount = 11;
        public static int DeviceControlProgressBar_min = 12;
        public static int DeviceControlProgressBar_pointRadius = 13;
        public static int DeviceControlProgressBar_pointWidth = 14;
        public static int DeviceControlProgressBar_roundColor = 15;
        public static int DeviceControlProgressBar_roundDrawWidth = 16;
        public static int DeviceControlProgressBar_roundProgressColor = 17;
        public static int DeviceControlProgressBar_roundWidth = 18;
        public static int DeviceControlProgressBar_scaleLength = 19;
        public static int DeviceControlProgressBar_smallScaleLength = 20;
        public static int DeviceControlProgressBar_startColor = 21;
        public static int DeviceControlProgressBar_stepCount = 22;
        public static int DeviceControlProgressBar_thumbRadius = 23;
        public static int ProgressView_backColor = 0;
        public static int ProgressView_backWidth = 1;
        public static int ProgressView_progColor = 2;
        public static int ProgressView_progFirstColor = 3;
        public static int ProgressView_progProgress = 4;
        public static int ProgressView_progStartColor = 5;
        public static int ProgressView_progWidth = 6;
        public static int ShSwitchView_back_color = 0;
        public static int ShSwitchView_back_width = 1;
        public static int ShSwitchView_current_value = 2;
        public static int ShSwitchView_front_color1 = 3;
        public static int ShSwitchView_front_color2 = 4;
        public static int ShSwitchView_front_color3 = 5;
        public static int ShSwitchView_front_width = 6;
        public static int ShSwitchView_is_need_content = 7;
        public static int ShSwitchView_is_need_dial = 8;
        public static int ShSwitchView_is_need_title = 9;
        public static int ShSwitchView_is_need_unit = 10;
        public static int ShSwitchView_max_value = 11;
        public static int ShSwitchView_outerStrokeWidth = 12;
        public static int ShSwitchView_shadowSpace = 13;
        public static int ShSwitchView_string_title = 14;
        public static int ShSwitchView_string_unit = 15;
        public static int ShSwitchView_string_unit2 = 16;
        public static int ShSwitchView_tintColor = 17;
        public static int ShSwitchView_total_engle = 18;
        public static int SwipeMenuLayout_isClickMenuAndClose = 0;
        public static int SwipeMenuLayout_isEnableLeftMenu = 1;
        public static int SwipeMenuLayout_isEnableSwipe = 2;
        public static int SwipeMenuLayout_isOpenChoke = 3;
        public static int VerticalSeekBar_seekBarRotation = 0;
        public static int halfCircularSeekView_maxProgress = 0;
        public static int halfCircularSeekView_minProgress = 1;
        public static int halfCircularSeekView_progress = 2;
        public static int halfCircularSeekView_radius = 3;
        public static int halfCircularSeekView_ringBgColor = 4;
        public static int halfCircularSeekView_ringWidth = 5;
        public static int halfCircularSeekView_scaleLineCount = 6;
        public static int halfCircularSeekView_scaleLineLength = 7;
        public static int halfCircularSeekView_scaleLineNormalColor = 8;
        public static int halfCircularSeekView_scaleLineWidth = 9;
        public static int halfCircularSeekView_scaleToRingSpace = 10;
        public static int halfCircularSeekView_slideRingColor = 11;
        public static int halfCircularSeekView_specialScaleColor = 12;
        public static int halfCircularSeekView_specialScaleLineLength = 13;
        public static int halfCircularSeekView_wordColor = 14;
        public static int halfCircularSeekView_wordSize = 15;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2132017152;
    }
}
