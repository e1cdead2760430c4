/*
 * Maps each supported package name to a configuration subclass holding the content URIs for its
 * gesture and history data. getInstance creates one instance per package by reflection on first
 * request and returns the cached one afterwards. Unknown package names are rejected with
 * IllegalArgumentException, and isDolphinPackage lets callers check a name first.
 */
package com.mobile.onelocker.model;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class DolphinApiConfiguration {
	
	/**
	 * Created lazily inside the synchronized getInstance, which is its only reader and writer.
	 */
	private static Map<String, DolphinApiConfiguration> sInstances;
	
	private static final Map<String, Class<? extends DolphinApiConfiguration>> DOLPHIN_PACKAGE_NAMES = new HashMap<String, Class<? extends DolphinApiConfiguration>>();
	
	static {
		DOLPHIN_PACKAGE_NAMES.put("mobi.mgeek.TunnyBrowser", DolphinEnApiConfiguration.class);
		DOLPHIN_PACKAGE_NAMES.put("com.mimeren.browser.android.jp", DolphinJpApiConfiguration.class);
	}
	
	public static synchronized DolphinApiConfiguration getInstance(Context context, String packageName) {
		if (!DOLPHIN_PACKAGE_NAMES.containsKey(packageName)) {
			throw new IllegalArgumentException("packageName invalid: " + packageName);
		}
		if (sInstances == null) {
			sInstances = new HashMap<String, DolphinApiConfiguration>();
		}
		DolphinApiConfiguration sInstance = sInstances.get(packageName);
		if (sInstance == null) {
			sInstance = newInstance(DOLPHIN_PACKAGE_NAMES.get(packageName));
			sInstances.put(packageName, sInstance);
		}
		return sInstance;
	}
	
	public static boolean isDolphinPackage(String packageName) {
		return DOLPHIN_PACKAGE_NAMES.containsKey(packageName);
	}
	
	public static <T extends DolphinApiConfiguration> T newInstance(Class<T> classType) {
		T result = null;
		try {
			// Needs an accessible no-argument constructor; on failure null comes back, getInstance
			// stores that null and tries again on the next call.
			result = classType.newInstance();
		} catch (InstantiationException e) {
			result = null;
		} catch (IllegalAccessException e) {
			result = null;
		}
		return result;
	}
	
	abstract public String getDolphinPackageName();
	abstract public Uri getGestureApiContentUri();
	abstract public Uri getHistoryApiContentUri();
	
	
}
