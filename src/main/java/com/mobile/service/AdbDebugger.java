/*
 * Lets a developer trigger runtime diagnostics through adb start-service commands. Each intent is
 * handled on the IntentService worker thread: onHandleIntent matches the action against three
 * constants and hands the intent to printDatabase, setLogLevel or printLog, ignoring any other
 * action, and then calls stopSelf. The handlers read only the intent's data URI and extras and
 * keep no state between commands.
 */
package com.mobile.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;

import com.mobile.log.LogUtil;
import com.mobile.log.PrintFileService;

/**
 * Run commands from **ADB** to get various information at **RUNTIME**, such as print logs,
 * print database.
 */
public class AdbDebugger extends IntentService {
    private static final String TAG = "AdbDebugger";

    /**
     * <pre>
     * The action received by debugger. Can be sent from ADB.
     * service should be started with an intent with action and arguments
     * in a bundle.
     * to start the service, please use the following command with ADB.
     *       `adb shell am startservice -a ACTION --es KEY VALUE`
     * </pre>
     */
    private static final String ACTION_PRINT_LOG = "com.mobile.action.PRINT_LOG";
    private static final String ACTION_PRINT_DATABASE = "com.mobile.action.PRINT_DATABASE";
    private static final String ACTION_LOG_LEVEL = "com.mobile.action.LOG_LEVEL";

    /**
     * <pre>
     * print/dump database command related variables
     *
     * URI is passed directly to ContentResolver for query.
     * SELECTION etc. are passed as options(.)
     *
     * e.g.
     * adb shell am startservice -a com.mobile.action.PRINT_DATABASE -d content://browser/bookmarks --es order "visits DESC" --es selection "maybe_accessed != 0"
     * </pre>
     */
    private static final String EXTRA_SELECTION = "selection";
    /**
     * This is read as a string array, so it must be sent with --esa rather than --es; the same
     * holds for projection.
     */
    private static final String EXTRA_SELECTION_ARGS = "selection_args";
    private static final String EXTRA_ORDER = "order";
    private static final String EXTRA_PROJECTION = "projection";

    /**
     * log level and print log related
     *
     * e.g.
     * adb shell am startservice -a com.mobile.action.LOG_LEVEL --ei log_level 5
     */
    private static final String EXTRA_LOG_LEVEL = "log_level";
    /**
     * A boolean extra, sent with --ez print_log true or --ez print_log false.
     */
    private static final String EXTRA_PRINT_LOG = "print_log";

    public AdbDebugger() {
        super(TAG);
    }

    /**
     * <pre>
     * Handler for debug commands.
     * </pre>
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String act = intent.getAction();
        if (ACTION_PRINT_DATABASE.equals(act)) {
            printDatabase(intent);
        } else if (ACTION_LOG_LEVEL.equals(act)) {
            setLogLevel(intent);
        } else if (ACTION_PRINT_LOG.equals(act)) {
            printLog(intent);
        }
        stopSelf();
    }

    private void printLog(Intent intent) {
        Bundle extras = intent.getExtras();
        // With no extras at all, or without the print_log key, the file-print setting is left as
        // it is; only a present key changes it.
        if (null == extras) {
            return;
        }

        if (extras.containsKey(EXTRA_PRINT_LOG)) {
            PrintFileService.setEnable(this, extras.getBoolean(EXTRA_PRINT_LOG));
        }
    }

    /**
     * 设置运行时日志级别, 立即生效(com.mobile.log.LogUtil.getLogLevel()相关调用处生效)
     */
    private void setLogLevel(Intent intent) {
        // -1 also marks a missing extra, so an absent or non-int log_level is ignored and level -1
        // itself can never be set this way. For example, --ei log_level 5 calls initLogLevel(this,
        // 5).
        int logLevel = intent.getIntExtra(EXTRA_LOG_LEVEL, -1);
        if (-1 == logLevel) {
            return;
        }

        LogUtil.initLogLevel(this, logLevel);
    }

    /**
     * 将数据库内容打印到日志
     */
    private void printDatabase(Intent intent) {
        // The content URI comes from the intent's data, given with -d; without it, nothing is
        // queried.
        Uri uri = intent.getData();
        if (null == uri) {
            LogUtil.w(TAG, "printDatabase uri is null");
            return;
        }

        // Missing extras come back as null, so the provider applies its own defaults: a null
        // projection returns all columns and a null order leaves sorting to the provider.
        String[] projection = intent.getStringArrayExtra(EXTRA_PROJECTION);
        String order = intent.getStringExtra(EXTRA_ORDER);
        String selection = intent.getStringExtra(EXTRA_SELECTION);
        String[] selectionArgs = intent.getStringArrayExtra(EXTRA_SELECTION_ARGS);

        Cursor cur = null;
        try {
            cur = getContentResolver().query(uri, projection, selection, selectionArgs, order);
            if (cur != null) {
                // dumpCursor writes every row of the result to System.out.
                DatabaseUtils.dumpCursor(cur);
            }
        } finally {
            // The close happens in finally, so the cursor is released even if dumping it throws.
            if (cur != null) {
                cur.close();
            }
        }
    }
}
