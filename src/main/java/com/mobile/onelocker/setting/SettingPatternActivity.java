package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.widget.LockPatternUtils;
import com.mobile.onelocker.widget.LockPatternView;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-step pattern setup screen, the pattern counterpart of SettingPinActivity: the user draws a
 * pattern of at least four dots, continues, then draws it again; only a matching second drawing is
 * saved. When a system lock is reported as set, a guide to clear it is shown instead.
 */
public class SettingPatternActivity extends SettingBaseActivity {

    private enum Stage {
        Introduction(R.string.lockpattern_recording_intro_header, R.string.btn_cancel, true, false),
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, R.string.lockpattern_retry_button_text, true, false),
        FirstChoiceValid(R.string.lockpattern_pattern_entered_header, R.string.lockpattern_retry_button_text, true, true),
        NeedToConfirm(R.string.lockpattern_need_to_confirm, R.string.btn_cancel, false, false),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, R.string.btn_cancel, false, false);

        Stage(int headerMessage, int leftText, boolean rightShown, boolean rightEnabled) {
            this.headerMessage = headerMessage;
            this.leftText = leftText;
            this.rightShown = rightShown;
            this.rightEnabled = rightEnabled;
        }

        final int headerMessage;
        final int leftText;
        final boolean rightShown;
        final boolean rightEnabled;
    }

    private Stage mUiStage = Stage.Introduction;
    private View mFrameClearPasswordGuide;
    private View mFrameSetPattern;
    private TextView mTvTips;
    private TextView mTvLeft;
    private TextView mTvRight;
    private LockPatternView mLockPatternView;
    private Animation mShakeAnimation;
    private List<LockPatternView.Cell> mChosenPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_set_pattern);
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        mFrameClearPasswordGuide = findViewById(R.id.lssp_clear_lock_guide);
        mFrameSetPattern = findViewById(R.id.lssp_set_pattern);
        findViewById(R.id.lssp_btn_go_settings).setOnClickListener(this);
        findViewById(R.id.settings_set_pattern_title).setOnClickListener(this);
        mTvTips = (TextView) findViewById(R.id.tv_set_pattern_tips);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setOnClickListener(this);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setOnClickListener(this);
        mTvRight.setText(R.string.lockpattern_continue_button_text);
        mLockPatternView = (LockPatternView) findViewById(R.id.set_pattern_view);
        mLockPatternView.setOnPatternListener(mOnPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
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
    protected void onResume() {
        super.onResume();
        updateMode();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }

    /**
     * Shows the clear-system-lock guide while a system lock is set, else starts drawing anew.
     */
    public void updateMode() {
        if (LockerSettings.getSystemLockMode() == LockerSettings.LOCK_MODE_SECURE) {
            mFrameSetPattern.setVisibility(View.GONE);
            mFrameClearPasswordGuide.setVisibility(View.VISIBLE);
            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "show");
        } else {
            mFrameSetPattern.setVisibility(View.VISIBLE);
            mFrameClearPasswordGuide.setVisibility(View.GONE);
            mChosenPattern = null;
            mLockPatternView.clearPattern();
            updateStage(Stage.Introduction);
        }
    }

    private void updateStage(Stage stage) {
        mUiStage = stage;
        mTvTips.setText(stage.headerMessage);
        mTvLeft.setText(stage.leftText);
        mTvRight.setVisibility(stage.rightShown ? View.VISIBLE : View.GONE);
        mTvRight.setEnabled(stage.rightEnabled);
        if (stage == Stage.ChoiceTooShort || stage == Stage.ConfirmWrong) {
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mTvTips.startAnimation(mShakeAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lssp_btn_go_settings:
                PackageUtil.launchClearSystemPasswordActivity(this);
                BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "ok");
                break;
            case R.id.tv_left:
                // Retry drops the first drawing; Cancel leaves the screen.
                if (mUiStage.leftText == R.string.lockpattern_retry_button_text) {
                    mLockPatternView.clearPattern();
                    updateStage(Stage.Introduction);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_right:
                if (mUiStage == Stage.FirstChoiceValid) {
                    mLockPatternView.clearPattern();
                    updateStage(Stage.NeedToConfirm);
                }
                break;
            case R.id.settings_set_pattern_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            mTvTips.setText(R.string.lockpattern_recording_inprogress);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            switch (mUiStage) {
                case Introduction:
                case ChoiceTooShort:
                case FirstChoiceValid:
                    if (pattern.size() < LockPatternUtils.MIN_LOCK_PATTERN_SIZE) {
                        updateStage(Stage.ChoiceTooShort);
                    } else {
                        mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                        updateStage(Stage.FirstChoiceValid);
                    }
                    break;
                case NeedToConfirm:
                case ConfirmWrong:
                    if (mChosenPattern.equals(pattern)) {
                        saveChosenPatternAndFinish();
                    } else {
                        updateStage(Stage.ConfirmWrong);
                    }
                    break;
            }
        }
    };

    /**
     * Saves the pattern, registers the call state listener and returns to the main settings screen,
     * as the PIN screen does.
     */
    private void saveChosenPatternAndFinish() {
        LockSecurityUtils.saveLockPattern(mChosenPattern);
        LockerViewController.getInstance().registerCallStateListener();
        startActivity(new Intent(this, SettingMainActivity.class));
        finish();
    }
}
