/*
 * Supplies the gesture and history content URIs and the package name for one of the two packages
 * registered in DolphinApiConfiguration.
 */
package com.mobile.onelocker.model;

import android.net.Uri;

public class DolphinEnApiConfiguration extends DolphinApiConfiguration {
	private static final Uri GESTURE_API_CONTENT_URI = Uri.parse("content://tunnydata/gestures");
	private static final Uri HISTORY_API_CONTENT_URI = Uri.parse("content://tunnydata/most_visited");
	
	@Override
	public Uri getGestureApiContentUri() {
		return GESTURE_API_CONTENT_URI;
	}

	@Override
	public Uri getHistoryApiContentUri() {
		return HISTORY_API_CONTENT_URI;
	}

	@Override
	public String getDolphinPackageName() {
		return "mobi.mgeek.TunnyBrowser";
	}
}
