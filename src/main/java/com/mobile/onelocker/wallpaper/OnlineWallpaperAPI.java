/*
 * Builds the request URLs for the online wallpaper service and recovers the source image address
 * from a thumbnail URL. Both URL builders append the same tracking query from getParamsForTrack.
 * That query is recomputed on every call from the package, version code, channel, default locale
 * and window size. Each built URL is logged at debug level. getOriginaWallpaperlUrl reverses
 * generateWallpaperUrlForSpecifySize by cutting out the src value.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.utils.ChannelUtil;

import java.util.Locale;

/**
 * 在线壁纸相关的API
 */
public class OnlineWallpaperAPI {
	private final static String TAG = "OnlineWallpaperAPI";

	/**
	 * 根据包名、应用版本号、渠道号、区域设置以及窗口尺寸，构造出在线壁纸接口的url参数
	 */
	private static String getParamsForTrack() {
		final Context context = AppContext.getInstance();
		final String packageName = AppContext.getInstance().getPackageName();		// 包名
		final int appVersionCode = PackageUtil.getVersionCode(context, packageName);// 应用版本号
		final String channelName = ChannelUtil.getInstance().getBelugaChannelName();// 渠道号
		// Locale.toString gives forms such as en_US or zh_CN.
		final String country = Locale.getDefault().toString(); // 当前环境中，国家和语言的属性
		// Width and height are joined with an asterisk, for example 1080*1920.
		final String WINDOW_SIZE = String.valueOf(WindowUtil.getWindowWidth(context)) + "*"
				+ String.valueOf(WindowUtil.getWindowHeight(context));	// 当前设备的窗口尺寸
		// Example result: pn=com.mobile.screen.locker&appvc=12&chn=abc&lc=en_US&res=1080*1920,
		// with values depending on the device.
		return String.format("pn=%s&appvc=%d&chn=%s&lc=%s&res=%s", packageName, appVersionCode,
				channelName, country, WINDOW_SIZE);
	}

	/**
	 * 生成获取在线壁纸列表的接口的URL
	 * 字段{@code codename}表示大图主题，当前已定为{@code onelockerwallpapers}
	 * 
	 * @return
	 *     接口的URL
	 */
	public static String getWallpaperListUrl() {
		final String url = String.format(
				"http://wallpaper-api.example/api/v1/image/list.json?%s&codename=onelockerwallpapers",
				getParamsForTrack());
		LogUtil.d(TAG, "[getWallpaperListRequestUrl] " + url);
		return url;
	}

	/**
	 * 生成取在线壁纸缩略图接口的URL
	 * 
	 * @param wallpaperUrl
	 *     原图链接
	 * @param w
	 *     要求的缩略图宽度
	 * @param h
	 *     要求的缩略图高度
	 * @return
	 *     接口的URL。依次包含以下字段：
	 *     <li/>包名
	 *     <li/>应用版本号
	 *     <li/>渠道号
	 *     <li/>国家和语言
	 *     <li/>窗口尺寸
	 *     <li/>参数：输入的原图链接{@code wallpaperUrl}、缩略图宽度{@code w}、缩略图高度{@code h}
	 */
	public static String generateWallpaperUrlForSpecifySize(
			String wallpaperUrl, int w, int h) {
		// wallpaperUrl is inserted as given, so the returned URL has the form
		// ...?tracking&src=<wallpaperUrl>&w=<w>&h=<h>, which getOriginaWallpaperlUrl depends on.
		final String url = String.format(
				"http://wallpaper-api.example/api/v1/image/thumbnail?%s&src=%s&w=%d&h=%d",
				getParamsForTrack(),
				wallpaperUrl,
				w,
				h);
		LogUtil.d(TAG, "[getWallpaperThumbnailUrl] " + url);
		return url;
	}

	/**
	 * 根据在线壁纸的指定大小的URL获取其原图地址
	 * 
	 * @param url
	 *     指定大小的URL
	 * 
	 * @return
	 *     原图地址
	 */
	public static String getOriginaWallpaperlUrl(String url) {
		// Takes the text between the last "src=" and the last "&w=". For ...&src=A.jpg&w=200&h=300
		// it returns A.jpg. The layout produced by generateWallpaperUrlForSpecifySize is assumed,
		// and an empty or null url gives null.
		return TextUtils.isEmpty(url) ? null : url.substring(
				url.lastIndexOf("src=") + 4,
				url.lastIndexOf("&w="));
	}
	
}
