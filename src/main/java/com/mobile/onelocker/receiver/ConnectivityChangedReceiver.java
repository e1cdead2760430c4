/*
 * Relays network connectivity broadcasts to one listener as a single boolean. createAndRegister
 * builds the receiver and registers it on the application context, and the returned instance must
 * later be passed to unregister. On each broadcast the intent's extras are ignored, and
 * DeviceInfoUtil is asked for the current connection state instead.
 */
package com.mobile.onelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.util.DeviceInfoUtil;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
    public interface OnConnectivityChangedListener {
        void onConnectivityChanged(boolean conn);
    }

    private static final String TAG = "ConnectivityChangedReceiver";
    private static final String CONNECTIVITY_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static ConnectivityChangedReceiver createAndRegister(Context context,
            OnConnectivityChangedListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGED_ACTION);
        filter.setPriority(1000);

        ConnectivityChangedReceiver receiver = new ConnectivityChangedReceiver(listener);
        // Registering on the application context detaches the receiver from the caller's
        // lifecycle, and unregister uses the same context so the two match. Unregistering an
        // instance that is not registered throws IllegalArgumentException.
        context.getApplicationContext().registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context,
            ConnectivityChangedReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
    }

    private ConnectivityChangedReceiver(OnConnectivityChangedListener listener) {
        mListener = listener;
    }

    private OnConnectivityChangedListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, every broadcast is dropped without querying the network.
        if (mListener != null) {
            boolean connected = DeviceInfoUtil.isNetworkConnected(AppContext.getInstance());
            LogUtil.d(TAG, "receive " + connected);
            mListener.onConnectivityChanged(connected);
        }
    }
}
