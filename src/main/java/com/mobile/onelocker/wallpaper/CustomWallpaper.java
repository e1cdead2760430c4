/*
 * Wallpaper backed by a local file picked by the user; full images decode as RGB_565 without
 * caching flags, while thumbnails are cached in memory and show a placeholder drawable while
 * loading.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class CustomWallpaper extends Wallpaper {
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
            .displayer(new SimpleBitmapDisplayer())
            .build();
    private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.occupying)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public CustomWallpaper(int type) {
        super(type);
    }

    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
        return isThumbnail ? DISPLAY_THUMBNAIL_IMAGE_OPTIONS : DISPLAY_IMAGE_OPTIONS;
    }

    @Override
    public String getCachedPathOnDisk() {
        return ImageDownloader.Scheme.FILE.crop(mUri);
    }
}
