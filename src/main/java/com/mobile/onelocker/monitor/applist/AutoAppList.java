/*
 * Singleton list of recently used activities read from TrackDB's recent-app statistics and
 * refreshed whenever TrackDB reports a change. Each refresh keeps only rows whose component still
 * resolves to an activity. The first refresh whose recent counts sum to more than 20 marks the
 * data ready. When the cached list goes from empty to non-empty, a local broadcast asks the slide
 * content to update.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.mimeren.app.track.track.TrackDB;
import com.mobile.core.AppContext;
import com.mobile.onelocker.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoAppList extends AbsAppList {
    private static final AutoAppList INSTANCE = new AutoAppList(AppContext.getInstance());

    private final static int MIN_APP_RECORD_COUNT = 20;

    /**
     * Once true it stays true, and later refreshes stop summing the recent column.
     */
    private boolean mIsAppDataReady;

    private final TrackDB.OnAppRecentChangedListener mObserver = new TrackDB.OnAppRecentChangedListener() {
        @Override
        public void onChanged() {
            onAppListChanged();
        }
    };

    public static AutoAppList getInstance() {
        return INSTANCE;
    }

    public boolean isAppDataReady() {
        return mIsAppDataReady;
    }

    private AutoAppList(Context context) {
        super(context);
    }

    @Override
    protected void registerListener() {
        TrackDB.addListener(mObserver);
    }

    @Override
    protected void refreshData() {
        Cursor cursor = null;
        PackageManager pm = mContext.getPackageManager();
        List<ComponentName> packages = new ArrayList<>();
        int appRecordCount = 0;
        ActivityInfo activityInfo;
        String componentName;
        boolean needToCalculateRecent = !mIsAppDataReady;
        try {
            cursor = TrackDB.selectRecentAppStatics(mContext);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    componentName = cursor.getString(cursor.getColumnIndexOrThrow("componentname"));
                    ComponentName cn = ComponentName.unflattenFromString(componentName);

                    activityInfo = null;
                    try {
                        // getActivityInfo throws for a component that no longer resolves; the
                        // exception is swallowed and the row is skipped.
                        activityInfo = pm.getActivityInfo(cn, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (activityInfo != null) {
                        if (needToCalculateRecent) {
                            appRecordCount += cursor.getInt(cursor.getColumnIndexOrThrow("recent"));
                        }
                        packages.add(cn);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            DbUtil.closeQuietly(cursor);
        }

        // The sum must be strictly more than 20: a sum of exactly 20 keeps the flag false, so the
        // next refresh counts again.
        if (needToCalculateRecent && appRecordCount > MIN_APP_RECORD_COUNT) {
            mIsAppDataReady = true;
        }

        // Read before postAppList, whose update runs later on the main thread, so this compares
        // against the list from the previous refresh.
        boolean notifyUpdate = getAppList().isEmpty() && !packages.isEmpty();

        postAppList(packages);

        if (notifyUpdate) {
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(new Intent("com.mobile.d_locker.slide_content_update"));
        }
    }
}
