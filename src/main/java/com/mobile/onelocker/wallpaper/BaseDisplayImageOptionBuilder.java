/*
 * Starts Universal Image Loader option builders that decode bitmaps as RGB_565, two bytes per
 * pixel instead of ARGB_8888's four, through one shared static options object.
 */
package com.mobile.onelocker.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BaseDisplayImageOptionBuilder extends DisplayImageOptions.Builder {
    public static final BitmapFactory.Options DECODING_OPTIONS = new BitmapFactory.Options();

    static {
        DECODING_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public BaseDisplayImageOptionBuilder() {
        super();
        decodingOptions(DECODING_OPTIONS);
    }
}
