package com.service.promotion.business;

import android.content.Context;

import com.service.promotion.model.AdInfo;
import com.service.promotion.model.GroupSpec;
import com.service.promotion.model.Spec;

/**
 * Keeps one kind of ad spec: syncs it (request parameters, upgrade with the server's JSON), stores
 * it, and picks and shows the ad to display.
 */
public abstract class AdStore {

	/** whether this store serves the ad region of that name */
	public abstract boolean avaliable(String adRegionName);

	public abstract boolean isTimeToSync(Context context);

	protected abstract boolean parseNewSpec(String jsonContent);

	protected abstract boolean cleanOldSpec(Context context);

	protected abstract boolean saveNewSpec(Context context, Spec spec);

	/** show the ad of the locally stored spec */
	public abstract boolean applyLocalSpec(Context context);

	protected abstract GroupSpec getGroupSpec();

	public abstract AdInfo selectAd(Context context);

	protected abstract boolean displayAd(Context context, GroupSpec groupSpec, AdInfo adInfo);

	/** the plain request parameters sent (encrypted) to the spec server */
	public abstract String buildRequestParams(Context context);

	/** replace the stored spec with the server's JSON */
	public abstract boolean upgradeAdSpec(Context context, String newAdSpec);
}
