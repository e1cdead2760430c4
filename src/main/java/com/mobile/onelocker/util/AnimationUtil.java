package com.mobile.onelocker.util;

import android.animation.Animator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.mobile.screen.locker.R;

/**
 * Shared view animations. Every method accepts a null view and then does nothing (the methods
 * that return an animator return null).
 */
public class AnimationUtil {

    /**
     * Empty Animation.AnimationListener; subclasses override only the callbacks they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static int getInteger(View view, int id) {
        return view.getResources().getInteger(id);
    }

    /**
     * Fades to the given alpha over the short animation time. The animator is returned so the
     * caller can cancel it.
     */
    public static ViewPropertyAnimator animateViewOfAlpha(View view, float alpha) {
        if (view == null) {
            return null;
        }
        return animateViewOfAlpha(view, alpha, getInteger(view, R.integer.config_shortAnimTime), null);
    }

    public static ViewPropertyAnimator animateViewOfAlpha(View view, float alpha, long duration,
            Animator.AnimatorListener listener) {
        return animateViewOfAlpha(view, alpha, duration, 0, listener);
    }

    /**
     * Fades to the given alpha after startDelay ms. The listener (may be null) replaces any
     * listener set on the view's animator before, so an earlier listener does not fire again.
     */
    public static ViewPropertyAnimator animateViewOfAlpha(View view, float alpha, long duration,
            long startDelay, Animator.AnimatorListener listener) {
        if (view == null) {
            return null;
        }
        return view.animate().alpha(alpha).setDuration(duration).setStartDelay(startDelay)
                .setListener(listener);
    }

    /**
     * Keeps the view fully shown for showTime ms, then fades it out over dismissTime ms. It is a
     * view Animation, so the listener gets onAnimationEnd(Animation) and clearAnimation cancels
     * it.
     */
    public static void animateViewOfAlpha(View view, int showTime, int dismissTime,
            AnimationListenerAdapter listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setStartOffset(showTime);
        animation.setDuration(dismissTime);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void animateViewAlphaTransparent(View view) {
        animateViewOfAlpha(view, 0.0f);
    }

    public static void animateViewAlphaOpaque(View view) {
        animateViewOfAlpha(view, 1.0f);
    }

    public static void animateViewOfTranslationX(View view, float translationX, long duration) {
        if (view == null) {
            return;
        }
        view.animate().translationX(translationX).setDuration(duration);
    }

    /**
     * Shrinks the view to nothing around its centre. It is a view Animation, so it still runs
     * when the caller hides the view right after the start, and it leaves the view's own scale
     * untouched.
     */
    public static void animateViewScaleOut(View view, AnimationListenerAdapter listener) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getInteger(view, R.integer.scale_out_duration));
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Hint that the view can be slid: it moves right by distance and bounces back.
     */
    public static void bounceView(View view, int distance) {
        bounce(view, 0, distance, 0, 0, null);
    }

    /**
     * Moves the view vertically from fromY to toY (px, relative to its place) and bounces back to
     * fromY.
     */
    public static void bounceView(View view, int fromY, int toY, Animation.AnimationListener listener) {
        bounce(view, 0, 0, fromY, toY, listener);
    }

    private static void bounce(View view, int fromX, int toX, int fromY, int toY,
            Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        Resources res = view.getResources();
        int outTime = res.getInteger(R.integer.bounce_decelerate_time);
        int backTime = res.getInteger(R.integer.bounce_time);

        // The two moves add up: "out" holds its end offset while "back" runs it down to fromX/Y.
        TranslateAnimation out = new TranslateAnimation(fromX, toX, fromY, toY);
        out.setDuration(outTime);
        out.setInterpolator(new DecelerateInterpolator());

        TranslateAnimation back = new TranslateAnimation(0, fromX - toX, 0, fromY - toY);
        back.setStartOffset(outTime);
        back.setDuration(backTime);
        back.setInterpolator(new BounceInterpolator());

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(out);
        set.addAnimation(back);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }

    /**
     * Flashes the view: it fades in and out again (R.anim.alpha_in_out).
     */
    public static void alphaInOutView(View view) {
        if (view == null) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_in_out));
    }
}
