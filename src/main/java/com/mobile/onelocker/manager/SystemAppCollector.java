/*
 * Keeps a cache of launcher activities for installed apps, leaving out this app, the settings
 * package, packages without a launch intent and launcher packages. The eager singleton starts a
 * background scan on creation; its result is added to the cache on the main thread, and then the
 * cache is marked ready. Until then getLaunchableApps queries the package manager directly, and
 * afterwards it returns a copy of the cache. Package add and remove callbacks keep the cache
 * current.
 */
package com.mobile.onelocker.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.receiver.PackageReceiver;

import java.util.ArrayList;
import java.util.List;

public class SystemAppCollector {

    private static final String TAG = "SystemAppCollector";
    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private final static String MY_PACKAGE_NAME = AppContext.getInstance().getPackageName();

    private final static SystemAppCollector INSTANCE = new SystemAppCollector();

    public static SystemAppCollector getInstance() {
        return INSTANCE;
    }

    private boolean mHasInitialized = false;
    private final ArrayList<ComponentName> mLaunchableApps = new ArrayList<ComponentName>();

    private SystemAppCollector() {
        // The scan runs on the shared thread pool, so constructing the singleton does not block
        // the caller.
        new CollectAppTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    /**
     * Before the initial scan finishes this does nothing, since the scan result will already lack
     * the removed package. Every activity of the package is collected first and removed
     * afterwards, which avoids changing the list while iterating it.
     */
    public void onPackageRemoved(String packageName) {
        if (mHasInitialized) {
            ArrayList<ComponentName> toRemoved = new ArrayList<ComponentName>();
            for (ComponentName cn : mLaunchableApps) {
                if (cn.getPackageName().equals(packageName)) {
                    toRemoved.add(cn);
                }
            }
            mLaunchableApps.removeAll(toRemoved);
        }
    }

    /**
     * Runs whether or not the initial scan has finished, applying the same filter as the full
     * scan.
     */
    public void onPackageAdded(String packageName) {
        if (shouldAddToList(packageName)) {
            mLaunchableApps.addAll(getLaunchableActivities(packageName));
        }
    }

    /**
     * 过滤掉自身和settings
     * 缓存未就绪时直接查询
     */
    public ArrayList<ComponentName> getLaunchableApps() {
        ArrayList<ComponentName> list;
        if (mHasInitialized) {
            LogUtil.v(TAG, "return cache");
            // A shallow copy, so callers can change their list without touching the cache.
            list = (ArrayList<ComponentName>) mLaunchableApps.clone();
        } else {
            LogUtil.v(TAG, "cache is not ready");
            list = getLaunchableApp();
        }
        return list;
    }


    private static ArrayList<ComponentName> getLaunchableApp() {
        final PackageManager pm = AppContext.getInstance().getPackageManager();
        List<ComponentName> launchableApps = getLaunchableActivities(null);

        ArrayList<ComponentName> toKeeped = new ArrayList<ComponentName>();
        for (ComponentName cn : launchableApps) {
            final String packageName = cn.getPackageName();
            if (shouldAddToList(pm, packageName)) {
                toKeeped.add(cn);
            }
        }

        return toKeeped;
    }

    /**
     * Reads the cache directly, so it returns an empty list before the initial scan completes or
     * for a package with no cached activities.
     */
    public List<ComponentName> getCachedLaunchableActivities(String packageName) {
        List<ComponentName> cns = new ArrayList<ComponentName>();
        for (ComponentName cn : mLaunchableApps) {
            if (cn.getPackageName().equals(packageName)) {
                cns.add(cn);
            }
        }
        return cns;
    }

    /**
     * Queries every MAIN/LAUNCHER activity and keeps those of the given package, or all of them
     * when packageName is null. A RuntimeException from the package manager is printed, and the
     * entries collected so far are returned, possibly none.
     */
    private static List<ComponentName> getLaunchableActivities(String packageName) {
        List<ComponentName> cns = new ArrayList<ComponentName>();

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            final List<ResolveInfo> infos = AppContext.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            for (ResolveInfo info : infos) {
                final ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo != null) {
                    if (packageName != null) {
                        if (packageName.equals(activityInfo.packageName)) {
                            ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                            cns.add(cn);
                        }
                    } else {
                        // packageName is null
                        ComponentName cn = new ComponentName(activityInfo.packageName, activityInfo.name);
                        cns.add(cn);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return cns;
    }

    private static boolean shouldAddToList(String packageName) {
        return shouldAddToList(AppContext.getInstance().getPackageManager(), packageName);
    }

    /**
     * Every condition must hold: the package has a launch intent, is not this app or the settings
     * package, and PackageReceiver.isLauncher reports false.
     */
    private static boolean shouldAddToList(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName) != null
                && !MY_PACKAGE_NAME.equals(packageName)
                && !PACKAGE_NAME_SETTINGS.equals(packageName)
                && !PackageReceiver.isLauncher(packageName);
    }


    private class CollectAppTask extends AsyncTask<Void, Void, ArrayList<ComponentName>> {

        @Override
        protected ArrayList<ComponentName> doInBackground(Void... params) {
            return getLaunchableApp();
        }

        @Override
        protected void onPostExecute(ArrayList<ComponentName> strings) {
            mLaunchableApps.addAll(strings);
            mHasInitialized = true;
        }
    }
}
