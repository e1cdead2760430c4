/*
 * Five server-controlled switches and values with three ways in and out: fromJson builds them from
 * a settings reply, load reads them back from preferences, and save writes all five. Each path
 * starts from a fresh instance, so every field missing from the reply or the preferences falls
 * back to the field defaults. equals compares all five fields, so two instances match only when
 * every setting matches.
 */
package com.mobile.onelocker.model;

import android.app.AlarmManager;

import com.mobile.core.AppContext;
import com.mobile.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * The settings the server hands the app (see SettingsApiVisitor), kept in the default preferences.
 * Until the server has answered, the defaults hold.
 */
public class SettingInfo {
    private static final String KEY_TRACK_PRIVACY = "is_track_privacy";
    private static final String KEY_ENCRYPT_PUSH = "is_encrypt_push";
    private static final String KEY_ENCRYPT_UPDATE = "is_encrypt_update";
    private static final String KEY_SHOW_PICKS = "is_show_picks";
    private static final String KEY_NEWS_UPDATE_INTERVAL = "news_update_interval";

    /**
     * Three hours, 10,800,000 ms, between news updates unless the server says otherwise.
     */
    private static final long DEFAULT_NEWS_UPDATE_INTERVAL = AlarmManager.INTERVAL_HOUR * 3;

    /**
     * Privacy tracking and both encryption switches start off, while the picks are shown by
     * default.
     */
    public boolean isTrackPrivacy = false;
    public boolean isEncryptPush = false;
    public boolean isEncryptUpdate = false;
    private boolean mIsShowPicks = true;
    private long mNewsUpdateIntervalMs = DEFAULT_NEWS_UPDATE_INTERVAL;

    public boolean getIsShowPicks() {
        return mIsShowPicks;
    }

    public long getNewsUpdateIntervalMs() {
        return mNewsUpdateIntervalMs;
    }

    /**
     * The reply's "data" object: track_privacy, encrypt_push, encrypt_update, show_picks,
     * news_update_interval (ms); an absent field keeps its default.
     */
    public static SettingInfo fromJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            // A reply without a data object yields null rather than a defaults instance, so
            // callers must handle null.
            return null;
        }
        // Example: data holding only encrypt_push true gives isEncryptPush true and every other
        // field its default, including the three-hour interval.
        SettingInfo info = new SettingInfo();
        info.isTrackPrivacy = data.optBoolean("track_privacy", info.isTrackPrivacy);
        info.isEncryptPush = data.optBoolean("encrypt_push", info.isEncryptPush);
        info.isEncryptUpdate = data.optBoolean("encrypt_update", info.isEncryptUpdate);
        info.mIsShowPicks = data.optBoolean("show_picks", info.mIsShowPicks);
        info.mNewsUpdateIntervalMs = data.optLong("news_update_interval", info.mNewsUpdateIntervalMs);
        return info;
    }

    public static SettingInfo load() {
        AppContext ctx = AppContext.getInstance();
        SettingInfo info = new SettingInfo();
        // The null preference name reads the default preferences; the field defaults double as
        // fallbacks, so with nothing saved yet the result equals new SettingInfo().
        info.isTrackPrivacy = PreferenceUtil.getBoolean(ctx, null, KEY_TRACK_PRIVACY, info.isTrackPrivacy);
        info.isEncryptPush = PreferenceUtil.getBoolean(ctx, null, KEY_ENCRYPT_PUSH, info.isEncryptPush);
        info.isEncryptUpdate = PreferenceUtil.getBoolean(ctx, null, KEY_ENCRYPT_UPDATE, info.isEncryptUpdate);
        info.mIsShowPicks = PreferenceUtil.getBoolean(ctx, null, KEY_SHOW_PICKS, info.mIsShowPicks);
        info.mNewsUpdateIntervalMs = PreferenceUtil.getLong(ctx, null, KEY_NEWS_UPDATE_INTERVAL, info.mNewsUpdateIntervalMs);
        return info;
    }

    public void save() {
        AppContext ctx = AppContext.getInstance();
        // Writes every field each time, so a later load returns exactly this instance's values.
        PreferenceUtil.setBoolean(ctx, null, KEY_TRACK_PRIVACY, isTrackPrivacy);
        PreferenceUtil.setBoolean(ctx, null, KEY_ENCRYPT_PUSH, isEncryptPush);
        PreferenceUtil.setBoolean(ctx, null, KEY_ENCRYPT_UPDATE, isEncryptUpdate);
        PreferenceUtil.setBoolean(ctx, null, KEY_SHOW_PICKS, mIsShowPicks);
        PreferenceUtil.setLong(ctx, null, KEY_NEWS_UPDATE_INTERVAL, mNewsUpdateIntervalMs);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SettingInfo)) {
            return false;
        }
        SettingInfo other = (SettingInfo) o;
        return isTrackPrivacy == other.isTrackPrivacy && isEncryptPush == other.isEncryptPush
                && isEncryptUpdate == other.isEncryptUpdate && mIsShowPicks == other.mIsShowPicks
                && mNewsUpdateIntervalMs == other.mNewsUpdateIntervalMs;
    }

    @Override
    public String toString() {
        return "SettingInfo{trackPrivacy=" + isTrackPrivacy + ", encryptPush=" + isEncryptPush
                + ", encryptUpdate=" + isEncryptUpdate + ", showPicks=" + mIsShowPicks
                + ", newsUpdateIntervalMs=" + mNewsUpdateIntervalMs + "}";
    }
}
