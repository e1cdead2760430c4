/*
 * Turns the across-promotion configuration JSON into an AcrossPromoteSpec holding one
 * AcrossPromoteGroupSpec and its list of AcrossPromoteAdInfo entries. Each level has a String
 * overload, which rejects empty text and turns JSONException into null, and a JSON overload, which
 * reads fields with defaults. The nested parts arrive as strings and are parsed again: "spec_ap"
 * holds the group object and its "promote_group" holds the ad array. A null from the ad list makes
 * the group null, and a null group makes the whole spec null.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.text.TextUtils;

import com.service.promotion.business.AdsSpecParseManager;
import com.service.promotion.business.JsonParseFactory;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.acrosspromote.AcrossPromoteGroupSpec;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcrossPromoteAdJsonParseFactory extends JsonParseFactory {
	private final String TAG = AcrossPromoteAdJsonParseFactory.class
			.getSimpleName();

	/**
	 * Returns null for empty text or malformed JSON, logging the failure; otherwise delegates to
	 * the JSONObject overload.
	 */
	@Override
	public AcrossPromoteSpec parseAdSpec(String specContent) {
		AcrossPromoteSpec adSpec = null;
		if (!TextUtils.isEmpty(specContent)) {
			try {
				JSONObject jsonSpec = new JSONObject(specContent);
				adSpec = parseAdSpec(jsonSpec);
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseAdSpec...FAILED");
			}
		}
		return adSpec;
	}

	/**
	 * 把跨推广配置解析为AcrossPromoteSpec对象，推广组解析失败时返回null
	 */
	@Override
	protected AcrossPromoteSpec parseAdSpec(JSONObject specContent) {
		if (null != specContent) {
			AcrossPromoteSpec adSpec = new AcrossPromoteSpec();
			// A missing "ap_enable" defaults to 1 and so enables the spec; 0 or any negative value
			// disables it.
			adSpec.setEnable(specContent.optInt("ap_enable", 1) > 0 ? true
					: false);
			adSpec.setVersion(specContent.optInt("ap_version", 0));
			// The group arrives as a JSON string, stored raw and then parsed; a missing key gives
			// "", which makes parseGroupSpec return null and this method return null.
			String detailContent = specContent.optString("spec_ap", "");
			adSpec.setSpecContent(detailContent);
			AcrossPromoteGroupSpec group = parseGroupSpec(detailContent);
			if (null != group) {
				adSpec.setGroupSpec(group);
			} else {
				LogHelper.e(TAG, "parseAdSpec...FAILED");
				return null;
			}
			return adSpec;
		}
		return null;
	}

	/** 解析推广组配置 */
	@Override
	protected AcrossPromoteGroupSpec parseGroupSpec(String groupSpec) {
		AcrossPromoteGroupSpec group = null;
		if (!TextUtils.isEmpty(groupSpec)) {
			try {
				JSONObject groupSpecObject = new JSONObject(groupSpec);
				group = parseGroupSpec(groupSpecObject);
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseGroupSpec...JSONException");
			}
		}
		return group;
	}

	@Override
	protected AcrossPromoteGroupSpec parseGroupSpec(JSONObject groupSpec) {
		if (null != groupSpec) {
			AcrossPromoteGroupSpec group = new AcrossPromoteGroupSpec();
			group.setId(groupSpec.optInt("id", 0));
			// The default applies only when the key is missing; the value is passed through
			// without conversion.
			group.setRequestFrequency(groupSpec.optLong("request_frequency",
					17280000L));

			int expiredType = groupSpec.optInt("expired_type", 0);
			group.setExpiredType(expiredType);

			long time = groupSpec.optLong("expired_time", 0L);
			// The raw "expired_time" is not stored directly; AdsSpecParseManager.countExpiredTime
			// combines it with the expiry type, and the group keeps that result.
			long expiredTime = AdsSpecParseManager.countExpiredTime(
					expiredType, time);
			group.setExpiredTime(expiredTime);

			group.setShowNewMark(groupSpec.optInt("show_new_mark", 0) > 0);

			// The ad list is a string holding a JSON array: "" or malformed text yields null and
			// rejects the group, while "[]" yields an empty list and the group is kept.
			String adInfoListContent = groupSpec.optString("promote_group", "");
			ArrayList<AcrossPromoteAdInfo> adInfoList = parseAdInfoList(adInfoListContent);
			if (null != adInfoList) {
				group.setAdInfoList(adInfoList);
			} else {
				LogHelper.e(TAG, "parseGroupSpec...FAILED");
				return null;
			}
			return group;
		}
		return null;
	}

	@Override
	protected AcrossPromoteAdInfo parseAdInfo(String adInfo) {
		AcrossPromoteAdInfo ad = null;
		if (!TextUtils.isEmpty(adInfo)) {
			// A JSONException here is swallowed without logging, and the method returns null.
			try {
				JSONObject json = new JSONObject(adInfo);
				ad = parseAdInfo(json);
			} catch (JSONException e) {
			}
		}
		return ad;
	}

	@Override
	protected AcrossPromoteAdInfo parseAdInfo(JSONObject json) {
		if (null != json) {
			AcrossPromoteAdInfo ad = new AcrossPromoteAdInfo();
			// optInt and optString without a default return 0 and "" for missing keys, so every
			// field gets a value even when the key is absent.
			ad.setId(json.optInt("id"));
			ad.setLabel(json.optString("label", ""));
			ad.setWeight(json.optInt("weight"));
			ad.setPriority(json.optInt("priority"));
			ad.setSourceAppPackageName(json
					.optString("source_app_package_name"));
			ad.setBootApp(json.optInt("boot_app") > 0 ? true : false);
			ad.setBootAppParam(json.optString("boot_app_param"));
			ad.setSourceAppMinVersionCode(json
					.optInt("source_app_min_version_code"));
			ad.setSourceAppMaxVersionCode(json
					.optInt("source_app_max_version_code"));
			ad.setDestAppPackageName(json.optString("dest_app_package_name"));
			ad.setDestAppMarketUrl(json.optString("dest_app_market_url"));
			ad.setDestAppApkUrl(json.optString("dest_app_apk_url"));
			ad.setNotificationIconUrl(json.optString("notification_icon_url"));
			ad.setNotificationTitle(json.optString("notification_title"));
			ad.setNotificationText(json.optString("notification_text"));
			// Missing keys give clearable true, max_popup_counts 5 and freezed_period 120.
			ad.setClearable(json.optInt("clearable", 1) > 0 ? true : false);
			ad.setMaxPopupCounts(json.optInt("max_popup_counts", 5));
			ad.setFreezedPeroid(json.optInt("freezed_period", 120));

			return ad;
		}
		return null;

	}

	@Override
	protected ArrayList<AcrossPromoteAdInfo> parseAdInfoList(
			String adInfoListStr) {
		if (!TextUtils.isEmpty(adInfoListStr)) {
			try {
				JSONArray jsonArray = new JSONArray(adInfoListStr);
				return parseAdInfoList(jsonArray);
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseAdInfoList...JSONException");
			}
		}
		return null;
	}

	@Override
	protected ArrayList<AcrossPromoteAdInfo> parseAdInfoList(JSONArray jsonArray) {
		if (null != jsonArray) {
			ArrayList<AcrossPromoteAdInfo> adInfoList = new ArrayList<AcrossPromoteAdInfo>();
			try {
				final int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// An element that is not a JSON object makes get or the cast throw; the catch
					// below then discards the whole list, which in turn rejects the group and the
					// spec.
					JSONObject temp = (JSONObject) jsonArray.get(i);

					AcrossPromoteAdInfo ad = parseAdInfo(temp);

					// parseAdInfo never returns null for a non-null object, so the list has one
					// entry per array element, in array order.
					adInfoList.add(ad);
				}
			} catch (Exception e) {
				LogHelper.e(TAG, "parseAdInfoList...JSONException");
				return null;
			}
			return adInfoList;
		}
		return null;
	}

}
