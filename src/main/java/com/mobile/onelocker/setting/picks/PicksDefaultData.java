/*
 * Holds a fixed catalogue of recommended apps as four parallel arrays, where index i in each gives
 * one app's name, package, intro and drawable, and builds the picks list from it. getDefaultData
 * keeps only entries whose package is neither installed on the device nor recorded in the
 * '@'-joined string stored in LockerSettings, and getFinalList caps that result.
 * addUnInstalledPicksPkg appends to that stored string, so a package recorded there is dropped
 * from every later list. Every list build queries the package manager afresh, and GetPicksDataTask
 * runs getFinalList from doInBackground.
 */
package com.mobile.onelocker.setting.picks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

public class PicksDefaultData {

    /**
     * All four tables hold 29 entries and must keep the same order, since every builder reads them
     * through one shared index.
     */
    private static final String[] DEFAULT_NAME = {
            "Dolphin Browser",
            "WhatsApp Messenger",
            "Facebook",
            "Gmail",
            "Google Maps",
            "YouTube",
            "Facebook Messenger",
            "Hangouts",
            "Instagram",
            "MX Player",
            "BBM",
            "Twitter",
            "CleanMaster",
            "GO SMS Pro",
            "AppLock",
            "Snapchat",
            "LINE",
            "WeChat",
            "Kik",
            "Battery Doctor",
            "Skype",
            "ES File Explorer",
            "DU Speed Booster",
            "Camera360 Ultimate",
            "Truecaller",
            "Tiny Flashlight",
            "Retrica",
            "Google+",
            "Yahoo Mail"
    };

    /**
     * A package here is a candidate pick until it is installed or recorded in the stored string.
     */
    private static final String[] DEFAULT_PKG = {
            "mobi.mgeek.TunnyBrowser",
            "com.whatsapp",
            "com.facebook.katana",
            "com.google.android.gm",
            "com.google.android.apps.maps",
            "com.google.android.youtube",
            "com.facebook.orca",
            "com.google.android.talk",
            "com.instagram.android",
            "com.mxtech.videoplayer.ad",
            "com.bbm",
            "com.twitter.android",
            "com.cleanmaster.mguard",
            "com.jb.gosms",
            "com.domobile.applock",
            "com.snapchat.android",
            "jp.naver.line.android",
            "com.tencent.mm",
            "kik.android",
            "com.ijinshan.kbatterydoctor_en",
            "com.skype.raider",
            "com.estrongs.android.pop",
            "com.dianxinos.optimizer.duplay",
            "vStudio.Android.Camera360",
            "com.truecaller",
            "com.devuni.flashlight",
            "com.venticake.retrica",
            "com.google.android.apps.plus",
            "com.yahoo.mobile.client.android.mail"
    };

    private static final String[] DEFAULT_INTRO = {
            "The best Mobile Web Browser on Android Market.",
            "A smartphone messenger available for Android and other smartphones.",
            "Keeping up with friends is faster than ever.",
            "Gmail is built on the idea that email can be more intuitive, efficient, and useful.",
            "The Google Maps makes navigating your world faster and easier.",
            "Personalized 'What to Watch' recommendations.",
            "Instantly reach the people in your life—for free. Messenger is just like texting.",
            "Hangouts is a communications app that lets you send and receive messages.",
            "It's a simple way to capture and share the world's moments on your Android. ",
            "The best way to enjoy your movies.",
            "BBM brings you together in the moment with friends and family.",
            "A free app that lets you discover more about all the things you love.",
            "Clean Master is the world’s most reliable companion for Android devices.",
            "Early 100 Million users' choice, all time #1 messaging app to replace the stock!",
            "Most downloaded app lock in Play Store.",
            "Enjoy fast and fun mobile conversation! ",
            "There are no limits! Call and send messages as much as you want!",
            "WeChat is a free messaging & calling app.",
            "Kik lets you connect with everyone you want to talk to, no matter how you meet them.",
            "A free battery saving app that can extend your battery life up to 50%.",
            "Say “hello” to friends and family with an instant message.",
            "Rated as one of best resource management tools on Android market.",
            "An Android optimizer & cleaner master with a free built-in antivirus security feature.",
            "Camera360, loved by 300+ million users globally, is No.1 camera app.",
            "See who the unknown caller is, block unwanted calls and SMS.",
            "Free flashlight app for your device!",
            "Take vintage style photos in high resolution with Retrica’s 80 EXCLUSIVE filters!",
            "Follow what friends, family, and interesting people around the world are sharing.",
            "Meet the multi-talented Yahoo Mail app.",
    };

