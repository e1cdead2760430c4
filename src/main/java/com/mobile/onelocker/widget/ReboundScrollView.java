/*
 * A ScrollView whose first child can be pulled past the top or bottom edge and then slides back to
 * its resting place. onFinishInflate picks up the child, and every layout pass records the child's
 * resting rectangle in mOriginalRect. dispatchTouchDown, dispatchTouchMove and dispatchTouchUp are
 * protected hooks that expect one down, any number of moves, then one up per gesture. Down and
 * move decide from the scroll position whether a pull is allowed. Move shifts the child by half
 * the finger distance. Up animates it back and clears all gesture flags.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可以有弹力的VS
 */
public class ReboundScrollView extends ScrollView {

	/** 阻尼系数  因为手指拉动的距离并不是布局实际移动的距离，
	 * 这个系数越小，阻力系数越大，布局要移动的距离就小*/
    private static final float MOVE_FACTOR = 0.5f;
    
    /** 动画效果的耗时*/
    private static final int ANIM_TIME = 250;

    /** ScrollView的子View*/
    private View mContentView;

    /** 手指按下时的纵坐标*/
    private float mStartY;

    /** 用于记录正常的布局位置*/
    private Rect mOriginalRect = new Rect();

    /** 是否可以下拉*/
    private boolean mCanPullDown = false;

    /** 是否可以上拉*/
    private boolean mCanPullUp = false;

    /**是否移动了布局*/
    private boolean mIsMoved = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mContentView != null) {
            mOriginalRect.set(mContentView.getLeft(), mContentView.getTop(),
                    mContentView.getRight(), mContentView.getBottom());
        }
    }
    
    /**
     * 是否能下拉
     */
    private boolean ismCanPullDown() {
    	// True at the very top, or whenever the content is shorter than the visible area plus
    	// scroll; e.g. a child of height 800 in a 1000-high view with scrollY 0 can always be
    	// pulled down.
    	return getScrollY() == 0 || mContentView.getHeight() < getHeight() + getScrollY();
    }

    /**
     * 能否上拉
     */
    private boolean ismCanPullUp() {
    	// True once the bottom is reached; e.g. a child of 2000 in a 1000-high view qualifies at
    	// scrollY 1000, since 2000 <= 1000 + 1000.
    	return mContentView.getHeight() <= getHeight() + getScrollY();
    } 

    protected void dispatchTouchDown(float y) {
        // The edge flags are sampled once here and are only recomputed later while neither is set.
        mCanPullDown = ismCanPullDown();
        mCanPullUp = ismCanPullUp();
        mStartY = y;
    }

    protected void dispatchTouchMove(float y) {
        // While the content sits between the edges, the start point keeps following the finger, so
        // the pull distance is measured from where an edge was first reached rather than from the
        // original touch.
        if(!(mCanPullDown || mCanPullUp)) {//边界情况, 不触发拖动。
        	mStartY = y;
        	mCanPullDown = ismCanPullDown();
            mCanPullUp = ismCanPullUp();
        } else {
        	int deltaY = (int) (y - mStartY);//移动距离
        	// A short content view sets both flags, so either direction moves it; otherwise only a
        	// downward drag at the top or an upward drag at the bottom counts.
        	boolean shouldMove = (mCanPullDown && deltaY > 0 //可以下滑，并且导致下滑手势
        			|| (mCanPullUp && deltaY < 0 //可以上拉，并且导致上拉手势
        			|| mCanPullUp && mCanPullDown)); //可以下滑，可以上拉

        	// 根据下拉距离移动组件
        	if (shouldMove) {
        		//移动显示实质是对子View的偏移
        		int offset = (int) (deltaY * MOVE_FACTOR); //移动距离	
        		// The child is laid out again at an offset from the stored resting rectangle, so
        		// the offset never accumulates; e.g. a 100 px drag gives offset 50 and moves the
        		// child 50 px down.
        		mContentView.layout(mOriginalRect.left, mOriginalRect.top + offset, //偏移
        				mOriginalRect.right, mOriginalRect.bottom + offset);
        		mIsMoved = true; //记录是否移动过
        	}
        }
    }

    protected void dispatchTouchUp() {
        if(!mIsMoved) {
        	mCanPullDown = false;
        	mCanPullUp = false;
        } else {
            // The animation's deltas are the child's current top and its resting top, which equal
            // the drag offset and zero when the resting top is 0.
            TranslateAnimation anim = new TranslateAnimation(0, 0,//偏移
                  mContentView.getTop(), mOriginalRect.top);
            anim.setDuration(ANIM_TIME);//动画时间
            mContentView.startAnimation(anim);//恢复位置
            // The real layout is reset right after the animation starts, so the child's position
            // is already correct and the animation only draws the slide back.
            mContentView.layout(mOriginalRect.left, mOriginalRect.top,//重新定位
                    mOriginalRect.right, mOriginalRect.bottom);
            mCanPullDown = false;
            mCanPullUp = false;
            mIsMoved = false;
        }
    }
}
