package com.service.promotion.business;

import android.text.TextUtils;

import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.Spec;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parsing that the quit promote, TopApp and splash window specs share, laid out as the across
 * promote spec: {"<kind>_enable":1, "<kind>_version":int, "spec_<kind>":"<group JSON as string>"};
 * the group has the common GroupSpec keys and its ads in "promote_group" (JSON text). Null for
 * empty or malformed JSON, and for an answer without this kind's spec.
 */
public abstract class GroupJsonParseFactory<S extends Spec, G extends GroupSpec, A extends AdInfo>
		extends JsonParseFactory {
	private final String mTag = getClass().getSimpleName();
	private final String mKeyEnable;
	private final String mKeyVersion;
	private final String mKeySpec;

	protected GroupJsonParseFactory(String keyEnable, String keyVersion, String keySpec) {
		mKeyEnable = keyEnable;
		mKeyVersion = keyVersion;
		mKeySpec = keySpec;
	}

	protected abstract S newSpec();

	protected abstract G newGroupSpec();

	/** Reads the group keys of this kind beyond the common ones. */
	protected void parseGroupFields(G group, JSONObject groupSpec) {
	}

	@Override
	protected abstract A parseAdInfo(JSONObject adInfo);

	@Override
	public S parseAdSpec(String specContent) {
		if (!TextUtils.isEmpty(specContent)) {
			try {
				return parseAdSpec(new JSONObject(specContent));
			} catch (JSONException e) {
				LogHelper.e(mTag, "parseAdSpec...FAILED");
			}
		}
		return null;
	}

	@Override
	protected S parseAdSpec(JSONObject specContent) {
		if (null == specContent || !specContent.has(mKeySpec)) {
			return null;
		}
		S adSpec = newSpec();
		adSpec.setEnable(specContent.optInt(mKeyEnable, 1) > 0);
		adSpec.setVersion(specContent.optInt(mKeyVersion, 0));
		String detailContent = specContent.optString(mKeySpec, "");
		adSpec.setSpecContent(detailContent);
		G group = parseGroupSpec(detailContent);
		if (null == group) {
			LogHelper.e(mTag, "parseAdSpec...FAILED");
			return null;
		}
		adSpec.setGroupSpec(group);
		return adSpec;
	}

	@Override
	public G parseGroupSpec(String groupSpec) {
		if (!TextUtils.isEmpty(groupSpec)) {
			try {
				return parseGroupSpec(new JSONObject(groupSpec));
			} catch (JSONException e) {
				LogHelper.e(mTag, "parseGroupSpec...JSONException");
			}
		}
		return null;
	}

	@Override
	protected G parseGroupSpec(JSONObject groupSpec) {
		if (null == groupSpec) {
			return null;
		}
		G group = newGroupSpec();
		group.setId(groupSpec.optInt(GroupSpec.KEY_ID, 0));
		group.setRequestFrequency(groupSpec.optLong(GroupSpec.KEY_REQUEST_FREQUENCY,
				GroupSpec.DEFAULT_REQUEST_FREQUENCY));
		int expiredType = groupSpec.optInt(GroupSpec.KEY_EXPIRED_TYPE, 0);
		group.setExpiredType(expiredType);
		group.setExpiredTime(AdsSpecParseManager.countExpiredTime(expiredType,
				groupSpec.optLong(GroupSpec.KEY_EXPIRED_TIME, 0L)));
		parseGroupFields(group, groupSpec);

		ArrayList<A> adInfoList = parseAdInfoList(groupSpec.optString(GroupSpec.KEY_PROMOTE_GROUP, ""));
		if (null == adInfoList) {
			LogHelper.e(mTag, "parseGroupSpec...FAILED");
			return null;
		}
		group.setAdInfoList(adInfoList);
		return group;
	}

	@Override
	protected A parseAdInfo(String adInfo) {
		if (!TextUtils.isEmpty(adInfo)) {
			try {
				return parseAdInfo(new JSONObject(adInfo));
			} catch (JSONException e) {
			}
		}
		return null;
	}

	@Override
	protected ArrayList<A> parseAdInfoList(String adInfoListStr) {
		if (!TextUtils.isEmpty(adInfoListStr)) {
			try {
				return parseAdInfoList(new JSONArray(adInfoListStr));
			} catch (JSONException e) {
				LogHelper.e(mTag, "parseAdInfoList...JSONException");
			}
		}
		return null;
	}

	@Override
	protected ArrayList<A> parseAdInfoList(JSONArray jsonArray) {
		if (null == jsonArray) {
			return null;
		}
		ArrayList<A> adInfoList = new ArrayList<A>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.optJSONObject(i);
			if (null == item) {
				LogHelper.e(mTag, "parseAdInfoList...broken item " + i);
				return null;
			}
			adInfoList.add(parseAdInfo(item));
		}
		return adInfoList;
	}
}
