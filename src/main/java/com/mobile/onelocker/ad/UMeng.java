/*
 * Static wrappers over the Umeng MobclickAgent that set debug mode, refresh online config, report
 * session resume and pause, and send custom events.
 */
package com.mobile.onelocker.ad;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMeng {

    public static void setDebugMode(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void updateOnlineConfig(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    public static void onResumeSession(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPauseSession(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Both video events pass the video name as the event label, so failures are counted per video.
     */
    public static void trackVideoPlayFailed(Context context, String videoName) {
        MobclickAgent.onEvent(context, "play_fail", videoName);
    }

    public static void trackVideoDownloadFailed(Context context, String videoName) {
        MobclickAgent.onEvent(context, "download_fail", videoName);
    }

    /**
     * Both share events use one event id and tell the sources apart by label.
     */
    public static void trackShareFromMenu(Context context) {
        MobclickAgent.onEvent(context, "share", "share_menu");
    }

    public static void trackShareFromDetail(Context context) {
        MobclickAgent.onEvent(context, "share", "share_detail");
    }


}
