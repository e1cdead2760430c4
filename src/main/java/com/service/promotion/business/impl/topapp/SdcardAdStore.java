/*
 * Stores small advertising and notification bookkeeping values as text files under a "myrecord"
 * directory on external storage, with one file per value named from a key, an optional id or
 * package name, and a ".txt" suffix. Most setters call confirmDir, open a writer through
 * FileHelper, write the value as decimal text and close it. Most getters read the first line and
 * parse it, falling back to a default (0, or 1 for the daily retry count) when the content is
 * empty or cannot be parsed. Notification toggle states for several packages share one multi-line
 * file: it is read into NotifyToggleState objects, edited in memory and written back as a whole
 * list. cleanOldRecord deletes the plain files in the directory except four kept records.
 */
package com.service.promotion.business.impl.topapp;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.service.promotion.model.topapps.NotifyToggleState;
import com.service.promotion.model.topapps.TopAppSpec;
import com.service.promotion.util.FileSystemUtil;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.file.FileUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.sdcard.FileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * All members are static and there is no instance state; every path is built by string
 * concatenation from RECORD_DIR.
 */
public class SdcardAdStore
{

    private static final String TAG = SdcardAdStore.class.getSimpleName();

    /**
     * Evaluated once at class load from the external storage root. It ends with a separator so
     * that file names can be appended directly, for example RECORD_DIR + "lastTopAppId.txt".
     */
    public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getPath()
        + File.separator + "myrecord" + File.separator;


    /**
     * Only one click-count file exists; the key carries no id, so every context maps to the same
     * path.
     */
    private static final String FORMAT_FILE_NAME_CLICK_TOPAPP_TIMES = "clickTopAppTimes";

    public static final int INTERVAL_TIMES = 3;

    public static final int DEFAUL_COUNTS = 0;

    /** file name for text file pixfix */
    public static final String TEXT_PIXFIX = ".txt";

    /** Ensure the record directories exist. */
    public static final boolean confirmDir()
    {
        // Creates the record directory and the notification box subdirectory inside it. The result
        // of FileUtil.ensureDir is not checked, and the method returns true whatever happens, so
        // the return value tells callers nothing about whether the directories exist.
        FileUtil.ensureDir(RECORD_DIR);
        FileUtil.ensureDir(DIR_PATH_NOTIFICATION_BOX);
        return true;
    }

    /** each item popup counts. */
    public static final String MAX_ITEM_POPUP_TIMES = "maxItemPopupTime";

    // ----------------------------------------------------------------------------------------------------------------------------------------

    private static String getFilePathForItemCurrentPopupCounts(int id)
    {
        // No separator is placed between the key and the id, so id 7 gives RECORD_DIR +
        // "maxItemPopupTime7.txt", and each id has its own file.
        return RECORD_DIR + MAX_ITEM_POPUP_TIMES + id + TEXT_PIXFIX;
    }

    /**
     * Reads the stored popup count for one item. A missing, empty or corrupted file all yield 0,
     * so callers cannot tell a fresh item from a broken record.
     */
    public static int getItemCurrentPopupCounts(int id)
    {
        confirmDir();
        String filePath = getFilePathForItemCurrentPopupCounts(id);
        String content = FileHelper.readFileFirstLineAsString(filePath);
        int result = 0;
        if (!TextUtils.isEmpty(content))
        {
            try
            {
                // Content such as "12" parses to 12. Anything parseInt rejects, such as "12x", is
                // logged and leaves result at 0.
                result = Integer.parseInt(content);
            }
            catch (NumberFormatException e)
            {
                LogHelper.e(TAG, "Broken record, please check content");
            }
        }
        return result;
    }

