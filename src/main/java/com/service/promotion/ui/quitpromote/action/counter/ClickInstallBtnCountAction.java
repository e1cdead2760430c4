/*
 * Counts install-button clicks for a promoted app that is not yet on the device. It increments a
 * per-ad click-not-installed counter in preferences and sends a Click_Ad tracker event labelled by
 * CounterUtil.buildTrackLabel. If the target package is already installed, nothing is stored or
 * tracked.
 */
package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.ui.quitpromote.action.counter.util.CounterUtil;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

public class ClickInstallBtnCountAction implements IBindCounterAction {

	private final String TAG = ClickInstallBtnCountAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		// 参数校验
		if (context != null && adInfo != null) {
			LogHelper.d("TagForQuit", TAG + "...exe");

			// The check uses the ad's promoted package name; the ignore counter is never touched
			// here.
			if (!ApkUtil.isInstalled(context, adInfo.getPromotePackageName())) {

				// Read, add one and write back, keyed by ad id: a stored 2 becomes 3.
				int notInstallTimes = QuitPromotePreferenceHelper.getCurrentClickNotInstallTimes(context, adInfo.getId());
				notInstallTimes = notInstallTimes + 1;
				QuitPromotePreferenceHelper.setCurrentClickNotInstallTimes(context, adInfo.getId(), notInstallTimes);

				QuitPromoteSpec specCache = QuitPromotePreferenceHelper.getSpec(context);
				// Version 0 is sent when no spec is cached.
				int versionNO = 0;
				if (specCache != null) {
					versionNO = specCache.getVersion();
				}

				// 点击 Install Btn
				PromotionTrackerHelper.trackEventForQuitPromoteCheckAccount(context, ApkUtil.getPackageName(context),
						versionNO, PromotionTrackerHelper.Action.Click_Ad, CounterUtil
								.buildTrackLabel(context, adInfo), 1);

			}

		} else {
			LogHelper.e("TagForQuit", TAG + "...Param context OR adInfo is null.");
		}
	}

}
