/*
 * Records a tap on the More button. When both arguments are present, it advances the ad's ignore
 * counter through CounterUtil. It then reads the cached spec version and sends a common-item
 * tracker event with the Click_Right_Btn action and a count of 1.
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

/**
 * 点击 More 按钮时统计执行具体类
 * 
 */
public class ClickMoreBtnCounterAction implements IBindCounterAction {

	private final String TAG = ClickMoreBtnCounterAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {

		// 参数校验
		if (context != null && adInfo != null) {
			LogHelper.d("TagForQuit", TAG + "...exe");

			// 刷新Ad忽略次数
			CounterUtil.refreshIgnoreCounter(context, adInfo);

		} else {
			LogHelper.e("TagForQuit", TAG + "...Param context OR adInfo is null.");
		}

		// The tracker event runs after the argument check whatever its result; if no spec is
		// cached, the version stays at 0.
		QuitPromoteSpec specCache = QuitPromotePreferenceHelper.getSpec(context);
		int versionNO = 0;
		if (specCache != null) {
			versionNO = specCache.getVersion();
		}

		// 统计点击 More 按钮
		PromotionTrackerHelper.trackEventForQuitPromoteCommonItemCheckAccount(context, ApkUtil.getPackageName(context),
				versionNO, PromotionTrackerHelper.Action.Click_Right_Btn, 1);

	}

}
