/*
 * Settings home screen: it mirrors stored locker preferences into checkboxes, badges and a
 * security-mode label, and turns taps into setting changes or into sub-screens. LockerSettings is
 * the shared state: the screen registers as its listener in initView and removes itself in
 * onDestroy. onSettingChanged re-reads the enabled flag and the update badge from it. onCreate
 * must run initView before initSecurity, because initSecurity writes into views that initView
 * looks up. Leaving the screen through the title or the back key goes through onBack. onBack
 * either relaunches the lock screen or hides the locker, depending on the stored enabled flag.
 */
package com.mobile.onelocker.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.event.ResetLockPatternPanelEvent;
import com.mobile.onelocker.manager.BadgeManager;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;
import com.mopub.mobileads.MoPubView;

import de.greenrobot.event.EventBus;

public class SettingMainActivity extends SettingBaseActivity implements
                                        LockerSettings.OnSettingChangedListener {
    private static final String TAG = "SettingMainActivity";

    private View        mFrameMask;
    private TextView    mTvMaskSecuritySettings;
    private TextView    mTvTitle;
    private View        mBtnEnableLocker;
    private CheckBox    mCbEnableLocker;
    private CheckBox    mCbLeftHandMode;
    private View        mBtnCheckUpdate;
    private View        mSecurityIndicator;
    private View        mBtnSettingsSecurity;
    private TextView    mTvSecurityMode;
    private View        mWeatherIndicator;
    private View        mHideStatusBarIndicator;
    private CheckBox    mCbStatusBarStatus;
    private View        mBtnSettingsWeather;
    private View        mNewUpdateIndicator = null;
    private View        mBtnStatusBarStatus;
    private View        mBtnSettingsPicks;

    private MopubAds    mMopubAds;

    /**
     * The settings and update checks run before the views are built, so the first values the views
     * read already reflect them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_main);
        LockerSettings.checkSettings(true);
        LockerSettings.checkUpdate(true);

        initView();
        initSecurity();
        initMopubAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Flurry.onEndSession(this);
    }

    /**
     * Removing the listener stops LockerSettings from calling onSettingChanged on views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockerSettings.removeListener(this);
        destroyMopubAds();
    }

    /**
     * An existing MopubAds instance is reused, and a new one is made only when none is held.
     */
    private void initMopubAds() {
        MoPubView banner = (MoPubView) findViewById(R.id.adview);
        if (mMopubAds == null) {
            mMopubAds = new MopubAds(this);
        }
        mMopubAds.initBannerAds(banner);
    }

    /**
     * The field is nulled after the ads are destroyed, so a second call does nothing.
     */
    private void destroyMopubAds() {
        if (mMopubAds != null) {
            mMopubAds.destroyAds();
            mMopubAds = null;
        }
    }

    /**
     * Each badge indicator starts visible only while BadgeManager still reports that badge as
     * enabled.
     */
    private void initView() {
        BadgeManager badgeManager = BadgeManager.getInstance();
        mFrameMask = findViewById(R.id.lsm_frame_mask);
        mFrameMask.setOnClickListener(this);

        mTvMaskSecuritySettings = (TextView) findViewById(R.id.lsm_mask_security_settings);
        mTvMaskSecuritySettings.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.settings_main_title);
        mTvTitle.setOnClickListener(this);

        mNewUpdateIndicator = findViewById(R.id.new_update_indicator);

        mCbLeftHandMode = (CheckBox) findViewById(R.id.checkbox_left_hand_mode);
        mCbLeftHandMode.setChecked(LockerSettings.isLeftHandMode());

        mCbEnableLocker = (CheckBox) findViewById(R.id.checkbox_enable_locker);
        mCbEnableLocker.setChecked(LockerSettings.isLockerEnabled());

        mBtnEnableLocker = findViewById(R.id.enable_locker);
        mBtnEnableLocker.setOnClickListener(this);

        mBtnCheckUpdate = findViewById(R.id.check_update);
        mBtnCheckUpdate.setOnClickListener(this);

        mBtnSettingsWeather = findViewById(R.id.btn_weather);
        mBtnSettingsWeather.setOnClickListener(this);
        mWeatherIndicator = findViewById(R.id.settings_weather_indicator);
        mWeatherIndicator.setVisibility(
                badgeManager.isBadgeEnable(BadgeManager.BADGE_TYPE.WEATHER) ? View.VISIBLE : View.GONE);

        mBtnStatusBarStatus = findViewById(R.id.btn_set_statusbar_status);
        mCbStatusBarStatus = (CheckBox) findViewById(R.id.checkbox_statusbar_status);
        mCbStatusBarStatus.setChecked(LockerSettings.needHideStatusBar());
        mBtnStatusBarStatus.setOnClickListener(this);

        mHideStatusBarIndicator = findViewById(R.id.settings_statusbar_status_indicator);
        mHideStatusBarIndicator.setVisibility(
                badgeManager.isBadgeEnable(BadgeManager.BADGE_TYPE.HIDE_STATUS_BAR) ? View.VISIBLE : View.GONE);

        mBtnSettingsSecurity = findViewById(R.id.btn_settings_security);
        mBtnSettingsSecurity.setOnClickListener(this);
        mSecurityIndicator = findViewById(R.id.settings_security_indicator);
        mSecurityIndicator.setVisibility(
                badgeManager.isBadgeEnable(BadgeManager.BADGE_TYPE.SECURITY) ? View.VISIBLE : View.GONE);
        mTvSecurityMode = (TextView) findViewById(R.id.nav_settings_security_mode);

        mBtnSettingsPicks =  findViewById(R.id.picks);
        mBtnSettingsPicks.setOnClickListener(this);
        if (LockerSettings.isShowPicks()) {
            mBtnSettingsPicks.setVisibility(View.VISIBLE);
        } else {
            mBtnSettingsPicks.setVisibility(View.GONE);
        }

        // The listener is added only after mNewUpdateIndicator and mCbEnableLocker are assigned,
        // because onSettingChanged dereferences both; the direct call syncs them once at start.
        LockerSettings.addListener(this);
        onSettingChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_main_title:
                onBackPressed();
                break;
            case R.id.enable_locker:
                BehaviorTrack.getInstance().markBehavior(28);
                onEnableLocker();
                break;
            case R.id.btn_settings_security:
                // The badge is cleared only on the first tap while it shows. Later taps just open
                // the sub-screen.
                if (mSecurityIndicator.getVisibility() == View.VISIBLE) {
                    mSecurityIndicator.setVisibility(View.GONE);
                    BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.SECURITY);
                }
                BehaviorTrack.getInstance().markBehavior(29);
                startActivity(new Intent(this, SettingPassWordActivity.class));
                break;
            case R.id.btn_weather:
                if (mWeatherIndicator.getVisibility() == View.VISIBLE) {
                    mWeatherIndicator.setVisibility(View.GONE);
                    BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.WEATHER);
                }
                BehaviorTrack.getInstance().markBehavior(30);
                startActivity(new Intent(this, SettingWeatherActivity.class));
                BelugaBoostAnalytics.trackEvent("weather", "click", "weather");
                break;
            case R.id.btn_set_statusbar_status:
                BehaviorTrack.getInstance().markBehavior(31);
                onChangeStatusBarStatus();
                break;
            case R.id.picks:
                BehaviorTrack.getInstance().markBehavior(34);
                BelugaBoostAnalytics.trackEvent("picks", "enter_picks");
                startActivity(new Intent(this, SettingPicksActivity.class));
                break;
            case R.id.check_update:
                BehaviorTrack.getInstance().markBehavior(32);
                onCheckUpdate();
                break;
            // The mask closes without opening anything, and the cancel choice is recorded.
            case R.id.lsm_frame_mask:
                mFrameMask.setVisibility(View.GONE);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "cancel");
                break;
            case R.id.lsm_mask_security_settings:
                BehaviorTrack.getInstance().markBehavior(29);
                mFrameMask.setVisibility(View.GONE);
                startActivity(new Intent(this, SettingPassWordActivity.class));
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "ok");
                break;
            default:
                break;
        }
    }

    /**
     * Called at startup and by LockerSettings whenever a setting changes. It resyncs the views
     * that another screen or a background check can alter.
     */
    @Override
    public void onSettingChanged() {
        refreshNewUpdateIndicator();
        mCbEnableLocker.setChecked(LockerSettings.isLockerEnabled());
    }

    private void refreshNewUpdateIndicator() {
        boolean isDisplayNewUpdate = BadgeManager
                .getInstance().isBadgeEnable(BadgeManager.BADGE_TYPE.NEW_UPDATE);
        int toState = isDisplayNewUpdate ? View.VISIBLE : View.GONE;
        // Visibility is set only when it differs from the current state.
        if (mNewUpdateIndicator.getVisibility() != toState) {
            mNewUpdateIndicator.setVisibility(toState);
        }
    }

    /**
     * The checkbox is looked up inside the passed view, so that view must contain
     * checkbox_left_hand_mode. The new value is the inverse of its current checked state, which is
     * then saved.
     */
    public void onLeftHandMode(View view) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_left_hand_mode);
        boolean check = !cb.isChecked();

        cb.setChecked(check);
        LockerSettings.setLeftHandMode(check);
    }

    private void onCheckUpdate() {
        // The badge is disabled here, but the indicator view is not hidden directly.
        if (mNewUpdateIndicator.getVisibility() == View.VISIBLE) {
            BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.NEW_UPDATE);
        }
        if (LockerSettings.hasNewVersion()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" +
                    getApplicationContext().getPackageName()));
            // The activity is started from the application context rather than an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                String tip = this.getResources().getString(
                    R.string.please_install_google_play_app);
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            }

        } else {
            String tip = this.getResources().getString(R.string.latest_version);
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The toggle flips the stored value rather than the checkbox. The checkbox is left to
     * onSettingChanged, which reads the stored value back.
     */
    private void onEnableLocker() {
        boolean enable = !LockerSettings.isLockerEnabled();
        LogUtil.d(TAG, "onEnableLocker " + enable);
        LockerSettings.enableLocker(enable);
    }

    private void onChangeStatusBarStatus() {
        // The badge is cleared on first use, as in onClick.
        if (mHideStatusBarIndicator.getVisibility() == View.VISIBLE) {
            mHideStatusBarIndicator.setVisibility(View.GONE);
            BadgeManager.getInstance().disableBadge(BadgeManager.BADGE_TYPE.HIDE_STATUS_BAR);
        }
        // Here the checkbox is the source: its inverse becomes both the shown and the stored
        // value.
        boolean hide = !mCbStatusBarStatus.isChecked();
        mCbStatusBarStatus.setChecked(hide);
        LockerSettings.setNeedHideStatusBar(hide);
        LockerViewController controller = LockerViewController.getInstance();
        Activity activity = controller.getLockActivity();
        // A null or non-LockActivity result fails instanceof, so only a live LockActivity is asked
        // to update its window type. This screen then updates its own.
        if (activity instanceof LockActivity) {
            ((LockActivity)activity).updateWindowType();
        }
        updateWindowType();
    }

    /**
     * The stored flag is read twice, and the two branches exclude each other. A disabled locker is
     * hidden, an enabled one is relaunched with the back_from_settings source. The screen then
     * finishes in either case.
     */
    public void onBack() {
        EventBus.getDefault().post(new ResetLockPatternPanelEvent());

        if (!LockerSettings.isLockerEnabled()) {
            LockerViewController.getInstance().hideLocker();
        }

        if (LockerSettings.isLockerEnabled()) {
            MemoryTrack.trackMemoryUsage("settings");
            LockActivity.launch(this, "back_from_settings");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The mask appears at most once. If it was already shown it stays hidden. Otherwise it is
     * shown, and marked shown, only if the other settings mask was shown before; in any other case
     * the layout's default visibility is kept.
     */
    public void initSecurity() {
        passwordStatus();

        if (LockerSettings.isSettingsMainMaskShown()) {
            mFrameMask.setVisibility(View.GONE);
        } else if (LockerSettings.isGoLockerSettingsMaskShown()) {
            LockerSettings.setSettingsMainMaskShown();
            mFrameMask.setVisibility(View.VISIBLE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_security", "show");
        }
    }

    private void passwordStatus() {
        // 1: pattern, 2: PIN, anything else: no security
        switch (LockSecurityUtils.getLockSecurityMode()) {
            case 1:
                mTvSecurityMode.setText(R.string.security_pattern);
                break;
            case 2:
                mTvSecurityMode.setText(R.string.security_pin);
                break;
            default:
                mTvSecurityMode.setText(R.string.security_none);
                break;
        }
    }

    // Umeng
    @Override
    protected void onResume() {
        super.onResume();
        passwordStatus();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }
}
