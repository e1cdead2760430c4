/*
 * Loads three font files from the app's assets once, when the lazily created singleton is built,
 * and hands out the cached Typeface objects through one getter per font.
 */
package com.mobile.onelocker.manager;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceManager {

    private static TypefaceManager sInstance;

    /**
     * Filled by initTypeface inside the constructor, so each getter is only a map lookup.
     */
    private HashMap<TYPEFACE, Typeface> mTypefaces = new HashMap<TYPEFACE, Typeface>();


    private enum TYPEFACE {
        THIN_SUBSET,
        LIGHT,
        REGULAR,
    }

    private Context mContext;

    public static TypefaceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TimeManager.class) {
                if (sInstance == null) {
                    sInstance = new TypefaceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the caller's, since the instance lives on in a
     * static field.
     */
    private TypefaceManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        initTypeface();
    }


    /**
     * Reads all three fonts eagerly, so the first getInstance call pays the loading cost and later
     * calls only look up the map.
     */
    private void initTypeface() {
        mTypefaces.put(
                TYPEFACE.THIN_SUBSET,
                Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Thin-Subset.ttf"));
        mTypefaces.put(
                TYPEFACE.LIGHT,
                Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Light.ttf"));
        mTypefaces.put(
                TYPEFACE.REGULAR,
                Typeface.createFromAsset(mContext.getAssets(), "font/Roboto-Regular.ttf"));
    }


    public Typeface getThinSubsetTypeface() {
        return mTypefaces.get(TYPEFACE.THIN_SUBSET);
    }

    public Typeface getLightTypeface() {
        return mTypefaces.get(TYPEFACE.LIGHT);
    }

    public Typeface getRegularTypeface() {
        return mTypefaces.get(TYPEFACE.REGULAR);
    }
}
