package com.example.testapp;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int actionbar_background_trans = 2131099675;
        public static final int amex_edit_text_hint_color = 2131099684;
        public static final int amex_list_icon_tint = 2131099685;
        public static final int amex_list_item_icon_tint = 2131099686;
        public static final int amex_list_item_tap = 2131099687;
        public static final int amex_page_button_icon_tint = 2131099688;
        public static final int amex_primary_text = 2131099689;
        public static final int amex_text_titlebar_text = 2131099692;
        public static final int amex_titlebar_icon_tint = 2131099693;
        public static final int app_background = 2131099696;
        public static final int app_background_utility = 2131099698;
        public static final int background_stat_box = 2131099707;
        public static final int black_38 = 2131099709;
        public static final int black_52 = 2131099710;
        public static final int box_score_box_background_period = 2131099715;
        public static final int box_score_box_background_total = 2131099716;
        public static final int calendar_detail_background = 2131099736;
        public static final int headline_icon_tint = 2131099901;
        public static final int list_icon_tint = 2131099918;
        public static final int list_item_icon_tint = 2131099919;
        public static final int list_item_tap = 2131099920;
        public static final int menu_list_background = 2131100355;
        public static final int nav_menu_icon_tint = 2131100413;
        public static final int nav_menu_text = 2131100414;
        public static final int nav_menu_text_sel = 2131100415;
        public static final int onboarding_action_button = 2131100428;
        public static final int onboarding_text_bg = 2131100431;
        public static final int page_button_icon_tint = 2131100432;
        public static final int radio_button_glow = 2131100504;
        public static final int radio_button_text = 2131100505;
        public static final int shadow_black = 2131100531;
        public static final int shadow_black_disabled = 2131100532;
        public static final int shadow_white = 2131100541;
        public static final int shadow_white_disabled = 2131100542;
        public static final int text_38 = 2131100613;
        public static final int text_52 = 2131100614;
        public static final int text_aa = 2131100615;
        public static final int text_black = 2131100616;
        public static final int text_black_disabled = 2131100617;
        public static final int text_general_text = 2131100622;
        public static final int text_general_text_title = 2131100623;
        public static final int text_light_gray = 2131100626;
        public static final int text_light_gray_disabled = 2131100627;
        public static final int text_nav_menu_shadow = 2131100628;
        public static final int text_nav_menu_text = 2131100629;
        public static final int text_page_button_text = 2131100631;
        public static final int text_page_button_text_disabled = 2131100632;
        public static final int text_verizon = 2131100636;
        public static final int text_white = 2131100637;
        public static final int text_white_disabled = 2131100638;
        public static final int ticket_hub_login_overlay_text = 2131100640;
        public static final int titlebar_icon_tint = 2131100641;
        public static final int widget_general_text = 2131100663;
        public static final int widget_highlight_text = 2131100664;
        public static final int widget_in_name = 2131100665;
        public static final int widget_score = 2131100666;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165268;
        public static final int activity_vertical_margin = 2131165269;
        public static final int titlebar_height = 2131166133;
    }

    public static final class id {
        private id() {
        }

        public static final int action_settings = 2131361995;
        public static final int loyalty_message = 2131364437;
        public static final int table_item_icon = 2131366586;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_main = 2131558440;
        public static final int loyalty_toast = 2131559122;
    }

    public static final class menu {
        private menu() {
        }

        public static final int main = 2131623940;
    }

    public static final class string {
        private string() {
        }

        public static final int action_settings = 2131886528;
        public static final int app_name = 2131886750;
        public static final int hello_world = 2131887150;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131951626;
        public static final int AppTheme = 2131951627;
        public static final int text_general = 2131953047;
    }
}
