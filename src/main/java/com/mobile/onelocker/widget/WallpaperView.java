/*
 * Paints a wallpaper drawable so that it fills the view, cropped and centred, taken from the
 * shared WallpaperManager as either its blurred or its plain version. While attached, the view
 * listens for wallpaper changes. A change whose type matches this view's configured type re-reads
 * the drawable in bindWallpaper, which keeps the outgoing drawable as a backdrop. When animation
 * is on, onDraw fades the new drawable in over that backdrop for TRANSITION_DURATION and
 * invalidates each frame. A runnable posted one second after each change drops the backdrop and
 * ends the transition state.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.onelocker.util.ViewUtil;
import com.mobile.screen.locker.R;

public class WallpaperView extends View implements WallpaperManager.OnWallpaperChangedListener {

    private static final long TRANSITION_DURATION = 500; // millisecond
    public static final int TYPE_REFRESH_UN_BLUR = 0;
    public static final int TYPE_REFRESH_BLUR = 1;

    /**
     * mState holds one of these two values; only STATE_DRAW_TRANSITION makes onDraw request
     * another frame.
     */
    private static final int STATE_DRAW_TRANSITION = 1;
    private static final int STATE_DRAW_NONE = 2;
  
    private boolean mInitialized = false;
    private boolean mIsNeedAnimation = false;
    private boolean mIsNeedBlur = false;

    private Drawable mOriginWallpaper;
    private Drawable mCurrentWallpaper;
    private long mState = STATE_DRAW_NONE;
    
    /**
     * Drawing time of the first transition frame, or -1 when no fade is being timed; it is reset
     * once progress reaches 1.
     */
    private long mStartTime = -1;
    private Handler mHandler = new Handler();
    private int mType;
    
    /**
     * Ends a transition one second after the last change, whether or not the fade has finished,
     * and drops the reference to the old drawable.
     */
    private Runnable ClearOriginWallpaperRunnable = new Runnable() {

        @Override
        public void run() {
            mOriginWallpaper = null;
            mState = STATE_DRAW_NONE;
            postInvalidate();
            ViewUtil.clearDisplayList(WallpaperView.this);
        }
    };

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled attribute indexes: 1 selects the blurred wallpaper (default true), 0 enables the
        // fade (default false), and 2 is the change type this view reacts to (default 1, the value
        // of TYPE_REFRESH_BLUR).
        TypedArray my = context.obtainStyledAttributes(attrs, R.styleable.WallpaperView);
        mIsNeedBlur = my.getBoolean(1, true);
        mIsNeedAnimation = my.getBoolean(0, false);
        mType = my.getInteger(2, 1);
        my.recycle();
    }

    private void bindWallpaper() {
        Drawable drawable = null;
        if(mIsNeedBlur) {
            drawable = WallpaperManager.getInstance(getContext()).getBlurWallpaper();
        }else {
            drawable = WallpaperManager.getInstance(getContext()).getWallpaper();
        }

        // A transition starts only when a drawable was already shown and the manager now returns a
        // different instance, so nothing fades in on the first bind. Any pending clear is
        // cancelled and rescheduled, so a quick second change still gets its full second.
        if(mCurrentWallpaper != null && mCurrentWallpaper != drawable) {
            mHandler.removeCallbacks(ClearOriginWallpaperRunnable);
            mOriginWallpaper = mCurrentWallpaper;
            mState = STATE_DRAW_TRANSITION;
            mHandler.postDelayed(ClearOriginWallpaperRunnable, 1000);
        }else {
            mOriginWallpaper = null;
        }
        mCurrentWallpaper = drawable;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long drawingTime = getDrawingTime();
        int alpha = 255;
        
        if(mIsNeedAnimation) {
            if(mState == STATE_DRAW_TRANSITION) {
                // The first frame after a change fixes the start time, so progress counts from
                // when drawing begins rather than from bindWallpaper.
                if(mStartTime == -1) {
                    mStartTime = drawingTime;
                }
                // At 250 ms into the fade, pro is 0.5 and alpha is 127. At 500 ms or later, pro
                // clamps to 1, alpha becomes 255 and the state returns to none.
                float pro = (drawingTime - mStartTime) * 1f / TRANSITION_DURATION;
                if (pro >= 1f) {
                    mState = STATE_DRAW_NONE;
                    mStartTime = -1;
                    pro = 1f;
                }
                alpha = (int) (255 * pro);
            }else {
                mOriginWallpaper = null;
            }
            
            // The old drawable is painted opaque underneath so that only the new one blends.
            // Either call does nothing when its drawable is null.
            drawWallpaper(mOriginWallpaper, canvas, 255);
            drawWallpaper(mCurrentWallpaper, canvas, alpha);
        }else {
            drawWallpaper(mCurrentWallpaper, canvas, alpha);
        }

        // Keeps requesting frames until the fade or the clear runnable leaves the transition
        // state.
        if(mState == STATE_DRAW_TRANSITION) {
            invalidate();
        }
    }
    
    private void drawWallpaper(Drawable wallpaper, Canvas canvas, int alpha) {
        if(wallpaper != null) {
            int cWidth = getWidth();
            int cHeight = getHeight();
            
            // Before layout the size is zero and the ratios below would be infinite, so nothing is
            // drawn.
            if(cWidth < 1 || cHeight < 1) {
                return;
            }
            
            int width = wallpaper.getIntrinsicWidth();
            int height = wallpaper.getIntrinsicHeight();
    
            // The smaller source-to-view ratio is used so the scaled image covers the view on both
            // axes and the overflow is cropped evenly. For example, 1080x1920 in a 540x1200 view
            // gives ratios 2.0 and 1.6, so scale is 1.6 and the bounds are 675x1200 at x -67, y 0.
            float scale = Math.min(width * 1f / cWidth, height * 1f / cHeight);
            int drawW = (int) Math.ceil(width / scale);
            int drawH = (int) Math.ceil(height / scale);
            int drawX = (cWidth - drawW) / 2;
            int drawY = (cHeight - drawH) / 2;
    
            wallpaper.setAlpha(alpha);
            wallpaper.setBounds(drawX, drawY, drawX + drawW, drawY + drawH);
            wallpaper.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag pairs each registration with exactly one removal, so detaching twice, or
        // without having attached, leaves the manager alone.
        if(mInitialized) {
            WallpaperManager.getInstance(getContext()).removeWallpaperChangedListener(this);
            mInitialized = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode (layout preview) skips the manager entirely.
        if(!isInEditMode()) {
            initIfNeeded();
        }
    }

    private void initIfNeeded() {
        if(!mInitialized) {
            WallpaperManager.getInstance(getContext()).addWallpaperChangedListener(this);
            bindWallpaper();
            mInitialized = true;
        }
    }

    @Override
    public void onWallpaperChanged(Drawable wallpaper , final int type) {
        // Posting moves the work onto this view's UI thread, whatever thread the callback comes
        // from. The passed drawable is ignored, and bindWallpaper re-reads the manager, choosing
        // the blurred or plain version as this view is configured.
        post(new Runnable() {
 
            @Override
            public void run() {
                if(mType == type) {
                    bindWallpaper();
                }                
            }
        });
    }
}
