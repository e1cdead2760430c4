package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.ui.quitpromote.action.counter.util.CounterUtil;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

/**
 * 点击Ad广告图片时统计执行具体类
 * 
 */
public class ClickAdImgCounterAction implements IBindCounterAction {

	private final String TAG = ClickAdImgCounterAction.class.getSimpleName();

	/**
	 * A click on the ad picture of a package not yet installed counts one click-not-install and
	 * is tracked as Click_Ad.
	 */
	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		// 参数校验
		if (context != null && adInfo != null) {
			LogHelper.d("TagForQuit", TAG + "...exe");

			if (!ApkUtil.isInstalled(context, adInfo.getPromotePackageName())) {
				int notInstallTimes = QuitPromotePreferenceHelper.getCurrentClickNotInstallTimes(context, adInfo.getId());
				QuitPromotePreferenceHelper.setCurrentClickNotInstallTimes(context, adInfo.getId(), notInstallTimes + 1);

				QuitPromoteSpec specCache = QuitPromotePreferenceHelper.getSpec(context);
				int versionNO = 0;
				if (specCache != null) {
					versionNO = specCache.getVersion();
				}

				// 点击广告图片
				PromotionTrackerHelper.trackEventForQuitPromoteCheckAccount(context, ApkUtil.getPackageName(context),
						versionNO, PromotionTrackerHelper.Action.Click_Ad, CounterUtil
								.buildTrackLabel(context, adInfo), 1);
			}
		} else {
			LogHelper.e("TagForQuit", TAG + "...Param context OR adInfo is null.");
		}
	}

}
