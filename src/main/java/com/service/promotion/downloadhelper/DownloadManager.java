/*
 * Queues file downloads, fetches them one after another on a background thread, writes each to
 * disk and reports progress and outcome through status-bar notifications, launching the package
 * installer for APKs when asked. Callers get the shared instance with getInstance, add links with
 * appendDownloadLink, then start work through startDownloadService or startDownload. A single
 * DownloadAsyncTask drains the shared queue until it is empty. Each DownloadTask carries its link,
 * target file, byte counters and state, and its notification id comes from the link, so progress
 * and completion notices for one link replace each other. Static fields hold the context,
 * notification manager and one reusable RemoteViews shared by all progress notifications.
 */
package com.service.promotion.downloadhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.HttpEntity;

/**
 * @describe download manager,Single Instance
 */
@SuppressWarnings("deprecation")
public class DownloadManager extends WebServiceClient {

    private static final String TAG = DownloadManager.class.getSimpleName();
    private static final String APK_SUFFIX = ".apk";
    /**
     * Each read pulls at most 102400 bytes, and the stream may return less per call.
     */
    private static final int BUFFER_SIZE = 1024 * 100;
    /**
     * Minimum growth in bytes between two progress notification refreshes, so the notification is
     * not rebuilt on every read.
     */
    private static final int UPDATE_INTERVAL_BYTES = 1024 * 100;

    private static DownloadManager sInstance;
    private static Context sContext;
    /**
     * Static, and refreshed on every getInstance call; buildDownloadViews reads sContext, so
     * sContext must already be set when it runs.
     */
    private static NotificationManager mNotificationMgr;
    private static RemoteViews mDownloadViews;

    /**
     * Callers that append tasks and the background task that polls it share this queue; duplicates
     * are detected through DownloadTask.equals, that is, by link.
     */
    private final Queue<DownloadTask> mDownloadTaskQueue = new LinkedList<DownloadTask>();
    private DownloadListener mDownloadListener;
    /**
     * Non-null exactly while a drain is running: set in startDownload and cleared in
     * onPostExecute.
     */
    private DownloadAsyncTask mDownloadAsyncTask = null;

    private DownloadManager(String url) {
        super(url);
    }

    /**
     * The context is kept only from the first call. Later calls still fetch the notification
     * manager from the given context and rebuild the shared RemoteViews from the stored one.
     */
    public static DownloadManager getInstance(Context context) {

        if (sInstance == null) {
            sContext = context;
            sInstance = new DownloadManager("");
        }
        mNotificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mDownloadViews = buildDownloadViews();

        Log.setFilterLevel(Integer.MAX_VALUE);
        return sInstance;
    }