    /**
     * Linear scan with exact string equality; a null pkgName matches nothing and yields false.
     */
    public static boolean isPkgInDefaultData(String pkgName) {
        boolean isIn = false;
        int len = DEFAULT_PKG.length;
        for (int i = 0; i < len; i++) {
            if (DEFAULT_PKG[i].equals(pkgName)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * Counts the filtered candidates without the cap that getFinalList applies, so it can exceed
     * that cap; each call rescans the installed packages.
     */
    public static int getPicksListSize() {
        int size = 0;
        ArrayList<PicksInfo> defaultList = getDefaultData();
        if (defaultList != null) {
            size = defaultList.size();
        }
        return size;
    }

    /**
     * Builds an entry straight from the tables, ignoring install state and the stored list, so
     * index is a position in the full tables (0 to 28), not in a filtered list; anything outside
     * that range throws ArrayIndexOutOfBoundsException.
     */
    public static PicksInfo getPicksInfo(int index) {
        PicksInfo item = new PicksInfo();
        item.setAppName(DEFAULT_NAME[index]);
        item.setAppPkg(DEFAULT_PKG[index]);
        item.setAppIntro(DEFAULT_INTRO[index]);
        item.setDrawableId(DEFAULT_DRAWABLE_ID[index]);
        return item;
    }

    private static ArrayList<String> getInstalledPkg() {
        ArrayList<String> pkgList = new ArrayList<String>();
        PackageManager pkgManager = AppContext.getInstance().getPackageManager();
        // Flag 0 asks for plain PackageInfo with no extra data, since only packageName is read.
        List<PackageInfo> packageInfoList = pkgManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            pkgList.add(packageInfo.packageName);
        }
        return pkgList;
    }

    /**
     * Returns null when nothing is stored, which callers treat as an empty list; otherwise splits
     * on SIGN, so "a@b" gives [a, b].
     */
    private static ArrayList<String> getUnInstalledPkg(String unInstPkg) {
        ArrayList<String> pkgList = null;
        if (unInstPkg != null) {
            pkgList = new ArrayList<String>();
            String[] pkgArray = unInstPkg.split(SIGN);
            int len = pkgArray.length;
            for (int i = 0; i < len; i++) {
                pkgList.add(pkgArray[i]);
            }
        }
        return pkgList;
    }

    /**
     * Walks the tables in their fixed order, so the result keeps catalogue order and the cap in
     * getFinalList keeps the earliest entries.
     */
    private static ArrayList<PicksInfo> getDefaultData() {
        ArrayList<String> pkgList = getInstalledPkg();
        ArrayList<String> whiteList = getUnInstalledPkg(LockerSettings.getPicksUnInstalledPkgStr());
        ArrayList<PicksInfo> list = new ArrayList<PicksInfo>();
        int len = DEFAULT_NAME.length;
        for (int i = 0; i < len; i++) {
            boolean inWhiteList = false;
            if (whiteList != null) {
                inWhiteList = whiteList.contains(DEFAULT_PKG[i]);
            }
            // An entry survives only when its package is in neither list: installed packages and
            // stored packages are both excluded.
            if (!pkgList.contains(DEFAULT_PKG[i]) && !inWhiteList) {
                PicksInfo item = new PicksInfo();
                item.setAppName(DEFAULT_NAME[i]);
                item.setAppPkg(DEFAULT_PKG[i]);
                item.setAppIntro(DEFAULT_INTRO[i]);
                item.setDrawableId(DEFAULT_DRAWABLE_ID[i]);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns the first maxSize candidates in a new list, or the candidate list itself when it is
     * already short enough. Example: 29 entries with 4 installed and 2 stored leave 23; with
     * maxSize 10 the loop copies indices 0 to 9.
     */
    public static ArrayList<PicksInfo> getFinalList(int maxSize) {
        ArrayList<PicksInfo> list = getDefaultData();
        int len = list.size();
        ArrayList<PicksInfo> finalList = null;
        if (len > maxSize) {
            finalList = new ArrayList<PicksInfo>();
            for (int i = 0; i < maxSize; i++) {
                finalList.add(list.get(i));
            }
        } else {
            finalList = list;
        }
        return finalList;
    }

    /**
     * Android package names cannot contain '@', and '@' has no special meaning in the regex passed
     * to split, so splitting on it recovers each stored name.
     */
    public static final String SIGN = "@";

    /**
     * Records pkgName so getDefaultData stops offering it. Only catalogue packages are recorded,
     * the package at catalogue index 0 never is, and a name already stored is skipped. Example:
     * stored "a" plus "b" becomes "a@b"; with nothing stored it becomes just "b".
     */
    public static void addUnInstalledPicksPkg(String pkgName) {
        String unInstPkgStr = LockerSettings.getPicksUnInstalledPkgStr();
        ArrayList<String> pkgList = getUnInstalledPkg(unInstPkgStr);
        boolean isExist = false;
        if (pkgList != null) {
            isExist = pkgList.contains(pkgName);
        }
        //not the dolphin browser pkg and not in list,then modify
        if (isPkgInDefaultData(pkgName) && !"mobi.mgeek.TunnyBrowser".equals(pkgName) && !isExist) {
            if (unInstPkgStr != null) {
                unInstPkgStr = unInstPkgStr + SIGN + pkgName;
            } else {
                unInstPkgStr = pkgName;
            }
            LockerSettings.setPicksUnInstalledPkgStr(unInstPkgStr);
        }
    }

    /**
     * Icons aligned by index with the other tables; entry i is the drawable shown for app i, so
     * reorder it only together with them.
     */
    private static final int[] DEFAULT_DRAWABLE_ID = {
            R.drawable.picks1,
            R.drawable.picks2,
            R.drawable.picks3,
            R.drawable.picks4,
            R.drawable.picks5,
            R.drawable.picks6,
            R.drawable.picks7,
            R.drawable.picks8,
            R.drawable.picks9,
            R.drawable.picks10,
            R.drawable.picks11,
            R.drawable.picks12,
            R.drawable.picks13,
            R.drawable.picks14,
            R.drawable.picks15,
            R.drawable.picks16,
            R.drawable.picks17,
            R.drawable.picks18,
            R.drawable.picks20,
            R.drawable.picks21,
            R.drawable.picks22,
            R.drawable.picks23,
            R.drawable.picks24,
            R.drawable.picks25,
            R.drawable.picks26,
            R.drawable.picks27,
            R.drawable.picks28,
            R.drawable.picks29,
            R.drawable.picks30
    };

}
