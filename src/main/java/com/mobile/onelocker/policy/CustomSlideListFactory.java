/*
 * Builds lock-screen pages from the apps the user picked in CustomAppList, and provides helper
 * lists for editing that selection. getShowApplist wraps the picked component names as items, and
 * getPickApplist offers every other launchable app in recommendation order. The factory registers
 * itself as a CustomAppList listener when it is constructed. It rebuilds its pages on every
 * getListItems call and on each list change, and after a list change it announces the update with
 * a local broadcast.
 */
package com.mobile.onelocker.policy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.Page;
import com.mobile.onelocker.monitor.applist.AbsAppList;
import com.mobile.onelocker.monitor.applist.CustomAppList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义锁屏：由用户自定义需要在锁屏显示的应用
 */
public class CustomSlideListFactory extends AbsSlideListFactory implements
		AbsAppList.OnAppListChangedListener {

	private SparseArray<Page> mPages = null;

	public static ArrayList<AbsSlidable> getPickApplist(
			ArrayList<AbsSlidable> showAppList) {

		// 1. 获取系统安装的所有常规应用
		List<ComponentName> appList = SystemAppCollector.getInstance()
				.getLaunchableApps();
		// 1.1 对所有应用进行排序
		Collections.sort(appList, new Comparator<ComponentName>() {

			// This comparator is created anew on each getPickApplist call, and its constructor
			// loads the current AutoAppList ranking.
			RecommendComparator mPackageInfoComparator = new RecommendComparator();

			@Override
			public int compare(ComponentName lhs, ComponentName rhs) {
				return mPackageInfoComparator.compare(lhs, rhs);
			}
		});

		// 2. 获取用户添加的应用列表
		ArrayList<AbsSlidable> pickAppList = new ArrayList<AbsSlidable>();
		ArrayList<ComponentName> addList = new ArrayList<ComponentName>();
		for (AbsSlidable absSlidable : showAppList) {
			ComponentName cn = absSlidable.getComponentName();
			// 记录非空项的组件名，用于匹配是否已添加了应用
			if (!absSlidable.isEmpty()) {
				addList.add(cn);
			}
		}

		Context context = AppContext.getInstance();
		// 3. 将用户未添加的应用生成对应的实例，供用户选择
		for (ComponentName cn : appList) {
			// Matching uses ComponentName equality, which compares both package and class names.
			if (!addList.contains(cn)) {
				pickAppList.add(generateAppItem(context, cn));
			}
		}

		return pickAppList;

	}

	public static ArrayList<AbsSlidable> getShowApplist(List<ComponentName> apps) {
		ArrayList<AbsSlidable> showAppList = new ArrayList<AbsSlidable>();
		for (ComponentName componentName : apps) {
			// Keeps the order of the input list, with one item per name.
			showAppList.add(generateAppItem(AppContext.getInstance(),
					componentName));
		}
		return showAppList;
	}

	public CustomSlideListFactory(Context context) {
		super(context);
		CustomAppList.getInstance().addListener(this);
	}

	@Override
	public SparseArray<Page> getListItems(Context context) {
		refreshData();

		LogUtil.d(getClass(), "getListItems() page count is " + mPages.size());
		return mPages;
	}

	private ArrayList<AbsSlidable> getHookableItems(Context context) {
		ArrayList<AbsSlidable> hookableItems = new ArrayList<AbsSlidable>();
		return hookableItems;
	}

	/**
	 * 重新构建页面列表
	 * 
	 * @param apps
	 *            应用列表
	 * @return 应用分页列表
	 */
	private SparseArray<Page> getAppPages(List<ComponentName> apps) {
		ArrayList<AbsSlidable> appItems = new ArrayList<AbsSlidable>();
		ComponentName key = null;
		for (Iterator<ComponentName> iterator = apps.iterator(); iterator
				.hasNext();) {
			key = iterator.next();
			appItems.add(generateAppItem(AppContext.getInstance(), key));
		}

		// 被劫持的应用排在最前面
		ArrayList<AbsSlidable> hookableItems = getHookableItems(mContext);
		List<AbsSlidable> uselessHookableItems = new ArrayList<AbsSlidable>();

		for (Iterator<AbsSlidable> iterator = hookableItems.iterator(); iterator
				.hasNext();) {
			AbsSlidable item = iterator.next();
			if (!appItems.contains(item))
				uselessHookableItems.add(item);
		}

		// 移除不在应用列表中的被劫持项
		hookableItems.removeAll(uselessHookableItems);

		// Removing these items before inserting them at index 0 keeps each hookable item from
		// appearing twice.
		appItems.removeAll(hookableItems);
		appItems.addAll(0, hookableItems);

		// 平均分配被劫持的应用和普通应用到锁屏分页
		return generateAppPages(appItems);
	}

	private void refreshData() {
		List<ComponentName> apps = CustomAppList.getInstance().getAppList();
		// A null or empty selection gives a SparseArray with no pages, whereas generateAppPages
		// always returns at least one page.
		if (apps == null || apps.isEmpty()) {
			mPages = new SparseArray<Page>();
		} else {
			mPages = getAppPages(apps);
		}

		// A value of -1 in the log marks a null app list.
		LogUtil.d(getClass(), String
				.format("refreshData() app count is %d, page count is %d",
						apps == null ? -1 : apps.size(), mPages == null ? -1
								: mPages.size()));
	}

	@Override
	public void onAppListChanged() {
		refreshData();
		// Pages are rebuilt first, and then the local slide_content_update broadcast tells
		// listeners in this process to reload the slide content.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("com.mobile.d_locker.slide_content_update"));

	}

}
