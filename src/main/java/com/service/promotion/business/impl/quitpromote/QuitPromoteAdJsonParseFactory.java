package com.service.promotion.business.impl.quitpromote;

import android.text.TextUtils;

import com.service.promotion.business.AdsSpecParseManager;
import com.service.promotion.business.JsonParseFactory;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteGroupSpec;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the quit promote part of the splash window sync answer:
 * {"qp_enable":1, "qp_version":int, "spec_qp":"<group JSON as string>"}; the group is as the across
 * promote group, its "promote_group" ads use the QuitPromoteAdInfo keys.
 */
public class QuitPromoteAdJsonParseFactory extends JsonParseFactory {
	private static final String TAG = QuitPromoteAdJsonParseFactory.class.getSimpleName();

	public static final String KEY_ENABLE = "qp_enable";
	public static final String KEY_VERSION = "qp_version";
	public static final String KEY_SPEC = "spec_qp";

	/**
	 * Null for empty or malformed JSON, and for an answer without a quit promote spec.
	 */
	@Override
	public QuitPromoteSpec parseAdSpec(String specContent) {
		if (!TextUtils.isEmpty(specContent)) {
			try {
				return parseAdSpec(new JSONObject(specContent));
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseAdSpec...FAILED");
			}
		}
		return null;
	}

	@Override
	protected QuitPromoteSpec parseAdSpec(JSONObject specContent) {
		if (null == specContent || !specContent.has(KEY_SPEC)) {
			return null;
		}
		QuitPromoteSpec adSpec = new QuitPromoteSpec();
		adSpec.setEnable(specContent.optInt(KEY_ENABLE, 1) > 0);
		adSpec.setVersion(specContent.optInt(KEY_VERSION, 0));
		String detailContent = specContent.optString(KEY_SPEC, "");
		adSpec.setSpecContent(detailContent);
		QuitPromoteGroupSpec group = parseGroupSpec(detailContent);
		if (null == group) {
			LogHelper.e(TAG, "parseAdSpec...FAILED");
			return null;
		}
		adSpec.setGroupSpec(group);
		return adSpec;
	}

	@Override
	protected QuitPromoteGroupSpec parseGroupSpec(String groupSpec) {
		if (!TextUtils.isEmpty(groupSpec)) {
			try {
				return parseGroupSpec(new JSONObject(groupSpec));
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseGroupSpec...JSONException");
			}
		}
		return null;
	}

	@Override
	protected QuitPromoteGroupSpec parseGroupSpec(JSONObject groupSpec) {
		if (null == groupSpec) {
			return null;
		}
		QuitPromoteGroupSpec group = new QuitPromoteGroupSpec();
		group.setId(groupSpec.optInt(GroupSpec.KEY_ID, 0));
		group.setRequestFrequency(groupSpec.optLong(GroupSpec.KEY_REQUEST_FREQUENCY,
				GroupSpec.DEFAULT_REQUEST_FREQUENCY));
		int expiredType = groupSpec.optInt(GroupSpec.KEY_EXPIRED_TYPE, 0);
		group.setExpiredType(expiredType);
		group.setExpiredTime(AdsSpecParseManager.countExpiredTime(expiredType,
				groupSpec.optLong(GroupSpec.KEY_EXPIRED_TIME, 0L)));

		ArrayList<QuitPromoteAdInfo> adInfoList = parseAdInfoList(groupSpec.optString(GroupSpec.KEY_PROMOTE_GROUP, ""));
		if (null == adInfoList) {
			LogHelper.e(TAG, "parseGroupSpec...FAILED");
			return null;
		}
		group.setAdInfoList(adInfoList);
		return group;
	}

	@Override
	protected QuitPromoteAdInfo parseAdInfo(String adInfo) {
		if (!TextUtils.isEmpty(adInfo)) {
			try {
				return parseAdInfo(new JSONObject(adInfo));
			} catch (JSONException e) {
			}
		}
		return null;
	}

	@Override
	protected QuitPromoteAdInfo parseAdInfo(JSONObject json) {
		if (null == json) {
			return null;
		}
		QuitPromoteAdInfo ad = new QuitPromoteAdInfo();
		ad.setId(json.optInt("id"));
		ad.setLabel(json.optString("label", ""));
		ad.setWeight(json.optInt("weight"));
		ad.setPriority(json.optInt("priority"));
		ad.setPromotePackageName(json.optString(QuitPromoteAdInfo.KEY_PROMOTE_PACKAGE_NAME, ""));
		ad.setMediaType(json.optInt(QuitPromoteAdInfo.KEY_MEDIA_TYPE));
		ad.setMediaContent(json.optString(QuitPromoteAdInfo.KEY_MEDIA_CONTENT, ""));
		ad.setDisplayFrequencyType(json.optInt(QuitPromoteAdInfo.KEY_DISPLAY_FREQUENCY_TYPE,
				QuitPromoteAdInfo.DEFAULT_DISPLAY_FREQUENCY_TYPE));
		ad.setDisplayFrequencyValue(json.optInt(QuitPromoteAdInfo.KEY_DISPLAY_FREQUENCY_VALUE,
				QuitPromoteAdInfo.DEFAULT_DISPLAY_FREQUENCY_VALUE));
		ad.setIgnoreTimes(json.optInt(QuitPromoteAdInfo.KEY_IGNORE_TIMES, QuitPromoteAdInfo.DEFAULT_IGNORE_TIMES));
		ad.setClickNotInstallTimes(json.optInt(QuitPromoteAdInfo.KEY_CLICK_NOT_INSTALL_TIMES,
				QuitPromoteAdInfo.DEFAULT_CLICK_NOT_INSTALL_TIMES));
		ad.setMarketUrl(json.optString(QuitPromoteAdInfo.KEY_MARKET_URL, ""));
		ad.setApkUrl(json.optString(QuitPromoteAdInfo.KEY_APK_URL, ""));
		ad.setMoreUrl(json.optString(QuitPromoteAdInfo.KEY_MORE_URL, ""));
		return ad;
	}

	@Override
	protected ArrayList<QuitPromoteAdInfo> parseAdInfoList(String adInfoListStr) {
		if (!TextUtils.isEmpty(adInfoListStr)) {
			try {
				return parseAdInfoList(new JSONArray(adInfoListStr));
			} catch (JSONException e) {
				LogHelper.e(TAG, "parseAdInfoList...JSONException");
			}
		}
		return null;
	}

	@Override
	protected ArrayList<QuitPromoteAdInfo> parseAdInfoList(JSONArray jsonArray) {
		if (null == jsonArray) {
			return null;
		}
		ArrayList<QuitPromoteAdInfo> adInfoList = new ArrayList<QuitPromoteAdInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.optJSONObject(i);
			if (null == item) {
				LogHelper.e(TAG, "parseAdInfoList...broken item " + i);
				return null;
			}
			adInfoList.add(parseAdInfo(item));
		}
		return adInfoList;
	}
}
