/*
 * Builds a feedback URL describing this install and device, then extracts a bundled executable
 * from assets and launches it as a separate process, handing it that URL and a browser component.
 * startWatchServerAsync is the entry point: on a background task it first calls ProcessUtil with a
 * name pattern, then builds the URL in getUninstallOpenUrl and passes it to startWatchServer. The
 * activation time is kept in Settings.System and is re-seeded whenever it is missing or older than
 * the package's last update. The executable is copied out and marked executable only when it is
 * not already in the files directory.
 */
package com.mobile.onelocker.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.Configuration;
import com.mobile.utils.ChannelUtil;
import com.mobile.utils.IOUtils;
import com.mobile.utils.SystemInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UninstallWatcher {

    /**
     * Used both as the asset name and as the file name in the app's files directory that is
     * launched.
     */
    private static final String WATCH_SERVER = "watch_server2x";
    /**
     * Browser activities in "package/class" form, tried in this order; the first one installed
     * wins.
     */
    private static final String[] COMPONETS = {
            "com.mimeren.browser.xf/mobi.mgeek.TunnyBrowser.BrowserActivity",
            "com.mimeren.browser.cn/mobi.mgeek.TunnyBrowser.BrowserActivity",
            "com.android.browser/com.android.browser.BrowserActivity",
            "com.google.android.browser/com.android.browser.BrowserActivity",
    };

    private static UninstallWatcher sInstance;

    /**
     * Query parameter keys for the feedback URL; KEY_ACTIVATION_TIME is also the Settings.System
     * key that stores the first launch time.
     */
    private static final String KEY_CLIENT_ID = "usr";
    private static final String KEY_PACKAGE_NAME = "pn";
    private static final String KEY_VERSION_NAME = "vn";
    private static final String KEY_VERSION_CODE = "vc";
    private static final String KEY_CHANNEL_NAME = "cn";
    private static final String KEY_API_KEY = "chn";
    private static final String KEY_INSTALL_TIME = "it";
    private static final String KEY_ACTIVATION_TIME = "at";
    private static final String KEY_DEVICE_INFO = "deviceinfo";
    private static final String KEY_UNINSTALL_TIME = "uit";

    /**
     * Regex matching any name that contains watch_server, such as watch_server2x.
     */
    private static final String WATCH_SERVER_PATTERN = ".*watch_server.*";
    private static final String TAG = "UninstallWatcher";
    /**
     * Task from the latest startWatchServerAsync call; reset to null once it finishes.
     */
    private AsyncTask<Void, Void, Void> mStartTask;

    /**
     * Lazily creates the shared instance, locking only while it is still null.
     */
    public static UninstallWatcher getInstance() {
        if (sInstance == null) {
            synchronized (UninstallWatcher.class) {
                if (sInstance == null) {
                    sInstance = new UninstallWatcher();
                }
            }
        }
        return sInstance;
    }

    private UninstallWatcher() {

    }

    /**
     * Returns 0 when the setting is absent; getUninstallOpenUrl treats that as no activation time.
     */
    private static long getFirstLaunchTime(){
        long time = 0;
        try {
            time = Settings.System.getLong(AppContext.getInstance().getContentResolver(), KEY_ACTIVATION_TIME);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.d(UninstallWatcher.class, e.getMessage());
        }
        return time;
    }

    private void resetFirstLaunchTime(){
        Settings.System.putLong(AppContext.getInstance().getContentResolver(), KEY_ACTIVATION_TIME, System.currentTimeMillis());
    }

    /**
     * Each call cancels the earlier task, so a repeated call does not run a second
     * extract-and-launch alongside the first.
     */
    public void startWatchServerAsync(final Context context){
        if (mStartTask != null) {
            mStartTask.cancel(true);
        }

        mStartTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Cancellation is checked before each step so that a task superseded by a newer
                // call stops early.
                if (isCancelled()) {
                    return null;
                }
                killWatchServerProcess();
                if (isCancelled()) {
                    return null;
                }
                startWatchServer(context, getUninstallOpenUrl(context));
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread, so the next call finds nothing to cancel.
                mStartTask = null;
            }
        };
        mStartTask.execute();
    }

    @SuppressLint("NewApi")
    private String getUninstallOpenUrl(Context context) {
        Uri url = Uri.parse(Configuration.FEEDBACK_URL);

        long activeTime = getFirstLaunchTime();

        // Treats implausibly small values as unset; for example, with now = 1,000,000,000,000 ms
        // the threshold is 100,000,000,000, so a stored 0 becomes now.
        if (activeTime < System.currentTimeMillis() / 10){
            activeTime = System.currentTimeMillis();
        }

		long installTime = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.d(getClass(), e.getMessage());
		}


        installTime = getInstallTime(packageInfo, context);

        // A stored time earlier than the package's last update cannot belong to this install, so
        // it is re-seeded and the current time is used.
        if (activeTime < installTime){
			resetFirstLaunchTime();
			activeTime = System.currentTimeMillis();
		}

		LogUtil.i(TAG, "installTime is " + installTime);
        LogUtil.i(TAG, "activeTime is " + activeTime);

        // Model and OS release joined with "+".
        String deviceInfo = Build.MODEL + "+" + Build.VERSION.RELEASE;
        // Version fields are empty strings when package lookup failed; uit is always the time the
        // URL is built.
        url = url.buildUpon().appendQueryParameter(KEY_CLIENT_ID, SystemInfoUtil.getAndroidIdMDHash(context))
                .appendQueryParameter(KEY_PACKAGE_NAME,  context.getPackageName())
                .appendQueryParameter(KEY_VERSION_NAME,  packageInfo == null ? "" : packageInfo.versionName)
                .appendQueryParameter(KEY_VERSION_CODE,  packageInfo == null ? "" : packageInfo.versionCode + "")
                .appendQueryParameter(KEY_CHANNEL_NAME,  ChannelUtil.getInstance().getBelugaChannelName())
                .appendQueryParameter(KEY_API_KEY, ChannelUtil.getInstance().getApiChannelName())
                .appendQueryParameter(KEY_INSTALL_TIME, installTime + "")
                .appendQueryParameter(KEY_ACTIVATION_TIME, (new StringBuilder()).append((activeTime == 0L)?System.currentTimeMillis():activeTime).append("").toString())
                .appendQueryParameter(KEY_DEVICE_INFO, deviceInfo)
                .appendQueryParameter(KEY_UNINSTALL_TIME, System.currentTimeMillis() + "")
                .build();
        return url.toString();
    }

    /**
     * Uses lastUpdateTime on API 9 and above, and otherwise the APK file's modification time;
     * returns 0 when packageInfo is null.
     */
    @TargetApi(9)
    public long getInstallTime(PackageInfo packageInfo, Context context) {
		long installTime = 0;
		if (packageInfo != null) {
			if (Build.VERSION.SDK_INT >= 9) {
				installTime = packageInfo.lastUpdateTime;
			} else {
				String file = context.getApplicationInfo().sourceDir;
				File f = new File(file);
				installTime = f.lastModified();
			}
		}

		return installTime;
	}

    /**
     * Returns a "package/class" string for a browser activity, or null when none can be found.
     */
    private static String getBrowserComponet(Context context) {

        String result = null;

        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < COMPONETS.length; i++) {
            try {
                // Throws when the component is not installed, which moves on to the next entry.
                pm.getActivityInfo(ComponentName.unflattenFromString(COMPONETS[i]), 0);
            } catch (Exception e) {
                continue;
            }

            result = COMPONETS[i];
            break;
        }

        if (result == null) {
            // Fallback: asks the package manager which activities handle a browsable http VIEW
            // intent, and takes the first match.
            Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos != null && infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                ActivityInfo activityInfo = info.activityInfo;
                // Flattened into the same "package/class" form as the entries in COMPONETS.
                result = activityInfo.packageName + "/" + activityInfo.name;
            }

        }

        return result;
    }

    /**
     * Copies the asset byte for byte into outFile; any failure is only logged, so the caller still
     * continues.
     */
    private static void exportAssetTo(Context context, String assetName, File outFile) {
        try {
            InputStream in = context.getAssets().open(assetName);
            FileOutputStream out = new FileOutputStream(outFile);
            IOUtils.copy(in, out);

            IOUtils.closeStream(in);
            IOUtils.closeStream(out);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }

    }

    /**
     * Stops without launching if the files dir, the browser component or the target path is
     * missing.
     */
    private static void startWatchServer(Context context, String openUrl) {
        File filesDir = context.getFilesDir();

        if (filesDir == null) {
            LogUtil.d(TAG, "filesDir is null, return.");
            return;
        }
        // Parent of the files directory, which is the app's data directory; it is passed as the
        // first argument.
        String toPass = filesDir.getParent();

        String browserComponet = getBrowserComponet(context);

        if (browserComponet == null) {
            LogUtil.d(TAG, "Can't find browser componet, return.");
            return;
        }

        File file = context.getFileStreamPath(WATCH_SERVER);

        if (file == null) {
            LogUtil.d(TAG, "watch_server file path is null, return.");
            return;

        }
        // Only extracted when absent, so an existing file is reused as is.
        if (!file.exists()) {
            exportAssetTo(context, WATCH_SERVER, file);
            chmod(file.getPath(), 755);
        }

        try {
            LogUtil.d(TAG, "Start watch server with url " + openUrl);
            // Arguments in order: data directory, URL, browser component, user serial (empty below
            // API 17); exec returns without waiting for the process.
            Runtime.getRuntime().exec(new String[] {file.getPath(), toPass, openUrl, browserComponet, getCurrentUser(context) });
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }
    /**
     * The user serial number as a string on API 17 and above, otherwise an empty string.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static String getCurrentUser(Context context) {
    	String myUserId = "";
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            long userSerialNumber = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
            myUserId = String.valueOf(userSerialNumber);
        }
		return myUserId;
	}

    private static void killWatchServerProcess(){
        ProcessUtil.killAllProcessWithOurUid(WATCH_SERVER_PATTERN);
    }

    /**
     * The int is concatenated as its decimal text, so the command reads "chmod 755 path", which
     * chmod treats as octal rwxr-xr-x.
     */
    private static void chmod(String file, int mode) {
        try {
            Runtime.getRuntime().exec("chmod " + (mode) + " " + file).waitFor();
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }

    }


}
