package com.calvivia.android.ad;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0b0020;
        public static final int activity_vertical_margin = 0x7f0b0021;
    }

    public static final class drawable {
        /**
         * Launcher Icon
         */
        public static final int ic_launcher = 0x7f020351;
    }

    public static final class string {
        public static final int action_settings = 0x7f06006d;
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f06006e;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
