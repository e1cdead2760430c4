/*
 * Bitmap helpers that catch out-of-memory on decode, clip an image into a filled oval, and rotate
 * an image into a drawable. Each method stands alone and returns a new object without changing its
 * input.
 */
package com.mobile.onelocker.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /**
     * The file decoded, or null when it is missing, not an image, or too big for the memory left.
     */
    public static Bitmap decodeFileSafely(String path) {
        // Only OutOfMemoryError is caught here, because BitmapFactory.decodeFile itself returns
        // null for a missing or undecodable file; callers check for null either way.
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A width x height oval filled with bgColor, with src scaled over it and cut to the oval
     * (transparent parts of src show the background).
     */
    public static Bitmap getOvalBitmap(Bitmap src, int width, int height, int bgColor) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(bgColor);
        // The oval is drawn first because SRC_ATOP in the next step paints only where this layer
        // already has alpha, so pixels outside the oval stay fully transparent.
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // A null source rect stretches all of src to width x height, so a 200x100 src on a 50x50
        // oval is squeezed, not cropped.
        canvas.drawBitmap(src, null, new Rect(0, 0, width, height), paint);
        return result;
    }

    /**
     * The bitmap turned by degrees (clockwise), as a drawable at the screen's density.
     */
    public static Drawable getRotateDrawable(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With a rotation matrix the new bitmap is sized to the rotated bounds, so 90 degrees
        // turns 100x50 into 50x100; true asks for filtering to smooth the turned edges.
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return new BitmapDrawable(Resources.getSystem(), rotated);
    }
}
