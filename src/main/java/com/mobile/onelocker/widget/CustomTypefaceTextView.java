/*
 * A base TextView that applies a typeface supplied by the subclass from every constructor. It
 * keeps the default font when getCustomTypeface returns null or when the view is drawn in a layout
 * preview. getCustomTypeface runs inside the superclass constructor, before subclass fields are
 * set, so implementations must not rely on them.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class CustomTypefaceTextView extends TextView {
    public CustomTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public CustomTypefaceTextView(Context context) {
        super(context);
        initTypeface();
    }

    private void initTypeface() {
        if (!isInEditMode()) {
            Typeface typeface = getCustomTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    /**
     * 获取自定义的Typeface
     * @return
     */
    protected abstract Typeface getCustomTypeface();
}
