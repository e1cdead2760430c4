package com.mobile.screen.locker;

public final class R {

	public static final class styleable {
		public static final int[] AdsAttrs = { R.attr.adSize, R.attr.adSizes, R.attr.adUnitId };

		public static final int AdsAttrs_adSize = 0;

		public static final int AdsAttrs_adSizes = 1;

		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] ImageDotPageIndicator = { R.attr.snap, R.attr.orientation, R.attr.centered, R.attr.background, R.attr.spacing, R.attr.pageImg, R.attr.fillImg, };

		public static final int ImageDotPageIndicator_background = 3;

		public static final int ImageDotPageIndicator_centered = 2;

		public static final int ImageDotPageIndicator_fillImg = 6;

		public static final int ImageDotPageIndicator_orientation = 1;

		public static final int ImageDotPageIndicator_pageImg = 5;

		public static final int ImageDotPageIndicator_snap = 0;

		public static final int ImageDotPageIndicator_spacing = 4;

		public static final int[] LockPatternView = { R.attr.aspect, R.attr.line, R.attr.btnNormal, R.attr.btnTouched, R.attr.circleNormal, R.attr.circleGreen, R.attr.circleRed, R.attr.arrowGreenUp, R.attr.arrowRedUp, };

		public static final int LockPatternView_arrowGreenUp = 7;

		public static final int LockPatternView_arrowRedUp = 8;

		public static final int LockPatternView_aspect = 0;

		public static final int LockPatternView_btnNormal = 2;

		public static final int LockPatternView_btnTouched = 3;

		public static final int LockPatternView_circleGreen = 5;

		public static final int LockPatternView_circleNormal = 4;

		public static final int LockPatternView_circleRed = 6;

		public static final int LockPatternView_line = 1;

		public static final int[] MapAttrs = { R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures,
				R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, };

		public static final int MapAttrs_cameraBearing = 1;

		public static final int MapAttrs_cameraTargetLat = 2;

		public static final int MapAttrs_cameraTargetLng = 3;

		public static final int MapAttrs_cameraTilt = 4;

		public static final int MapAttrs_cameraZoom = 5;

		public static final int MapAttrs_mapType = 0;

		public static final int MapAttrs_uiCompass = 6;

		public static final int MapAttrs_uiRotateGestures = 7;

		public static final int MapAttrs_uiScrollGestures = 8;

		public static final int MapAttrs_uiTiltGestures = 9;

		public static final int MapAttrs_uiZoomControls = 10;

		public static final int MapAttrs_uiZoomGestures = 11;

		public static final int MapAttrs_useViewLifecycle = 12;

		public static final int MapAttrs_zOrderOnTop = 13;

		public static final int[] RoundProgressBar = { R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.style, };

		public static final int RoundProgressBar_max = 5;

		public static final int RoundProgressBar_roundColor = 0;

		public static final int RoundProgressBar_roundProgressColor = 1;

		public static final int RoundProgressBar_roundWidth = 2;

		public static final int RoundProgressBar_style = 7;

		public static final int RoundProgressBar_textColor = 3;

		public static final int RoundProgressBar_textIsDisplayable = 6;

		public static final int RoundProgressBar_textSize = 4;

		public static final int[] ShimmerView = { R.attr.reflectionColor, };

		public static final int ShimmerView_reflectionColor = 0;

		public static final int[] SlidingLayer = { R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.closeOnTapEnabled, R.attr.openOnTapEnabled, R.attr.offsetWidth, R.attr.stickTo, };

		public static final int SlidingLayer_closeOnTapEnabled = 2;

		public static final int SlidingLayer_offsetWidth = 4;

		public static final int SlidingLayer_openOnTapEnabled = 3;

		public static final int SlidingLayer_shadowDrawable = 0;

		public static final int SlidingLayer_shadowWidth = 1;

		public static final int SlidingLayer_stickTo = 5;

		public static final int[] ViewPagerIndicator = { R.attr.CirclePageIndicatorStyle, R.attr.ImageDotPageIndicatorStyle, };

		public static final int ViewPagerIndicator_CirclePageIndicatorStyle = 0;

		public static final int ViewPagerIndicator_ImageDotPageIndicatorStyle = 1;

		public static final int[] WalletFragmentOptions = { R.attr.appTheme, R.attr.environment, R.attr.fragmentStyle, R.attr.fragmentMode, };

		public static final int WalletFragmentOptions_appTheme = 0;

		public static final int WalletFragmentOptions_environment = 1;

		public static final int WalletFragmentOptions_fragmentMode = 3;

		public static final int WalletFragmentOptions_fragmentStyle = 2;

		public static final int[] WalletFragmentStyle = { R.attr.buyButtonHeight, R.attr.buyButtonWidth, R.attr.buyButtonText, R.attr.buyButtonAppearance, R.attr.maskedWalletDetailsTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance,
				R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsLogoImageType, };

		public static final int WalletFragmentStyle_buyButtonAppearance = 3;

		public static final int WalletFragmentStyle_buyButtonHeight = 0;

		public static final int WalletFragmentStyle_buyButtonText = 2;

		public static final int WalletFragmentStyle_buyButtonWidth = 1;

		public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;

		public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;

		public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;

		public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;

		public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;

		public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;

		public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;

		public static final int[] WallpaperView = { R.attr.isNeedAnimaiton, R.attr.isNeedBlur, R.attr.type, };

		public static final int WallpaperView_isNeedAnimaiton = 0;

		public static final int WallpaperView_isNeedBlur = 1;

		public static final int WallpaperView_type = 2;

		public static final int[] image_indicator = { R.attr.padding, R.attr.intervalPadding, R.attr.image_radius, };

		public static final int image_indicator_image_radius = 2;

		public static final int image_indicator_intervalPadding = 1;

