/*
 * Sends the app's debug intents the way a shell command would and checks what each one visibly
 * does: a content provider's rows printed to standard output, the log level changed, log lines
 * written to files, and the argument file of the uninstall watcher. adb resolves each action
 * through the manifest's intent filters, starts the matching service and pumps the host so the
 * service runs. The results land in process-wide state (System.out, LogUtil, shared preferences,
 * files), so each wait polls that state and not a return value.
 */
package com.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.manager.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class DebugJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh Host for each test instance; adb and the log wait both pump it.
     */
    private final Host host = new Host();

    /** What `adb shell am startservice -a ACTION` does: resolve the service through the manifest and start it. */
    private void adb(Intent intent) {
        // Only services whose manifest filter matches the action are found, so an action missing
        // from the manifest fails here instead of being started by class name.
        ServiceInfo service = app.getPackageManager().resolveService(intent, 0).serviceInfo;
        app.startService(intent.setClassName(service.packageName, service.name));
        host.pump();
    }

    public static class Rows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"title"});
            c.addRow(new Object[] {"row of " + uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void adbPrintsATable() {
        // Registers the provider under the authority debug.rows, the one in the URI sent below.
        Robolectric.buildContentProvider(Rows.class).create("debug.rows");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes each println reach the buffer at once; the finally block puts the real
        // stream back even when the wait fails.
        System.setOut(new PrintStream(out, true));
        try {
            adb(new Intent("com.mobile.action.PRINT_DATABASE", Uri.parse("content://debug.rows/bookmarks")));
            MainLooper.until(() -> out.toString().contains("title=row of bookmarks"));
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void adbSetsLogLevelAndPrintsTheLogToAFile() throws Exception {
        adb(new Intent("com.mobile.action.LOG_LEVEL").putExtra("log_level", LogUtil.DEBUG));
        MainLooper.until(() -> LogUtil.getLogLevel() == LogUtil.DEBUG);
        adb(new Intent("com.mobile.action.PRINT_LOG").putExtra("print_log", true));
        // The flag is read from the shared preferences named after the package; it turns true once
        // the print-log intent has been handled.
        MainLooper.until(() -> app.getSharedPreferences(app.getPackageName(), 0).getBoolean("PrintFileService", false));

        LogUtil.d("DebugJobsTest", "to the file");
        File dir = app.getExternalCacheDir();
        // Calling host.pump() inside the condition runs pending work on every poll; the null
        // comparison only makes that call part of the boolean.
        MainLooper.until(() -> host.pump() != null && logs(dir).contains("DebugJobsTest->to the file"));
        // Each file line must carry the D level tag followed by the package name and an opening
        // parenthesis.
        assertTrue(logs(dir).contains(" D/" + app.getPackageName() + "("));
    }

    private static String logs(File dir) {
        StringBuilder sb = new StringBuilder();
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // no files; a file that fails to read becomes an AssertionError.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".log"));
        for (File f : files == null ? new File[0] : files) {
            try {
                sb.append(new String(Files.readAllBytes(f.toPath())));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return sb.toString();
    }

    @Test
    public void uninstallWatcherStartsItsHelperWithTheFeedbackUrl() throws Exception {
        ActivityInfo browser = new ActivityInfo();
        browser.packageName = "com.android.browser";
        browser.name = "com.android.browser.BrowserActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(browser);
        // onCreate runs again so the app's start code sees the browser registered just above.
        app.onCreate(); // the start, now with a browser to hand the helper
        // The watcher's argument file lives in the app's data directory, the parent of its files
        // directory.
        File args = new File(app.getFilesDir().getParentFile(), "watch_server2x.args");
        MainLooper.until(() -> args.length() > 0);
        List<String> lines = Files.readAllLines(args.toPath());
        // Expected lines: the data directory, then the feedback URL with usr and pn query
        // parameters, then the browser as package/class.
        assertEquals(app.getFilesDir().getParent(), lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith(Configuration.FEEDBACK_URL + "?usr="));
        assertTrue(lines.get(1), lines.get(1).contains("&pn=" + app.getPackageName() + "&"));
        assertEquals("com.android.browser/com.android.browser.BrowserActivity", lines.get(2));
    }
}
