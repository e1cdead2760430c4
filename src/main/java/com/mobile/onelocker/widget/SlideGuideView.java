/*
 * Overlay hint that stays hidden until a ShowSlideGuideEvent arrives through EventBus, and then
 * appears only while the slide setting is off. On each showing it counts the display, places its
 * content relative to the icon's Y position, becomes visible and runs an alpha animation. When the
 * animation ends, reset hides it again. init reads the timings and sizes and registers for events
 * once inflation finishes.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.onelocker.event.ShowSlideGuideEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.util.AnimationUtil;
import com.mobile.onelocker.util.BitmapUtil;
import com.mobile.screen.locker.R;
import com.mobile.utils.DensityUtil;

import de.greenrobot.event.EventBus;

/**
 * 滑动tips
 * 
 */
public class SlideGuideView extends RelativeLayout {

    private LinearLayout mGuideContent;
    private ImageView mGuideArrow;
    /**
     * Show time is twice the sum of the bounce-decelerate and bounce times; the dismiss time is
     * the short animation time.
     */
    private int mShowTime = 0;
    private int mDismissTime = 0;

    private int mContentHeight;
    private int mSlideImageHeight;

    public SlideGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mGuideContent = (LinearLayout) findViewById(R.id.slide_guide_content);
        mGuideArrow = (ImageView) findViewById(R.id.slide_guide_arrow);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.swipe_up_arrow);
        // The arrow bitmap is rotated by 90 degrees before it is displayed.
        mGuideArrow.setImageDrawable(BitmapUtil.getRotateDrawable(bitmap, 90));
        mShowTime = (getResources().getInteger(R.integer.bounce_decelerate_time) + getResources()
                .getInteger(R.integer.bounce_time)) * 2;
        mDismissTime = getResources().getInteger(R.integer.config_shortAnimTime);

        mSlideImageHeight = getResources().getDimensionPixelOffset(R.dimen.slide_height);
        // The content height is taken as a fixed 24 dp, converted to pixels.
        mContentHeight = DensityUtil.getInstance(getContext()).dipToPx(24);
        setVisibility(View.GONE);

        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus on delivery; events reporting empty are dropped.
     */
    public void onEvent(final ShowSlideGuideEvent event) {
        if (event.isEmpty()) {
            return;
        }

        boolean slideEnabled = LockerSettings.isSlideEnabled();
        if (!slideEnabled) {
            LockerSettings.addSlideShowTimes();

            // Resetting first cancels any running fade, so a repeated event restarts the guide
            // from full opacity.
            reset();

            mGuideContent.setY(getShowYPosition(event.mYPositionOnWindow));

            setVisibility(View.VISIBLE);
            AnimationUtil.animateViewOfAlpha(this, mShowTime, mDismissTime,
                    new AnimationUtil.AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            reset();
                        }
                    });
        }
    }

    /**
     * Undoes the fade by restoring alpha 1 and hides the view, so the next showing starts clean.
     */
    private void reset() {
        clearAnimation();
        setAlpha(1.0f);
        setVisibility(GONE);
    }

    /**
     * Centres the content on the slide image: with a 120 px image and 48 px content the offset is
     * 36, so an icon at 500 places the content at 536.
     */
    public int getShowYPosition(int iconYPosition) {
        int space = mSlideImageHeight / 2 - mContentHeight / 2;
        return iconYPosition + space;
    }
}
