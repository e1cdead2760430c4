/*
 * Prepares every promotion test the same way before the app is driven: it can clear the SDK's
 * records on a mounted sdcard, makes AsyncTasks run on the calling thread, and starts the
 * StubServer, which stop shuts down.
 */
package com.service.promotion;

import android.os.Environment;

import com.mobile.stubserver.StubServer;
import com.service.promotion.business.impl.topapp.SdcardAdStore;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The promotion tests' setup: AsyncTasks run at once and the stand-in servers answer; stop() in @After. */
public final class SdkSetup {
    /** With sdcard, a mounted sdcard that holds none of the SDK's records yet. */
    public static void start(boolean sdcard) throws Exception {
        if (sdcard) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Clearing before each test keeps records of an earlier test out of the counts and
            // caches.
            delete(new File(SdcardAdStore.RECORD_DIR));
        }
        // Runnable::run makes each task execute inline on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StubServer.start(0);
    }

    public static void stop() {
        StubServer.stop();
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because a directory must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
