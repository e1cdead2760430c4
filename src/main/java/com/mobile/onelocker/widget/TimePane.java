/*
 * Shows the current time and date from TimeManager's describer and rewrites them on every
 * time-change callback. The view registers as a listener when attached and removes itself when
 * detached, and mInitialized prevents a second registration across repeated attaches. A tap on the
 * time, date or AM/PM label records a behavior mark.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.onelocker.manager.TimeManager;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.screen.locker.R;

public class TimePane extends RelativeLayout implements TimeManager.TimeChangeListener, View.OnClickListener {

    private TextView mTime;
    private TextView mDate;
    private TextView mTimeAPPM;

    /**
     * True exactly while this view is registered with TimeManager.
     */
    private boolean mInitialized = false;

    public TimePane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    private void setupViews() {
        mTime = (TextView) findViewById(R.id.time);
        mDate = (TextView) findViewById(R.id.date);
        mTimeAPPM = (TextView) findViewById(R.id.time_am_pm);

        mTime.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mTimeAPPM.setOnClickListener(this);

        // Hidden at inflate; bindDate only sets its text in 12-hour mode and never shows it.
        mTimeAPPM.setVisibility(GONE);
    }

    private void addListener() {
        TimeManager.getInstance(getContext()).addTimeChangeListener(this);
    }

    private void bindDate() {
        TimeManager.TimeDescriber timeDescriber = TimeManager.getInstance(getContext()).getTimeDescriber();
        // With no describer, the previous text stays.
        if(timeDescriber != null) {

            // 24-hour format sets just the time; 12-hour format sets the 12-hour time and the
            // AM/PM text.
            if(timeDescriber.is24HourFormat()) {
                mTime.setText(timeDescriber.getTime());
            } else {
                mTimeAPPM.setText(timeDescriber.getAMPMString());
                mTime.setText(timeDescriber.get12Time());
            }

            mDate.setText(timeDescriber.getDateString());
        }
    }

    @Override
    public void onTimeChanged() {
        bindDate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(mInitialized) {
            TimeManager.getInstance(getContext()).removeTimeChangeListener(this);
            mInitialized = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding on attach shows the current time without waiting for the next change callback.
        initIfNeeded();
        bindDate();
    }

    private void initIfNeeded () {
        if(!mInitialized) {
            addListener();

            mInitialized = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time:
            case R.id.time_am_pm:
            case R.id.date:
                BehaviorTrack.getInstance().markBehavior(11);
                break;
            default:
                break;
        }
    }
}
