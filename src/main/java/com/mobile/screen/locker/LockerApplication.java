/*
 * Sets up process-wide state when the app process starts. The base context hook makes AppContext
 * usable early, and onCreate then runs its steps in a fixed order: one-time data seeding, logging,
 * channel resolution, client-update and A/B test registration, a shared Volley queue, the lock
 * service, monitored packages, the image loader and the uninstall watcher. Several steps are
 * guarded by flags or versions stored in LockerSettings, so they run once per install or once per
 * data version. The static request queue is the only state this class keeps, and other code reads
 * it through getRequestQueue.
 */
package com.mobile.screen.locker;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.mobile.clientupdate.config.AbsClientUpdateConfigFactory;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.log.TimingLogger;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.PSSCenter;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.ABTestLab;
import com.mobile.onelocker.manager.ClientUpdateConfigImpl;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.VersionManager;
import com.mobile.onelocker.monitor.mostvisited.MostVisitedDB;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.model.DefaultNotifiApp;
import com.mobile.onelocker.service.LockService;
import com.mobile.onelocker.util.UninstallWatcher;
import com.mobile.onelocker.wallpaper.IconImageDownloader;
import com.mobile.utils.AppConfiguration;
import com.mobile.utils.ChannelUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class LockerApplication extends Application {

    private static final boolean ENABLE_STRICT_MODE = false;

    private static RequestQueue sRequestQueue;

    /**
     * A host may create the manifest's receivers before onCreate (Robolectric does), and their
     * static fields read AppContext: it is ready as soon as the base context is.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //应用该标记，用于判断下一次启动是版本号变更了。
        VersionManager.recordVersionHistory(getApplicationContext());
        //标记版本变化是否经过了一次用户升级过程。
        VersionManager.isUserUpdateFromAutoAppVersion(getApplicationContext());
        final String methodName = "[LockerApplication][onCreate]";
        // Each addSplit label names the step that finished just before it, and dumpToLog writes
        // all the recorded splits together after the image loader is set up.
        TimingLogger timingLogger = new TimingLogger("Locker", methodName);
        timingLogger.addSplit("enable strictMode");

        Crashlytics.start(this);
        timingLogger.addSplit("init crashLytics");

        initLogLevel();
        timingLogger.addSplit("init logLevel");

        // This runs before the whitelist and navigation seeding below, which read LockerSettings
        // and write default data.
        AppContext.init(this);
        timingLogger.addSplit("init AppContext");
        /** Initiate the default whiteList */
        if (!LockerSettings.isInitWhiteList()) {
            // On first launch the default notification whitelist is inserted, the step is marked
            // done and data version 3 is recorded, so the upgrade branch is skipped on later
            // starts.
            DefaultNotifiApp.insertDefaultWhiteList();
            LockerSettings.setIsInitWhiteList();
            LockerSettings.setNotificationWhiteListVersion(3);
        } else {
            // On existing installs a stored version below 3 is raised to 3 and migrated; for
            // example, a stored 2 gives onUpgrade(2, 3), while 3 or higher does nothing. The new
            // version is stored before the migration runs.
            int oldVersion = LockerSettings.getNotificationWhiteListVersion();
            if (oldVersion < 3) {
                LockerSettings.setNotificationWhiteListVersion(3);
                DefaultNotifiApp.onUpgrade(oldVersion, 3);
            }
        }
        /** Initiate the MostVisited Navigation data */
        if (LockerSettings.isInitNavigationData()) {
            // While the flag reports that seeding is still pending, the default most-visited
            // entries are inserted and the flag is then cleared, so later starts skip this step.
            MostVisitedDB.initDefaultData();
            LockerSettings.setNotInitNavigationData();
        }
        timingLogger.addSplit("init NotifiApp");

        // Resolves the analytics and API channel names and logs them;
        // resetToManifestChannelsIfNeeded decides first whether the stored names are replaced.
        initAnalystics();
        timingLogger.addSplit("init beluga");

        AppConfiguration.getInstance().initIfNeeded(this);
        AbsClientUpdateConfigFactory.register(new ClientUpdateConfigImpl());
        timingLogger.addSplit("init push & clientUpdate");

        ABTestLab.buildInstance(getApplicationContext());
        timingLogger.addSplit("init ABTestLab");

        // Creates the shared Volley queue; getRequestQueue returns null to any caller that runs
        // before this point.
        initRequestQueue();
        timingLogger.addSplit("init Volley RequestQueue");

        /**启动锁屏服务*/
        LockService.launch();
        timingLogger.addSplit("launch lockService");

        // 设置默认渠道奖励的默认选择App
        initSelectedAppList();
        timingLogger.addSplit("initSelectedAppList");

        // init UIL to make sure it is active.
        initImageLoader(getApplicationContext());
        timingLogger.addSplit("initImageLoader");

        // time dump
        timingLogger.dumpToLog();

        // PSSCenter and Flurry are notified after the timing dump, so their cost does not appear
        // in the logged splits.
        PSSCenter.onAppCreate(this);
        Flurry.onAppCreate(this);

        initUninstallWatcher();
    }

    /**
     * 卸载勾子
     */
    private void initUninstallWatcher() {
        // 允许打开或关闭中控卸载监控
        boolean enableUninstallWatcher = true;
        // Watching defaults to enabled when resources are unavailable; otherwise the
        // enable_uninstall_watcher boolean resource decides.
        Resources res = getResources();
        if (res != null) {
            enableUninstallWatcher = res.getBoolean(R.bool.enable_uninstall_watcher);
        }

        if (enableUninstallWatcher) {
            UninstallWatcher.getInstance().startWatchServerAsync(this);
        }
    }

    /**
     * initial the log level,get the log level from the resources
     */
    private void initLogLevel() {
        Resources res = getResources();
        if (res != null) {
            // The same integer from R.integer.log_level drives both LogUtil classes; if resources
            // are null, neither class is initialized here.
            int logLevel = res.getInteger(R.integer.log_level);
            LogUtil.initLogLevel(this, logLevel);
            com.mimeren.app.track.utils.LogUtil.init(this);
            com.mimeren.app.track.utils.LogUtil.setLogLevel(logLevel);
        }
    }

    /**
     * 准备初始化分析的channel进beluga以及中控后台的
     */
    private void initAnalystics() {
        // This runs before the names are read, so the logged channels already reflect any reset.
        resetToManifestChannelsIfNeeded();
        ChannelUtil util = ChannelUtil.getInstance();
        String belugaChannel = util.getBelugaChannelName();

        Log.i("beluga_channel", belugaChannel);
        String dataChannel = util.getApiChannelName();

        Log.i("api_channel", dataChannel);
    }

    private void resetToManifestChannelsIfNeeded() {
        final ChannelUtil channelUtil = ChannelUtil.getInstance();
        // Only an exact match of "googl_play" triggers the reset, which sends both the analytics
        // and API channels back to their manifest values; any other name, including null, leaves
        // both untouched.
        if ("googl_play".equals(channelUtil.getBelugaChannelName())) {
            Log.i("LockerApplication", "reset to manifest channels");
            channelUtil.resetToManifestBelugaChannel();
            channelUtil.resetToManifestApiChannel();
        }
    }

    private void initRequestQueue() {
        // The null check keeps one queue per process even if this is reached twice; the field is
        // static, so it outlives any single instance.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(this);
        }
    }

    /**
     * Callers must handle null, which is what they get until onCreate has run initRequestQueue.
     */
    public static RequestQueue getRequestQueue() {
        // sRequestQueue可能为null
        return sRequestQueue;
    }

    /**
     * 设置默认渠道奖励的默认选择App
     */
    private void initSelectedAppList() {
        // A null result leaves the NotificationCenter's monitored packages unchanged, while an
        // empty list is still passed on.
        ArrayList<String> packages = CustomAppDB.querySelectedDB();
        if (packages != null) {
            NotificationCenter.getInstance().setMonitorPackageNames(packages);
        }
    }

    public static void initImageLoader(Context context) {
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-hashed file
        // names, and the memory cache gets 13% of the app's available memory. Only one size of
        // each image is kept in memory, LIFO order serves the newest requests first, and images
        // are fetched through IconImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024).memoryCacheSizePercentage(13)
                .tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(new IconImageDownloader(context)).build();
        ImageLoader.getInstance().init(config);
    }
}
