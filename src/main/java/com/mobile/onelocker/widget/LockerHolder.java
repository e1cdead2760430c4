/*
 * Root view of the locker screen: a FrameLayout holding a layer container with the lock pattern
 * panel added after it. A LayerManager, given this holder as its LayerHolder, adds, raises and
 * removes layer views in the container. The constructor starts layer 0 and casts its view to
 * LockerView, and most public methods pass through to it. Key events go to the pattern panel first
 * and reach the layers only if the panel does not consume them. Attaching to and detaching from
 * the window start and stop the manager.
 */
package com.mobile.onelocker.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerHolder;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.layer.ui.SearchLayer;
import com.mobile.onelocker.layer.ui.WallpaperSettingsLayer;
import com.mobile.onelocker.monitor.music.TransportControlView;
import com.mobile.screen.locker.R;

/**
 * <pre>
 * description: locker holder
 * </pre>
 */
public class LockerHolder extends FrameLayout implements LayerHolder {
    private final LayerManager mLayerManager;
    private final FrameLayout mLayerContainer;
    private final LockPatternPanel mLockPatternPanel;
    private final LockerView mLockerView;
    /**
     * Set only by setContextActivity; until then layers that take it in addLayer receive null.
     */
    private Activity mActivity;

    public LockerHolder(Context context) {
        super(context);
        mLayerContainer = new FrameLayout(context);
        // Added before the panel, so the panel, as the later child, draws above every layer.
        addView(mLayerContainer);

        final LayoutInflater li = LayoutInflater.from(context);
        final LockPatternPanel panel = (LockPatternPanel) li.inflate(R.layout.lock_pattern_panel, null);
        mLockPatternPanel = panel;
        addView(mLockPatternPanel);

        mLayerManager = new LayerManager(this);
        // layer 0 is the locker layer
        mLayerManager.startLayer(0);
        // startLayer(0) must run first so getLayer(0) has a view to cast; that view must be a
        // LockerView.
        mLockerView = (LockerView) mLayerManager.getLayer(0).getView();
    }

    public void setContextActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void addLayer(BaseLayer layer) {
        checkLayerValid(layer);
        // Layers always fill the container; a layer without a view is rejected first by
        // checkLayerValid.
        mLayerContainer.addView(layer.getView(), new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only wallpaper-settings and search layers receive the current activity through setAD.
        if (layer instanceof WallpaperSettingsLayer) {
            WallpaperSettingsLayer layer1 = (WallpaperSettingsLayer) layer;
            layer1.setAD(mActivity);
        }
        if (layer instanceof SearchLayer) {
            SearchLayer searchLayer = (SearchLayer) layer;
            searchLayer.setAD(mActivity);
        }
    }

    @Override
    public void bringToFront(BaseLayer layer) {
        checkLayerValid(layer);
        // Reorders only within mLayerContainer, so the pattern panel stays on top of every layer.
        layer.getView().bringToFront();
    }

    @Override
    public void removeLayer(BaseLayer layer) {
        checkLayerValid(layer);
        mLayerContainer.removeView(layer.getView());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuit: when the panel returns true, the layers never see the event.
        return mLockPatternPanel.dispatchKeyEvent(event) || mLayerManager.dispatchLayerKeyEvent(event);
    }

    private void checkLayerValid(BaseLayer layer) {
        if (layer.getView() == null) {
            // Thrown before the container is touched, so an invalid layer leaves the view tree
            // unchanged.
            throw new IllegalArgumentException("layer view is null");
        }
    }

    // views

    public LockerView getLockerView() {
        return mLockerView;
    }

    public HookLayout getHookLayout() {
        return mLockerView.getHookLayout();
    }

    public AppLayout getAppLayout() {
        return mLockerView.getAppLayout();
    }

    public TransportControlView getTransportControlView() {
        return mLockerView.getTransportControlView();
    }

    // functions

    public void switchAlphaMode(LockerView.ALPHA_MODE mode) {
        mLockerView.switchAlphaMode(mode);
    }

    public void setViewState(int newViewState) {
        mLockerView.setViewState(newViewState);
    }

    // events

    public void onPreShow(String reason, Intent prevIntent) {
        // The panel is reset on every show, before the locker view is prepared.
        mLockPatternPanel.reset();
        mLockerView.onPreShow(reason, prevIntent);
    }

    public void onPreHide(ComponentName nextComponent) {
        mLockerView.onPreHide(nextComponent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLayerManager.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The manager stops before super detaches, the reverse of the attach order.
        mLayerManager.onStop();
        super.onDetachedFromWindow();
    }
}
