/*
 * Geometry checks for drag handling: box centres, whether a point falls inside a view, and whether
 * a drag has passed a fade-out line.
 */
package com.mobile.onelocker.util;

import android.graphics.Point;
import android.view.View;

/**
 * Hit tests on views, in the coordinates of the view's parent (View.getX/getY).
 */
public class LocationUtil {

    /**
     * Centre of a w x h box whose top left corner is at (x, y).
     */
    public static Point getCenterPointLocation(int x, int y, int width, int height) {
        // Integer division rounds down: (10, 20, 5, 7) gives (12, 23).
        return new Point(x + width / 2, y + height / 2);
    }

    public static Point getCenterPointLocation(View view) {
        // getX and getY include the view's translation and are cut to whole pixels here.
        return getCenterPointLocation((int) view.getX(), (int) view.getY(), view.getWidth(),
                view.getHeight());
    }

    /**
     * True when the point lies in the view's box: left and top edges inside, right and bottom
     * edges outside. A null point or view is never inside.
     */
    public static boolean isPointInTheView(Point point, View view) {
        if (point == null || view == null) {
            return false;
        }
        float left = view.getX();
        float top = view.getY();
        // Example: a view at x = 100 with width 50 holds x from 100 up to, but not including, 150.
        return point.x >= left && point.x < left + view.getWidth()
                && point.y >= top && point.y < top + view.getHeight();
    }

    /**
     * A slide has gone far enough to fade the others out once x is past fadeOutX.
     */
    public static boolean isPositionXCrossFadeOutPosition(float x, float fadeOutX) {
        // Strictly greater, so x equal to fadeOutX does not count yet.
        return x > fadeOutX;
    }

    /**
     * Same rule for a view, by how far it has been moved from its place (translationX).
     */
    public static boolean isViewCrossFadeOutPosition(View view, int fadeOutX) {
        return view != null && isPositionXCrossFadeOutPosition(view.getTranslationX(), fadeOutX);
    }
}
