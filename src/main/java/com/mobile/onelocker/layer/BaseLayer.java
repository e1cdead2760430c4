/*
 * Base for every layer that LayerManager stacks. The manager calls onCreate once after building
 * it, then onStart and onStop as the layer gains and loses the top spot. finish asks the manager
 * to drop it, and the view is built lazily on first use.
 */
package com.mobile.onelocker.layer;

import android.view.KeyEvent;
import android.view.View;

public abstract class BaseLayer {

    protected final LayerManager mLayerManager;
    protected View mView;

    public BaseLayer(LayerManager layerManager) {
        this.mLayerManager = layerManager;
    }

    public abstract void onCreate();

    public abstract void onStart(Object param);

    public abstract void onStop();

    public void finish() {
        mLayerManager.finishLayer(this);
    }

    public View getView() {
        // Subclass fields set inside createView stay null until this first call; later calls reuse
        // the same view.
        if (mView == null) {
            mView = createView();
            // The empty click listener makes the view take taps on its blank areas; subclasses
            // return false to skip it.
            if (useDefaultOnClickListener()) {
                setDefaultOnClickListener(mView);
            }
        }
        return mView;
    }

    public boolean isSupportCache() {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return getView().dispatchKeyEvent(event);
    }

    private void setDefaultOnClickListener(View v) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截事件
            }
        });
    }

    protected boolean useDefaultOnClickListener() {
        return true;
    }

    protected abstract View createView();
}
