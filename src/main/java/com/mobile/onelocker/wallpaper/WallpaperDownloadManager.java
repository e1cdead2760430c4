/*
 * Keeps the state of a single wallpaper download in one process-wide instance. downloadWallpaper
 * records the wallpaper and both listeners, and stores the cancel handle returned by
 * Wallpaper.loadImage, so other screens can later query the state, reattach the same listeners or
 * cancel. A new call overwrites the previous download's references without cancelling it, and
 * reset only drops the references.
 */
package com.mobile.onelocker.wallpaper;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class WallpaperDownloadManager {
    private static WallpaperDownloadManager sInstance = new WallpaperDownloadManager();
    private StateAwareImageLoadingListener mDownloadStateListener;
    private ThumbnailsView.DownloadProgressListener mDownloadProgressListener;
    private CancelableNonViewAware mDownloadingViewAware;
    private Wallpaper mDownloadingWallpaper;

    public static WallpaperDownloadManager getInstance() {
        return sInstance;
    }

    public void reset() {
        mDownloadStateListener = null;
        mDownloadProgressListener = null;
        mDownloadingViewAware = null;
        mDownloadingWallpaper = null;
    }

    public StateAwareImageLoadingListener getDownloadStateListener() {
        return mDownloadStateListener;
    }

    public ThumbnailsView.DownloadProgressListener getDownloadProgressListener() {
        return mDownloadProgressListener;
    }

    public Wallpaper getDownloadingWallpaper() {
        return mDownloadingWallpaper;
    }

    /**
     * True only while the recorded listener is in START state; before any download or after reset
     * the listener is null, so this is false.
     */
    public boolean isDownloadInProgress() {
        return mDownloadStateListener != null && mDownloadStateListener.getState() == StateAwareImageLoadingListener.ImageLoadingState.START;
    }

    /**
     * Does nothing when no handle is held, such as before the first download or after reset.
     */
    public void cancelDownload() {
        if (mDownloadingViewAware != null) {
            mDownloadingViewAware.cancel();
        }
    }

    public void downloadWallpaper(Wallpaper wallpaper, ImageSize imageSize, StateAwareImageLoadingListener listener, ThumbnailsView.DownloadProgressListener progressListener) {
        mDownloadingWallpaper = wallpaper;
        mDownloadStateListener = listener;
        mDownloadProgressListener = progressListener;
        mDownloadingViewAware = mDownloadingWallpaper.loadImage(imageSize, listener, progressListener, false);
    }
}
