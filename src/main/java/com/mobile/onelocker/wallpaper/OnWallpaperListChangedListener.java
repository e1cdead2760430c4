/*
 * Receives each new wallpaper list with a completion flag, or a Volley request error.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.VolleyError;

import java.util.List;

public interface OnWallpaperListChangedListener {
    public void onWallpaperListChanged(List<Wallpaper> list, boolean isCompleted);

    public void onWallpaperChangedError(VolleyError error);
}
