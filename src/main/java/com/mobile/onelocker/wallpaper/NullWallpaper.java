/*
 * Wallpaper with no image: both URIs are null and isValid always returns false, while the shared
 * INSTANCE lets callers use one object instead of null.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class NullWallpaper extends Wallpaper {
    private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
            .displayer(new SimpleBitmapDisplayer())
            .build();
    public static final NullWallpaper INSTANCE = new NullWallpaper(TYPE_NULL);

    public NullWallpaper(int type) {
        super(type);
        mThumbnailUri = null;
        mUri = null;
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
        // The same RGB_565 options serve full and thumbnail requests.
        return DISPLAY_THUMBNAIL_IMAGE_OPTIONS;
    }
}
