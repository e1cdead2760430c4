/*
 * Forwards the close-system-dialogs broadcast to a listener, passing the broadcast's "reason"
 * extra. Instances come only from createAndRegister, which registers them on the application
 * context. Callers keep the returned receiver and later hand that same object to unregister. The
 * reason constants are values a listener can compare the received string against.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemDialogReceiver extends BroadcastReceiver {
    private final OnCloseSystemDialogListener mListener;

    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String SYSTEM_DIALOG_REASON_CALL = "call";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APP = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
    public static final String SYSTEM_DIALOG_REASON_CLOSE_RECENT_APP = "close_recentapps";

    public static SystemDialogReceiver createAndRegister(Context ctx, OnCloseSystemDialogListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A high priority lets this receiver run ahead of others when the broadcast is delivered
        // in order.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        SystemDialogReceiver receiver = new SystemDialogReceiver(listener);
        // Registering on the application context ties the registration to the application rather
        // than to the caller, so unregister must also go through the application context.
        ctx.getApplicationContext().registerReceiver(receiver, filter);

        return receiver;
    }

    public static void unregister(Context ctx, SystemDialogReceiver receiver) {
        ctx.getApplicationContext().unregisterReceiver(receiver);
    }

    private SystemDialogReceiver(OnCloseSystemDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reason is null when the broadcast carries no such extra, and it is passed on
        // unchanged.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (mListener != null) {
            mListener.onCloseSystemDialog(reason);
        }
    }

    public interface OnCloseSystemDialogListener {
        void onCloseSystemDialog(String reason);
    }
}
