/*
 * Callbacks for app launch, user present, notification cleared and NEW icon refresh events; only
 * onUserPresentEvent receives no Intent.
 */
package com.service.promotion.receiver.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the promotion broadcasts that BootReceiver dispatches.
 */
public interface BroadcastListener {

    void onAppLaunchEvent(Context context, Intent intent);

    void onUserPresentEvent(Context context);

    void onUserClearNotification(Context context, Intent intent);

    void onRefreshNewIconVisibleState(Context context, Intent intent);
}
