/*
 * Orders component names so that installed default popular apps come first and everything else
 * follows the smart recommendation order. A static list of default components is fixed when the
 * class loads. refresh reloads the recommendation ranking, then filters that list down to apps
 * that have a launch intent and sorts them by ranking. The first time this filtering runs, as
 * tracked by a stored preference, the filtered list is passed to the statistics service. compare
 * depends on refresh having run; before that the local list is empty and the order comes purely
 * from recommendation.
 */
package com.mobile.onelocker.policy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class PopularAppComparator implements Comparator<ComponentName> {

	private static final String TAG = "PopularAppComparator";
	
	private final RecommendComparator mRecommendApp = new RecommendComparator();

	/**
	 * Holds the installed default popular apps, rebuilt by refreshLocalPopApp and ordered by
	 * recommendation rank; compare uses each app's index in this list.
	 */
	private final ArrayList<ComponentName> mLocalPopApp = new ArrayList<ComponentName>();

	private boolean mHasInitPopApp = false;
	
	private static final ArrayList<ComponentName> POP_APP = new ArrayList<ComponentName>();

	private static final String KEY_HAS_INIT_POP_APP = "has_init_pop_app";
	
	static{
		// 默认的高频应用及其启动组件
		POP_APP.add(new ComponentName("com.facebook.katana",
				"com.facebook.katana.LoginActivity"));
		POP_APP.add(new ComponentName("com.twitter.android",
				"com.twitter.android.StartActivity"));
		POP_APP.add(new ComponentName("com.whatsapp",
				"com.whatsapp.Main"));
		POP_APP.add(new ComponentName("com.android.mms",
				"com.android.mms.ui.ConversationComposer"));
		POP_APP.add(new ComponentName("com.android.contacts",
				"com.android.contacts.activities.DialtactsActivity"));
		POP_APP.add(new ComponentName("mobi.mgeek.TunnyBrowser",
				"mobi.mgeek.TunnyBrowser.BrowserActivity"));
		POP_APP.add(new ComponentName("com.google.android.gm",
				"com.google.android.gm.ConversationListActivityGmail"));
		POP_APP.add(new ComponentName("com.google.android.youtube",
				"com.google.android.youtube.app.honeycomb.Shell$HomeActivity"));
		POP_APP.add(new ComponentName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity"));
		POP_APP.add(new ComponentName("com.google.android.googlequicksearchbox",
				"com.google.android.googlequicksearchbox.SearchActivity"));
		POP_APP.add(new ComponentName("com.evernote.world",
				"com.evernote.ui.HomeActivity"));
		//应用市场
		POP_APP.add(new ComponentName("com.android.vending","com.android.vending.AssetBrowserActivity"));
		POP_APP.add(new ComponentName("com.google.android.talk","com.google.android.talk.SigningInActivity"));

		// 已安装的应用使用其实际的启动组件
		PackageManager pm = AppContext.getInstance().getPackageManager();
		ComponentName tmp;
		for (int i = 0, maxSize = POP_APP.size(); i < maxSize; i++) {
			tmp = POP_APP.get(i);
			Intent intent = pm.getLaunchIntentForPackage(tmp.getPackageName());
			if (intent != null) {
				tmp = intent.getComponent();
				if (tmp != null) {
					POP_APP.set(i, tmp);
				}
			}
		}
	}
	
	public PopularAppComparator() {
		mHasInitPopApp = PreferenceUtil.getBoolean(AppContext.getInstance(),
				null, KEY_HAS_INIT_POP_APP, false);
	}

	public void refresh() {
		mRecommendApp.refresh();
		refreshLocalPopApp();
	}

	/**
	 * 在智能推荐的基础上，得过滤出用户所有已安装、可启动的高频应用
	 */
	private void refreshLocalPopApp() {
		PackageManager pm = AppContext.getInstance().getPackageManager();
		mLocalPopApp.clear();
		// 原始高频应用列表中得过滤出可用的应用
		for (ComponentName ci : POP_APP) {
			Intent intent = pm.getLaunchIntentForPackage(ci.getPackageName());
			// 判定应用已经安装且可启动
			if (intent != null) {
				// Only the package is checked here; the stored component is whichever one the
				// static block chose.
				mLocalPopApp.add(ci);
			}
		}

		Collections.sort(mLocalPopApp, mRecommendApp.mPackageComparator);
		// Because the flag is persisted, initPopApp runs only once across restarts, until that
		// preference is cleared.
		if (!mHasInitPopApp) {
			initPopApp(mLocalPopApp);
			mHasInitPopApp = true;
			PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_HAS_INIT_POP_APP, mHasInitPopApp);
		}
	}

	// 将本地高频应用列表交给统计服务初始化，只执行一次
	private void initPopApp(ArrayList<ComponentName> localPopApp) {
		LogUtil.d(TAG,"initPopApp");
		UpdateStaticticsService.initPopApp(AppContext.getInstance(),
				localPopApp);
	}

	/**
	 * 如果两个应用都在或都不在高频应用列表中，那么按照智能推荐来排序；
	 * 否则在高频应用列表中的应用排在前面。
	 * 
	 */
	@Override
	public int compare(ComponentName lhs, ComponentName rhs) {
		int res = 0;
		if (mLocalPopApp.contains(lhs) || mLocalPopApp.contains(rhs)) {
			if (mLocalPopApp.contains(lhs) && mLocalPopApp.contains(rhs)) {
				res = mRecommendApp.compare(lhs, rhs);
			} else {
				// Exactly one side is popular in this branch. The missing side gets
				// Integer.MAX_VALUE, so the popular side sorts first: for example, lhs at index 2
				// and rhs absent give 2 - MAX_VALUE, a negative result.
				int lpos = mLocalPopApp.indexOf(lhs);
				int rpos = mLocalPopApp.indexOf(rhs);
				if (lpos == -1)
					lpos = Integer.MAX_VALUE;
				if (rpos == -1)
					rpos = Integer.MAX_VALUE;
				res = lpos - rpos;
			}
		} else {
			res = mRecommendApp.compare(lhs, rhs);
		}

		return res;
	}

}
