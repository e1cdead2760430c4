/*
 * Shared base for the lock-screen slide policies: a subclass picks and orders component names,
 * turns each one into a slidable item with generateAppItem, and splits the item list into pages
 * with generateAppPages. Callers read the finished pages through getListItems.
 */
package com.mobile.onelocker.policy;

import android.content.ComponentName;
import android.content.Context;
import android.util.SparseArray;

import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.AppScore;
import com.mobile.onelocker.model.DolphinApiConfiguration;
import com.mobile.onelocker.model.DolphinAppScore;
import com.mobile.onelocker.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应不同的锁屏显示策略，使用不同的抽象类的实现
 */
public abstract class AbsSlideListFactory {

	/**
	 * 安装的应用中，所有能够在 Launcher 中出现的应用
	 * 
	 * @return 所有能够在 Launcher 中出现的应用
	 */
	static List<ComponentName> getLaunchableApp() {
		return SystemAppCollector.getInstance().getLaunchableApps();
	}

	/**
	 * 根据应用信息生成对应的 AppItem 实例
	 * 
	 * @param context
	 * @param cn
	 * @return
	 */
	static AbsSlidable generateAppItem(Context context, ComponentName cn) {
		// Packages recognized by DolphinApiConfiguration get the instance returned by
		// DolphinAppScore.getInstance; every other package gets a new AppScore.
		if (DolphinApiConfiguration.isDolphinPackage(cn.getPackageName())) {
			return DolphinAppScore.getInstance(context, cn);
		} else {
			return new AppScore(context, cn);
		}
	}

	/**
	 * 从将应用信息平均分配页面
	 * 
	 * @param appItems
	 * @return
	 */
	static SparseArray<Page> generateAppPages(ArrayList<AbsSlidable> appItems) {
		SparseArray<Page> appPages = new SparseArray<Page>();
		ArrayList<AbsSlidable> tempAppItems = new ArrayList<AbsSlidable>();

		for (AbsSlidable absSlidable : appItems) {
			tempAppItems.add(absSlidable);
			// 每组应用集放 6 个图标
			if (tempAppItems.size() >= 6) {
				Page page = new Page();
				page.setData(new ArrayList<AbsSlidable>(tempAppItems));
				tempAppItems.clear();
				// Page keys start at 1 and rise by one, so the array holds keys 1, 2 and 3 with no
				// gaps.
				appPages.put(appPages.size() + 1, page);
			}
			// 锁屏至多支持 3 个分页，生成三个后直接结束
			if (appPages.size() >= 3) {
				break;
			}
		}

		// Leftover items get one last page only while fewer than three pages exist. For example,
		// 14 items give pages of 6, 6 and 2; 12 items give 6, 6 and an empty third page; no items
		// give a single empty page. From 18 items on, only the first 18 are used.
		if (appPages.size() < 3) {
			Page page = new Page();
			page.setData(new ArrayList<AbsSlidable>(tempAppItems));
			tempAppItems.clear();
			appPages.put(appPages.size() + 1, page);
		}

		return appPages;
	}

	protected Context mContext;

	public AbsSlideListFactory(Context context) {
		mContext = context;
	}

	public abstract SparseArray<Page> getListItems(Context context);
}
