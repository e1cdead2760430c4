/*
 * Counting step called with the tapped ad; ClickDefaultAdImgCounterAction shows an implementation
 * that ignores the ad argument.
 */
package com.service.promotion.ui.quitpromote.action.counter;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;

/**
 * Counts and tracks one user action on the quit dialog.
 */
public interface IBindCounterAction {

	void exe(Context context, QuitPromoteAdInfo adInfo);
}
