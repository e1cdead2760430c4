/*
 * Operate action whose exe ignores both arguments and returns at once, for clicks that need no
 * response.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;

/**
 * 空ClickEvent执行类（不执行任何操作）
 * 
 */
public class EmptyOperationAction implements IBindOperateAction {

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		// 无操作
		return;
	}

}
