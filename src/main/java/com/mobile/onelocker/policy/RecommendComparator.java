/*
 * Ranks component names by their position in a snapshot of AutoAppList's app list, taken at
 * construction and again on each refresh. mPackageComparator holds the ranking rule and is shared
 * with PopularAppComparator.
 */
package com.mobile.onelocker.policy;

import android.content.ComponentName;

import com.mobile.onelocker.monitor.applist.AutoAppList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 智能推荐以及为智能推荐调用的高频使用比较器
 * 
 */
class RecommendComparator implements Comparator<ComponentName> {

	private final List<ComponentName> mApps = new ArrayList<ComponentName>();

	final Comparator<ComponentName> mPackageComparator = new Comparator<ComponentName>() {

		@Override
		public int compare(ComponentName cn1, ComponentName cn2) {
			int compareNum = 0;
			if (mApps.contains(cn1) || mApps.contains(cn2)) {

				int pos1 = mApps.indexOf(cn1);
				int pos2 = mApps.indexOf(cn2);

				// Unlisted names get Integer.MAX_VALUE. With mApps set to [A, B], comparing B with
				// an unlisted X gives 1 - MAX_VALUE, which puts B first.
				if (pos1 == -1) {
					pos1 = Integer.MAX_VALUE;
				}
				if (pos2 == -1) {
					pos2 = Integer.MAX_VALUE;
				}
				compareNum = pos1 - pos2;
			} else {
				// 都不在推荐列表中时按组件名比较
				compareNum = cn1.compareTo(cn2);
			}
			return compareNum;
		}

	};

	public RecommendComparator() {
		refresh();
	}

	public void refresh() {
		mApps.clear();
		mApps.addAll(AutoAppList.getInstance().getAppList());
	}

	@Override
	public int compare(ComponentName cn1, ComponentName cn2) {
		return mPackageComparator.compare(cn1, cn2);
	}
}
