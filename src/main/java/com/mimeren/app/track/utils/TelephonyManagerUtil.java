package com.mimeren.app.track.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Caches the system service from the first context used; any later context is ignored.
 */
public class TelephonyManagerUtil {
	
	private static TelephonyManager sInstance = null;
	
	public static synchronized TelephonyManager getTelephonyManager(Context context) {
		if(sInstance == null) {
        	sInstance = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return sInstance;
	}

}
