/*
 * Represents a speed dial site defined by a fixed title and URL, optionally shown as a plus
 * placeholder. A regular site shows a cached PNG named from the URL hash, loaded through
 * ImageLoader with memory caching; a plus site shows a drawable resource instead. Equality and
 * hashing depend on the URL alone, so it can equal any other ISpeedDialSite with the same URL.
 */
package com.mobile.onelocker.model;

import android.net.Uri;
import android.widget.ImageView;

import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class BuiltInSpeedDialSite implements ISpeedDialSite {

	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS =
			new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.build();

	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	
	private static final String DEFAULT_ICON_RES_ID_STR = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.icon_plus));
	
	private final String mTitle;
	private String mUrl;

	private String mIconFilePath;
	private final boolean mIsPlusIcon;

	public BuiltInSpeedDialSite(String title, String url, boolean isPlusIcon) {
		mTitle = title;
		mUrl = url;
		if (!isPlusIcon) {
			// Needs a non-null url here; a url whose hashCode is 42 maps to the icon directory
			// plus 42.png. Plus-icon sites keep a null path.
			mIconFilePath = MostVisitedManager.MOSTVISITED_ICON_DIR_PATH + String.valueOf(mUrl.hashCode()) + ".png";
		}
		mIsPlusIcon = isPlusIcon;
	}

	@Override
	public boolean isPlusIcon() {
		return mIsPlusIcon;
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
		if (!mIsPlusIcon) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mIconFilePath), view, DISPLAY_IMAGE_OPTIONS);
		} else {
			ImageLoader.getInstance().displayImage(DEFAULT_ICON_RES_ID_STR, view, DISPLAY_IMAGE_OPTIONS);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("BuiltInSpeedDialSite [mTitle=").append(mTitle)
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
			// A null URL on either side never compares equal, except against the same object.
			return providedUrl != null && providedUrl.equals(mUrl);
		} else {
			return false;
		}
	}

	@Override
	public String getIconFilePath() {
		return mIconFilePath;
	}
	
	@Override
	public String getHost() {
		// Returns null when the URL has no host part, for example a URL written without a scheme.
		Uri uri = Uri.parse(mUrl);
		String host = uri.getHost();
		return host;
	}
}
