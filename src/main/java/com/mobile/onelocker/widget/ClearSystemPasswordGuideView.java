/*
 * Shows an overlay with up to two guide masks, one offering to open the system screen that removes
 * the device password and one offering to open the app's own settings screen. It reports each
 * show, cancel and confirm to BelugaBoostAnalytics. A caller picks which masks appear through
 * setMaskVisibility, which also hides the whole overlay when neither is wanted. onFinishInflate
 * must run first, because it looks up the mask and button views that setMaskVisibility and onClick
 * use. While the overlay is not GONE, it swallows every touch so nothing beneath it reacts.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.screen.locker.R;

public class ClearSystemPasswordGuideView extends FrameLayout implements View.OnClickListener {
    private View mFrameGoSystemSettingsMask;
    private View mFrameGoLockerSettingsMask;
    private TextView mBtnGoSystemSettings;
    private ImageButton mBtnGoLockerSettings;
    private ImageView mIvClose;

    public ClearSystemPasswordGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearSystemPasswordGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearSystemPasswordGuideView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout previews skip these lookups, so in edit mode every view field stays null.
        if (!isInEditMode()) {
            mIvClose = (ImageView) findViewById(R.id.snpg_iv_close);
            mIvClose.setOnClickListener(this);
            mBtnGoSystemSettings = (TextView) findViewById(R.id.snpg_btn_go_settings);
            mBtnGoSystemSettings .setOnClickListener(this);
            mBtnGoLockerSettings = (ImageButton) findViewById(R.id.gsg_iv_go_settings);
            mBtnGoLockerSettings .setOnClickListener(this);
            mFrameGoSystemSettingsMask = findViewById(R.id.cspg_frame_go_system_settings_mask);
            mFrameGoLockerSettingsMask = findViewById(R.id.cspg_frame_go_locker_settings_mask);
            // The system-settings mask gets no listener of its own and is closed through the close
            // icon. The locker-settings mask closes when it is tapped anywhere.
            mFrameGoLockerSettingsMask.setOnClickListener(this);
        }
    }

    /**
     * 设置引导页显示
     * @param showClearSystemPassword 显示一键取出系统密码引导页
     * @param showGoLockerSettings 显示跳转到盒子设置引导页
     */
    public void setMaskVisibility(boolean showClearSystemPassword, boolean showGoLockerSettings) {
        if (showClearSystemPassword) {
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "show");
        }
        if (showGoLockerSettings) {
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "show");
        }
        mFrameGoSystemSettingsMask.setVisibility(showClearSystemPassword ? VISIBLE : GONE);
        mFrameGoLockerSettingsMask.setVisibility(showGoLockerSettings ? VISIBLE : GONE);
        // With both flags false, as in setMaskVisibility(false, false), both masks and the
        // container go GONE. That also turns off the touch blocking in dispatchTouchEvent.
        if (!showClearSystemPassword && !showGoLockerSettings) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转到设置主页面
     */
    private void goToSettingMainActivity() {
        Intent intent = new Intent(AppContext.getInstance(), SettingMainActivity.class);
        // The application context is not an activity, so Android requires the new-task flag to
        // start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cspg_frame_go_locker_settings_mask:
                mFrameGoLockerSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "cancel");
                break;
            case R.id.snpg_iv_close:
                mFrameGoSystemSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "cancel");
                break;
            // Confirming the system option launches the password-clearing screen but, unlike the
            // other branches, leaves this overlay visible.
            case R.id.snpg_btn_go_settings:
                PackageUtil.launchClearSystemPasswordActivity(getContext());
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "system_settings", "ok");
                break;
            case R.id.gsg_iv_go_settings:
                mFrameGoLockerSettingsMask.setVisibility(View.GONE);
                setVisibility(View.GONE);
                goToSettingMainActivity();
                PrivacyTracker.trackEvent("setting", "show", "");
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "locker_settings", "ok");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any state other than GONE, including INVISIBLE, passes the event to the children and
        // then reports it as consumed, so views under this overlay never receive touches.
        if (getVisibility() != View.GONE) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
