/*
 * Shows a small menu over the locker at a vertical position chosen by the caller, and routes each
 * menu choice to another layer or to the settings activity. showPopupAtLocation puts the y value
 * in a Bundle and asks the LayerManager to start this layer. onStart then registers a screen-state
 * receiver and moves the popup so its bottom edge sits at that y. onStart relies on mContainer and
 * mPopup, which are set only in createView. A down touch on the backdrop, any key press,
 * screen-off or a menu choice finishes the layer, and onStop then unregisters the receiver and
 * posts PopupLayerHideEvent.
 */
package com.mobile.onelocker.layer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.event.PopupLayerHideEvent;
import com.mobile.onelocker.layer.BaseLayer;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.manager.BadgeManager;
import com.mobile.onelocker.notification.NotificationTrackUtil;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.LockPatternHelper;
import com.mobile.onelocker.wallpaper.WallpaperTrackUtil;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

public class PopupLayer extends BaseLayer implements ScreenReceiver.OnScreenStateChangedListener  {
    /**
     * Bundle key for the y coordinate, in the same pixel units as the parent's measured height,
     * which onStart turns into a bottom margin.
     */
    public static final String EXTRA_POSITION_Y = "position_y";

    private View mPopup;
    private View mContainer;
    private View mNotificationSettings;
    private View mSettings;
    private View mCustom;
    private View mWallaperSettings;
    private ScreenReceiver mScreenReceiver;

    /**
     * The Bundle becomes the params object that onStart receives. Without this Bundle key, getInt
     * yields 0 and the popup is positioned for y = 0.
     */
    public static void showPopupAtLocation(int posY, LayerManager layerManager) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION_Y, posY);
        layerManager.startLayer(1, bundle);
    }

    public PopupLayer(LayerManager manager) {
        super(manager);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Object params) {
        Context context = AppContext.getInstance();
        // The null check keeps repeated starts from registering a second receiver. onStop clears
        // the field, so the next start registers a fresh one.
        if (mScreenReceiver == null) {
            mScreenReceiver = ScreenReceiver.createAndRegister(context, this);
        }

        // With no Bundle, the popup keeps the margins from its layout file.
        if (params instanceof Bundle) {
            Bundle bundle = (Bundle)params;
            int posY = bundle.getInt(EXTRA_POSITION_Y);
            // Anchor the popup's bottom edge at the requested vertical position
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPopup.getLayoutParams();
            View parentView = (View)mContainer.getParent();
            int parentHeight = parentView.getMeasuredHeight();
            // Example: a parent measured at 1920 and posY 1500 give bottomMargin 420, which puts
            // the popup's bottom edge at y = 1500. This assumes the parent has already been
            // measured; an unmeasured parent reports 0.
            layoutParams.bottomMargin = parentHeight - posY;
            mPopup.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStop() {
        if (mScreenReceiver != null) {
            ScreenReceiver.unregister(AppContext.getInstance(), mScreenReceiver);
            mScreenReceiver = null;
        }
        // Posted on every stop, after the receiver is released, so subscribers elsewhere learn
        // that the popup has closed.
        EventBus.getDefault().post(new PopupLayerHideEvent());
    }

    @Override
    protected View createView() {
        mContainer = LayoutInflater.from(AppContext.getInstance()).inflate(R.layout.layout_popup, null);
        // Only a down touch that reaches the container itself, not one consumed by a clickable
        // child, closes the popup and is consumed. Other actions return false and pass on.
        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BehaviorTrack.getInstance().markBehavior(18);
                    finish();
                    return true;
                }
                return false;
            }
        });
        mCustom = mContainer.findViewById(R.id.custom);
        mCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is handed to LockPatternHelper together with the secure-lock flag and
                // the default unlock tips. finish() runs as soon as execute returns, so the popup
                // closes whether or not the runnable has run yet.
                LockPatternHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        BehaviorTrack.getInstance().markBehavior(19);
                        mLayerManager.startLayer(2);
                        BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.POPUP_APPLIST);
                        trackCustomShow();
                    }
                }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
                finish();
            }
        });
        View customIndicator = mContainer.findViewById(R.id.custom_indicator);
        // Each badge's visibility is read once, when the view is built. Clearing a badge in a
        // click action only shows up the next time createView runs.
        customIndicator.setVisibility(BadgeManager.getInstance().isBadgeEnable(BadgeManager.BADGE_TYPE.POPUP_APPLIST) ? View.VISIBLE :
                View.GONE);
        mSettings = mContainer.findViewById(R.id.settings);
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockPatternHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        BehaviorTrack.getInstance().markBehavior(22);
                        Intent intent = new Intent(AppContext.getInstance(), SettingMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getInstance().startActivity(intent);
                        PrivacyTracker.trackEvent("setting", "show", "");
                        BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.POPUP_SETTINGS);
                    }
                }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
                finish();
            }
        });
        View settingsIndicator = mContainer.findViewById(R.id.settings_indicator);
        settingsIndicator.setVisibility(BadgeManager.getInstance().isBadgeEnable(BadgeManager.BADGE_TYPE.POPUP_SETTINGS) ? View.VISIBLE :
                View.GONE);

        mWallaperSettings = mContainer.findViewById(R.id.wallpaper_settings);
        mWallaperSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockPatternHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        BehaviorTrack.getInstance().markBehavior(21);
                        mLayerManager.startLayer(6,
                                new WallpaperSettingsLayer.Params(true, null));
                        WallpaperTrackUtil.trackEnterWallpaper();
                        BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.POPUP_WALLPAPER);
                    }
                }, false, LockPatternHelper.getUnlockTipsDefault());
                finish();
            }
        });
        View wallpaperIndicator = mContainer.findViewById(R.id.wallpaper_settings_indicator);
        wallpaperIndicator.setVisibility(BadgeManager.getInstance().isBadgeEnable(BadgeManager.BADGE_TYPE.POPUP_WALLPAPER) ? View.VISIBLE :
                View.GONE);

        mNotificationSettings = mContainer.findViewById(R.id.notification);
        mNotificationSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockPatternHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        BehaviorTrack.getInstance().markBehavior(20);
                        mLayerManager.startLayer(7,
                                new NotificationSettingsLayer.Params(true));
                        NotificationTrackUtil.trackEnterSettingsNotificationView();
                        BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.POPUP_NOTIFICATION);
                    }
                }, LockSecurityUtils.isLockModeSecure(), LockPatternHelper.getUnlockTipsDefault());
                finish();
            }
        });
        View notificationIndicator = mContainer.findViewById(R.id.notification_indicator);
        notificationIndicator.setVisibility(BadgeManager.getInstance().isBadgeEnable(BadgeManager.BADGE_TYPE.POPUP_NOTIFICATION) ? View.VISIBLE :
                View.GONE);

        // onStart casts this view's layout params to RelativeLayout.LayoutParams, so it must
        // remain a direct child of a RelativeLayout in the layout.
        mPopup = mContainer.findViewById(R.id.popup);
        return mContainer;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down event, back included, closes the popup and is reported as handled. Key-up
        // events return false.
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        }
        return result;
    }

    private void trackCustomShow() {
        BelugaBoostAnalytics.trackEvent("app_list", "display");
    }

    @Override
    public void onScreenStateChanged(boolean onOrOff) {
        // The receiver passes false when the screen turns off, and the popup closes then.
        // Screen-on is ignored.
        if (!onOrOff) {
            finish();
        }
    }
}
