/*
 * A full-screen, two-step tutorial overlay for the app list. The constructor stacks an add-app
 * guide and a reorder guide as children 0 and 1 and starts at the highest index, so the reorder
 * guide shows first. Each finger lift steps the index down with fade animations, and a lift on
 * index 0 closes the owning layer. The host must call setAppShowView before setPickAppView,
 * because the latter reads the icon and on-screen height of the grid's item at position 2 and
 * passes them to both guides. Each page shown is reported to analytics as a 1-based step number.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.custom_applist.PickAppGridView;
import com.mobile.onelocker.layer.ui.AppListGuideLayer;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.screen.locker.R;

public class AppListGuideView extends FrameLayout implements View.OnTouchListener {
    private AppListGuideReorder mGuideReorder;
    private AppListGuideAdd mGuideAdd;
    /**
     * Number of guide pages, taken from getChildCount right after the constructor adds its two
     * children, so it is 2.
     */
    private int mChildTotalCount = 0;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    /**
     * Index of the visible child; it counts down from mChildTotalCount - 1 to 0, so pages appear
     * in the reverse of their addView order.
     */
    private int mCurrentPage = 0;
    private AppListGuideLayer mLayer;
    private AppShowGridView mAppShowView;

    /**
     * Used both as an index into the grid's ordered data and as a child index in the grid, so the
     * grid needs at least three items and three child views.
     */
    public static final int CERTAIN_APP_POSITION = 2;

    public AppListGuideView(Context context, AppListGuideLayer layer) {
        super(context);
        setOnTouchListener(this);
        setBackgroundColor(getContext().getResources().getColor(R.color.custom_app_list_guide_bg));
        mLayer = layer;
        mGuideReorder = (AppListGuideReorder) LayoutInflater.from(getContext()).inflate(
                R.layout.layout_applist_guide_reorder, null);
        mGuideAdd = new AppListGuideAdd(context);
        addView(mGuideAdd);        
        addView(mGuideReorder);
        mChildTotalCount = getChildCount();
        mCurrentPage = mChildTotalCount - 1;
        // Must run after both children are added: it shows only the child at mCurrentPage and sets
        // every other child to GONE.
        initState();
        trackDisplayTrack();
    }
    
    public void setAppShowView(AppShowGridView appShowView) {
        mAppShowView = appShowView;
    }
    
    /**
     * Requires setAppShowView to have been called, since both helpers below read mAppShowView.
     */
    public void setPickAppView(PickAppGridView pickAppView) {
        int certainPosition = getCertainAppPosition();
        mGuideReorder.initGuideView(getCertainDrawable(), getCertainAppPosition());
        mGuideAdd.setCertainAppPosition(certainPosition);
        mGuideAdd.setPickAppView(pickAppView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                consumeTouchDown();
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        // Returning true consumes every event, so touches never reach views under the overlay
        // while it is shown.
        return true;
    }
    
    private Drawable getCertainDrawable() {
    	AbsSlidable slide = mAppShowView.getOrderredData().get(CERTAIN_APP_POSITION);
    	Drawable result = slide.getIcon();
        return result;
    }
    
    private int getCertainAppPosition() {
    	View certainView = mAppShowView.getChildAt(CERTAIN_APP_POSITION);
    	int[] location = new int[2];
    	certainView.getLocationInWindow(location);
    	// Result is the item's top edge in window coordinates plus its top padding; getChildAt
    	// counts laid-out child views, so the grid must already have a third child.
    	return location[1] + certainView.getPaddingTop();
    }
    
    private void initState() {
        for (int i = mChildTotalCount - 1; i >= 0; i--) {
            if (i == mCurrentPage) {
                getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                getChildAt(i).setVisibility(View.GONE);
            }            
        }
    }

    private void consumeTouchDown() {
        if (mCurrentPage == 0) {
            // 最后一页已看完，关闭引导
            mLayer.finish();
        } else {
            // With two pages, the first lift moves from index 1 to 0 and the second lift reaches
            // the finish branch above.
            getChildAt(mCurrentPage).setVisibility(View.GONE);
            startHideAnimation(getChildAt(mCurrentPage));
            mCurrentPage -= 1;
            getChildAt(mCurrentPage).setVisibility(View.VISIBLE);
            startShowAnimation(getChildAt(mCurrentPage));
            
            trackDisplayTrack();
        }
    }
    
    private void startShowAnimation(View view) {
        // Each animation is loaded on first use and the same instance is reused for every later
        // page.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show);
        }

        view.startAnimation(mShowAnimation);
    }
    
    private void startHideAnimation(View view) {
        if (mHideAnimation == null) {
            mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_hide);
        }

        view.startAnimation(mHideAnimation);
    }
    
    /**
     * The step number is mChildTotalCount - mCurrentPage, so index 1 reports 1 and index 0 reports
     * 2; this event reports the step the user was on.
     */
    public void trackBack() {
        BelugaBoostAnalytics.trackEvent("app_list", 
                "app_list_guide_back",
                String.valueOf((mChildTotalCount - mCurrentPage)));
    }
    
    public void trackDisplayTrack() {
        BelugaBoostAnalytics.trackEvent("app_list", 
                "app_list_guide_display",
                String.valueOf((mChildTotalCount - mCurrentPage)));
    }
}
