package com.belravel.residemenu;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int reside_scrollview_width = 0x7f070327;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 0x7f080264;
        public static final int nav_panel_divider = 0x7f081457;
        public static final int shadow = 0x7f081582;
    }

    public static final class id {
        private id() {}

        public static final int iv_background = 0x7f0a0976;
        public static final int iv_icon = 0x7f0a0977;
        public static final int iv_shadow = 0x7f0a0978;
        public static final int layout_left_menu = 0x7f0a09a9;
        public static final int layout_right_menu = 0x7f0a09aa;
        public static final int nav_divider = 0x7f0a0b58;
        public static final int nav_menu_logo = 0x7f0a0b61;
        public static final int sv_left_menu = 0x7f0a129e;
        public static final int sv_menu_holder = 0x7f0a129f;
        public static final int sv_right_menu = 0x7f0a12a0;
        public static final int tv_title = 0x7f0a1380;
    }

    public static final class layout {
        private layout() {}

        public static final int residemenu_custom = 0x7f0d041a;
        public static final int residemenu_custom_left_scrollview = 0x7f0d041b;
        public static final int residemenu_custom_right_scrollview = 0x7f0d041c;
        public static final int residemenu_item = 0x7f0d041d;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f12029e;
    }
}
