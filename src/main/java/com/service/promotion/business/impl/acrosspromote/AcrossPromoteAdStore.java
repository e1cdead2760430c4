package com.service.promotion.business.impl.acrosspromote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.service.promotion.business.AdStore;
import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.Spec;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.acrosspromote.AcrossPromoteGroupSpec;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.acrosspromote.AcrossPromoteNotification;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the across promote spec on the sdcard (SdcardAcrossPromoteAdStore) and shows its ad for
 * this app as a notification.
 */
public class AcrossPromoteAdStore extends AdStore {
	private static final String TAG = AcrossPromoteAdStore.class.getSimpleName();
	public static final String STORE_NAME = "AcrossPromoteAdStore";
	private static final String FORMAT_REQUEST_PARAM = "apv=%d";

	private AcrossPromoteSpec mAcrossPromoteSpec;
	private AcrossPromoteAdJsonParseFactory mFactory = new AcrossPromoteAdJsonParseFactory();

	@Override
	public boolean avaliable(String adRegionName) {
		return STORE_NAME.equals(adRegionName);
	}

	/**
	 * AcrossPromoteHandler decides when to sync.
	 */
	@Override
	@Deprecated
	public boolean isTimeToSync(Context context) {
		return false;
	}

	@Override
	protected boolean parseNewSpec(String jsonContent) {
		mAcrossPromoteSpec = mFactory.parseAdSpec(jsonContent);
		return mAcrossPromoteSpec != null;
	}

	@Override
	protected boolean cleanOldSpec(Context context) {
		return SdcardAcrossPromoteAdStore.cleanOldRecord();
	}

	/** writes the spec back in the format the server sent */
	@Override
	protected boolean saveNewSpec(Context context, Spec spec) {
		JSONObject json = new JSONObject();
		try {
			json.put("ap_enable", spec.isEnable() ? 1 : 0);
			json.put("ap_version", spec.getVersion());
			json.put("spec_ap", spec.getSpecContent());
		} catch (JSONException e) {
			return false;
		}
		return SdcardAcrossPromoteAdStore.saveToRecord(json.toString());
	}

	/**
	 * Shows the selected ad of the cached spec. Runs on the UI thread (AcrossPromoteAsyncTask).
	 */
	@Override
	public boolean applyLocalSpec(Context context) {
		mAcrossPromoteSpec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
		AcrossPromoteAdInfo adInfo = selectAd(context);
		if (adInfo == null) {
			LogHelper.v("AcrossPromote", "[applyLocalSpec]No Ad to show.");
			return false;
		}
		return displayAd(context, getGroupSpec(), adInfo);
	}

	@Override
	protected AcrossPromoteGroupSpec getGroupSpec() {
		return mAcrossPromoteSpec != null ? mAcrossPromoteSpec.getGroupSpec() : null;
	}

	/**
	 * The ad of highest priority among those promoted from this app (and its version), whose target
	 * is not installed (unless it promotes an upgrade of this app), not shown max_popup_counts times
	 * yet and not in its freezed period. Null when the spec is missing or disabled.
	 */
	@Override
	public AcrossPromoteAdInfo selectAd(Context context) {
		AcrossPromoteGroupSpec groupSpec = getGroupSpec();
		if (groupSpec == null || !mAcrossPromoteSpec.isEnable() || groupSpec.getAdInfoList() == null) {
			return null;
		}
		String packageName = ApkUtil.getPackageName(context);
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.e(TAG, "[selectAd]version code...NOT FOUND");
		}

		AcrossPromoteAdInfo selectAd = null;
		for (AcrossPromoteAdInfo ad : groupSpec.getAdInfoList()) {
			if (!packageName.equals(ad.getSourceAppPackageName()) || !ad.isInUpgradeArea(versionCode)) {
				continue;
			}
			if (!ad.isUpgradePromote() && ApkUtil.isInstalled(context, ad.getDestAppPackageName())) {
				continue;
			}
			if (SdcardAcrossPromoteAdStore.getItemCurrentPopupCounts(ad.getId()) >= ad.getMaxPopupCounts()
					|| SdcardAcrossPromoteAdStore.isAdInFreezedPeroid(ad.getId(), ad.getFreezedPeroid() * 60000L)) {
				continue;
			}
			if (selectAd == null || ad.getPriority() > selectAd.getPriority()) {
				selectAd = ad;
			}
		}
		return selectAd;
	}

	/**
	 * Shows the notification and records the show: dispatched id, freeze start, popup count.
	 */
	@Override
	protected boolean displayAd(Context context, GroupSpec groupSpec, AdInfo adInfo) {
		AcrossPromoteAdInfo ad = (AcrossPromoteAdInfo) adInfo;
		boolean shown = AcrossPromoteNotification.show(context, ad);
		if (shown) {
			SdcardAcrossPromoteAdStore.setIdForDispatchAd(ApkUtil.getPackageName(context), ad.getId());
			SdcardAcrossPromoteAdStore.setLastTimeForAdInFreeezedPeroid(ad.getId());
			SdcardAcrossPromoteAdStore.setItemCurrentPopupCounts(ad.getId(),
					SdcardAcrossPromoteAdStore.getItemCurrentPopupCounts(ad.getId()) + 1);
			PromotionTrackerHelper.trackEventForAcrossPromoteNotificationCheckAccount(context,
					ad.getSourceAppPackageName(), ad.getDestAppPackageName(),
					PromotionTrackerHelper.Action.Display_Notification, 1);
		}
		return shown;
	}

	@Override
	public String buildRequestParams(Context context) {
		AcrossPromoteSpec spec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
		return String.format(FORMAT_REQUEST_PARAM, spec != null ? spec.getVersion() : 0);
	}

	/**
	 * Replaces the cached spec and its records, sets the new mark, and dispatches the ad for this
	 * app, so AcrossPromoteHandler finds it on the next event.
	 */
	@Override
	public boolean upgradeAdSpec(Context context, String newAdSpec) {
		if (TextUtils.isEmpty(newAdSpec) || !parseNewSpec(newAdSpec)) {
			LogHelper.e("AcrossPromote", "[upgradeAdSpec]parse new spec...FAILED");
			return false;
		}
		cleanOldSpec(context);
		if (!saveNewSpec(context, mAcrossPromoteSpec)) {
			LogHelper.e("AcrossPromote", "[upgradeAdSpec]save new spec...FAILED");
			return false;
		}
		SdcardAcrossPromoteAdStore.setNeedShowNewMarkState(getGroupSpec().isShowNewMark());
		PSServicesHelper.refreshNewIconVisibility();

		AcrossPromoteAdInfo adInfo = selectAd(context);
		if (adInfo != null) {
			SdcardAcrossPromoteAdStore.setIdForDispatchAd(ApkUtil.getPackageName(context), adInfo.getId());
		}
		return true;
	}
}
