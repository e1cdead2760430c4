/*
 * Maps each quit promote image URL to a cache file in one directory under
 * SdcardAdStore.RECORD_DIR, named by the URL's hashCode plus its link suffix, and reports whether
 * an ad's media is ready. confirmDir creates the directory if needed and reports whether it now
 * exists. Every lookup returns null when the file is absent.
 */
package com.service.promotion.business.impl.quitpromote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.util.file.FileUtil;
import com.service.promotion.util.sdcard.CacheFileHelper;

import java.io.File;

/**
 * The quit promote ad images cached on the sdcard, one file "<url hash><suffix>" per image URL
 * (the names FileDownloadManager writes).
 */
public class SdcardQuitPromoteAdStore {

	private static final String DIR_PATH_QUIT_PROMOTE = SdcardAdStore.RECORD_DIR + "quitpromote" + File.separator;

	public static boolean confirmDir() {
		FileUtil.ensureDir(DIR_PATH_QUIT_PROMOTE);
		return new File(DIR_PATH_QUIT_PROMOTE).isDirectory();
	}

	/** ends with the separator */
	public static String getDirPathForCacheFile() {
		return DIR_PATH_QUIT_PROMOTE;
	}

	/** e.g. ".png"; empty when the link has none */
	public static String getSuffixByLink(String url) {
		return CacheFileHelper.getSuffixByLink(url);
	}

	/** null when the URL has no cached file (links without a suffix are never cached) */
	public static File getCacheFile(String url) {
		// A null or empty URL skips the suffix lookup and yields null, just as a URL without a
		// suffix does.
		String suffix = TextUtils.isEmpty(url) ? null : getSuffixByLink(url);
		if (TextUtils.isEmpty(suffix)) {
			return null;
		}
		// The hash may be negative, so hash -42 with ".png" gives "-42.png"; two URLs with equal
		// hashCode and suffix share one file.
		File file = new File(DIR_PATH_QUIT_PROMOTE + url.hashCode() + suffix);
		// isFile rejects a directory with the same name.
		return file.isFile() ? file : null;
	}

	public static boolean isCacheFileExist(String url) {
		return getCacheFile(url) != null;
	}

	/** the cached image decoded, null when missing or not an image */
	public static Bitmap fetchImage(String url) {
		File file = getCacheFile(url);
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void delFile(String url) {
		File file = getCacheFile(url);
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * Media types 0, 1 (image) and 2 (gif) need their cached file; 4 and 6 need none.
	 */
	public static boolean isAdsResFileAvailable(QuitPromoteAdInfo adInfo) {
		switch (adInfo.getMediaType()) {
		case 0:
		case 1:
		case 2:
			return isCacheFileExist(adInfo.getMediaContent());
		case 4:
		case 6:
			return true;
		default:
			// Any other media type counts as unavailable, so such an ad is never ready.
			return false;
		}
	}
}
