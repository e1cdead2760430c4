/*
 * Supplies the gesture and history content URIs, under an authority scoped to its own package, and
 * the package name for one of the two packages registered in DolphinApiConfiguration.
 */
package com.mobile.onelocker.model;

import android.net.Uri;

public class DolphinJpApiConfiguration extends DolphinApiConfiguration {
	private static final Uri GESTURE_API_CONTENT_URI = Uri.parse("content://com.mimeren.browser.android.jp.tunnydata/gestures");
	private static final Uri HISTORY_API_CONTENT_URI = Uri.parse("content://com.mimeren.browser.android.jp.tunnydata/most_visited");
	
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
		return "com.mimeren.browser.android.jp";
	}
}
