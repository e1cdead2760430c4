/*
 * Holds one cross-promotion ad: the source app and version range it targets, the destination app
 * it promotes, the notification it shows, and where a click sends the user. The receiver reads a
 * deserialized instance from an intent extra. It then uses the boot-app, market URL and APK URL
 * fields to decide what a click opens. isUpgradePromote and isInUpgradeArea combine the source and
 * destination fields. They tell an upgrade of the same app from a promotion of another app, and
 * check an installed version against the configured range.
 */
package com.service.promotion.model.acrosspromote;

import com.service.promotion.model.AdInfo;

import java.io.Serializable;

public class AcrossPromoteAdInfo extends AdInfo implements Serializable {
    /**
     * Instances travel as Serializable intent extras, so changing this value makes objects written
     * under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8896128342623317631L;

    // configuration keys
    public static final String KEY_SOURCE_APP_PACKAGE_NAME = "source_app_package_name";
    public static final String KEY_SOURCE_APP_MIN_VERSION_CODE = "source_app_min_version_code";
    public static final String KEY_SOURCE_APP_MAX_VERSION_CODE = "source_app_max_version_code";

    public static final String KEY_DEST_APP_PACKAGE_NAME = "dest_app_package_name";
    public static final String KEY_NOTI_ICON_URL = "notification_icon_url";
    public static final String KEY_NOTI_TITLE = "notification_title";
    public static final String KEY_NOTI_TEXT = "notification_text";
    public static final String KEY_CLEARABLE = "clearable";
    public static final String KEY_DEST_APP_MARKET_URL = "dest_app_market_url";
    public static final String KEY_DEST_APP_APK_URL = "dest_app_apk_url";

    public static final String KEY_MAX_POPUP_COUNTS = "max_popup_counts";
    public static final String KEY_FREEZED_PERIOD = "freezed_period";

    public static final String KEY_BOOT_APP = "boot_app";
    public static final String KEY_BOOT_APP_PARAM = "boot_app_param";

    // default value
    public static final String DEFAULT_NOTI_ICON_URL = "";
    public static final String DEFAULT_NOTI_TITLE = "";
    public static final String DEFAULT_NOTI_TEXT = "";

    /**
     * Configuration stores this as an int, but the clearable field is a boolean, so the code that
     * fills the object has to map 1 to true and 0 to false.
     */
    public static final int DEFAULT_CLEARABLE = 1; // 0:can not clearable, 1:clearable

    public static final int DEFAULT_DISPLAY_FREQUENCY_TYEP = 0;

    // Description: the max popup notification count
    public static final int DEFAULT_MAX_POPUP_COUNTS = 5;

    // Description: the freeze period
    public static final int DEFAUL_FREEZED_PERIOD = 120; // (unit:minute)

    private String sourceAppPackageName;
    private int sourceAppMinVersionCode;
    private int sourceAppMaxVersionCode;

    private String destAppPackageName;
    private String notificationIconUrl;
    private String notificationTitle;
    private String notificationText;
    private boolean clearable;

    private String destAppMarketUrl;
    private String destAppApkUrl;

    private int maxPopupCounts;
    /**
     * Starts at DEFAUL_FREEZED_PERIOD, 120 minutes, so an object whose setter is never called
     * still reports that period.
     */
    private int freezedPeroid = DEFAUL_FREEZED_PERIOD;

    private boolean bootApp;
    private String bootAppParam;

    public AcrossPromoteAdInfo() {

    }

    /**
     * True when the ad promotes the same package it is shown from. equals is called on
     * sourceAppPackageName, so that field must be set first or a NullPointerException is thrown; a
     * null destination just gives false.
     */
    public boolean isUpgradePromote() {
        return sourceAppPackageName.equals(destAppPackageName);
    }

