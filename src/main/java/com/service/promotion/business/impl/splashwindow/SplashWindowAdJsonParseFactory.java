package com.service.promotion.business.impl.splashwindow;

import android.text.TextUtils;

import com.service.promotion.business.AdsSpecParseManager;
import com.service.promotion.business.JsonParseFactory;
import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.splashwindow.SplashWindowGroupSpec;
import com.service.promotion.model.splashwindow.SplashWindowSpec;
import com.service.promotion.splashwindow.ConstHelper;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the splash window part of the splash window sync answer: {"sw_enable":1,
 * "sw_version":int, "spec_sw":"<group JSON as string>"}; the ads of its "promote_group" use the
 * ConstHelper.JsonField names.
 */
public class SplashWindowAdJsonParseFactory extends JsonParseFactory {
	private static final String TAG = SplashWindowAdJsonParseFactory.class.getSimpleName();

	public static final String KEY_ENABLE = "sw_enable";
	public static final String KEY_VERSION = "sw_version";
	public static final String KEY_SPEC = "spec_sw";

	/**
	 * Null for empty or malformed JSON, and for an answer without a splash window spec.
	 */
	@Override
	public SplashWindowSpec parseAdSpec(String specContent) {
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
	protected SplashWindowSpec parseAdSpec(JSONObject specContent) {
		if (null == specContent || !specContent.has(KEY_SPEC)) {
			return null;
		}
		SplashWindowSpec adSpec = new SplashWindowSpec();
		adSpec.setEnable(specContent.optInt(KEY_ENABLE, 1) > 0);
		adSpec.setVersion(specContent.optInt(KEY_VERSION, 0));
		String detailContent = specContent.optString(KEY_SPEC, "");
		adSpec.setSpecContent(detailContent);
		SplashWindowGroupSpec group = parseGroupSpec(detailContent);
		if (null == group) {
			LogHelper.e(TAG, "parseAdSpec...FAILED");
			return null;
		}
		adSpec.setGroupSpec(group);
		return adSpec;
	}

	@Override
	public SplashWindowGroupSpec parseGroupSpec(String groupSpec) {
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
	protected SplashWindowGroupSpec parseGroupSpec(JSONObject groupSpec) {
		if (null == groupSpec) {
			return null;
		}
		SplashWindowGroupSpec group = new SplashWindowGroupSpec();
		group.setId(groupSpec.optInt(GroupSpec.KEY_ID, 0));
		group.setRequestFrequency(groupSpec.optLong(GroupSpec.KEY_REQUEST_FREQUENCY,
				GroupSpec.DEFAULT_REQUEST_FREQUENCY));
		int expiredType = groupSpec.optInt(GroupSpec.KEY_EXPIRED_TYPE, 0);
		group.setExpiredType(expiredType);
		group.setExpiredTime(AdsSpecParseManager.countExpiredTime(expiredType,
				groupSpec.optLong(GroupSpec.KEY_EXPIRED_TIME, 0L)));

		ArrayList<AdInfo> adInfoList = parseAdInfoList(groupSpec.optString(GroupSpec.KEY_PROMOTE_GROUP, ""));
		if (null == adInfoList) {
			LogHelper.e(TAG, "parseGroupSpec...FAILED");
			return null;
		}
		group.setAdInfoList(adInfoList);
		return group;
	}

	@Override
	protected AdInfo parseAdInfo(String adInfo) {
		if (!TextUtils.isEmpty(adInfo)) {
			try {
				return parseAdInfo(new JSONObject(adInfo));
			} catch (JSONException e) {
			}
		}
		return null;
	}

	@Override
	protected AdInfo parseAdInfo(JSONObject json) {
		if (null == json) {
			return null;
		}
		AdInfo ad = new AdInfo();
		ad.setId(json.optInt(ConstHelper.JsonField.ID));
		return ad;
	}

	@Override
	protected ArrayList<AdInfo> parseAdInfoList(String adInfoListStr) {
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
	protected ArrayList<AdInfo> parseAdInfoList(JSONArray jsonArray) {
		if (null == jsonArray) {
			return null;
		}
		ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();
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
