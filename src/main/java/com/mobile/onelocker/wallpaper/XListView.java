/*
 * Inflates the footer once and wires its click, and upward drags at the list end, to
 * startLoadMore. startLoadMore lets at most one load run: it sets mPullLoading, shows the progress
 * bar and calls the listener. The owner ends a load with stopLoadMore, or resets everything with
 * setPullLoadEnable.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobile.screen.locker.R;

/**
 * A ListView with a "load more" footer: pulling up at the end of the list, or tapping the footer,
 * asks the listener for more while pull-load is enabled and no load is running.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onLoadMore();
    }

    private final View mFooterView;
    private final View mFooterContent;
    private final View mFooterProgressBar;
    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mPullLoading;
    /**
     * -1 means no drag is being followed.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Added as not selectable and with no data, so it does not act as a list item for clicks
        // or selection.
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Changing the setting also ends any load in progress on the footer side.
        mPullLoading = false;
        mFooterProgressBar.setVisibility(GONE);
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // Without this call after a load, mPullLoading stays true and no further load starts.
        mFooterProgressBar.setVisibility(GONE);
    }

    public void setFooterViewVisibility(int visibility) {
        mFooterView.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so second-finger actions fall to the default branch and end the
        // drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A falling raw Y means the finger moves up. The footer is the last position
                // counted by getCount, so this fires once the footer is on screen. Example: rawY
                // 800 then 780 with the footer visible starts a load.
                if (mLastY >= 0 && ev.getRawY() < mLastY && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                mLastY = ev.getRawY();
                break;
            default:
                mLastY = -1;
                break;
        }
        // The event always reaches ListView, so the list still scrolls.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mPullLoading) {
            // Set before calling the listener so further moves in the same drag do not start a
            // second load.
            mPullLoading = true;
            mFooterProgressBar.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }
}
