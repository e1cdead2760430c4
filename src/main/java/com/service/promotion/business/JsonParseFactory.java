package com.service.promotion.business;

import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.Spec;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one kind of spec JSON: the spec, its group (sent as JSON text in a string field) and the
 * group's ad list (also sent as JSON text). Each method returns null for empty or broken input.
 */
public abstract class JsonParseFactory {

	public abstract Spec parseAdSpec(String specContent);

	protected abstract Spec parseAdSpec(JSONObject specContent);

	protected abstract GroupSpec parseGroupSpec(String groupSpec);

	protected abstract GroupSpec parseGroupSpec(JSONObject groupSpec);

	protected abstract AdInfo parseAdInfo(String adInfo);

	protected abstract AdInfo parseAdInfo(JSONObject adInfo);

	protected abstract ArrayList<? extends AdInfo> parseAdInfoList(String adInfoList);

	protected abstract ArrayList<? extends AdInfo> parseAdInfoList(JSONArray adInfoList);
}
