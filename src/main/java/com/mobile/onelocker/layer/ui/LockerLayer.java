/*
 * Main lock screen layer wrapping a LockerView built with the manager. It asks to be cached, so
 * getLayer returns the same instance each time, and starting it asks SlideManager to track the
 * current policy.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.widget.LockerView;

/**
 * 锁屏主界面
 *
 */
public class LockerLayer extends BaseLayer {

    private LockerView mLockerView;

    public LockerLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Unlike the base version, it returns false before the view exists instead of building the
        // view.
        return mLockerView != null && mLockerView.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Object param) {
        SlideManager.getInstance().trackCurrentPolicyIfNeeded();
    }

    @Override
    public void onStop() {

    }

    @Override
    protected View createView() {
        mLockerView = new LockerView(AppContext.getInstance(), mLayerManager);
        return mLockerView;
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
