/*
 * Drives a two-step PIN setup screen. Digits from a LockPinView keypad go into a first-entry field
 * until its length is between 4 and 8. The right button then copies that entry and switches to a
 * confirmation panel, and a matching re-entry saves the PIN and opens the main settings screen. A
 * Stage enum ties each step to a tip string and to modes for the left and right footer buttons;
 * updateStage applies them, while the keypad listener and onClick move between stages. updateMode
 * runs on creation and on each resume, showing either a guide to clear the secure system lock or a
 * freshly reset entry at Introduction.
 */
package com.mobile.onelocker.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.ad.Flurry;
import com.mobile.onelocker.ad.UMeng;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.widget.LockPinView;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.onelocker.widget.PinCodePanelView;
import com.mobile.screen.locker.R;

public class SettingPinActivity extends SettingBaseActivity {

    private Animation mShakeAnimation;
    /**
     * Current step of the flow; every keypad, backspace and footer handler switches on it, and it
     * should only change through updateStage so the footer buttons stay in step with it.
     */
    private Stage mUiStage = Stage.Introduction;

    private TextView mTvGoSettings;
    private View mFrameClearPasswordGuide;
    private View mFrameSetPin;


    private TextView mTvTitle;
    private TextView mTvTips;

    private ViewGroup mPinCodeTryContainer;
    private TextView mPinCodeTry;

    private ViewGroup mClearAllContainer;

    private PinCodePanelView mPinCodeConfirm;

    private TextView mTvLeft;
    private TextView mTvRight;

    /**
     * Marks the Gone button modes; updateStage hides those buttons before reading their text, so
     * this value is never passed to setText.
     */
    private static final int ID_EMPTY_MESSAGE = -1;

    /**
     * Length at which the first entry turns valid (PinsTooShort to PinsValid), and the length
     * below which a backspace drops back to PinsTooShort.
     */
    private static final int PIN_CODES_MIN_LENGTH = 4;
    /**
     * In PinsValid, a key pressed while the entry already has this many digits is not appended and
     * moves to PinsTooLong, so the entry never exceeds 8 digits.
     */
    private static final int PIN_CODES_MAX_LENGTH = 8;

    /**
     * Set only when Continue is pressed in PinsValid; its length fixes how many digits the confirm
     * panel collects and its text is what the confirm entry must equal.
     */
    private String mFirstTryPins;

    private LockPinView mLockPinView;

    /**
     * Text resource and enabled flag for the left footer button; updateStage hides the button for
     * Gone and applies text and flag otherwise.
     */
    private enum LeftButtonMode {
        Cancel(R.string.btn_cancel, true),
        CancelDisabled(R.string.btn_cancel, false),
        Gone(ID_EMPTY_MESSAGE, false);

        /**
         * @param text    The displayed text for this mode.
         * @param enabled Whether the button should be enabled.
         */
        LeftButtonMode(int text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        final int text;
        final boolean enabled;
    }

    /**
     * Same scheme for the right footer button; the right-button click only acts when the current
     * stage's mode is Continue.
     */
    private enum RightButtonMode {
        Continue(R.string.lockpattern_continue_button_text, true),
        ContinueDisabled(R.string.lockpattern_continue_button_text, false),
        Gone(ID_EMPTY_MESSAGE, false);

        /**
         * @param text    The displayed text for this mode.
         * @param enabled Whether the button should be enabled.
         */
        RightButtonMode(int text, boolean enabled) {
            this.text = text;
            this.enabled = enabled;
        }

        final int text;
        final boolean enabled;
    }

    /**
     * Each stage fixes the tip text and both footer modes; PinsValid is the only stage whose right
     * mode is Continue, which the right-button click relies on.
     */
    private enum Stage {
        Introduction(
                R.string.lockpin_recording_intro_header,
                LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled
        ),
        PinsTooShort(
                R.string.lockpin_recording_incorrect,
                LeftButtonMode.Cancel,
                RightButtonMode.ContinueDisabled
        ),
        PinsValid(
                R.string.lockpin_recording_correct,
                LeftButtonMode.Cancel,
                RightButtonMode.Continue
        ),
        PinsTooLong(R.string.lockpin_recording_incorrect,
                LeftButtonMode.Cancel,
                RightButtonMode.ContinueDisabled
        ),
        NeedToConfirm(
                R.string.lockpin_recording_confirm,
                LeftButtonMode.Cancel,
                RightButtonMode.Gone
        ),
        ConfirmWrong(
                R.string.lockpin_recording_mismatch,
                LeftButtonMode.Cancel,
                RightButtonMode.Gone
        );

