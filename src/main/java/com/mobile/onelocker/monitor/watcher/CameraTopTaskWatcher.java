/*
 * A top task watcher that relaunches the lock screen the first time the top component moves from a
 * camera to something else, then stops itself.
 */
package com.mobile.onelocker.monitor.watcher;

import android.content.ComponentName;
import android.os.Handler;

import com.mobile.core.AppContext;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.receiver.PackageReceiver;

/**
 * Runs while the locker is hidden for the camera shortcut: once the user leaves the camera, the
 * lock screen comes back.
 */
public class CameraTopTaskWatcher extends TopTaskWatcher {

    public CameraTopTaskWatcher(long interval, final Handler mainHandler) {
        super("CameraWatcher", interval, null);
        setListener(new ComponentChangedListener() {
            @Override
            public void onComponentChanged(ComponentName from, ComponentName to) {
                checkComponentChangedArguments(from, to);
                if (from == null || to == null) {
                    return;
                }
                // Other changes, such as home to camera, are ignored and polling goes on; camera
                // to home stops and relaunches.
                if (PackageReceiver.isCamera(from) && !PackageReceiver.isCamera(to)) {
                    stop();
                    // Posted to the main handler because the listener runs on the query thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LockActivity.launch(AppContext.getInstance(),
                                    LockerViewController.EXTRA_REASON_VALUE_DEFAULT);
                        }
                    });
                }
            }
        });
    }
}
