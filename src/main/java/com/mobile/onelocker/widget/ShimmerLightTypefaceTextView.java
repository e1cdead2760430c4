/*
 * A ShimmerTextView that sets the light typeface from TypefaceManager when it is built;
 * initShimmer is empty, so no shimmer setup is done here.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.mobile.onelocker.manager.TypefaceManager;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Shimmer LightTypeface TextView
 *
 */
public class ShimmerLightTypefaceTextView extends ShimmerTextView {

    private static final boolean SHIMMER_ENABLE = false;

    public ShimmerLightTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTypeface();
        initShimmer();
    }

    public ShimmerLightTypefaceTextView(Context context) {
        super(context);

        initTypeface();
        initShimmer();
    }

    // 闪光效果未启用
    private void initShimmer() {
    }

    private void initTypeface() {
        // The layout editor preview skips the manager lookup and keeps the default face.
        if (!isInEditMode()) {
            Typeface typeface = TypefaceManager.getInstance(getContext()).getLightTypeface();
            // A null typeface leaves the inherited font in place.
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

}
