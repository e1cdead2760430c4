/*
 * Keeps an ordered stack of layers and mirrors each push, reorder and removal onto the
 * LayerHolder. startLayer takes a cached layer or builds one through LayerFactory, stops the old
 * top and moves the new one up. finishLayer removes any layer and restarts whichever becomes top.
 * mIsStart gates onStart calls, and onStop trims the stack down to the LockerLayer.
 */
package com.mobile.onelocker.layer;

import android.util.SparseArray;
import android.view.KeyEvent;

import com.mobile.onelocker.layer.ui.LockerLayer;

import java.util.ArrayList;

public class LayerManager {

    private final LayerFactory mFactory;
    private final LayerHolder mLayerHolder;
    /**
     * Order matters: the last element is the top layer, which gets key events and onStart.
     */
    private final ArrayList<BaseLayer> mLayers = new ArrayList<BaseLayer>();
    /**
     * Holds only layers whose isSupportCache is true, keyed by type, so finishing them does not
     * stop later getLayer calls from reusing the same instance.
     */
    private final SparseArray<BaseLayer> mLayerCache = new SparseArray<BaseLayer>();
    // Whether layers may be started right away
    private boolean mIsStart = false;

    public LayerManager(LayerHolder layerHolder) {
        this.mLayerHolder = layerHolder;
        this.mFactory = new LayerFactory(this);
    }

    public BaseLayer getLayer(int layerType) {
        // get layer from cache
        BaseLayer layer = mLayerCache.get(layerType);
        if (layer == null) {
            // new a layer
            layer = mFactory.createLayer(layerType);
            layer.onCreate();
            if (layer.isSupportCache()) {
                mLayerCache.put(layerType, layer);
            }
        }
        return layer;
    }

    public void startLayer(int layerType) {
        startLayer(layerType, null);
    }

    public void startLayer(int layerType, Object params) {
        final BaseLayer willStartLayer = getLayer(layerType);
        final BaseLayer lastLayer = getLastLayer();

        if (willStartLayer == lastLayer) {
            // 当前Layer已经打开，不用再重启
            return;
        }

        // stop current layer
        if (lastLayer != null) {
            lastLayer.onStop();
        }

        // move the layer to the top
        if (mLayers.contains(willStartLayer)) {
            mLayers.remove(willStartLayer);
            mLayers.add(willStartLayer);
            mLayerHolder.bringToFront(willStartLayer);
        } else {
            mLayerHolder.addLayer(willStartLayer);
            mLayers.add(willStartLayer);
        }

        // While stopped, the layer is placed but not started; onStart later starts whichever layer
        // is then on top.
        if (mIsStart) {
            willStartLayer.onStart(params);
        }
    }

    void finishLayer(BaseLayer layer) {
        BaseLayer orgTopLayer = getLastLayer();

        // Only the top layer has been started, so only it gets onStop; removing a lower layer
        // keeps the same top, and the check below then skips onStart.
        if (layer.equals(orgTopLayer)) {
            layer.onStop();
        }

        mLayers.remove(layer);
        mLayerHolder.removeLayer(layer);

        BaseLayer topLayer = getLastLayer();
        // If is started and top layer changed, means need invoke next layer's onStart() method
        if (mIsStart && (topLayer != null && !topLayer.equals(orgTopLayer))) {
            topLayer.onStart(null);
        }
    }

    public boolean dispatchLayerKeyEvent(KeyEvent event) {
        BaseLayer layer = getLastLayer();
        return layer != null && layer.dispatchKeyEvent(event);
    }

    protected BaseLayer getLastLayer() {
        return (mLayers.isEmpty() ? null : mLayers.get(mLayers.size() - 1));
    }

    public void onStop() {
        mIsStart = false;
        reset();
    }

    public void onStart() {
        mIsStart = true;

        BaseLayer topLayer = getLastLayer();
        if (topLayer != null) {
            topLayer.onStart(null);
        }
    }

    private void reset() {
        BaseLayer topLayer = getLastLayer();
        while (!(topLayer instanceof LockerLayer)) {
            finishLayer(topLayer);

            topLayer = getLastLayer();
        }
    }
}
