/*
 * Turns screen-on and screen-off broadcasts into a boolean callback on one listener. The receiver
 * is registered at runtime through createAndRegister on the application context, and the returned
 * instance must be passed to unregister to stop delivery.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mobile.log.LogUtil;

public class ScreenReceiver extends BroadcastReceiver {
    public interface OnScreenStateChangedListener {
        public void onScreenStateChanged(boolean on);
    }

    private static final String TAG = "ScreenReceiver";

    public static ScreenReceiver createAndRegister(Context context, OnScreenStateChangedListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(1000);

        ScreenReceiver receiver = new ScreenReceiver(listener);
        context.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context,
            ScreenReceiver receiver) {
        // Expects the instance returned by createAndRegister. The application context is used so
        // it matches the context the receiver was registered on.
        context.getApplicationContext().unregisterReceiver(receiver);
    }

    private ScreenReceiver(OnScreenStateChangedListener listener) {
        mListener = listener;
    }

    private OnScreenStateChangedListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener drops every broadcast before the intent is read. Any action other than
        // the two registered ones is logged and then ignored.
        if (mListener != null) {
            String action = intent.getAction();
            LogUtil.d(TAG, "receive " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenStateChanged(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenStateChanged(false);
            }
        }
    }
}
