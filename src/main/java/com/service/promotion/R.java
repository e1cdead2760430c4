package com.service.promotion;

public final class R {
    public static final class anim {
        public static final int promotion_topapp_decelerate_interpolator = 2130968581;
        public static final int promotion_topapp_grow_fade_in = 2130968582;
        public static final int promotion_topapp_grow_fade_out = 2130968583;
    }

    public static final class color {
        public static final int dialog_list_item_click = 2131230744;
        public static final int menu_item_bg_normal = 2131230753;
        public static final int menu_item_bg_selected_black = 2131230754;
        public static final int menu_item_bg_selected_blue = 2131230755;
        public static final int menu_item_bg_selected_green = 2131230756;
        public static final int menu_item_bg_selected_red = 2131230757;
        public static final int menu_item_divide = 2131230758;
        public static final int menu_item_title = 2131230759;
        public static final int transparent = 2131230778;
    }

    public static final class drawable {
        public static final int check_box_bg_normal = 2130837527;
        public static final int check_box_bg_selected_theme_black = 2130837528;
        public static final int check_box_bg_selected_theme_blue = 2130837529;
        public static final int check_box_bg_selected_theme_green = 2130837530;
        public static final int check_box_bg_selected_theme_red = 2130837531;
        public static final int default_ads = 2130837561;
        public static final int dialog_bg_promotion_context = 2130837563;
        public static final int dialog_bg_promotion_custom_dialog = 2130837564;
        public static final int dialog_bg_promotion_menu = 2130837565;
        public static final int ic_promotion_context_dialog_icon = 2130837595;
        public static final int ic_promotion_topapp = 2130837596;
        public static final int selector_promotion_topapp_menu_item = 2130837689;
        public static final int selector_promotion_topapp_menu_item_bg_black = 2130837690;
        public static final int selector_promotion_topapp_menu_item_bg_blue = 2130837691;
        public static final int selector_promotion_topapp_menu_item_bg_green = 2130837692;
        public static final int selector_promotion_topapp_menu_item_bg_red = 2130837693;
        public static final int selector_promotion_topapp_toggle_theme_black = 2130837694;
        public static final int selector_promotion_topapp_toggle_theme_blue = 2130837695;
        public static final int selector_promotion_topapp_toggle_theme_green = 2130837696;
        public static final int selector_promotion_topapp_toggle_theme_red = 2130837697;
    }

    public static final class id {
        public static final int PromotionToggleDialogCheckBox = 2131296400;
        public static final int PromotionToggleDialogContentLayout = 2131296398;
        public static final int PromotionToggleDialogMessageTextView = 2131296399;
        public static final int PromotionToggleDialogTitleTextView = 2131296397;
        public static final int SplashWindowAdGifView = 2131296395;
        public static final int SplashWindowAdLayout = 2131296393;
        public static final int SplashWindowBgAdImageView = 2131296394;
        public static final int SplashWindowSkipImageView = 2131296396;
        public static final int TopAppsWebView = 2131296294;
        public static final int dialog_full_screen = 2131296401;
        public static final int quit_dialog_content = 2131296402;
        public static final int quit_dialog_content_panel = 2131296403;
        public static final int quit_dialog_head_logo = 2131296410;
        public static final int quit_promote_ads_gif_iamge = 2131296405;
        public static final int quit_promote_ads_static_iamge = 2131296404;
        public static final int quit_promote_bottom_layout = 2131296406;
        public static final int quit_promote_dialog_icon_imageview = 2131296412;
        public static final int quit_promote_dialog_title_textview = 2131296413;
        public static final int quit_promote_head_layout = 2131296411;
        public static final int quit_promote_left_btn = 2131296407;
        public static final int quit_promote_middle_btn = 2131296408;
        public static final int quit_promote_middle_layout = 2131296414;
        public static final int quit_promote_right_btn = 2131296409;
    }

    public static final class layout {
        public static final int activity_promotion_topapp = 2130903042;
        public static final int layout_promotion_splash_window_bottom_ad = 2130903065;
        public static final int layout_promotion_splash_window_center_ad = 2130903066;
        public static final int layout_promotion_splash_window_full_screen_ad = 2130903067;
        public static final int layout_promotion_topapp_toggle_dialog = 2130903068;
        public static final int layout_quit_promote_dialog_game = 2130903069;
        public static final int layout_quit_promote_dialog_normal = 2130903070;
    }

    public static final class string {
        public static final int notification_service = 2131492986;
        public static final int promotion_menu_back = 2131493003;
        public static final int promotion_menu_exit = 2131493004;
        public static final int promotion_menu_setting = 2131493005;
        public static final int promotion_notification_tip_dailog_message = 2131493006;
        public static final int promotion_notification_tip_dailog_title = 2131493007;
        public static final int promotion_notification_title = 2131493008;
        public static final int quit_promote_btn_about = 2131493009;
        public static final int quit_promote_btn_install = 2131493010;
        public static final int quit_promote_btn_more = 2131493011;
        public static final int quit_promote_btn_quit = 2131493012;
        public static final int quit_promote_btn_share = 2131493013;
        public static final int quit_promote_btn_topapps = 2131493014;
    }

    public static final class style {
        public static final int BasicDialog = 2131558401;
        public static final int FullScreenDialog = 2131558402;
        public static final int MenuDialog = 2131558403;
        public static final int PopupAnimation = 2131558407;
    }
}