    /**
     * Writes the count as decimal text, so 5 becomes "5". It returns false when no writer could be
     * obtained or when an IOException occurs during the write, flush or close.
     */
    public static boolean setItemCurrentPopupCounts(int id, int counts)
    {
        confirmDir();
        String filePath = getFilePathForItemCurrentPopupCounts(id);
        // If can't access, the File Writer object may be NULL(no access privilege)
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        if (null == fileWriter)
        {
            return false;
        }
        try
        {
            // Like the freeze-time writer, a null writer from an inaccessible path returns false.
            fileWriter.write(counts + "");
            // The flush and close come before success is set, so a failure in either is reported
            // as false.
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            // write file failed, just show result.
            e.printStackTrace();
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------

    /** Advertisement freezed peroid. */
    private static String FILE_NAME_FREEZED_PERIOD = "freezedPeroid";

    /**
     * Each ad id has its own freeze file, for example id 3 gives "freezedPeroid3.txt". The file
     * holds the epoch-millisecond time written by setLastTimeForAdInFreeezedPeroid.
     */
    private static String getFilePathForFreezedPeroid(int id)
    {
        return RECORD_DIR + SdcardAdStore.FILE_NAME_FREEZED_PERIOD + id + TEXT_PIXFIX;
    }

    /**
     * 
     * @param id
     * @return STRING type content
     */
    private static String getStringTimeForFreezedPeroid(int id)
    {
        // Makes sure the directories exist before the read. The raw first line is returned
        // unparsed; parsing and the 0 fallback happen in getLongTimeForFreezedPeroid.
        confirmDir();
        String filePath = getFilePathForFreezedPeroid(id);
        String content = FileHelper.readFileFirstLineAsString(filePath);
        return content;
    }

    /** get LONG period by id. If cannot read content, return 0L */
    private static long getLongTimeForFreezedPeroid(int id)
    {
        // A missing file and unparsable text both yield 0, which isAdInFreezedPeroid treats as
        // "never frozen".
        String valueStr = getStringTimeForFreezedPeroid(id);
        long result = 0;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Long.parseLong(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
                LogHelper.e(TAG, "[getLongTimeForFreezedPeroid]NumberFormatException::parse time to Long...ERROR");
            }
        }
        return result;
    }

    /** query whether in freeze peroid. */
    public static boolean isAdInFreezedPeroid(int id, long period)
    {
        // Reports whether less than period milliseconds have passed since the stored stamp. The
        // comparison is against System.currentTimeMillis, so period must be in milliseconds.
        boolean result = false;
        // If failed, will return 0L
        long lastTime = getLongTimeForFreezedPeroid(id);

        // A stored or fallback 0 means no freeze was ever started, so the ad is not frozen.
        if (0L != lastTime)
        {
            long nowTime = System.currentTimeMillis();
            // Worked case: with a stamp of 1,000,000 and a period of 60,000, the ad is frozen
            // while now is below 1,060,000. At exactly 1,060,000 the freeze has ended.
            if (nowTime < lastTime + period)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Starts the freeze window for an id by stamping the current time. A later isAdInFreezedPeroid
     * call measures the period from this moment. The result is false if no writer was obtained or
     * an IOException occurred.
     */
    public static boolean setLastTimeForAdInFreeezedPeroid(int id)
    {
        confirmDir();
        String filePath = getFilePathForFreezedPeroid(id);
        // If can't access, the File Writer object may be NULL(no access privilege)
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        if (null != fileWriter)
        {
            try
            {
                fileWriter.write(System.currentTimeMillis() + "");
                fileWriter.flush();
                fileWriter.close();
                success = true;
            }
            catch (IOException e)
            {
                success = false;
                // write file failed, just show result.
                e.printStackTrace();
            }
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------
    /** Src file to keep the record of the last topApp id. */
    private static final String LAST_TOP_APP_ID = "lastTopAppId";

    private static String getFilePathForLastTopAppId()
    {
        // A single file with no id in its name, so only the most recent id is kept.
        return RECORD_DIR + LAST_TOP_APP_ID + TEXT_PIXFIX;

    }

    private static String getStringForLastTopAppId()
    {
        confirmDir();
        String filePath = getFilePathForLastTopAppId();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Parses the stored id. A missing, empty or unparsable file yields 0.
     */
    public static int getIntForLastTopAppId()
    {
        String valueStr = getStringForLastTopAppId();
        int result = 0;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Integer.parseInt(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
                LogHelper.e(TAG, "[getLongTimeForFreezedPeroid]NumberFormatException::parse time to Long...ERROR");
            }
        }
        return result;
    }

    /**
     * Writes the id as decimal text, so the next getIntForLastTopAppId returns it. The result is
     * false when no writer was obtained or the write failed.
     */
    public static boolean setLastTopAppId(int id)
    {
        confirmDir();
        String filePath = getFilePathForLastTopAppId();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        if (null != fileWriter)
        {
            try
            {
                fileWriter.write(id + "");
                fileWriter.flush();
                fileWriter.close();
                success = true;
            }
            catch (IOException e)
            {
                success = false;
                // write file failed, just show result.
                e.printStackTrace();
            }
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------
    private static final String NOTIFY_TOGGLE_STATE = "NotifyToggleState";

    private static String getFilePathForNotifyToggleState()
    {
        // This path holds the whole toggle list for every package, unlike the per-package files
        // built by getFilePathForNotificationState.
        return RECORD_DIR + NOTIFY_TOGGLE_STATE + TEXT_PIXFIX;

    }

    private static String getStringForNotifyToggleState()
    {
        confirmDir();
        String filePath = getFilePathForNotifyToggleState();
        // Reads the whole file rather than its first line, because each toggle state occupies its
        // own line.
        return FileHelper.readFileAsString(filePath);
    }

    /**
     * These are the only two values the per-package notification box files accept. In the toggle
     * list, any second field other than "1" counts as disabled.
     */
    private static final String ENABLE_NOTIFI  = "1";
    private static final String DISENABLE_NOTIFI  = "0";
    
    /**
     * Reads the cached notification toggle states, one "packageName-state" per line.
     * @return The list of states, or null if nothing is cached.
     */
    private static ArrayList<NotifyToggleState> getListOfNotifyToggleState()
    {
        ArrayList<NotifyToggleState> result = null;
        String contentStr = getStringForNotifyToggleState();
        // An empty or unreadable file returns null rather than an empty list. A file whose lines
        // are all broken returns an empty list, which is why callers check for both null and size
        // 0.
        if (!TextUtils.isEmpty(contentStr))
        {
            result = new ArrayList<NotifyToggleState>();
            final String splitter = "\n";
            // Worked case: the text "pkg.a-1\npkg.b-0" splits into "pkg.a-1" and "pkg.b-0", and
            // each of these splits on "-" into a package name and a state.
            String[] list = contentStr.split(splitter);
            for (String item : list)
            {
                final String splitterForItem = "-";
                String[] element = item.split(splitterForItem);
                // A line with no "-" or with more than one "-" does not yield exactly two parts.
                // This includes the empty lines produced by the writer's doubled separators. Such
                // a line is logged and skipped rather than failing the whole list.
                if (null == element || 2 != element.length)
                {
                    LogHelper.e("TagForNotify", "[Broken element] of Notify Toggle State");
                    continue;
                }
                String tempPackageName =  element[0];
                // Only the exact text "1" enables a package. "0", "true" or any other text reads
                // as disabled.
                boolean tempEnableState =  ENABLE_NOTIFI.equals(element[1]);
                NotifyToggleState tempNotifyToggleState = new NotifyToggleState(tempPackageName, tempEnableState);
                result.add(tempNotifyToggleState);
            }
        }
        else
        {
            LogHelper.e("TagForNotify", "[No cache] of Notify Toggle State");
        }
        return result;
    }

    /**
     * Writes each state's toString on its own line. The reader accepts only lines that split on
     * "-" into exactly two parts, with the second part "1" for enabled.
     */
    private static boolean setNotifyToggleStateList(ArrayList<NotifyToggleState> stateList)
    {
        confirmDir();
        boolean success = false;
        
        // A null or empty list returns false before any file is opened, so the existing file keeps
        // its old content. Because of this, removing every entry never clears the stored list.
        if( null == stateList || 0 == stateList.size())
        {
            LogHelper.e("TagForNotify", "setNotifyToggleStateList:: param stateLis is null OR size 0");
            return false;
        }
        String filePath = getFilePathForNotifyToggleState();
        FileWriter fileWriter = FileHelper.getFileWriter(filePath);
        if(null != fileWriter)
        {
            // Success starts true once the writer exists. It is set to false by the first failed
            // write, which also stops the loop.
            success = true;
            int N = stateList.size();
            for (int i = 0; i < N; i++)
            {
                try
                {
                    final String splitter = "\n";
                    // The separator is written both before each item after the first and after
                    // each item except the last, so items are joined by two newlines. For example,
                    // A, B, C become "A\n\nB\n\nC", and the reader skips the empty lines between
                    // them as broken entries.
                    if(i > 0)
                    {
                        fileWriter.write(splitter);
                    }
                    fileWriter.write(stateList.get(i).toString());
                    if(i < N -1)
                    {
                        fileWriter.write(splitter);
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    success = false;
                    break;
                }
            }
            
            if (null != fileWriter)
            {
                try
                {
                    // The flush and close run even after a write failure. A failure here also
                    // turns the result false.
                    fileWriter.flush();
                    fileWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    success = false;
                }
                
            }
        }
        else
        {
            LogHelper.e("TagForNotify", "setNotifyToggleStateList:: getFileWriter...FAILED");
        }
        return success;
    }
    
    /**
     * Marks the SELF app-notification as enabled, adding a record for it if none exists.
     * @param context
     * @return Always true.
     */
    public static boolean enableSelfAppEnalebNotificationState(Context context)
    {
        // Read-modify-write of the shared toggle list. The in-place update and the append both
        // change the list that is then passed to setNotifyToggleStateList. The result of that save
        // is ignored.
        ArrayList<NotifyToggleState> stateList = getListOfNotifyToggleState();
        boolean isUpdateAction = false;
        String selfPackageName = ApkUtil.getPackageName(context);
        if(null != stateList && stateList.size() > 0)
        {
            LogHelper.e("TagForNotify", "First time enable record.");
            for (NotifyToggleState notifyToggleState : stateList)
            {
                // Only the first record matching this app's package is updated. Any later
                // duplicates are left unchanged.
                if (notifyToggleState.getPackageName().equals(selfPackageName))
                {
                    isUpdateAction = true;
                    notifyToggleState.setEnableNotification(true);
                    break;
                }
            }
        }
        else
        {
            stateList = new ArrayList<NotifyToggleState>();
        }
        
        // A missing record is appended at the end of the list. List order matters because
        // isFirstOneEnableNotification picks the first enabled entry.
        if(!isUpdateAction)
        {
            stateList.add(new NotifyToggleState(selfPackageName, true));
        }
        setNotifyToggleStateList(stateList);
        return true;
    }
    
    /**
     * Sets the SELF app-notification state; a new record is only added when enabling.
     * @param context
     * @return Result of saving the state list.
     */
    public static boolean toggleCheckBoxEnableState(Context context, boolean enableState)
    {
        // Same read-modify-write as enableSelfAppEnalebNotificationState, but the value comes from
        // the caller and the result of the save is returned.
        ArrayList<NotifyToggleState> stateList = getListOfNotifyToggleState();
        boolean isUpdateAction = false;
        String selfPackageName = ApkUtil.getPackageName(context);
        if(null != stateList && stateList.size() > 0)
        {
            for (NotifyToggleState notifyToggleState : stateList)
            {
                if (notifyToggleState.getPackageName().equals(selfPackageName))
                {
                    isUpdateAction = true;
                    notifyToggleState.setEnableNotification(enableState);
                    break;
                }
            }
        }
        else
        {
            stateList = new ArrayList<NotifyToggleState>();
        }
        
        // Disabling an app that has no record adds nothing. If the list is then empty,
        // setNotifyToggleStateList refuses it and this method returns false. For example,
        // disabling on a fresh device returns false and writes nothing.
        if(!isUpdateAction)
        {
            if(enableState)
            {
                stateList.add(new NotifyToggleState(selfPackageName, true));
            }
        }
        return setNotifyToggleStateList(stateList);
    }
    
    /**
     * Replaces the SELF app record with one holding the given state, moving it to the end of the list.
     * @param context
     * @return Result of saving the state list.
     */
    public static boolean setEnableNotificationState(Context context, String pacakgeName, boolean enableState)
    {
        // The identity used comes from ApkUtil.getPackageName(context). The record for that
        // package is removed and re-added at the end. For example, [A, self, B] becomes [A, B,
        // self], so this app's record drops behind the others for isFirstOneEnableNotification.
        ArrayList<NotifyToggleState> stateList = getListOfNotifyToggleState();
        if(null == stateList)
        {
            stateList = new ArrayList<NotifyToggleState>();
        }
        int N = stateList.size();
        int oldSelectIndex = -1;
        String packageName = ApkUtil.getPackageName(context);
        // Remove old same-item.
        for (int i = 0; i < N; i++)
        {
            NotifyToggleState notifyToggleState = stateList.get(i);
            // The loop does not break, so oldSelectIndex ends at the last matching record. If
            // there are duplicates, only that last one is removed and the earlier ones stay.
            if(notifyToggleState.getPackageName().equals(packageName))
            {
                oldSelectIndex = i;
            }
        }
        if(-1 != oldSelectIndex)
        {
            stateList.remove(oldSelectIndex);
        }
        // After this add the list always has at least one entry, so the save can fail only if
        // opening or writing the file fails.
        stateList.add(new NotifyToggleState(packageName, enableState));
        return setNotifyToggleStateList(stateList);
    }
    
    /**
     * Drops records of apps no longer installed, then checks whether the first
     * enabled record belongs to the SELF app.
     * @param context
     * @return
     */
    public static boolean isFirstOneEnableNotification(Context context)
    {
        // Works in two passes. First it keeps only entries whose package is still installed and
        // saves that list. Then it returns true only if the first enabled entry in list order
        // belongs to this app.
        boolean isEnableNotifyService = false;
        ArrayList<NotifyToggleState> lastList = getListOfNotifyToggleState();
        if(null != lastList && lastList.size() > 0)
        {
            ArrayList<NotifyToggleState> list = new ArrayList<NotifyToggleState>();
            for (NotifyToggleState notifyToggleState : lastList)
            {
                // Uninstalled packages are dropped here. If every entry is dropped, the empty list
                // is refused by setNotifyToggleStateList and the file keeps its old entries.
                if(ApkUtil.isInstalled(context, notifyToggleState.getPackageName()))
                {
                    list.add(notifyToggleState);
                }
            }
            lastList = list;
        }
        else
        {
            LogHelper.v("TagForNotify", "[No cached list] for enable notification, just return false");
        }
        // With a null list this save returns false without touching the file. The method then
        // returns false in the else branch below.
        setNotifyToggleStateList(lastList);
       if(null != lastList && lastList.size() > 0)
       {
           String selfPackageName = ApkUtil.getPackageName(context);
           for (NotifyToggleState notifyToggleState : lastList)
           {
               // Worked case: [A enabled, self enabled] gives false, because A comes first. [A
               // disabled, self enabled] gives true.
               if(notifyToggleState.isEnableNotification())
               {
                // Compare to our SELF packageName
                   String packageName = notifyToggleState.getPackageName();
                   // An enabled entry with an empty package name is logged and the scan moves on
                   // to the next entry instead of deciding the result.
                   if (!TextUtils.isEmpty(packageName))
                   {
                       isEnableNotifyService = packageName.equals(selfPackageName);
                       break;
                   }
                   else
                   {
                       LogHelper.e("TagForNotify", "Broken record...ERROR");
                   }
               }
           }
       }
       else
       {
           LogHelper.v("TagForNotify", "[No cached list] for enable notification, just return false");
           return false;
       }
        return isEnableNotifyService;
    }
    /**
     * Drops records of apps no longer installed, then checks whether any
     * installed app has notification enabled.
     * @param context
     * @return
     */
    public static boolean isEnableGlobalNotification(Context context)
    {
        // Prunes uninstalled packages and saves the result like isFirstOneEnableNotification, but
        // it returns before saving when there is no cached list. It then reports whether any
        // remaining entry is enabled.
        boolean isEnableNotifyService = false;
        ArrayList<NotifyToggleState> lastList = getListOfNotifyToggleState();
        if(null != lastList && lastList.size() > 0)
        {
            ArrayList<NotifyToggleState> list = new ArrayList<NotifyToggleState>();
            for (NotifyToggleState notifyToggleState : lastList)
            {
                if(ApkUtil.isInstalled(context, notifyToggleState.getPackageName()))
                {
                    list.add(notifyToggleState);
                }
            }
            lastList = list;
        }
        else
        {
            LogHelper.d("TagForNotify", "[No cached list] for enable notification, just return false");
            return false;
        }
        setNotifyToggleStateList(lastList);
       if(null != lastList && lastList.size() > 0)
       {
           for (NotifyToggleState notifyToggleState : lastList)
           {
               String packageName = notifyToggleState.getPackageName();
               if (!TextUtils.isEmpty(packageName))
               {
                   // The installed check is repeated even though the list was already filtered
                   // above.
                   if (ApkUtil.isInstalled(context, packageName))
                   {
                       // Stops at the first enabled installed entry, whichever package it belongs
                       // to.
                       if(notifyToggleState.isEnableNotification())
                       {
                           LogHelper.d("TagForNotify", "[Has Found] exist enable record!");
                           LogHelper.d("TagForNotify", "First enable app = " + packageName);
                           isEnableNotifyService = true;
                           break;
                       }
                   }
               }
               else
               {
                   LogHelper.e("TagForNotify", "Broken record...ERROR");
                   // An empty package name ends the scan. Worked case: [A disabled, "", B enabled]
                   // gives false, because the scan stops before reaching B.
                   break;
               }
           }
       }
       else
       {
           LogHelper.d("TagForNotify", "[No cached list] for enable notification, just return false");
           return false;
       }
        return isEnableNotifyService;
    }
    
    /**
     * Returns the stored notification state of the SELF app, false if no record is found.
     * @param context
     * @return
     */
    public static boolean isSelfAppEnableNotification(Context context)
    {
        // Reads the list without pruning it and without writing it back. The first record matching
        // this app's package decides the result; if there is no match, the result is false.
        boolean isEnableNotifyService = false;
        ArrayList<NotifyToggleState> lastList = getListOfNotifyToggleState();
        if(null != lastList && lastList.size() > 0)
        {
            // Compare to our SELF packageName
            String selfPackageName = ApkUtil.getPackageName(context);
            for (NotifyToggleState notifyToggleState : lastList)
            {
                String packageName = notifyToggleState.getPackageName();
                if (!TextUtils.isEmpty(packageName))
                {
                    if (packageName.equals(selfPackageName))
                    {
                        isEnableNotifyService = notifyToggleState.isEnableNotification();
                        break;
                    }
                }
                else
                {
                    LogHelper.e("TagForNotify", "Broken record...ERROR");
                    // As in isEnableGlobalNotification, an entry with an empty package name stops
                    // the scan, so a matching record after it is never reached.
                    break;
                }
            }
        }
        else
        {
            LogHelper.d("TagForNotify", "[No cached list] for enable notification, just return false");
            return false;
        }
        return isEnableNotifyService;
    }
    
    // ----------------------------------------------------------------------------------------------------------------------------------------

    private static final String LAST_ALARM_TRIGGER_TIME = "lastAlarmTriggerTime";

    /**
     * The file key for the next alarm trigger time. It is stored separately from the last trigger
     * time.
     */
    private static final String NEXT_TRIGGER_TIME = "nextTriggerTime";

    private static String getFilePathForLastAlarmTriggerTime()
    {
        // The last alarm trigger time is a single file with no id in its name.
        return RECORD_DIR + LAST_ALARM_TRIGGER_TIME + TEXT_PIXFIX;

    }

    private static String getStringForLastAlarmTriggerTime()
    {
        // Unlike most readers here, this one does not call confirmDir before reading.
        String filePath = getFilePathForLastAlarmTriggerTime();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * A missing or unparsable file yields 0, the same value as DEFAULT_LAST_ALARM_TRIGGER_TIME, so
     * a stored 0 and no record at all look the same.
     */
    public static long getLongForLastAlarmTriggerTime()
    {
        String valueStr = getStringForLastAlarmTriggerTime();
        long result = 0;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Long.parseLong(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
            }
        }
        return result;
    }

    public static final long DEFAULT_LAST_ALARM_TRIGGER_TIME = 0l;

    public static boolean setLastAlarmTriggerTime(long time)
    {
        // No confirmDir call; an inaccessible path gives a null writer, and false is returned.
        String filePath = getFilePathForLastAlarmTriggerTime();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        if (null == fileWriter)
        {
            return false;
        }
        try
        {
            // Writes the millisecond value as decimal text, which getLongForLastAlarmTriggerTime
            // parses back with Long.parseLong.
            fileWriter.write(time + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    //----------------------------------------------
    private static String getFilePathForNextTriggerTime()
    {
        // The next trigger time uses its own single file in RECORD_DIR.
        return RECORD_DIR + NEXT_TRIGGER_TIME + TEXT_PIXFIX;

    }

    private static String getStringForNextTriggerTime()
    {
        String filePath = getFilePathForNextTriggerTime();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Same parse-or-0 rule as the last alarm time. The 0 fallback matches
     * DEFAULT_NEXT_TRIGGER_TIME.
     */
    public static long getLongForNextTriggerTime()
    {
        String valueStr = getStringForNextTriggerTime();
        long result = 0;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Long.parseLong(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
            }
        }
        return result;
    }

    public static final long DEFAULT_NEXT_TRIGGER_TIME = 0l;

    /**
     * Unlike setLastAlarmTriggerTime, this setter calls confirmDir first. The result is false when
     * no writer was obtained or an IOException occurred.
     */
    public static boolean setNextTriggerTime(long time)
    {
        confirmDir();
        String filePath = getFilePathForNextTriggerTime();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        if (null == fileWriter)
        {
            return false;
        }
        try
        {
            fileWriter.write(time + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------

    private static String getFilePathForClickTopAppTimes(Context context)
    {
        // The returned path is the same for every context.
        return RECORD_DIR + FORMAT_FILE_NAME_CLICK_TOPAPP_TIMES + TEXT_PIXFIX;

    }

    private static String getStringForClickTopAppTimes(Context context)
    {
        String filePath = getFilePathForClickTopAppTimes(context);
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Returns the stored click count, or 0 when the file is missing, empty or unparsable.
     */
    public static int getIntForClickTopAppTimes(Context context)
    {
        String valueStr = getStringForClickTopAppTimes(context);
        int result = 0;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Integer.parseInt(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    private static final int DEFAULT_CLICK_TOP_APP_TIMES = 0;

    /**
     * Writes clickTimes as decimal text. An IOException during the write, flush or close is
     * printed and gives false.
     */
    public static boolean setClickTopAppTimes(Context context, int clickTimes)
    {
        confirmDir();
        String filePath = getFilePathForClickTopAppTimes(context);
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        try
        {
            fileWriter.write(clickTimes + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------

    /** Save cached top app spec json string. */
    private static final String CACHED_TOPAPP_SPEC = "cachedTopAppSpec";

    private static String getFilePathForCachedTopAppSpec()
    {
        // The cached spec is kept as a single JSON text file.
        return RECORD_DIR + CACHED_TOPAPP_SPEC + TEXT_PIXFIX;
    }

    /** save the whole json string */
    public static boolean saveCachedTopAppSpec(String jsonStr)
    {
        // The JSON is stored as given, without parsing. getCachedTopAppSpec parses it each time it
        // is read.
        confirmDir();
        boolean success = true;
        String filePath = getFilePathForCachedTopAppSpec();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        if (null != fileWriter)
        {
            try
            {
                fileWriter.write(jsonStr);
                fileWriter.flush();
                fileWriter.close();
                success = true;
            }
            catch (IOException e)
            {
                success = false;
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Reads the whole file, because JSON can span several lines, and hands the text to a new
     * TopAppAdJsonParseFactory. How missing or empty content is handled depends on parseAdSpec.
     */
    public static TopAppSpec getCachedTopAppSpec()
    {
        String filePath = getFilePathForCachedTopAppSpec();
        String json = FileHelper.readFileAsString(filePath);
        TopAppAdJsonParseFactory factory = new TopAppAdJsonParseFactory();
        TopAppSpec o = factory.parseAdSpec(json);
        return o;
    }

    /**
     * The sync time and the sync date use two separate files. Both are kept by cleanOldRecord.
     */
    private static final String TIME_FOR_SYNC_TOPAPP_SPEC_WITH_SERVER = "TimeForSyncTopAppSpecWithServer";
    private static final String DATE_FOR_TOPAPP_SYNC = "dateForTopAppSync";

    private static String getFilePathForSyncTopAppSpecTime()
    {
        // A single file holds the last sync time with the server.
        return RECORD_DIR + TIME_FOR_SYNC_TOPAPP_SPEC_WITH_SERVER + TEXT_PIXFIX;
    }

    private static String getStringForSyncTopAppSpecTime()
    {
        String filePath = getFilePathForSyncTopAppSpecTime();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Parses the stored sync time. A missing or unparsable file yields 0, matching
     * DEFAULT_SYNC_TOPAPP_SPEC_TIME.
     */
    public static long getLongForSyncTopAppSpecTime()
    {
        long result = 0;
        String valueStr = getStringForSyncTopAppSpecTime();
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Long.parseLong(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 0;
            }
        }
        return result;
    }

    public static final long DEFAULT_SYNC_TOPAPP_SPEC_TIME = 0L;

    /**
     * Writes the time as decimal text. An IOException during the write, flush or close gives
     * false.
     */
    public static boolean setSyncTopAppSpecTime(long syncTime)
    {
        confirmDir();
        String filePath = getFilePathForSyncTopAppSpecTime();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        try
        {
            fileWriter.write(syncTime + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
    // ----------------------------------------------------------------------------------------------------------------------------------------

    private static String getFilePathForSyncTopAppSpecDate()
    {
        // The sync date has its own file, separate from the sync time.
        return RECORD_DIR + DATE_FOR_TOPAPP_SYNC + TEXT_PIXFIX;
    }

    /**
     * Returns the raw first line without parsing it. Its format is whatever the caller passed to
     * setSyncTopAppSpecDate.
     */
    public static String getStringDateForTopAppSync()
    {
        String filePath = getFilePathForSyncTopAppSpecDate();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    public static boolean setSyncTopAppSpecDate(String syncDateStr)
    {
        confirmDir();
        String filePath = getFilePathForSyncTopAppSpecDate();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        try
        {
            // Concatenating with "" turns a null syncDateStr into the text "null", which
            // getStringDateForTopAppSync would later return as-is.
            fileWriter.write(syncDateStr + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
    // ----------------------------------------------------------------------------------------------------------------------------------------    

    private static final String DAILY_RETRY_TIMES_FOR_SYNC_TOPAPP = "dailyRetryTimesForSyncTopApp";

    private static String getFilePathForDailyRetryTimeForSyncTopApp()
    {
        return RECORD_DIR + DAILY_RETRY_TIMES_FOR_SYNC_TOPAPP + TEXT_PIXFIX;
    }

    private static String getStringForDailyRetryTimeForSyncTopApp()
    {
        String filePath = getFilePathForDailyRetryTimeForSyncTopApp();
        return FileHelper.readFileFirstLineAsString(filePath);
    }

    /**
     * Unlike the other counters, the fallback is 1, not 0. A missing or unparsable file reads the
     * same as a freshly reset counter.
     */
    public static int getIntForDailyRetryTimeForSyncTopApp()
    {
        String valueStr = getStringForDailyRetryTimeForSyncTopApp();
        int result = 1;
        if (!TextUtils.isEmpty(valueStr))
        {
            try
            {
                result = Integer.parseInt(valueStr);
            }
            catch (NumberFormatException e)
            {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Reads the counter and writes it back one higher. For example, a missing file reads as 1 and
     * stores 2, and a stored "2" becomes "3". The read and the write are separate steps.
     */
    public static boolean incIntForDailyRetryTimesForSyncTopApp()
    {
        int times = getIntForDailyRetryTimeForSyncTopApp();
        return setIntForDailyRetryTimeForSyncTopApp(times + 1);
    }

    public static boolean resetIntForDailyRetryTimesForSyncTopApp()
    {
        // Resets the counter by writing 1, which is the same value the getter returns when no file
        // exists.
        return setIntForDailyRetryTimeForSyncTopApp(1);
    }

    /** Default 1 times. */
    @SuppressWarnings("unused")
    public static final int DEFAULT_DAILY_RETRY_TIMES_FOR_SYNC_TOPAPP = 1;

    /**
     * Together with the counter that starts at 1, this sets the daily retry limit to three.
     */
    public static final int DEFAULT_MAX_DAILY_RETRY_TIMES_FOR_SYNC_TOPAPP = 3;

    private static boolean setIntForDailyRetryTimeForSyncTopApp(int dailyRetryTimesForSyncTopApp)
    {
        confirmDir();
        String filePath = getFilePathForDailyRetryTimeForSyncTopApp();
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        try
        {
            fileWriter.write(dailyRetryTimesForSyncTopApp + "");
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------------    

    private static boolean cleanOldRecord(ArrayList<String> rememberFileList)
    {
        // Deletes every plain file in RECORD_DIR whose absolute path is not in the kept list.
        // Matching is by exact string, so a kept path built from RECORD_DIR matches only when
        // RECORD_DIR is already absolute.
        File f = new File(RECORD_DIR);
        if (f.exists() && f.isDirectory())
        {
            File[] fileList = f.listFiles();
            for (File file : fileList)
            {
                if (rememberFileList.contains(file.getAbsolutePath()))
                {
                    // Ignore it.
                    LogHelper.d("TagForNotify", "[cleanOldRecord]Ignore file==> " + file.getAbsolutePath());
                }
                else
                {
                    // Subdirectories such as the notification box are skipped. listFiles does not
                    // recurse, so files inside them are left alone.
                    if (file.isFile())
                    {
                        file.delete();
                    }
                }
            }
        }
        // Returns true whatever happens, including when the directory is absent or a delete fails.
        return true;
    }
    
    /**
     * Keeps the toggle list, the sync date, the sync time and the daily retry count. Every other
     * file in RECORD_DIR is deleted, including popup counts, freeze stamps, the last top app id,
     * trigger times, click times, the cached spec and the per-package notification state files.
     */
    public static boolean cleanOldRecord()
    {
        ArrayList<String> rememberFileList = new ArrayList<String>();
        rememberFileList.add(getFilePathForNotifyToggleState());
        rememberFileList.add(SdcardAdStore.getFilePathForSyncTopAppSpecDate());
        rememberFileList.add(SdcardAdStore.getFilePathForSyncTopAppSpecTime());
        
        // dailyRetry file
        rememberFileList.add(SdcardAdStore.getFilePathForDailyRetryTimeForSyncTopApp());
        
        return cleanOldRecord(rememberFileList);
    }
    
    // ----------------------------------------------------------------------------------------------------------------------------------------    
    /**
     * the file name store each enable state app packageName
     */    
    private static final String FILE_NAME_NOTIFICATION_STATE = "notificationState-";
    /**
     * The name of the subdirectory that confirmDir creates under RECORD_DIR.
     */
    private static final String FILE_NAME_NOTIFICATION_BOX = "notificationbox";
    
    /**
     * The per-package state files are written in RECORD_DIR itself, not in this subdirectory.
     */
    private static final String DIR_PATH_NOTIFICATION_BOX = RECORD_DIR + FILE_NAME_NOTIFICATION_BOX + File.separator;
    
    private static String getFilePathForNotificationState(String packageName)
    {
        // One file per package. For example, "pkg.a" gives RECORD_DIR +
        // "notificationState-pkg.a.txt".
        return RECORD_DIR + FILE_NAME_NOTIFICATION_STATE+packageName + TEXT_PIXFIX;
    }
    
    /**
     * According to enable file exist to distinguish.
     * @param packageName
     * @return Return TRUE if the state file exists and holds "1".
     */
    public static boolean isEnableNotificatinBox(String packageName)
    {
        // Reads the per-package state file and returns true only for the exact text "1". A missing
        // file or null content gives false.
        boolean result = false;
        confirmDir();
        String filePath = getFilePathForNotificationState(packageName);
        File file = new File(filePath);
        if (file.exists())
        {
            String content = FileHelper.readFileFirstLineAsString(filePath);
            if (null != content)
            {
                // Any content other than "1" or "0" deletes the file and reports false.
                if (!content.equals(ENABLE_NOTIFI) && !content.equals(DISENABLE_NOTIFI))
                {
                    FileSystemUtil.deleteFile(filePath);
                    LogHelper.e(TAG, "File content Not Allowed, delete file:: "+filePath);
                }
                // After an invalid file is deleted, this comparison still runs on the old content
                // and yields false, because that content is not "1".
                result = content.equals(ENABLE_NOTIFI);
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    /**
     * Writes "1" or "0", the two values isEnableNotificatinBox accepts. An IOException during the
     * write, flush or close gives false.
     */
    public static boolean setEnableNotificationBox(String packageName, boolean enable)
    {
        confirmDir();
        
        String filePath = getFilePathForNotificationState(packageName);
        BufferedWriter fileWriter = FileHelper.getBufferedWriter(filePath);
        boolean success = false;
        try
        {
            fileWriter.write(enable?ENABLE_NOTIFI:DISENABLE_NOTIFI);
            fileWriter.flush();
            fileWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
    
    
}
