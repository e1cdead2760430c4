/*
 * Dialog body with an optional title, message and a row of two buttons, all bound by id once
 * inflation finishes. Each setter fills its view and reveals the matching container; an empty
 * title or message leaves its container as the layout inflated it, and either button setter
 * reveals the shared button row.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.screen.locker.R;

/**
 * Dialogs's Layout which has some buttons at bottom.
 * 
 */
public class SimpleDialogLayout extends LinearLayout {

    private ViewGroup mTitleContainer;
    private TextView mTvTitle;

    private ViewGroup mMessageContainer;
    private TextView mTvMessage;

    private ViewGroup mButtonsContainer;

    private TextView mBtnLeft;
    private TextView mBtnRight;

    public SimpleDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fields stay null until this runs, so the setters must only be called after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleContainer = (ViewGroup) findViewById(R.id.title_container);
        mTvTitle = (TextView) findViewById(R.id.title);

        mMessageContainer = (ViewGroup) findViewById(R.id.message_container);
        mTvMessage = (TextView) findViewById(R.id.message);

        mButtonsContainer = (ViewGroup) findViewById(R.id.btn_container);
        mBtnLeft = (TextView) findViewById(R.id.left_btn);
        mBtnRight = (TextView) findViewById(R.id.right_btn);
    }

    /**
     * A null or empty title is ignored: neither the text nor the container's visibility changes.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            mTvMessage.setText(msg);
            mMessageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The positive action goes to the left button and the negative action to the right one.
     */
    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        mBtnLeft.setText(text);
        mBtnLeft.setOnClickListener(listener);
        mButtonsContainer.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        mBtnRight.setText(text);
        mBtnRight.setOnClickListener(listener);
        mButtonsContainer.setVisibility(View.VISIBLE);
    }
}
