/*
 * Guide overlay that receives the show and pick grid views in a map and hands them to its
 * AppListGuideView. It listens for screen state only while started, registering a ScreenReceiver
 * in onStart and unregistering it in onStop. It finishes itself when the screen goes off or on any
 * key press.
 */
package com.mobile.onelocker.layer.ui;

import android.view.KeyEvent;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.widget.AppListGuideView;
import com.mobile.onelocker.widget.AppShowGridView;

import java.util.Map;

/**
 * App list guide layer
 */
public class AppListGuideLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener {

    /**
     * Map keys under which the caller passes the show and pick grid views to onStart.
     */
    public final static String KEY_APP_SHOW_VIEW = "app_show_view";
    public final static String KEY_APP_PICK_VIEW = "app_pick_view";
    private ScreenReceiver mScreenReceiver;

    private AppListGuideView mGuideView;

    public AppListGuideLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key-down, not only back, tracks a back action on the guide view and finishes; key-up
        // events return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mGuideView.trackBack();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStart(Object param) {
        // The null check keeps repeated onStart calls from registering a second receiver.
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
        }
        // A null or non-map param leaves the grids as they were; a map that lacks a key passes
        // null to that setter.
        if (param instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) param;
            mGuideView.setAppShowView((AppShowGridView) map.get(KEY_APP_SHOW_VIEW));
            mGuideView.setPickAppView((PickAppGridView) map.get(KEY_APP_PICK_VIEW));
        }
    }

    @Override
    public void onStop() {
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    protected View createView() {
        mGuideView = new AppListGuideView(AppContext.getInstance(), this);
        return mGuideView;
    }

    /*
     * (non-Javadoc)
     * @see com.mobile.onelocker.receiver.ScreenReceiver.OnScreenStateChangedListener#onScreenStateChanged(boolean)
     */
    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        if (!isScreenOn) {
            finish();
        }
    }
}
