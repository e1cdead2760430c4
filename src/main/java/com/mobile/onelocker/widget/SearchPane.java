/*
 * Lock-screen search bar that opens the search layer when clicked. The opening runs through
 * LockPatternHelper.execute with the current secure-mode flag and default unlock tips.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.LockPatternHelper;

/**
 * Search bar on the lock screen. A tap opens the search layer, after the unlock panel when the
 * locker is secure.
 */
public class SearchPane extends LinearLayout implements View.OnClickListener {

    /**
     * Must be set through setLayerManager before clicks do anything.
     */
    private LayerManager mLayerManager;

    public SearchPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setLayerManager(LayerManager layerManager) {
        mLayerManager = layerManager;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no layer manager is set or when
        // FastActionGuard.isActionTooFast() reports true.
        if (mLayerManager == null || FastActionGuard.isActionTooFast()) {
            return;
        }
        LockPatternHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Runs only when LockPatternHelper.execute decides to run the runnable, given the
                // security flag passed below.
                mLayerManager.startLayer(com.mobile.onelocker.layer.LayerType.LAYER_SEARCH);
            }
        }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
    }
}
