/*
 * Gives GroupJsonParseFactory the splash window keys and the spec and group factories, and turns
 * each ad JSON object into a plain AdInfo.
 */
package com.service.promotion.business.impl.splashwindow;

import com.service.promotion.business.GroupJsonParseFactory;
import com.service.promotion.model.AdInfo;
import com.service.promotion.model.splashwindow.SplashWindowGroupSpec;
import com.service.promotion.model.splashwindow.SplashWindowSpec;
import com.service.promotion.splashwindow.ConstHelper;

import org.json.JSONObject;

/**
 * Parses the splash window part of the splash window sync answer: {"sw_enable":1,
 * "sw_version":int, "spec_sw":"<group JSON as string>"}; the ads of its "promote_group" use the
 * ConstHelper.JsonField names.
 */
public class SplashWindowAdJsonParseFactory
		extends GroupJsonParseFactory<SplashWindowSpec, SplashWindowGroupSpec, AdInfo> {

	public static final String KEY_ENABLE = "sw_enable";
	public static final String KEY_VERSION = "sw_version";
	public static final String KEY_SPEC = "spec_sw";

	public SplashWindowAdJsonParseFactory() {
		// The sync task parses the whole sync answer with this factory, so these three names are
		// what select the splash window part of it.
		super(KEY_ENABLE, KEY_VERSION, KEY_SPEC);
	}

	@Override
	protected SplashWindowSpec newSpec() {
		return new SplashWindowSpec();
	}

	@Override
	protected SplashWindowGroupSpec newGroupSpec() {
		return new SplashWindowGroupSpec();
	}

	@Override
	protected AdInfo parseAdInfo(JSONObject json) {
		if (null == json) {
			return null;
		}
		AdInfo ad = new AdInfo();
		// Only the id is read and every other key in the ad object is ignored; a missing id
		// becomes 0.
		ad.setId(json.optInt(ConstHelper.JsonField.ID));
		return ad;
	}
}
