/*
 * Represents a wallpaper whose images are fetched over the network by Universal Image Loader and
 * applied from the loader's disk cache. Thumbnails are also cached in memory, show a placeholder
 * while loading and skip the fade-in. Full images are cached on disk, and setWallpaper hands that
 * cached file to the WallpaperManager.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 表示一张在线壁纸。在线壁纸是通过在接口提供的URL获取的壁纸，包括一张原图和一张缩略图。
 * 该类通过UniversalImageLoader获取图片并缓存到本地，设置壁纸时使用磁盘上的缓存文件。
 */
public class OnlineWallpaper extends Wallpaper {

	/**
	 * Full images are cached on disk because setWallpaper passes the disk-cache path to the
	 * manager instead of downloading again.
	 */
	private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new BaseDisplayImageOptionBuilder()
			.cacheOnDisk(true)
			.build();
	
	/** 用于展示缩略图的options  */
	private static final DisplayImageOptions DISPLAY_THUMBNAIL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.occupying)
			.displayer(new SimpleBitmapDisplayer()) // 去除apha过渡动画
			.build();
	
	public OnlineWallpaper(int id) {
		super(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DisplayImageOptions getDisplayImageOptions(boolean isThumbnail) {
		return isThumbnail ? DISPLAY_THUMBNAIL_IMAGE_OPTIONS : DISPLAY_IMAGE_OPTIONS;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setWallpaper(WallpaperManager wallpaperManager) {
		// This relies on the full image having been loaded earlier with DISPLAY_IMAGE_OPTIONS,
		// which writes it to the disk cache; the return value is whatever the manager reports for
		// that file.
		return wallpaperManager.setFile(getCachedPathOnDisk(), this);
	}
}
