package com.mobile.utils;

import android.content.Context;

public final class DensityUtil {
    private static DensityUtil sInstance;

    private final float mDensity;

    private DensityUtil(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DensityUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DensityUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public int dipToPx(int dip) {
        return (int) (dip * mDensity + 0.5f);
    }
}
