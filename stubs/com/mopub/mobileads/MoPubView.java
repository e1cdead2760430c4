/*
 * Stand-in for the MoPub ads SDK's banner view (com.mopub.mobileads.MoPubView): a plain View usable
 * in layouts. There is no ad server here, so every load finds no ad and the banner stays empty (no height).
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad unit id is stored but never used to request anything.
 */
public class MoPubView extends FrameLayout {
    private String mAdUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** No ad: nothing to show. */
    public void loadAd() {
    }

    public void destroy() {
        mAdUnitId = null;
    }
}
