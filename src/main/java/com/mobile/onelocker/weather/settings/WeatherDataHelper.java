/*
 * Keeps the current city and weather for the locker in one lazily created singleton, and reports
 * every change of either as a data-changed event on the default EventBus. Requests run through two
 * runnables posted on a main-looper Handler with short delays, so repeated calls inside a delay
 * collapse into one. Location results feed the weather request, and failures retry a bounded
 * number of times. The cached data is cleared once the last refresh is more than three hours old.
 * Settings events, connectivity changes and location-provider changes drive requests, and those
 * that arrive while the locker is hidden or the screen is off are recorded as pending flags. The
 * *IfNeeded methods act on those flags later.
 */
package com.mobile.onelocker.weather.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.event.WeatherDataChangedEvent;
import com.mobile.onelocker.event.WeatherSettingsChangedEvent;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.receiver.ConnectivityChangedReceiver;
import com.mobile.onelocker.util.DeviceInfoUtil;
import com.mobile.onelocker.weather.model.CitiesManager;
import com.mobile.onelocker.weather.model.GetCityTask;
import com.mobile.onelocker.weather.model.Weather;
import com.mobile.onelocker.weather.model.WeatherManager;
import com.mobile.onelocker.weather.model.WoeidCity;

import de.greenrobot.event.EventBus;

