/*
 * Shows one message at a time in a given TextView and hides it with a delayed runnable posted to
 * that view. showToast cancels the pending hide and any running view animation before showing the
 * next text, so only the newest message's timer decides when the view goes.
 */
package com.mobile.onelocker.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mobile.screen.locker.R;

/**
 * A toast drawn by a TextView of the lock screen itself, since a system Toast does not show
 * above the lock screen.
 */
public class ToastController {

    private final TextView mToastView;
    private boolean mAnimate;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // mAnimate is read at hide time, so the fade-out follows the latest showToast call.
            if (mAnimate) {
                AnimationUtil.animateViewOfAlpha(mToastView, 0.0f,
                        mToastView.getResources().getInteger(R.integer.config_shortAnimTime),
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The view goes GONE only after the fade ends, so it keeps its
                                // space until it is invisible.
                                mToastView.setVisibility(View.GONE);
                            }
                        });
            } else {
                mToastView.setVisibility(View.GONE);
            }
        }
    };

    public ToastController(TextView toastView) {
        mToastView = toastView;
    }

    /**
     * Shows the message for duration ms (fading in and out when animate). A new message replaces
     * the one on show and starts its own duration.
     */
    public void showToast(boolean animate, String message, int duration) {
        mAnimate = animate;
        mToastView.removeCallbacks(mHideRunnable);
        // A fade-out still running must not hide the new message when it ends.
        mToastView.animate().setListener(null).cancel();
        mToastView.setText(message);
        mToastView.setVisibility(View.VISIBLE);
        if (animate) {
            // Alpha starts at 0 so the fade-in is seen even when the view is still visible from an
            // earlier message.
            mToastView.setAlpha(0.0f);
            AnimationUtil.animateViewOfAlpha(mToastView, 1.0f);
        } else {
            // Set to 1 because a cancelled fade may have left the view partly transparent.
            mToastView.setAlpha(1.0f);
        }
        // The duration is counted from this call, fade-in included.
        mToastView.postDelayed(mHideRunnable, duration);
    }
}
