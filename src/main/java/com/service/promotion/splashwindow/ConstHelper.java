/*
 * Gathers string constants in one place: an intent extra key, a default link, the names of two
 * configuration sets with two keys stored in them, and the field names expected in a promotion
 * JSON object. None of these classes hold state.
 */
package com.service.promotion.splashwindow;

public class ConstHelper {

    public static final String EXTRA_SHOW_CONFIG = "show_config";

    public static final String DEFAULT_TARGET_URL = "market://search?q=pname:com.example.tool.wiki";

    /**
     * Declared as a non-static inner class, yet its static final String fields are compile-time
     * constants, so they are read as ConstHelper.FSAConfigInfo.NAME without creating any instance.
     */
    public class FSAConfigInfo {
        public static final String PROMOTE_CONFIG_NAME = "promote_service_config";
        public static final String UPDATE_CONFIG_NAME = "update_service_config";
        public static final String FULL_SCREEN_VERSION = "fcV";
        public static final String FULL_SCREEN_ID = "fcid";
    }

    public class JsonField {
        public static final String ID = "Id";
        public static final String AD_VERSION_CODE = "AdVersionCode";
        public static final String FOR_PACKAGE = "ForPackage";
        public static final String URL = "PicUrl";
        public static final String SKIP_BG_URL = "skipBgUrl";
        public static final String SHOW_TIME = "ShowTime";
        public static final String MARKET_URL = "MarketUrl";
        public static final String RESERVE_URL = "ReserveUrl";
        public static final String BUTTON_LOCATION = "ButtonLocation";
        public static final String TYPE = "splashType";
        public static final String IS_CAN_SKIP = "IsCanSkip";
    }

}
