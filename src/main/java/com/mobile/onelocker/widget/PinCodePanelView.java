/*
 * Draws one dot per PIN character and keeps the typed characters in a buffer. In free mode each
 * added character appends a filled dot and each delete removes the last dot, so the number of dots
 * follows the input. In confirm mode, setConfirmMode(true) must come before setConfirmPinLength,
 * which lays out a fixed row of empty dots that input fills and deletes empty again. The drawables
 * and layout params are set in onFinishInflate, so no input may be added before inflation.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.screen.locker.R;

/**
 * 密码的圆点面板
 */
public class PinCodePanelView extends LinearLayout {

    /**
     * Typed characters. In free mode its length equals the child count; in confirm mode it equals
     * the number of filled dots.
     */
    private StringBuilder mPinCodes;
    private boolean mIsConfirmMode;
    /**
     * Number of dots laid out in confirm mode; input beyond it is ignored.
     */
    private int mConfirmPinLength;

    private Drawable mPinCodeEmpty;
    private Drawable mPinCodeFill;

    /**
     * One params object is shared by every dot, with equal left and right margins.
     */
    private LinearLayout.LayoutParams mPinCodeLayoutParams;

    public PinCodePanelView(Context context) {
        super(context);
        mPinCodes = new StringBuilder(10);
    }

    public PinCodePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPinCodes = new StringBuilder(10);
    }

    public PinCodePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPinCodes = new StringBuilder(10);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        mPinCodeEmpty = res.getDrawable(R.drawable.pin_code_empty);
        mPinCodeFill = res.getDrawable(R.drawable.pin_code_fill);
        mPinCodeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin_h = res.getDimensionPixelOffset(R.dimen.pin_code_margin_h);
        mPinCodeLayoutParams.setMargins(margin_h, 0, margin_h, 0);
    }

    /**
     * Switching mode drops both the dots and the typed characters, so the two layouts are never
     * mixed.
     */
    public void setConfirmMode(boolean confirm) {
        mIsConfirmMode = confirm;
        removeAllViews();
        mPinCodes.setLength(0);
    }

    public void setConfirmPinLength(int length) {
        // Throws unless confirm mode is already on, because free mode adds dots per character
        // instead.
        if (!mIsConfirmMode) throw new IllegalStateException("please set confirm mode first");
        removeAllViews();
        mPinCodes.setLength(0);
        mConfirmPinLength = length;
        for (int i = 0; i < length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(mPinCodeEmpty);
            addView(iv, mPinCodeLayoutParams);
        }
    }

    public void addPinCode(char c) {
        if (mIsConfirmMode) {
            int pos = mPinCodes.length();
            // Characters past the confirm length are dropped silently; for example, with a length
            // of 4, a fifth call leaves the buffer at 4.
            if (pos < mConfirmPinLength) {
                ImageView iv = (ImageView) getChildAt(pos);
                iv.setImageDrawable(mPinCodeFill);
                mPinCodes.append(c);
            }
        } else {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(mPinCodeFill);
            addView(iv, mPinCodeLayoutParams);
            mPinCodes.append(c);
        }
    }

    public void deletePinCode() {
        int length = mPinCodes.length();
        if (length == 0) return;
        // Confirm mode keeps the last dot and only empties it; free mode removes that dot.
        if (mIsConfirmMode) {
            ImageView iv = (ImageView) getChildAt(length - 1);
            iv.setImageDrawable(mPinCodeEmpty);
        } else {
            int childCount = getChildCount();
            if (childCount == 0) return;
            removeViewAt(childCount - 1);
        }

        mPinCodes.setLength(length - 1);
    }

    public void clearPinCodes() {
        // Confirm mode keeps every dot and empties it; free mode removes all of them.
        if (mIsConfirmMode) {
            ImageView iv;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                iv = (ImageView) getChildAt(i);
                iv.setImageDrawable(mPinCodeEmpty);
            }
        } else {
            removeAllViews();
        }
        mPinCodes.setLength(0);
    }

    public String getPinCodes() {
        return mPinCodes.toString();
    }

    public int getPinCodesLength() {
        return mPinCodes.length();
    }

    public int getConfirmPinLength() {
        return mConfirmPinLength;
    }
}
