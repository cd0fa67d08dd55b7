package com.branoro;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165266;
        public static int activity_vertical_margin = 2131165267;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131232024;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131296429;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492985;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131558400;

        private menu() {
        }
    }

    public static final class string {
        public static int action_settings = 2131820934;
        public static int app_name = 2131821039;
        public static int hello_world = 2131821512;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2131886091;
        public static int AppTheme = 2131886093;

        private style() {
        }
    }
}
