/*
 * Thin wrappers around java.io.File that report rename, delete and existence as booleans instead
 * of throwing.
 */
package com.mobile.onelocker.util;

import java.io.File;

public class FileUtil {

    /**
     * Renames from to to. An existing target is replaced only when overwrite is true; otherwise
     * the rename fails and both files stay as they are. False also when from does not exist.
     */
    public static boolean renameTo(String from, String to, boolean overwrite) {
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        if (dst.exists()) {
            // With overwrite, the old target is deleted before the rename; if that delete fails,
            // nothing is renamed.
            if (!overwrite || !dst.delete()) {
                return false;
            }
        }
        return src.renameTo(dst);
    }

    /**
     * True when the file is gone afterwards (it was deleted or never existed).
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean fileExist(String path) {
        // A null path gives false instead of a NullPointerException from new File.
        return path != null && new File(path).exists();
    }
}
