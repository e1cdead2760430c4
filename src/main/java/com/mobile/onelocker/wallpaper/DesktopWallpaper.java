/*
 * Wallpaper that shows the system desktop wallpaper thumbnail held by WallpaperManager instead of
 * loading a URI. displayImage bypasses the image loader's queue and runs synchronously. It cancels
 * any pending loader task for the target, then calls the listeners in the loader's usual order:
 * started, progress 0 of 100, direct display, progress 100 of 100, complete. The same options
 * serve full and thumbnail requests.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class DesktopWallpaper extends Wallpaper {
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.occupying)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public DesktopWallpaper(int type) {
        super(type);
    }

    @Override
    public void displayImage(
            ViewAware imageAware, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener, boolean isThumbnail) {
        // Cancelled first so an earlier asynchronous load into the same view cannot overwrite this
        // bitmap afterwards.
        ImageLoader.getInstance().cancelDisplayTask(imageAware);
        View wrappedView = (imageAware == null ? null : imageAware.getWrappedView());
        if (listener != null) {
            listener.onLoadingStarted(mUri, wrappedView);
        }
        if (progressListener != null) {
            progressListener.onProgressUpdate(mUri, wrappedView, 0, 100);
        }

        Drawable wallpaper = WallpaperManager.getInstance(AppContext.getInstance()).getDesktopWallpaperThumbnail();
        Bitmap bitmap = null;
        // Only a BitmapDrawable yields a bitmap; any other drawable, or null, leaves bitmap null,
        // and that null still goes to the displayer and onLoadingComplete.
        if (wallpaper instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) wallpaper).getBitmap();
        }
        if (imageAware != null) {
            // Reports MEMORY_CACHE as the source because nothing was loaded from disk or network.
            getDisplayImageOptions(isThumbnail).getDisplayer().display(bitmap, imageAware, LoadedFrom.MEMORY_CACHE);
        }

        if (progressListener != null) {
            progressListener.onProgressUpdate(mUri, wrappedView, 100, 100);
        }
        if (listener != null) {
            listener.onLoadingComplete(mUri, wrappedView, bitmap);
        }
    }

    @Override
    protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
        return DISPLAY_IMAGE_OPTIONS;
    }

    @Override
    public String getCachedPathOnDisk() {
        // Returns the URI itself, which the list provider sets to the desktop wallpaper id, not a
        // file path.
        return mUri;
    }
}
