/*
 * Reports the user's region, either from the SIM operator code or from the default locale.
 */
package com.service.promotion.util.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneRegionUtil {

    /**
     * Mobile country code of the SIM operator, or null when there is none.
     */
    public static String getMccCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null || operator.length() < 3) {
            return null;
        }
        // The operator string starts with the three-digit country code, so "12345" gives "123"; a
        // shorter or empty string has already returned null.
        return operator.substring(0, 3);
    }

    /**
     * Country of the default locale.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
