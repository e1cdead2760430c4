/*
 * Turns a history entry into a speed dial site and provides an icon file for it. Construction
 * picks an icon bitmap and hands it over for saving under a path derived from the URL hash;
 * displayIcon later loads that file through ImageLoader. Equality and hashing use the URL alone,
 * matching BuiltInSpeedDialSite.
 */
package com.mobile.onelocker.model;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.onelocker.monitor.history.DolphinHistory;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class DolphinHistorySpeedDialSite implements ISpeedDialSite {
	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS =
			new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.build();

	/**
	 * Maps a host to a drawable resource id, filled once from two parallel resource arrays.
	 */
	private static final Map<String, Integer> BUILT_IN_ICONS_MAP = new HashMap<String, Integer>(6);

	static {
		// Runs at class load, so AppContext must already be set up before this class is first
		// used.
		Resources resources = AppContext.getInstance().getResources();
		String[] hosts = resources.getStringArray(R.array.built_in_speed_dial_site_hosts);
		TypedArray iconsTypedArray = resources.obtainTypedArray(R.array.built_in_speed_dial_site_icons);
		int[] icons = new int[iconsTypedArray.length()];
		for (int i = 0; i < icons.length; ++i) {
			// An entry that is not a resource gives 0, which the constructor later treats as no
			// icon.
			icons[i] = iconsTypedArray.getResourceId(i, 0);
		}
		iconsTypedArray.recycle();
		// Pairs hosts and icons by index and drops the surplus of the longer array; a later
		// duplicate host overwrites an earlier one.
		int min = Math.min(hosts.length, icons.length);
		for (int i = 0; i < min; ++i) {
			BUILT_IN_ICONS_MAP.put(hosts[i], icons[i]);
		}
	}

	private String mTitle;
	private String mUrl;
	private String mIconFilePath;
	private Bitmap mIconBitmap;

	public DolphinHistorySpeedDialSite(DolphinHistory history) {
		mTitle = history.title;
		mUrl = history.url;
		// getHost reads mUrl, so the url must be assigned first; history.url must also be non-null
		// for the hash below.
		String host = getHost();
		mIconFilePath = MostVisitedManager.MOSTVISITED_ICON_DIR_PATH + String.valueOf(mUrl.hashCode()) + ".png";
		Integer resourceId = BUILT_IN_ICONS_MAP.get(host);
		// Icon order: built-in icon for the host, then the entry's own bitmap, then a generated
		// circle icon.
		if (resourceId != null && resourceId > 0) {
			Drawable drawable = AppContext.getInstance().getResources().getDrawable(resourceId);
			mIconBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (history.icon != null) {
			mIconBitmap = history.icon;
		} else {
			mIconBitmap = MostVisitedManager.createDrawCircle(mIconFilePath, mTitle);
		}
		// Hands the chosen bitmap to MostVisitedManager under the same path that displayIcon
		// loads.
		MostVisitedManager.saveSpeedDialSiteIcon(mIconFilePath, mIconBitmap, false);
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void displayIcon(ImageView view) {
		if (mIconFilePath != null) {
		    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mIconFilePath), view, DISPLAY_IMAGE_OPTIONS);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DolphinHistorySpeedDialSite [mTitle=").append(mTitle)
		.append(", mUrl=").append(mUrl)
		.append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mUrl == null) ? 0 : mUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof ISpeedDialSite) {
			String providedUrl = ((ISpeedDialSite) obj).getUrl();
			return providedUrl != null && providedUrl.equals(mUrl);
		} else {
			return false;
		}
	}

	@Override
	public boolean isPlusIcon() {
		return false;
	}

	@Override
	public String getIconFilePath() {
		return mIconFilePath;
	}

	@Override
	public String getHost() {
		Uri uri = Uri.parse(mUrl);
		String host = uri.getHost();
		return host;
	}
}