public class WeatherDataHelper implements Response.Listener<Weather>, Response.ErrorListener,
        GetCityTask.GetCityTaskListener, ConnectivityChangedReceiver.OnConnectivityChangedListener {
    private static final String TAG = "WeatherDataHelper";

    /**
     * Codes returned by getErrorCode: UNKNOWN is 40001 and NO_NETWORK_CONNECTED is 40002.
     */
    public static final class ErrorCode {
        private static final int START = 40000;
        public static final int UNKNOWN = START + 1;
        public static final int NO_NETWORK_CONNECTED = START + 2;
    }

    private static WeatherDataHelper sInstance;

    /**
     * The first-request delays of 300 ms debounce bursts of calls. The retry delays are 10
     * seconds.
     */
    private static final int REQUEST_WEATHER_DELAY = 300;
    private static final int REQUEST_LOCATION_DELAY = 300;
    private static final int REQUEST_WEATHER_AGAIN_DELAY = 10 * 1000;
    private static final int REQUEST_LOCATION_AGAIN_DELAY = 10 * 1000;
    private static final int REQUEST_WEATHER_AGAIN_MAX_COUNT = 3;
    private static final int REQUEST_LOCATION_AGAIN_MAX_COUNT = 3;
    /**
     * Consecutive-failure counters for the retry logic in onErrorResponse and onError. Each is
     * reset on success or when retrying stops.
     */
    private int mRequestWeatherAgainCount = 0;
    private int mRequestLocationAgainCount = 0;

    private Weather mWeather;
    private WoeidCity mWoeidCity;
    private WeatherSettings.TEMPERATURE_UNIT mTemperatureUnit;

    /**
     * 180 * 60 * 1000 = 10,800,000 ms, or three hours. This fits in int arithmetic before widening
     * to long.
     */
    private static final long MIN_REQUEST_WEATHER_INTERVAL = 180 * 60 * 1000;
    private static final long MIN_REQUEST_LOCATION_INTERVAL = 180 * 60 * 1000;

    private ConnectivityChangedReceiver mConnectivityReceiver;
    private ContentObserver mGPSStatusObserver;

    private Handler mHandler;
    private Context mContext;

    /**
     * Runs on the main looper. With no city it clears the weather and notifies listeners, so the
     * UI shows the empty state instead of data for an old city.
     */
    private Runnable mRequestWeatherRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field once so that the null check and the request use the same city.
            final WoeidCity city = mWoeidCity;
            if (city == null) {
                mWeather = null;
                notifyWeatherChanged();
            } else {
                LogUtil.i(TAG, "requestWeatherAsync");
                WeatherManager.getInstance().requestWeatherAsync(city, true,
                        WeatherDataHelper.this, WeatherDataHelper.this);
            }
        }
    };

    private Runnable mRequestLocationRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.i(TAG, "requestCurrentCity");
            CitiesManager.getInstance().requestCurrentCityAsync(WeatherDataHelper.this);
        }
    };

    /**
     * Set when a request was wanted but the locker was not visible with the screen on. They are
     * cleared when the request is actually scheduled, and they make the *IfNeeded methods request
     * even when the data is fresh.
     */
    private boolean mHasPendingLocationRequest = false;
    private boolean mHasPendingWeatherRequest = false;

    /**
     * The last failure codes from location and weather requests. The success callbacks restore
     * these initial values.
     */
    private int mLocationErrorCode = 10001;
    private int mWeatherErrorCode = 200007;

    /**
     * Created on the first call with the application context. Later calls return the same
     * instance.
     */
    public static WeatherDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherDataHelper(AppContext.getInstance());
        }
        return sInstance;
    }

    /**
     * The order matters. The EventBus registration comes first so that settings events are
     * received. refreshSettings then loads the saved unit and city before any request reads them.
     * The receivers are registered last, and only when the current settings allow them.
     */
    private WeatherDataHelper(Context context) {
        mContext = context;
        mHandler = new Handler(context.getMainLooper());

        EventBus.getDefault().register(this);

        refreshSettings();

        // refreshSettings may already have posted the weather runnable for a saved city.
        // requestWeather removes that callback before posting again, so only one request runs.
        requestWeather();
        if (canUseCurrentLocation()) {
            requestLocation();
        }

        if (WeatherSettings.getInstance().isWeatherEnable()) {
            registerConnectivityReceiver();
        }
        if (canUseCurrentLocation()) {
            registerGPSStatusReceiver();
        }
    }

    private Context getContext() {
        return mContext;
    }

    private void registerConnectivityReceiver() {
        if (mConnectivityReceiver == null) {
            mConnectivityReceiver = ConnectivityChangedReceiver.createAndRegister(
                    AppContext.getInstance(), this);
        }
    }

    private void unregisterConnectivityReceiver() {
        try {
            if (mConnectivityReceiver != null) {
                ConnectivityChangedReceiver.unregister(AppContext.getInstance(),
                        mConnectivityReceiver);
                mConnectivityReceiver = null;
            }
        } catch (Throwable e) {
            // Ignore
        }
    }

    private void registerGPSStatusReceiver() {
        if (mGPSStatusObserver == null) {
            final Uri uri = Settings.Secure
                    .getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // The observer is bound to mHandler, so onChange runs on the main looper. A provider
            // change re-requests the location right away only while the locker is shown and the
            // screen is on. Otherwise it marks the request as pending.
            mGPSStatusObserver = new ContentObserver(mHandler) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    LogUtil.d(TAG, "GPS status changed");
                    if (canUseCurrentLocation()) {
                        boolean isLockerShown = LockerViewController.getInstance().isLockerShown();
                        PowerManager pm = (PowerManager) getContext().getSystemService(
                                Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        if (isLockerShown && isScreenOn) {
                            requestLocation();
                        } else {
                            LogUtil.d(TAG, "Request for location is pending");
                            mHasPendingLocationRequest = true;
                        }
                    }
                }
            };
            getContext().getContentResolver().registerContentObserver(uri, false,
                    mGPSStatusObserver);
        }
    }

    private void unregisterGPSStatusReceiver() {
        try {
            if (mGPSStatusObserver != null) {
                getContext().getContentResolver().unregisterContentObserver(mGPSStatusObserver);
                mGPSStatusObserver = null;
            }
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * When weather or the network is unavailable, no request is made, but weather older than three
     * hours is dropped and listeners are told. Otherwise it requests if a request is pending, if
     * there is no weather yet, or if the last refresh is older than three hours.
     */
    public void requestWeatherIfNeeded() {
        if (!isWeatherAndNetworkEnable()) {
            if (mWeather != null) {
                long lastRequestTime = WeatherSettings.getInstance().getLastRefreshWeatherTime();
                long currentRequestTime = System.currentTimeMillis();
                // Math.abs also treats a clock moved backwards by more than three hours as stale.
                long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
                if (timeInterval > MIN_REQUEST_WEATHER_INTERVAL) {
                    mWeather = null;
                    notifyWeatherChanged();
                }
            }
            return;
        }

        boolean needRequestWeather = false;
        if (mHasPendingWeatherRequest || mWeather == null) {
            needRequestWeather = true;
        } else {
            long lastRequestTime = WeatherSettings.getInstance().getLastRefreshWeatherTime();
            long currentRequestTime = System.currentTimeMillis();
            long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
            if (timeInterval > MIN_REQUEST_WEATHER_INTERVAL) {
                needRequestWeather = true;
            }
        }
        if (needRequestWeather) {
            requestWeather();
        }
    }

    /**
     * Does nothing unless the locker is enabled, weather is on and the network is connected. It
     * aborts any in-flight request and replaces a queued runnable, so a burst of calls leads to
     * one request 300 ms after the last call.
     */
    public void requestWeather() {
        if (isWeatherAndNetworkEnable()) {
            mHasPendingWeatherRequest = false;
            cancelRequestWeather();
            mHandler.removeCallbacks(mRequestWeatherRunnable);
            mHandler.postDelayed(mRequestWeatherRunnable, REQUEST_WEATHER_DELAY);
        }
    }

    private void cancelRequestWeather() {
        WeatherManager.getInstance().cancelRequestWeather();
    }

    /**
     * Requests the location only if one is pending, no city is known, or the last location refresh
     * is older than three hours. It needs location permission in the settings as well as weather
     * and network.
     */
    public void requestLocationIfNeeded() {
        if (!isWeatherAndNetworkEnable() || !canUseCurrentLocation()) {
            return;
        }

        boolean needRequestLocation = false;
        if (mHasPendingLocationRequest || mWoeidCity == null) {
            needRequestLocation = true;
        } else {
            long lastRequestTime = WeatherSettings.getInstance().getLastRefreshLocationTime();
            long currentRequestTime = System.currentTimeMillis();
            long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
            if (timeInterval > MIN_REQUEST_LOCATION_INTERVAL) {
                needRequestLocation = true;
            }
        }
        if (needRequestLocation) {
            requestLocation();
        }
    }

    public void requestLocation() {
        if (isWeatherAndNetworkEnable() && canUseCurrentLocation()) {
            mHasPendingLocationRequest = false;
            mHandler.removeCallbacks(mRequestLocationRunnable);
            mHandler.postDelayed(mRequestLocationRunnable, REQUEST_LOCATION_DELAY);
        }
    }

    /**
     * Syncs the cached unit and city from WeatherSettings. A cleared city cancels any request and
     * publishes empty data. A different city drops the old weather before fetching new weather, so
     * stale weather is never shown with the new city.
     */
    private void refreshSettings() {
        final WeatherSettings.TEMPERATURE_UNIT tuNew = WeatherSettings.getInstance().getTemperatureUnit();
        final WeatherSettings.TEMPERATURE_UNIT tuOld = mTemperatureUnit;
        mTemperatureUnit = tuNew;

        final WoeidCity woeidCityNew = WeatherSettings.getInstance().getCurrentLocation();
        final WoeidCity woeidCityOld = mWoeidCity;
        mWoeidCity = woeidCityNew;

        if (woeidCityNew == null) {
            cancelRequestWeather();
            mWeather = null;
            notifyWeatherChanged();
        } else if (!woeidCityNew.equals(woeidCityOld)) {
            mWeather = null;
            notifyWeatherChanged();
            requestWeather();
        }
        // A unit change alone needs only a redisplay, not a refetch. tuOld is null on the first
        // call from the constructor, so that first call never re-notifies.
        if (mWeather != null && mWoeidCity != null && tuOld != null && tuOld != tuNew) {
            notifyWeatherChanged();
        }

        if (canUseCurrentLocation()) {
            requestLocationIfNeeded();
        }
    }

    /**
     * Refreshes settings before toggling the receivers, so that the enable and disable paths see
     * the new city and unit.
     */
    public void onEvent(WeatherSettingsChangedEvent event) {
        refreshSettings();
        if (WeatherSettings.getInstance().isWeatherEnable()) {
            onEnableWeather();
        } else {
            onDisableWeather();
        }
        if (canUseCurrentLocation()) {
            registerGPSStatusReceiver();
        } else {
            unregisterGPSStatusReceiver();
        }
    }

    /**
     * Always publishes the current city and weather together, either of which may be null.
     */
    private void notifyWeatherChanged() {
        WeatherDataChangedEvent event = (WeatherDataChangedEvent) BaseEvent
                .makeEvent(BaseEvent.EventType.WeatherDataChanged);
        event.setParameters(mWoeidCity, mWeather);
        EventBus.getDefault().post(event);
    }

    private boolean isWeatherAndNetworkEnable() {
        return LockerSettings.isLockerEnabled()
                && WeatherSettings.getInstance().isWeatherEnable()
                && DeviceInfoUtil.isNetworkConnected(getContext());
    }

    private boolean canUseCurrentLocation() {
        return WeatherSettings.getInstance().canUseCurrentLocationInformation();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        onError("error when request weather", volleyError);
        mWeatherErrorCode = WeatherManager.ErrorCode.getErrorCode(volleyError);
        WeatherManager.trackError(volleyError);
        boolean resetAllData = true;
        // The count is checked before it is incremented, so counts 0 through 3 each schedule a
        // retry 10 seconds later. That gives up to four retries, and the fifth consecutive failure
        // resets the count to 0 and stops. When weather or the network is off, it stops at once.
        if (mRequestWeatherAgainCount <= 3) {
            if (isWeatherAndNetworkEnable()) {
                mHandler.removeCallbacks(mRequestWeatherRunnable);
                mHandler.postDelayed(mRequestWeatherRunnable, REQUEST_WEATHER_AGAIN_DELAY);
                resetAllData = false;
                mRequestWeatherAgainCount++;
            } else {
                mRequestWeatherAgainCount = 0;
            }
        } else {
            mRequestWeatherAgainCount = 0;
        }
        // After giving up, it keeps the last weather unless that weather is more than three hours
        // old.
        if (resetAllData && mWeather != null) {
            long lastRequestTime = WeatherSettings.getInstance().getLastRefreshWeatherTime();
            long currentRequestTime = System.currentTimeMillis();
            long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
            if (timeInterval > MIN_REQUEST_WEATHER_INTERVAL) {
                mWeather = null;
                notifyWeatherChanged();
            }
        }
    }

    @Override
    public void onResponse(Weather weather) {
        mWeatherErrorCode = 200007;
        mRequestWeatherAgainCount = 0;
        mWeather = weather;
        notifyWeatherChanged();
        WeatherSettings.getInstance().setLastRefreshWeatherTime(System.currentTimeMillis());
    }

    @Override
    public void onSuccess(WoeidCity woeidCity) {
        mLocationErrorCode = 10001;
        // A null city, or the same city as the current one, is ignored, so repeated location
        // results do not restart the weather fetch. The success still resets the location error
        // code.
        if (canUseCurrentLocation() && woeidCity != null && !woeidCity.equals(mWoeidCity)) {
            mRequestLocationAgainCount = 0;
            mWoeidCity = woeidCity;
            WeatherSettings.getInstance().setLastRefreshLocationTime(System.currentTimeMillis());
            WeatherSettings.getInstance().setCurrentLocation(woeidCity);
            // The country's default unit applies only while the user has not picked a unit.
            if (!WeatherSettings.getInstance().hasSetTemperatureUnitFromUser()) {
                WeatherSettings.getInstance().setTemperatureUnit(
                        WeatherData.getTemperatureUnitByCountry(woeidCity.getCountryCode()));
            }
            requestWeather();
        }
    }

    @Override
    public void onCancelled() {
        // ignore
    }

    @Override
    public void onError(int errorCode) {
        onError("error when request current location", null);
        mLocationErrorCode = errorCode;
        boolean resetAllData = true;
        // Uses the same retry pattern as onErrorResponse: up to four 10-second retries, then the
        // count returns to 0.
        if (mRequestLocationAgainCount <= 3) {
            if (isWeatherAndNetworkEnable() && canUseCurrentLocation()) {
                mHandler.removeCallbacks(mRequestLocationRunnable);
                mHandler.postDelayed(mRequestLocationRunnable, REQUEST_LOCATION_AGAIN_DELAY);
                resetAllData = false;
                mRequestLocationAgainCount++;
            } else {
                mRequestLocationAgainCount = 0;
            }
        } else {
            mRequestLocationAgainCount = 0;
        }
        // After giving up, the staleness check uses the weather refresh time. If that time is more
        // than three hours old, both the city and the weather are cleared and published.
        if (resetAllData && mWoeidCity != null) {
            long lastRequestTime = WeatherSettings.getInstance().getLastRefreshWeatherTime();
            long currentRequestTime = System.currentTimeMillis();
            long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
            if (timeInterval > MIN_REQUEST_WEATHER_INTERVAL) {
                mWeather = null;
                mWoeidCity = null;
                // Must be notify set city null
                notifyWeatherChanged();
            }
        }
    }

    private void onEnableWeather() {
        registerConnectivityReceiver();
    }

    /**
     * Stops the in-flight and queued work before dropping the connectivity receiver. The GPS
     * observer is handled separately in onEvent.
     */
    private void onDisableWeather() {
        cancelRequestWeather();
        mHandler.removeCallbacks(mRequestWeatherRunnable);
        mHandler.removeCallbacks(mRequestLocationRunnable);

        unregisterConnectivityReceiver();
    }

    private void onError(String msg, Throwable throwable) {
        LogUtil.d(TAG, msg);
    }

    /**
     * Reports the most basic cause first: no network, then the missing city with its location
     * error, then the missing weather with its weather error. If both city and weather exist, it
     * returns UNKNOWN (40001).
     */
    public int getErrorCode() {
        int errorCode = ErrorCode.UNKNOWN;
        final Context context = getContext();

        if (!DeviceInfoUtil.isNetworkConnected(context)) {
            errorCode = ErrorCode.NO_NETWORK_CONNECTED;
        } else if (mWoeidCity == null) {
            errorCode = mLocationErrorCode;
        } else if (mWeather == null) {
            errorCode = mWeatherErrorCode;
        }

        return errorCode;
    }

    /**
     * A lost connection is ignored. On reconnect, it fetches right away if the locker is visible
     * and the screen is on. Otherwise it defers the location request, and defers the weather
     * request only if the weather is older than three hours.
     */
    @Override
    public void onConnectivityChanged(boolean connected) {
        LogUtil.d(TAG, "Network status changed, isConnected = " + connected);
        if (connected) {
            boolean isLockerShown = LockerViewController.getInstance().isLockerShown();
            PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(
                    Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (isLockerShown && isScreenOn) {
                requestLocation();
                requestWeatherIfNeeded();
            } else {
                LogUtil.d(TAG, "Request for location is pending");
                mHasPendingLocationRequest = true;

                long lastRequestTime = WeatherSettings.getInstance().getLastRefreshWeatherTime();
                long currentRequestTime = System.currentTimeMillis();
                long timeInterval = Math.abs(currentRequestTime - lastRequestTime);
                if (timeInterval > MIN_REQUEST_WEATHER_INTERVAL) {
                    LogUtil.d(TAG, "Request for weather is pending");
                    mHasPendingWeatherRequest = true;
                }
            }
        }
    }

}