		public static final int image_indicator_padding = 0;
	}

	public static final class xml {
		public static final int accessibility_service_config = 0x7f050000;
	}

	public static final class style {
		public static final int AnimationActivity = 0x7f0d0000;

		public static final int BasicDialog = 0x7f0d0001;

		public static final int FullScreenDialog = 0x7f0d0002;

		public static final int MenuDialog = 0x7f0d0003;

		public static final int NotificationDialog = 0x7f0d0004;

		public static final int PinKeyBtnBase = 0x7f0d0005;

		public static final int PinKeyBtnCode = 0x7f0d0006;

		public static final int PopupAnimation = 0x7f0d0007;

		public static final int ThemeActivity = 0x7f0d000b;

		public static final int Theme_FullScreen = 0x7f0d0008;

		public static final int Theme_IAPTheme = 0x7f0d0009;

		public static final int Theme_Transparent = 0x7f0d000a;

		public static final int WalletFragmentDefaultButtonTextAppearance = 0x7f0d000c;

		public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 0x7f0d000d;

		public static final int WalletFragmentDefaultDetailsTextAppearance = 0x7f0d000e;

		public static final int WalletFragmentDefaultStyle = 0x7f0d000f;
	}

	public static final class string {
		public static final int accept = 0x7f0c0000;

		public static final int accessibility_service_description = 0x7f0c0001;

		public static final int accessibility_service_label = 0x7f0c0002;

		public static final int analysis_icon_size_method = 0x7f0c0003;

		public static final int app_list_guide_add = 0x7f0c0004;

		public static final int app_list_guide_reorder = 0x7f0c0005;

		public static final int app_name = 0x7f0c0006;

		public static final int app_name_for_feedback = 0x7f0c0007;

		public static final int bookmark_title_facebook = 0x7f0c0008;

		public static final int bookmark_title_google = 0x7f0c0009;

		public static final int bookmark_title_yahoo = 0x7f0c000a;

		public static final int bookmark_url_facebook = 0x7f0c000b;

		public static final int bookmark_url_google = 0x7f0c000c;

		public static final int bookmark_url_yahoo = 0x7f0c000d;

		public static final int btn_cancel = 0x7f0c000e;

		public static final int btn_ok = 0x7f0c000f;

		public static final int camera = 0x7f0c0010;

		public static final int check_update = 0x7f0c0011;

		public static final int choose_your_pattern = 0x7f0c0012;

		public static final int com_crashlytics_android_build_id = 0x7f0c0013;

		public static final int common_android_wear_notification_needs_update_text = 0x7f0c0014;

		public static final int common_android_wear_update_text = 0x7f0c0015;

		public static final int common_android_wear_update_title = 0x7f0c0016;

		public static final int common_google_play_services_enable_button = 0x7f0c0017;

		public static final int common_google_play_services_enable_text = 0x7f0c0018;

		public static final int common_google_play_services_enable_title = 0x7f0c0019;

		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0c001a;

		public static final int common_google_play_services_install_button = 0x7f0c001b;

		public static final int common_google_play_services_install_text_phone = 0x7f0c001c;

		public static final int common_google_play_services_install_text_tablet = 0x7f0c001d;

		public static final int common_google_play_services_install_title = 0x7f0c001e;

		public static final int common_google_play_services_invalid_account_text = 0x7f0c001f;

		public static final int common_google_play_services_invalid_account_title = 0x7f0c0020;

		public static final int common_google_play_services_needs_enabling_title = 0x7f0c0021;

		public static final int common_google_play_services_network_error_text = 0x7f0c0022;

		public static final int common_google_play_services_network_error_title = 0x7f0c0023;

		public static final int common_google_play_services_notification_needs_installation_title = 0x7f0c0024;

		public static final int common_google_play_services_notification_needs_update_title = 0x7f0c0025;

		public static final int common_google_play_services_notification_ticker = 0x7f0c0026;

		public static final int common_google_play_services_unknown_issue = 0x7f0c0027;

		public static final int common_google_play_services_unsupported_text = 0x7f0c0028;

		public static final int common_google_play_services_unsupported_title = 0x7f0c0029;

		public static final int common_google_play_services_update_button = 0x7f0c002a;

		public static final int common_google_play_services_update_text = 0x7f0c002b;

		public static final int common_google_play_services_update_title = 0x7f0c002c;

		public static final int common_open_on_phone = 0x7f0c002d;

		public static final int common_signin_button_text = 0x7f0c002e;

		public static final int common_signin_button_text_long = 0x7f0c002f;

		public static final int configure_location = 0x7f0c0030;

		public static final int create_calendar_message = 0x7f0c0031;

		public static final int create_calendar_title = 0x7f0c0032;

		public static final int current_location_suffix = 0x7f0c0033;

		public static final int custom_done = 0x7f0c0034;

		public static final int custom_reset = 0x7f0c0035;

		public static final int custom_tips_auto_change = 0x7f0c0036;

		public static final int custom_tips_auto_not_change = 0x7f0c0037;

		public static final int custom_tips_back = 0x7f0c0038;

		public static final int custom_tips_button_no = 0x7f0c0039;

		public static final int custom_tips_button_yes = 0x7f0c003a;

		public static final int decline = 0x7f0c003b;

		public static final int dolphin_installed_method = 0x7f0c003c;

		public static final int enable_locker = 0x7f0c003d;

		public static final int enter_city_hint = 0x7f0c003e;

		public static final int google_search = 0x7f0c003f;

		public static final int gsg_tips = 0x7f0c0040;

		public static final int hide_status_bar = 0x7f0c0041;

		public static final int instruction_1 = 0x7f0c0042;

		public static final int instruction_2 = 0x7f0c0043;

		public static final int instruction_3 = 0x7f0c0044;

		public static final int instruction_4 = 0x7f0c0045;

		public static final int latest_version = 0x7f0c0046;

		public static final int left_hand_mode = 0x7f0c0047;

		public static final int live_wallpaper_not_supported = 0x7f0c0048;

		public static final int location = 0x7f0c0049;

		public static final int locker_enable_method = 0x7f0c004a;

		public static final int lockpattern_confirm_button_text = 0x7f0c004b;

		public static final int lockpattern_confirm_pattern_to_continue = 0x7f0c004c;

		public static final int lockpattern_confirm_saved_pattern = 0x7f0c004d;

		public static final int lockpattern_continue_button_text = 0x7f0c004e;

		public static final int lockpattern_need_to_confirm = 0x7f0c004f;

		public static final int lockpattern_need_to_unlock_wrong = 0x7f0c0050;

		public static final int lockpattern_pattern_confirmed_header = 0x7f0c0051;

		public static final int lockpattern_pattern_entered_header = 0x7f0c0052;

		public static final int lockpattern_recording_incorrect_too_short = 0x7f0c0053;

		public static final int lockpattern_recording_inprogress = 0x7f0c0054;

		public static final int lockpattern_recording_intro_header = 0x7f0c0055;

		public static final int lockpattern_retry_button_text = 0x7f0c0056;

		public static final int lockpattern_to_many_incorrect_attempts = 0x7f0c0057;

		public static final int lockpattern_wrong_pattern_can_retry = 0x7f0c0058;

		public static final int lockpin_confirm_pin_to_continue = 0x7f0c0059;

		public static final int lockpin_confirm_saved_pin = 0x7f0c005a;

		public static final int lockpin_recording_confirm = 0x7f0c005b;

		public static final int lockpin_recording_correct = 0x7f0c005c;

		public static final int lockpin_recording_incorrect = 0x7f0c005d;

		public static final int lockpin_recording_intro_header = 0x7f0c005e;

		public static final int lockpin_recording_mismatch = 0x7f0c005f;

		public static final int lockpin_to_many_incorrect_attempts = 0x7f0c0060;

		public static final int lockpin_wrong_pattern_can_retry = 0x7f0c0061;

		public static final int lockscreen_access_pattern_cell_added = 0x7f0c0062;

		public static final int lockscreen_access_pattern_cleared = 0x7f0c0063;

		public static final int lockscreen_access_pattern_detected = 0x7f0c0064;

		public static final int lockscreen_access_pattern_start = 0x7f0c0065;

		public static final int lsm_tips = 0x7f0c0066;

		public static final int lssp_btn_text = 0x7f0c0067;

		public static final int lssp_tips = 0x7f0c0068;

		public static final int memory_usage_method = 0x7f0c0069;

		public static final int missed_call = 0x7f0c006a;

		public static final int missed_more_calls = 0x7f0c006b;

		public static final int more_call = 0x7f0c006c;

		public static final int more_sms = 0x7f0c006d;

		public static final int no_app = 0x7f0c006e;

		public static final int not_set = 0x7f0c006f;

		public static final int notification_count_many = 0x7f0c0070;

		public static final int notification_dialog_content = 0x7f0c0071;

		public static final int notification_dialog_left_btn = 0x7f0c0072;

		public static final int notification_dialog_right_btn = 0x7f0c0073;

		public static final int notification_fake_app_news = 0x7f0c0074;

		public static final int notification_item_hint_delete = 0x7f0c0075;

		public static final int notification_item_hint_open = 0x7f0c0076;

		public static final int notification_item_time_more_days_ago = 0x7f0c0077;

		public static final int notification_item_time_one_day_ago = 0x7f0c0078;

		public static final int notification_preview = 0x7f0c0079;

		public static final int notification_service = 0x7f0c007a;

		public static final int picks = 0x7f0c007b;

		public static final int picks_isshow_method = 0x7f0c007c;

		public static final int picks_num_method = 0x7f0c007d;

		public static final int pin_number_0 = 0x7f0c007e;

		public static final int pin_number_1 = 0x7f0c007f;

		public static final int pin_number_2 = 0x7f0c0080;

		public static final int pin_number_3 = 0x7f0c0081;

		public static final int pin_number_4 = 0x7f0c0082;

		public static final int pin_number_5 = 0x7f0c0083;

		public static final int pin_number_6 = 0x7f0c0084;

		public static final int pin_number_7 = 0x7f0c0085;

		public static final int pin_number_8 = 0x7f0c0086;

		public static final int pin_number_9 = 0x7f0c0087;

		public static final int please_install_google_play_app = 0x7f0c0088;

		public static final int popup_custom = 0x7f0c0089;

		public static final int popup_notification = 0x7f0c008a;

		public static final int promotion_menu_back = 0x7f0c008b;

		public static final int promotion_menu_exit = 0x7f0c008c;

		public static final int promotion_menu_setting = 0x7f0c008d;

		public static final int promotion_notification_tip_dailog_message = 0x7f0c008e;

		public static final int promotion_notification_tip_dailog_title = 0x7f0c008f;

		public static final int promotion_notification_title = 0x7f0c0090;

		public static final int quit_promote_btn_about = 0x7f0c0091;

		public static final int quit_promote_btn_install = 0x7f0c0092;

		public static final int quit_promote_btn_more = 0x7f0c0093;

		public static final int quit_promote_btn_quit = 0x7f0c0094;

		public static final int quit_promote_btn_share = 0x7f0c0095;

		public static final int quit_promote_btn_topapps = 0x7f0c0096;

		public static final int request_remote_locale_method = 0x7f0c0097;

		public static final int required_location_for_weather = 0x7f0c0098;

		public static final int search_cancel = 0x7f0c0099;

		public static final int search_done = 0x7f0c009a;

		public static final int search_name = 0x7f0c009b;

		public static final int search_same_url = 0x7f0c009c;

		public static final int search_url = 0x7f0c009d;

		public static final int search_url_name_warn = 0x7f0c009e;

		public static final int security = 0x7f0c009f;

		public static final int security_none = 0x7f0c00a0;

		public static final int security_pattern = 0x7f0c00a1;

		public static final int security_pin = 0x7f0c00a2;

		public static final int security_retry_in_seconds_end = 0x7f0c00a3;

		public static final int security_retry_in_seconds_head = 0x7f0c00a4;

		public static final int set_location_for_weather = 0x7f0c00a5;

		public static final int setting = 0x7f0c00a6;

		public static final int settings_title_pin = 0x7f0c00a7;

		public static final int skip_weather = 0x7f0c00a8;

		public static final int slide_guide_toast = 0x7f0c00a9;

		public static final int snpg_btn_text = 0x7f0c00aa;

		public static final int snpg_msg = 0x7f0c00ab;

		public static final int snpg_title = 0x7f0c00ac;

		public static final int status_bar_mode_method = 0x7f0c00ad;

		public static final int store_picture_message = 0x7f0c00ae;

		public static final int store_picture_title = 0x7f0c00af;

		public static final int swipe_left_to_unlock = 0x7f0c00c4;

		public static final int swipe_to_unlock = 0x7f0c00b0;

		public static final int swipe_toast = 0x7f0c00b1;

		public static final int temperature_separator = 0x7f0c00b2;

		public static final int temperature_symbol = 0x7f0c00b3;

		public static final int title_notification = 0x7f0c00b4;

		public static final int unit = 0x7f0c00b5;

		public static final int use_current_location = 0x7f0c00b6;

		public static final int use_my_location_for_weather = 0x7f0c00b7;

		public static final int use_notification_preview = 0x7f0c00b8;

		public static final int used_urls_num_method = 0x7f0c00b9;

		public static final int video_wallpaper_not_supported = 0x7f0c00ba;

		public static final int wallet_buy_button_place_holder = 0x7f0c00bb;

		public static final int wallpaper = 0x7f0c00bc;

		public static final int wallpaper_default = 0x7f0c00bd;

		public static final int wallpaper_desktop = 0x7f0c00be;

		public static final int wallpaper_no_internet = 0x7f0c00bf;

		public static final int wallpaper_no_more_data = 0x7f0c00c0;

		public static final int wallpaper_self = 0x7f0c00c1;

		public static final int wallpaper_settings = 0x7f0c00c2;

		public static final int weather = 0x7f0c00c3;
	}

	public static final class layout {
		public static final int accessibility_dialog = 0x7f030000;

		public static final int activity_instruction = 0x7f030001;

		public static final int activity_promotion_topapp = 0x7f030002;

		public static final int ads = 0x7f030003;

		public static final int clear_system_password_guide = 0x7f030004;

		public static final int device_info_pane = 0x7f030005;

		public static final int fullscreen_ad = 0x7f030006;

		public static final int go_settings_guide = 0x7f030007;

		public static final int hook_item_layout_history = 0x7f030008;

		public static final int hook_item_layout_phone = 0x7f030009;

		public static final int hook_item_layout_sms = 0x7f03000a;

		public static final int hook_layout = 0x7f03000b;

		public static final int item_notification = 0x7f03000c;

		public static final int layout_app_pick_item = 0x7f03000d;

		public static final int layout_app_show_item = 0x7f03000e;

		public static final int layout_applist_guide_add = 0x7f03000f;

		public static final int layout_applist_guide_reorder = 0x7f030010;

		public static final int layout_custom_applist = 0x7f030011;

		public static final int layout_instruction_1 = 0x7f030012;

		public static final int layout_instruction_2 = 0x7f030013;

		public static final int layout_instruction_3 = 0x7f030014;

		public static final int layout_instruction_4 = 0x7f030015;

		public static final int layout_latest_notification = 0x7f030016;

		public static final int layout_notification_center = 0x7f030017;

		public static final int layout_popup = 0x7f030018;

		public static final int layout_promotion_splash_window_bottom_ad = 0x7f030019;

		public static final int layout_promotion_splash_window_center_ad = 0x7f03001a;

		public static final int layout_promotion_splash_window_full_screen_ad = 0x7f03001b;

		public static final int layout_promotion_topapp_toggle_dialog = 0x7f03001c;

		public static final int layout_quit_promote_dialog_game = 0x7f03001d;

		public static final int layout_quit_promote_dialog_normal = 0x7f03001e;

		public static final int layout_settings_main = 0x7f03001f;

		public static final int layout_settings_notification = 0x7f030020;

		public static final int layout_settings_picks = 0x7f030021;

		public static final int layout_settings_security = 0x7f030022;

		public static final int layout_settings_set_pattern = 0x7f030023;

		public static final int layout_settings_set_pin = 0x7f030024;

		public static final int layout_settings_set_wallpaper = 0x7f030025;

		public static final int layout_settings_set_weather_location = 0x7f030026;

		public static final int layout_settings_weather = 0x7f030027;

		public static final int list_item_layout = 0x7f030028;

		public static final int lock_pattern_panel = 0x7f030029;

		public static final int lock_pin_view = 0x7f03002a;

		public static final int locker_view = 0x7f03002b;

		public static final int picks_list_item_layout = 0x7f03002c;

		public static final int search_layer = 0x7f03002d;

		public static final int search_navigation_item = 0x7f03002e;

		public static final int search_pane = 0x7f03002f;

		public static final int search_recommend_item = 0x7f030030;

		public static final int shortcut_camera_shadow_layout = 0x7f030031;

		public static final int shortcuts_container_view = 0x7f030032;

		public static final int simple_dialog_layout = 0x7f030033;

		public static final int simple_text_item = 0x7f030034;

		public static final int slide_guide_view = 0x7f030035;

		public static final int slide_item_layout = 0x7f030036;

		public static final int swipe_guide_view = 0x7f030037;

		public static final int thumbnails_view = 0x7f030038;

		public static final int time_pane = 0x7f030039;

		public static final int time_slot_pane = 0x7f03003a;

		public static final int transport_control_view = 0x7f03003b;

		public static final int wallpaper_two_thumnails = 0x7f03003c;

		public static final int weather_pane = 0x7f03003d;

		public static final int xlistview_footer = 0x7f03003e;
	}

	public static final class integer {
		public static final int analysis_icon_size_interval = 0x7f0b0000;

		public static final int bounce_decelerate_time = 0x7f0b0001;

		public static final int bounce_time = 0x7f0b0002;

		public static final int config_longAnimTime = 0x7f0b0003;

		public static final int config_shortAnimTime = 0x7f0b0004;

		public static final int config_swipe_left_to_dismiss_AnimTime = 0x7f0b0005;

		public static final int default_image_dot_indicator_orientation = 0x7f0b0006;

		public static final int dolphin_installed_interval = 0x7f0b0007;

		public static final int enable_long_click = 0x7f0b0008;

		public static final int google_play_services_version = 0x7f0b0009;

		public static final int interval_one_day = 0x7f0b000a;

		public static final int interval_quarter_day = 0x7f0b000b;

		public static final int latest_notification_fade_out_duration = 0x7f0b000c;

		public static final int latest_notification_fade_out_start_offset = 0x7f0b000d;

		public static final int locker_enable_interval = 0x7f0b000e;

		public static final int log_level = 0x7f0b000f;

		public static final int memory_usage_interval = 0x7f0b0010;

		public static final int picks_isshow_interval = 0x7f0b0011;

		public static final int picks_num_interval = 0x7f0b0012;

		public static final int radius = 0x7f0b0013;

		public static final int request_remote_locale_interval = 0x7f0b0014;

		public static final int scale_out_duration = 0x7f0b0015;

		public static final int shimmer_duration = 0x7f0b0016;

		public static final int status_bar_mode_interval = 0x7f0b0017;

		public static final int swipe_animate_show_repeat_count = 0x7f0b0018;

		public static final int swipe_arrow_stay_show_time = 0x7f0b0019;

		public static final int title_alpha_duration = 0x7f0b001a;

		public static final int title_stay = 0x7f0b001b;

		public static final int used_urls_num_interval = 0x7f0b001c;
	}

	public static final class id {
		public static final int FILL = 0x7f090009;

		public static final int PromotionToggleDialogCheckBox = 0x7f090090;

		public static final int PromotionToggleDialogContentLayout = 0x7f09008e;

		public static final int PromotionToggleDialogMessageTextView = 0x7f09008f;

		public static final int PromotionToggleDialogTitleTextView = 0x7f09008d;

		public static final int STROKE = 0x7f090008;

		public static final int SplashWindowAdGifView = 0x7f09008b;

		public static final int SplashWindowAdLayout = 0x7f090089;

		public static final int SplashWindowBgAdImageView = 0x7f09008a;

		public static final int SplashWindowSkipImageView = 0x7f09008c;

		public static final int TopAppsWebView = 0x7f090026;

		public static final int add_layout = 0x7f09012a;

		public static final int ads_layout = 0x7f090027;

		public static final int adview = 0x7f090028;

		public static final int agree_weather_status = 0x7f09006e;

		public static final int appLayout = 0x7f090110;

		public static final int appLayoutContainer = 0x7f09010f;

		public static final int app_enable = 0x7f0900f2;

		public static final int app_icon = 0x7f090046;

		public static final int app_intro = 0x7f09011c;

		public static final int app_list_guide_1_down_arrow = 0x7f090059;

		public static final int app_list_guide_1_up_arrow = 0x7f090056;

		public static final int app_list_guide_2_icon = 0x7f090058;

		public static final int app_list_guide_2_icon_layout = 0x7f090057;

		public static final int app_list_guide_hand = 0x7f09005a;

		public static final int app_list_hand = 0x7f090054;

		public static final int app_list_icon = 0x7f09004e;

		public static final int app_list_title = 0x7f09004f;

		public static final int app_listview = 0x7f0900bb;

		public static final int app_name = 0x7f0900f1;

		public static final int artist_album = 0x7f090154;

		public static final int auto = 0x7f09000a;

		public static final int backgroundContainer = 0x7f09005b;

		public static final int background_container = 0x7f090109;

		public static final int backspace = 0x7f090106;

		public static final int battery_info = 0x7f090032;

		public static final int battery_info_icon_outside = 0x7f090034;

		public static final int battery_info_level = 0x7f090033;

		public static final int battery_info_level_progress = 0x7f090035;

		public static final int book_now = 0x7f09001b;

		public static final int bottom = 0x7f09000f;

		public static final int bottom_btn = 0x7f090129;

		public static final int bottom_slide_un_lock = 0x7f09010a;

		public static final int btn_agree_weather = 0x7f09006d;

		public static final int btn_cancel = 0x7f0900fb;

		public static final int btn_clear_all = 0x7f090077;

		public static final int btn_container = 0x7f09013e;

		public static final int btn_delete_inputted = 0x7f0900e2;

		public static final int btn_next = 0x7f090157;

		public static final int btn_notification_icon = 0x7f090073;

		public static final int btn_play = 0x7f090156;

		public static final int btn_prev = 0x7f090155;

		public static final int btn_security_none = 0x7f0900c4;

		public static final int btn_security_pattern = 0x7f0900c5;

		public static final int btn_security_pin = 0x7f0900c6;

		public static final int btn_set_location = 0x7f0900ec;

		public static final int btn_set_statusbar_status = 0x7f0900ac;

		public static final int btn_settings_security = 0x7f0900a3;

		public static final int btn_unit_toggle = 0x7f0900ef;

		public static final int btn_use_current_location_toggle = 0x7f0900e5;

		public static final int btn_weather = 0x7f0900a8;

		public static final int buyButton = 0x7f090015;

		public static final int buy_now = 0x7f09001a;

		public static final int buy_with_google = 0x7f090019;

		public static final int cancel = 0x7f0900bd;

		public static final int category = 0x7f090131;

		public static final int check_update = 0x7f0900b4;

		public static final int checkbox_enable_locker = 0x7f0900a2;

		public static final int checkbox_left_hand_mode = 0x7f0900a7;

		public static final int checkbox_statusbar_status = 0x7f0900af;

		public static final int city_name = 0x7f09015e;

		public static final int classic = 0x7f09001c;

		public static final int clear_all_container = 0x7f0900d7;

		public static final int container = 0x7f0900c0;

		public static final int count = 0x7f090072;

		public static final int cover = 0x7f090137;

		public static final int cspg_frame_go_locker_settings_mask = 0x7f09002a;

		public static final int cspg_frame_go_system_settings_mask = 0x7f09002b;

		public static final int cspg_root = 0x7f090029;

		public static final int current_loaction_item = 0x7f0900e3;

		public static final int current_location = 0x7f0900e4;

		public static final int current_location_prompt = 0x7f0900ee;

		public static final int custom = 0x7f09007a;

		public static final int custom_applist_pick_gridview = 0x7f090062;

		public static final int custom_applist_show_gridview = 0x7f09005f;

		public static final int custom_done = 0x7f090060;

		public static final int custom_dialog_button_no = 0x7f090066;

		public static final int custom_dialog_button_yes = 0x7f090067;

		public static final int custom_indicator = 0x7f09007c;

		public static final int custom_reset = 0x7f09005e;

		public static final int custom_text = 0x7f09007b;

		public static final int custom_tips = 0x7f090063;

		public static final int custom_view = 0x7f09005c;

		public static final int custom_wallpaper_divider = 0x7f09007d;

		public static final int date = 0x7f090151;

		public static final int delete_icon = 0x7f090122;

		public static final int device_info_pane = 0x7f090118;

		public static final int dialog_full_screen = 0x7f090091;

		public static final int drag_arrow = 0x7f090052;

		public static final int edit_location = 0x7f0900e1;

		public static final int edit_search = 0x7f090121;

		public static final int enable_locker = 0x7f0900a1;

		public static final int enable_notification = 0x7f0900bc;

		public static final int frame_mode1 = 0x7f090047;

		public static final int frame_mode2 = 0x7f09004a;

		public static final int grayscale = 0x7f09001d;

		public static final int gridview = 0x7f090126;

		public static final int gsg_iv_go_settings = 0x7f090036;

		public static final int gsg_iv_jt = 0x7f090037;

		public static final int gsg_tv_tips = 0x7f090038;

		public static final int heart = 0x7f090146;

		public static final int holo_dark = 0x7f090010;

		public static final int holo_light = 0x7f090011;

		public static final int hook_content = 0x7f090039;

		public static final int hook_content_listView = 0x7f090040;

		public static final int hook_item_content = 0x7f09003e;

		public static final int hook_item_content_number = 0x7f09003d;

		public static final int hook_item_icon = 0x7f09003a;

		public static final int hook_item_time = 0x7f09003f;

		public static final int hook_item_title = 0x7f09003b;

		public static final int hook_layout = 0x7f090119;

		public static final int hook_slide_icon = 0x7f090042;

		public static final int horizontal_divider = 0x7f090065;

		public static final int hybrid = 0x7f090007;

		public static final int icon = 0x7f090136;

		public static final int icon_delete = 0x7f090138;

		public static final int imageview_left = 0x7f090158;

		public static final int imageview_right = 0x7f090159;

		public static final int img = 0x7f090022;

		public static final int indicator = 0x7f090025;

		public static final int instruction_01_text = 0x7f090068;

		public static final int instruction_02_text = 0x7f090069;

		public static final int instruction_03_text = 0x7f09006a;

		public static final int instruction_04_text = 0x7f09006b;

		public static final int instruction_text = 0x7f090055;

		public static final int instruction_viewpager = 0x7f090024;

		public static final int item_name_location = 0x7f0900ed;

		public static final int item_name_picks = 0x7f0900b1;

		public static final int item_name_security = 0x7f0900a4;

		public static final int item_name_weather = 0x7f0900a9;

		public static final int latest_app_icon = 0x7f090070;

		public static final int latest_app_message = 0x7f090071;

		public static final int latest_notification = 0x7f090112;

		public static final int left = 0x7f09000c;

		public static final int left_btn = 0x7f09012f;

		public static final int left_content = 0x7f09005d;

		public static final int line = 0x7f0900dc;

		public static final int listview = 0x7f0900c1;

		public static final int listview_mask = 0x7f090127;

		public static final int local_wallpaper = 0x7f0900db;

		public static final int lockHeight = 0x7f090002;

		public static final int lockWidth = 0x7f090001;

		public static final int lock_pattern_panel = 0x7f0900f3;

		public static final int lock_pattern_view = 0x7f0900f6;

		public static final int lock_pin_view = 0x7f0900fa;

		public static final int lsm_frame_content = 0x7f09009f;

		public static final int lsm_frame_mask = 0x7f0900b6;

		public static final int lsm_mask_security_settings = 0x7f0900b7;

		public static final int lssp_btn_go_settings = 0x7f0900c9;

		public static final int lssp_clear_lock_guide = 0x7f0900c8;

		public static final int lssp_set_pattern = 0x7f0900ca;

		public static final int lssp_set_pin = 0x7f0900d1;

		public static final int main_layout = 0x7f090023;

		public static final int mask = 0x7f090128;

		public static final int match_parent = 0x7f090017;

		public static final int message = 0x7f09013d;

		public static final int message_container = 0x7f09013c;

		public static final int message_mode2 = 0x7f09004d;

		public static final int middle = 0x7f09000d;

		public static final int monochrome = 0x7f09001e;

		public static final int name = 0x7f09012d;

		public static final int name_one = 0x7f090132;

		public static final int name_three = 0x7f090134;

		public static final int name_two = 0x7f090133;

		public static final int nav_settings_security_mode = 0x7f0900a6;

		public static final int new_notification_icon = 0x7f09006f;

		public static final int new_update_indicator = 0x7f0900b5;

		public static final int no_app = 0x7f0900c2;

		public static final int none = 0x7f090003;

		public static final int normal = 0x7f090004;

		public static final int notification = 0x7f09007e;

		public static final int notification_indicator = 0x7f090080;

		public static final int notification_list = 0x7f090078;

		public static final int notification_root = 0x7f0900b8;

		public static final int notification_settings_divider = 0x7f090081;

		public static final int notification_text = 0x7f09007f;

		public static final int number_0 = 0x7f090105;

		public static final int number_1 = 0x7f0900fc;

		public static final int number_2 = 0x7f0900fd;

		public static final int number_3 = 0x7f0900fe;

		public static final int number_4 = 0x7f0900ff;

		public static final int number_5 = 0x7f090100;

		public static final int number_6 = 0x7f090101;

		public static final int number_7 = 0x7f090102;

		public static final int number_8 = 0x7f090103;

		public static final int number_9 = 0x7f090104;

		public static final int outer_ring = 0x7f090147;

		public static final int pattern_frame = 0x7f0900f4;

		public static final int pick_list_icon = 0x7f090053;

		public static final int picks = 0x7f0900b0;

		public static final int picks_unit_toggle = 0x7f0900b3;

		public static final int pin_code_confirm = 0x7f0900d4;

		public static final int pin_code_frame = 0x7f0900d3;

		public static final int pin_code_try = 0x7f0900d6;

		public static final int pin_code_try_container = 0x7f0900d5;

		public static final int pin_frame = 0x7f0900f7;

		public static final int popup = 0x7f090079;

		public static final int production = 0x7f090012;

		public static final int progressBar = 0x7f0900ba;

		public static final int progressbar = 0x7f09014e;

		public static final int quit_dialog_content = 0x7f090092;

		public static final int quit_dialog_content_panel = 0x7f090093;

		public static final int quit_dialog_head_logo = 0x7f09009a;

		public static final int quit_promote_ads_gif_iamge = 0x7f090095;

		public static final int quit_promote_ads_static_iamge = 0x7f090094;

		public static final int quit_promote_bottom_layout = 0x7f090096;

		public static final int quit_promote_dialog_icon_imageview = 0x7f09009c;

		public static final int quit_promote_dialog_title_textview = 0x7f09009d;

		public static final int quit_promote_head_layout = 0x7f09009b;

		public static final int quit_promote_left_btn = 0x7f090097;

		public static final int quit_promote_middle_btn = 0x7f090098;

		public static final int quit_promote_middle_layout = 0x7f09009e;

		public static final int quit_promote_right_btn = 0x7f090099;

		public static final int refresh_blur = 0x7f090020;

		public static final int refresh_un_blur = 0x7f09001f;

		public static final int reveal_layout = 0x7f090120;

		public static final int right = 0x7f09000b;

		public static final int right_btn = 0x7f090130;

		public static final int right_content = 0x7f090061;

		public static final int ring_heart = 0x7f090148;

		public static final int root = 0x7f09011f;

		public static final int root_view = 0x7f0900de;

		public static final int rootview = 0x7f09013b;

		public static final int sandbox = 0x7f090013;

		public static final int satellite = 0x7f090005;

		public static final int scroll = 0x7f090124;

		public static final int scrollview = 0x7f090125;

		public static final int search_icon = 0x7f090135;

		public static final int search_pane = 0x7f090113;

		public static final int search_root = 0x7f09011e;

		public static final int selectionDetails = 0x7f090016;

		public static final int sepatator_line1 = 0x7f090123;

		public static final int sepatator_line2 = 0x7f09012c;

		public static final int sepatator_line3 = 0x7f09012e;

		public static final int set_location = 0x7f0900e0;

		public static final int set_pattern_view = 0x7f0900cd;

		public static final int set_pin_view = 0x7f0900d8;

		public static final int setting_icon = 0x7f090152;

		public static final int settings = 0x7f090086;

		public static final int settings_indicator = 0x7f090088;

		public static final int settings_main_title = 0x7f0900a0;

		public static final int settings_notification_title = 0x7f0900b9;

		public static final int settings_picks_indicator = 0x7f0900b2;

		public static final int settings_picks_title = 0x7f0900bf;

		public static final int settings_security_indicator = 0x7f0900a5;

		public static final int settings_security_title = 0x7f0900c3;

		public static final int settings_set_pattern_title = 0x7f0900c7;

		public static final int settings_set_pin_title = 0x7f0900d0;

		public static final int settings_set_weather_location_title = 0x7f0900df;

		public static final int settings_statusbar_status_indicator = 0x7f0900ae;

		public static final int settings_text = 0x7f090087;

		public static final int settings_wallpaper = 0x7f090075;

		public static final int settings_weather_indicator = 0x7f0900aa;

		public static final int settings_weather_title = 0x7f0900eb;

		public static final int shortcut_camera_shadow_view = 0x7f090107;

		public static final int shortcut_icon_camera = 0x7f09013a;

		public static final int shortcut_icon_camera_touch_effective_area = 0x7f090139;

		public static final int shortcuts_container_view = 0x7f090117;

		public static final int show_list_icon = 0x7f090051;

		public static final int show_list_icon_wrapper = 0x7f090050;

		public static final int side_app_list_container = 0x7f09010d;

		public static final int simple_dialog = 0x7f0900ea;

		public static final int simple_dialog_container = 0x7f0900e8;

		public static final int slide_arrow = 0x7f09010b;

		public static final int slide_guide_arrow = 0x7f090141;

		public static final int slide_guide_content = 0x7f090140;

		public static final int slide_guide_text = 0x7f090142;

		public static final int slide_guide_view = 0x7f09011b;

		public static final int slide_imageView = 0x7f090143;

		public static final int slide_indicator = 0x7f090144;

		public static final int slide_notification_icon = 0x7f090074;

		public static final int slidingLayer = 0x7f090108;

		public static final int smart_location_list = 0x7f0900e7;

		public static final int snpg_btn_go_settings = 0x7f090030;

		public static final int snpg_iv_close = 0x7f09002e;

		public static final int snpg_title_bar = 0x7f09002c;

		public static final int snpg_title_bar_separator = 0x7f09002f;

		public static final int snpg_tv_msg = 0x7f090031;

		public static final int snpg_tv_title = 0x7f09002d;

		public static final int space = 0x7f0900e9;

		public static final int split_line = 0x7f09003c;

		public static final int square = 0x7f090000;

		public static final int start_button = 0x7f09006c;

		public static final int status_image_view = 0x7f09014d;

		public static final int status_text = 0x7f0900ad;

		public static final int strict_sandbox = 0x7f090014;

		public static final int swipeToUnlock = 0x7f09010c;

		public static final int swipe_guide_down_arrow = 0x7f090111;

		public static final int swipe_guide_up_arrow = 0x7f09010e;

		public static final int swipe_guide_view = 0x7f09011a;

		public static final int swipe_layout = 0x7f090045;

		public static final int swipe_text = 0x7f090149;

		public static final int temperature_realtime = 0x7f09015c;

		public static final int temperature_static = 0x7f09015d;

		public static final int terrain = 0x7f090006;

		public static final int text_view = 0x7f09013f;

		public static final int thumbnails_cover = 0x7f09014b;

		public static final int thumbnails_img = 0x7f09014a;

		public static final int time = 0x7f09014f;

		public static final int time_am_pm = 0x7f090150;

		public static final int time_pane = 0x7f090115;

		public static final int time_slot = 0x7f090153;

		public static final int tips_content = 0x7f090064;

		public static final int title = 0x7f090076;

		public static final int title_container = 0x7f0900da;

		public static final int title_mode1 = 0x7f090048;

		public static final int title_mode2 = 0x7f09004b;

		public static final int title_name = 0x7f09014c;

		public static final int toast_text = 0x7f0900dd;

		public static final int top = 0x7f09000e;

		public static final int transport_control_view = 0x7f090114;

		public static final int turn_on = 0x7f0900be;

		public static final int tv_delete = 0x7f090044;

		public static final int tv_left = 0x7f0900ce;

		public static final int tv_more_items = 0x7f090041;

		public static final int tv_open = 0x7f090043;

		public static final int tv_pattern_info = 0x7f0900f5;

		public static final int tv_pin_code = 0x7f0900f9;

		public static final int tv_pin_info = 0x7f0900f8;

		public static final int tv_right = 0x7f0900cf;

		public static final int tv_set_pattern_tips = 0x7f0900cb;

		public static final int tv_set_pattern_tips_separator = 0x7f0900cc;

		public static final int tv_set_pin_tips = 0x7f0900d2;

		public static final int type = 0x7f09015b;

		public static final int unit_status = 0x7f0900f0;

		public static final int unit_toggle = 0x7f09011d;

		public static final int up_arrow = 0x7f090145;

		public static final int use_current_location_status = 0x7f0900e6;

		public static final int view_holder = 0x7f090021;

		public static final int wallpaper_settings = 0x7f090082;

		public static final int wallpaper_settings_divider = 0x7f090085;

		public static final int wallpaper_settings_indicator = 0x7f090084;

		public static final int wallpaper_settings_root = 0x7f0900d9;

		public static final int wallpaper_settings_text = 0x7f090083;

		public static final int warning_info = 0x7f090160;

		public static final int warning_info_arrow = 0x7f090161;

		public static final int warning_info_container = 0x7f09015f;

		public static final int weather_info_container = 0x7f09015a;

		public static final int weather_pane = 0x7f090116;

		public static final int weather_unit_toggle = 0x7f0900ab;

		public static final int web = 0x7f09012b;

		public static final int when_mode1 = 0x7f090049;

		public static final int when_mode2 = 0x7f09004c;

		public static final int wrap_content = 0x7f090018;

		public static final int xlistview_footer_content = 0x7f090162;

		public static final int xlistview_footer_progressbar = 0x7f090163;
	}

	public static final class drawable {
		public static final int afternoon = 0x7f020000;

		public static final int appearing = 0x7f020001;

		public static final int applist_down_arrow = 0x7f020002;

		public static final int applist_hand = 0x7f020003;

		public static final int applist_left_arrow = 0x7f020004;

		public static final int applist_right_arrow = 0x7f020005;

		public static final int applist_shadow = 0x7f020006;

		public static final int applist_up_arrow = 0x7f020007;

		public static final int back_icon = 0x7f020008;

		public static final int back_icon_press = 0x7f020009;

		public static final int back_icon_selector = 0x7f02000a;

		public static final int banner = 0x7f02000b;

		public static final int btn_clear_all = 0x7f02000c;

		public static final int button_auto_bg = 0x7f02000d;

		public static final int button_auto_normal = 0x7f02000e;

		public static final int button_auto_pressed = 0x7f02000f;

		public static final int button_done_bg = 0x7f020010;

		public static final int button_done_normal = 0x7f020011;

		public static final int button_done_pressed = 0x7f020012;

		public static final int cancel = 0x7f020013;

		public static final int cancel_pressed = 0x7f020014;

		public static final int cancel_selector = 0x7f020015;

		public static final int charging_power_inside = 0x7f020016;

		public static final int check_box_bg_normal = 0x7f020017;

		public static final int check_box_bg_selected_theme_black = 0x7f020018;

		public static final int check_box_bg_selected_theme_blue = 0x7f020019;

		public static final int check_box_bg_selected_theme_green = 0x7f02001a;

		public static final int check_box_bg_selected_theme_red = 0x7f02001b;

		public static final int checkbox_left_hand_mode = 0x7f02001c;

		public static final int checkbox_notification_applist = 0x7f02001d;

		public static final int common_full_open_on_phone = 0x7f02001e;

		public static final int common_ic_googleplayservices = 0x7f02001f;

		public static final int common_signin_btn_icon_dark = 0x7f020020;

		public static final int common_signin_btn_icon_disabled_dark = 0x7f020021;

		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020022;

		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020023;

		public static final int common_signin_btn_icon_disabled_light = 0x7f020024;

		public static final int common_signin_btn_icon_focus_dark = 0x7f020025;

		public static final int common_signin_btn_icon_focus_light = 0x7f020026;

		public static final int common_signin_btn_icon_light = 0x7f020027;

		public static final int common_signin_btn_icon_normal_dark = 0x7f020028;

		public static final int common_signin_btn_icon_normal_light = 0x7f020029;

		public static final int common_signin_btn_icon_pressed_dark = 0x7f02002a;

		public static final int common_signin_btn_icon_pressed_light = 0x7f02002b;

		public static final int common_signin_btn_text_dark = 0x7f02002c;

		public static final int common_signin_btn_text_disabled_dark = 0x7f02002d;

		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02002e;

		public static final int common_signin_btn_text_disabled_focus_light = 0x7f02002f;

		public static final int common_signin_btn_text_disabled_light = 0x7f020030;

		public static final int common_signin_btn_text_focus_dark = 0x7f020031;

		public static final int common_signin_btn_text_focus_light = 0x7f020032;

		public static final int common_signin_btn_text_light = 0x7f020033;

		public static final int common_signin_btn_text_normal_dark = 0x7f020034;

		public static final int common_signin_btn_text_normal_light = 0x7f020035;

		public static final int common_signin_btn_text_pressed_dark = 0x7f020036;

		public static final int common_signin_btn_text_pressed_light = 0x7f020037;

		public static final int current_location_mark = 0x7f020038;

		public static final int default_ads = 0x7f020039;

		public static final int default_image_dot_indicator_fill_img = 0x7f020109;

		public static final int default_image_dot_indicator_page_img = 0x7f02010a;

		public static final int delete = 0x7f02003a;

		public static final int dialog_bg_promotion_context = 0x7f02003b;

		public static final int dialog_bg_promotion_custom_dialog = 0x7f02003c;

		public static final int dialog_bg_promotion_menu = 0x7f02003d;

		public static final int disappearing = 0x7f02003e;

		public static final int done_black = 0x7f02003f;

		public static final int done_black_pressed = 0x7f020040;

		public static final int done_selector = 0x7f020041;

		public static final int ellipses = 0x7f020042;

		public static final int fakewallpaper_1 = 0x7f020043;

		public static final int fakewallpaper_2 = 0x7f020044;

		public static final int gesture_pattern_item_bg = 0x7f020045;

		public static final int gesture_pattern_selected = 0x7f020046;

		public static final int gesture_pattern_selected_wrong = 0x7f020047;

		public static final int good = 0x7f020048;

		public static final int hook_icon_phone = 0x7f020049;

		public static final int ic_media_next_normal = 0x7f02004a;

		public static final int ic_media_next_pressed = 0x7f02004b;

		public static final int ic_media_next_selector = 0x7f02004c;

		public static final int ic_media_pause_normal = 0x7f02004d;

		public static final int ic_media_pause_pressed = 0x7f02004e;

		public static final int ic_media_pause_selector = 0x7f02004f;

		public static final int ic_media_play_normal = 0x7f020050;

		public static final int ic_media_play_pressed = 0x7f020051;

		public static final int ic_media_play_selector = 0x7f020052;

		public static final int ic_media_prev_normal = 0x7f020053;

		public static final int ic_media_prev_pressed = 0x7f020054;

		public static final int ic_media_prev_selector = 0x7f020055;

		public static final int ic_notification_news = 0x7f020056;

		public static final int ic_plusone_medium_off_client = 0x7f020057;

		public static final int ic_plusone_small_off_client = 0x7f020058;

		public static final int ic_plusone_standard_off_client = 0x7f020059;

		public static final int ic_plusone_tall_off_client = 0x7f02005a;

		public static final int ic_promotion_context_dialog_icon = 0x7f02005b;

		public static final int ic_promotion_topapp = 0x7f02005c;

		public static final int icon = 0x7f02005d;

		public static final int icon_camera_default = 0x7f02005e;

		public static final int icon_camera_normal = 0x7f02005f;

		public static final int icon_default = 0x7f020060;

		public static final int icon_delete = 0x7f020061;

		public static final int icon_facebook = 0x7f020062;

		public static final int icon_google = 0x7f020063;

		public static final int icon_plus = 0x7f020064;

		public static final int icon_yahoo = 0x7f020065;

		public static final int indicator_new = 0x7f020066;

		public static final int instruction_01 = 0x7f020067;

		public static final int instruction_02 = 0x7f020068;

		public static final int instruction_03 = 0x7f020069;

		public static final int instruction_04 = 0x7f02006a;

		public static final int instruction_bg = 0x7f02006b;

		public static final int intro = 0x7f02006c;

		public static final int jt = 0x7f02006d;

		public static final int lhm_button_off = 0x7f02006e;

		public static final int lhm_button_on = 0x7f02006f;

		public static final int local = 0x7f020070;

		public static final int local_pressed = 0x7f020071;

		public static final int local_wallpaper = 0x7f020072;

		public static final int low_power_inside = 0x7f020073;

		public static final int morning = 0x7f020074;

		public static final int navigation_line = 0x7f020075;

		public static final int new_notification = 0x7f020076;

		public static final int new_notification_large = 0x7f020077;

		public static final int news = 0x7f020078;

		public static final int night = 0x7f020079;

		public static final int normal_power_inside = 0x7f02007a;

		public static final int nothing = 0x7f02007b;

		public static final int notifi_off = 0x7f02007c;

		public static final int notifi_on = 0x7f02007d;

		public static final int notification_dialog_high = 0x7f02007e;

		public static final int notification_dialog_low = 0x7f02007f;

		public static final int occupying = 0x7f020080;

		public static final int picks1 = 0x7f020081;

		public static final int picks10 = 0x7f020082;

		public static final int picks11 = 0x7f020083;

		public static final int picks12 = 0x7f020084;

		public static final int picks13 = 0x7f020085;

		public static final int picks14 = 0x7f020086;

		public static final int picks15 = 0x7f020087;

		public static final int picks16 = 0x7f020088;

		public static final int picks17 = 0x7f020089;

		public static final int picks18 = 0x7f02008a;

		public static final int picks2 = 0x7f02008b;

		public static final int picks20 = 0x7f02008c;

		public static final int picks21 = 0x7f02008d;

		public static final int picks22 = 0x7f02008e;

		public static final int picks23 = 0x7f02008f;

		public static final int picks24 = 0x7f020090;

		public static final int picks25 = 0x7f020091;

		public static final int picks26 = 0x7f020092;

		public static final int picks27 = 0x7f020093;

		public static final int picks28 = 0x7f020094;

		public static final int picks29 = 0x7f020095;

		public static final int picks3 = 0x7f020096;

		public static final int picks30 = 0x7f020097;

		public static final int picks4 = 0x7f020098;

		public static final int picks5 = 0x7f020099;

		public static final int picks6 = 0x7f02009a;

		public static final int picks7 = 0x7f02009b;

		public static final int picks8 = 0x7f02009c;

		public static final int picks9 = 0x7f02009d;

		public static final int pin_code_empty = 0x7f02009e;

		public static final int pin_code_fill = 0x7f02009f;

		public static final int pin_key_backspace = 0x7f0200a0;

		public static final int pin_number_bg_normal = 0x7f0200a1;

		public static final int pin_number_bg_pressed = 0x7f0200a2;

		public static final int pin_number_bg_selector = 0x7f0200a3;

		public static final int point_normal = 0x7f0200a4;

		public static final int point_selected = 0x7f0200a5;

		public static final int popup_bg = 0x7f0200a6;

		public static final int popup_bottom = 0x7f0200a7;

		public static final int popup_pressed_bottom = 0x7f0200a8;

		public static final int popup_pressed_top = 0x7f0200a9;

		public static final int popup_top = 0x7f0200aa;

		public static final int power_outside = 0x7f0200ab;

		public static final int powered_by_google_dark = 0x7f0200ac;

		public static final int powered_by_google_light = 0x7f0200ad;

		public static final int ps_quit_promote_default_ad = 0x7f0200ae;

		public static final int recommend_pressed = 0x7f0200af;

		public static final int recommend_selector = 0x7f0200b0;

		public static final int remove_all_normal = 0x7f0200b1;

		public static final int remove_all_pressed = 0x7f0200b2;

		public static final int remove_all_selector = 0x7f0200b3;

		public static final int search_delete = 0x7f0200b4;

		public static final int search_line = 0x7f0200b5;

		public static final int search_normal = 0x7f0200b6;

		public static final int search_pressed = 0x7f0200b7;

		public static final int search_selector = 0x7f0200b8;

		public static final int selector_promotion_topapp_menu_item = 0x7f0200b9;

		public static final int selector_promotion_topapp_menu_item_bg_black = 0x7f0200ba;

		public static final int selector_promotion_topapp_menu_item_bg_blue = 0x7f0200bb;

		public static final int selector_promotion_topapp_menu_item_bg_green = 0x7f0200bc;

		public static final int selector_promotion_topapp_menu_item_bg_red = 0x7f0200bd;

		public static final int selector_promotion_topapp_toggle_theme_black = 0x7f0200be;

		public static final int selector_promotion_topapp_toggle_theme_blue = 0x7f0200bf;

		public static final int selector_promotion_topapp_toggle_theme_green = 0x7f0200c0;

		public static final int selector_promotion_topapp_toggle_theme_red = 0x7f0200c1;

		public static final int setting_icon = 0x7f0200c2;

		public static final int settings_item_selector = 0x7f0200c3;

		public static final int shopping = 0x7f0200c4;

		public static final int simple_dialog_btn_selector = 0x7f0200c5;

		public static final int slide_number_indicator = 0x7f0200c6;

		public static final int social = 0x7f0200c7;

		public static final int speed_dial_facebook = 0x7f0200c8;

		public static final int speed_dial_google = 0x7f0200c9;

		public static final int speed_dial_twitter = 0x7f0200ca;

		public static final int speed_dial_yahoo = 0x7f0200cb;

		public static final int speed_dial_youtube = 0x7f0200cc;

		public static final int split_line = 0x7f0200cd;

		public static final int sport = 0x7f0200ce;

		public static final int start_button = 0x7f0200cf;

		public static final int start_normal = 0x7f0200d0;

		public static final int start_pressed = 0x7f0200d1;

		public static final int swipe_heart = 0x7f0200d2;

		public static final int swipe_outer_ring = 0x7f0200d3;

		public static final int swipe_up_arrow = 0x7f0200d4;

		public static final int toast = 0x7f0200d5;

		public static final int turn_on = 0x7f0200d6;

		public static final int turn_on_pressed = 0x7f0200d7;

		public static final int turn_on_selector = 0x7f0200d8;

		public static final int unlock = 0x7f0200d9;

		public static final int video = 0x7f0200da;

		public static final int wallpaper_checked = 0x7f0200db;

		public static final int wallpaper_download = 0x7f0200dc;

		public static final int wallpaper_download_alpha = 0x7f0200dd;

		public static final int weather_agree = 0x7f0200de;

		public static final int weather_disagree = 0x7f0200df;

		public static final int weather_icon_00 = 0x7f0200e0;

		public static final int weather_icon_01 = 0x7f0200e1;

		public static final int weather_icon_03 = 0x7f0200e2;

		public static final int weather_icon_05 = 0x7f0200e3;

		public static final int weather_icon_06 = 0x7f0200e4;

		public static final int weather_icon_07 = 0x7f0200e5;

		public static final int weather_icon_08 = 0x7f0200e6;

		public static final int weather_icon_09 = 0x7f0200e7;

		public static final int weather_icon_10 = 0x7f0200e8;

		public static final int weather_icon_11 = 0x7f0200e9;

		public static final int weather_icon_14 = 0x7f0200ea;

		public static final int weather_icon_15 = 0x7f0200eb;

		public static final int weather_icon_16 = 0x7f0200ec;

		public static final int weather_icon_17 = 0x7f0200ed;

		public static final int weather_icon_19 = 0x7f0200ee;

		public static final int weather_icon_20 = 0x7f0200ef;

		public static final int weather_icon_22 = 0x7f0200f0;

		public static final int weather_icon_23 = 0x7f0200f1;

		public static final int weather_icon_25 = 0x7f0200f2;

		public static final int weather_icon_26 = 0x7f0200f3;

		public static final int weather_icon_27 = 0x7f0200f4;

		public static final int weather_icon_29 = 0x7f0200f5;

		public static final int weather_icon_31 = 0x7f0200f6;

		public static final int weather_icon_32 = 0x7f0200f7;

		public static final int weather_icon_33 = 0x7f0200f8;

		public static final int weather_icon_35 = 0x7f0200f9;

		public static final int weather_icon_36 = 0x7f0200fa;

		public static final int weather_icon_40 = 0x7f0200fb;

		public static final int weather_icon_41 = 0x7f0200fc;

		public static final int weather_icon_42 = 0x7f0200fd;

		public static final int weather_unit_toggle_centigrade_on = 0x7f0200fe;

		public static final int weather_unit_toggle_fahrenheit_on = 0x7f0200ff;

		public static final int weather_warning_info_arow = 0x7f020100;

		public static final int yd_button = 0x7f020101;

		public static final int yd_button_normal = 0x7f020102;

		public static final int yd_button_pressed = 0x7f020103;

		public static final int yd_circle = 0x7f020104;

		public static final int yd_close = 0x7f020105;

		public static final int yd_hand = 0x7f020106;

		public static final int yd_jt = 0x7f020107;

		public static final int yd_phone = 0x7f020108;
	}

	public static final class dimen {
		public static final int app_layout_min_height = 0x7f0a0000;

		public static final int app_list_dialog_height = 0x7f0a0001;

		public static final int bookmark_item_height = 0x7f0a0002;

		public static final int bookmark_item_icon_height = 0x7f0a0003;

		public static final int bookmark_item_icon_width = 0x7f0a0004;

		public static final int bookmark_item_padding_v = 0x7f0a0005;

		public static final int bookmark_item_text_size = 0x7f0a0006;

		public static final int bounce_hook_content_distance = 0x7f0a0007;

		public static final int bounce_icon_distance = 0x7f0a0008;

		public static final int bounce_large_icon_distance = 0x7f0a0009;

		public static final int bounce_notification_item_distance = 0x7f0a00dc;

		public static final int bounce_slideLayer_distance = 0x7f0a000a;

		public static final int contact_icon_height = 0x7f0a000b;

		public static final int contact_icon_width = 0x7f0a000c;

		public static final int cspg_btn_text_size = 0x7f0a00a5;

		public static final int cspg_message_text_size = 0x7f0a00a6;

		public static final int cspg_title_text_size = 0x7f0a00a7;

		public static final int custom_app_gridview_horizontalSpacing = 0x7f0a000d;

		public static final int custom_app_gridview_margin = 0x7f0a000e;

		public static final int custom_app_gridview_verticalSpacin = 0x7f0a000f;

		public static final int custom_app_list_auto_button_margin_top = 0x7f0a0010;

		public static final int custom_app_list_done_button_margin_bottom = 0x7f0a0011;

		public static final int custom_app_list_pick_item_icon_size = 0x7f0a0012;

		public static final int custom_app_list_pick_item_text_margin_top = 0x7f0a0013;

		public static final int custom_app_list_show_view_width = 0x7f0a0014;

		public static final int default_image_dot_indicator_spacing = 0x7f0a0015;

		public static final int device_battery_info_level_margin_right = 0x7f0a0016;

		public static final int device_battery_info_level_progress_margin_bottom = 0x7f0a0017;

		public static final int device_battery_info_level_progress_margin_left = 0x7f0a0018;

		public static final int device_battery_info_level_progress_margin_right = 0x7f0a0019;

		public static final int device_battery_info_level_progress_margin_top = 0x7f0a001a;

		public static final int device_battery_info_level_text_size = 0x7f0a001b;

		public static final int device_battery_info_margin_right = 0x7f0a001c;

		public static final int device_battery_info_margin_top = 0x7f0a001d;

		public static final int gsg_iv_go_settings_margin_bottom = 0x7f0a00a8;

		public static final int gsg_iv_go_settings_margin_right = 0x7f0a00a9;

		public static final int gsg_iv_jt_margin_bottom = 0x7f0a00aa;

		public static final int gsg_iv_jt_margin_right = 0x7f0a00ab;

		public static final int gsg_tv_tips_margin_bottom = 0x7f0a00ac;

		public static final int gsg_tv_tips_margin_right = 0x7f0a00ad;

		public static final int guide_arrow_margin = 0x7f0a001e;

		public static final int guide_drag_margin_bottom = 0x7f0a001f;

		public static final int guide_hand_margin_left = 0x7f0a0020;

		public static final int guide_hand_margin_top = 0x7f0a0021;

		public static final int guide_ins_margin_right = 0x7f0a0022;

		public static final int guide_ins_margin_top = 0x7f0a0023;

		public static final int guide_pick_app_margin_bottom = 0x7f0a0024;

		public static final int guide_recoder_margin_left = 0x7f0a0025;

		public static final int guide_recoder_margin_top = 0x7f0a0026;

		public static final int guide_right_arrow_top = 0x7f0a0027;

		public static final int guide_up_arrow_height = 0x7f0a0028;

		public static final int hook_content_padding = 0x7f0a0029;

		public static final int hook_item_selected_offset = 0x7f0a002a;

		public static final int hook_large_interval_x = 0x7f0a002b;

		public static final int hook_large_interval_y = 0x7f0a002c;

		public static final int hook_layout_item_content_text_size = 0x7f0a002d;

		public static final int hook_layout_item_padding_v = 0x7f0a002e;

		public static final int hook_layout_item_title_text_size = 0x7f0a002f;

		public static final int hook_layout_items_min_height = 0x7f0a0030;

		public static final int hook_layout_items_width = 0x7f0a0031;

		public static final int hook_list_interval_with_icon = 0x7f0a0032;

		public static final int indicator_text_size = 0x7f0a0033;

		public static final int instruction_text_size = 0x7f0a0034;

		public static final int instruction_weather_agreement_text_size = 0x7f0a00ae;

		public static final int large_slide_height = 0x7f0a0035;

		public static final int large_slide_image_height = 0x7f0a00dd;

		public static final int large_slide_image_width = 0x7f0a00de;

		public static final int large_slide_padding = 0x7f0a0036;

		public static final int large_slide_width = 0x7f0a0037;

		public static final int lock_secure_btn_margin_bottom = 0x7f0a00af;

		public static final int lock_secure_btn_margin_h_size = 0x7f0a00b0;

		public static final int lock_secure_panel_info_text_height = 0x7f0a00b1;

		public static final int lock_secure_panel_info_text_size_medium = 0x7f0a00b2;

		public static final int lock_secure_pattern_pad_margin_top = 0x7f0a00b3;

		public static final int lock_secure_pattern_text_margin_top = 0x7f0a00b4;

		public static final int lock_secure_pin_code_height = 0x7f0a00b5;

		public static final int lock_secure_pin_code_margin_top = 0x7f0a00b6;

		public static final int lock_secure_pin_pad_margin_top = 0x7f0a00b7;

		public static final int lock_secure_pin_text_margin_top = 0x7f0a00b8;

		public static final int lssp_btn_go_settings_margin_top = 0x7f0a00b9;

		public static final int lssp_tips_margin_left = 0x7f0a00ba;

		public static final int lssp_tips_margin_right = 0x7f0a00bb;

		public static final int lssp_tips_margin_top = 0x7f0a00bc;

		public static final int lssp_yd_phone_margin_top = 0x7f0a00bd;

		public static final int navigation_bar_height = 0x7f0a0038;

		public static final int notification_btn_margin_left = 0x7f0a00be;

		public static final int notification_btn_margin_top = 0x7f0a00bf;

		public static final int notification_checkBox_size = 0x7f0a0039;

		public static final int notification_content_top_one = 0x7f0a00c0;

		public static final int notification_content_top_two = 0x7f0a00c1;

		public static final int notification_dialog_height = 0x7f0a00c2;

		public static final int notification_dialog_width = 0x7f0a00c3;

		public static final int notification_icon_height = 0x7f0a00df;

		public static final int notification_icon_margin = 0x7f0a003a;

		public static final int notification_icon_width = 0x7f0a00e0;

		public static final int notification_img_top = 0x7f0a00c4;

		public static final int notification_item_height = 0x7f0a00e1;

		public static final int notification_item_padding_left = 0x7f0a00e2;

		public static final int notification_item_padding_right = 0x7f0a00e3;

		public static final int notification_latest_app_icon_height = 0x7f0a00e4;

		public static final int notification_latest_app_icon_margin_left = 0x7f0a00e5;

		public static final int notification_latest_app_icon_margin_right = 0x7f0a00e6;

		public static final int notification_latest_app_icon_width = 0x7f0a00e7;

		public static final int notification_latest_click_area_width = 0x7f0a00e8;

		public static final int notification_latest_count_margin_left = 0x7f0a00c5;

		public static final int notification_latest_count_margin_top = 0x7f0a00c6;

		public static final int notification_latest_padding_left = 0x7f0a003b;

		public static final int notification_latest_padding_right = 0x7f0a003c;

		public static final int notification_latest_view_height = 0x7f0a00e9;

		public static final int notification_margin = 0x7f0a003d;

		public static final int notification_text_margin_left = 0x7f0a003e;

		public static final int notification_title_top = 0x7f0a00c7;

		public static final int number_indicator_margin_right = 0x7f0a003f;

		public static final int number_indicator_margin_top = 0x7f0a0040;

		public static final int number_indicator_padding = 0x7f0a0041;

		public static final int picks_icon_margin_bottom = 0x7f0a0042;

		public static final int picks_icon_margin_left = 0x7f0a0043;

		public static final int picks_icon_margin_top = 0x7f0a0044;

		public static final int picks_no_app_margin_top = 0x7f0a0045;

		public static final int picks_no_app_text_margin_top = 0x7f0a0046;

		public static final int picks_text_margin_left = 0x7f0a0047;

		public static final int picks_text_margin_right = 0x7f0a0048;

		public static final int picks_text_margin_top = 0x7f0a0049;

		public static final int pin_code_diam = 0x7f0a00c8;

		public static final int pin_code_margin_h = 0x7f0a00c9;

		public static final int pin_key_diam = 0x7f0a00ca;

		public static final int pin_key_margin_h = 0x7f0a00cb;

		public static final int pin_key_text_size = 0x7f0a00cc;

		public static final int popup_divider_margin = 0x7f0a004a;

		public static final int popup_item_height = 0x7f0a004b;

		public static final int popup_item_padding = 0x7f0a004c;

		public static final int popup_item_width = 0x7f0a004d;

		public static final int popup_margin_right = 0x7f0a004e;

		public static final int search_add_btn_margin_top = 0x7f0a00ea;

		public static final int search_add_edit_margin_left = 0x7f0a00eb;

		public static final int search_add_edit_margin_top = 0x7f0a00ec;

		public static final int search_add_line_one_margin_top = 0x7f0a00ed;

		public static final int search_add_line_two_margin_top = 0x7f0a00ee;

		public static final int search_add_margin_top = 0x7f0a00cd;

		public static final int search_delete_bottom = 0x7f0a004f;

		public static final int search_delete_top = 0x7f0a0050;

		public static final int search_done_height = 0x7f0a00ef;

		public static final int search_edit_left = 0x7f0a0051;

		public static final int search_icon_text_size = 0x7f0a00ce;

		public static final int search_line_left = 0x7f0a0052;

		public static final int search_line_right = 0x7f0a0053;

		public static final int search_line_top = 0x7f0a0054;

		public static final int search_margin_bottom = 0x7f0a0055;

		public static final int search_margin_left = 0x7f0a0056;

		public static final int search_margin_right = 0x7f0a0057;

		public static final int search_margin_top = 0x7f0a0058;

		public static final int search_navigation_category_padding_left = 0x7f0a0059;

		public static final int search_navigation_categoty_size = 0x7f0a005a;

		public static final int search_navigation_height = 0x7f0a005b;

		public static final int search_navigation_line_padding_left = 0x7f0a005c;

		public static final int search_navigation_margin_top = 0x7f0a005d;

		public static final int search_navigation_padding = 0x7f0a005e;

		public static final int search_recommend_blank_h = 0x7f0a005f;

		public static final int search_recommend_blank_v = 0x7f0a0060;

		public static final int search_recommend_icon_padding_bottom = 0x7f0a0061;

		public static final int search_recommend_icon_padding_middle = 0x7f0a0062;

		public static final int search_recommend_icon_padding_top = 0x7f0a0063;

		public static final int search_recommend_icon_size = 0x7f0a0064;

		public static final int search_recommend_padding = 0x7f0a0065;

		public static final int search_recommend_padding_bottom = 0x7f0a0066;

		public static final int search_recommend_padding_top = 0x7f0a0067;

		public static final int setting_icon_margin_bottom = 0x7f0a0068;

		public static final int setting_icon_margin_left = 0x7f0a0069;

		public static final int setting_icon_padding_top = 0x7f0a006a;

		public static final int setting_notification_icon_width = 0x7f0a006b;

		public static final int setting_picks_icon_width = 0x7f0a006c;

		public static final int settings_btn_text_size = 0x7f0a006d;

		public static final int settings_item_indicator_margin_left = 0x7f0a006e;

		public static final int settings_item_indicator_margin_top = 0x7f0a006f;

		public static final int settings_pin_code_ellipses_margin_bottom = 0x7f0a00cf;

		public static final int settings_pin_code_height = 0x7f0a00d0;

		public static final int settings_pin_code_margin_top = 0x7f0a00d1;

		public static final int settings_pin_code_text_size = 0x7f0a00d2;

		public static final int settings_pin_pad_margin_top = 0x7f0a00d3;

		public static final int settings_pin_tips_margin_top = 0x7f0a00d4;

		public static final int settings_pin_tips_text_size = 0x7f0a00d5;

		public static final int settings_set_pattern_btn_margin_bottom = 0x7f0a00d6;

		public static final int settings_set_pattern_btn_margin_h_side = 0x7f0a00d7;

		public static final int settings_set_pattern_pad_margin_top = 0x7f0a00d8;

		public static final int settings_title_height = 0x7f0a0070;

		public static final int settings_title_padding = 0x7f0a0071;

		public static final int shortcut_icon_camera_effective_area_height = 0x7f0a0072;

		public static final int shortcut_icon_camera_effective_area_width = 0x7f0a0073;

		public static final int shortcut_icon_camera_margin_bottom = 0x7f0a0074;

		public static final int shortcut_icon_camera_margin_right = 0x7f0a0075;

		public static final int shortcut_icon_camera_show_min_scrollY = 0x7f0a0076;

		public static final int shortcut_shadow_icon_camera_margin_bottom = 0x7f0a0077;

		public static final int slide_height = 0x7f0a0078;

		public static final int slide_icon_height = 0x7f0a0079;

		public static final int slide_icon_width = 0x7f0a007a;

		public static final int slide_image_height = 0x7f0a007b;

		public static final int slide_image_width = 0x7f0a007c;

		public static final int slide_padding_v = 0x7f0a007d;

		public static final int slide_to_unlock_margin_bottom = 0x7f0a007e;

		public static final int slide_width = 0x7f0a007f;

		public static final int snpg_btn_go_settings_margin_bottom = 0x7f0a00d9;

		public static final int snpg_tips_margin_bottom = 0x7f0a00da;

		public static final int snpg_yd_phone_margin_bottom = 0x7f0a00db;

		public static final int status_bar_height = 0x7f0a0080;

		public static final int time_date_margin_bottom = 0x7f0a0081;

		public static final int time_date_split_height = 0x7f0a0082;

		public static final int time_date_split_margin_bottom = 0x7f0a0083;

		public static final int time_date_text_size = 0x7f0a0084;

		public static final int time_pane_am_pm_margin_b = 0x7f0a0085;

		public static final int time_pane_am_pm_margin_r = 0x7f0a0086;

		public static final int time_pane_margin_b = 0x7f0a0087;

		public static final int time_pane_margin_r = 0x7f0a0088;

		public static final int time_slot_text_size = 0x7f0a0089;

		public static final int time_text_size = 0x7f0a008a;

		public static final int transport_control_margin_right = 0x7f0a00f0;

		public static final int transport_control_margin_top = 0x7f0a00f1;

		public static final int update_indicator_padding = 0x7f0a008b;

		public static final int wallpaper_list_middle = 0x7f0a008c;

		public static final int wallpaper_list_padding = 0x7f0a008d;

		public static final int wallpaper_list_top = 0x7f0a008e;

		public static final int wallpaper_local_right = 0x7f0a008f;

		public static final int wallpaper_progress_radius = 0x7f0a0090;

		public static final int wallpaper_progress_width = 0x7f0a0091;

		public static final int wallpaper_text_bottom = 0x7f0a0092;

		public static final int wallpaper_text_left = 0x7f0a0093;

		public static final int weather_pane_height = 0x7f0a0094;

		public static final int weather_pane_icon_height = 0x7f0a0095;

		public static final int weather_pane_icon_width = 0x7f0a0096;

		public static final int weather_pane_margin_bottom = 0x7f0a0097;

		public static final int weather_pane_margin_right = 0x7f0a0098;

		public static final int weather_pane_realtime_temperature_margin_right = 0x7f0a0099;

		public static final int weather_pane_realtime_temperature_text_size = 0x7f0a009a;

		public static final int weather_pane_static_temperature_margin_right = 0x7f0a009b;

		public static final int weather_pane_text_size = 0x7f0a009c;

		public static final int weather_pane_warning_arrow_margin_bottom = 0x7f0a009d;

		public static final int weather_pane_warning_arrow_margin_right = 0x7f0a009e;

		public static final int weather_pane_warning_info_margin_right = 0x7f0a009f;

		public static final int weather_pane_warning_info_margin_top = 0x7f0a00a0;

		public static final int weather_pane_warning_info_width = 0x7f0a00a1;

		public static final int weather_pane_width = 0x7f0a00a2;

		public static final int weather_searched_cities_item_height = 0x7f0a00a3;

		public static final int weather_searched_cities_item_text_size = 0x7f0a00a4;
	}

	public static final class color {
		public static final int alert_dialog_bg = 0x7f080000;

		public static final int back_color_press = 0x7f080001;

		public static final int back_text_selector = 0x7f08004f;

		public static final int black_25 = 0x7f080002;

		public static final int black_60 = 0x7f080003;

		public static final int black_80 = 0x7f080004;

		public static final int circle_color_a = 0x7f080005;

		public static final int circle_color_b = 0x7f080006;

		public static final int circle_color_c = 0x7f080007;

		public static final int circle_color_d = 0x7f080008;

		public static final int circle_color_e = 0x7f080009;

		public static final int circle_color_f = 0x7f08000a;

		public static final int common_action_bar_splitter = 0x7f08000b;

		public static final int common_signin_btn_dark_text_default = 0x7f08000c;

		public static final int common_signin_btn_dark_text_disabled = 0x7f08000d;

		public static final int common_signin_btn_dark_text_focused = 0x7f08000e;

		public static final int common_signin_btn_dark_text_pressed = 0x7f08000f;

		public static final int common_signin_btn_default_background = 0x7f080010;

		public static final int common_signin_btn_light_text_default = 0x7f080011;

		public static final int common_signin_btn_light_text_disabled = 0x7f080012;

		public static final int common_signin_btn_light_text_focused = 0x7f080013;

		public static final int common_signin_btn_light_text_pressed = 0x7f080014;

		public static final int common_signin_btn_text_dark = 0x7f080050;

		public static final int common_signin_btn_text_light = 0x7f080051;

		public static final int contact_icon_bg = 0x7f080015;

		public static final int custom_app_list_guide_bg = 0x7f080016;

		public static final int custom_applist_show_app_bg = 0x7f080017;

		public static final int dialog_list_item_click = 0x7f080018;

		public static final int fifty_percent_white = 0x7f080019;

		public static final int fourty_percent_white = 0x7f08001a;

		public static final int gsg_bg = 0x7f08001b;

		public static final int history_icon_bg = 0x7f08001c;

		public static final int hook_bg = 0x7f08001d;

		public static final int list_view_separator = 0x7f08001e;

		public static final int lock_pattern_view_path_normal = 0x7f08001f;

		public static final int lock_pattern_view_path_wrong = 0x7f080020;

		public static final int menu_item_bg_normal = 0x7f080021;

		public static final int menu_item_bg_selected_black = 0x7f080022;

		public static final int menu_item_bg_selected_blue = 0x7f080023;

		public static final int menu_item_bg_selected_green = 0x7f080024;

		public static final int menu_item_bg_selected_red = 0x7f080025;

		public static final int menu_item_divide = 0x7f080026;

		public static final int menu_item_title = 0x7f080027;

		public static final int more_transparent_white = 0x7f080028;

		public static final int music_artist_color = 0x7f080029;

		public static final int music_title_color = 0x7f08002a;

		public static final int notification_view_bg = 0x7f08002b;

		public static final int pattern_selector = 0x7f080052;

		public static final int pin_code_empty = 0x7f08002c;

		public static final int pin_code_fill = 0x7f08002d;

		public static final int pin_number_bg_normal = 0x7f08002e;

		public static final int pin_number_bg_pressed = 0x7f08002f;

		public static final int settings_item_pressed_bg = 0x7f080030;

		public static final int settings_view_bg = 0x7f080031;

		public static final int settings_view_separator = 0x7f080032;

		public static final int seventy_percent_black = 0x7f080033;

		public static final int seventy_percent_white = 0x7f080034;

		public static final int slide_to_unlock_text_color = 0x7f080035;

		public static final int snpg_alert_bg = 0x7f080036;

		public static final int snpg_alert_button_text = 0x7f080037;

		public static final int snpg_alert_content_text = 0x7f080038;

		public static final int snpg_alert_title_text = 0x7f080039;

		public static final int transparent = 0x7f08003a;

		public static final int transparent_white = 0x7f08003b;

		public static final int twenty_five_percent_black = 0x7f08003c;

		public static final int twenty_five_percent_white = 0x7f08003d;

		public static final int twenty_percent_white = 0x7f08003e;

		public static final int wallet_bright_foreground_disabled_holo_light = 0x7f08003f;

		public static final int wallet_bright_foreground_holo_dark = 0x7f080040;

		public static final int wallet_bright_foreground_holo_light = 0x7f080041;

		public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f080042;

		public static final int wallet_dim_foreground_holo_dark = 0x7f080043;

		public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f080044;

		public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f080045;

		public static final int wallet_highlighted_text_holo_dark = 0x7f080046;

		public static final int wallet_highlighted_text_holo_light = 0x7f080047;

		public static final int wallet_hint_foreground_holo_dark = 0x7f080048;

		public static final int wallet_hint_foreground_holo_light = 0x7f080049;

		public static final int wallet_holo_blue_light = 0x7f08004a;

		public static final int wallet_link_text_light = 0x7f08004b;

		public static final int wallet_primary_text_holo_light = 0x7f080053;

		public static final int wallet_secondary_text_holo_dark = 0x7f080054;

		public static final int white = 0x7f08004c;

		public static final int white_15 = 0x7f08004d;

		public static final int white_70 = 0x7f08004e;
	}

	public static final class bool {
		public static final int default_image_dot_indicator_centered = 0x7f070000;

		public static final int default_image_dot_indicator_snap = 0x7f070001;

		public static final int enable_accessibility_service = 0x7f070002;

		public static final int enable_accessibility_service_for_jelly_bean = 0x7f070003;

		public static final int enable_notification_listener_service = 0x7f070004;

		public static final int enable_transport_control_service = 0x7f070005;

		public static final int enable_uninstall_watcher = 0x7f070006;
	}

	public static final class attr {
		public static final int CirclePageIndicatorStyle = 0x7f010030;

		public static final int ImageDotPageIndicatorStyle = 0x7f010031;

		public static final int adSize = 0x7f010000;

		public static final int adSizes = 0x7f010001;

		public static final int adUnitId = 0x7f010002;

		public static final int appTheme = 0x7f010032;

		public static final int arrowGreenUp = 0x7f010011;

		public static final int arrowRedUp = 0x7f010012;

		public static final int aspect = 0x7f01000a;

		public static final int background = 0x7f010006;

		public static final int btnNormal = 0x7f01000c;

		public static final int btnTouched = 0x7f01000d;

		public static final int buyButtonAppearance = 0x7f010039;

		public static final int buyButtonHeight = 0x7f010036;

		public static final int buyButtonText = 0x7f010038;

		public static final int buyButtonWidth = 0x7f010037;

		public static final int cameraBearing = 0x7f010014;

		public static final int cameraTargetLat = 0x7f010015;

		public static final int cameraTargetLng = 0x7f010016;

		public static final int cameraTilt = 0x7f010017;

		public static final int cameraZoom = 0x7f010018;

		public static final int centered = 0x7f010005;

		public static final int circleGreen = 0x7f01000f;

		public static final int circleNormal = 0x7f01000e;

		public static final int circleRed = 0x7f010010;

		public static final int closeOnTapEnabled = 0x7f01002c;

		public static final int environment = 0x7f010033;

		public static final int fillImg = 0x7f010009;

		public static final int fragmentMode = 0x7f010035;

		public static final int fragmentStyle = 0x7f010034;

		public static final int image_radius = 0x7f010046;

		public static final int intervalPadding = 0x7f010045;

		public static final int isNeedAnimaiton = 0x7f010041;

		public static final int isNeedBlur = 0x7f010042;

		public static final int line = 0x7f01000b;

		public static final int mapType = 0x7f010013;

		public static final int maskedWalletDetailsBackground = 0x7f01003c;

		public static final int maskedWalletDetailsButtonBackground = 0x7f01003e;

		public static final int maskedWalletDetailsButtonTextAppearance = 0x7f01003d;

		public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f01003b;

		public static final int maskedWalletDetailsLogoImageType = 0x7f010040;

		public static final int maskedWalletDetailsLogoTextColor = 0x7f01003f;

		public static final int maskedWalletDetailsTextAppearance = 0x7f01003a;

		public static final int max = 0x7f010026;

		public static final int offsetWidth = 0x7f01002e;

		public static final int openOnTapEnabled = 0x7f01002d;

		public static final int orientation = 0x7f010004;

		public static final int padding = 0x7f010044;

		public static final int pageImg = 0x7f010008;

		public static final int reflectionColor = 0x7f010029;

		public static final int roundColor = 0x7f010021;

		public static final int roundProgressColor = 0x7f010022;

		public static final int roundWidth = 0x7f010023;

		public static final int shadowDrawable = 0x7f01002a;

		public static final int shadowWidth = 0x7f01002b;

		public static final int snap = 0x7f010003;

		public static final int spacing = 0x7f010007;

		public static final int stickTo = 0x7f01002f;

		public static final int style = 0x7f010028;

		public static final int textColor = 0x7f010024;

		public static final int textIsDisplayable = 0x7f010027;

		public static final int textSize = 0x7f010025;

		public static final int type = 0x7f010043;

		public static final int uiCompass = 0x7f010019;

		public static final int uiRotateGestures = 0x7f01001a;

		public static final int uiScrollGestures = 0x7f01001b;

		public static final int uiTiltGestures = 0x7f01001c;

		public static final int uiZoomControls = 0x7f01001d;

		public static final int uiZoomGestures = 0x7f01001e;

		public static final int useViewLifecycle = 0x7f01001f;

		public static final int zOrderOnTop = 0x7f010020;
	}

	public static final class array {
		public static final int built_in_speed_dial_site_hosts = 0x7f060000;

		public static final int built_in_speed_dial_site_icons = 0x7f060001;

		public static final int built_in_speed_dial_site_titles = 0x7f060002;

		public static final int navigation_icons = 0x7f060003;

		public static final int news_white_locale_list = 0x7f060004;
	}

	public static final class anim {
		public static final int alpha_hide = 0x7f040000;

		public static final int alpha_in_out = 0x7f040001;

		public static final int alpha_out_latest_notification = 0x7f040002;

		public static final int alpha_show = 0x7f040003;

		public static final int interpolator_cycle = 0x7f040004;

		public static final int promotion_topapp_decelerate_interpolator = 0x7f040005;

		public static final int promotion_topapp_grow_fade_in = 0x7f040006;

		public static final int promotion_topapp_grow_fade_out = 0x7f040007;

		public static final int push_left_in = 0x7f040008;

		public static final int push_left_out = 0x7f040009;

		public static final int push_right_in = 0x7f04000a;

		public static final int push_right_out = 0x7f04000b;

		public static final int shake_x = 0x7f04000c;

		public static final int swipe_left_to_dismiss = 0x7f04000d;

		public static final int swipe_outer_ring = 0x7f04000e;

		public static final int swipe_up_arrow = 0x7f04000f;
	}
}
