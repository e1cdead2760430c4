/*
 * Built-in wallpaper whose picture depends on the time of day. Each displayImage call asks
 * TimeManager for the current time slot, maps it to a drawable resource through WallpaperManager,
 * and points both the full and thumbnail URIs at that resource before the base class displays it.
 * Full images decode as RGB_565; thumbnails are cached in memory with a placeholder.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class DefaultWallpaper extends Wallpaper {
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
            .displayer(new SimpleBitmapDisplayer())
            .build();
    private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.occupying)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public DefaultWallpaper(int type) {
        super(type);
    }

    @Override
    public void displayImage(
            ViewAware imageAware, ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
            boolean isThumbnail) {
        Context context = AppContext.getInstance();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        TimeManager timeManager = TimeManager.getInstance(context);
        TimeManager.TIME_SLOT timeSlot = timeManager.getCurrentTimeSlot();
        int wallpaperResId = wallpaperManager.getWallpaperResId(timeSlot);
        // Recomputed on every call, so a later display in another slot picks that slot's picture;
        // the URI is the drawable scheme wrapped around the resource id.
        mUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(wallpaperResId));
        // Thumbnail and full image share the same resource.
        mThumbnailUri = mUri;
        // Called last so the load sees the URIs just assigned.
        super.displayImage(imageAware, listener, progressListener, isThumbnail);
    }

    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
        return isThumbnail ? DISPLAY_THUMBNAIL_IMAGE_OPTIONS : DISPLAY_IMAGE_OPTIONS;
    }
}
