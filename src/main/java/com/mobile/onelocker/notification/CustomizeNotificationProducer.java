/*
 * Turns the missed-call state from CallLogManager into a single notification for a built-in phone
 * entry. Each call-log change re-reads all missed calls instead of using the counts it receives.
 * It then either removes the phone notification when there are none, or builds one
 * NotificationDataCallLog. That notification holds a title, the missed numbers, an intent that
 * opens the call log, and the dialer component to launch, and it is added to the notification
 * center.
 */
package com.mobile.onelocker.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.monitor.calllog.CallLogManager;
import com.mobile.onelocker.monitor.calllog.MissedCalls;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.screen.locker.R;

import java.util.List;

public class CustomizeNotificationProducer implements CallLogManager.CallLogListener {

    private NotificationCenter mNotificationCenter;

    public CustomizeNotificationProducer(NotificationCenter center) {
        mNotificationCenter = center;
    }

    @Override
    public void onChange(int oldMissedCall, int newMissed) {
        // Both counts are ignored. The full state is re-read from CallLogManager, so repeated or
        // out-of-order callbacks still give the current result.
        sendMissedCallNotification();
    }

    private void sendMissedCallNotification() {
        NotificationCenter center = mNotificationCenter;
        // Nothing is produced unless the user has chosen the built-in phone entry for monitoring.
        if (!center.isMonitorPackageName("com.mobile.onelocker.fakeapp.phone")) {
            return;
        }

        Context context = AppContext.getInstance();

        CallLogManager manager = CallLogManager.getInstance(context);
        MissedCalls missedCalls = manager.getMissedCalls();
        int totalCalls = missedCalls.totalCount;
        List<MissedCalls.Call> calls = missedCalls.calls;

        // A count of zero or less removes any phone notification left from earlier, so answered or
        // cleared calls stop showing.
        if (totalCalls < 1) {
            center.removeNotificationData("com.mobile.onelocker.fakeapp.phone", false);
            return;
        }

        String title;
        long timestamp;
        // With one missed call, the title is the caller's name, or the number when the name is
        // empty.
        if (totalCalls == 1) {
            MissedCalls.Call missedCall = calls.get(0);
            String name = missedCall.name;
            title = TextUtils.isEmpty(name) ? missedCall.number : name;
            timestamp = missedCall.date;
        } else {
            // With several calls, the title is the formatted count (for example, totalCalls = 3
            // gives missed_more_calls with 3), and the time comes from the last entry in the list.
            title = context.getString(R.string.missed_more_calls, totalCalls);
            timestamp = calls.get(calls.size() - 1).date;
        }

        int callsSize = calls.size();
        // The array size follows the list, not totalCount, so it holds exactly the numbers of the
        // calls that were returned.
        String[] missedCalledNumbers = new String[callsSize];

        for (int i = 0; i < callsSize; ++i) {
            MissedCalls.Call call = calls.get(i);
            missedCalledNumbers[i] = call.number;
        }

        String content = title;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(CallLog.Calls.CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent for this
        // same call-log view.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        PackageReceiver.SystemDialDetector detector = PackageReceiver.getSystemDialDetector();
        // A single detected dialer component is preferred, and getComponentName is the fallback
        // when none is singled out.
        ComponentName component = detector.getOnlyComponentName();
        if (component == null) {
            component = detector.getComponentName();
        }

        NotificationData data = new NotificationDataCallLog(context,
                "com.mobile.onelocker.fakeapp.phone",
                pendingIntent,
                context.getString(R.string.missed_call),
                content,
                timestamp,
                0,
                0,
                missedCalledNumbers,
                component);

        // The data is passed to the same center checked above, with false as the second argument.
        center.addNotificationData(data, false);
        BelugaBoostAnalytics.trackEvent("notification", "send_from_fake_phone");
    }
}
