/*
 * Handles a click on a quit-promotion ad by trying its targets in a fixed order: a market link,
 * then a direct APK link, then a web link, and finally the market page for the promoted package.
 * The method stops at the first opener that reports success. A target whose value is empty is
 * skipped, and a failed opener only logs before the next step is tried.
 */
package com.service.promotion.ui.quitpromote.action.operate.util;

import android.content.Context;
import android.text.TextUtils;

import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.market.MarketUtil;
import com.service.promotion.util.net.UrlUtil;

/**
 * quit promote operate ad to user behaviors on the url
 */
public class OperateUtil {
	
	/**
	 * send request for open market url... 
	 * @param context
	 * @param adInfo quit promote ad data
	 */
	public static void doClickAdActionEvent(Context context, QuitPromoteAdInfo adInfo) {
		LogHelper.i("TagForQuit", "doClickAdAction()...START");
		// A null ad ends the call at once, and nothing is opened.
		if (adInfo == null) {
			LogHelper.v("TagForQuit", 
					"doClickAdAction::mSplashAdInfo is null");
			return;
		}
		
		// 1 - try to jump google market configured marketUrl,
		String marketUrl = adInfo.getMarketUrl().trim();
		// 2 - or try to download apkUrl,
		String apkUrl = adInfo.getApkUrl();
		// The market link is chosen only when it is non-empty and either Google Play is installed
		// or there is no APK link to fall back on. For example, with both links set and no Play
		// store, this is false, so the APK link is tried instead.
		boolean bMarketUrlIsOk = (
				!TextUtils.isEmpty(marketUrl)
				&& 
				(
				 ApkUtil.isInstalledGooglePlay(context) || 
				 TextUtils.isEmpty(apkUrl)
				)
			);
		if (bMarketUrlIsOk) {
			LogHelper.d("TagForQuit", 
					"doClickAdActionEvent::market url is ok, will jump to google market...OK");
			
			// If openMarketUrl returns false, control falls through to the APK step even though
			// the market link was chosen.
			boolean bSuccess = MarketUtil.openMarketUrl(context, marketUrl);
			if (bSuccess) {
				return;
			}
			
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::open market url...FAILED, market url = " + marketUrl);
		} else {
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::market url is empty OR broken...PASSED");
		}
		
		if (!TextUtils.isEmpty(apkUrl)) {
			// if google market is not installed, try to download directly
			LogHelper.d("TagForQuit", 
					"doClickAdActionEvent::apk url is ok, will download apk file directly...OK");
			
			// The APK link is handed to UrlUtil.openWebPage, and a true result ends the call.
			boolean bSuccess = UrlUtil.openWebPage(context, apkUrl);
			if (bSuccess) {
				return;
			}
			
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::open apk url...FAILED, apk url = " + apkUrl);
		} else {
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::apk url is empty OR broken...PASSED");
		}
		
		// 3 - try to jump mobosite link
		String mobositeUrl = adInfo.getMoreUrl().trim();
		if (!TextUtils.isEmpty(mobositeUrl)) {
			LogHelper.d("TagForQuit", 
					"doClickAdActionEvent::mobosite url is ok, will jump to mobosite...OK");
			
			// This step is reached only when the market and APK steps were both skipped or failed.
			boolean bSuccess = UrlUtil.openWebPage(context, mobositeUrl);
			if (bSuccess) {
				return;
			}
			
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::open mobosite url...FAILED, moboisite url = " + mobositeUrl);
		} else {
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::mobosite url is empty OR broken...PASSED");
		}
		
		// 4 - try to jump google market with promotePackageName
		String promotePackageName = adInfo.getPromotePackageName();
		if (!TextUtils.isEmpty(promotePackageName)) {
			LogHelper.d("TagForQuit", 
					"doClickAdActionEvent::promotePackageName is ok, will jump to google market...OK");
			
			// This is the last resort. Its result is not checked, so the finish log always
			// follows.
			MarketUtil.doRating(context, promotePackageName);
		} else {
			LogHelper.v("TagForQuit", 
					"doClickAdActionEvent::promote package name is empty OR broken...PASSED");
		}
		
		LogHelper.i("TagForQuit", "doClickAdAction()...FINISH");
	}

}
