/*
 * Supplies the quit promote variant to the generic GroupJsonParseFactory: the three top-level key
 * names it is built with, factories for empty spec and group objects, and the mapping of one ad
 * JSON object to a QuitPromoteAdInfo. These protected overrides are the hooks the base class calls
 * while parsing. No group-level fields are added, so the group keeps only the common ones.
 */
package com.service.promotion.business.impl.quitpromote;

import com.service.promotion.business.GroupJsonParseFactory;
import com.service.promotion.model.quitpromote.QuitPromoteAdInfo;
import com.service.promotion.model.quitpromote.QuitPromoteGroupSpec;
import com.service.promotion.model.quitpromote.QuitPromoteSpec;

import org.json.JSONObject;

/**
 * Parses the quit promote part of the splash window sync answer:
 * {"qp_enable":1, "qp_version":int, "spec_qp":"<group JSON as string>"}; the group is as the across
 * promote group, its "promote_group" ads use the QuitPromoteAdInfo keys.
 */
public class QuitPromoteAdJsonParseFactory
		extends GroupJsonParseFactory<QuitPromoteSpec, QuitPromoteGroupSpec, QuitPromoteAdInfo> {

	public static final String KEY_ENABLE = "qp_enable";
	public static final String KEY_VERSION = "qp_version";
	public static final String KEY_SPEC = "spec_qp";

	public QuitPromoteAdJsonParseFactory() {
		super(KEY_ENABLE, KEY_VERSION, KEY_SPEC);
	}

	@Override
	protected QuitPromoteSpec newSpec() {
		return new QuitPromoteSpec();
	}

	@Override
	protected QuitPromoteGroupSpec newGroupSpec() {
		return new QuitPromoteGroupSpec();
	}

	@Override
	protected QuitPromoteAdInfo parseAdInfo(JSONObject json) {
		// A null element yields null rather than an empty ad.
		if (null == json) {
			return null;
		}
		QuitPromoteAdInfo ad = new QuitPromoteAdInfo();
		// optInt gives 0 for a missing or non-numeric value, so an ad without an id gets id 0.
		ad.setId(json.optInt("id"));
		ad.setLabel(json.optString("label", ""));
		ad.setWeight(json.optInt("weight"));
		ad.setPriority(json.optInt("priority"));
		ad.setPromotePackageName(json.optString(QuitPromoteAdInfo.KEY_PROMOTE_PACKAGE_NAME, ""));
		ad.setMediaType(json.optInt(QuitPromoteAdInfo.KEY_MEDIA_TYPE));
		ad.setMediaContent(json.optString(QuitPromoteAdInfo.KEY_MEDIA_CONTENT, ""));
		// Frequency, ignore and click-not-install limits fall back to the QuitPromoteAdInfo
		// defaults, not to 0, when the key is absent.
		ad.setDisplayFrequencyType(json.optInt(QuitPromoteAdInfo.KEY_DISPLAY_FREQUENCY_TYPE,
				QuitPromoteAdInfo.DEFAULT_DISPLAY_FREQUENCY_TYPE));
		ad.setDisplayFrequencyValue(json.optInt(QuitPromoteAdInfo.KEY_DISPLAY_FREQUENCY_VALUE,
				QuitPromoteAdInfo.DEFAULT_DISPLAY_FREQUENCY_VALUE));
		ad.setIgnoreTimes(json.optInt(QuitPromoteAdInfo.KEY_IGNORE_TIMES, QuitPromoteAdInfo.DEFAULT_IGNORE_TIMES));
		ad.setClickNotInstallTimes(json.optInt(QuitPromoteAdInfo.KEY_CLICK_NOT_INSTALL_TIMES,
				QuitPromoteAdInfo.DEFAULT_CLICK_NOT_INSTALL_TIMES));
		// Missing links become empty strings, never null, so callers can test them with
		// TextUtils.isEmpty.
		ad.setMarketUrl(json.optString(QuitPromoteAdInfo.KEY_MARKET_URL, ""));
		ad.setApkUrl(json.optString(QuitPromoteAdInfo.KEY_APK_URL, ""));
		ad.setMoreUrl(json.optString(QuitPromoteAdInfo.KEY_MORE_URL, ""));
		return ad;
	}
}
