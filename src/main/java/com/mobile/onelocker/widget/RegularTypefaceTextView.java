/*
 * A CustomTypefaceTextView whose getCustomTypeface hook returns the regular typeface from the
 * shared TypefaceManager.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class RegularTypefaceTextView extends CustomTypefaceTextView {

    public RegularTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegularTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTypefaceTextView(Context context) {
        super(context);
    }

    @Override
    protected Typeface getCustomTypeface() {
        // The manager is looked up again with this view's context on every call; nothing is cached
        // here.
        return TypefaceManager.getInstance(getContext()).getRegularTypeface();
    }

}
