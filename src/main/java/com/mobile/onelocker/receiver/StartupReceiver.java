/*
 * Reacts to two system broadcasts, and only while the locker setting is enabled. After boot it
 * calls LockService.showLocker, and on ACTION_USER_PRESENT it calls
 * LockService.disableKeyguardForce. Any other action is only logged.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.service.LockService;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(StartupReceiver.class, "onReceive action: " + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (LockerSettings.isLockerEnabled()) {
                LockService.disableKeyguardForce();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            if (LockerSettings.isLockerEnabled()) {
                LockService.showLocker();
            }
        }
    }
}
