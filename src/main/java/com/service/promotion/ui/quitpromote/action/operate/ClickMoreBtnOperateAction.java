/*
 * Opens the top-app web page when the More button is tapped and ignores the ad argument. The
 * static jumpTopAppWebPage starts TopAppActivity with a custom action, a page URL built by
 * PSServicesHelper and an extraContent extra.
 */
package com.service.promotion.ui.quitpromote.action.operate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.topapp.TopAppActivity;
import com.service.promotion.util.log.LogHelper;

/**
 * 点击More按钮时的具体跳转执行类
 * 
 */
public class ClickMoreBtnOperateAction implements IBindOperateAction {

	private final String TAG = ClickMoreBtnOperateAction.class.getSimpleName();

	@Override
	public void exe(Context context, QuitPromoteAdInfo adInfo) {
		LogHelper.d("TagForQuit", TAG + "...exe");

		// 跳转topapp webpage
		jumpTopAppWebPage(context);

	}

	/**
	 * 跳转TopApp-webpage
	 * 
	 * @param context
	 */
	public static void jumpTopAppWebPage(Context context) {

		Intent intent = new Intent(context, TopAppActivity.class);
		intent.setAction("com.action.FROM_INNER_TOPAPP_BTN");
		// With SINGLE_TOP, an instance already at the top of the task is reused rather than
		// stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setData(Uri.parse(PSServicesHelper.buildTopAppWebpageUrl(context, 0)));
		intent.putExtra("extraContent", "Not_new");
		context.startActivity(intent);
	}

}
