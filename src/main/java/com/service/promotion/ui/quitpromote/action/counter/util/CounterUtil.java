/*
 * Holds shared helpers for the counter actions. One advances an ad's stored ignore count and
 * disables the ad once its limit is reached; the other joins app and ad fields into a tracker
 * label.
 */
package com.service.promotion.ui.quitpromote.action.counter.util;

import android.content.Context;

import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.util.apk.ApkUtil;

/**
 * 统计操作的工具方法类
 * 
 */
public class CounterUtil {

	private static final String LINK_CHAR = "-";

	/**
	 * 刷新Ad的忽略次数
	 * 
	 * @param adInfo
	 */
	public static void refreshIgnoreCounter(Context context, QuitPromoteAdInfo adInfo) {
		// adInfo must not be null; the callers check it before calling.
		int adId = adInfo.getId();
		int ignoreTimes = QuitPromotePreferenceHelper.getCurrentIgnoreTimes(context, adId);
		ignoreTimes++;
		// With a limit of 3 and a stored count of 1, the new 2 is saved; with a stored 2, the new
		// 3 is not below 3, so the ad is disabled and reason 4 is stored, while the count itself
		// is left at 2.
		if (ignoreTimes < adInfo.getIgnoreTimes()) {

			QuitPromotePreferenceHelper.setCurrentIgnoreTimes(context, adId, ignoreTimes);

		} else {

			// 设置 Ad 不可用
			QuitPromotePreferenceHelper.setAdsEnable(context, adId, false);
			// 更新Ad使用状态：记录取消Ad当前内容的原因
			QuitPromotePreferenceHelper.setAdsContentAbandonReason(context, adId, 4);

		}

	}

	/**
	 * 构建Ad统计事件的label e.g.: <h1>com.sample.app-Sample label-999-com.sample.promoted</h1>
	 * "Sample label"为 Ad 的 label(关键字)
	 * 
	 * @param context
	 * @param adInfo
	 * @return String;
	 */
	public static String buildTrackLabel(Context context, QuitPromoteAdInfo adInfo) {
		StringBuilder builder = new StringBuilder();
		// Fields go in a fixed order joined by hyphens: host package, label, priority, promoted
		// package. Hyphens inside a field are not escaped.
		builder.append(ApkUtil.getPackageName(context)).append(LINK_CHAR).append(adInfo.getLabel()).append(LINK_CHAR)
				.append(adInfo.getPriority()).append(LINK_CHAR).append(adInfo.getPromotePackageName());

		return builder.toString();

	}

}
