/*
 * Handles a tap on the install button by passing the context and ad to
 * OperateUtil.doClickAdActionEvent, the same handler the ad image uses. If either argument is
 * null, it only logs an error.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.ui.quitpromote.action.operate.util.OperateUtil;
import com.service.promotion.util.log.LogHelper;

/**
 * 点击 install Btn 时的具体跳转执行类
 * 
 */
public class ClickInstalBtnOperateAction implements IBindOperateAction {

	private final String TAG = ClickInstalBtnOperateAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {

		// 参数校验
		if (context != null && adInfo != null) {
			LogHelper.d("TagForQuit", TAG + "...exe");

			OperateUtil.doClickAdActionEvent(context, adInfo);

		} else {
			LogHelper.e("TagForQuit", TAG + "...Param context OR adInfo is null.");
		}

	}

}
