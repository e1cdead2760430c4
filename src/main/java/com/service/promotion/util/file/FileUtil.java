/*
 * Creates directories and empties a directory tree while sparing the listed files.
 */
package com.service.promotion.util.file;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {

    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // True when the directory already exists or could be created, missing parents included.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the files under dir, except those whose absolute paths are kept.
     */
    public static void cleanDir(File dir, ArrayList<String> keepAbsolutePaths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (keepAbsolutePaths != null && keepAbsolutePaths.contains(file.getAbsolutePath())) {
                continue;
            }
            if (file.isDirectory()) {
                cleanDir(file, keepAbsolutePaths);
            }
            // A directory is deleted after its contents; if it still holds a kept file, the delete
            // fails and the directory stays.
            file.delete();
        }
    }
}
