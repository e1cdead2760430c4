/*
 * Resolves the device's current city in the background and reports it, or an error code, to a
 * GetCityTaskListener on the main thread. doInBackground posts location requests to the main
 * thread through a LocationCallback. It then blocks on that callback until a fix arrives, both
 * providers fail, no provider is enabled or a 60-second timeout fires. With a location it
 * reverse-geocodes the coordinates; without one it falls back to an IP lookup whose city name is
 * resolved by a place search. Each failing step records its code through onError, and when the
 * result is null the last recorded code goes to the listener.
 */
package com.mobile.onelocker.weather.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.util.MathUtil;
import com.mobile.onelocker.util.UIUtil;
import com.mobile.utils.HttpUtils;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCityTask extends AsyncTask<Void, Void, WoeidCity> {

    private static final String TAG = GetCityTask.class.getSimpleName();

    /**
     * Distance in meters under which doInBackground reuses the stored city instead of geocoding
     * again.
     */
    private static final int MIN_REQUEST_CITY_DISTANCE_INTERVAL = 1000; // meter

    /**
     * Example: latitude 37.5 and longitude -122.1 format to 37.5,-122.1, the text given to the
     * geocoding query.
     */
    private static final String LOCATION_TEMPLATE = "%s,%s";

    private static final String GEOCODE_API =
        "http://query.yahooapis.com/v1/public/yql?q=%s" +
            "&format=json";

    /**
     * Arguments are the encoded city name and a language code; unlike the suggestion URL it has no
     * count or prefix wildcard.
     */
    private static final String PLACE_API =
        "http://where.yahooapis.com/v1/places.q('%s')?lang=%s&format=json&appid=" +
            CitiesManager.API_KEY;
    private static final String FREE_GEOIP_API = "http://freegeoip.net/json/";

    private final Context mContext;
    private final GetCityTask.GetCityTaskListener mCallback;

    /**
     * Last code set by onError; NONE until a step fails, and read by onPostExecute when the result
     * is null.
     */
    private int mErrorCode = ErrorCode.NONE;
    /**
     * City and coordinates held by this instance from an earlier lookup; doInBackground compares
     * against them before making a new request.
     */
    private WoeidCity mLastCity;
    private double[] mLastLatLng;

    public GetCityTask(Context context,GetCityTask.GetCityTaskListener callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Wakes the thread blocked in doInBackground; notify must be called while holding the monitor,
     * hence the synchronized block.
     */
    private static void notifyLock(Object lock) {
        synchronized (lock) {
            try {
                lock.notify();
            } catch (Exception e) {
                // NOP
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }

    /**
     * Runs on the main thread. A null result means a step failed, so the listener gets the stored
     * code instead of a city.
     */
    @Override
    protected void onPostExecute(WoeidCity result) {
        if (mCallback != null) {
            if (result != null) {
                mCallback.onSuccess(result);
            } else {
                mCallback.onError(mErrorCode);
            }
        }
    }

    @Override
    protected WoeidCity doInBackground(Void... params) {
        // One client serves every HTTP call of this run and is closed in the finally block even if
        // a step throws.
        AndroidHttpClient http = AndroidHttpClient.newInstance("AndroidHttpClient");
        WoeidCity result = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            final LocationCallback callback = new LocationCallback(manager);
            // Location updates are requested on the main thread because the listeners need a
            // thread with a Looper, which this worker thread lacks.
            UIUtil.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    callback.requestLocationUpdate();
                }
            });
            // Releases the wait below after 60 seconds if no fix or double failure has ended it
            // first.
            UIUtil.runOnUIThreadDelay(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d(TAG, "requestLocationUpdate time out.");
                    callback.removeSelf();
                }
            }, 60 * 1000);

            // block to wait location updated.
            synchronized(callback) {
                // The loop re-checks the flag because a wait can end without it being cleared, and
                // an interrupt is ignored so the thread keeps waiting. If the flag is already
                // false when the block is entered, no wait happens, which covers a notify sent
                // before the lock was taken.
                while (callback.mNeedWait) {
                    try {
                        callback.wait();
                    } catch (InterruptedException e) {
                        // NOP
                    }
                }
            }

            // Set by either listener's onLocationChanged; null after a timeout, a double provider
            // failure or when no provider was enabled.
            Location location = callback.mLocation;
            if (location == null) {
                location = getLastKnownLocation(manager);

                if (location != null) {
                    LogUtil.d(TAG, "using last known location: " + location);
                } else {
                    LogUtil.w(TAG, "fail to getLastKnownLocation");
                }
            } else {
                LogUtil.d(TAG, "located at: " + location);
            }

            // With no location the city comes from the IP lookup; the stored coordinates are
            // dropped when that city differs from the stored one, so the next fix is geocoded.
            if (location == null) {
                LogUtil.d(TAG, "faied to get location with gps T T.");

                result = getCityByIp(http);
                // if current city changed, reset mLastLatLng.
                if (mLastCity == null || !mLastCity.equals(result)) {
                    mLastLatLng = null;
                }
            } else {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                // if distance < 1000m between two request, use last city.
                if (mLastCity != null && mLastLatLng != null &&
                    Math.abs(MathUtil.gps2m(latitude, longitude, mLastLatLng[0], mLastLatLng[1])) < MIN_REQUEST_CITY_DISTANCE_INTERVAL) {
                    result = mLastCity;
                } else {
                    result = getCityWithLocation(http, location);
                    if (result == null) {
                        // current city may changed, reset filter location.
                        mLastLatLng = null;
                    } else {
                        mLastLatLng = new double[] { latitude, longitude };
                    }
                }
            }

            // Stored even when null, so a failed run leaves no city to reuse.
            mLastCity = result;
        } finally {
            http.close();
        }
        return result;
    }

    /**
     * Builds a query selecting woeid, city, state, country and country code for the coordinates
     * with the device locale, and sends it as one encoded URL parameter. A non-200 status, a reply
     * with no usable city or any exception each record a different code. The entity is consumed in
     * every case so the connection can be reused.
     */
    private WoeidCity getCityWithLocation(AndroidHttpClient http, Location location) {
        LogUtil.d(TAG, "getCityWithLocation, location: " + location);

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        WoeidCity result = null;
        int errorCode = ErrorCode.NONE;
        Exception exception = null;

        String latlng = String.format(LOCATION_TEMPLATE, latitude, longitude);
        String selectFields = "select woeid, city, state, country, countrycode";

        StringBuilder whereClause = new StringBuilder(" from geo.placefinder");
        // Example: getQueryParameter("gflags", "R") yields gflags="R"; the where clause joins
        // three such terms with and.
        whereClause.append(" where ").append(getQueryParameter("text", latlng))
            .append(" and ").append(getQueryParameter("gflags", "R"))
            .append(" and ").append(getQueryParameter("locale", Locale.getDefault().toString()));

        String url = String.format(GEOCODE_API, Uri.encode(selectFields + whereClause.toString()));

        HttpResponse response = null;
        try {
            response = http.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject object = HttpUtils.decodeEntityAsJSONObject(response.getEntity());
                LogUtil.d(TAG, "Yahoo location result: " + object);

                result = pickCity(object);
                if (result == null) {
                    errorCode = ErrorCode.GEOCODE_API_FAILED_TO_PARSE_JSON;
                }
            } else {
                errorCode = ErrorCode.GEOCODE_API_RESPONSE_FAILED;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error getCityWithLocation", e);
            errorCode = ErrorCode.GEOCODE_API_EXCEPTION;
            exception = e;
        } finally {
            if (response != null) {
                HttpUtils.consume(response.getEntity());
            }
        }

        if (errorCode != ErrorCode.NONE) {
            onError(errorCode, exception);
        }
        return result;
    }

    /**
     * Wraps the value in double quotes with no escaping.
     */
    private String getQueryParameter(String key, String value) {
        return key + "=\"" + value + "\"";
    }

    /**
     * Walks query, results and Result as nested objects; a missing level, a Result that is not an
     * object, or an empty city or woeid gives null, which the caller records as a parse failure.
     */
    private WoeidCity pickCity(JSONObject object) {
        WoeidCity result = null;

        if (object != null) {
            JSONObject query = object.optJSONObject("query");
            if (query != null) {
                JSONObject results = query.optJSONObject("results");
                if (results != null) {
                    JSONObject Result = results.optJSONObject("Result");
                    if (Result != null) {
                        String city = Result.optString("city");
                        String woeid = Result.optString("woeid");
                        String state = Result.optString("state");
                        String country = Result.optString("country");
                        String countryCode = Result.optString("countrycode");
                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(woeid)) {
                            result = new WoeidCity(city, woeid,
                                state, country, countryCode);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Tries the network provider first and GPS only when that gives null or throws; exceptions are
     * logged and reported, not rethrown, so the result may be null.
     */
    private Location getLastKnownLocation(LocationManager manager) {
        Location result = null;
        try {
            result = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            LogUtil.w(TAG, "getLastKnownLocation NETWORK_PROVIDER exception: " + e);
            Crashlytics.logException(e);
        }

        if (result == null) {
            try {
                result = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                LogUtil.w(TAG, "getLastKnownLocation GPS_PROVIDER exception: " + e);
                Crashlytics.logException(e);
            }
        }

        return result;
    }

    /**
     * When the IP lookup's city name equals the stored city's name, the stored city is reused
     * without a place search. If the place search fails, its own code is recorded first and then
     * overwritten here by FAILED_TO_GET_CITY_ID_BY_CITY_NAME, which is the code the listener sees.
     */
    private WoeidCity getCityByIp(AndroidHttpClient http) {
        WoeidCity result = null;
        int errorCode = ErrorCode.NONE;
        Exception exception = null;

        HttpResponse response = null;
        try {
            response = http.execute(new HttpGet(FREE_GEOIP_API));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject json = HttpUtils.decodeEntityAsJSONObject(response.getEntity());
                String city = json.optString("city");
                if (!TextUtils.isEmpty(city)) {
                    if (mLastCity != null && city.equals(mLastCity.getName())) {
                        result = mLastCity;
                    } else {
                        result = getCityByName(http, city);
                        if (result == null) {
                            errorCode = ErrorCode.FAILED_TO_GET_CITY_ID_BY_CITY_NAME;
                        }
                    }
                } else {
                    errorCode = ErrorCode.FREE_GEOIP_API_CITY_FIELD_EMPTY;
                }
            } else {
                errorCode = ErrorCode.FREE_GEOIP_API_RESPONSE_FAILED;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error getCityByIp", e);
            errorCode = ErrorCode.FREE_GEOIP_API_EXCEPTION;
            exception = e;
        } finally {
            if (response != null) {
                HttpUtils.consume(response.getEntity());
            }
        }

        if (errorCode != ErrorCode.NONE) {
            onError(errorCode, exception);
        }
        return result;
    }

    private WoeidCity getCityByName(AndroidHttpClient http, String name) {
        WoeidCity result = null;
        int errorCode = ErrorCode.NONE;
        Exception exception = null;

        HttpResponse response = null;
        try {
            // Example: "New York" is encoded to New%20York and paired with the device language,
            // such as en.
            String url = String.format(PLACE_API, Uri.encode(name), Locale.getDefault().getLanguage());
            response = http.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                JSONObject json = HttpUtils.decodeEntityAsJSONObject(response.getEntity());
                result = pickCityFromPlace(json);
                if (result == null) {
                    errorCode = ErrorCode.PLACE_API_FAILED_TO_PARSE_JSON;
                }
            } else {
                errorCode = ErrorCode.PLACE_API_RESPONSE_FAILED;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error getCityByName", e);
            errorCode = ErrorCode.PLACE_API_EXCEPTION;
            exception = e;
        } finally {
            if (response != null) {
                HttpUtils.consume(response.getEntity());
            }
        }

        if (errorCode != ErrorCode.NONE) {
            onError(errorCode, exception);
        }
        return result;
    }

    /**
     * Same field mapping as the suggestion parser, but only the first place entry is read; an
     * empty or missing array gives null.
     */
    private WoeidCity pickCityFromPlace(JSONObject object) {
        WoeidCity result = null;

        if (object != null) {
            JSONObject places = object.optJSONObject("places");
            if (places != null) {
                JSONArray place = places.optJSONArray("place");
                if (place != null && place.length() != 0) {
                    JSONObject first = place.optJSONObject(0);
                    if (first != null) {
                        String city = first.optString("name");
                        String woeid = first.optString("woeid");
                        String state = first.optString("admin1");
                        String country = first.optString("country");
                        String countryCode = null;
                        JSONObject countryAttrs = first.optJSONObject("country attrs");
                        if (countryAttrs != null) {
                            countryCode = countryAttrs.optString("code");
                        }

                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(woeid)) {
                            result = new WoeidCity(city, woeid,
                                state, country, countryCode);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Overwrites any earlier code and reports the exception only when one was caught; status and
     * parse failures pass null.
     */
    private void onError(int errorCode, Exception exception) {
        mErrorCode = errorCode;

        if (exception != null) {
            Crashlytics.logException(exception);
        }
    }

    /**
     * Links provider callbacks on the main thread with the waiting worker thread: the listeners
     * write the volatile fields, and removeSelf clears mNeedWait and notifies.
     */
    private static class LocationCallback {

        private volatile Location mLocation;

        /**
         * Each flag marks its provider as disabled or out of service; failure ends the wait only
         * when both are set.
         */
        private volatile boolean mIsGpsFailed = false;
        private volatile boolean mIsNetWorkFailed = false;
        // Waiting from the start: the posted requestLocationUpdate clears it when no provider is on.
        private volatile boolean mNeedWait = true;

        private LocationManager mManager;

        private LocationListener mGpsCallback = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                LogUtil.d(TAG, "get location with gps: " + location);
                // The first fix from either provider ends the wait and unregisters both listeners.
                mLocation = location;
                removeSelf();
            }

            @Override
            public void onProviderDisabled(String provider) {
                mIsGpsFailed = true;
                removeSelfIfFailed();
            }

            @Override
            public void onProviderEnabled(String provider) {
                // NOP
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // TEMPORARILY_UNAVAILABLE counts as failure just like OUT_OF_SERVICE; AVAILABLE
                // changes nothing.
                if (status == LocationProvider.OUT_OF_SERVICE
                    || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    mIsGpsFailed = true;
                    removeSelfIfFailed();
                }
            }
        };

        private LocationListener mNetWorkCallback = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                LogUtil.d(TAG, "get location with network:" + location);
                mLocation = location;
                removeSelf();
            }

            @Override
            public void onProviderDisabled(String provider) {
                mIsNetWorkFailed = true;
                removeSelfIfFailed();
            }

            @Override
            public void onProviderEnabled(String provider) {
                // NOP
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (status == LocationProvider.OUT_OF_SERVICE
                    || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    mIsNetWorkFailed = true;
                    removeSelfIfFailed();
                }
            }
        };

        LocationCallback(LocationManager manager) {
            mManager = manager;
        }

        /**
         * Registers a listener for each enabled provider with no minimum time or distance. Each
         * provider check is wrapped separately, so an exception on GPS still lets the network
         * provider register.
         */
        public void requestLocationUpdate() {
            if (mManager == null) {
                return;
            }
            boolean needWait = false;
            try {
                if (mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    LogUtil.d(TAG, "using gps locate");
                    mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        0, 0, mGpsCallback);
                    needWait = true;
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "check GPS_PROVIDER exception, e: " + e);
                Crashlytics.logException(e);
            }

            try {
                if (mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    LogUtil.d(TAG, "using network locate");
                    mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        0, 0, mNetWorkCallback);
                    needWait = true;
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "check NETWORK_PROVIDER exception, e: " + e);
                Crashlytics.logException(e);
            }

            // If neither provider registered, the waiter is released at once instead of sleeping
            // until the timeout.
            mNeedWait = needWait;
            if (!needWait) {
                notifyLock(this);
            }
        }

        /**
         * One failed provider keeps the wait going, since the other may still deliver a fix.
         */
        private void removeSelfIfFailed() {
            if (mIsGpsFailed) {
                LogUtil.d(TAG, "gps failed=====");
            }

            if (mIsNetWorkFailed) {
                LogUtil.d(TAG, "network failed=====");
            }
            if (mIsGpsFailed && mIsNetWorkFailed) {
                removeSelf();
            }
        }

        /**
         * mNeedWait is cleared before notifying, so the woken thread's loop sees false and exits.
         */
        private void removeSelf() {
            mManager.removeUpdates(mGpsCallback);
            mManager.removeUpdates(mNetWorkCallback);
            mNeedWait = false;
            notifyLock(this);
        }
    }

    /**
     * Example: NONE is 10001 and FAILED_TO_GET_CITY_ID_BY_CITY_NAME is 10012.
     */
    public static final class ErrorCode {

        // codes start above 10000.
        private static final int START = 10000;
        public static final int NONE = START + 1;
        public static final int UNKNOWN = START + 2;
        public static final int FREE_GEOIP_API_RESPONSE_FAILED = START + 3;
        public static final int FREE_GEOIP_API_CITY_FIELD_EMPTY = START + 4;
        public static final int FREE_GEOIP_API_EXCEPTION = START + 5;
        public static final int PLACE_API_RESPONSE_FAILED = START + 6;
        public static final int PLACE_API_FAILED_TO_PARSE_JSON = START + 7;
        public static final int PLACE_API_EXCEPTION = START + 8;
        public static final int GEOCODE_API_RESPONSE_FAILED = START + 9;
        public static final int GEOCODE_API_EXCEPTION = START + 10;
        public static final int GEOCODE_API_FAILED_TO_PARSE_JSON = START + 11;
        public static final int FAILED_TO_GET_CITY_ID_BY_CITY_NAME = START + 12;
    }

    /**
     * Called on the main thread from onPostExecute or onCancelled, one method per run.
     */
    public interface GetCityTaskListener {
        void onError(int errorCode);
        void onCancelled();
        void onSuccess(WoeidCity city);
    }

}
