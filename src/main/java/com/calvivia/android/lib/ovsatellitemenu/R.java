package com.calvivia.android.lib.ovsatellitemenu;

public final class R {
    public static final class anim {
        public static final int sat_item_anim_click = 0x7f040012;
        public static final int sat_item_anticipate_interpolator = 0x7f040013;
        public static final int sat_item_click_interpolator = 0x7f040014;
        public static final int sat_item_in_rotate_interpolator = 0x7f040015;
        public static final int sat_item_out_rotate_interpolator = 0x7f040016;
        public static final int sat_item_overshoot_interpolator = 0x7f040017;
        public static final int sat_main_rotate_left = 0x7f040018;
        public static final int sat_main_rotate_right = 0x7f040019;
    }

    public static final class attr {
        public static final int closeOnClick = 0x7f010038;
        public static final int expandDuration = 0x7f010037;
        public static final int layout_gravity = 0x7f01003c;
        public static final int mainImage = 0x7f01003b;
        public static final int satelliteDistance = 0x7f01003a;
        public static final int totalSpacingDegree = 0x7f010039;
    }

    public static final class dimen {
        public static final int button_size_large = 0x7f0b0029;
        public static final int button_size_medium = 0x7f0b0028;
        public static final int button_size_small = 0x7f0b0027;
        public static final int icon_size_extra_large = 0x7f0b0026;
        public static final int icon_size_extra_small = 0x7f0b0022;
        public static final int icon_size_large = 0x7f0b0025;
        public static final int icon_size_medium = 0x7f0b0024;
        public static final int icon_size_small = 0x7f0b0023;
        public static final int item_distance_close = 0x7f0b002a;
        public static final int item_distance_far = 0x7f0b002c;
        public static final int item_distance_normal = 0x7f0b002b;
    }

    public static final class drawable {
        /**
         * Launcher Icon
         */
        public static final int ic_launcher = 0x7f020351;
        public static final int sat_item = 0x7f020392;
        public static final int sat_main = 0x7f020393;
    }

    public static final class id {
        /**
         * Unique identifier for a Satellite item.
         */
        public static final int sat_item = 0x7f0c05a2;
        /**
         * Unique identifier for a Satellite main item.
         */
        public static final int sat_main = 0x7f0c05a3;
    }

    public static final class layout {
        public static final int sat_item_cr = 0x7f030105;
        public static final int sat_main = 0x7f030106;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }

    public static final class styleable {
        public static final int[] SatelliteMenu = {
            0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
            0x7f01003b, 0x7f01003c
        };
        public static final int SatelliteMenu_closeOnClick = 1;
        public static final int SatelliteMenu_expandDuration = 0;
        public static final int SatelliteMenu_layout_gravity = 5;
        public static final int SatelliteMenu_mainImage = 4;
        public static final int SatelliteMenu_satelliteDistance = 3;
        public static final int SatelliteMenu_totalSpacingDegree = 2;
    }
}
