/*
 * After each screen-on, watches the Wi-Fi, GPS, mobile data and Bluetooth switches for two minutes
 * and reports, once per switch, how many seconds after start it was first seen to differ from its
 * starting state. start captures the baseline states and time, then polls on the
 * QueryHandlerThread every mInterval by re-posting a message. A delayed STOP_WATCH message or a
 * screen-off calls stop, which clears the reported flags and removes pending messages. The
 * baseline is not updated while watching, so a switch turned back is not reported again.
 */
package com.mobile.onelocker.track;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.onelocker.receiver.ScreenReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class SwitchWatcher implements Handler.Callback, ScreenReceiver.OnScreenStateChangedListener {

    private static final String TAG = "SwitchWatcher";

    /**
     * Built when the class loads, which also registers it for screen changes; the one second here
     * is the polling period.
     */
    private static final SwitchWatcher INSTANCE = new SwitchWatcher(TimeUnit.SECONDS.toMillis(1));

    private static final int DEFAULT_MESSAGE = 0;
    /**
     * DEFAULT_MESSAGE runs a poll and schedules the next; STOP_WATCH ends the watch.
     */
    private static final int STOP_WATCH = 1;

    private static final long RANGE_TWO_MIN = TimeUnit.MINUTES.toMillis(2);
    private static final long SLOW_QUERY_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private LocationManager mLocationManager;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private Method mMethod;

    // current switch status
    private boolean isWifiOpen;
    private boolean isCellularOpen;
    private boolean isGpsOpen;
    private boolean isBluetoothOpen;

    /**
     * Set after a switch's first reported change so each is sent at most once per watch; reset by
     * stop.
     */
    private boolean hasWifiBeTracked;
    private boolean hasCellularBeTracked;
    private boolean hasGpsBeTracked;
    private boolean hasBluetoothBeTracked;

    /**
     * Time at which start captured the baseline, the zero point for reported durations.
     */
    private long mUnlockTime;
    private boolean mIsStart = false;
    private final long mInterval;
    private Handler mQueryHandler;

    public SwitchWatcher(long interval){
        if(interval <= 0 ){
            throw new IllegalArgumentException("interval should not be less than zero");
        }

        mInterval = interval;
        mQueryHandler = new Handler(QueryHandlerThread.getInstance().getLooper(), this);
        ScreenReceiver.createAndRegister(AppContext.getInstance(), this);
    }

    public static SwitchWatcher getInstance() {
        return INSTANCE;
    }

    private void init(){
        mContext = AppContext.getInstance();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getMobileDataEnabled is looked up by reflection. If it cannot be found, mMethod
            // stays null and cellular status falls back to the baseline, so no cellular change is
            // reported.
            Class<?> cmClass = Class.forName(mConnectivityManager.getClass().getName());
            mMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
            mMethod.setAccessible(true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        isWifiOpen = getWifiSwitchStatus();
        isCellularOpen = getCellularSwitchStatus();
        isGpsOpen = getGpsSwitchStatus();
        isBluetoothOpen = getBluetoothSwitchStatus();
        mUnlockTime=System.currentTimeMillis();
    }

    /**
     * Returns the baseline when the reflective call is unavailable or fails, which reads as no
     * change.
     */
    private boolean getCellularSwitchStatus() {
        try {
            if (mMethod != null) {
                return (Boolean) mMethod.invoke(mConnectivityManager);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isCellularOpen;
    }

    private boolean getWifiSwitchStatus() {
        return mWifiManager != null ? mWifiManager.isWifiEnabled() : isWifiOpen;
    }

    private boolean getGpsSwitchStatus() {
        if ( mLocationManager!= null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isGpsOpen;
    }

    private boolean getBluetoothSwitchStatus() {
        return mBluetoothAdapter != null ? mBluetoothAdapter.isEnabled() : isBluetoothOpen;
    }

    /**
     * Whole seconds since start, rounded half up: 1499 ms gives "1", 1500 ms gives "2".
     */
    private String getDuration(){
        long time = System.currentTimeMillis() - mUnlockTime;
        return String.valueOf(Math.round(time / 1000.0));
    }

    public void start() {
        if(!mIsStart){
            LogUtil.d(TAG, "start");
            // init must run before querySwitchTask, since the status getters read the managers and
            // baseline it sets. mIsStart is set before the first poll so later DEFAULT_MESSAGE
            // runs proceed.
            mQueryHandler.sendEmptyMessageDelayed(STOP_WATCH, RANGE_TWO_MIN);
            init();
            mIsStart = true;
            querySwitchTask();
            scheduleNextQuery();
        }
    }

    public void stop() {
        if(mIsStart){
            LogUtil.d(TAG, "stop");
            mIsStart = false;
            hasBluetoothBeTracked = false;
            hasCellularBeTracked = false;
            hasGpsBeTracked = false;
            hasWifiBeTracked = false;
            // Removing both codes ends polling and the pending timeout, so a later start queues a
            // fresh two-minute limit.
            mQueryHandler.removeMessages(DEFAULT_MESSAGE);
            mQueryHandler.removeMessages(STOP_WATCH);
        }
    }

    private void scheduleNextQuery() {
        // Removing before sending keeps a single pending poll message.
        mQueryHandler.removeMessages(DEFAULT_MESSAGE);
        mQueryHandler.sendEmptyMessageDelayed(DEFAULT_MESSAGE, mInterval);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returns true only when a poll ran; a DEFAULT_MESSAGE arriving after stop does nothing
        // and schedules nothing, which ends the loop.
        boolean retval = false;
        switch (message.what) {
            case DEFAULT_MESSAGE:{
                if (mIsStart) {
                    querySwitchTask();
                    scheduleNextQuery();
                    retval = true;
                }
                break;
            }
            case STOP_WATCH:{
                stop();
                break;
            }
            default: {
                break;
            }
        }
        return retval;
    }

    protected void querySwitchTask() {
        LogUtil.d(TAG, "querySwitchTask E");
        // track wifi
        if (isWifiOpen != getWifiSwitchStatus() &&  !hasWifiBeTracked) {
            hasWifiBeTracked = true;
            // The event label is the elapsed seconds string from getDuration, e.g. "12".
            BelugaBoostAnalytics.trackEvent("analysis_status", "wifi", getDuration());
            LogUtil.d(TAG, "wifi change");
        }
        // track GPS
        if (isGpsOpen != getGpsSwitchStatus() && !hasGpsBeTracked) {
            hasGpsBeTracked = true;
            BelugaBoostAnalytics.trackEvent("analysis_status", "gps", getDuration());
            LogUtil.d(TAG, "gps change");
        }
        // track Cellular
        if (isCellularOpen != getCellularSwitchStatus() && !hasCellularBeTracked) {
            hasCellularBeTracked = true;
            BelugaBoostAnalytics.trackEvent("analysis_status", "cellular", getDuration());
            LogUtil.d(TAG, "Cellular change");
        }
        //track Bluetooth
        if(isBluetoothOpen != getBluetoothSwitchStatus() && !hasBluetoothBeTracked){
            hasBluetoothBeTracked = true;
            BelugaBoostAnalytics.trackEvent("analysis_status", "bluetooth", getDuration());
            LogUtil.d(TAG, "Bluetooth change");
        }

    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        // Screen-on starts a new two-minute watch unless one is running; screen-off stops it
        // early.
        if(isScreenOn){
            LogUtil.d(TAG, "start task watch");
            start();
        }else {
            LogUtil.d(TAG, "stop task watch");
            stop();
        }
    }
}
