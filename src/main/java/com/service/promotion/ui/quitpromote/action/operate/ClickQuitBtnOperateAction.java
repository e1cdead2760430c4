/*
 * Handles the Quit button by writing a debug log and then calling ApkUtil.killProcess; neither
 * argument is used.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;

/**
 * 点击Quit按钮时的具体执行类
 * 
 */
public class ClickQuitBtnOperateAction implements IBindOperateAction {

	private final String TAG = ClickQuitBtnOperateAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		LogHelper.d("TagForQuit", TAG + "...exe");

		// 杀进程
		ApkUtil.killProcess();

	}

}