    /**
     * Description: if the current version is in the configured source version range
     */
    public boolean isInUpgradeArea(int currentVersion) {
        // Min and max both 0 is the wildcard that matches every version. Otherwise the range is
        // inclusive at both ends: min 10 and max 20 accept 10, 15 and 20 but reject 9 and 21. Only
        // both bounds at 0 act as the wildcard, so min 0 and max 50 accept just 0 through 50.
        boolean flag = false;
        if (sourceAppMinVersionCode == 0 && sourceAppMaxVersionCode == 0) {
            // all version
            flag = true;
        } else {
            if (currentVersion >= sourceAppMinVersionCode
                    && currentVersion <= sourceAppMaxVersionCode) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public String getSourceAppPackageName() {
        return sourceAppPackageName;
    }

    public void setSourceAppPackageName(String sourceAppPackageName) {
        this.sourceAppPackageName = sourceAppPackageName;
    }

    /**
     * Read by the receiver when the notification is clicked: when true, it first tries to launch
     * the source app directly before falling back to the market or APK URL.
     */
    public boolean bootApp() {
        return this.bootApp;
    }

    public void setBootApp(boolean bootApp) {
        this.bootApp = bootApp;
    }

    /**
     * Returns the value the receiver puts under BootReceiver.EXTRA_CONTENT on the source app's
     * launch intent.
     */
    public String getBootAppParsm() {
        return this.bootAppParam;
    }

    public void setBootAppParam(String bootAppParam) {
        this.bootAppParam = bootAppParam;
    }

    public int getSourceAppMinVersionCode() {
        return sourceAppMinVersionCode;
    }

    public void setSourceAppMinVersionCode(int sourceAppMinVersionCode) {
        this.sourceAppMinVersionCode = sourceAppMinVersionCode;
    }

    public int getSourceAppMaxVersionCode() {
        return sourceAppMaxVersionCode;
    }

    public void setSourceAppMaxVersionCode(int sourceAppMaxVersionCode) {
        this.sourceAppMaxVersionCode = sourceAppMaxVersionCode;
    }

    public String getDestAppPackageName() {
        return destAppPackageName;
    }

    public void setDestAppPackageName(String destAppPackageName) {
        this.destAppPackageName = destAppPackageName;
    }

    public String getNotificationIconUrl() {
        return notificationIconUrl;
    }

    public void setNotificationIconUrl(String notificationIconUrl) {
        this.notificationIconUrl = notificationIconUrl;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public boolean isClearable() {
        return clearable;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    // dump all the fields values
    public String dump() {
        // Builds multi-line text between two marker lines. id, label and priority come from the
        // AdInfo base class; the URLs, icon URL and boot-app fields are not included.
        StringBuilder buffer = new StringBuilder();

        buffer.append(">>>>>>>>>>>>>>");
        buffer.append("\nid = " + id);
        buffer.append("\nlabel = "+ label);
        buffer.append("\npriority = "+ priority);
        buffer.append("\nsouce = "+ sourceAppPackageName);
        buffer.append("\nsouce min version = "+ sourceAppMinVersionCode);
        buffer.append("\nsouce max version = "+ sourceAppMaxVersionCode);
        buffer.append("\ndest = "+ destAppPackageName);
        buffer.append("\nclearable = "+ clearable);
        buffer.append("\ntitle = "+ notificationTitle);
        buffer.append("\ntext = "+ notificationText);
        buffer.append("\nmax pupop counts = "+ maxPopupCounts);
        buffer.append("\nfreezed peroid (min) = "+ freezedPeroid);
        buffer.append("\n>>>>>>>>>>>>>>");
        return buffer.toString();
    }

    public String getDestAppMarketUrl() {
        return destAppMarketUrl;
    }

    public void setDestAppMarketUrl(String destAppMarketUrl) {
        this.destAppMarketUrl = destAppMarketUrl;
    }

    public String getDestAppApkUrl() {
        return destAppApkUrl;
    }

    public void setDestAppApkUrl(String destAppApkUrl) {
        this.destAppApkUrl = destAppApkUrl;
    }

    public int getMaxPopupCounts() {
        return maxPopupCounts;
    }

    public void setMaxPopupCounts(int maxPopupCounts) {
        this.maxPopupCounts = maxPopupCounts;
    }

    public int getFreezedPeroid() {
        return freezedPeroid;
    }

    public void setFreezedPeroid(int freezedPeroid) {
        this.freezedPeroid = freezedPeroid;
    }
}
