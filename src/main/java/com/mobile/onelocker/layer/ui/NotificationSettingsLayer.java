/*
 * Notification settings guide layer over a SettingsNotificationView. onStart registers a screen
 * receiver and shows the view, animating only when a Params with animate true is passed; onStop
 * unregisters it and records memory use. finish(boolean) hides the view with or without animation
 * and then leaves the stack, and screen-off uses it without animation.
 */
package com.mobile.onelocker.layer.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.widget.SettingsNotificationView;
import com.mobile.screen.locker.R;

/**
 * Settings guide for notification center
 */
public class NotificationSettingsLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener {

    private ScreenReceiver mScreenReceiver;
    private SettingsNotificationView mView;

    public NotificationSettingsLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Object param) {
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
        }
        // Without a Params argument, for example the null sent after a layer above finishes, the
        // view is shown without animation.
        if (mView != null) {
            if (param instanceof Params) {
                Params params = (Params) param;
                mView.show(params.animate);
            } else {
                mView.show(false);
            }
        }
    }

    @Override
    public void onStop() {
        MemoryTrack.trackMemoryUsage("notification_settings");
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    protected View createView() {
        mView = (SettingsNotificationView) LayoutInflater.from(AppContext.getInstance()).inflate(
                R.layout.layout_settings_notification, null);
        mView.setHostLayer(this);
        return mView;
    }

    /**
     * Forwards the activity to the view; createView must have run first, since mView is only set
     * there.
     */
    public void setAD(Activity activity) {
        mView.setAD(activity);
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        if (!isScreenOn) {
            finish(false);
        }
    }

    /**
     * The plain finish() inherited from BaseLayer skips hide; this overload hides the view first,
     * then removes the layer.
     */
    public void finish(boolean animate) {
        if (mView != null) {
            mView.hide(animate);
        }
        finish();
    }

    /**
     * Argument for onStart that carries the animate flag.
     */
    public static final class Params {
        public final boolean animate;

        public Params(boolean animate) {
            this.animate = animate;
        }

        @Override
        public String toString() {
            return "Params [animate=" + animate + "]";
        }
    }
}
