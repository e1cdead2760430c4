/*
 * Draws a GIF as a Movie, choosing each frame from the time since playback began and invalidating
 * after each draw so the animation keeps running; a new image restarts that clock.
 */
package com.service.promotion.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF read from a stream, scaled to the view.
 */
public class GifView extends View {

    /**
     * COVER fills the view (edges may be cut), FIT_CENTER shows the whole picture.
     */
    public enum GifImageType {
        COVER, FIT_CENTER
    }

    private Movie mMovie;
    private long mStartTime;
    private GifImageType mImageType = GifImageType.FIT_CENTER;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie can't draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImage(InputStream is) {
        mMovie = Movie.decodeStream(is);
        // Zero marks "not started", so the next onDraw takes the current time as frame zero.
        mStartTime = 0;
        invalidate();
    }

    public void setGifImageType(GifImageType type) {
        mImageType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An undecodable stream leaves mMovie null, and nothing is drawn.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        int duration = mMovie.duration();
        // Loops the animation: with a duration of 1000 ms, 2500 ms after the start shows the frame
        // at 500 ms.
        mMovie.setTime(duration > 0 ? (int) ((now - mStartTime) % duration) : 0);

        float scaleX = getWidth() / (float) mMovie.width();
        float scaleY = getHeight() / (float) mMovie.height();
        // A 100x50 movie in a 200x200 view has scales 2 and 4; FIT_CENTER draws at 2 (200x100,
        // shifted 50 down), COVER at 4 (400x200, shifted 100 left).
        float scale = mImageType == GifImageType.COVER ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // A still image (duration 0) is drawn once instead of being redrawn on every frame.
        if (duration > 0) {
            invalidate();
        }
    }
}
