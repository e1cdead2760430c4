/*
 * Base model for a wallpaper entry: it holds a type code, an id, full and thumbnail URIs, an order
 * and a title. It loads either image through the Universal Image Loader singleton, using display
 * options chosen by the subclass. The thumbnail URI falls back to the full URI when unset, while
 * the disk cache checks and applying use the full URI. clone copies the fields onto a fresh
 * instance made by WallpaperFactory for the same type code.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.onelocker.manager.WallpaperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public abstract class Wallpaper implements Cloneable {

    public static final int TYPE_CUSTOM = 2;
    public static final int TYPE_DEFAULT = 3;
    public static final int TYPE_DESKTOP = 4;
    public static final int TYPE_ONLINE = 5;
    public static final int TYPE_FAKE = 6;
    public static final int TYPE_NULL = 7;
    public static final int TYPE_USED_ONLINE = 8;

    private static final int TYPE = 1;

    public int mType;
    public String mId;
    public String mUri;
    public int mOrder;
    public String mTitle = "";
    public String mThumbnailUri;

    public Wallpaper(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        StringBuffer strB = new StringBuffer();
        strB.append("id = ").append(mId);
        strB.append(",");
        strB.append("uri = ").append(mUri);
        strB.append(",");
        strB.append("order = ").append(mOrder);
        return strB.toString();
    }

    public CancelableNonViewAware loadImage(ImageSize targetImageSize,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener, boolean isThumbnail) {

        // Example: with mThumbnailUri null and isThumbnail true, mUri is loaded; with isThumbnail
        // false, the thumbnail URI is never used.
        String url = isThumbnail ? (mThumbnailUri == null ? mUri : mThumbnailUri) : mUri;
        // Loads into a non-view target of the given size with crop scaling; the target is returned
        // so the caller keeps a handle on this load.
        CancelableNonViewAware imageAware = new CancelableNonViewAware(url, targetImageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(url, imageAware, getDisplayImageOptions(isThumbnail),
                listener, progressListener);
        return imageAware;
    }

    public void displayImage(ViewAware imageAware, ImageLoadingListener loadingListener,
            ImageLoadingProgressListener progressListener, boolean isThumbnail) {
        ImageLoader.getInstance().displayImage(isThumbnail ?
                (mThumbnailUri == null ? mUri : mThumbnailUri) : mUri, imageAware,
                getDisplayImageOptions(isThumbnail), loadingListener, progressListener);
    }

    /**
     * Returns the disk cache path for the full image URI, or null when mUri is null or the cache
     * returns no file.
     */
    public String getCachedPathOnDisk() {
        String path = null;
        if (mUri != null) {
            File file = ImageLoader.getInstance().getDiskCache().get(mUri);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * A cache entry counts only if its file still exists on disk.
     */
    public boolean isOnDisk() {
        String path = getCachedPathOnDisk();
        if (path != null) {
            File dest = new File(path);
            if (dest != null) {
                return dest.exists();
            }
        }
        return false;
    }

    public boolean setWallpaper(WallpaperManager wm) {
        return wm.setWallpaper(this);
    }

    /**
     * Every wallpaper is valid unless a subclass overrides this; ThumbnailsView treats invalid
     * ones as empty cells with no click action.
     */
    protected boolean isValid() {
        return true;
    }

    @Override
    public Object clone() {
        // The copy is created through the factory from mType, so its class is whatever the factory
        // makes for that type; the string fields are copied by reference.
        Wallpaper clone = WallpaperFactory.create(mType);
        clone.mId = mId;
        clone.mUri = mUri;
        clone.mOrder = mOrder;
        clone.mTitle = mTitle;
        clone.mThumbnailUri = mThumbnailUri;
        return clone;
    }

    protected abstract DisplayImageOptions getDisplayImageOptions(boolean isThumbnail);

}
