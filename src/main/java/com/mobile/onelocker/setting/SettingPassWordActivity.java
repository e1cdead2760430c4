/*
 * Security-mode picker: the title closes it, "none" applies at once, and pattern or PIN open their
 * own setup screens. Choosing none clears any stored pattern and PIN. It also unregisters the
 * locker's call-state listener, then closes, so SettingMainActivity reads the new mode on resume.
 * The ad banner is created in onCreate and released in onDestroy.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.MopubAds;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;
import com.mopub.mobileads.MoPubView;

public class SettingPassWordActivity extends SettingBaseActivity {
    private TextView    mTvTitle;
    private View        mOptionNone;
    private View        mOptionPattern;
    private View        mOptionPin;

    private MopubAds    mMopubAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_security);
        initView();
        initMopubAds();
    }

    // Umeng
    @Override
    protected void onResume() {
        super.onResume();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyMopubAds();
    }

    /**
     * A held MopubAds instance is reused instead of making a new one.
     */
    private void initMopubAds() {
        MoPubView banner = (MoPubView) findViewById(R.id.adview);
        if (mMopubAds == null) {
            mMopubAds = new MopubAds(this);
        }
        mMopubAds.initBannerAds(banner);
    }

    /**
     * Nulling the field after destroying the ads makes repeated calls harmless.
     */
    private void destroyMopubAds() {
        if (mMopubAds != null) {
            mMopubAds.destroyAds();
            mMopubAds = null;
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.settings_security_title);
        mTvTitle.setOnClickListener(this);

        mOptionNone = findViewById(R.id.btn_security_none);
        mOptionNone.setOnClickListener(this);
        mOptionPattern = findViewById(R.id.btn_security_pattern);
        mOptionPattern.setOnClickListener(this);
        mOptionPin = findViewById(R.id.btn_security_pin);
        mOptionPin.setOnClickListener(this);
    }

    /**
     * Ids without a case are ignored, since the switch has no default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_security_title:
                finish();
                break;
            case R.id.btn_security_none:
                // Security is cleared before the call-state listener is unregistered and the
                // screen is closed.
                LockSecurityUtils.clearLockPatternAndPin();
                LockerViewController controller = LockerViewController.getInstance();
                controller.unregisterCallStateListener();
                finish();
                break;
            case R.id.btn_security_pattern:
                // Pattern and PIN leave this screen open beneath the setup screen, unlike "none".
                startActivity(new Intent(this, SettingPatternActivity.class));
                break;
            case R.id.btn_security_pin:
                startActivity(new Intent(this, SettingPinActivity.class));
                break;
        }
    }

}
