/*
 * Keeps app data in step with package installs and removals, and reports which installed
 * components act as launcher, camera, gallery, image picker, alarm or system dialer. Six static
 * detectors are built when the class is first initialized, and each queries PackageManager in its
 * constructor. Each caches a list of package names alongside a list of ComponentNames. The static
 * lookups read those caches, with a class-name fallback for galleries. onReceive purges a removed
 * package from several stores and from every detector, and after an install it re-queries all
 * detectors so the caches match what is installed now.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.ContactsContract;

import com.mimeren.app.track.track.TrackDB;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.setting.picks.PicksDefaultData;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {
    /**
     * The standard still-image camera intent action, resolved by CameraDetector.
     */
    public static final String CAMERA_ACTION = "android.media.action.STILL_IMAGE_CAMERA";

    private static final String TAG = PackageReceiver.class.getSimpleName();

    /**
     * Static fields initialize in declaration order on first use of the class, so the first lookup
     * or broadcast runs every detector's PackageManager query. AppContext.getInstance() must
     * already return a usable context by then.
     */
    private static final LauncherDetector LAUNCHER_DECTOR = new LauncherDetector();
    private static final CameraDetector CAMERA_DECTOR = new CameraDetector();
    private static final GalleryDetector GALLERY_DECTOR = new GalleryDetector();
    private static final ImagePickerDetector IMAGE_PICKER_DETECTOR = new ImagePickerDetector();
    private static final AlarmDetector ALARM_DETECTOR = new AlarmDetector();
    private static final SystemDialDetector SYSTEM_DIAL_DETECTOR = new SystemDialDetector();

    /**
     * This is an exact package-and-class match. An activity from a launcher package that was not
     * itself returned by the home query gives false.
     */
    public static boolean isLauncher(ComponentName cn) {
        return LAUNCHER_DECTOR.isLauncher(cn);
    }


    public static boolean isLauncher(String pkgName) {
        return LAUNCHER_DECTOR.isLauncher(pkgName);
    }

    public static boolean isCamera(String pkgName) {
        return CAMERA_DECTOR.isMatch(pkgName);
    }

    /**
     * Hands out the shared instance so callers can read its component list. The constructor is
     * private, so this is the only camera detector.
     */
    public static CameraDetector getCameraDetector() {
        return CAMERA_DECTOR;
    }

    public static boolean isCamera(ComponentName cn) {
        return CAMERA_DECTOR.isMatch(cn);
    }

    public static boolean isGallery(String pkgName) {
        return GALLERY_DECTOR.isMatch(pkgName);
    }

    /**
     * Hands out the shared dialer detector so callers can use its only-lists and first-entry
     * getters.
     */
    public static SystemDialDetector getSystemDialDetector() {
        return SYSTEM_DIAL_DETECTOR;
    }

    /**
     * Falls back to a name heuristic when the component was not resolved for viewing images: the
     * class name after its last dot is lower-cased and searched for "gallery". For
     * com.example.photo.GalleryActivity, the tail galleryactivity matches. For com.gallery.Main,
     * the tail is main and fails, because the package part is ignored. A class name with no dot
     * gives index -1 and stays false, and a null component is false.
     */
    public static boolean isGallery(ComponentName cn) {
        boolean ret;
        if (cn == null) {
            ret = false;
        } else {
            ret = GALLERY_DECTOR.isMatch(cn);
            if (!ret) {
                String className = cn.getClassName();
                int index = className.lastIndexOf(".");
                if (index > -1) {
                    if (className.substring(index + 1).toLowerCase().contains("gallery")) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public static boolean isImagePicker(String pkgName) {
        return IMAGE_PICKER_DETECTOR.isMatch(pkgName);
    }

    public static boolean isImagePicker(ComponentName cn) {
        return IMAGE_PICKER_DETECTOR.isMatch(cn);
    }

    public static boolean isAlarm(String pkgName) {
        return ALARM_DETECTOR.isMatch(pkgName);
    }

    /**
     * True when some activity answered the image pick query at the last init or refresh and its
     * package has not been removed since.
     */
    public static boolean hasImagePicker() {
        return !IMAGE_PICKER_DETECTOR.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An app update sends REMOVED with EXTRA_REPLACING set to true, followed by ADDED.
        // Skipping the replacing case keeps an updated app's statistics, selection and
        // notification data, while the following ADDED still refreshes the detectors.
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                Uri data = intent.getData();
                if (data != null) {
                    // The data URI has the form package:<name>, so the scheme-specific part is the
                    // bare package name.
                    String pkgName = data.getSchemeSpecificPart();
                    // Records the package with PicksDefaultData, then deletes its statistics,
                    // custom app entry and notification data so nothing still refers to the
                    // removed app.
                    PicksDefaultData.addUnInstalledPicksPkg(pkgName);
                    TrackDB.deleteAppStatistics(context, pkgName);
                    CustomAppDB.deleteApp(pkgName);
                    SystemAppCollector.getInstance().onPackageRemoved(pkgName);
                    NotificationCenter nc = NotificationCenter.getInstance();
                    nc.removeNotificationData(pkgName);
                    nc.removeMonitorPackageName(pkgName);
                    // Detectors drop the package's cached entries in place instead of re-querying
                    // PackageManager.
                    LAUNCHER_DECTOR.onPackageRemoved(pkgName);
                    CAMERA_DECTOR.onPackageRemoved(pkgName);
                    GALLERY_DECTOR.onPackageRemoved(pkgName);
                    IMAGE_PICKER_DETECTOR.onPackageRemoved(pkgName);
                    ALARM_DETECTOR.onPackageRemoved(pkgName);
                    SYSTEM_DIAL_DETECTOR.onPackageRemoved(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    String pkgName = data.getSchemeSpecificPart();
                    SystemAppCollector.getInstance().onPackageAdded(pkgName);
                    addToMonitorListIfNeeded(pkgName);
                }
                // Runs for new installs and updates alike, even when the URI is missing. A refresh
                // rebuilds every cache from a fresh query and needs no package name.
                LAUNCHER_DECTOR.refresh();
                CAMERA_DECTOR.refresh();
                GALLERY_DECTOR.refresh();
                IMAGE_PICKER_DETECTOR.refresh();
                ALARM_DETECTOR.refresh();
                SYSTEM_DIAL_DETECTOR.refresh();
            }
        }
    }

    /**
     * Restores monitoring for a newly added package. A true preference stored under the package
     * name first puts it back into the selected apps table, so the isAppSelected check that
     * follows sees it. Any selected package, whether just inserted or already present, is then
     * added to NotificationCenter's monitored packages.
     */
    private void addToMonitorListIfNeeded(String pkgName) {
        boolean inList = PreferenceUtil.getBoolean(AppContext.getInstance(), null, pkgName, false);
        LogUtil.d(TAG, "addToMonitorListIfNeeded, pkg: " + pkgName + ", in white list: " + inList);
        if (inList) {
            CustomAppDB.insertInToSelectedDB(pkgName);
        }
        boolean isSelected = CustomAppDB.isAppSelected(pkgName);
        LogUtil.d(TAG, "addToMonitorListIfNeeded, pkg: " + pkgName + ", isSelected: " + isSelected);
        if (isSelected) {
            NotificationCenter nc = NotificationCenter.getInstance();
            nc.addMonitorPackageName(pkgName);
        }
    }

    /**
     * Caches activities that resolve MAIN with category HOME, minus those whose flattened
     * package/class string contains an ignore keyword. Both lists are filled together with one
     * package entry per component, so a package with two home activities appears twice in the
     * package list.
     */
    private static class LauncherDetector {
        private static final String TAG = "LauncherDetector";
        private final List<String> mLaucherPackageList = new ArrayList<String>();
        private final List<ComponentName> mLauncherList = new ArrayList<ComponentName>();
        private final List<String> mIgnoreKeyWordsList = new ArrayList<>();

        private LauncherDetector() {
            LogUtil.i(TAG, "init");
            // The ignore list must be filled before init runs, because init filters against it.
            initIgnoreKeyWordsList();
            init();
        }

        /**
         * Keywords are kept in lower case because init compares them against the lower-cased
         * flattened name.
         */
        private void initIgnoreKeyWordsList() {
            mIgnoreKeyWordsList.add("googlequicksearchbox");
        }

        public boolean isLauncher(ComponentName cn) {
            return mLauncherList.contains(cn);
        }

        public boolean isLauncher(String pkgName) {
            return mLaucherPackageList.contains(pkgName);
        }

        private void init() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfos = AppContext.getInstance().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    ComponentName launcher = new ComponentName(ai.packageName, ai.name);
                    LogUtil.i(TAG, "found launcher: " + launcher);
                    // Example: a component that flattens to
                    // com.example.googlequicksearchbox/com.example.Home contains the keyword and
                    // is left out of both lists. The outer continue, driven by this flag, is what
                    // skips the component.
                    boolean hasSameWorld = false;
                    for (String ignoreKeyWorld : mIgnoreKeyWordsList) {
                        if (launcher.flattenToString().toLowerCase().contains(ignoreKeyWorld)) {
                            // 忽略的启动器
                            hasSameWorld = true;
                            continue;
                        }
                    }
                    if (hasSameWorld) {
                        continue;
                    }
                    mLauncherList.add(launcher);
                    mLaucherPackageList.add(ai.packageName);
                }
            }
        }

        /**
         * Removes the first matching entry from the package list and every component whose package
         * equals pkgName. A package that is not cached leaves both lists untouched.
         */
        public void onPackageRemoved(String pkgName) {
            if (mLaucherPackageList.contains(pkgName)) {
                mLaucherPackageList.remove(pkgName);
                // Matches are gathered first and removed after the loop, because removing inside
                // the for-each would throw ConcurrentModificationException.
                List<ComponentName> remove = new ArrayList<ComponentName>();
                for (ComponentName cn : mLauncherList) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mLauncherList.removeAll(remove);
            }
        }

        /**
         * Rebuilds both lists from a new query so they reflect current installs. When the package
         * list is already empty the component list is empty too, since init and onPackageRemoved
         * keep them in step, so skipping clear changes nothing.
         */
        public void refresh() {
            if (!mLaucherPackageList.isEmpty()) {
                mLaucherPackageList.clear();
                mLauncherList.clear();
            }
            init();
        }
    }

    /**
     * Caches activities that resolve the still-image camera action, in a package list and a
     * component list filled in step. The class is public so callers can hold it through
     * getCameraDetector.
     */
    public static class CameraDetector {
        private static final String TAG = "CameraDetector";

        private final List<String> mPackages = new ArrayList<String>();
        private final List<ComponentName> mComponentNames = new ArrayList<ComponentName>();

        private CameraDetector() {
            LogUtil.i(TAG, "init");
            init();
        }

        public boolean isMatch(ComponentName cn) {
            return mComponentNames.contains(cn);
        }

        public boolean isMatch(String pkgName) {
            return mPackages.contains(pkgName);
        }

        /**
         * Returns a shallow copy made by ArrayList.clone, so callers can add or remove entries
         * without touching the cache. The ComponentName objects themselves are shared.
         */
        public List<ComponentName> getComponentNames() {
            return (List<ComponentName>)((ArrayList)mComponentNames).clone();
        }

        /**
         * Appends to the existing lists rather than replacing them, so both callers, the
         * constructor and refresh, start from empty lists to avoid duplicates.
         */
        private void init() {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            Intent intent = new Intent();
            intent.setAction(CAMERA_ACTION);
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    ComponentName cn = new ComponentName(ai.packageName, ai.name);
                    LogUtil.i(TAG, "found camera: " + cn);
                    mComponentNames.add(cn);
                    mPackages.add(ai.packageName);
                }
            }
        }

        /**
         * Uses the same removal as LauncherDetector: the first package entry plus every component
         * of that package.
         */
        public void onPackageRemoved(String pkgName) {
            if (mPackages.contains(pkgName)) {
                mPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<ComponentName>();
                for (ComponentName cn : mComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mComponentNames.removeAll(remove);
            }
        }

        public void refresh() {
            if (!mPackages.isEmpty()) {
                mPackages.clear();
                mComponentNames.clear();
            }
            init();
        }
    }

    /**
     * Caches activities that resolve ACTION_VIEW for any image MIME type. The name-based fallback
     * lives in isGallery(ComponentName), not here, so isMatch alone is strict.
     */
    public static class GalleryDetector {
        private static final String TAG = "GalleryDetector";

        private final List<String> mPackages = new ArrayList<String>();
        private final List<ComponentName> mComponentNames = new ArrayList<ComponentName>();

        private GalleryDetector() {
            LogUtil.i(TAG, "init");
            init();
        }

        public boolean isMatch(ComponentName cn) {
            return mComponentNames.contains(cn);
        }

        public boolean isMatch(String pkgName) {
            return mPackages.contains(pkgName);
        }

        private void init() {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("image/*");
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    ComponentName cn = new ComponentName(ai.packageName, ai.name);
                    LogUtil.i(TAG, "found gallery: " + cn);
                    mComponentNames.add(cn);
                    mPackages.add(ai.packageName);
                }
            }
        }

        public void onPackageRemoved(String pkgName) {
            if (mPackages.contains(pkgName)) {
                mPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<ComponentName>();
                for (ComponentName cn : mComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mComponentNames.removeAll(remove);
            }
        }

        public void refresh() {
            if (!mPackages.isEmpty()) {
                mPackages.clear();
                mComponentNames.clear();
            }
            init();
        }
    }

    /**
     * Caches activities that resolve ACTION_PICK for images; isEmpty backs hasImagePicker.
     */
    public static class ImagePickerDetector {
        private static final String TAG = "ImagePickerDetector";

        private final List<String> mPackages = new ArrayList<String>();
        private final List<ComponentName> mComponentNames = new ArrayList<ComponentName>();

        private ImagePickerDetector() {
            LogUtil.i(TAG, "init");
            init();
        }

        public boolean isMatch(ComponentName cn) {
            return mComponentNames.contains(cn);
        }

        public boolean isMatch(String pkgName) {
            return mPackages.contains(pkgName);
        }

        public boolean isEmpty() {
            return mPackages == null || mPackages.isEmpty();
        }


        private void init() {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    ComponentName cn = new ComponentName(ai.packageName, ai.name);
                    LogUtil.i(TAG, "found image picker: " + cn);
                    mComponentNames.add(cn);
                    mPackages.add(ai.packageName);
                }
            }
        }

        public void onPackageRemoved(String pkgName) {
            if (mPackages.contains(pkgName)) {
                mPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<ComponentName>();
                for (ComponentName cn : mComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mComponentNames.removeAll(remove);
            }
        }

        public void refresh() {
            if (!mPackages.isEmpty()) {
                mPackages.clear();
                mComponentNames.clear();
            }
            init();
        }
    }

    /**
     * Caches activities that resolve AlarmClock.ACTION_SET_ALARM. The package list backs isAlarm.
     */
    public static class AlarmDetector {
        private static final String TAG = "AlarmDetector";

        private final List<String> mPackages = new ArrayList<String>();
        private final List<ComponentName> mComponentNames = new ArrayList<ComponentName>();

        private AlarmDetector() {
            LogUtil.i(TAG, "init");
            init();
        }

        public boolean isMatch(ComponentName cn) {
            return mComponentNames.contains(cn);
        }

        public boolean isMatch(String pkgName) {
            return mPackages.contains(pkgName);
        }

        public boolean isEmpty() {
            return mPackages == null || mPackages.isEmpty();
        }


        private void init() {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            Intent intent = new Intent();
            intent.setAction(AlarmClock.ACTION_SET_ALARM);
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    ComponentName cn = new ComponentName(ai.packageName, ai.name);
                    LogUtil.i(TAG, "found alarm: " + cn);
                    mComponentNames.add(cn);
                    mPackages.add(ai.packageName);
                }
            }
        }

        public void onPackageRemoved(String pkgName) {
            if (mPackages.contains(pkgName)) {
                mPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<>();
                for (ComponentName cn : mComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mComponentNames.removeAll(remove);
            }
        }

        public void refresh() {
            if (!mPackages.isEmpty()) {
                mPackages.clear();
                mComponentNames.clear();
            }
            init();
        }
    }

    /**
     * Caches DIAL handlers from system or updated system apps in two pairs of lists: all such
     * handlers, and the subset whose package does not also resolve viewing the contacts list.
     * Example: a system package handling both DIAL and contacts viewing goes only into the full
     * lists, while one handling DIAL alone goes into both. The getters return the first entry in
     * PackageManager's result order, or null when there is none.
     */
    public static class SystemDialDetector {
        private static final String TAG = "SystemDialDetector";

        private final List<String> mPackages = new ArrayList<String>();
        private final List<String> mOnlyPackages = new ArrayList<String>();
        private final List<ComponentName> mComponentNames = new ArrayList<ComponentName>();
        private final List<ComponentName> mOnlyComponentNames = new ArrayList<ComponentName>();

        private SystemDialDetector() {
            LogUtil.i(TAG, "init");
            init();
        }

        public boolean isMatch(ComponentName cn) {
            return mComponentNames.contains(cn);
        }

        public boolean isMatch(String pkgName) {
            return mPackages.contains(pkgName);
        }

        public boolean isMatchOnly(ComponentName cn) {
            return mOnlyComponentNames.contains(cn);
        }

        public boolean isMatchOnly(String pkgName) {
            return mOnlyPackages.contains(pkgName);
        }

        public String getPackageName() {
            return (mPackages == null || mPackages.size() == 0) ? null : mPackages.get(0);
        }

        public String getOnlyPackageName() {
            return (mOnlyPackages == null || mOnlyPackages.size() == 0) ? null : mOnlyPackages.get(0);
        }

        public ComponentName getComponentName() {
            return (mComponentNames == null || mComponentNames.size() == 0) ? null : mComponentNames.get(0);
        }

        public ComponentName getOnlyComponentName() {
            return (mOnlyComponentNames == null || mOnlyComponentNames.size() == 0) ? null : mOnlyComponentNames.get(0);
        }

        public boolean isEmpty() {
            return mPackages == null || mPackages.isEmpty();
        }

        private void init() {
            PackageManager manager = AppContext.getInstance().getPackageManager();
            // Packages that can view the contacts list are gathered first, so the DIAL loop can
            // test membership while it fills the lists.
            Intent intentContact = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
            List<ResolveInfo> resolveInfoContact = manager.queryIntentActivities(intentContact, PackageManager.GET_ACTIVITIES);
            List<String> packageNameContact = new ArrayList<>();
            for (ResolveInfo ri : resolveInfoContact) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    packageNameContact.add(ai.packageName);
                }
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo ai = ri.activityInfo;
                if (ai != null) {
                    String packageName = ai.packageName;
                    // A handler counts when its app has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP
                    // set, so user-installed dialers are never cached.
                    if ((ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (ai.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        // 系统app
                        ComponentName cn = new ComponentName(packageName, ai.name);
                        if (!packageNameContact.contains(packageName)) {
                            mOnlyComponentNames.add(cn);
                            mOnlyPackages.add(packageName);
                        }
                        mComponentNames.add(cn);
                        mPackages.add(packageName);
                        LogUtil.i(TAG, "found dial: " + cn);
                    }
                }
            }
        }

        /**
         * The two pairs are checked separately because a package can be in the full lists without
         * being in the only lists.
         */
        public void onPackageRemoved(String pkgName) {
            if (mPackages.contains(pkgName)) {
                mPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<>();
                for (ComponentName cn : mComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mComponentNames.removeAll(remove);
            }
            if (mOnlyPackages.contains(pkgName)) {
                mOnlyPackages.remove(pkgName);
                List<ComponentName> remove = new ArrayList<>();
                for (ComponentName cn : mOnlyComponentNames) {
                    if (pkgName.equals(cn.getPackageName())) {
                        remove.add(cn);
                    }
                }
                mOnlyComponentNames.removeAll(remove);
            }
        }

        /**
         * Both pairs are cleared before init, because init appends to all four lists.
         */
        public void refresh() {
            if (!mPackages.isEmpty()) {
                mPackages.clear();
                mComponentNames.clear();
            }
            if (!mOnlyPackages.isEmpty()) {
                mOnlyPackages.clear();
                mOnlyComponentNames.clear();
            }
            init();
        }
    }
}
