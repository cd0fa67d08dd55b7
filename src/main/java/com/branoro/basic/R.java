package com.branoro.basic;

public final class R {

    public static final class color {

        public static int basic_color_black_FF333333 = 2131099695;
        public static int basic_color_blue_FF1F94D2 = 2131099696;
        public static int basic_color_gray_FF999999 = 2131099697;
        public static int basic_color_red_FFF42C2C = 2131099698;
        public static int basic_color_transparent = 2131099699;
        public static int basic_color_white = 2131099700;
        public static int transparent_color_80000000 = 2131100203;

        private color() {
        }
    }

    public static final class dimen {

        public static int dimen_action_bar_height = 2131165350;
        public static int dimen_action_bar_padding = 2131165351;
        public static int dimen_divine_height_0_dot_8_dp = 2131165352;
        public static int dimen_divine_line_height = 2131165353;
        public static int dimen_tab_indicator_height = 2131165354;
        public static int dimen_tab_indicator_radius = 2131165355;
        public static int dimen_tab_indicator_width = 2131165356;
        public static int dimen_text_18px = 2131165357;
        public static int dimen_text_22px = 2131165358;
        public static int dimen_text_24px = 2131165359;
        public static int dimen_text_26px = 2131165360;
        public static int dimen_text_28px = 2131165361;
        public static int dimen_text_30px = 2131165362;
        public static int dimen_text_32px = 2131165363;
        public static int dimen_text_34px = 2131165364;
        public static int dimen_text_36px = 2131165365;
        public static int dimen_text_40px = 2131165366;
        public static int dimen_zero_dp = 2131165367;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int uikit_selector_color_tab_text = 2131232805;
        public static int uikit_selector_tab_indicator_drawable = 2131232806;
        public static int uikit_shape_tab_view_dot_drawable = 2131232808;
        public static int uikit_shape_tab_view_indicator_normal_drawable = 2131232809;
        public static int uikit_shape_tab_view_indicator_select_drawable = 2131232810;

        private drawable() {
        }
    }

    public static final class id {

        public static int statusbarutil_fake_status_bar_view = 2131298227;
        public static int statusbarutil_translucent_view = 2131298228;
        public static int widget_tab_view_dot = 2131298868;
        public static int widget_tab_view_indicator = 2131298869;
        public static int widget_tab_view_text = 2131298870;

        private id() {
        }
    }

    public static final class layout {

        public static int uikit_widget_tab_view_layout = 2131493383;

        private layout() {
        }
    }

    private R() {
    }
}
