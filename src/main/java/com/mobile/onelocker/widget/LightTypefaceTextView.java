/*
 * TextView that draws with the shared light typeface, handed to CustomTypefaceTextView through
 * getCustomTypeface.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class LightTypefaceTextView extends CustomTypefaceTextView {

    public LightTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LightTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightTypefaceTextView(Context context) {
        super(context);
    }

    @Override
    protected Typeface getCustomTypeface() {
        // The typeface is fetched from the TypefaceManager for this view's context on every call.
        return TypefaceManager.getInstance(getContext()).getLightTypeface();
    }

}
