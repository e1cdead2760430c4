/*
 * Stores downloaded files in one cache directory on external storage, each named by its URL's
 * hashCode plus the suffix of the link's last path part. confirmDir creates the directory,
 * isCacheFileExist derives the same name to test for a file, and reNameFile puts a file under a
 * new name; assets can also be decoded as bitmaps.
 */
package com.service.promotion.util.sdcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloaded files cached as "<url hash><suffix>" in ALBUM_PATH.
 */
public class CacheFileHelper {

    /**
     * Computed once when the class loads, and it ends in a separator, so file names are appended
     * directly.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "myrecord" + File.separator + "cache" + File.separator;

    public static boolean confirmDir() {
        File dir = new File(ALBUM_PATH);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isCacheFileExist(String url) {
        String suffix = getSuffixByLink(url);
        // Links without a suffix never count as cached; a negative hash gives names such as
        // "-1234.png".
        return !TextUtils.isEmpty(suffix) && new File(ALBUM_PATH + url.hashCode() + suffix).exists();
    }

    /**
     * The file suffix of the link's last path part with its dot (".png"), or null when none.
     */
    public static String getSuffixByLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot);
    }

    public static boolean reNameFile(String dir, String oldName, String newName) {
        File oldFile = new File(dir, oldName);
        File newFile = new File(dir, newName);
        if (newFile.exists()) {
            // The old target is removed first because renameTo may fail when the destination
            // exists.
            newFile.delete();
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * Decodes an asset as a bitmap, or null when it is missing or no image.
     */
    public static Bitmap readBitmapFromAsset(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
