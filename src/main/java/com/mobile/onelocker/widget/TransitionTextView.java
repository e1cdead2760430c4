/*
 * Adds a setText overload that cross-fades: the view fades to transparent over 500 ms, swaps in
 * the new text, then fades back to opaque.
 */
package com.mobile.onelocker.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mobile.onelocker.util.AnimationUtil;

public class TransitionTextView extends TextView {
    private final static int ANIMATION_DURATION = 500;

    public TransitionTextView(Context context) {
        super(context);
    }

    public TransitionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades only when transition is on and the text is non-null and differs from the current text;
     * identical text does nothing, and null text or transition off sets the text at once. The
     * cancel path swaps the text too, so the new text is set even if the fade-out is interrupted.
     */
    public void setText(final String text, boolean transition) {
        if (text != null && transition) {

            String snapShot = getText() == null ? null : getText().toString();
            if (!text.equals(snapShot)) {
                AnimationUtil.animateViewOfAlpha(this, 0, ANIMATION_DURATION, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        setText(text);
                        AnimationUtil.animateViewOfAlpha(TransitionTextView.this, 1f);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);

                        setText(text);
                        AnimationUtil.animateViewOfAlpha(TransitionTextView.this, 1f);

                    }
                });
            }
        } else {
            setText(text);
        }
    }
}
