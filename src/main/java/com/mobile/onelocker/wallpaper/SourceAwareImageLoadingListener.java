/*
 * Records the source and start time when a load starts. It then passes them, with the elapsed
 * time, to the complete and failed callbacks through two extra overloads meant for subclasses. The
 * two fields are shared between calls, so one instance follows one load at a time.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Hands UIL's loading callbacks on with where the image came from and how long the load took:
 * the cache that holds the image when loading starts, else the network.
 */
public class SourceAwareImageLoadingListener extends SimpleImageLoadingListener {

	private LoadedFrom mLoadedFrom;
	private long mStartTime;

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		ImageLoader loader = ImageLoader.getInstance();
		// elapsedRealtime keeps counting through sleep and is not changed by clock settings, so
		// durations stay right.
		mStartTime = SystemClock.elapsedRealtime();
		// Any cached size of the image counts as a memory hit, since the memory cache keys include
		// the target size.
		if (!MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri, loader.getMemoryCache()).isEmpty()) {
			mLoadedFrom = LoadedFrom.MEMORY_CACHE;
		} else if (DiskCacheUtils.findInCache(imageUri, loader.getDiskCache()) != null) {
			mLoadedFrom = LoadedFrom.DISC_CACHE;
		} else {
			mLoadedFrom = LoadedFrom.NETWORK;
		}
	}

	/**
	 * Final so that subclasses put their code in the five-argument overloads instead.
	 */
	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		onLoadingFailed(imageUri, view, failReason, mLoadedFrom, SystemClock.elapsedRealtime() - mStartTime);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		onLoadingComplete(imageUri, view, loadedImage, mLoadedFrom, SystemClock.elapsedRealtime() - mStartTime);
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason,
			LoadedFrom loadedFrom, long duration) {
	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
			LoadedFrom loadedFrom, long duration) {
	}
}
