/*
 * Supplies the thin subset typeface from the shared TypefaceManager as the custom typeface that
 * the CustomTypefaceTextView base asks for through getCustomTypeface.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class ThinSubsetTypefaceTextView extends CustomTypefaceTextView {

    public ThinSubsetTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThinSubsetTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThinSubsetTypefaceTextView(Context context) {
        super(context);
    }

    @Override
    protected Typeface getCustomTypeface() {
        return TypefaceManager.getInstance(getContext()).getThinSubsetTypeface();
    }
}
