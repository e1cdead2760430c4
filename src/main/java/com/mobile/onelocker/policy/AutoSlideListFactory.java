/*
 * Builds the automatic lock-screen pages: it sorts the launchable apps with one of two
 * comparators, keeps at most twelve items and lets the base class split them into pages. New users
 * are ordered by PopularAppComparator, which puts installed default popular apps first. Once the
 * user no longer counts as new, the factory switches to RecommendComparator for good and persists
 * that choice. Each getListItems call reloads the active comparator's data before it rebuilds the
 * pages.
 */
package com.mobile.onelocker.policy;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.monitor.applist.AutoAppList;
import com.mobile.utils.PackageInfoUtil;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 锁屏智能推荐:新用户优先显示高频应用，其余用户使用智能推荐
 */
public class AutoSlideListFactory extends AbsSlideListFactory {
	private static final String TAG = "AutoSlideListFactory";

	/**
	 * 首次初始化的时候，只显示高频应用
	 */
	private final PopularAppComparator mPopApp = new PopularAppComparator();

	private final RecommendComparator mRecommendApp = new RecommendComparator();

	/**
	 * 使用当前显示的优先级比较器，只有两个比较器，优先是高频使用比较器
	 */
	private Comparator<ComponentName> mCurrentPriority;

	/**
	 * 锁屏智能推荐算法的分页存放结果列表
	 */
	private SparseArray<Page> mPages;

	/**
	 * 判断是新用户还是老用户：如果安装时间在 1 天内，没有应用使用数据，且未启用智能推荐，则该用户认为是新用户
	 * 
	 * @return 如果是新用户，返回 true，如果是老用户，返回 false
	 */
	private static boolean isNewUser() {
		// Starts as true, so a NameNotFoundException from the package lookup leaves the user
		// counted as new.
		boolean newUser = true;
		try {
			Context context = AppContext.getInstance();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The absolute gap between install time and now must be under 86400000 ms, one day,
			// and AutoAppList must not have its usage data ready yet.
			newUser = Math.abs(PackageInfoUtil.getInstallTime(info, context) - System.currentTimeMillis()) < 86400000L
					&& !AutoAppList.getInstance().isAppDataReady();
			// After enableSmartRecom has stored the flag, this forces false on every later call.
			newUser = newUser && !isSmartRecomEnable();
		} catch (PackageManager.NameNotFoundException e) {

		}
		return newUser;
	}

	private static final String KEY_ENABLE_SMART_RECOMMEND = "smart_recommend";

	/**
	 * 是否显示智能推荐
	 * 
	 * @return true/false
	 */
	private static boolean isSmartRecomEnable() {
		return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_ENABLE_SMART_RECOMMEND, false);
	}

	/**
	 * 记录已切换为智能推荐
	 */
	private static void enableSmartRecom() {
		PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_ENABLE_SMART_RECOMMEND, true);
	}

	public AutoSlideListFactory(Context context) {
		super(context);

		boolean isNewUser = isNewUser();

		LogUtil.d(TAG, "initialize as " + (isNewUser ? "new user" : "old user"));

		// At construction the popular comparator has not been refreshed yet. Its local popular
		// list is therefore empty, and it orders apps exactly like the recommend comparator until
		// getListItems refreshes it.
		mCurrentPriority = isNewUser ? mPopApp : mRecommendApp;
		refresh();
	}

	private void refresh() {
		ArrayList<AbsSlidable> items = getSortedApps();
		mPages = generateAppPages(items);
	}

	/**
	 * 获取已排序好的应用列表，至多 12 个
	 * 
	 * */
	private ArrayList<AbsSlidable> getSortedApps() {
		ArrayList<AbsSlidable> sortedApps = new ArrayList<AbsSlidable>();
		List<ComponentName> apps = getLaunchableApp();
		if (apps != null && apps.size() > 0) {
			Collections.sort(apps, mCurrentPriority);
			ArrayList<AbsSlidable> hookableItems = getHookableItems();
			if (!hookableItems.isEmpty()) {
				sortedApps.addAll(hookableItems);
			}
			
			for (int i = 0, size = apps.size(); i < size; i++) {
				AbsSlidable appItem = generateAppItem(mContext, apps.get(i));

				if (appItem != null && !sortedApps.contains(appItem)) {
					sortedApps.add(appItem);

				}
				// Twelve items fill exactly two pages of six.
				if (sortedApps.size() >= 12) {
					break;
				}
			}

		}
		return sortedApps;
	}
	
	private ArrayList<AbsSlidable> getHookableItems(){
		ArrayList<AbsSlidable> hookItems=new ArrayList<AbsSlidable>();
		
		return hookItems;
	}

	@Override
	public SparseArray<Page> getListItems(Context context) {
		Log.d(TAG, "getListItems() entry");
		/**
		 * 新用户使用高频应用列表，不再是新用户后切换为智能推荐列表。
		 */
		if (mCurrentPriority == mPopApp && !isNewUser()) {
			Log.d(TAG, "getListItems() switch to old user");
			mRecommendApp.refresh();
			mCurrentPriority = mRecommendApp;
			enableSmartRecom();
		} else if (mCurrentPriority == mRecommendApp) {
			Log.d(TAG, "getListItems() old user refresh");
			mRecommendApp.refresh();
		} else {
			// 更新高频应用列表
			mPopApp.refresh();
		}
		// Pages are rebuilt only after the chosen comparator has reloaded its ranking, so the sort
		// uses fresh data.
		refresh();
		return mPages;
	}
}
