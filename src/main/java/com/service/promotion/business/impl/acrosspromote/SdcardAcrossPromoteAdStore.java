/*
 * Keeps across-promote state as small text files in one directory under SdcardAdStore.RECORD_DIR,
 * one value per file, all through static methods. Writers call confirmDir, write the value as
 * text, and return false when no writer opens or an IOException occurs. Readers take the first
 * line, or the whole file for the cached spec, and fall back to a default when it is missing or
 * unparsable. The stored values are the cached spec JSON, the last sync time and date, the daily
 * sync retry counter, the last-shown time and popup count per ad, the ad id dispatched per source
 * package, and a new-mark flag. cleanOldRecord clears the directory but keeps the sync date, time
 * and retry files.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.text.TextUtils;

import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.file.FileUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.sdcard.FileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SdcardAcrossPromoteAdStore {
    private static final String TAG = SdcardAcrossPromoteAdStore.class
            .getSimpleName();
    /**
     * Returned by getIntForDispatchAdId when no id is stored or the file holds something that is
     * not an int.
     */
    public static final int UNKNOWN_AD_ID = -1;
    /**
     * The value the retry counter reads as when its file is missing or unparsable, and the value
     * the reset writes.
     */
    public static final int DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_SPEC = 1;
    public static final int DEFAULT_MAX_DAILY_RETRY_TIMES_FOR_SYNC_SPEC = 5;

    private static final String FILE_NAME_ACROSS_PROMOTE = "acrosspromote";
    /**
     * Every record path is built from this directory; it ends with a separator, so file names are
     * appended directly.
     */
    private static final String DIR_PATH_ACROSS_PROMOTE = SdcardAdStore.RECORD_DIR
            + FILE_NAME_ACROSS_PROMOTE + File.separator;

    private static final String CACHED_ACROSS_PROMOTE_SPEC = "cachedAcrossPromoteSpec";
    private static final String TIME_FOR_SYNC_SPEC_WITH_SERVER = "timeForSyncSpecWithServer";
    public static final long DEFAULT_SYNC_SPEC_TIME = 0;

    private static final String DATE_FOR_SYNC_SPEC = "dateForSyncSpec";

    private static final String DAILY_RETRY_TIMES_FOR_SYNC_SPEC = "dailyRetryTimesForSync";

    /**
     * Prefix for the per-ad files, with the ad id after it: id 7 gives freezedPeroid-7.txt.
     */
    private static String FILE_NAME_FREEZED_PERIOD = "freezedPeroid-";

    private static String FILE_NAME_FOR_DISPATCH_AD_INFO = "dispatchAdInfo-";

    private static final String NEED_SHOW_NEW_MARK = "needShowNewMark";

    /**
     * Creates the directory when needed and always returns true; writers call it first so the
     * directory exists before a writer is opened.
     */
    public static final boolean confirmDir() {
        FileUtil.ensureDir(DIR_PATH_ACROSS_PROMOTE);
        return true;
    }

    private static String getFilePathForCachedSpec() {
        return DIR_PATH_ACROSS_PROMOTE + CACHED_ACROSS_PROMOTE_SPEC + ".txt";
    }

    /**
     * Deletes only the cached spec file; sync time, date and counters stay.
     */
    public static void cleanCachedSpec() {
        File pathFile = new File(getFilePathForCachedSpec());
        if (pathFile.exists()) {
            pathFile.delete();
        }
    }

    /**
     * Reads the whole file, unlike the other readers, which take only the first line, and hands it
     * to the parser; AcrossPromoteAsyncTask treats a null result as no cached spec.
     */
    public static AcrossPromoteSpec getCachedAcrossPromoteSpec() {
        String cachedSpecString = "";
        String filePath = getFilePathForCachedSpec();
        cachedSpecString = FileHelper.readFileAsString(filePath);
        AcrossPromoteAdJsonParseFactory factory = new AcrossPromoteAdJsonParseFactory();
        return factory.parseAdSpec(cachedSpecString);
    }


    private static String getFilePathForSyncSpecTime() {
        return DIR_PATH_ACROSS_PROMOTE + TIME_FOR_SYNC_SPEC_WITH_SERVER
                + ".txt";
    }

    private static String getStringForSyncSpecTime() {
        String filePath = getFilePathForSyncSpecTime();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Stores epoch milliseconds as decimal text, which getLongForSyncSpecTime parses back.
     */
    public static boolean setSyncSpecTime(long syncTime) {
        confirmDir();
        String filePath = getFilePathForSyncSpecTime();
        boolean success = true;
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        if (fileWriter != null) {
            try {
                fileWriter.write("" + syncTime);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Stores the string as given; a null argument is written as the text null because of the
     * string concatenation.
     */
    public static boolean setSyncSpecDate(String syncDateStr) {
        confirmDir();
        String filePath = getFilePathForSyncSpecDate();
        boolean success = true;
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        if (fileWriter != null) {
            try {
                fileWriter.write("" + syncDateStr);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * The listed paths go to FileUtil.cleanDir as ignores, so the sync date, time and retry count
     * survive, while the cached spec, per-ad files and new-mark flag are not protected.
     */
    public static boolean cleanOldRecord() {
        ArrayList<String> ignoreFilePathList = new ArrayList<String>();
        ignoreFilePathList.add(getFilePathForSyncSpecDate());
        ignoreFilePathList.add(getFilePathForSyncSpecTime());
        ignoreFilePathList.add(getFilePathForDailyRetryTimeForSyncSpec());

        File file = new File(DIR_PATH_ACROSS_PROMOTE);
        FileUtil.cleanDir(file, ignoreFilePathList);

        return true;
    }

    /**
     * Writes the spec JSON to the same file that getCachedAcrossPromoteSpec reads.
     */
    public static boolean saveToRecord(String jsonStr) {
        confirmDir();
        String filePath = getFilePathForCachedSpec();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = true;
        if (fileWriter != null) {
            try {
                fileWriter.write(jsonStr);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Returns 0 when the file is missing, empty or not a number, the same value as
     * DEFAULT_SYNC_SPEC_TIME, so a missing record reads like a sync that never happened.
     */
    public static long getLongForSyncSpecTime() {
        String timeStr = getStringForSyncSpecTime();
        long time = 0L;
        // TextUtils.isEmpty covers both null and an empty string, so both map to 0 without
        // reaching the parse.
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                time = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                time = 0L;
            }
        } else {
            time = 0L;
        }
        return time;
    }


    private static String getFilePathForSyncSpecDate() {
        return DIR_PATH_ACROSS_PROMOTE + DATE_FOR_SYNC_SPEC + ".txt";
    }

    /**
     * Returns the raw first line with no parsing or default, so it must be compared as text with
     * the string given to setSyncSpecDate.
     */
    public static String getStringDateForSyncSpec() {
        String filePath = getFilePathForSyncSpecDate();
        return FileHelper.readFileFirstLineAsString(filePath);
    }


    private static String getFilePathForDailyRetryTimeForSyncSpec() {
        return DIR_PATH_ACROSS_PROMOTE + DAILY_RETRY_TIMES_FOR_SYNC_SPEC
                + ".txt";
    }

    private static String getStringForDailyRetryTimeForSyncSpec() {
        String filePath = getFilePathForDailyRetryTimeForSyncSpec();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Defaults to DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_SPEC, which is 1 rather than 0, when nothing
     * valid is stored.
     */
    public static int getIntForDailyRetryTimeForSyncSpec() {
        String timeStr = getStringForDailyRetryTimeForSyncSpec();
        int time = DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_SPEC;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                time = Integer.parseInt(timeStr);
            } catch (NumberFormatException e) {
                time = DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_SPEC;
            }
        }
        return time;
    }

    /**
     * Read then write: a missing file reads as 1 and 2 is stored; a stored 4 becomes 5.
     */
    public static boolean incIntForDailyRetryTimesForSyncSpec() {
        int times = getIntForDailyRetryTimeForSyncSpec();
        return setIntForDailyRetryTimeForSyncSpec(times + 1);
    }

    public static boolean resetIntForDailyRetryTimesForSyncSpec() {
        return setIntForDailyRetryTimeForSyncSpec(DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_SPEC);
    }

    /**
     * Private, so the counter changes only through the increment and reset methods.
     */
    private static boolean setIntForDailyRetryTimeForSyncSpec(int value) {
        confirmDir();
        String filePath = getFilePathForDailyRetryTimeForSyncSpec();
        boolean success = true;
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        if (fileWriter != null) {
            try {
                fileWriter.write("" + value);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }


    /**
     * Path of one ad's last-shown time, read by isAdInFreezedPeroid and written by
     * setLastTimeForAdInFreeezedPeroid.
     */
    private static String getFilePathForFreezedPeroid(int id) {
        return DIR_PATH_ACROSS_PROMOTE + FILE_NAME_FREEZED_PERIOD + id + ".txt";
    }

    private static String getStringTimeForFreezedPeroid(int id) {
        confirmDir();
        String filePath = getFilePathForFreezedPeroid(id);
        String content = FileHelper.readFileFirstLineAsString(filePath);
        return content;
    }

    /**
     * Missing, empty or unparsable content gives 0, which isAdInFreezedPeroid treats as never
     * shown.
     */
    private static long getLongTimeForFreezedPeroid(int id) {
        String timeStr = getStringTimeForFreezedPeroid(id);
        long time = 0L;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                time = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                LogHelper
                        .e(TAG,
                                "[getLongTimeForFreezedPeroid]NumberFormatException::parse time to Long...ERROR");
                time = 0L;
            }
        } else {
            time = 0L;
        }
        return time;
    }

    /**
     * Example: freezedPeroid 3600000 with the ad last shown ten minutes ago gives 600000 <
     * 3600000, so true; after an hour or more it is false. Math.abs makes a last time in the
     * future count by its distance too.
     */
    public static boolean isAdInFreezedPeroid(int id, long freezedPeroid) {
        boolean isAdInFreezedPeroid = true;
        long lastTime = getLongTimeForFreezedPeroid(id);
        LogHelper.d("AcrossPromote", "Last show Ad time = "
                + DateUtil.getDateAsString(lastTime));
        LogHelper.d("AcrossPromote", "Freezed peroid = "
                + DateUtil.getMillisecondAsString(freezedPeroid));
        if (0L != lastTime) {
            long now = System.currentTimeMillis();
            long temp = Math.abs(now - lastTime);
            if (temp < freezedPeroid) {
                isAdInFreezedPeroid = true;
            } else {
                isAdInFreezedPeroid = false;
            }
        } else {
            isAdInFreezedPeroid = false;
        }
        return isAdInFreezedPeroid;
    }

    /**
     * Stores the current time as the ad's last-shown time, which starts its freeze period for
     * isAdInFreezedPeroid.
     */
    public static boolean setLastTimeForAdInFreeezedPeroid(int id) {
        confirmDir();
        String filePath = getFilePathForFreezedPeroid(id);
        BufferedWriter writer = FileHelper.getBufferedWriter(filePath);
        boolean success = true;
        if (writer != null) {
            try {
                writer.write("" + System.currentTimeMillis());
                writer.flush();
                writer.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }


    /**
     * No separator comes before the id, so id 7 gives maxItemPopupTime7.txt.
     */
    private static String getFilePathForItemCurrentPopupCounts(int id) {
        return DIR_PATH_ACROSS_PROMOTE + "maxItemPopupTime" + id + ".txt";
    }

    /**
     * Returns 0 when no count is stored; broken content is logged and also reads as 0.
     */
    public static int getItemCurrentPopupCounts(int id) {
        int counts = 0;
        confirmDir();
        String count = FileHelper
                .readFileFirstLineAsString(getFilePathForItemCurrentPopupCounts(id));
        if (!TextUtils.isEmpty(count)) {
            try {
                counts = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                LogHelper.e(TAG, "Broken record, please check content");
            }
        }
        return counts;
    }

    /**
     * Stores the count passed in; it does not read or add to the old value.
     */
    public static boolean setItemCurrentPopupCounts(int id, int counts) {
        confirmDir();
        BufferedWriter writer = FileHelper
                .getBufferedWriter(getFilePathForItemCurrentPopupCounts(id));
        boolean success = true;
        if (writer != null) {
            try {
                writer.write("" + counts);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }


    /**
     * One file per source package name, so each source app keeps its own dispatched ad id.
     */
    private static String getFilePathForDispatchAdInfo(
            String sourceAppPackageName) {
        return DIR_PATH_ACROSS_PROMOTE + FILE_NAME_FOR_DISPATCH_AD_INFO
                + sourceAppPackageName + ".txt";
    }

    private static String getStringOfDispatchAdInfo(String sourceAppPackageName) {
        confirmDir();
        String filePath = getFilePathForDispatchAdInfo(sourceAppPackageName);
        String content = FileHelper.readFileFirstLineAsString(filePath);
        return content;
    }

    /**
     * Returns UNKNOWN_AD_ID (-1) when nothing valid is stored for that package.
     */
    public static int getIntForDispatchAdId(String sourceAppPackageName) {
        String timeStr = getStringOfDispatchAdInfo(sourceAppPackageName);
        int id = UNKNOWN_AD_ID;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                id = Integer.parseInt(timeStr);
            } catch (NumberFormatException e) {
                id = UNKNOWN_AD_ID;
            }
        }
        return id;
    }

    public static boolean setIdForDispatchAd(String sourceAppPackageName, int id) {
        confirmDir();
        String filePath = getFilePathForDispatchAdInfo(sourceAppPackageName);
        boolean success = true;
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        if (fileWriter != null) {
            try {
                fileWriter.write("" + id);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }
        } else {
            success = false;
        }
        return success;
    }



    private static String getFilePathForNeedShowNewMark() {
        return DIR_PATH_ACROSS_PROMOTE + NEED_SHOW_NEW_MARK + ".txt";
    }

    private static String getStringForNeedShowNewMark() {
        confirmDir();
        String filePath = getFilePathForNeedShowNewMark();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Only the exact text 1 means true; 0, any other text or a missing file gives false.
     */
    public static boolean isNeedShowNewMark() {
        String content = getStringForNeedShowNewMark();
        boolean result = true;
        if (!TextUtils.isEmpty(content)) {
            result = "1".equals(content);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Writes 1 or 0, the form isNeedShowNewMark reads, through a FileWriter rather than the
     * BufferedWriter the other setters use; a null writer is only logged.
     */
    public static boolean setNeedShowNewMarkState(boolean needShow) {
        boolean success = true;
        confirmDir();
        String filePath = getFilePathForNeedShowNewMark();
        FileWriter fileWriter = FileHelper.getFileWriter(filePath);
        if (fileWriter != null) {
            try {
                fileWriter.write(needShow ? "1" : "0");
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            LogHelper.e("TagForNotify",
                    "setNeedShowNewIconState:: getFileWriter...FAILED");
        }
        return success;
    }

}
