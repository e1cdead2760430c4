/*
 * Builds the on-device wallpaper list in a fixed order: the current custom wallpaper if one is
 * set, then the built-in default, then the system desktop wallpaper. The default and desktop
 * entries are created fresh on each call, with the id reused as the URI and a title taken from
 * string resources.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

public class LocalWallpaperListProvider implements IWallpaperListProvider {
    private static final String TAG = "LocalWallpaperListProvider";

    private List<Wallpaper> getDefaultWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        Wallpaper wallpaper = WallpaperFactory.create(Wallpaper.TYPE_DEFAULT);
        wallpaper.mId = "default";
        // The URI "default" is only a key; DefaultWallpaper replaces it with a drawable URI when
        // it displays.
        wallpaper.mUri = wallpaper.mId;
        wallpaper.mTitle = AppContext.getInstance().getResources().getString(R.string.wallpaper_default);
        list.add(wallpaper);
        LogUtil.d(TAG, "[getDefaultWallpaperList] " + wallpaper);
        return list;
    }

    private List<Wallpaper> getSystemWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        Wallpaper wallpaper = WallpaperFactory.create(Wallpaper.TYPE_DESKTOP);
        wallpaper.mId = WallpaperManager.WALLPAPER_DESKTOP_ID;
        wallpaper.mUri = wallpaper.mId;
        wallpaper.mTitle = AppContext.getInstance().getResources().getString(R.string.wallpaper_desktop);
        list.add(wallpaper);
        LogUtil.d(TAG, "[getSystemWallpaperList] " + wallpaper);
        return list;
    }

    private List<Wallpaper> getCustomWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        Wallpaper wallpaper = WallpaperManager.getInstance(AppContext.getInstance()).getWallpaperInfo();
        // Only a custom current wallpaper is listed, so the result has three entries with one and
        // two without.
        if (wallpaper.mType == Wallpaper.TYPE_CUSTOM) {
            // Adds a clone rather than the object WallpaperManager returned, so the list holds its
            // own instance.
            list.add((Wallpaper) wallpaper.clone());
        }
        return list;
    }

    @Override
    public List<Wallpaper> getWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        list.addAll(getCustomWallpaperList());
        list.addAll(getDefaultWallpaperList());
        list.addAll(getSystemWallpaperList());
        return list;
    }
}
