/*
 * Keeps the default set of packages whose notifications the locker shows, including two fake
 * package names for the phone and news rows. Each entry's on/off state is a boolean preference
 * keyed by the package name and defaulting to true, while the user's real selection lives in
 * CustomAppDB. insertDefaultWhiteList seeds both stores, and onUpgrade moves the selection onto a
 * fake entry when a whitelist version adds one.
 */
package com.mobile.onelocker.notification.model;

import com.mobile.core.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;

public class DefaultNotifiApp {

	public static final int WHITE_LIST_VERSION = 3;
	
	public static final String FAKE_PHONE_PACKAGENAME = "com.mobile.onelocker.fakeapp.phone";
	public static final String FAKE_NEWS_PACKAGENAME = "com.mobile.onelocker.fakeapp.news";
	
	private static String[] PKGNAME = new String[] {
		"com.android.mms", // messages
		FAKE_PHONE_PACKAGENAME, // phone
		FAKE_NEWS_PACKAGENAME,
		"com.whatsapp", // WhatsApp
		"com.facebook.katana", // Facebook
		"com.bbm", // BBM
		"com.jb.gosms", // GO SMS
		"com.facebook.orca", // Facebook Mercury
		"com.tencent.mm", // wechat
		"com.sonyericsson.conversations", // text 9
		"kik.android", // Kik
		"com.google.android.talk", // Hangout
		"com.viber.voip", // Viber
		"com.snapchat.android", // SnapChat
		"jp.naver.line.android", // Line
		"com.android.email", // EMail
		"com.twitter.android", // Twitter
		"org.telegram.messenger", // Telegram
		"com.hellotext.hello", // Hello Text
		"com.myyearbook.m", // MeetMe
		"com.handcent.nextsms", // Handcent next SMS
		"com.skype.raider", // skype
		"com.sec.android.app.clockpackage", // Clock
		"com.htc.sense.mms", // Messages
		"com.p1.chompsms", // Chompsms
		"com.path", // Path,
		"com.yahoo.mobile.client.android.mail", // Yahoo mail
		"com.tencent.minihd.qq", // QQ international
		"com.tencent.mobileqq", // QQ
		"com.immomo.momo", // Momo
		"com.google.android.gm", // Gmail
		"com.sina.weibo", // Sina weiBo
        "im.yixin", // Yixin
		"com.google.android.apps.plus", // Google +
	};

	/**
	 * Scans the whole array with equals, so a null pkgName returns false.
	 */
	public static boolean isContainsPkg(String pkgName) {
		boolean containPkg = false;
		for ( int i = 0 ; i < PKGNAME.length ; i++) {
			if (PKGNAME[i].equals(pkgName)) {
				containPkg = true;
			}
		}
		return containPkg;
	}

	public static void insertDefaultWhiteList() {
		for (int i = 0 ; i < PKGNAME.length ; i++) {
			// Setting every entry true first makes the getWhiteList call below return the full
			// array.
			PreferenceUtil.setBoolean(AppContext.getInstance(), null, PKGNAME[i], true);
		}
		// Only whitelisted packages that show up as launchable apps reach the selected table, plus
		// the fake phone and news rows when getSysAppList adds them. For example, an installed
		// array entry is inserted, while an entry that is not installed is skipped.
		ArrayList<AppItemInfo> sysApp = GetAllAppTask.getSysAppList(true);
        ArrayList<String> whiteList = getWhiteList();
        ArrayList<String> tobeInserted = new ArrayList<String>();
        for (int i = 0 ; i < sysApp.size() ; i++) {
        	String tempName = sysApp.get(i).getPkgName();
        	if (whiteList.contains(tempName)) {
        		tobeInserted.add(tempName);
        	}
        }	
        CustomAppDB.insertInToSelectedDB(tobeInserted);
	}

	public static ArrayList<String> getWhiteList() {
		ArrayList<String> whiteList = new ArrayList<String>();
		for (int i = 0 ; i < PKGNAME.length ; i++) {
			// The default of true means an entry counts as whitelisted until its preference is set
			// false.
			if (PreferenceUtil.getBoolean(AppContext.getInstance(), null, PKGNAME[i], true)) {
				whiteList.add(PKGNAME[i]);
			}
		}
		return whiteList;
	}

	public static void onUpgrade(int preVersion, int whiteListVersion) {
		// Chooses the migration by the target version alone; values other than 2 and 3 change
		// nothing.
		switch (whiteListVersion) {
		case 2:
			update2Version2();
			break;
		case 3:
			update2Version3();
		default:
			break;
		}
	}

	private static boolean update2Version2() {
		PreferenceUtil.setBoolean(AppContext.getInstance(), null, FAKE_PHONE_PACKAGENAME, true);
		ArrayList<String> checkedList = CustomAppDB.querySelectedDB();
        PackageReceiver.SystemDialDetector systemDialDetector =  PackageReceiver.getSystemDialDetector();
        // The real dialer package is swapped out of the selection for the fake phone entry only
        // when the dialer resolves to a single package; otherwise the selected table is left
        // unchanged.
        String packageName = systemDialDetector.getOnlyPackageName();
        if (packageName != null) {
            for (String oldPkg : checkedList) {
                if (packageName.equals(oldPkg)) {
                    CustomAppDB.deleteInToSelectedDB(oldPkg);
                }
            }
            CustomAppDB.insertInToSelectedDB(FAKE_PHONE_PACKAGENAME);
        }
		return true;
	}
	
	private static boolean update2Version3() {
		PreferenceUtil.setBoolean(AppContext.getInstance(), null, FAKE_NEWS_PACKAGENAME, true);
		CustomAppDB.insertInToSelectedDB(FAKE_NEWS_PACKAGENAME);
		return true;
	}
}
