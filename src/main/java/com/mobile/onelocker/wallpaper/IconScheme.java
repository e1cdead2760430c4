package com.mobile.onelocker.wallpaper;

/**
 * Image URI schemes for icons that the PackageManager holds, next to Universal Image Loader's own
 * schemes: an app icon by package name, an activity icon by flattened ComponentName.
 * {@link IconImageDownloader} decodes them.
 */
public enum IconScheme {
    PACKAGE_NAME("package"), COMPONENT_NAME("component");

    private final String mPrefix;

    IconScheme(String scheme) {
        mPrefix = scheme + "://";
    }

    public String wrap(String path) {
        return mPrefix + path;
    }

    boolean belongsTo(String uri) {
        return uri != null && uri.startsWith(mPrefix);
    }

    String crop(String uri) {
        // Call only after belongsTo is true; it just drops the prefix length.
        return uri.substring(mPrefix.length());
    }
}
