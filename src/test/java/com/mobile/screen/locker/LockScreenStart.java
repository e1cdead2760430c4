/*
 * Runs the app's start path as one sequence and saves a PNG of each screen reached. Host.pump is
 * called after every action so that queued work runs before a screen is captured, and host.top is
 * read as the activity on top at that moment. write gives a view full display size when it has not
 * been laid out, draws it into a bitmap and saves it.
 */
package com.mobile.screen.locker;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.mobile.onelocker.Host;
import com.mobile.onelocker.manager.LockerViewController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.mobile.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: boots the app from its manifest as a phone would, opens the launcher activity and
 * taps its start button (which turns the locker on), then sends screen off and on. Each screen
 * shown is written under target/screens/. Run: mvn -o test -Dtest=LockScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the outside servers: stand-ins on this machine
        StubServer.start(0);
        // Set before the host is pumped and the launcher is started.
        System.setProperty("news.server", StubServer.baseUrl());
        Host host = new Host().pump();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // The first activity the package manager resolves for MAIN with LAUNCHER in this package
        // is the one opened, as a home screen would open it.
        ResolveInfo launcher = launchers.get(0);
        // NEW_TASK is required because the activity is started from the Application context and
        // not from an activity.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(main);
        host.pump();
        write(host.top.getWindow().getDecorView(), "launcher.png");

        // the user swipes to the last page and taps start
        ViewPager pager = (ViewPager) host.top.findViewById(R.id.instruction_viewpager);
        // Jumps straight to the last page with no scroll animation, so one pump is enough before
        // the button is looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.pump();
        host.top.findViewById(R.id.start_button).performClick();
        host.pump();
        write(host.top.getWindow().getDecorView(), "settings.png");

        host.screenOffAndOn();
        assertTrue("lock screen not shown", LockerViewController.getInstance().isLockerShown());
        // The root view of the locker holder captures the whole lock window and not just the
        // holder.
        write(LockerViewController.getInstance().getLockerHolder().getRootView(), "lock-screen.png");
    }

    private static void write(View view, String name) throws Exception {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // A view that was never laid out has zero size; with the w360dp-h640dp-xhdpi qualifiers at
        // density 2 it is measured and laid out to 720 by 1280 pixels before drawing.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returning false when the directory already exists is ignored; each run overwrites
        // the file of the same name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument 100 has no effect; try-with-resources
            // closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
