/*
 * Supplies a fixed list of two FakeWallpaper entries, each pairing a remote full-size image URL,
 * sized to ORIGIN_IMAGE_SIZE by OnlineWallpaperAPI, with a bundled drawable as thumbnail, so the
 * list can show before anything downloads. Each call builds new instances.
 */
package com.mobile.onelocker.wallpaper;

import com.mobile.screen.locker.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class FakeWallpaperListProvider implements IWallpaperListProvider {
    @Override
    public List<Wallpaper> getWallpaperList() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        // The cast holds only while WallpaperFactory returns a FakeWallpaper for TYPE_FAKE.
        FakeWallpaper wallpaper1 = (FakeWallpaper) WallpaperFactory.create(Wallpaper.TYPE_FAKE);
        wallpaper1.mId = "71";
        wallpaper1.mUri = OnlineWallpaperAPI.generateWallpaperUrlForSpecifySize("http://wallpapers.example/previews/22.png", WallpaperConstant.ORIGIN_IMAGE_SIZE.getWidth(), WallpaperConstant.ORIGIN_IMAGE_SIZE.getHeight());
        // The thumbnail is a packaged resource wrapped in the drawable scheme.
        wallpaper1.mThumbnailUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.fakewallpaper_1));
        list.add(wallpaper1);

        FakeWallpaper wallpaper2 = (FakeWallpaper) WallpaperFactory.create(Wallpaper.TYPE_FAKE);
        wallpaper2.mId = "70";
        wallpaper2.mUri = OnlineWallpaperAPI.generateWallpaperUrlForSpecifySize("http://wallpapers.example/previews/21.png", WallpaperConstant.ORIGIN_IMAGE_SIZE.getWidth(), WallpaperConstant.ORIGIN_IMAGE_SIZE.getHeight());
        wallpaper2.mThumbnailUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.fakewallpaper_2));
        list.add(wallpaper2);
        return list;
    }
}
