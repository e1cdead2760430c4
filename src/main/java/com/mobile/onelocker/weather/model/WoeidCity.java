/*
 * Identifies a city by its WOEID, the value the weather request URL needs, and carries optional
 * state, country and country code for display. It converts to and from the same compact JSON style
 * that Weather nests, and equality and hashing depend on the WOEID alone.
 */
package com.mobile.onelocker.weather.model;

import android.text.TextUtils;

import com.mobile.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WoeidCity {
	private static final String TAG = "WoeidCity";
	private static final String KEY_COUNTRY_CODE = "d";
	private static final String KEY_COUNTRY = "c";
	private static final String KEY_STATE = "s";
	private static final String KEY_WOEID = "i";
	private static final String KEY_CITY = "n";
	private static final String DELIMITER_FOR_DISPLAY_STRING = ", ";
	
	private final String mWoeid;
	private final String mName;
	private final String mState;
	private final String mCountry;
	private final String mCountryCode;
	
	/**
	 * State, country and country code stay null here, which toDisplayString treats the same as
	 * empty.
	 */
	public WoeidCity(String name, String woeid) {
		this(name, woeid, null, null, null);
	}
	
	public WoeidCity(String name, String woeid, String state, String country, String countryCode) {
		mName = name;
		mWoeid = woeid;
		mState = state;
		mCountry = country;
		mCountryCode = countryCode;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getWoeid() {
		return mWoeid;
	}
	
	public String getState() {
		return mState;
	}
	
	public String getCountry() {
		return mCountry;
	}
	
	public String getCountryCode() {
		return mCountryCode;
	}

	@Override
	public String toString() {
		return "WoeidCity [mWoeid=" + mWoeid + ", mName=" + mName + ", mState=" + mState
				+ ", mCountry=" + mCountry + ", mCountryCode=" + mCountryCode + "]";
	}

	/**
	 * Empty parts are skipped along with their delimiter; for example, name "Paris", empty state
	 * and country "France" give "Paris, France".
	 */
	public String toDisplayString() {
		// mName must not be null, or the StringBuilder constructor throws.
		StringBuilder sb = new StringBuilder(mName);
		if (!TextUtils.isEmpty(mState)) {
			sb.append(DELIMITER_FOR_DISPLAY_STRING);
			sb.append(mState);
		}
		if (!TextUtils.isEmpty(mCountry)) {
			sb.append(DELIMITER_FOR_DISPLAY_STRING);
			sb.append(mCountry);
		}
		return sb.toString();
	}
	
	/**
	 * With org.json, putting a null value removes the key, so null optional fields are simply left
	 * out.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(KEY_CITY, mName);
		json.put(KEY_WOEID, mWoeid);
		json.put(KEY_STATE, mState);
		json.put(KEY_COUNTRY, mCountry);
		json.put(KEY_COUNTRY_CODE, mCountryCode);
		return json;
	}
	
	/**
	 * Returns null for null input, for a missing name or woeid key (after logging), or when either
	 * value is empty.
	 */
	public static WoeidCity parse(JSONObject json) {
		if (json != null) {
			try {
				String name = json.getString(KEY_CITY);
				if (TextUtils.isEmpty(name)) {
					return null;
				}
				String woeid = json.getString(KEY_WOEID);
				if (TextUtils.isEmpty(woeid)) {
					return null;
				}
				// optString returns an empty string for a missing key, so fields that were null
				// before toJSON come back as "" rather than null.
				String state = json.optString(KEY_STATE);
				String country = json.optString(KEY_COUNTRY);
				String countryCode = json.optString(KEY_COUNTRY_CODE);
				return new WoeidCity(name, woeid, state, country, countryCode);
			} catch (JSONException e) {
				LogUtil.e(TAG, "error parse WoeidCity", e);
			}
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only mWoeid is hashed, matching equals, so cities that differ only in name or country
		// hash alike.
		result = prime * result + ((mWoeid == null) ? 0 : mWoeid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WoeidCity other = (WoeidCity) obj;
		if (mWoeid == null) {
			if (other.mWoeid != null)
				return false;
		} else if (!mWoeid.equals(other.mWoeid))
			return false;
		return true;
	}
}
