/*
 * Reads and writes small text files by path with the platform's default character set; missing or
 * unreadable files come back as null rather than as exceptions. Writers are handed to the caller,
 * who must close them.
 */
package com.service.promotion.util.sdcard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small text files of the record store.
 */
public class FileHelper {

    /**
     * The first line of the file, or null when it is missing or unreadable.
     */
    public static String readFileFirstLineAsString(String path) {
        // Checked first, so a missing file returns null without opening a reader.
        if (!new File(path).exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // An empty file also gives null, since readLine finds no line.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the return of the line that was read.
            close(reader);
        }
    }

    /**
     * The lines of the file joined by "\n", or null when it is missing or unreadable.
     */
    public static String readFileAsString(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without a trailing newline, so "a\nb\n" reads as "a\nb"; an
                // empty file gives "".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * A writer that replaces the file, or null when it can't be opened.
     */
    public static BufferedWriter getBufferedWriter(String path) {
        FileWriter writer = getFileWriter(path);
        return writer == null ? null : new BufferedWriter(writer);
    }

    public static FileWriter getFileWriter(String path) {
        try {
            // false truncates any existing content instead of appending to it.
            return new FileWriter(path, false);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Close errors are swallowed so they never replace the value being returned.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
