/*
 * Small file helpers that read a whole stream as UTF-8 text and delete a file by its path.
 */
package com.service.promotion.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSystemUtil {

    /**
     * Reads the whole stream as UTF-8 text; the stream is left open.
     */
    public static String readFileAsString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte chunks until -1, so the whole stream is held in memory at once.
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is missing and when deleting it fails.
        return file.exists() && file.delete();
    }
}