        /**
         * @param headerMessage The message displayed at the top.
         * @param leftMode      The mode of the left button.
         * @param rightMode     The mode of the right button.
         */
        Stage(int headerMessage,
              LeftButtonMode leftMode,
              RightButtonMode rightMode) {
            this.headerMessage = headerMessage;
            this.leftMode = leftMode;
            this.rightMode = rightMode;
        }

        final int headerMessage;
        final LeftButtonMode leftMode;
        final RightButtonMode rightMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_set_pin);
        initView();
        initAnimation();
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
     * One Animation instance is loaded and shared by both shaken views, so each shake replaces its
     * listener.
     */
    private void initAnimation() {
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }

    /**
     * Wires clicks to this activity's onClick and keypad input to mPinCodeListener, then calls
     * updateMode to pick the starting frame and stage.
     */
    private void initView() {
        mFrameClearPasswordGuide = findViewById(R.id.lssp_clear_lock_guide);
        mFrameSetPin = findViewById(R.id.lssp_set_pin);
        mTvGoSettings = (TextView) findViewById(R.id.lssp_btn_go_settings);
        mTvGoSettings.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.settings_set_pin_title);
        mTvTitle.setOnClickListener(this);

        mTvTips = (TextView) findViewById(R.id.tv_set_pin_tips);

        mPinCodeTryContainer = (ViewGroup) findViewById(R.id.pin_code_try_container);
        mPinCodeTry = (TextView) findViewById(R.id.pin_code_try);
        mPinCodeTry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        mClearAllContainer = (ViewGroup) findViewById(R.id.clear_all_container);
        mClearAllContainer.setOnClickListener(this);

        mPinCodeConfirm = (PinCodePanelView) findViewById(R.id.pin_code_confirm);

        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setOnClickListener(this);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setOnClickListener(this);

        mLockPinView = (LockPinView) findViewById(R.id.set_pin_view);
        mLockPinView.setPinCodeListener(mPinCodeListener);

        mTvTitle.setClickable(true);
        updateMode();
    }

    /**
     * Passing null clears any listener left by a mismatch shake, so shaking the first-entry field
     * does not clear the confirm panel or re-enable the keypad.
     */
    private void shakeView(View view) {
        shakeView(view, null);
    }

    private void shakeView(View view, Animation.AnimationListener listener) {
        mShakeAnimation.setAnimationListener(listener);
        view.startAnimation(mShakeAnimation);
    }

