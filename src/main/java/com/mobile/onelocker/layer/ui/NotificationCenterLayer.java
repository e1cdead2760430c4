/*
 * Notification panel layer over a NotificationCenterView. While started it holds a ScreenReceiver
 * and finishes when the screen goes off; onStop unregisters it and records memory use. finish
 * hides the view before leaving the stack, and back closes the layer only when the view does not
 * take it.
 */
package com.mobile.onelocker.layer.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.widget.NotificationCenterView;
import com.mobile.screen.locker.R;

/**
 * 通知栏
 *
 */
public class NotificationCenterLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener {

    private ScreenReceiver mScreenReceiver;
    private NotificationCenterView mView;

    public NotificationCenterLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A back key-down is always reported as handled: if the view does not consume it
                // the layer finishes, and otherwise the view has dealt with it.
                if (!mView.onBackPressed()) {
                    finish();
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Object param) {
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
        }
        // A Boolean param picks what the view shows: true passes 0 and false passes 1. Any other
        // param, including the null sent when a layer above finishes, leaves the view as it is.
        if (mView != null && param instanceof Boolean) {
            boolean show = (Boolean) param;
            mView.show(show ? 0 : 1);
        }
    }

    @Override
    public void onStop() {
        MemoryTrack.trackMemoryUsage("notification");
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        mView = (NotificationCenterView) LayoutInflater.from(AppContext.getInstance()).inflate(
                R.layout.layout_notification_center, null);
        mView.setHostLayer(this);
        return mView;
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

    @Override
    public void finish() {
        // hide is called before super.finish, while the manager still holds the layer in its
        // stack.
        if (mView != null) {
            mView.hide();
        }
        super.finish();
    }
}
