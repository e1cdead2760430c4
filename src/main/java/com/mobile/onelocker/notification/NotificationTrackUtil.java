/*
 * Sends analytics events for the notification-access settings screen and for news notifications
 * through the analytics wrapper. Each news event is sent twice with action and label swapped: once
 * with the server locale as the action and once with the step as the action. Reports can then be
 * grouped by either.
 */
package com.mobile.onelocker.notification;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.news.NewsSettings;
import com.mobile.onelocker.setting.picks.PicksDownLoadUtil;

public class NotificationTrackUtil {

	public final static int COME_FROM_TITLE = 0;
	public final static int COME_FROM_CANCEL = 1;
	public final static int COME_FROM_BACK = 2;
	public final static int COME_FROM_TURN_ON = 3;


	public static void trackEnterSettingsNotificationView() {
		BelugaBoostAnalytics.trackEvent("notification_setting", "enter");
	}

	public static void trackEnableSettingsNotificationView(String result) {
		BelugaBoostAnalytics.trackEvent("notification_setting", "permission_granted", result);
	}

	/**
	 * Maps one of the COME_FROM_ constants to a label; any other value leaves the label null, and
	 * the event is still sent.
	 */
	public static void trackWhereSettingsNotificationView(int where) {
		String fromWhere = null;
		switch (where) {
			case COME_FROM_TITLE : fromWhere = "title"; break;
			case COME_FROM_CANCEL: fromWhere = "cancel"; break;
			case COME_FROM_BACK : fromWhere = "back_key"; break;
			case COME_FROM_TURN_ON: fromWhere = "turn_on"; break;
		}
		BelugaBoostAnalytics.trackEvent("notification_setting", "click", fromWhere);
	}

	public static void trackNewsReceive() {
		String localeStr = NewsSettings.getServerLocale();
		// For a server locale of "en", this sends action "locale_en" with label "receive", then
		// action "receive" with label "locale_en".
		BelugaBoostAnalytics.trackEvent("news", "locale_" + localeStr, "receive");
		BelugaBoostAnalytics.trackEvent("news", "receive", "locale_" + localeStr);
	}
	
	public static void trackNewsShow() {
		String localeStr = NewsSettings.getServerLocale();
		BelugaBoostAnalytics.trackEvent("news", "locale_" + localeStr, "show");
		BelugaBoostAnalytics.trackEvent("news", "show", "locale_" + localeStr);
	}

	public static void trackNewsOpen(PicksDownLoadUtil.BrowserType newsHubOrDoplphinBrowser) {
		// Starts empty, so an unmatched browser type still sends "open_" with no suffix.
		String result = "";
		switch (newsHubOrDoplphinBrowser) {
			case DOLPHIN_BROWSER:
				result = "dolphin_browser";
				break;
			case OTHER_BROWSER:
				result = "other_browser";
				break;
			case NO_BROWSER:
				result = "no_browser";
				break;
			default:
				break;
		}
		String localeStr = NewsSettings.getServerLocale();
		BelugaBoostAnalytics.trackEvent("news", "locale_" + localeStr, "open_" + result);
		BelugaBoostAnalytics.trackEvent("news", "open_" + result, "locale_" + localeStr);
	}
	
	public static void trackNewsRemove() {
		String localeStr = NewsSettings.getServerLocale();
		BelugaBoostAnalytics.trackEvent("news", "locale_" + localeStr, "remove");
		BelugaBoostAnalytics.trackEvent("news", "remove", "locale_" + localeStr);
	}
}
