/*
 * Draws its drawable scaled uniformly to fit inside the view and centered, instead of using
 * ImageView drawing: a 100x50 view and 40x40 drawable give scale min(2.5, 1.25) = 1.25, so 50x50
 * at x 25, y 0.
 */
package com.mobile.onelocker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconImageView extends ImageView {

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = getWidth();
            int height = getHeight();
            int realW = drawable.getIntrinsicWidth();
            int realH = drawable.getIntrinsicHeight();
            float scale = Math.min(width * 1.0f / realW, height * 1.0f / realH);
            int iconW = (int) (realW * scale);
            int iconH = (int) (realH * scale);
            int x = (width - iconW) / 2;
            int y = (height - iconH) / 2;
            drawable.setBounds(x, y, x + iconW, y + iconH);
            drawable.draw(canvas);
        }
    }
}
