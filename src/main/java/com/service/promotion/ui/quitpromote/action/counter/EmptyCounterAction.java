/*
 * Counter action whose exe ignores both arguments and returns at once, for events that need no
 * counting.
 */
package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;

/**
 * 空的统计事件执行类
 * 
 */
public class EmptyCounterAction implements IBindCounterAction {

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		// empty event: do nothing
		return;
	}

}
