/*
 * Builds MainSpec objects from server JSON and converts server expiry times into Java epoch
 * milliseconds. Each MainSpec holds two parallel groups, sw and nb, and each group has an enable
 * flag, a version and raw spec content. The string overload parses the text and then delegates to
 * the JSONObject overload.
 */
package com.service.promotion.business;

import android.text.TextUtils;

import com.service.promotion.model.MainSpec;
import com.service.promotion.util.date.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规范性内容解析管理类
 *
 */
public class AdsSpecParseManager {

	/**
	 * 解析消息体json对象
	 * 
	 * @param data 
	 * 		解析内容源数据
	 * 
	 * @return mainSpec
	 * 		广告包排期规范消息对象
	 */
	public static MainSpec parseMainSpec(final String data) {
		MainSpec mainSpec = null;
		// Empty text and malformed JSON both yield null, so callers must check for null before
		// use.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				mainSpec = parseMainSpec(jsonObject);
			} catch (JSONException e) {
			}
		}
		return mainSpec;
	}

	/**
	 * 解析消息体json对象
	 * 
	 * @param jsonObject
	 * 		解析内容源数据
	 * 
	 * @return mainSpec
	 *      广告包排期规范消息对象
	 */
	public static MainSpec parseMainSpec(final JSONObject jsonObject) {
		MainSpec mainSpec = null;
		if (jsonObject != null) {
			mainSpec = new MainSpec();
			// A missing enable field defaults to 1, so the group stays enabled unless the server
			// sends 0 or a negative number; a missing version becomes 0.
			mainSpec.setSwEnable(jsonObject.optInt("sw_enable", 1) > 0 ? true
					: false);
			mainSpec.setSwVersion(jsonObject.optInt("sw_version", 0));
			mainSpec.setSwSpecContent(jsonObject.optString("spec_sw"));

			mainSpec.setNbEnable(jsonObject.optInt("nb_enable", 1) > 0 ? true
					: false);
			mainSpec.setNbVersion(jsonObject.optInt("nb_version", 0));
			mainSpec.setNbSpecContent(jsonObject.optString("spec_nb"));
		}
		return mainSpec;
	}

	/*
	 * 计算过期时间
	 * 
	 * @param expiredType
	 * 		过期类型，0为绝对时间，1为相对当前时间
	 * 
	 * @param CSharpExpiredTime
	 * 		C#格式的时间
	 * 
	 * @return 过期时间
	 */
	public static long countExpiredTime(final int expiredType,
			final long CSharpExpiredTime) {
		long expiredTime = 0l;
		// Any type other than 0 or 1 falls through with 0. For type 1, a converted duration of
		// 60000 gives now plus one minute.
		switch (expiredType) {
		case 0:
			expiredTime = DateUtil.formatCSharpTimeToJavaTime(
					CSharpExpiredTime, true);
			break;
		case 1:
			expiredTime = System.currentTimeMillis()
					+ DateUtil.formatCSharpTimeToJavaTime(CSharpExpiredTime);
			break;
		}
		return expiredTime;
	}

}
