/*
 * A top task watcher whose listener reacts to leaving an alarm screen. The first change after
 * start comes from null and is skipped, and moves into an alarm package keep it polling.
 */
package com.mobile.onelocker.monitor.watcher;

import android.content.ComponentName;
import android.os.Handler;

import com.mobile.core.AppContext;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.receiver.PackageReceiver;

/**
 * Started while the locker shows, when a system dialog closes (an alarm going off does that). An
 * alarm screen on top hides the locker through the app launch watcher; once the alarm screen is
 * left, the lock screen comes back. Any other first move ends the watch.
 */
public class AlarmTopTaskWatcher extends TopTaskWatcher {

    public AlarmTopTaskWatcher(long interval, final Handler mainHandler) {
        super("AlarmWatcher", interval, null);
        setListener(new ComponentChangedListener() {
            @Override
            public void onComponentChanged(ComponentName from, ComponentName to) {
                checkComponentChangedArguments(from, to);
                if (from == null || to == null) {
                    return;
                }
                boolean isFromAlarm = PackageReceiver.isAlarm(from.getPackageName());
                boolean isToAlarm = PackageReceiver.isAlarm(to.getPackageName());
                // A move to an alarm, from anywhere, keeps the watch going.
                if (isToAlarm) {
                    return;
                }
                // Any other change ends the watch; only one that leaves an alarm, with the locker
                // enabled, relaunches the lock screen, for example alarm clock to home.
                stop();
                if (isFromAlarm && LockerSettings.isLockerEnabled()) {
                    // The listener runs on the query thread, so the launch is posted to the main
                    // handler.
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
