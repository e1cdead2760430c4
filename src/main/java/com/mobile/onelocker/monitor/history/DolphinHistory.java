/*
 * Immutable record for one history entry, holding a page title, a URL and an optional icon;
 * toString leaves the bitmap out.
 */
package com.mobile.onelocker.monitor.history;

import android.graphics.Bitmap;

public class DolphinHistory {

    public final Bitmap icon;

    public final String title;

    public final String url;

    public DolphinHistory(String title, String url, Bitmap icon) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "DolphinHistory [title=" + title + ", url=" + url + "]";
    }
}
