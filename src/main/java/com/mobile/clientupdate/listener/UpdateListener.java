package com.mobile.clientupdate.listener;

import com.mobile.clientupdate.model.UpdateInfo;

/**
 * Listen to update request
 */
public interface UpdateListener {
    /**
     * Called when the request is commited
     */
    void onPreUpdate();

    /**
     * Called when the response is reveiced
     * 
     * @param info
     *            {@link UpdateInfo} if the result is successfully
     * @param status
     *            errorCode
     */
    void onReceivedUpdate(UpdateInfo info, int status);
}
