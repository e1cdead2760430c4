/*
 * Wallpaper for a fixed catalog entry whose full image is remote: full images decode as RGB_565
 * and are cached on disk, thumbnails are cached in memory with a placeholder.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class FakeWallpaper extends Wallpaper {
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
            .displayer(new SimpleBitmapDisplayer())
            .cacheOnDisk(true)
            .build();
    private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.occupying)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public FakeWallpaper(int type) {
        super(type);
    }

    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
        return isThumbnail ? DISPLAY_THUMBNAIL_IMAGE_OPTIONS : DISPLAY_IMAGE_OPTIONS;
    }

    @Override
    public boolean setWallpaper(WallpaperManager wallpaperManager) {
        // Hands WallpaperManager the path from getCachedPathOnDisk together with this wallpaper;
        // the disk caching set on full images is what lets a downloaded file exist at that path.
        return wallpaperManager.setFile(getCachedPathOnDisk(), this);
    }
}
