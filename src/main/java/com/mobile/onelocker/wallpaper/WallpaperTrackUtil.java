/*
 * Static analytics helpers for the wallpaper screen; each call sends one event to
 * BelugaBoostAnalytics under the category "wallpaper", with an action and, for most, a label. The
 * typed dispatchers map a wallpaper type, with or without an outcome, to one fixed event. The
 * package-private helpers turn an image-loader failure type or a load time in milliseconds into a
 * label such as "fail_io" or "success_3". No state is kept between calls.
 */
package com.mobile.onelocker.wallpaper;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class WallpaperTrackUtil {
	/**
	 * Upper bound of the last closed bucket in trackOriginImageLoadingTime; longer times are
	 * labeled ">10".
	 */
	public static final int TEN_SECONDS = 10 * 1000;

	public static void trackEnterWallpaper() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"enter");
	}

	public static void trackPressMenu() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"press_key",
				"menu");
	}

	public static void trackPressSearch() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"press_key",
				"search");
	}

	public static void trackPressBack() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"press_key",
				"back");
	}

	public static void trackPressSoftBack() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"press_key",
				"soft_back");
	}

	public static void trackClickDefault() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click",
				"default");
	}

	public static void trackClickDesktop() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click",
				"desktop");
	}

	public static void trackClickCustomize() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click",
				"customize");
	}

	public static void trackClickOnline() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click",
				"online");
	}

	public static void trackClickFake() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click",
				"fake");
	}

	public static void trackSetCustomizeSuccess() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_customize",
				"success");
	}

	public static void trackSetCustomizeFail() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_customize",
				"fail");
	}

	public static void trackSetFakeSuccess() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_fake",
				"success");
	}

	public static void trackSetFakeFail() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_fake",
				"fail");
	}

	public static void trackSetDesktopSuccess() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_desktop",
				"success");
	}

	public static void trackSetDesktopFail() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_desktop",
				"fail");
	}

	public static void trackSetResourceSuccess() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_default",
				"success");
	}

	public static void trackSetResourceFail() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_default",
				"fail");
	}

	public static void trackSetOnlineSuccess() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_online",
				"success");
	}

	public static void trackSetOnlineFail() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"set_online",
				"fail");
	}

	/**
	 * The number is sent as its decimal text, so 3 becomes the label "3".
	 */
	public static void trackChangeWallpaperFrequency(int num) {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"change_frequency",
				"" + num);
	}

	public static void trackClickWhenDownloading() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"click_when_download");
	}

	/**
	 * Tracks whether setting a wallpaper of the given type succeeded.
	 * Types: 2 customize, 3 default, 4 desktop, 5 online, 6 fake.
	 */
	public static void trackSetSuccessOrNot(int wallpaperType, boolean isSuccess) {
		// Types other than the five listed fall through and send no event.
		switch (wallpaperType) {
		case Wallpaper.TYPE_CUSTOM:
			if (isSuccess) {
				trackSetCustomizeSuccess();
			} else {
				trackSetCustomizeFail();
			}
			break;
		case Wallpaper.TYPE_DEFAULT:
			if (isSuccess) {
				trackSetResourceSuccess();
			} else {
				trackSetResourceFail();
			}
			break;
		case Wallpaper.TYPE_DESKTOP:
			if (isSuccess) {
				trackSetDesktopSuccess();
			} else {
				trackSetDesktopFail();
			}
			break;
		case Wallpaper.TYPE_ONLINE:
			if (isSuccess) {
				trackSetOnlineSuccess();
			} else {
				trackSetOnlineFail();
			}
			break;
		case Wallpaper.TYPE_FAKE:
			if (isSuccess) {
				trackSetFakeSuccess();
			} else {
				trackSetFakeFail();
			}
			break;
		}
	}

	/**
	 * Tracks a click on a wallpaper of the given type.
	 * Types: 2 customize, 3 default, 4 desktop, 5 online, 6 fake.
	 */
	public static void trackClick(int wallpaperType) {
		// Unmatched types send no event.
		switch (wallpaperType) {
		case Wallpaper.TYPE_CUSTOM:
			trackClickCustomize();
			break;
		case Wallpaper.TYPE_DEFAULT:
			trackClickDefault();
			break;
		case Wallpaper.TYPE_DESKTOP:
			trackClickDesktop();
			break;
		case Wallpaper.TYPE_ONLINE:
			trackClickOnline();
			break;
		case Wallpaper.TYPE_FAKE:
			trackClickFake();
			break;
		}
	}

	static void trackThumbImageLoadingError(FailReason.FailType failType) {
		trackImageLoadingError(
				"thumbnail_download", failType);
	}

	static void trackOriginImageLoadingError(FailReason.FailType failType) {
		trackImageLoadingError("src_download",
				failType);

	}

	/**
	 * The label is "fail_" plus a short name for the failure type, so IO_ERROR on a thumbnail
	 * sends action "thumbnail_download" with label "fail_io". A type outside the switch would send
	 * only "fail_".
	 */
	private static void trackImageLoadingError(String action, FailReason.FailType failType) {
		StringBuilder label = new StringBuilder("fail_");
		switch (failType) {
		case IO_ERROR:
			label.append("io");
			break;
		case DECODING_ERROR:
			label.append("decoding");
			break;
		case NETWORK_DENIED:
			label.append("network_denied");
			break;
		case OUT_OF_MEMORY:
			label.append("oom");
			break;
		case UNKNOWN:
			label.append("unknown");
			break;
		}
		BelugaBoostAnalytics.trackEvent(
				"wallpaper", action,
				label.toString());

	}

	static void trackThumbImageLoadingTime(long timeInMillis) {
		// Buckets are one second wide and named by their upper second. 0–999 ms gives "success_1"
		// and 2500 ms gives "success_3". Exactly 5000 ms still gives "success_5" because the top
		// test is strictly greater, while 5001 ms gives "success_>5".
		StringBuilder label = new StringBuilder("success_");
		if (timeInMillis > 5000L) {
			label.append(">5");
		} else if (timeInMillis >= 4000L) {
			label.append("5");
		} else if (timeInMillis >= 3000L) {
			label.append("4");
		} else if (timeInMillis >= 2000L) {
			label.append("3");
		} else if (timeInMillis >= 1000L) {
			label.append("2");
		} else {
			label.append("1");
		}
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"thumbnail_download",
				label.toString());
	}

	/**
	 * The label keeps a trailing underscore, like the "success_" and "fail_" prefixes of the other
	 * src_download events.
	 */
	static void trackOriginImageLoadingCancel() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"src_download",
				"cancel_");
	}

	static void trackOriginImageLoadingTime(long timeInMillis) {
		// Buckets are two seconds wide and named by their upper second: 1500 ms gives "success_2",
		// 7000 ms gives "success_8", 10000 ms gives "success_10" and 10001 ms gives "success_>10".
		StringBuilder label = new StringBuilder("success_");
		if (timeInMillis > TEN_SECONDS) {
			label.append(">10");
		} else if (timeInMillis >= 8000L) {
			label.append("10");
		} else if (timeInMillis >= 6000L) {
			label.append("8");
		} else if (timeInMillis >= 4000L) {
			label.append("6");
		} else if (timeInMillis >= 2000L) {
			label.append("4");
		} else {
			label.append("2");
		}
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"src_download", label.toString());
	}

	/**
	 * Fixed label under the same src_download action, used in place of a time or failure label.
	 */
	static void trackOriginImageLoadingSkip() {
		BelugaBoostAnalytics.trackEvent(
				"wallpaper",
				"src_download",
				"skip_network_unavailable");
	}
}
