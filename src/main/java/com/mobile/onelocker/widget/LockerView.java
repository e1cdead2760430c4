/*
 * Builds and drives the lock-screen view: it inflates the locker layout, wires up its child panes,
 * and reacts to slider callbacks, clicks, key presses, screen on/off changes, badge changes and
 * EventBus events. Visual state lives in two fields. mViewState is advanced by onPreShow from the
 * show source and the previous state, then applied through onUpdateViewState. mCurrentMode is used
 * by switchAlphaMode to fade, dim or hide the child panes together. Owners call onPreShow and
 * onPreHide around showing and hiding, and these are forwarded to weakly held ShowHideCallback
 * listeners after the view's own state is applied. The constructor registers this view with the
 * default EventBus and with a screen-state receiver, and unregisterEventBus undoes the bus
 * registration for it and several children.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.HookMarkLayerDismissEvent;
import com.mobile.onelocker.event.HookSuccessEvent;
import com.mobile.onelocker.event.PopupLayerHideEvent;
import com.mobile.onelocker.event.PopupLayerShowEvent;
import com.mobile.onelocker.event.PressSlidableWithHooksEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.SwipeSuccessEvent;
import com.mobile.onelocker.event.UserBehaviorEndEvent;
import com.mobile.onelocker.event.UserBehaviorStartEvent;
import com.mobile.onelocker.layer.LayerManager;
import com.mobile.onelocker.layer.ui.NotificationSettingsLayer;
import com.mobile.onelocker.layer.ui.PopupLayer;
import com.mobile.onelocker.layer.ui.WallpaperSettingsLayer;
import com.mobile.onelocker.manager.BadgeManager;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.monitor.music.TransportControlView;
import com.mobile.onelocker.notification.NewsNotificationProducer;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.BitmapUtil;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Root view of the locker. It is the slider's interact listener, the settings icon's click
 * listener, a one-shot pre-draw listener on the slider, the screen-state listener and a badge
 * listener, so most of its public methods are entry points called by those sources rather than by
 * its owner.
 */
