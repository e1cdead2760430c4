/*
 * Supplies the top app variant to GroupJsonParseFactory: its three top-level keys, the spec and
 * group factories, and two mappings, one that fills the extra group fields and one that turns an
 * ad object into a TopAppAdInfo. Each missing field falls back to a TopAppGroupSpec or
 * TopAppAdInfo default, or to 0 or an empty string.
 */
package com.service.promotion.business.impl.topapp;

import com.service.promotion.business.GroupJsonParseFactory;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.model.topapps.TopAppGroupSpec;
import com.service.promotion.model.topapps.TopAppSpec;

import org.json.JSONObject;

/**
 * Parses the top app (notification box) spec: {"nb_enable":1, "nb_version":int,
 * "spec_nb":"<group JSON as string>"}; the group adds "freezed_period", "trigger_time",
 * "trigger_period" to the common group keys, its "promote_group" ads carry "notification_text"
 * and "cleanable".
 */
public class TopAppAdJsonParseFactory
        extends GroupJsonParseFactory<TopAppSpec, TopAppGroupSpec, TopAppAdInfo> {

    public static final String KEY_ENABLE = "nb_enable";
    public static final String KEY_VERSION = "nb_version";
    public static final String KEY_SPEC = "spec_nb";

    public TopAppAdJsonParseFactory() {
        super(KEY_ENABLE, KEY_VERSION, KEY_SPEC);
    }

    @Override
    protected TopAppSpec newSpec() {
        return new TopAppSpec();
    }

    @Override
    protected TopAppGroupSpec newGroupSpec() {
        return new TopAppGroupSpec();
    }

    @Override
    protected void parseGroupFields(TopAppGroupSpec group, JSONObject groupSpec) {
        group.setFreezedPeroid(groupSpec.optInt(TopAppGroupSpec.KEY_FREEZED_PERIOD,
                TopAppGroupSpec.DEFAUL_FREEZED_PERIOD));
        group.setTriggerTime(groupSpec.optString(TopAppGroupSpec.KEY_TRIGGER_TIME,
                TopAppGroupSpec.DEFAULT_TRIGGER_TIME));
        // The value is stored through setTriggerIntervalMunites exactly as given, with no unit
        // conversion here.
        group.setTriggerIntervalMunites(groupSpec.optInt(TopAppGroupSpec.KEY_TRIGGER_INTERVAL_TIME,
                TopAppGroupSpec.DEFAULT_TRIGGER_INTERVAL_TIME));
    }

    @Override
    protected TopAppAdInfo parseAdInfo(JSONObject json) {
        if (null == json) {
            return null;
        }
        TopAppAdInfo ad = new TopAppAdInfo();
        // A missing id, weight or priority becomes 0.
        ad.setId(json.optInt("id"));
        ad.setLabel(json.optString("label", ""));
        ad.setWeight(json.optInt("weight"));
        ad.setPriority(json.optInt("priority"));
        ad.setNotificationText(json.optString(TopAppAdInfo.KEY_NOTIFICATION_TEXT, ""));
        // Any positive number means cleanable: 1 or 2 give true, while 0 or a negative value give
        // false.
        ad.setCleanable(json.optInt(TopAppAdInfo.KEY_CLEANABLE, TopAppAdInfo.DEFAULT_CLEANABLE) > 0);
        return ad;
    }
}
