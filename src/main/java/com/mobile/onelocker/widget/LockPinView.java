/*
 * A keypad grid of ten digit buttons and a backspace button that passes taps to one listener.
 * After inflation it finds the eleven buttons by id and sets itself as their click handler.
 * onClick maps the tapped id to a char '0'-'9' or to the backspace callback. The listener is held
 * only weakly, so once it is collected, taps are dropped.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.mobile.screen.locker.R;

import java.lang.ref.WeakReference;

public class LockPinView extends GridLayout implements View.OnClickListener {
    /**
     * Starts as an empty reference so onClick can call get() before any listener is set.
     */
    private WeakReference<PinCodeListener> mListenerRef = new WeakReference<>(null);
    private View[] mChildViews;

    public LockPinView(Context context) {
        super(context);
    }

    public LockPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a weak reference is kept; the caller must hold its own strong reference or callbacks
     * stop.
     */
    public void setPinCodeListener(PinCodeListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor, where mChildViews stays null.
        if (!isInEditMode()) {
            // Order is digits 0-9, then backspace. The layout must hold all eleven ids, because a
            // missing one leaves null in the array and the listener loop below fails on it.
            mChildViews = new View[] {
                    findViewById(R.id.number_0),
                    findViewById(R.id.number_1),
                    findViewById(R.id.number_2),
                    findViewById(R.id.number_3),
                    findViewById(R.id.number_4),
                    findViewById(R.id.number_5),
                    findViewById(R.id.number_6),
                    findViewById(R.id.number_7),
                    findViewById(R.id.number_8),
                    findViewById(R.id.number_9),
                    findViewById(R.id.backspace)
            };

            for (View btObj : mChildViews) {
                btObj.setOnClickListener(this);
            }
        }
    }

    /**
     * Toggles each button but not the grid itself, since super is not called. It needs
     * onFinishInflate to have filled mChildViews first.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (View btObj : mChildViews) {
            btObj.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener is read once per click, and a null result ignores the tap.
        PinCodeListener listener = mListenerRef.get();
        if (listener != null) {
            switch (view.getId()) {
                case R.id.number_0:
                    listener.onPinCodeClick('0');
                    break;
                case R.id.number_1:
                    listener.onPinCodeClick('1');
                    break;
                case R.id.number_2:
                    listener.onPinCodeClick('2');
                    break;
                case R.id.number_3:
                    listener.onPinCodeClick('3');
                    break;
                case R.id.number_4:
                    listener.onPinCodeClick('4');
                    break;
                case R.id.number_5:
                    listener.onPinCodeClick('5');
                    break;
                case R.id.number_6:
                    listener.onPinCodeClick('6');
                    break;
                case R.id.number_7:
                    listener.onPinCodeClick('7');
                    break;
                case R.id.number_8:
                    listener.onPinCodeClick('8');
                    break;
                case R.id.number_9:
                    listener.onPinCodeClick('9');
                    break;
                case R.id.backspace:
                    listener.onBackspaceClick();
                    break;
                default:
                    break;
            }
        }
    }

    public interface PinCodeListener {
        void onPinCodeClick(char number);

        void onBackspaceClick();
    }
}