public class LockerView extends FrameLayout implements
        SlidingLayer.OnInteractListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener,
        ScreenReceiver.OnScreenStateChangedListener, BadgeManager.OnBadgeChangedListener {
    private static final String TAG = LockerView.class.getSimpleName();

    private Context mContext;

    private ImageView mSettingsIndicator;
    private ImageView mSettingImageView;
    private FixedHeightScrollView mAppLayoutContainer;
    private AppLayout mAppLayout;
    private View mBottomSlideArea;
    private SlidingLayer mSlider;
    private HookLayout mHookLayout;
    private TimePane mTimePane;
    private TimeSlotPane mTimeSlotPane;
    private ShortcutsContainerView mShortcutsContainerView;
    private ImageView mSwipeGuideUpArrow;
    private ImageView mSwipeGuideDownArrow;
    private SwipeGuideView mSwipeGuideView;
    private View mBackgroundView;
    private View mCameraShadowLayer;
    private WeatherPane mWeatherPane;
    private LatestNotificationView mLatestNotificationView;
    private SearchPane mSearchPane;
    private ClearSystemPasswordGuideView mClearSystemPasswordGuideView;
    private TransportControlView mTransportControlView;
    private MopubAds mMopubAds;

    private final EventBus mEventBus;

    /**
     * Holds the state chosen by the last onPreShow (or the last setViewState), and onPreShow reads
     * it to pick the next state, so it carries the guide sequence from one show to the next.
     */
    private int mViewState = STATE_MAIN_DEFAULT;
    /**
     * = 0, default state, locker just show
     */
    public static final int STATE_MAIN_DEFAULT = 0;
    /**
     * = 1, clear system password guide state, locker show mask icon
     */
    public static final int STATE_MAIN_GUIDE_CLEAR_SYSTEM_PASSWORD = 1;

    /**
     * = 2, second guide step, which shows the other mask; onPreShow reaches it only from
     * STATE_MAIN_GUIDE_CLEAR_SYSTEM_PASSWORD when the system lock is insecure and that mask has
     * not been shown before.
     */
    public static final int STATE_MAIN_GUIDE_SETTINGS_MASK = 2;
    /**
     * show notification settings page
     */
    public static final int STATE_SETTINGS_NOTIFICATION = 3;

    /**
     * show wallpaper page, let user choose the wallpaper
     */
    public static final int STATE_SETTINGS_SET_WALLPAPER = 8;

    /**
     * Selects how switchAlphaMode sets the alpha of the child panes; UNKNOWN has no branch there,
     * so switching to it only records the mode and leaves every alpha as it is.
     */
    public static enum ALPHA_MODE {
        UNKNOWN, NO_ALPHA, TRANSPARENT, HOOK_MODE, LOCK_PATTERN_SHOW_ANIM, LOCK_PATTERN_HIDE_ANIM
    }

    /**
     * Starts at NO_ALPHA, so a first switchAlphaMode(NO_ALPHA) is a no-op because the method
     * returns early when the mode does not change.
     */
    private ALPHA_MODE mCurrentMode = ALPHA_MODE.NO_ALPHA;
    private static final float ALPHA_TRANSPARENT = 0.0f;
    private static final float ALPHA_OPAQUE = 1.0f;
    /**
     * Partial alpha used in hook mode for the time pane, weather pane and bottom slide area, which
     * stay faintly visible while the other panes go fully transparent.
     */
    private static final float ALPHA_HOOK_MODE = 0.15f;

    /**
     * Last animators started by switchAlphaMode, one per pane; clearAnimator cancels and nulls
     * them so an immediate alpha set afterwards is not overwritten by a fade still in progress.
     */
    private ViewPropertyAnimator mAppLayoutAnimator;
    private ViewPropertyAnimator mBottomSlideAreaAnimator;
    private ViewPropertyAnimator mTimePaneAnimator;
    private ViewPropertyAnimator mWeatherPaneAnimator;
    private ViewPropertyAnimator mLatestNotificationViewAnimator;
    private ViewPropertyAnimator mShortcutLayerAnimator;
    private ViewPropertyAnimator mTransportControlViewAnimator;
    private ViewPropertyAnimator mSearchPaneViewAnimator;

    /**
     * Shared with the search pane, the latest-notification view and the settings popup, and used
     * by onUpdateViewState to start the settings layers.
     */
    private final LayerManager mLayerManager;

    /**
     * Holds callbacks weakly so registering here does not keep them alive; entries whose referent
     * was collected return null and are skipped when notifying.
     */
    private List<WeakReference<ShowHideCallback>> mCallbacks = new ArrayList<WeakReference<ShowHideCallback>>();

    /**
     * Order matters here. initViews must run first, because onInitialScreenState pushes the
     * current screen state straight into the weather, swipe guide, notification and time-slot
     * views it looks up.
     */
    public LockerView(Context context, LayerManager layerManager) {
        super(context);
        mLayerManager = layerManager;
        mContext = context;
        initViews(context);
        ScreenReceiver.createAndRegister(context, this);
        onInitialScreenState();
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    /**
     * Ignores a callback already present, comparing referents by identity, so each callback is
     * notified once per show or hide. After adding, removeShowHideCallback(null) purges entries
     * whose referent has been collected, because their get() now returns null.
     */
    public void registerShowHideCallback(ShowHideCallback callback) {
        int size = mCallbacks.size();
        for (int i = 0; i < size; i++) {
            if (mCallbacks.get(i).get() == callback) {
                return;
            }
        }
        mCallbacks.add(new WeakReference<ShowHideCallback>(callback));
        removeShowHideCallback(null);
    }

    public void removeShowHideCallback(ShowHideCallback callback) {
        // Walks backwards so that removing index i does not shift any entry not yet visited; it
        // removes every match, not just the first.
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i).get() == callback) {
                mCallbacks.remove(i);
            }
        }
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
        // Records behavior code 1 and an "unlock" event whose label is the app layout container's
        // current screen number, both before the ad step below.
        BehaviorTrack.getInstance().markBehavior(1);
        PrivacyTracker.trackEvent("unlock", "screen", String.valueOf(mAppLayoutContainer.getCurrentScreenNumber()));
     // show full screen ads when closed
        Activity activity = LockerViewController.getInstance().getLockActivity();
        initMopubAds(activity);
    }

    /**
     * Creates the ads object only on the first close and reuses it afterwards, so it stays bound
     * to the activity passed on that first call; initFullScreenAds still runs on every close.
     */
    private void initMopubAds(Activity activity) {
		if (mMopubAds == null) {
			mMopubAds = new MopubAds(activity);
        }
		mMopubAds.initFullScreenAds();
	}

	@Override
    public void onOpened() {
        // Records behavior code 2 once the slider reports it has finished opening.
        BehaviorTrack.getInstance().markBehavior(2);
    }

    @Override
    public void onClosed() {
    	// The slider has finished closing, so the locker is hidden through the shared controller
    	// rather than by this view.
    	LockerViewController.getInstance().hideLocker();
    }

    @Override
    public void onClick(View view) {
        // Clicks that FastActionGuard judges to come too soon after the previous action are
        // dropped before any handling.
        if (FastActionGuard.isActionTooFast()) return;
        int id = view.getId();
        switch (id) {
            case R.id.setting_icon:
                // Opening the settings popup also clears the settings badge: the dot is hidden at
                // once and the badge is disabled, which later also reaches onBadgeChanged through
                // the badge listener.
                if (mSettingsIndicator.getVisibility() == View.VISIBLE) {
                    mSettingsIndicator.setVisibility(View.GONE);
                    BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.ICON_SETTINGS);
                }
                // The popup's vertical position is the icon's top in window coordinates plus the
                // icon's top padding dimension; for example a top of 120 px with 12 px of padding
                // gives 132.
                int loc[] = new int[2];
                view.getLocationInWindow(loc);
                BehaviorTrack.getInstance().markBehavior(12);
                PopupLayer.showPopupAtLocation(
                        loc[1] + getResources().getDimensionPixelOffset(R.dimen.setting_icon_padding_top),
                        mLayerManager);
                // Called directly instead of being posted, so the transport controls start fading
                // out in the same click, whether or not PopupLayer also posts the event.
                onEvent(new PopupLayerShowEvent());
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onPreDraw() {
        // Runs on the slider's first pre-draw, once layout sizes exist: the app layout updates
        // itself and then subscribes to slide content updates. Removing the listener keeps this to
        // a single run, and returning true lets that first frame draw.
        mAppLayout.onUpdate();
        SlideManager.getInstance().registerSlideContentUpdateListener(mAppLayout);
        mSlider.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    @Override
    public void onBadgeChanged(BadgeManager.BADGE_TYPE badgeType) {
        // Only the settings-icon badge affects this view; other badge types are ignored.
        if (BadgeManager.BADGE_TYPE.ICON_SETTINGS.equals(badgeType)) {
            refreshSettingsIndicator();
        }
    }

    private void onInitialScreenState() {
        // Reads the current screen state once at construction so the child views start in the
        // right mode, instead of waiting for the first screen on/off broadcast.
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        onScreenStateChanged(isScreenOn);
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        // Forwards the screen state to the four views that react to it; each handles its own
        // behaviour for on and off.
        mLatestNotificationView.onScreenStateChanged(isScreenOn);
        mSwipeGuideView.onScreenStateChanged(isScreenOn);
        mWeatherPane.onScreenStateChanged(isScreenOn);
        mTimeSlotPane.onScreenStateChanged(isScreenOn);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.locker_view, this);

        // The guide overlay is inflated only when this setting is on; otherwise
        // mClearSystemPasswordGuideView stays null, which reset checks for.
        if (LockerSettings.shouldShowGoSettingsMask()) {
            inflater.inflate(R.layout.clear_system_password_guide, this);
            mClearSystemPasswordGuideView = (ClearSystemPasswordGuideView)findViewById(R.id.cspg_root);
        }

        mSearchPane = (SearchPane) findViewById(R.id.search_pane);
        mSearchPane.setLayerManager(mLayerManager);

        mSlider = (SlidingLayer) findViewById(R.id.slidingLayer);
        mSlider.setOnInteractListener(this);
        mSlider.getViewTreeObserver().addOnPreDrawListener(this);

        mAppLayoutContainer = (FixedHeightScrollView) findViewById(R.id.appLayoutContainer);
        mAppLayout = (AppLayout) findViewById(R.id.appLayout);
        mHookLayout = (HookLayout) findViewById(R.id.hook_layout);

        mSettingImageView = (ImageView) findViewById(R.id.setting_icon);
        mSettingImageView.setOnClickListener(this);
        mBottomSlideArea = findViewById(R.id.bottom_slide_un_lock);

        mTimePane = (TimePane) findViewById(R.id.time_pane);
        mTimeSlotPane = (TimeSlotPane) findViewById(R.id.time_slot);

        mSettingsIndicator = (ImageView) findViewById(R.id.settings_indicator);
        // Sets the dot from the stored badge state before the listener is added, so the first
        // frame is right and later changes come through onBadgeChanged.
        refreshSettingsIndicator();
        BadgeManager.getInstance().addListener(this);

        mSwipeGuideView = (SwipeGuideView) findViewById(R.id.swipe_guide_view);
        mSwipeGuideUpArrow = (ImageView) findViewById(R.id.swipe_guide_up_arrow);
        mSwipeGuideDownArrow = (ImageView) findViewById(R.id.swipe_guide_down_arrow);
        // There is only an up-arrow drawable; the down arrow is the same bitmap rotated by 180
        // degrees.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_up_arrow);
        mSwipeGuideDownArrow.setAdjustViewBounds(true);
        mSwipeGuideDownArrow.setImageDrawable(BitmapUtil.getRotateDrawable(src, 180));

        // init shortcuts container
        mBackgroundView = findViewById(R.id.background_container);
        mShortcutsContainerView = (ShortcutsContainerView) findViewById(R.id.shortcuts_container_view);
        mShortcutsContainerView.initViews();
        mCameraShadowLayer = findViewById(R.id.shortcut_camera_shadow_view);
        // end of init shortcuts container

        mWeatherPane = (WeatherPane) findViewById(R.id.weather_pane);

        mLatestNotificationView = (LatestNotificationView) findViewById(R.id.latest_notification);
        mLatestNotificationView.setLayerManager(mLayerManager);

        mTransportControlView = (TransportControlView) findViewById(R.id.transport_control_view);

        // Both callbacks are held through weak references: the transport control view is also kept
        // by mTransportControlView, and the producer is obtained from getInstance.
        registerShowHideCallback(mTransportControlView);
        registerShowHideCallback(NewsNotificationProducer.getInstance());
    }

    /**
     * greenrobot EventBus delivers each posted event to the onEvent method whose parameter type
     * matches it; while the settings popup is shown, the transport controls fade out.
     */
    public void onEvent(PopupLayerShowEvent event) {
        AnimationUtil.animateViewAlphaTransparent(mTransportControlView);
    }

    public void onEvent(PopupLayerHideEvent event) {
        AnimationUtil.animateViewAlphaOpaque(mTransportControlView);
    }

    /**
     * Any user behavior starting hides the camera shadow layer; reset later sets it to INVISIBLE
     * again.
     */
    public void onEvent(UserBehaviorStartEvent event) {
        mCameraShadowLayer.setVisibility(View.GONE);
    }

    public void onEvent(UserBehaviorEndEvent event) {
        // While a lock pattern is open the slider is disabled and every pane is made transparent
        // at once; when it closes, the slider is enabled again and full opacity is restored.
        switch (event.mCurrentUserBehaviorType) {
            case LockPatternOpened:
                mSlider.setEnabled(false);
                switchAlphaMode(ALPHA_MODE.TRANSPARENT);
                break;
            case LockPatternClosed:
                mSlider.setEnabled(true);
                switchAlphaMode(ALPHA_MODE.NO_ALPHA);
                break;
            default:
                break;
        }
    }

    public void onEvent(SwipeSuccessEvent event) {
        // Empty events are ignored. The guide is shown only once: the flag is checked and then set
        // before the arrows appear, so any later swipe returns early.
        if (!event.isEmpty()) {
            if (LockerSettings.isSwipeArrowGuided()) {
                return;
            }
            LockerSettings.enableSwipeArrowGuide();
            mSwipeGuideUpArrow.setVisibility(View.VISIBLE);
            mSwipeGuideDownArrow.setVisibility(View.VISIBLE);
            // Both arrows fade to transparent, using two integer resources as timing values.
            // Whether the fade ends or is cancelled, the arrow is hidden and its alpha reset to 1,
            // so it is fully opaque if it is ever made visible again.
            AnimationUtil.animateViewOfAlpha(mSwipeGuideUpArrow, ALPHA_TRANSPARENT,
                    getResources().getInteger(R.integer.config_longAnimTime),
                    getResources().getInteger(R.integer.swipe_arrow_stay_show_time),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mSwipeGuideUpArrow.setVisibility(View.INVISIBLE);
                            mSwipeGuideUpArrow.setAlpha(ALPHA_OPAQUE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mSwipeGuideUpArrow.setVisibility(View.INVISIBLE);
                            mSwipeGuideUpArrow.setAlpha(ALPHA_OPAQUE);
                        }
                    });
            AnimationUtil.animateViewOfAlpha(mSwipeGuideDownArrow, ALPHA_TRANSPARENT,
                    getResources().getInteger(R.integer.config_longAnimTime),
                    getResources().getInteger(R.integer.swipe_arrow_stay_show_time),
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mSwipeGuideDownArrow.setVisibility(View.INVISIBLE);
                            mSwipeGuideDownArrow.setAlpha(ALPHA_OPAQUE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mSwipeGuideDownArrow.setVisibility(View.INVISIBLE);
                            mSwipeGuideDownArrow.setAlpha(ALPHA_OPAQUE);
                        }
                    });
        }
    }

    public void onEvent(PressSlidableWithHooksEvent event) {
        // A non-empty press on a slidable item with hooks dims the panes into hook mode;
        // HookMarkLayerDismissEvent or reset brings them back to full opacity.
        if (!event.isEmpty()) {
            switchAlphaMode(ALPHA_MODE.HOOK_MODE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu key-downs are recorded as behavior codes 15 and 17; up events are not
        // recorded.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                BehaviorTrack.getInstance().markBehavior(15);
            }
            if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                BehaviorTrack.getInstance().markBehavior(17);
            }
        }

        // A visible hook layout sees key events first and consumes those it handles, so, for
        // example, back reaches the normal view path only when the hook layout declines it.
        if ((mHookLayout.getVisibility() == View.VISIBLE) && mHookLayout.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void refreshAppLayout() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action string get it.
        Intent intent = new Intent("com.mobile.d_locker.slide_content_update");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void refreshSettingsIndicator() {
        // Defaults to GONE, so the dot shows only while the settings badge is enabled.
        int visibility = View.GONE;
        BadgeManager badgeMgr = BadgeManager.getInstance();
        if (badgeMgr.isBadgeEnable(BadgeManager.BADGE_TYPE.ICON_SETTINGS)) {
            visibility = View.VISIBLE;
        }
        mSettingsIndicator.setVisibility(visibility);
    }

    public TransportControlView getTransportControlView() {
        return mTransportControlView;
    }

    public HookLayout getHookLayout() {
        return mHookLayout;
    }

    public AppLayout getAppLayout() {
        return mAppLayout;
    }

    public View getCameraShadowLayer() {
        return mCameraShadowLayer;
    }

    public View getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * Does nothing when the mode is unchanged. NO_ALPHA and TRANSPARENT cancel running fades first
     * and then set alpha immediately. HOOK_MODE and the two lock-pattern modes start new fades and
     * store their animators for later cancelling.
     */
    public void switchAlphaMode(ALPHA_MODE mode) {
        if (mode != mCurrentMode) {
            mCurrentMode = mode;
            switch (mCurrentMode) {
                case HOOK_MODE:
                    // Hook mode hides the app layout, shortcuts, latest notification, transport
                    // controls and search pane, and dims the time pane, weather pane and bottom
                    // slide area to ALPHA_HOOK_MODE.
                    mAppLayoutAnimator = AnimationUtil.animateViewOfAlpha(mAppLayout,
                            ALPHA_TRANSPARENT);
                    mBottomSlideAreaAnimator = AnimationUtil.animateViewOfAlpha(mBottomSlideArea,
                            ALPHA_HOOK_MODE);
                    mTimePaneAnimator = AnimationUtil.animateViewOfAlpha(mTimePane,
                            ALPHA_HOOK_MODE);
                    mShortcutLayerAnimator = AnimationUtil.animateViewOfAlpha(
                            mShortcutsContainerView, ALPHA_TRANSPARENT);
                    mWeatherPaneAnimator = AnimationUtil.animateViewOfAlpha(mWeatherPane,
                            ALPHA_HOOK_MODE);
                    mLatestNotificationViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mLatestNotificationView, ALPHA_TRANSPARENT);
                    mTransportControlViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mTransportControlView, ALPHA_TRANSPARENT);
                    mSearchPaneViewAnimator = AnimationUtil.animateViewOfAlpha(mSearchPane,
                            ALPHA_TRANSPARENT);
                    break;
                case NO_ALPHA:
                    // Cancelling first matters: a fade still running from an earlier animated mode
                    // would otherwise keep changing alpha after it is set here.
                    clearAnimator();
                    mAppLayout.setAlpha(ALPHA_OPAQUE);
                    mBottomSlideArea.setAlpha(ALPHA_OPAQUE);
                    mTimePane.setAlpha(ALPHA_OPAQUE);
                    mShortcutsContainerView.setAlpha(ALPHA_OPAQUE);
                    mWeatherPane.setAlpha(ALPHA_OPAQUE);
                    mLatestNotificationView.setAlpha(ALPHA_OPAQUE);
                    mTransportControlView.setAlpha(ALPHA_OPAQUE);
                    mSearchPane.setAlpha(ALPHA_OPAQUE);
                    break;
                case TRANSPARENT:
                    clearAnimator();
                    mAppLayout.setAlpha(ALPHA_TRANSPARENT);
                    mBottomSlideArea.setAlpha(ALPHA_TRANSPARENT);
                    mTimePane.setAlpha(ALPHA_TRANSPARENT);
                    mShortcutsContainerView.setAlpha(ALPHA_TRANSPARENT);
                    mWeatherPane.setAlpha(ALPHA_TRANSPARENT);
                    mLatestNotificationView.setAlpha(ALPHA_TRANSPARENT);
                    mTransportControlView.setAlpha(ALPHA_TRANSPARENT);
                    mSearchPane.setAlpha(ALPHA_TRANSPARENT);
                    break;
                case LOCK_PATTERN_SHOW_ANIM:
                    // Fades all eight panes to transparent; LOCK_PATTERN_HIDE_ANIM below is the
                    // same list fading back to opaque.
                    mAppLayoutAnimator = AnimationUtil.animateViewOfAlpha(mAppLayout,
                            ALPHA_TRANSPARENT);
                    mBottomSlideAreaAnimator = AnimationUtil.animateViewOfAlpha(mBottomSlideArea,
                            ALPHA_TRANSPARENT);
                    mTimePaneAnimator = AnimationUtil.animateViewOfAlpha(mTimePane,
                            ALPHA_TRANSPARENT);
                    mShortcutLayerAnimator = AnimationUtil.animateViewOfAlpha(
                            mShortcutsContainerView, ALPHA_TRANSPARENT);
                    mWeatherPaneAnimator = AnimationUtil.animateViewOfAlpha(mWeatherPane,
                            ALPHA_TRANSPARENT);
                    mLatestNotificationViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mLatestNotificationView, ALPHA_TRANSPARENT);
                    mTransportControlViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mTransportControlView, ALPHA_TRANSPARENT);
                    mSearchPaneViewAnimator = AnimationUtil.animateViewOfAlpha(mSearchPane,
                            ALPHA_TRANSPARENT);
                    break;
                case LOCK_PATTERN_HIDE_ANIM:
                    mAppLayoutAnimator = AnimationUtil.animateViewOfAlpha(mAppLayout,
                            ALPHA_OPAQUE);
                    mBottomSlideAreaAnimator = AnimationUtil.animateViewOfAlpha(mBottomSlideArea,
                            ALPHA_OPAQUE);
                    mTimePaneAnimator = AnimationUtil.animateViewOfAlpha(mTimePane,
                            ALPHA_OPAQUE);
                    mShortcutLayerAnimator = AnimationUtil.animateViewOfAlpha(
                            mShortcutsContainerView, ALPHA_OPAQUE);
                    mWeatherPaneAnimator = AnimationUtil.animateViewOfAlpha(mWeatherPane,
                            ALPHA_OPAQUE);
                    mLatestNotificationViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mLatestNotificationView, ALPHA_OPAQUE);
                    mTransportControlViewAnimator = AnimationUtil.animateViewOfAlpha(
                            mTransportControlView, ALPHA_OPAQUE);
                    mSearchPaneViewAnimator = AnimationUtil.animateViewOfAlpha(mSearchPane,
                            ALPHA_OPAQUE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach asks for the slide content to refresh and then posts an app-layout page
        // reset on the default bus.
        refreshAppLayout();

        BaseEvent pageResetEvent = BaseEvent.makeEvent(BaseEvent.EventType.AppLayoutPageReset);
        mEventBus.post(pageResetEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.d(TAG, "onDetachedFromWindow, E");
        // The slider is reset with openLayer(false) while the view is still attached, before the
        // end-of-behavior and hook-dismiss events are posted.
        mSlider.openLayer(false);


        BaseEvent userBehaviorEndEvent = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
        mEventBus.post(userBehaviorEndEvent);
        BaseEvent hookMarkLayerDismiss = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        mEventBus.post(hookMarkLayerDismiss);

        // The parent detach runs last, after the slider reset and both events.
        super.onDetachedFromWindow();
    }

    /**
     * When the hook mark layer is dismissed, the panes return to full opacity from hook mode or
     * any other mode.
     */
    public void onEvent(HookMarkLayerDismissEvent event) {
        if (!event.isEmpty()) {
            switchAlphaMode(ALPHA_MODE.NO_ALPHA);
        }
    }

    /**
     * The constructor registers with the default bus, and nothing else in this class unregisters,
     * so this must be called before the view is discarded. It also unregisters the app layout,
     * hook layout and app layout container.
     */
    public void unregisterEventBus() {
        mEventBus.unregister(this);
        mAppLayout.unregisterEventBus();
        mHookLayout.unregisterEventBus();
        mAppLayoutContainer.unregisterEventBus();
    }

    public void onEvent(SlideSuccessEvent event) {
        // On the first non-empty slide success the slide flag is turned on; every non-empty
        // success then calls both checks with false.
        if (!event.isEmpty()) {
            if (!LockerSettings.isSlideEnabled()) {
                LockerSettings.enableSlide();
            }
            LockerSettings.checkSettings(false);
            LockerSettings.checkUpdate(false);
        }
    }

    public void onEvent(HookSuccessEvent event) {
        // Same checks as for a slide success, without touching the slide flag.
        if (!event.isEmpty()) {
            LockerSettings.checkSettings(false);
            LockerSettings.checkUpdate(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void clearAnimator() {
        // Below ICE_CREAM_SANDWICH nothing is cancelled and the stored animators are left in their
        // fields.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mAppLayoutAnimator != null) {
                mAppLayoutAnimator.cancel();
                mAppLayoutAnimator = null;
            }

            if (mBottomSlideAreaAnimator != null) {
                mBottomSlideAreaAnimator.cancel();
                mBottomSlideAreaAnimator = null;
            }

            if (mTimePaneAnimator != null) {
                mTimePaneAnimator.cancel();
                mTimePaneAnimator = null;
            }

            if (mShortcutLayerAnimator != null) {
                mShortcutLayerAnimator.cancel();
                mShortcutLayerAnimator = null;
            }

            if (mWeatherPaneAnimator != null) {
                mWeatherPaneAnimator.cancel();
                mWeatherPaneAnimator = null;
            }

            if (mLatestNotificationViewAnimator != null) {
                mLatestNotificationViewAnimator.cancel();
                mLatestNotificationViewAnimator = null;
            }

            if (mTransportControlViewAnimator != null) {
                mTransportControlViewAnimator.cancel();
                mTransportControlViewAnimator = null;
            }

            if (mSearchPaneViewAnimator != null) {
                mSearchPaneViewAnimator.cancel();
                mSearchPaneViewAnimator = null;
            }
        }
    }

    /**
     * Only stores the state; nothing on screen changes until the next onPreShow reads it and
     * applies it through onUpdateViewState.
     */
    public void setViewState(int state) {
        mViewState = state;
    }

    public int getViewState() {
        return mViewState;
    }

    public void onPreShow(String from, Intent intent) {
        // In left-hand mode the layer sticks to the left: the unlock swipe and its hint go left.
        boolean leftHand = LockerSettings.isLeftHandMode();
        mSlider.setStickTo(leftHand ? SlidingLayer.STICK_TO_LEFT : SlidingLayer.STICK_TO_RIGHT);
        ((TextView) findViewById(R.id.swipeToUnlock)).setText(leftHand ? R.string.swipe_left_to_unlock
                : R.string.swipe_to_unlock);
        // The source decides first: "notification_service" selects the notification settings page,
        // "clear_password" and "pick_image" keep the current state, and any other source,
        // including null, selects the default state.
        int newViewState = mViewState;
        if ("notification_service".equals(from)) {
            newViewState = STATE_SETTINGS_NOTIFICATION;
        } else if ("clear_password".equals(from)
                || "pick_image".equals(from)) {
            newViewState = mViewState;
        } else {
            newViewState = STATE_MAIN_DEFAULT;
        }
        // The switch then looks at the previous state and, when it matches, replaces the choice
        // above. Example: previous 0, secure system lock, system mask not yet shown gives 1. On
        // the next show from 1, an insecure lock with the locker mask not yet shown gives 2, and
        // otherwise 0. From 2, the default branch leaves the source-based choice.
        switch (mViewState) {
            case STATE_MAIN_DEFAULT:
                if (!LockerSettings.isGoSystemSettingsMaskShown()
                        && LockerSettings.getSystemLockMode() == LockerSettings.LOCK_MODE_SECURE) {
                    newViewState = STATE_MAIN_GUIDE_CLEAR_SYSTEM_PASSWORD;
                }
                break;
            case STATE_MAIN_GUIDE_CLEAR_SYSTEM_PASSWORD:
                if (!LockerSettings.isGoLockerSettingsMaskShown()
                        && LockerSettings.getSystemLockMode() == LockerSettings.LOCK_MODE_INSECURE) {
                    newViewState = STATE_MAIN_GUIDE_SETTINGS_MASK;
                } else {
                    newViewState = STATE_MAIN_DEFAULT;
                }
                break;
            default:
        }

        // The new state is applied before callbacks run, so they see the view already updated.
        onUpdateViewState(newViewState, intent);

        // Iterated with a for-each, so a callback that registers or removes callbacks inside
        // onPreShow would make the iterator throw ConcurrentModificationException; the same
        // applies in onPreHide.
        for (WeakReference<ShowHideCallback> c : mCallbacks) {
            ShowHideCallback callback = c.get();
            if (callback != null) {
                callback.onPreShow(from, intent);
            }
        }
    }

    /**
     * Forwards the component to every live callback; unlike onPreShow it changes no view state.
     */
    public void onPreHide(ComponentName component) {
        for (WeakReference<ShowHideCallback> c : mCallbacks) {
            ShowHideCallback callback = c.get();
            if (callback != null) {
                callback.onPreHide(component);
            }
        }
    }

    /**
     * Stores the state first, so getViewState reports it even while the settings layers are still
     * waiting on the posted runnables.
     */
    private void onUpdateViewState(int newState, final Intent intent) {
        mViewState = newState;
        switch (mViewState) {
            // Each guide state shows one of the two masks and records that it was shown, so
            // onPreShow will not choose the same guide step again.
            case STATE_MAIN_GUIDE_CLEAR_SYSTEM_PASSWORD:
                mClearSystemPasswordGuideView.setMaskVisibility(true, false);
                LockerSettings.setGoSystemSettingsMaskShown();
                break;
            case STATE_MAIN_GUIDE_SETTINGS_MASK:
                mClearSystemPasswordGuideView.setMaskVisibility(false, true);
                LockerSettings.setGoLockerSettingsMaskShown();
                break;
            case STATE_SETTINGS_NOTIFICATION:
                // The layer is started from a posted runnable, so it opens after the current
                // message finishes instead of inside onPreShow; layer id 7 is used here and id 6
                // for the wallpaper case.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLayerManager.startLayer(7, new NotificationSettingsLayer.Params(false));
                    }
                });
                break;
            case STATE_SETTINGS_SET_WALLPAPER:
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLayerManager.startLayer(6, new WallpaperSettingsLayer.Params(false, intent));
                    }
                });
                break;
            default:
                // STATE_MAIN_DEFAULT, and any state without its own branch, returns the view to
                // its base look.
                reset();
                break;
        }
    }

    /**
     * Hides both guide masks if the overlay exists, enables the slider, hides the camera shadow,
     * restores full opacity and posts a hook-mark dismiss event on the default bus.
     */
    public void reset() {
        if (mClearSystemPasswordGuideView != null) {
            mClearSystemPasswordGuideView.setMaskVisibility(false, false);
        }
        mSlider.setEnabled(true);
        mCameraShadowLayer.setVisibility(View.INVISIBLE);
        switchAlphaMode(ALPHA_MODE.NO_ALPHA);

        BaseEvent hookMarkLayerDismiss = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
        mEventBus.post(hookMarkLayerDismiss);
    }

    /**
     * Implemented by objects that need to act around showing and hiding; registered through
     * registerShowHideCallback and called from onPreShow after the view state is applied, and from
     * onPreHide.
     */
    public static interface ShowHideCallback {
        void onPreShow(String from, Intent intent);

        void onPreHide(ComponentName topActivity);
    }
}
