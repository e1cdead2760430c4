/*
 * Shows a lock panel that sits off-screen to the left and slides in over the locker. It is moved
 * by touch drags and by events from the default EventBus. It checks either a pattern or a PIN,
 * depending on the security mode read in reset. On a correct entry it runs a stored one-shot
 * callback, or hides the locker if there is none. Wrong entries are counted; the sixth one
 * disables input and starts a 31-second countdown. Opening and closing run through two animation
 * listeners that post user-behaviour events and keep mIsOpen in step with the animations.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.CloseLockPatternPanelEvent;
import com.mobile.onelocker.event.DragLockPatternPanelEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelEvent;
import com.mobile.onelocker.event.OpenLockPatternPanelForAppEvent;
import com.mobile.onelocker.event.ResetLockPatternPanelEvent;
import com.mobile.onelocker.event.SlideFailEvent;
import com.mobile.onelocker.event.SlideSuccessEvent;
import com.mobile.onelocker.event.UpdateSlidePositionEvent;
import com.mobile.onelocker.event.UserBehaviorStartEvent;
import com.mobile.onelocker.event.UserBehaviorType;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.util.FastActionGuard;
import com.mobile.onelocker.util.FlingTracker;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registers itself on the default EventBus in init, so the onEvent overloads below act as its
 * inbound API; it also handles clicks on its own cancel button.
 */
public class LockPatternPanel extends FrameLayout implements View.OnClickListener{
	
	private static final String TAG = "LockPatternPanel";
	
	/**
	 * Delay before a wrong entry is cleared and input is turned back on, used while there are
	 * fewer than six failures.
	 */
	private static final int INPUT_WRONG_TIMEOUT_MS = 500;
	/**
	 * Delay between the sixth wrong entry and the start of the countdown.
	 */
	private static final int MAX_INPUT_WRONG_TIMEOUT_MS = 2000;
	private static final int COUNT_DOWN_INTERVAL_MS = 1000;
	
	private static final int INVALID_POINTER = -1;
    /**
     * Converted to pixels in init by multiplying by screen density; at density 3 this gives 1200
     * px/s.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips
    /**
     * At density 3 this becomes 75 px, the total horizontal travel needed before release speed
     * alone decides open or closed.
     */
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    
    /**
     * Remembers the alpha mode last requested from the locker holder, so switchAlphaMode is called
     * only when the panel crosses mFadeBackgroundOffset.
     */
    private boolean mIsFadeOut;
    /**
     * Set after a wrong PIN, so the next key press restores the default PIN prompt before adding
     * its digit.
     */
    private boolean mIsLastTryFailed;
	/**
	 * Three fifths of mInitialOffset; with a 1080 px window it is -648.
	 */
	private int mFadeBackgroundOffset;
	/**
	 * Closed position, minus the window width, which puts the panel fully left of the screen; 0 is
	 * the fully open position.
	 */
	private int mInitialOffset;
	/**
	 * True once a move passes the touch slop horizontally; mIsUnableToDrag makes interception
	 * refuse the rest of a gesture.
	 */
	private boolean mIsDragging;
	private boolean mIsUnableToDrag;
	
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mFlingDistance;
    private int mShortAnimTime;
    
	/**
	 * Set only when the open animation ends and cleared when the close animation ends, so the back
	 * key and drag moves act only on a settled open panel.
	 */
	private boolean mIsOpen;
	/**
	 * True from the sixth wrong entry until the countdown finishes; while it is set, reset and new
	 * tips leave the lockout text and the disabled input untouched.
	 */
	private volatile boolean mIsCountDownInProgress;
	/**
	 * Refreshed on each reset; it selects which frame, tip view and input view the other methods
	 * use.
	 */
	private int mLockSecurityMode;
	/**
	 * Counts wrong entries in the current mode; reaching 6 starts a lockout, and both reset and
	 * the end of the countdown set it back to 0.
	 */
	private int mFailedAttemptsSinceLastTimeout = 0;
	
	/**
	 * Created in each constructor, so posted runnables run on the thread that built the view.
	 */
	private Handler mHandler;
	private EventBus mEventBus;
	private FlingTracker mVelocityTracker;
	
	private ViewGroup mPinFrame;
	private LockPinView mLockPinView;

	private ViewGroup mPatternFrame;
	private LockPatternView mLockPatternView;

