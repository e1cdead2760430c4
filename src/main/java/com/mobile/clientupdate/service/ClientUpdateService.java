package com.mobile.clientupdate.service;

import android.app.IntentService;
import android.content.Intent;

import com.mobile.clientupdate.config.AbsClientUpdateConfigFactory;
import com.mobile.clientupdate.download.Download;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.log.LogUtil;

/**
 * Downloads the update named by the extras "url" and "update_info" and installs it. With
 * "visibility" false (an auto update) it works silently and, when done, only posts a
 * notification that the update is ready.
 */
public class ClientUpdateService extends IntentService {
    private static final String TAG = "ClientUpdateService";

    // static: Download keeps the first instance of this service and reports progress to it
    private static boolean sVisible;
    private static int sNotifiedPercent = -1;

    public ClientUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        UpdateInfo info = intent.getParcelableExtra("update_info");
        sVisible = intent.getBooleanExtra("visibility", true);
        AbsClientUpdateConfigFactory config = AbsClientUpdateConfigFactory.getInstance();

        Download download = Download.getInstance(this);
        download.setDownloadTarget(url, info == null ? null : info.getPackageHash(),
                info == null ? null : info.getFileHash());
        boolean ready = download.isUpdatePackageReady();
        if (!ready) {
            download.initApkFile();
            sNotifiedPercent = -1;
            ready = download.download();
            if (sVisible) {
                config.cancelDownloadingNotification(this);
            }
        }
        LogUtil.d(TAG, "update " + url + " ready: " + ready);
        if (!ready) {
            return;
        }
        if (sVisible) {
            download.installApk();
        } else {
            config.postAutoUpdateCompletedNotification(this, info);
        }
    }

    /**
     * Progress of the download; shown while the download is visible, once per percent.
     */
    public void updateNotification(int downloadedBytes, int totalBytes) {
        int percent = totalBytes > 0 ? (int) (100L * downloadedBytes / totalBytes) : 0;
        if (sVisible && percent != sNotifiedPercent) {
            sNotifiedPercent = percent;
            AbsClientUpdateConfigFactory.getInstance().postDownloadingNotification(this, totalBytes, downloadedBytes);
        }
    }
}
