/*
 * Applies TypefaceManager's thin subset typeface at construction to a text view that can
 * cross-fade its text; in the layout editor, or when the manager returns null, the default
 * typeface stays.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;

public class TransitionThinTypefaceTextView extends TransitionTextView {

    public TransitionThinTypefaceTextView(Context context) {
        super(context);
        initTypeface();
    }

    public TransitionThinTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    private void initTypeface() {
        if (!isInEditMode()) {
            Typeface tf = TypefaceManager.getInstance(getContext()).getThinSubsetTypeface();
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }
}
