/*
 * Looks up cities for the weather feature: it starts a GetCityTask to resolve the device's current
 * city, and sends city-name suggestion queries through a shared Volley queue. A suggestion query
 * builds a place-search URL from the typed text, a result limit and the device language. It then
 * queues a CitiesSuggestionRequest, which turns the JSON reply into WoeidCity objects for the
 * caller's listener. Every suggestion request carries one tag, so one cancel call drops all that
 * are still pending.
 */
package com.mobile.onelocker.weather.model;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.screen.locker.LockerApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing weather locations.
 */
public class CitiesManager {

    private static final String TAG = CitiesManager.class.getSimpleName();

    /**
     * Package-visible so GetCityTask builds its place lookup URL with the same key.
     */
    static final String API_KEY = "YOUR_YAHOO_APP_ID";

    private static final int DEFAULT_MAX_CITY_COUNT = 10;

    /**
     * Format arguments, in order, are the encoded query text, the maximum result count and a
     * language code.
     */
    private static final String PLACE_API = "http://where.yahooapis.com/v1/places.q('%s');count=%d" +
        "?lang=%s&format=json&appid=" + API_KEY;

    private static CitiesManager sInstance;
    private RequestQueue mRequestQueue;


    /**
     * Creates the single instance on first call, bound to the application's request queue; later
     * calls return that same object.
     */
    public static CitiesManager getInstance() {
        if (sInstance == null) {
            sInstance = new CitiesManager(LockerApplication.getRequestQueue());
        }
        return sInstance;
    }

    private CitiesManager(RequestQueue queue) {
        mRequestQueue = queue;
    }


    /**
     * Runs on the shared thread pool rather than AsyncTask's default serial executor, so it does
     * not queue behind other tasks.
     */
    public void requestCurrentCityAsync(GetCityTask.GetCityTaskListener listener) {
        LogUtil.d(TAG, "requestCurrentCityAsync E");
        new GetCityTask(AppContext.getInstance(),listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void requestCitiesSuggestionAsync(String name,
        Listener<List<WoeidCity>> listener, ErrorListener errorListener) {
        requestCitiesSuggestionAsync(name, DEFAULT_MAX_CITY_COUNT,
            listener, errorListener);
    }

    /**
     * Example: name "San", maxCount 10 and an English locale give a query of San%2A, a count of 10
     * and lang=en. The listener gets the parsed list, and the error listener gets network or parse
     * failures.
     */
    public void requestCitiesSuggestionAsync(String name, int maxCount,
        Listener<List<WoeidCity>> listener, ErrorListener errorListener) {
        // Append an encoded "*" so the keyword is matched as a prefix.
        String url = String.format(PLACE_API, Uri.encode(name) + "%2A", maxCount,
            Locale.getDefault().getLanguage());
        mRequestQueue.add(new CitiesSuggestionRequest(url, listener, errorListener));
    }

    /**
     * Matches every suggestion request by its shared tag; Volley does not deliver to the listeners
     * of cancelled requests.
     */
    public void cancelRequestCitiesSuggestion() {
        mRequestQueue.cancelAll(CitiesSuggestionRequest.TAG);
    }


    public static final class CitiesSuggestionRequest extends Request<List<WoeidCity>> {

        private static final String TAG = CitiesSuggestionRequest.class
            .getSimpleName();

        private final Listener<List<WoeidCity>> mListener;

        public CitiesSuggestionRequest(String url, Listener<List<WoeidCity>> listener,
                                       ErrorListener errorListener) {
            super(Request.Method.GET, url, errorListener);
            mListener = listener;
            // The tag is what cancelRequestCitiesSuggestion matches on; it is this nested class's
            // own TAG, not the outer one.
            setTag(TAG);
        }

        @Override
        protected void deliverResponse(List<WoeidCity> response) {
            if (mListener != null) {
                mListener.onResponse(response);
            }
        }

        /**
         * Runs on a Volley worker thread before delivery. Entries without a name or woeid are
         * skipped, so a reply with no usable place still succeeds with an empty list. A missing
         * places object or place array, or bad JSON, becomes a ParseError. Absent fields come back
         * from optString as empty strings, while the country code stays null when there is no
         * country attrs object.
         */
        @Override
        public Response<List<WoeidCity>> parseNetworkResponse(NetworkResponse response) {
            List<WoeidCity> cities = new ArrayList<WoeidCity>();
            try {
                // Decodes the body with the charset named in the response headers.
                String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject placesObj = jsonObject.getJSONObject("places");
                JSONArray placeArr = placesObj.getJSONArray("place");
                if (placeArr != null) {
                    for (int i = 0; i < placeArr.length(); ++i) {
                        JSONObject place = placeArr.optJSONObject(i);
                        if (place != null) {
                            String city = place.optString("name");
                            String woeid = place.optString("woeid");
                            String state = place.optString("admin1");
                            String country = place.optString("country");
                            String countryCode = null;
                            JSONObject countryAttrs = place
                                .optJSONObject("country attrs");
                            if (countryAttrs != null) {
                                countryCode = countryAttrs
                                    .optString("code");
                            }
                            if (!TextUtils.isEmpty(city)
                                && !TextUtils.isEmpty(woeid)) {
                                WoeidCity c = new WoeidCity(city, woeid,
                                    state, country, countryCode);
                                cities.add(c);
                            }
                        }
                    }
                }

                // The reply's cache headers let Volley cache the parsed list by the server's
                // caching rules.
                return Response.success(cities, HttpHeaderParser
                    .parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                return Response.error(new ParseError(je));
            }
        }
    }

}
