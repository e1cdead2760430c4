package com.mobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mobile.core.AppContext;

/**
 * The distribution channels: one reported to the analytics (beluga), one sent to the own API.
 * Each is read from the manifest meta-data the first time and stored, so the channel of the first
 * install stays through later updates until it is reset to what the manifest now says.
 */
public final class ChannelUtil {
    private static final String PREF_NAME = "channel";
    private static final String KEY_BELUGA_CHANNEL = "beluga_channel";
    private static final String KEY_API_CHANNEL = "api_channel";

    private static final ChannelUtil INSTANCE = new ChannelUtil();

    private ChannelUtil() {
    }

    public static ChannelUtil getInstance() {
        return INSTANCE;
    }

    public String getBelugaChannelName() {
        return getChannel(KEY_BELUGA_CHANNEL);
    }

    public String getApiChannelName() {
        return getChannel(KEY_API_CHANNEL);
    }

    public void resetToManifestBelugaChannel() {
        resetToManifestChannel(KEY_BELUGA_CHANNEL);
    }

    public void resetToManifestApiChannel() {
        resetToManifestChannel(KEY_API_CHANNEL);
    }

    private String getChannel(String key) {
        String channel = PreferenceUtil.getString(AppContext.getInstance(), PREF_NAME, key, null);
        if (channel == null) {
            channel = resetToManifestChannel(key);
        }
        return channel;
    }

    private String resetToManifestChannel(String key) {
        String channel = getManifestChannel(key);
        PreferenceUtil.setString(AppContext.getInstance(), PREF_NAME, key, channel);
        return channel;
    }

    private String getManifestChannel(String key) {
        Context context = AppContext.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "";
    }
}
