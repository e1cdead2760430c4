/*
 * Starts ClientUpdateService to fetch an update in the background when an update check reports an
 * available package. The URL and the whole UpdateInfo go in the start intent, and visibility is
 * set to false.
 */
package com.mobile.clientupdate.autoupdate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.clientupdate.UpdateServiceClient;
import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.log.LogUtil;

public final class AutoUpdater implements UpdateListener {
    private static final String TAG = "AutoUpdater";

    /**
     * Used both to build the service intent and to start it, so it must stay usable for as long as
     * callbacks arrive.
     */
    private Context mContext;

    public AutoUpdater(Context context) {
        mContext = context;
    }

    @Override
    public void onPreUpdate() {
        // no-op here
    }

    @Override
    public void onReceivedUpdate(UpdateInfo info, int status) {
        LogUtil.d(TAG, "onReceivedUpdate info: " + info + " status: " + status);
        // status 1 means an update is available
        if (info != null && status == UpdateServiceClient.STATUS_OK
                && !TextUtils.isEmpty(info.getPackageHash())) {
            // Nothing starts unless the info is non-null, the status matches STATUS_OK and the
            // package hash is non-empty.
            Intent intent = new Intent(mContext, ClientUpdateService.class);
            intent.putExtra("url", info.getUrl());
            intent.putExtra("update_info", info);
            intent.putExtra("visibility", false);
            mContext.startService(intent);
        }
    }
}
