/*
 * Started Android service that tells the DownloadManager singleton to run its queue, then polls it
 * once a second and stops itself once nothing is downloading. Each new start restarts the poll,
 * and destruction cancels it so no check runs after the service is gone.
 */
package com.service.promotion.downloadhelper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Runs the queued downloads of DownloadManager and stops once they are done.
 */
public class DownloadService extends Service {

    private static final long CHECK_INTERVAL_MS = 1000;

    private final Handler mHandler = new Handler();
    private final Runnable mStopWhenDone = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself while a download runs, so the service lives exactly as long as
            // the queue keeps working.
            if (DownloadManager.getInstance(DownloadService.this).isDownloading()) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadManager.getInstance(this).startDownload();
        // Removing the pending check first keeps repeated starts from running two polling loops at
        // once.
        mHandler.removeCallbacks(mStopWhenDone);
        mHandler.postDelayed(mStopWhenDone, CHECK_INTERVAL_MS);
        // START_NOT_STICKY: if the system kills the process, the service is not recreated on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mStopWhenDone);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
