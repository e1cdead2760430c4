/*
 * Checks whether external storage can be used before anything is read from or written to it.
 */
package com.service.promotion.util;

import android.os.Environment;

public class SDCardManager {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSDCardPrepared() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