    /**
     * Looks up the progress layout by name at runtime, so the host app must ship a layout with
     * that name and views named title, progress_bar and progress_text.
     */
    private static RemoteViews buildDownloadViews() {
        RemoteViews downloadViews = new RemoteViews(sContext.getPackageName(), //
                findLayoutIdByName("status_bar_ongoing_event_progress_bar"));//
        return downloadViews;
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public interface DownloadListener {
        void onDownloadBegin();

        void onDownloadTaskChange(DownloadTask downloadTask);

        void onDownloadComplete();
    }

    private File getDefaultSaveFolder() {
        return sContext.getFilesDir();
    }

    /**
     * Skips a task whose link is already waiting in the queue; once a task has been polled, the
     * same link can be queued again.
     */
    private void enqueueDownloadTask(DownloadTask downloadTask) {
        if (!mDownloadTaskQueue.contains(downloadTask)) {
            mDownloadTaskQueue.add(downloadTask);
        }
    }

    private DownloadTask dequeueDownloadTask() {
        return mDownloadTaskQueue.poll();
    }

    private String getFileNameFromUrl(String downloadUrl, boolean saveAsApk) {
        String fileName;
        if (TextUtils.isEmpty(downloadUrl)) {
            fileName = String.valueOf(System.currentTimeMillis());
            if (saveAsApk) {
                fileName += APK_SUFFIX;
            }
            return fileName;
        }
        // 如果后面有一串搜寻参数，则先过滤
        int indexOfAsk = downloadUrl.lastIndexOf('?');
        // A '?' at position 0 is left in place because the check needs a positive index.
        if (indexOfAsk > 0) {
            downloadUrl = downloadUrl.substring(0, indexOfAsk);
        }
        // 如果链接以 .apk 结尾，则使用链接中的文件名
        int index = downloadUrl.lastIndexOf("/");
        if (index == -1 || !downloadUrl.endsWith(APK_SUFFIX)) {
            fileName = String.valueOf(System.currentTimeMillis());
            if (saveAsApk) {
                fileName += APK_SUFFIX;
            }
            return fileName;
        }
        fileName = downloadUrl.substring(index + 1);
        return fileName;
    }

    /**
     * Empty links are dropped. With no target file, the name is always built with the .apk suffix
     * and placed in the app's private files directory; with a target file, its parent directories
     * are created first. autoInstall becomes the task's APK flag, which decides whether the
     * installer is launched after success. The task is only queued here.
     */
    public void appendDownloadLink(String downloadLink, boolean autoInstall, File fileToSave) {
        if (TextUtils.isEmpty(downloadLink)) {
            return;
        }
        DownloadTask downloadTask = new DownloadTask(downloadLink);
        downloadTask.setApkFile(autoInstall);
        if (fileToSave == null) {
            fileToSave = sContext.getFileStreamPath(getFileNameFromUrl(downloadLink, true));
            downloadTask.setDownloadFile(fileToSave);
        } else {
            File parent = fileToSave.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            downloadTask.setDownloadFile(fileToSave);
        }
        enqueueDownloadTask(downloadTask);
    }

    /**
     * Passes saveAsApk on as the auto-install flag too, so any link saved as an APK is also
     * offered for installation when it succeeds.
     */
    public void appendDownloadLink(String downloadLink, boolean saveAsApk) {
        File fileToSave = sContext.getFileStreamPath(getFileNameFromUrl(downloadLink, saveAsApk));
        appendDownloadLink(downloadLink, saveAsApk, fileToSave);
    }

    /**
     * Starts the service only when some network reports CONNECTED; otherwise the queued tasks stay
     * where they are and only a log line is written.
     */
    public void startDownloadService() {
        if (isNetworkAvailable(sContext)) {
            Intent it = new Intent(sContext, DownloadService.class);
            sContext.startService(it);
        } else {
            Log.d(TAG, "Network Error ,could not download");
        }
    }

    /**
     * Guarded by mDownloadAsyncTask, so calls made while a drain is running do nothing; links
     * appended meanwhile are still picked up because the loop rechecks the queue.
     */
    protected void startDownload() {
        if (mDownloadAsyncTask == null) {
            mDownloadAsyncTask = new DownloadAsyncTask();
            mDownloadAsyncTask.execute();
        }
    }

    public void installApk(File apkFile) {
        sContext.startActivity(getInstallIntent(apkFile));
    }

    /**
     * Builds a view intent with the APK MIME type on a file URI; FLAG_ACTIVITY_NEW_TASK is
     * required because it is started from a plain Context rather than an activity.
     */
    private Intent getInstallIntent(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return it;
    }

    /**
     * Reuses the task's notification id, so this replaces its progress notification. Tapping it
     * always fires the install intent for the file, whatever the outcome; a state other than
     * success or fail leaves the status text empty.
     */
    private void updateCompleteNotification(DownloadTask downloadTask) {
        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_ONGOING_EVENT;
        String status = "";
        if (downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_SUCCESS) {
            status = "Download success";
        } else if (downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_FAIL) {
            status = "Download fail";
        }
        notification.tickerText = //
                downloadTask.getDownloadFile().getName() + " Download Complete!";
        notification.when = System.currentTimeMillis();

        Intent notificationIntent = getInstallIntent(downloadTask.getDownloadFile());
        PendingIntent contentIntent = PendingIntent.getActivity(sContext, 0,
                notificationIntent, 0);
        notification.contentIntent = contentIntent;

        notification.setLatestEventInfo(sContext, downloadTask.getDownloadFile().getName(),
                status, contentIntent);
        mNotificationMgr.notify(downloadTask.getNotifyId(), notification);
    }

    /**
     * Fills the single shared RemoteViews with file name, bar and percent on each call and posts
     * it under the task's id. When the total size is unknown (0 or negative), the bar is
     * indeterminate and the text stays 0%.
     */
    private void updateDownloadNotification(DownloadTask downloadTask) {
        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getService(
                sContext, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;

        mDownloadViews.setTextViewText(findViewIdByName("title"), //
                downloadTask.mDownloadFile.getName());
        mDownloadViews.setProgressBar(findViewIdByName("progress_bar"), //
                downloadTask.getMax(),//
                downloadTask.getCurrentPercent(), //
                (downloadTask.mTotalBytes <= 0));
        mDownloadViews.setTextViewText(findViewIdByName("progress_text"), //
                downloadTask.getPercentText());
        notification.contentView = mDownloadViews;
        mNotificationMgr.notify(downloadTask.getNotifyId(), notification);
    }

    /**
     * Resolves a resource by name via getIdentifier; -1 comes back only when the lookup throws,
     * while a missing name gives the 0 that getIdentifier returns.
     */
    private static int findLayoutIdByName(String layoutName) {
        int resId = -1;
        try {
            resId = sContext.getResources().getIdentifier(layoutName, "layout", sContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Layout resource '" + layoutName
                    + ".xml' not found,please be sure it has been add to your layout folder!");
        }
        return resId;

    }

    private static int findViewIdByName(String viewName) {
        int resId = -1;
        try {
            resId = sContext.getResources().getIdentifier(viewName, "id", sContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Layout resource '" + viewName
                    + ".xml' not found,please be sure it has been add to your layout folder!");
        }
        return resId;

    }

    public boolean isDownloading() {
        return mDownloadAsyncTask != null;
    }

    public void clearAllNotification() {
        mNotificationMgr.cancelAll();
    }

    public void clearNotification(int notifyId) {
        mNotificationMgr.cancel(notifyId);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing connectivity service or a
     * null list counts as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            Log.v(TAG, "network is not available");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.v(TAG, "network is available");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One queued download: link, target file, APK flag, byte counters filled by the background
     * loop, and a state that starts as waiting, becomes on-going and ends as success or fail.
     */
    public class DownloadTask {
        public static final int DOWNLOAD_STATE_SUCCESS = 1;
        public static final int DOWNLOAD_STATE_FAIL = 2;
        public static final int DOWNLOAD_STATE_WAITING = 3;
        public static final int DOWNLOAD_STATE_ON_GOING = 4;
        private static final int MAX = 100;

        private String mDownloadLink;
        private File mDownloadFile;
        private boolean isApkFile;
        private int mDownloadState = DOWNLOAD_STATE_WAITING;

        /**
         * mTotalBytes takes the entity's content length, which is negative when the length is
         * unknown; mCurBytes grows by each read.
         */
        public long mTotalBytes;
        public long mCurBytes;
        private int mNotifyId;

        /**
         * The notify id is the link's hashCode, so two tasks with the same link share one
         * notification slot; an empty link leaves it at 0.
         */
        public DownloadTask(String downloadLink) {
            mDownloadLink = downloadLink;
            if (!TextUtils.isEmpty(downloadLink)) {
                mNotifyId = downloadLink.hashCode();
            }
        }

        public String getDownloadLink() {
            return mDownloadLink;
        }

        public void setDownloadLink(String downloadLink) {
            this.mDownloadLink = downloadLink;
        }

        public int getDownloadState() {
            return mDownloadState;
        }

        public void setDownloadState(int downloadState) {
            this.mDownloadState = downloadState;
        }

        public File getDownloadFile() {
            return mDownloadFile;
        }

        public void setDownloadFile(File downloadFile) {
            this.mDownloadFile = downloadFile;
        }

        public int getNotifyId() {
            return mNotifyId;
        }

        public boolean isApkFile() {
            return isApkFile;
        }

        public void setApkFile(boolean isApkFile) {
            this.isApkFile = isApkFile;
        }

        public String getPercentText() {
            int percent = getCurrentPercent();
            return percent + "%";
        }

        public int getMax() {
            return MAX;
        }

        /**
         * Returns 0 while the total is unknown. Worked case: 250000 of 1000000 bytes gives 250000
         * * 100 / 1000000 = 25, with the multiplication done in long arithmetic before the cast.
         */
        public int getCurrentPercent() {
            if (mCurBytes < 0 || mTotalBytes <= 0) {
                return 0;
            }
            return (int) (mCurBytes * MAX / mTotalBytes);
        }

        /**
         * Two tasks are equal only when both links are non-empty and identical; file, state and
         * counters are ignored. This is what lets enqueueDownloadTask reject a link that is
         * already queued.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof DownloadTask) {
                DownloadTask other = (DownloadTask) o;
                if (!TextUtils.isEmpty(other.getDownloadLink())
                        && !TextUtils.isEmpty(mDownloadLink)) {
                    return (other.getDownloadLink().equals(mDownloadLink));
                }
            }
            return false;
        }
    }

    /**
     * Runs the whole queue on one background thread, one task at a time, and hands each finished
     * task to the UI thread through publishProgress.
     */
    private class DownloadAsyncTask extends AsyncTask<Void, DownloadTask, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (!mDownloadTaskQueue.isEmpty()) {
                DownloadTask downloadTask = dequeueDownloadTask();
                downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_ON_GOING);
                updateDownloadNotification(downloadTask);
                Log.d(TAG, "Link = " + downloadTask.mDownloadLink + ";saveTo = "
                        + downloadTask.mDownloadFile);

                // Removes any earlier file at the target so the new bytes never mix with old
                // content.
                if (downloadTask.mDownloadFile != null && downloadTask.mDownloadFile.exists()) {
                    downloadTask.mDownloadFile.delete();
                }

                // A null entity means the request produced nothing to read, so the task fails
                // without opening any output.
                HttpEntity entity = getUrl(downloadTask.getDownloadLink());
                byte[] buffer = new byte[BUFFER_SIZE];
                FileOutputStream outStream;
                int read;
                if (entity != null) {
                    try {
                        downloadTask.mTotalBytes = entity
                                .getContentLength();
                        InputStream inputStream = WebServiceClient.decodeEntityAsStream(entity);

                        // openFileOutput accepts only a bare file name inside the app's files
                        // directory, so it is used only when the target's parent is exactly that
                        // directory; any other location is written through a plain
                        // FileOutputStream.
                        if (downloadTask.mDownloadFile.getParent().equals(getDefaultSaveFolder().getAbsolutePath())) {
                            // 移动空间
                            Log.d(TAG, "read apk from phone storage");
                            outStream = sContext.openFileOutput(downloadTask.mDownloadFile.getName(), Context.MODE_WORLD_READABLE);
                        } else {
                            Log.d(TAG, "read apk from sd card");
                            // sd 卡
                            outStream = new FileOutputStream(downloadTask.mDownloadFile);
                        }
                        long lastCurBytes = 0;
                        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            outStream.write(buffer, 0, read);
                            downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_ON_GOING);
                            downloadTask.mCurBytes += read;
                            // Refreshes the notification once more than 102400 bytes have arrived
                            // since the last refresh, or when the count reaches the announced
                            // total, so the last update shows 100%. Example: with reads of 4096
                            // bytes, a refresh happens every 26 reads, since 26 * 4096 = 106496 is
                            // the first count above 102400.
                            if (downloadTask.mCurBytes - lastCurBytes > UPDATE_INTERVAL_BYTES
                                    || downloadTask.mCurBytes == downloadTask.mTotalBytes) {
                                Log.d(TAG, "read=" + read + ";Total = " + downloadTask.mTotalBytes
                                        + ";Current progress = " + downloadTask.mCurBytes);
                                updateDownloadNotification(downloadTask);
                                lastCurBytes = downloadTask.mCurBytes;
                            }
                        }
                        outStream.close();
                        inputStream.close();
                        // An unknown (negative) length counts as success whenever the stream ends
                        // without an exception; a known length must match the byte count exactly,
                        // otherwise the partial file is deleted.
                        if (downloadTask.mTotalBytes < 0
                                || downloadTask.mCurBytes == downloadTask.mTotalBytes) {
                            downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_SUCCESS);
                        } else {
                            downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_FAIL);
                            downloadTask.getDownloadFile().delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadTask.getDownloadFile().delete();
                        downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_FAIL);
                    }
                } else {
                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_FAIL);
                    downloadTask.getDownloadFile().delete();
                }
                // Sent once per task after it ends, whatever the outcome.
                publishProgress(downloadTask);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(DownloadTask... values) {
            DownloadTask downloadTask = values[0];
            int downloadState = downloadTask.getDownloadState();
            Log.d(TAG,
                    "download state=" + downloadTask.getDownloadState() + " ;Update Complete Notification");
            if (downloadState == DownloadTask.DOWNLOAD_STATE_SUCCESS) {
                if (downloadTask.isApkFile()) {
                    installApk(downloadTask.getDownloadFile());
                }
                updateCompleteNotification(downloadTask);
            } else if (downloadState == DownloadTask.DOWNLOAD_STATE_FAIL) {
                updateCompleteNotification(downloadTask);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared before the listener runs, so a call to startDownload from onDownloadComplete
            // starts a new drain.
            mDownloadAsyncTask = null;
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadComplete();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the first task is polled.
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadBegin();
            }
        }
    }
}
