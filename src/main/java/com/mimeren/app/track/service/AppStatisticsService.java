package com.mimeren.app.track.service;

import static com.mimeren.app.track.track.TrackDBColumn.*;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.mimeren.app.track.track.TrackDB;
import com.mimeren.app.track.utils.LogUtil;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * While the screen is on, polls the top task and counts each app that comes to the top (by its
 * launcher component) into TrackDB: total, the last seven days, the last five weeks, and "recent"
 * (the sum of the last seven days), which orders the smart app list.
 */
public class AppStatisticsService extends Service implements Handler.Callback {
    private static final String TAG = "AppStatisticsService";
    private static final long QUERY_INTERVAL = TimeUnit.SECONDS.toMillis(2);
    private static final int MSG_QUERY = 0;
    private static final int FREQUENCY_WEIGHT_LAUNCH = 1;

    private HandlerThread mThread;
    private Handler mHandler;
    private String mLastPackage;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.removeMessages(MSG_QUERY);
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mHandler.sendEmptyMessage(MSG_QUERY);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            mHandler.sendEmptyMessage(MSG_QUERY);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mScreenReceiver);
        mThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_QUERY) {
            onTopPackage(getTopPackage());
            mHandler.sendEmptyMessageDelayed(MSG_QUERY, QUERY_INTERVAL);
            return true;
        }
        return false;
    }

    private String getTopPackage() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        } catch (SecurityException e) {
            LogUtil.w(TAG, "can not read running tasks");
        }
        return null;
    }

    /**
     * Counts a package once each time it comes to the top; this app and packages without a
     * launcher entry are left out.
     */
    private void onTopPackage(String packageName) {
        if (packageName == null || packageName.equals(mLastPackage)) {
            return;
        }
        mLastPackage = packageName;
        if (packageName.equals(getPackageName())) {
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null && launch.getComponent() != null) {
            updateFrequency(this, launch.getComponent(), FREQUENCY_WEIGHT_LAUNCH, true);
        }
    }

    private static long today() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Adds {@code weight} uses of {@code cn}. With {@code isRecent} the uses count in the days,
     * weeks and recent columns as well as in the total; otherwise only in the total.
     */
    public static synchronized void updateFrequency(Context context, ComponentName cn, int weight,
                                                    boolean isRecent) {
        if (cn == null) {
            return;
        }
        long today = today();
        long now = System.currentTimeMillis();
        int[] days = new int[APP_STATISTICS_DAYS.size()];
        int[] weeks = new int[APP_STATISTICS_WEEKS.size()];
        int total = 0;
        boolean exists = false;
        Cursor c = null;
        try {
            c = TrackDB.selectAppStatistics(context, cn);
            if (c != null && c.moveToFirst()) {
                exists = true;
                total = c.getInt(c.getColumnIndexOrThrow(APP_STATISTICS_DB_COLUMN_TOTAL));
                long dayCur = c.getLong(c.getColumnIndexOrThrow(APP_STATISTICS_DB_COLUMN_DAYCUR));
                int dayShift = (int) Math.max(0, Math.min(today - dayCur, days.length));
                int weekShift = (int) Math.max(0, Math.min(today / 7 - dayCur / 7, weeks.length));
                for (int i = days.length - 1; i >= dayShift; i--) {
                    days[i] = c.getInt(c.getColumnIndexOrThrow(APP_STATISTICS_DAYS.get(i - dayShift)));
                }
                for (int i = weeks.length - 1; i >= weekShift; i--) {
                    weeks[i] = c.getInt(c.getColumnIndexOrThrow(APP_STATISTICS_WEEKS.get(i - weekShift)));
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "read statistics failed: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        total += weight;
        if (isRecent) {
            days[0] += weight;
            weeks[0] += weight;
        }
        int recent = 0;
        for (int day : days) {
            recent += day;
        }

        ContentValues values = new ContentValues();
        values.put(APP_STATISTICS_DB_COLUMN_TOTAL, total);
        values.put(APP_STATISTICS_DB_COLUMN_RECENT, recent);
        for (int i = 0; i < days.length; i++) {
            values.put(APP_STATISTICS_DAYS.get(i), days[i]);
        }
        for (int i = 0; i < weeks.length; i++) {
            values.put(APP_STATISTICS_WEEKS.get(i), weeks[i]);
        }
        values.put(APP_STATISTICS_DB_COLUMN_DAYCUR, today);
        values.put(APP_STATISTICS_DB_COLUMN_LAST_TRACK_TIME_MS, now);
        if (exists) {
            TrackDB.updateAppStatisticsByPkgName(context, values, cn);
        } else {
            PackageManager pm = context.getPackageManager();
            values.put(APP_STATISTICS_DB_COLUMN_COMPONENTNAME, cn.flattenToString());
            values.put(APP_STATISTICS_DB_COLUMN_UPGRADE, 0);
            try {
                values.put(APP_STATISTICS_DB_COLUMN_APPNAME,
                        String.valueOf(pm.getActivityInfo(cn, 0).loadLabel(pm)));
                PackageInfo info = pm.getPackageInfo(cn.getPackageName(), 0);
                values.put(APP_STATISTICS_DB_COLUMN_VERSION, info.versionName);
                values.put(APP_STATISTICS_DB_COLUMN_VERSIONID, info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.w(TAG, "no package info for " + cn);
            }
            TrackDB.insertAppStatistics(context, values);
        }
    }
}
