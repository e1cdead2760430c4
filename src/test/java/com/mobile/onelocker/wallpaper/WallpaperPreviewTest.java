/*
 * Opens the chooser on a fresh locker with the local server running and taps the left preview in
 * the third list row until it is applied. It then waits until the wallpaper bitmap shows the
 * expected colour, which shows the downloaded image became the background.
 */
package com.mobile.onelocker.wallpaper;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.onelocker.widget.LockerHolder;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new user's first tap in the wallpaper chooser: one of the two previews that it offers while no
 * online list has been fetched. Its own class (its own process): once fetched, as in WallpaperJobsTest,
 * the online list takes their place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreviewTest {
    @Test
    public void previewIsDownloadedAndBecomesTheLockScreenBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The server runs from the start because the preview is downloaded from it.
        StubServer.start(0);
        Host host = new Host().pump();
        LockerSettings.enableLocker(true);
        host.screenOffAndOn();
        LockerHolder holder = LockerViewController.getInstance().getLockerHolder();
        // The click repeats with a pump until the settings popup offers the wallpaper item.
        MainLooper.until(() -> {
            holder.findViewById(R.id.setting_icon).performClick();
            host.pump();
            return holder.findViewById(R.id.wallpaper_settings) != null;
        });
        host.tap(holder, R.id.wallpaper_settings);
        ListView list = (ListView) holder.findViewById(R.id.listview);
        // the list's header, the built-in wallpapers' row, then the previews' row
        MainLooper.until(() -> list.getChildCount() > 2);
        // The third child is the previews' row; this is the thumbnail of its left cell.
        View preview = list.getChildAt(2).findViewById(R.id.imageview_left).findViewById(R.id.thumbnails_img);
        // Taps are ignored until the thumbnail loads, so the tap repeats until the applied id is
        // "71".
        MainLooper.until(() -> {
            preview.performClick();
            host.pump();
            return "71".equals(wallpapers.getWallpaperInfo().mId);
        });
        // The bitmap can still change after the id is set, so the test waits until its corner
        // pixel matches the served image.
        MainLooper.until(() -> ((BitmapDrawable) wallpapers.getWallpaper()).getBitmap().getPixel(0, 0) == 0xFF3F51B5);
        // The server is stopped here at the end, since this class has no tearDown.
        StubServer.stop();
    }
}
