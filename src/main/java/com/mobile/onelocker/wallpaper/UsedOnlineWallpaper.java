/*
 * A Wallpaper subclass that supplies its own display options. Full images load with default
 * options, while thumbnails are cached in memory, show a placeholder drawable while loading and
 * are drawn by SimpleBitmapDisplayer.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class UsedOnlineWallpaper extends Wallpaper {
    
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder().build();
    
    private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.occupying)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public UsedOnlineWallpaper(int type) {
        super(type);
    }
    
    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean thumbnail) {
        // Both option sets are built once as static fields and shared by all instances.
        return thumbnail ? DISPLAY_THUMBNAIL_IMAGE_OPTIONS : DISPLAY_IMAGE_OPTIONS;
    }

}
