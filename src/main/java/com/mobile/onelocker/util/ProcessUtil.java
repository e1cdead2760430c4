/*
 * Walks /proc, reading each numeric directory's status for the real uid and its cmdline, and kills
 * this app's processes whose command line matches. An unreadable status gives -1, which never
 * equals this app's uid, so such processes are left alone.
 */
package com.mobile.onelocker.util;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import com.mobile.utils.IOUtils;

/**
 * Processes seen through /proc.
 */
public class ProcessUtil {

    /**
     * Kills every other process of this app's uid whose command line matches regex (native
     * helpers started with Runtime.exec included).
     */
    public static void killAllProcessWithOurUid(String regex) {
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null) {
            return;
        }
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        for (File dir : dirs) {
            int pid;
            try {
                // Entries such as "self" or "meminfo" are not numbers and are skipped.
                pid = Integer.parseInt(dir.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            // The own pid is skipped so the caller survives. The uid is checked first, so cmdline
            // is read only for this app's processes; matches needs the whole string to fit the
            // regex.
            if (pid != myPid && getUid(dir) == myUid && getCmdline(dir).matches(regex)) {
                Process.killProcess(pid);
            }
        }
    }

    /**
     * The real uid from /proc/<pid>/status, -1 when it can't be read.
     */
    private static int getUid(File procDir) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(procDir, "status")));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line holds the real, effective, saved and filesystem uids;
                    // "Uid:\t10057\t10057\t10057\t10057" gives 10057.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // the process is gone or not ours to read
        } finally {
            IOUtils.closeStream(reader);
        }
        return -1;
    }

    /**
     * The command line with its NUL separators turned into spaces, "" when it can't be read.
     */
    private static String getCmdline(File procDir) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(procDir, "cmdline"));
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                // Each byte becomes one char. Arguments are NUL-separated, so "sh", "-c", "x" with
                // their NULs read as "sh -c x ", and trim drops the trailing space.
                sb.append(c == 0 ? ' ' : (char) c);
            }
            return sb.toString().trim();
        } catch (IOException e) {
            return "";
        } finally {
            IOUtils.closeStream(in);
        }
    }
}
