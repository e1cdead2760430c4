/*
 * Source of wallpapers for a list; the local and fixed providers implement it.
 */
package com.mobile.onelocker.wallpaper;

import java.util.List;

public interface IWallpaperListProvider {
	public List<Wallpaper> getWallpaperList();
}
