/*
 * Lock-screen layer that hosts the wallpaper settings view and ties it to the layer lifecycle.
 * createView inflates the view; onStart registers for screen state and shows the view, passing on
 * any gallery result carried in Params. onStop drops the view's time slot listener and the screen
 * receiver again. Turning the screen off closes the layer at once without animation through
 * finish(boolean), which hides the view before the base finish removes the layer.
 */
package com.mobile.onelocker.layer.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.core.AppContext;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.wallpaper.WallpaperSettingsView;
import com.mobile.screen.locker.R;

/**
 * Wallpaper chooser (layer type 6): built-in, desktop, online and gallery wallpapers.
 */
public class WallpaperSettingsLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener {

    /**
     * Non-null only between onStart and onStop; onStop nulls it so the next onStart registers a
     * fresh receiver.
     */
    private ScreenReceiver mScreenReceiver;
    private WallpaperSettingsView mView;

    public WallpaperSettingsLayer(LayerManager layerManager) {
        super(layerManager);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart(Object param) {
        // The null check keeps repeated onStart calls from registering a second receiver.
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
        }
        // The view exists only after createView; before that, onStart registers the receiver but
        // shows nothing.
        if (mView != null) {
            mView.addTimeSlotChangeListener();
            // A Params result carries the image picked in the gallery.
            if (param instanceof Params) {
                Params params = (Params) param;
                mView.show(params.animate, params.result);
            } else {
                // Any other param, including null, shows the view without animation and without a
                // picked image.
                mView.show(false, null);
            }
        }
    }

    @Override
    public void onStop() {
        MemoryTrack.trackMemoryUsage("wallpaper_settings");
        if (mView != null) {
            mView.removeTimeSlotChangeListener();
        }
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    protected View createView() {
        // Inflated with a null root, so no parent layout params are applied at inflation.
        mView = (WallpaperSettingsView) LayoutInflater.from(AppContext.getInstance()).inflate(
                R.layout.layout_settings_set_wallpaper, null);
        mView.setHostLayer(this);
        return mView;
    }

    /**
     * Needs the view, so call only after getView has built it.
     */
    public void setAD(Activity activity) {
        mView.setAD(activity);
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        // Screen off closes the settings without animation; screen on is ignored.
        if (!isScreenOn) {
            finish(false);
        }
    }

    /**
     * Hides the view with or without animation and lets it drop its list listener, then removes
     * the layer through the base finish.
     */
    public void finish(boolean animate) {
        if (mView != null) {
            mView.hide(animate);
            mView.onFinished();
        }
        finish();
    }

    public static final class Params {
        public final boolean animate;
        public final Intent result;

        public Params(boolean animate, Intent result) {
            this.animate = animate;
            this.result = result;
        }

        @Override
        public String toString() {
            return "Params [animate=" + animate + ", result=" + result + "]";
        }
    }
}