	private Animation mShakeAnim;
	private CountDownTimer mCountDownTimer;
	private PinCodePanelView mPinCodePanel;
	/**
	 * Called once after a correct entry and then nulled; when it is null, success hides the locker
	 * instead.
	 */
	private UnlockSuccessCallback mUnlockSuccessCallback;
	/**
	 * Prompt put back when a countdown ends; event-supplied titles or app names replace it.
	 */
	private String mInitialTips;
	private TextView mTvPatternTips;
	private TextView mTvPinTips;
	private TextView mTvCancel;

	/**
	 * Each constructor only creates the Handler; the rest of the setup waits for onFinishInflate
	 * because it looks up child views.
	 */
	public LockPatternPanel(Context context) {
		super(context);
		mHandler = new Handler();
	}

	public LockPatternPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler();
	}

	public LockPatternPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHandler = new Handler();
	}

	protected void shakeView(View view) {
		view.startAnimation(mShakeAnim);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor preview, so EventBus registration and window lookups run
		// only on a device.
		if (!isInEditMode()) {
			init();
		}
	}

	private void init() {
		// Drawing is enabled, and the panel takes focus after its children, so key events such as
		// back can reach dispatchKeyEvent.
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		final Context context = getContext();
		mInitialOffset = -WindowUtil.getWindowWidth(getContext());

        final Resources res = context.getResources();
        mShortAnimTime = res.getInteger(R.integer.config_shortAnimTime);
        final float density = res.getDisplayMetrics().density;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop is the larger slop that the platform provides for horizontal page swipes.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);

        mEventBus = EventBus.getDefault();
        // Registration lets the onEvent overloads receive events posted by other components.
        mEventBus.register(this);
		mPinFrame = (ViewGroup) findViewById(R.id.pin_frame);
		mPatternFrame = (ViewGroup) findViewById(R.id.pattern_frame);
		mTvPatternTips = (TextView) findViewById(R.id.tv_pattern_info);
		mTvPinTips = (TextView) findViewById(R.id.tv_pin_info);
		mPinCodePanel = (PinCodePanelView) findViewById(R.id.tv_pin_code);
		mPinCodePanel.setConfirmMode(true);

		mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		mLockPatternView.setOnPatternListener(mOnPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
        
		mLockPinView = (LockPinView) findViewById(R.id.lock_pin_view);
		mLockPinView.setPinCodeListener(mPinCodeListener);
		mTvCancel = (TextView) findViewById(R.id.btn_cancel);
		mTvCancel.setOnClickListener(this);
		
		// Runs 31 seconds with one-second ticks; each tick shows whole seconds by integer
		// division, e.g. 30999 ms left shows 30.
		mCountDownTimer = new CountDownTimer(31000L, COUNT_DOWN_INTERVAL_MS) {
			@Override
			public void onTick(long millisUntilFinished) {
				final int secondsRemaining = (int) (millisUntilFinished / 1000);
				if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PATTERN) {
					mTvPatternTips.setText(getSecurityTip(secondsRemaining));
				} else if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PIN) {
					mTvPinTips.setText(getSecurityTip(secondsRemaining));
				}
			}
			
			@Override
			public void onFinish() {
				// Finish restores the prompt, re-enables only the input of the current mode and
				// clears its failure count; the countdown flag is cleared for any mode.
				if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PATTERN) {
					mTvPatternTips.setText(mInitialTips);
					mLockPatternView.setEnabled(true);
					mFailedAttemptsSinceLastTimeout = 0;
				} else if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PIN) {
					mTvPinTips.setText(mInitialTips);
					mLockPinView.setEnabled(true);
					mFailedAttemptsSinceLastTimeout = 0;
				}
				mIsCountDownInProgress = false;
			}
		};
		// Example: a 1080 px window gives an initial offset of -1080, so this threshold is -648,
		// which means 40% of the panel is on screen.
		mFadeBackgroundOffset = mInitialOffset * 3 / 5;
		mShakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_x);
		
		// Starts parked off-screen at the closed position.
		setTranslationX(mInitialOffset);
	}

	/**
	 * Builds the countdown text as head string, then seconds, then end string, e.g. head + "12" +
	 * end.
	 */
	private String getSecurityTip(final int secondsRemaining) {
		return new StringBuilder()
				.append(getContext().getString(R.string.security_retry_in_seconds_head))
				.append(secondsRemaining)
				.append(getContext().getString(R.string.security_retry_in_seconds_end))
				.toString();
	}
	
	public int getInitialOffset() {
		return mInitialOffset;
	}
	
	/**
	 * Reads the mode again, shows the matching frame and restores prompt and input, unless a
	 * countdown is running; in that case only the position and visibility are reset. With neither
	 * mode the panel is hidden.
	 */
	public void reset() {
		mLockSecurityMode = LockSecurityUtils.getLockSecurityMode();
		if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PATTERN) {
			if (!mIsCountDownInProgress) {
				mUnlockSuccessCallback = null;
				mFailedAttemptsSinceLastTimeout = 0;
				mPinFrame.setVisibility(GONE);
				mPatternFrame.setVisibility(VISIBLE);
				mInitialTips = getResources().getString(R.string.lockpattern_confirm_saved_pattern);
				mTvPatternTips.setText(mInitialTips);
				mLockPatternView.clearPattern();
				mLockPatternView.setEnabled(true);
			}
			// Runs even during a countdown, so the panel returns to the closed position in every
			// pattern-mode reset.
			setTranslationX(mInitialOffset);
			setVisibility(VISIBLE);
		} else if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PIN) {
			if (!mIsCountDownInProgress) {
				mUnlockSuccessCallback = null;
				mFailedAttemptsSinceLastTimeout = 0;
				mPatternFrame.setVisibility(GONE);
				mPinFrame.setVisibility(VISIBLE);
				mInitialTips = getResources().getString(R.string.lockpin_confirm_saved_pin);
				mTvPinTips.setText(mInitialTips);
				// Entry length comes from the stored PIN; onPinCodeClick relies on it to start the
				// check on the last digit.
				mPinCodePanel.setConfirmPinLength(LockPinUtils.getLockPinLength());
				mLockPinView.setEnabled(true);
			}
			setTranslationX(mInitialOffset);
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				// Calls the handler directly instead of posting, so the close animation starts at
				// once.
				onEvent(new CloseLockPatternPanelEvent());
				trackAbandonUnlock("click_button");
				break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final boolean result;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
					&& event.getAction() == KeyEvent.ACTION_DOWN 
					&& mIsOpen
					&& !FastActionGuard.isActionTooFast()) {
			onEvent(new CloseLockPatternPanelEvent());
			trackAbandonUnlock("back_key");
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogUtil.d(TAG, "onInterceptTouchEvent, ev: " + ev);
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        // Always take care of the touch gesture being complete.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Release the drag.
            mIsDragging = false;
            mIsUnableToDrag = false;
            mActivePointerId = INVALID_POINTER;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            // Returning false lets the end of the gesture reach the child that was receiving it.
            return false;
        }
        // After the down, a decided gesture keeps its decision: true takes every later event, and
        // false leaves all of them to the children.
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsDragging) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                // The tracked pointer may be missing from this event; the id is then dropped and
                // later moves are ignored until a new down.
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex == -1) {
                    mActivePointerId = INVALID_POINTER;
                    break;
                }

                /*
                 * Locally do absolute value. mLastX is the raw X position of
                 * the first down event.
                 */
                if (!mIsDragging) {
                	// Raw screen coordinates are used so that the panel's own translation while it
                	// moves does not change the measured distance.
                	final float x = ev.getRawX();
                    final float xDiff = Math.abs(x - mLastX);
                	final float y = ev.getRawY();
                    final float yDiff = Math.abs(y - mLastY);
                    // A drag starts only when horizontal travel beats both the slop and the
                    // vertical travel and allowDragingX accepts it; e.g. with slop 24, 30 px left
                    // and 10 px down starts one, while 30 px right does not.
                    if (xDiff > mTouchSlop && xDiff > yDiff 
                    		&& allowDragingX(x - mLastX, mInitialX)) {
                        mIsDragging = true;
                        mLastX = x;
                        setDrawingCacheEnabled(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch.
                 */
                mActivePointerId = ev.getAction() & MotionEventCompat.ACTION_POINTER_INDEX_MASK;
                final float x = ev.getRawX();
                mLastX = mInitialX = x;
                final float y = ev.getRawY();
                mLastY = mInitialY = y;
                // allowSlidingFromHereX returns true, so a down resets both flags and lets the
                // superclass decide interception.
                if (allowSlidingFromHereX(ev, mInitialX)) {
                    mIsDragging = false;
                    mIsUnableToDrag = false;
                    return super.onInterceptTouchEvent(ev);
                } else {
                    mIsUnableToDrag = true;
                }
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        // The tracker is created lazily and fed each intercepted event that gets this far, so its
        // history starts with the down.
        if (mVelocityTracker == null) {
            mVelocityTracker = FlingTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        // True only after the move branch above starts a drag; from then on events go to
        // onTouchEvent.
        return mIsDragging;
    }

    /**
     * Hook that accepts every start point; onTouchEvent also checks it before handling anything.
     */
    private boolean allowSlidingFromHereX(MotionEvent ev, float initialX) {
        return true; // by default, slide from anywhere.
    }

    /**
     * When the tracked pointer lifts, the other of the first two pointers becomes active, and
     * mLastX takes that pointer's view-relative X; the velocity history is dropped so the lifted
     * finger's motion does not count.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastX = MotionEventCompat.getX(ev, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
    }
    
	/**
	 * Only a leftward move (negative deltaX) can begin a drag, e.g. deltaX -30 passes and +30
	 * fails; the start X is also compared with the panel's left and right edges.
	 */
	private boolean allowDragingX(float deltaX, float initialX) {
		return (getLeft() <= initialX || getRight() >= initialX)
				&& deltaX < 0;
	}

    /**
     * The active pointer is the one currently moving the panel.
     */
    protected int mActivePointerId = INVALID_POINTER;
    private boolean mEnabled = true;
    private boolean mLastTouchAllowed = false;
    /**
     * Last and initial raw touch positions, -1 until the first down.
     */
    private float mLastX = -1;
	private float mLastY = -1;
	private float mInitialX = -1;
	private float mInitialY = -1;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogUtil.d(TAG, "onTouchEvent, ev: " + ev);
		final int action = ev.getAction();

        if (!mEnabled || !allowSlidingFromHereX(ev, mInitialX)) {
            // Doesn't accept the touch at this stage.
            return false;
        }

        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)
                || (action == MotionEvent.ACTION_OUTSIDE)) {
            mLastTouchAllowed = false;
        } else {
            mLastTouchAllowed = true;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = FlingTracker.obtain();
        }
        
        // Every accepted event goes to the velocity tracker in screen coordinates before the
        // action is handled.
        trackMovement(ev);
        
        switch (action & MotionEventCompat.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
            	LogUtil.d(TAG, "onTouchEvent, ACTION_DOWN");
                final float x = ev.getRawX();
                mLastX = mInitialX = x;
                final float y = ev.getRawY();
                mLastY = mInitialY = y;
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                
                // Keep the parent from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
            	LogUtil.d(TAG, "onTouchEvent, ACTION_MOVE, mIsDragging: " + mIsDragging);
                if (!mIsDragging) {
                	final int otherPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                	if (otherPointerIndex == -1) {
                        mActivePointerId = INVALID_POINTER;
                        break;
                    }
                	
                	final float x = ev.getRawX();
                	final float xDiff = Math.abs(x - mLastX);
                	final float y = ev.getRawY();
                    final float yDiff = Math.abs(y - mLastY);
                    // The same slop test as interception but without the direction check, so a
                    // drag that starts here may begin in either direction.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        mIsDragging = true;
                        mLastX = x;
                        setDrawingCacheEnabled(true);
                    }
                }
                if (mIsDragging) {
                	final int otherPointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                	if (otherPointerIndex == -1) {
                        mActivePointerId = INVALID_POINTER;
                        break;
                    }
                	final float x = ev.getRawX();
                	final float y = ev.getRawY();
                	// deltaX is old minus new, so the negated value sent below is positive for
                	// rightward motion; e.g. moving from 500 to 460 sends -40 and shifts the panel
                	// 40 px left.
                	final float deltaX = mLastX - x;
                	final float deltaY = mLastY - y;
                    mLastX = x;
                    mLastY = y;
                    // The panel moves only while it is fully open; during its open or close
                    // animation the finger is tracked but the movement is not applied.
                    if (mIsOpen) {
                    	DragLockPatternPanelEvent event = new DragLockPatternPanelEvent();
                    	event.setParameters(-deltaX);
                    	onEvent(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            	LogUtil.d(TAG, "onTouchEvent, ACTION_UP, mIsDragging: " + mIsDragging);
            	if (mIsDragging) {
					final FlingTracker velocityTracker = mVelocityTracker;
					// Units of 1000 give pixels per second.
					velocityTracker.computeCurrentVelocity(1000);
					int initialVelocityX = (int) velocityTracker.getXVelocity();
					int initialVelocityY = (int) velocityTracker.getYVelocity();
					final float x = ev.getRawX();
					final float y = ev.getRawY();
					final int totalDeltaX = (int) (x - mInitialX);
					final int totalDeltaY = (int) (y - mInitialY);
					// Example at density 3: a 200 px leftward release at -2000 px/s passes both
					// fling thresholds, has negative velocity, and so closes.
					boolean open = determineNextStateOpened(initialVelocityX, initialVelocityY, totalDeltaX, totalDeltaY);
					if (open) {
						onEvent(new OpenLockPatternPanelEvent());
					} else {
						onEvent(new CloseLockPatternPanelEvent());
						trackAbandonUnlock("slide_back");
					}
	                mActivePointerId = INVALID_POINTER;
	                endDrag();
            	}
            	
                // Lets ancestors intercept again for the next gesture, whether or not a drag
                // happened.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
            	LogUtil.d(TAG, "onTouchEvent, ACTION_CANCEL, mIsDragging: " + mIsDragging);
            	if (mIsDragging) {
					final float x = ev.getRawX();
					final float y = ev.getRawY();
					final int totalDeltaX = (int) (x - mInitialX);
					final int totalDeltaY = (int) (y - mInitialY);
					// Zero velocity fails the fling test, so only the distance rule applies: less
					// than half the width travelled keeps the panel open.
					boolean open = determineNextStateOpened(0, 0, totalDeltaX, totalDeltaY);
					if (open) {
						onEvent(new OpenLockPatternPanelEvent());
					} else {
						onEvent(new CloseLockPatternPanelEvent());
						trackAbandonUnlock("slide_back");
					}
	                mActivePointerId = INVALID_POINTER;
	                endDrag();
            	}
            	
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
                
            case MotionEvent.ACTION_POINTER_UP:
            	LogUtil.d(TAG, "onTouchEvent, ACTION_POINTER_UP, mIsDragging: " + mIsDragging);
                onSecondaryPointerUp(ev);
                // The reference point is moved to the event's raw position, so the next move
                // measures its delta from here.
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN: {
            	LogUtil.d(TAG, "onTouchEvent, ACTION_POINTER_DOWN, mIsDragging: " + mIsDragging);
                final int index = MotionEventCompat.getActionIndex(ev);
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                // The finger that just touched down becomes the one that moves the panel.
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
        }
		
		if (mActivePointerId == INVALID_POINTER) {
            // Fail. This touch sequence is done.
            mLastTouchAllowed = false;
        }
		return true;
	}
	
	/**
	 * FlingTracker needs screen coordinates: the event is shifted by raw minus local position,
	 * recorded, then shifted back because the same event object continues through onTouchEvent.
	 */
	private void trackMovement(MotionEvent event) {
		// Offset the event so that it is relative to the screen rather than our view.
        final float offsetX = event.getRawX() - event.getX();
        final float offsetY = event.getRawY() - event.getY();
        
        event.offsetLocation(offsetX, offsetY);
        if(mVelocityTracker != null) {
        	mVelocityTracker.addMovement(event);
        }
        event.offsetLocation(-offsetX, -offsetY);
	}
	
	/**
	 * Returns true to stay open. A fling needs more than mFlingDistance of travel and more than
	 * mMinimumVelocity, and then rightward velocity opens. Otherwise the panel stays open if it
	 * travelled less than half its width, e.g. 400 px of 1080.
	 */
	private boolean determineNextStateOpened(int initialVelocityX, int initialVelocityY, int totalDeltaX, int totalDeltaY) {
        boolean hm = true;

        if (Math.abs(totalDeltaX) > mFlingDistance
                && Math.abs(initialVelocityX) > mMinimumVelocity) {
        	hm = initialVelocityX > 0;
        } else {
            hm = Math.abs(totalDeltaX) < getWidth() / 2;
        }
        return hm;
    }
	
	/**
	 * Clears the drag flags and recycles the tracker so the next gesture starts fresh; the tracker
	 * is obtained again lazily.
	 */
	private void endDrag() {
        mIsDragging = false;
        mIsUnableToDrag = false;
        mLastTouchAllowed = false;

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
	}
	
	/**
	 * Greenrobot EventBus calls the onEvent overload that matches the posted event's type, on the
	 * posting thread.
	 */
	public void onEvent(ResetLockPatternPanelEvent event) {
		reset();
	}
	
	/**
	 * For a slide, reset runs first, clearing the callback and failure count outside a countdown,
	 * before the slide's title and action are installed.
	 */
	public void onEvent(UserBehaviorStartEvent event) {
		switch (event.mCurrentUserBehaviorType) {
			case SlideOrHook:
				reset();
				String info = null;
				AbsSlidable slidable = null;
				int position = -1;
				final SlideImageView iv = event.mSlideImageView;
				if (iv != null) {
					slidable = iv.getISlidable();
					if (slidable != null) {
						info = slidable.getTitle();
					}
					position = iv.getPosition();
				}
				final AbsSlidable finalSlidable = slidable;
				final int finalPosition = position;
				if (!TextUtils.isEmpty(info)) {
					mInitialTips = info;
					if (!mIsCountDownInProgress) {
						setUnlockTips(mInitialTips);
					}
				}
				// A callback is installed only for a slidable with a valid position; e.g. position
				// 2 runs handleSlide(2) after unlock.
				if (finalSlidable != null && finalPosition >= 0) {
					mUnlockSuccessCallback = new UnlockSuccessCallback() {
						@Override
						public void onUnlockSuccess() {
							finalSlidable.handleSlide(finalPosition);
						}
					};
				}
				break;
			case Unlock:
				reset();
				break;
		}
	}
	
	/**
	 * Follows an outside slide by adding translateX to the closed offset; e.g. 300 with a 1080 px
	 * window puts the panel at -780.
	 */
	public void onEvent(UpdateSlidePositionEvent event) {
		if (!event.isEmpty()) {
			final float translateX = event.mTranslateX;
			setTranslationX(mInitialOffset + translateX);
		}
	}
	
	/**
	 * Both this and CloseLockPatternPanelEvent animate back to mInitialOffset and share the close
	 * listener.
	 */
	public void onEvent(SlideFailEvent event) {
		if (!event.isEmpty()) {
			animate()
				.x(mInitialOffset)
				.setDuration(mShortAnimTime)
				.setListener(mCloseLockPatternPanelAdapter);
		}
	}
	
	public void onEvent(SlideSuccessEvent event) {
		if (!event.isEmpty()) {
			animate()
				.x(0)
				.setDuration(mShortAnimTime)
				.setListener(mOpenLockPatternPanelAdapter);
		}
	}
	
	/**
	 * Adds the drag delta to the current X and clamps the result so the panel never goes right of
	 * 0. Crossing mFadeBackgroundOffset switches the holder's alpha mode once per crossing, e.g.
	 * moving from -700 to -600 against -648 selects the show mode.
	 */
	public void onEvent(final DragLockPatternPanelEvent event) {
		LogUtil.d(TAG, "onEvent, " + event);
		if (!event.isEmpty()) {
			float curX = getX();
			curX = curX + event.mDeltaX;
			if (curX > 0) {
				curX = 0;
			}
			setX(curX);
			final boolean isFadeOut = curX > mFadeBackgroundOffset;
			if (mIsFadeOut != isFadeOut) {
				mIsFadeOut = isFadeOut;
				LockerViewController.getInstance().getLockerHolder().switchAlphaMode(mIsFadeOut ? LockerView.ALPHA_MODE.LOCK_PATTERN_SHOW_ANIM : LockerView.ALPHA_MODE.LOCK_PATTERN_HIDE_ANIM);
			}
		}
	}
	
	public void onEvent(final CloseLockPatternPanelEvent event) {
		if (!event.isEmpty()) {
			animate()
				.x(mInitialOffset)
				.setDuration(mShortAnimTime)
				.setListener(mCloseLockPatternPanelAdapter);
		}
	}
	
	public void onEvent(final OpenLockPatternPanelEvent event) {
		if (!event.isEmpty()) {
			// Resets only when the event asks for it, so an open can keep a callback installed
			// earlier.
			if (event.mResetLockPatternPanel) {
				reset();
			}
			if (!TextUtils.isEmpty(event.mUnlockTips)) {
				mInitialTips = event.mUnlockTips;
				if (!mIsCountDownInProgress) {
					setUnlockTips(mInitialTips);
				}
			}
			// A null callback on the event leaves any existing callback in place.
			if (event.mUnlockSuccessCallback != null) {
				mUnlockSuccessCallback = event.mUnlockSuccessCallback;
			}
			animate()
				.x(0)
				.setDuration(mShortAnimTime)
				.setListener(mOpenLockPatternPanelAdapter);
		}
	}
	
	/**
	 * The tip shows the app name; when an intent is given, success launches it and reports back on
	 * the event whether the launch worked.
	 */
	public void onEvent(final OpenLockPatternPanelForAppEvent event) {
		if (!event.isEmpty()) {
			if (!TextUtils.isEmpty(event.mAppName)) {
				mInitialTips = event.mAppName;
				if (!mIsCountDownInProgress) {
					setUnlockTips(mInitialTips);
				}
			}
			if (event.mIntent != null) {
				mUnlockSuccessCallback = new UnlockSuccessCallback() {
					@Override
					public void onUnlockSuccess() {
						event.notifyEventDealed(PackageUtil.launchApplication(AppContext.getInstance(), event.mIntent));
					}
				};
			}
			animate()
				.x(0)
				.setDuration(mShortAnimTime)
				.setListener(mOpenLockPatternPanelAdapter);
		}
	}
	
	/**
	 * Posts a UserBehaviorEnd for the opened state, then marks the panel open, which enables
	 * back-key closing and drag moves.
	 */
	private AnimatorListenerAdapter mOpenLockPatternPanelAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
			event.setParameters(UserBehaviorType.LockPatternOpened, false);
			mEventBus.post(event);
			mIsOpen = true;
		}
	};
	
	/**
	 * After closing, announces the closed state, asks the hook mark layer to dismiss, marks the
	 * panel closed and resets it so the next open shows a fresh prompt.
	 */
	private AnimatorListenerAdapter mCloseLockPatternPanelAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
			event.setParameters(UserBehaviorType.LockPatternClosed, false);
			mEventBus.post(event);
			
			BaseEvent tipsEvent = BaseEvent.makeEvent(BaseEvent.EventType.HookMarkLayerDismiss);
			mEventBus.post(tipsEvent);
			mIsOpen = false;
			reset();
		}
	};
	
	private LockPinView.PinCodeListener mPinCodeListener = new LockPinView.PinCodeListener() {
		@Override
		public void onPinCodeClick(char code) {
			final int confirmPinLength = mPinCodePanel.getConfirmPinLength();
			final int pinCodesLength = mPinCodePanel.getPinCodesLength();
			// Ignores key presses once the entry is full, e.g. a fifth key for a four-digit PIN
			// while the check is still pending.
			if (pinCodesLength >= confirmPinLength) {
				return;
			}
			if (mIsLastTryFailed) {
				mIsLastTryFailed = false;
				mTvPinTips.setText(R.string.lockpin_confirm_saved_pin);
			}

			mPinCodePanel.addPinCode(code);
			// The check is posted to the Handler instead of run inline, so it runs after this
			// click handling returns.
			if (pinCodesLength + 1 == confirmPinLength) {
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On success, runs the one-shot callback or hides the locker, then posts
						// UserBehaviorEnd in both cases.
						if (LockPinUtils.checkLockPin(mPinCodePanel.getPinCodes())) {
							BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
							if (mUnlockSuccessCallback != null) {
								mUnlockSuccessCallback.onUnlockSuccess();
								mUnlockSuccessCallback = null;
							} else {
								LockerViewController.getInstance().hideLocker();
							}
							mEventBus.post(event);
						} else {
							// Wrong
							mIsLastTryFailed = true;
							mFailedAttemptsSinceLastTimeout++;
		                    // retry counts down from 5 to 0; the sixth failure gives 6 - 6 = 0 and
		                    // shows the too-many-attempts text.
		                    int retry = 6 - mFailedAttemptsSinceLastTimeout;
		                    if (retry >= 0) {
		                    	if (retry == 0) {
		                    		mTvPinTips.setText(R.string.lockpin_to_many_incorrect_attempts);
		                    	} else {
		                    		mTvPinTips.setText(R.string.lockpin_wrong_pattern_can_retry);
		                    	}
		                    	shakeView(mPinCodePanel);
		                    }
		                    
		                    // Input stays disabled until mClearPinRunnable runs after 500 ms, or
		                    // until the countdown finishes after a lockout.
		                    mLockPinView.setEnabled(false);
		                    if (mFailedAttemptsSinceLastTimeout >= 6) {
		                    	mIsCountDownInProgress = true;
		                    	mHandler.postDelayed(mAttemptPinLockout, MAX_INPUT_WRONG_TIMEOUT_MS);
		                    } else {
		                    	mLockPinView.postDelayed(mClearPinRunnable, INPUT_WRONG_TIMEOUT_MS);
		                    }
						}
					}
				});
				
			}
		}

		@Override
		public void onBackspaceClick() {
			mPinCodePanel.deletePinCode();
		}
		
	};
	
	/**
	 * Runs 2 s after the sixth wrong PIN: it clears the entry and starts the countdown, whose
	 * onFinish turns input back on.
	 */
	private Runnable mAttemptPinLockout = new Runnable() {
        @Override
        public void run() {
        	mPinCodePanel.clearPinCodes();
            mCountDownTimer.start();
        }
    };
    
    /**
     * Runs 500 ms after a wrong PIN below the limit.
     */
    private Runnable mClearPinRunnable = new Runnable() {
        @Override
        public void run() {
        	mPinCodePanel.clearPinCodes();
        	mLockPinView.setEnabled(true);
        }
    };

	private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternStart() {
			// A new stroke cancels a pending clear so it cannot wipe the pattern being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// Follows the same flow as the PIN check, but inline and with a display mode: Correct
			// on success, Wrong before the shake and timers.
			if (pattern != null) {
				if (LockPatternUtils.checkLockPattern(pattern)) {
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.UserBehaviorEnd);
					if (mUnlockSuccessCallback != null) {
						mUnlockSuccessCallback.onUnlockSuccess();
						mUnlockSuccessCallback = null;
					} else {
						LockerViewController.getInstance().hideLocker();
					}
					mEventBus.post(event);
                } else {
                	mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    mFailedAttemptsSinceLastTimeout++;
                    int retry = 6 - mFailedAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                    	if (retry == 0) {
                    		mTvPatternTips.setText(R.string.lockpattern_to_many_incorrect_attempts);
                    	} else {
                    		mTvPatternTips.setText(R.string.lockpattern_wrong_pattern_can_retry);
                    	}
                    	shakeView(mTvPatternTips);
                    }
                    mLockPatternView.setEnabled(false);
                    if (mFailedAttemptsSinceLastTimeout >= 6) {
                    	mIsCountDownInProgress = true;
                    	mHandler.postDelayed(mAttemptPatternLockout, MAX_INPUT_WRONG_TIMEOUT_MS);
                    } else {
                    	mLockPatternView.postDelayed(mClearPatternRunnable, INPUT_WRONG_TIMEOUT_MS);
                    }
                }
			}
		}

		private void patternInProgress() {
		}
	};
	
	/**
	 * Runs 2 s after the sixth wrong pattern: it clears the grid, then starts the countdown.
	 */
	private Runnable mAttemptPatternLockout = new Runnable() {
        @Override
        public void run() {
        	mLockPatternView.clearPattern();
            mCountDownTimer.start();
        }
    };
    
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
        	mLockPatternView.clearPattern();
        	mLockPatternView.setEnabled(true);
        }
    };
    
    /**
     * Sends an analytics event with category keyguard_panel and action abandon, labelled with the
     * route: click_button, back_key or slide_back.
     */
    private void trackAbandonUnlock(String from) {
		BelugaBoostAnalytics.trackEvent("keyguard_panel", 
				"abandon", 
				from);
    }
	
	/**
	 * Writes to the tip view of the current mode; with any other mode nothing changes.
	 */
	private void setUnlockTips(String info) {
		if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PATTERN) {
			mTvPatternTips.setText(info);
		} else if (mLockSecurityMode == LockSecurityUtils.LOCK_SECURITY_MODE_PIN) {
			mTvPinTips.setText(info);
		}
	}
	
	/**
	 * Built from slidables or intents, or supplied by an open event; each success path nulls the
	 * stored field right after calling it.
	 */
	public static interface UnlockSuccessCallback {
		public void onUnlockSuccess();
	}
}
