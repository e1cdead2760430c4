/*
 * Tracks a click on the default picture shown when there is no ad. The event is tagged with the
 * host's package name and the cached quit promote spec version, and the passed ad is never used.
 */
package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

/**
 * 点击默认广告图片（无广告）时统计执行具体类
 * 
 */
public class ClickDefaultAdImgCounterAction implements IBindCounterAction {

	/**
	 * The default picture carries no ad, so only a Click_Default_Ad event is tracked.
	 */
	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		QuitPromoteSpec specCache = QuitPromotePreferenceHelper.getSpec(context);
		// Version 0 is reported when no spec is cached, so the event is still sent rather than
		// skipped.
		int versionNO = 0;
		if (specCache != null) {
			versionNO = specCache.getVersion();
		}

		// 统计点击默认广告图片
		PromotionTrackerHelper.trackEventForQuitPromoteCommonItemCheckAccount(context, ApkUtil.getPackageName(context),
				versionNO, PromotionTrackerHelper.Action.Click_Default_Ad, 1);
	}

}
