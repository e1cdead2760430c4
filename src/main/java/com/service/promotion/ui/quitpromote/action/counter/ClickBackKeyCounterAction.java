/*
 * Records a press of the device back key by advancing the ad's ignore counter through CounterUtil
 * when both arguments are present; unlike the button counters, it sends no tracker event.
 */
package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.ui.quitpromote.action.counter.util.CounterUtil;
import com.service.promotion.util.log.LogHelper;

/**
 * 点击手机返回键
 * 
 */
public class ClickBackKeyCounterAction implements IBindCounterAction {

	private final String TAG = ClickBackKeyCounterAction.class.getSimpleName();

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

	}

}
