/*
 * Operate action for the About button that only writes a debug log; it starts nothing and uses
 * neither argument.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.util.log.LogHelper;

/**
 * 点击About按钮时的具体执行类
 * 
 */
public class ClickAboutBtnOperateAction implements IBindOperateAction {

	private final String TAG = ClickAboutBtnOperateAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		LogHelper.d("TagForQuit", TAG + "...exe");
	}

}
