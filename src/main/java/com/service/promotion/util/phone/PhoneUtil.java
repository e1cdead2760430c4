/*
 * Reads display facts from the context's resources: the current orientation and the density scale.
 */
package com.service.promotion.util.phone;

import android.content.Context;

public class PhoneUtil {

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static float getDensity(Context context) {
        // Pixels per dp; for example, 2.0 means 10 dp take 20 px.
        return context.getResources().getDisplayMetrics().density;
    }
}
