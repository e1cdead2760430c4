package com.mobile.onelocker.wallpaper;

import com.mobile.core.AppContext;
import com.mobile.onelocker.util.WindowUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Target image sizes derived once from the screen when the class loads.
 */
public class WallpaperConstant {
    private static final int SCREEN_WIDTH_480 = 480;
    private static final int SCREEN_WIDTH_540 = 540;
    private static final int SCREEN_WIDTH_720 = 720;
    private static final int SCREEN_WIDTH_800 = 800;
    private static final int SCREEN_WIDTH_1080 = 1080;
    private static final float HEIGHT_WIDTH_RATE = 16f / 9f;

    private static final int THUMB_SCALE_DOWN = 4;

    /**
     * Get a fit width of wallpaper */
    private static final int getSectionedScreenWidth(int screenWidth) {
        if (screenWidth > SCREEN_WIDTH_480) {
            if (screenWidth <= SCREEN_WIDTH_540) {
                return SCREEN_WIDTH_540;
            } else if (screenWidth <= SCREEN_WIDTH_720) {
                return SCREEN_WIDTH_720;
            } else if (screenWidth <= SCREEN_WIDTH_800) {
                return SCREEN_WIDTH_800;
            } else {
                return SCREEN_WIDTH_1080;
            }
        } else {
            return SCREEN_WIDTH_480;
        }
    }

    static {
        final AppContext appContext = AppContext.getInstance();
        final int screenWidth = WindowUtil.getWindowWidth(appContext);
        final int screenHeight = WindowUtil.getWindowHeight(appContext);

        // round the screen width to a standard width
        final int targetWidth = getSectionedScreenWidth(screenWidth);
        // keep the height:width rate is 16:9, compute the corresponding height
        final int targetHeight = Math.round(targetWidth * HEIGHT_WIDTH_RATE);

        /** Create target size of the original wallpaper */
        ORIGIN_IMAGE_SIZE = new ImageSize(targetWidth, targetHeight);
        /** Create the target size of the wallpaper preview */
        THUMB_IMAGE_SIZE = new ImageSize(targetWidth / THUMB_SCALE_DOWN, targetHeight / THUMB_SCALE_DOWN);
        /** Create target size according to screen's size */
        WALLPAPER_IMAGE_SIZE = new ImageSize(screenWidth, screenHeight);
    }

    public static final ImageSize ORIGIN_IMAGE_SIZE;
    public static final ImageSize THUMB_IMAGE_SIZE;
    public static final ImageSize WALLPAPER_IMAGE_SIZE;

}
