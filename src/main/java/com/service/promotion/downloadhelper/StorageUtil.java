/*
 * Gives the download helper the device's shared external storage root directory.
 */
package com.service.promotion.downloadhelper;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
