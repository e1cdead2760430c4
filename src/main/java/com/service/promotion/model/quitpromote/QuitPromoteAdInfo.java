/*
 * One quit promote ad's settings: the promoted package, its media, how often it may show, how many
 * ignores and click-without-install events it allows, and its market, APK and more-info URLs.
 * Every field starts at a default, so any value never set keeps that default.
 */
package com.service.promotion.model.quitpromote;

import com.service.promotion.model.AdInfo;

import java.io.Serializable;

/**
 * Description: one ad of the quit promote dialog.
 */
public class QuitPromoteAdInfo extends AdInfo implements Serializable {
    /**
     * The fixed serialVersionUID lets a record serialized by one build be read by another while
     * the fields stay compatible. Change it only when old stored forms must be rejected.
     */
    private static final long serialVersionUID = 3358418931957447152L;

    // configuration keys
    public static final String KEY_PROMOTE_PACKAGE_NAME = "promote_package_name";
    public static final String KEY_MEDIA_TYPE = "media_type";
    public static final String KEY_MEDIA_CONTENT = "media_content";
    public static final String KEY_DISPLAY_FREQUENCY_TYPE = "display_frequency_type";
    public static final String KEY_DISPLAY_FREQUENCY_VALUE = "display_frequency_value";
    public static final String KEY_IGNORE_TIMES = "ignore_times";
    public static final String KEY_CLICK_NOT_INSTALL_TIMES = "click_not_install_times";
    public static final String KEY_MARKET_URL = "market_url";
    public static final String KEY_APK_URL = "apk_url";
    public static final String KEY_MORE_URL = "more_url";

    // default value
    public static final int DEFAULT_DISPLAY_FREQUENCY_TYPE = 1; // 0:count times, 1:every launch, 2:count times every day
    /**
     * This value pairs with the frequency type above; together the defaults are the every-launch
     * mode with a value of 1.
     */
    public static final int DEFAULT_DISPLAY_FREQUENCY_VALUE = 1;
    /**
     * Three ignores and three click-not-install events are the default limits; AbandonReasonType
     * has a reason code for going over each of these counts.
     */
    public static final int DEFAULT_IGNORE_TIMES = 3;
    public static final int DEFAULT_CLICK_NOT_INSTALL_TIMES = 3;

    /**
     * promotePackageName and mediaContent start as empty strings rather than null, so string calls
     * on a fresh record need no null check.
     */
    private String promotePackageName = "";
    /** 0,1: static image, 2: gif, 4,6: no image */
    private int mediaType;
    /** image url */
    private String mediaContent = "";
    private int displayFrequencyType = DEFAULT_DISPLAY_FREQUENCY_TYPE;
    private int displayFrequencyValue = DEFAULT_DISPLAY_FREQUENCY_VALUE;
    private int ignoreTimes = DEFAULT_IGNORE_TIMES;
    private int clickNotInstallTimes = DEFAULT_CLICK_NOT_INSTALL_TIMES;

    // never null, callers trim them
    private String marketUrl = "";
    private String apkUrl = "";
    private String moreUrl = "";

    public String getPromotePackageName() {
        return promotePackageName;
    }

    public void setPromotePackageName(String promotePackageName) {
        this.promotePackageName = promotePackageName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public int getDisplayFrequencyType() {
        return displayFrequencyType;
    }

    public void setDisplayFrequencyType(int displayFrequencyType) {
        this.displayFrequencyType = displayFrequencyType;
    }

    public int getDisplayFrequencyValue() {
        return displayFrequencyValue;
    }

    public void setDisplayFrequencyValue(int displayFrequencyValue) {
        this.displayFrequencyValue = displayFrequencyValue;
    }

    public int getIgnoreTimes() {
        return ignoreTimes;
    }

    public void setIgnoreTimes(int ignoreTimes) {
        this.ignoreTimes = ignoreTimes;
    }

    public int getClickNotInstallTimes() {
        return clickNotInstallTimes;
    }

    public void setClickNotInstallTimes(int clickNotInstallTimes) {
        this.clickNotInstallTimes = clickNotInstallTimes;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        // The setter stores whatever it is given, null included, so keeping the URLs non-null is
        // up to the callers.
        this.marketUrl = marketUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }
}
