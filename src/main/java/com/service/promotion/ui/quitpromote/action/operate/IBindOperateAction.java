/*
 * Step for the effect of a tap, kept separate from the counting done by IBindCounterAction.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;

/**
 * Carries out one user action on the quit dialog.
 */
public interface IBindOperateAction {

	void exe(Context context, QuitPromoteAdInfo adInfo);
}
