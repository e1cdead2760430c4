/*
 * A custom View whose look is fixed by styled XML attributes at construction, while max and
 * progress can change later. Each setter clamps its value and asks for a redraw. onDraw reads both
 * to draw the ring, the progress arc and the percentage.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.screen.locker.R;

/**
 * A round progress bar: a ring with the done part drawn over it as an arc (STROKE) or a sector
 * (FILL), and the percentage in the middle when textIsDisplayable.
 */
public class RoundProgressBar extends View {

    private static final int STROKE = 0;

    /**
     * Paint and oval are reused in every draw, so onDraw allocates nothing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mRoundColor;
    private final int mRoundProgressColor;
    private final float mRoundWidth;
    private final int mTextColor;
    private final float mTextSize;
    private final boolean mTextIsDisplayable;
    private final int mStyle;
    private int mMax;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
        mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
        // The defaults of 5 and 15 are raw pixels, since getDimension returns pixels.
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    public synchronized void setMax(int max) {
        mMax = Math.max(0, max);
        // postInvalidate allows the call from a thread other than the UI thread.
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..mMax: with max 100, 150 gives 100 and -5 gives 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the view is drawn as if square; a taller view leaves the ring
        // at the top.
        float centre = getWidth() / 2f;
        // Half the stroke is taken off so the ring fits inside the view. Width 100 and roundWidth
        // 10 give centre 50 and radius 45, with the stroke spanning 40 to 50 from the centre.
        float radius = centre - mRoundWidth / 2;
        // Style, width and colour are set anew each time because the fill branch and the text step
        // change them.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(centre, centre, radius, mPaint);

        // Progress 25 of 100 gives 90 degrees; max 0 gives no arc instead of dividing by zero.
        float sweep = mMax == 0 ? 0 : 360f * mProgress / mMax;
        mPaint.setColor(mRoundProgressColor);
        mOval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        if (mStyle == STROKE) {
            // -90 starts at 12 o'clock and the arc runs clockwise; in the other style, true joins
            // the ends to the centre as a sector.
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawArc(mOval, -90, sweep, true, mPaint);
        }

        // In the filled style the sector covers the middle, so the text is left out.
        if (mTextIsDisplayable && mStyle == STROKE) {
            // Integer division rounds down: 1 of 3 shows "33%".
            String percent = (mMax == 0 ? 0 : 100 * mProgress / mMax) + "%";
            mPaint.setStrokeWidth(0);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            // measureText centres the text across; adding half the text size to the baseline puts
            // it roughly in the middle vertically.
            canvas.drawText(percent, centre - mPaint.measureText(percent) / 2, centre + mTextSize / 2, mPaint);
        }
    }
}