    /**
     * Runs after the mismatch shake: empties the confirm panel and re-enables the keypad disabled
     * when the mismatch was found, so no digits can be typed while the panel shakes.
     */
    private AnimationUtil.AnimationListenerAdapter mShakePinCodeAnimationListener = new AnimationUtil.AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
            mPinCodeConfirm.clearPinCodes();
            mLockPinView.setEnabled(true);
        }
    };


    /**
     * Applies footer modes first, then the per-stage tip and visibility changes; only Introduction
     * and NeedToConfirm swap the first-entry and confirm panels, other stages leave them as they
     * were.
     */
    private void updateStage(Stage stage) {
        mUiStage = stage;

        // header text, footer text, visibility and
        // enabled state all known from the stage
        if (stage.leftMode == LeftButtonMode.Gone) {
            mTvLeft.setVisibility(View.GONE);
        } else {
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setText(stage.leftMode.text);
            mTvLeft.setEnabled(stage.leftMode.enabled);
        }
        if (stage.rightMode == RightButtonMode.Gone) {
            mTvRight.setVisibility(View.GONE);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(stage.rightMode.text);
            mTvRight.setEnabled(stage.rightMode.enabled);
        }
        switch (mUiStage) {
            case Introduction:
                mTvTips.setText(stage.headerMessage);
                mPinCodeConfirm.setVisibility(View.GONE);
                mPinCodeTryContainer.setVisibility(View.VISIBLE);
                // The clear-all control only appears in PinsTooLong; leaving that stage through
                // Introduction or PinsValid hides it again.
                mClearAllContainer.setVisibility(View.GONE);
                break;
            case PinsTooShort:
                mTvTips.setText(getString(stage.headerMessage));
                break;
            case PinsValid:
                mTvTips.setText(stage.headerMessage);
                mClearAllContainer.setVisibility(View.GONE);
                break;
            case PinsTooLong:
                mTvTips.setText(getString(stage.headerMessage));
                mClearAllContainer.setVisibility(View.VISIBLE);
                break;
            case NeedToConfirm:
                mPinCodeConfirm.setVisibility(View.VISIBLE);
                mPinCodeTryContainer.setVisibility(View.GONE);
                mTvTips.setText(stage.headerMessage);
                break;
            case ConfirmWrong:
                mTvTips.setText(stage.headerMessage);
                break;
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
                if (mUiStage.leftMode == LeftButtonMode.Cancel) {
                    onBackPressed();
                } else {
                    // Every Stage value uses Cancel, so with the current enum this branch is not
                    // reached.
                    throw new IllegalStateException("left footer button pressed, but stage of " +
                            mUiStage + " doesn't make sense");
                }
                break;
            case R.id.tv_right:
                if (mUiStage.rightMode == RightButtonMode.Continue) {
                    // Continue is enabled only in PinsValid, so any other stage here means the
                    // stage and button state disagree.
                    if (mUiStage != Stage.PinsValid) {
                        throw new IllegalStateException("expected ui stage " + Stage.PinsValid
                                + " when button is " + RightButtonMode.Continue);
                    }
                    // Moves the first entry into mFirstTryPins and clears the field; for "1234"
                    // the confirm panel is told to expect 4 digits, and NeedToConfirm then hides
                    // the field and shows the panel.
                    mFirstTryPins = mPinCodeTry.getText().toString();
                    mPinCodeTry.setText("");
                    mPinCodeConfirm.setConfirmMode(true);
                    mPinCodeConfirm.setConfirmPinLength(mFirstTryPins.length());
                    updateStage(Stage.NeedToConfirm);
                }
                break;
            case R.id.settings_set_pin_title:
                onBackPressed();
                break;
            // Wipes the first entry, which may be at the 8-digit limit, and restarts at
            // Introduction.
            case R.id.clear_all_container:
                mPinCodeTry.setText("");
                updateStage(Stage.Introduction);
                break;
            default:
                break;
        }
    }

    protected LockPinView.PinCodeListener mPinCodeListener = new LockPinView.PinCodeListener() {
        @Override
        public void onPinCodeClick(char code) {
            switch (mUiStage) {
                // A single digit is always shorter than 4, so the first key moves straight to
                // PinsTooShort.
                case Introduction:
                    mPinCodeTry.append(String.valueOf(code));
                    updateStage(Stage.PinsTooShort);
                    break;
                case PinsTooShort: {
                    mPinCodeTry.append(String.valueOf(code));
                    // Each key adds exactly one digit, so an equality test is enough: "123" plus
                    // "4" reaches length 4 and enables Continue.
                    if (mPinCodeTry.getText().length() == PIN_CODES_MIN_LENGTH) {
                        updateStage(Stage.PinsValid);
                    }
                    break;
                }
                case PinsValid: {
                    CharSequence tips = mPinCodeTry.getText();
                    // With "12345678" already entered, pressing "9" leaves the field at 8 digits,
                    // switches to PinsTooLong and shakes the field.
                    if (tips.length() == PIN_CODES_MAX_LENGTH) {
                        updateStage(Stage.PinsTooLong);
                        shakeView(mPinCodeTryContainer);
                    } else {
                        mPinCodeTry.append(String.valueOf(code));
                    }
                    break;
                }
                // While too long, keys only shake; a backspace returns to PinsValid.
                case PinsTooLong:
                    shakeView(mPinCodeTryContainer);
                    break;
                case NeedToConfirm: {
                    mPinCodeConfirm.addPinCode(code);
                    // Compares only once the confirm entry is as long as the first; for a first
                    // entry "1234" this happens on the fourth confirm digit.
                    if (mPinCodeConfirm.getPinCodesLength() == mFirstTryPins.length()) {
                        String firstPattern = mFirstTryPins;
                        String tryPin = mPinCodeConfirm.getPinCodes();
                        if (tryPin.equals(firstPattern)) {
                            // Saving is posted to the keypad's message queue, so it runs after the
                            // current key callback returns rather than finishing the activity
                            // inside it.
                            mLockPinView.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveChosenPinAndFinish();
                                }
                            });
                        } else {
                            updateStage(Stage.ConfirmWrong);
                            // The keypad stays disabled until the shake listener clears the panel
                            // and enables it again.
                            mLockPinView.setEnabled(false);
                            shakeView(mPinCodeConfirm, mShakePinCodeAnimationListener);
                        }
                    }
                    break;
                }
                // Once the shake has cleared the panel, the stage is still ConfirmWrong; the next
                // digit starts a new confirm entry and restores NeedToConfirm.
                case ConfirmWrong:
                    mPinCodeConfirm.addPinCode(code);
                    updateStage(Stage.NeedToConfirm);
                    break;
            }
        }

        @Override
        public void onBackspaceClick() {
            switch (mUiStage) {
                case Introduction:
                    break;
                case PinsTooShort: {
                    CharSequence tips = mPinCodeTry.getText();
                    int length = tips.length();
                    if (length > 0) {
                        mPinCodeTry.setText(tips.subSequence(0, length - 1));
                        // A length of 1 before deleting means the field is now empty, so the flow
                        // returns to Introduction.
                        if (length == 1) {
                            updateStage(Stage.Introduction);
                        }
                    }
                    break;
                }
                case PinsValid: {
                    CharSequence tips = mPinCodeTry.getText();
                    int length = tips.length();
                    if (length > 0) {
                        mPinCodeTry.setText(tips.subSequence(0, length - 1));
                        // A length of 4 before deleting leaves 3 digits, e.g. "1234" to "123",
                        // which is below the minimum.
                        if (length == PIN_CODES_MIN_LENGTH) {
                            updateStage(Stage.PinsTooShort);
                        }
                    }
                    break;
                }
                case PinsTooLong:
                    // The rejected ninth digit was never appended, so nothing is deleted here;
                    // only the stage goes back to PinsValid.
                    updateStage(Stage.PinsValid);
                    break;
                case NeedToConfirm: {
                    if (mPinCodeConfirm.getPinCodesLength() > 0) {
                        mPinCodeConfirm.deletePinCode();
                    }
                    break;
                }
                case ConfirmWrong:
                    // Only restores the confirm header; no digit is removed.
                    updateStage(Stage.NeedToConfirm);
                    break;
            }
        }
    };

    /**
     * Reads the PIN from the confirm panel, which by now equals mFirstTryPins, stores it through
     * LockSecurityUtils, registers the call-state listener, opens the main settings screen and
     * finishes this one.
     */
    private void saveChosenPinAndFinish() {
        String tmpPin = mPinCodeConfirm.getPinCodes();
        LockSecurityUtils.saveLockPin(tmpPin);
        LockerViewController controller = LockerViewController.getInstance();
        controller.registerCallStateListener();

        // Go back to the main settings screen
        Intent intent = new Intent(this, SettingMainActivity.class);
        startActivity(intent);

        this.finish();
    }

    /**
     * With a secure system lock only the clear-lock guide is shown and the PIN views are left
     * untouched; otherwise both entries are emptied, confirm mode is turned off and the flow
     * restarts at Introduction.
     */
    public void updateMode() {
        // Mode 1: a system lock is set and has to be cleared first
        if (LockerSettings.getSystemLockMode() == LockerSettings.LOCK_MODE_SECURE) {
            mFrameSetPin.setVisibility(View.GONE);
            mFrameClearPasswordGuide.setVisibility(View.VISIBLE);

            BelugaBoostAnalytics.trackEvent("lock_pattern_tips", "pattern_system_settings", "show");
        } else {
            mFrameSetPin.setVisibility(View.VISIBLE);
            mFrameClearPasswordGuide.setVisibility(View.GONE);
            mPinCodeConfirm.setConfirmMode(false);
            mPinCodeTry.setText("");
            mPinCodeConfirm.clearPinCodes();
            updateStage(Stage.Introduction);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume lets the screen switch to PIN entry after the user clears the
        // system lock elsewhere, and also discards any half-typed PIN.
        updateMode();
        UMeng.onResumeSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPauseSession(this);
    }


}
