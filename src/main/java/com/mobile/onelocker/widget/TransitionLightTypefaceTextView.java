/*
 * Applies TypefaceManager's light typeface at construction to a text view that can cross-fade its
 * text; in the layout editor, or when the manager returns null, the default typeface stays.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class TransitionLightTypefaceTextView extends TransitionTextView {

    public TransitionLightTypefaceTextView(Context context) {
        super(context);
        initTypeface();
    }

    public TransitionLightTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    private void initTypeface() {
        if (!isInEditMode()) {
            Typeface tf = TypefaceManager.getInstance(getContext()).getLightTypeface();
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }
}
