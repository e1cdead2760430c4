/*
 * Drives the client update flows end to end under Robolectric with StubServer, each test in a
 * fresh app sandbox: the settings screen's new-version badge and check button, the remote
 * encrypt_update setting, silent patching by AutoUpdater, the update dialog's download, and the
 * md5 check of a whole package. setUp writes the served release list into a temporary directory
 * and tearDown removes it; tests overwrite releases.tsv or the served apk to change what is
 * offered.
 */
package com.mobile.clientupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mobile.clientupdate.autoupdate.AutoUpdater;
import com.mobile.clientupdate.manager.UpdateManager;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;
import com.mobile.utils.SecurityUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppProcessRunner.class)
public class ClientUpdateJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its outside list is where the tests find install intents after pump().
     */
    private final Host host = new Host();
    private Path data;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        // the served releases: 1 is this very package (so an update to 2 comes as a patch), 2 is newer
        data = Files.createTempDirectory("update-data");
        Path apks = Files.createDirectories(data.resolve("update/apk"));
        Files.copy(Paths.get(app.getPackageCodePath()), apks.resolve("locker-1.apk"));
        Files.copy(StubServer.data("update/apk/locker-2.apk").toPath(), apks.resolve("locker-2.apk"));
        Files.copy(StubServer.data("update/private_key.txt").toPath(), data.resolve("update/private_key.txt"));
        // Release 105 names locker-2.apk; its first column is the version code that the encrypt
        // test checks.
        Files.write(data.resolve("update/releases.tsv"),
                "104\t1.0\tlocker-1.apk\tfirst\n105\t1.1\tlocker-2.apk\tfaster\n".getBytes());
        // Points the stubs.data property at the temporary directory; tearDown clears it so no
        // later test sees it.
        System.setProperty("stubs.data", data.toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("stubs.data");
        try (Stream<Path> files = Files.walk(data)) {
            // Reverse order deletes children before their directories, since File.delete fails on
            // a directory that is not empty.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void newerVersionLightsBadgeAndOpensMarket() {
        // Runs AsyncTasks inline on the calling thread, so their work has finished before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // Drains the main looper's queued work before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockerSettings.hasNewVersion());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_update_indicator).getVisibility());
        activity.findViewById(R.id.check_update).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // The check button opens the market details page of this very package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // Only this package's own release is served, so nothing newer exists.
        Files.write(data.resolve("update/releases.tsv"), "104\t1.0\tlocker-1.apk\tfirst\n".getBytes());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.check_update).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptModeChosenByTheRemoteSettingsFindsTheUpdate() throws Exception {
        Path settings = Files.createDirectories(data.resolve("settings")).resolve("settings.json");
        Files.write(settings, "{\"encrypt_update\":true}".getBytes());
        LockerSettings.checkSettings(true);
        // Waits until the fetched setting has turned encryption on before requesting the update.
        MainLooper.until(LockerSettings::isEncryptUpdate);
        host.pump();
        UpdateManager.getInstance().requireUpdate(app, new AutoUpdater(app));
        MainLooper.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent update = shadowOf(app).getNextStartedService();
        // The update found in encrypt mode is release 105 from releases.tsv.
        assertEquals(105, ((UpdateInfo) update.getParcelableExtra("update_info")).getVersionCode());

        // Emptying the settings must switch the mode back off, so a missing key means no
        // encryption.
        Files.write(settings, "{}".getBytes());
        LockerSettings.checkSettings(true);
        MainLooper.until(() -> !LockerSettings.isEncryptUpdate());
    }

    @Test
    public void autoUpdatePatchesSilentlyThenInstallsFromItsNotification() throws Exception {
        UpdateManager.getInstance().requireUpdate(app, new AutoUpdater(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification; an empty outside list shows nothing was installed
        // yet, so the patch was applied silently.
        MainLooper.until(() -> host.pump() != null && shadowOf(nm).size() == 1);
        assertTrue(host.outside.isEmpty());

        // Tapping the notification is what starts the install.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        MainLooper.until(() -> !host.pump().outside.isEmpty());
        Intent install = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal md5 values show that the patch applied to release 1 rebuilt locker-2.apk byte for
        // byte.
        assertEquals(SecurityUtil.md5(data.resolve("update/apk/locker-2.apk").toFile()),
                SecurityUtil.md5(new File(install.getData().getPath())));
    }

    @Test
    public void updateDialogOkDownloadsAndInstalls() {
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        UpdateManager.getInstance().requireUpdate(activity);
        MainLooper.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainLooper.until(() -> !host.pump().outside.isEmpty());
        Intent install = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file matches the served locker-2.apk exactly.
        assertEquals(SecurityUtil.md5(data.resolve("update/apk/locker-2.apk").toFile()),
                SecurityUtil.md5(new File(install.getData().getPath())));
    }

    @Test
    public void wholePackageIsKeptOnlyWhenItsMd5Matches() throws Exception {
        // this package is no longer among the served ones: the whole package comes
        Files.write(data.resolve("update/releases.tsv"), "105\t1.1\tlocker-2.apk\tfaster\n".getBytes());
        Path served = data.resolve("update/apk/locker-2.apk");
        // nanoTime makes the bytes unique to this run.
        byte[] apk = ("whole package " + System.nanoTime()).getBytes();
        Files.write(served, apk);
        host.pump();
        UpdateManager.getInstance().requireUpdate(app, new AutoUpdater(app));
        MainLooper.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The update was accepted and handed to ClientUpdateService.
        assertEquals(ClientUpdateService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // Changes the served bytes after the service was started, so what it fetches no longer
        // matches the md5 it expects.
        Files.write(served, "tampered".getBytes());
        host.pump();
        ClientUpdateService service = (ClientUpdateService) host.service(ClientUpdateService.class);
        // The service gives up on its own and posts no notification.
        MainLooper.until(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        // With the original bytes restored, a second request ends in one notification and still no
        // install intent.
        Files.write(served, apk);
        UpdateManager.getInstance().requireUpdate(app, new AutoUpdater(app));
        MainLooper.until(() -> host.pump() != null && shadowOf(nm).size() == 1);
        assertTrue(host.outside.isEmpty());
    }
}
