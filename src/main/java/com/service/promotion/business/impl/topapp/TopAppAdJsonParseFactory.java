package com.service.promotion.business.impl.topapp;

import android.text.TextUtils;

import com.service.promotion.business.AdsSpecParseManager;
import com.service.promotion.business.JsonParseFactory;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.model.topapps.TopAppGroupSpec;
import com.service.promotion.model.topapps.TopAppSpec;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the top app (notification box) spec: {"nb_enable":1, "nb_version":int,
 * "spec_nb":"<group JSON as string>"}; the group adds "freezed_period", "trigger_time",
 * "trigger_period" to the common group keys, its "promote_group" ads carry "notification_text"
 * and "cleanable".
 */
public class TopAppAdJsonParseFactory extends JsonParseFactory {
    private static final String TAG = TopAppAdJsonParseFactory.class.getSimpleName();

    public static final String KEY_ENABLE = "nb_enable";
    public static final String KEY_VERSION = "nb_version";
    public static final String KEY_SPEC = "spec_nb";

    /** null for empty or malformed JSON */
    @Override
    public TopAppSpec parseAdSpec(String specContent) {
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
    protected TopAppSpec parseAdSpec(JSONObject specContent) {
        if (null == specContent) {
            return null;
        }
        TopAppSpec adSpec = new TopAppSpec();
        adSpec.setEnable(specContent.optInt(KEY_ENABLE, 1) > 0);
        adSpec.setVersion(specContent.optInt(KEY_VERSION, 0));
        String detailContent = specContent.optString(KEY_SPEC, "");
        adSpec.setSpecContent(detailContent);
        TopAppGroupSpec group = parseGroupSpec(detailContent);
        if (null == group) {
            LogHelper.e(TAG, "parseAdSpec...FAILED");
            return null;
        }
        adSpec.setGroupSpec(group);
        return adSpec;
    }

    @Override
    protected TopAppGroupSpec parseGroupSpec(String groupSpec) {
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
    protected TopAppGroupSpec parseGroupSpec(JSONObject groupSpec) {
        if (null == groupSpec) {
            return null;
        }
        TopAppGroupSpec group = new TopAppGroupSpec();
        group.setId(groupSpec.optInt(GroupSpec.KEY_ID, 0));
        group.setRequestFrequency(groupSpec.optLong(GroupSpec.KEY_REQUEST_FREQUENCY,
                GroupSpec.DEFAULT_REQUEST_FREQUENCY));
        int expiredType = groupSpec.optInt(GroupSpec.KEY_EXPIRED_TYPE, 0);
        group.setExpiredType(expiredType);
        group.setExpiredTime(AdsSpecParseManager.countExpiredTime(expiredType,
                groupSpec.optLong(GroupSpec.KEY_EXPIRED_TIME, 0L)));
        group.setFreezedPeroid(groupSpec.optInt(TopAppGroupSpec.KEY_FREEZED_PERIOD,
                TopAppGroupSpec.DEFAUL_FREEZED_PERIOD));
        group.setTriggerTime(groupSpec.optString(TopAppGroupSpec.KEY_TRIGGER_TIME,
                TopAppGroupSpec.DEFAULT_TRIGGER_TIME));
        group.setTriggerIntervalMunites(groupSpec.optInt(TopAppGroupSpec.KEY_TRIGGER_INTERVAL_TIME,
                TopAppGroupSpec.DEFAULT_TRIGGER_INTERVAL_TIME));

        ArrayList<TopAppAdInfo> adInfoList = parseAdInfoList(groupSpec.optString(GroupSpec.KEY_PROMOTE_GROUP, ""));
        if (null == adInfoList) {
            LogHelper.e(TAG, "parseGroupSpec...FAILED");
            return null;
        }
        group.setAdInfoList(adInfoList);
        return group;
    }

    @Override
    protected TopAppAdInfo parseAdInfo(String adInfo) {
        if (!TextUtils.isEmpty(adInfo)) {
            try {
                return parseAdInfo(new JSONObject(adInfo));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    @Override
    protected TopAppAdInfo parseAdInfo(JSONObject json) {
        if (null == json) {
            return null;
        }
        TopAppAdInfo ad = new TopAppAdInfo();
        ad.setId(json.optInt("id"));
        ad.setLabel(json.optString("label", ""));
        ad.setWeight(json.optInt("weight"));
        ad.setPriority(json.optInt("priority"));
        ad.setNotificationText(json.optString(TopAppAdInfo.KEY_NOTIFICATION_TEXT, ""));
        ad.setCleanable(json.optInt(TopAppAdInfo.KEY_CLEANABLE, TopAppAdInfo.DEFAULT_CLEANABLE) > 0);
        return ad;
    }

    @Override
    protected ArrayList<TopAppAdInfo> parseAdInfoList(String adInfoListStr) {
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
    protected ArrayList<TopAppAdInfo> parseAdInfoList(JSONArray jsonArray) {
        if (null == jsonArray) {
            return null;
        }
        ArrayList<TopAppAdInfo> adInfoList = new ArrayList<TopAppAdInfo>();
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
