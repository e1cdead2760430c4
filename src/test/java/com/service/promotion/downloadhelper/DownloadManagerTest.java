/*
 * Drives DownloadManager from start to finish. A link is queued, and the service intent the
 * manager sends is started by hand. The main looper then runs until downloading stops, and the
 * saved APK, the install intent and the completion notification are checked. A second test checks
 * network detection.
 */
package com.service.promotion.downloadhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.stubserver.StubServer;
import com.service.promotion.SdkSetup;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An APK link downloaded by the download service, with its notifications and the install screen. */
@RunWith(AppProcessRunner.class)
public class DownloadManagerTest {
    private static final String LINK = "http://update-api.example/apk/locker-2.apk";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkSetup.start(false);
    }

    @After
    public void tearDown() {
        SdkSetup.stop();
    }

    @Test
    public void apkIsDownloadedAndItsInstallScreenOpened() throws Exception {
        DownloadManager manager = DownloadManager.getInstance(app);
        manager.appendDownloadLink(LINK, true);
        manager.startDownloadService();
        // Robolectric records started services without running them, so the intent the manager
        // sent is found by class name and the service is created and given a start command by
        // hand.
        Intent service = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> DownloadService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // MainLooper.until keeps looping until the manager stops reporting a download, so the
        // checks below see the finished file.
        MainLooper.until(() -> !manager.isDownloading());

        // The APK is saved in the app's private files under the last path segment of the link and
        // must match the served file byte for byte.
        File apk = app.getFileStreamPath("locker-2.apk");
        assertArrayEquals(Files.readAllBytes(StubServer.data("update/apk/locker-2.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // On completion the manager opens a view of the saved file typed as an Android package.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The notification id is the link's hashCode, so each link has its own notification.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(LINK.hashCode());
        assertEquals("locker-2.apk Download Complete!", String.valueOf(done.tickerText));
        assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
    }

    @Test
    public void networkIsUnavailableWithoutAConnectedNetwork() {
        // Every network the ConnectivityManager knows is set to disconnected, not just the active
        // one.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(DownloadManager.isNetworkAvailable(app));
    }
}
