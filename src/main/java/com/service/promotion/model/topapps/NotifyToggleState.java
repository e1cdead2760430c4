/*
 * Per-package switch for top app notifications. toString writes it as the package name, a dash,
 * then 1 or 0.
 */
package com.service.promotion.model.topapps;

/**
 * Description: whether one installed app shows the top app notifications. Stored as one
 * "packageName-1" / "packageName-0" line per app.
 */
public class NotifyToggleState {
    private final String packageName;
    private boolean enableNotification;

    public NotifyToggleState(String packageName, boolean enable) {
        this.packageName = packageName;
        this.enableNotification = enable;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnableNotification() {
        return enableNotification;
    }

    public void setEnableNotification(boolean enable) {
        this.enableNotification = enable;
    }

    @Override
    public String toString() {
        // e.g. package "a.b" enabled gives "a.b-1"; a package name that itself contains dashes
        // still ends with the flag after the last dash.
        return packageName + "-" + (enableNotification ? "1" : "0");
    }
}
