/*
 * Fetches a city's weather feed asynchronously through a shared Volley queue and parses the
 * response into a Weather. Callers get the singleton, call requestWeatherAsync with listeners and
 * may cancel pending fetches by tag. ErrorCode sorts Volley failures into fixed numeric codes, and
 * trackError reports only the ones it cannot sort.
 */
package com.mobile.onelocker.weather.model;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;
import com.mobile.screen.locker.LockerApplication;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WeatherManager {
	
	/**
	 * w: woeid
	 * u: unit, f or c
	 */
	private static final String YAHOO_WEATHER_API = "http://weather.yahooapis.com/forecastrss?w=%s&u=%s";
	
	private RequestQueue mRequestQueue;
	
	private static WeatherManager sInstance;
    /**
     * Created on the first call, using the request queue held by LockerApplication; every later
     * call returns the same instance.
     */
    public static WeatherManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherManager(LockerApplication.getRequestQueue());
        }
        return sInstance;
    }
	
    private WeatherManager(RequestQueue requestQueue) {
    	mRequestQueue = requestQueue;
	}
    
    public void requestWeatherAsync(WoeidCity city, boolean isCelsius, Response.Listener<Weather> listener, Response.ErrorListener errorListener) {
    	// The WOEID and a unit letter fill the two placeholders; for example, WOEID "12345" with
    	// isCelsius true yields w=12345&u=c.
    	String url = String.format(YAHOO_WEATHER_API, city.getWoeid(), isCelsius ? "c" : "f");
		WeatherRequest request = new WeatherRequest(url, city, isCelsius, listener, errorListener);
		mRequestQueue.add(request);
    }
    
	public void cancelRequestWeather() {
		// Cancels every queued request carrying the WeatherRequest tag, not just the most recent
		// one.
		mRequestQueue.cancelAll(WeatherRequest.TAG);
	}
    
    private static final class WeatherRequest extends Request<Weather> {
    	private static final String TAG = WeatherRequest.class.getSimpleName();
    	private final WoeidCity mWoeidCity;
    	private final boolean mIsCelsius;
    	/**
    	 * May be null; deliverResponse checks it before calling it.
    	 */
    	private Response.Listener<Weather> mListener;
    	
		public WeatherRequest(String url, WoeidCity city, boolean isCelsius,
				Response.Listener<Weather> listener,
				Response.ErrorListener errorListener) {
			super(Request.Method.GET, url, errorListener);
			mWoeidCity = city;
			mIsCelsius = isCelsius;
			mListener = listener;
			// The tag is what cancelRequestWeather matches on.
			setTag(TAG);
		}

		@Override
		protected void deliverResponse(Weather response) {
			if (mListener != null) {
				mListener.onResponse(response);
			}
		}

		@Override
		protected Response<Weather> parseNetworkResponse(NetworkResponse response) {
			Response<Weather> result;
			try {
				Weather weather = Weather.parse(mWoeidCity, mIsCelsius, response.data);
	            // Cache metadata is taken from the HTTP response headers so the queue can cache
	            // the result.
	            result = Response.success(weather, HttpHeaderParser.parseCacheHeaders(response));
	        } catch (XmlPullParserException e) {
				result = Response.error(new ParseError(e));
			} catch (IOException e) {
				result = Response.error(new ParseError(e));
			}
			return result;
		}
    	
    }
    
	/**
	 * Null errors are ignored, and errors that map to a known category are not logged; only
	 * UNKNOWN_ERROR cases reach Crashlytics.
	 */
	public static void trackError(VolleyError error) {
		if (error != null) {
			int errorCode = ErrorCode.getErrorCode(error);
			if (errorCode == ErrorCode.UNKNOWN_ERROR) {
				Crashlytics.logException(error);
			}
		}
	}
	
	public static final class ErrorCode {
		/**
		 * Each code is START plus an offset from 1 to 7; getErrorCode never returns NONE.
		 */
		public static final int NONE = 200000 + 7;
		public static final int UNKNOWN_ERROR = 200000 + 6;
		public static final int TIMEOUT_ERROR = 200000 + 5;
		public static final int SERVER_ERROR = 200000 + 4;
		public static final int PARSE_ERROR = 200000 + 3;
		public static final int NO_CONNECTION_ERROR = 200000 + 2;
		public static final int NETWORK_ERROR = 200000 + 1;
		private static final int START = 200000;
		
		/**
		 * Checks run in a fixed order; NoConnectionError is tested before its superclass NetworkError.
		 */
		public static int getErrorCode(VolleyError error) {
			// UNKNOWN_ERROR is left for null and for any other VolleyError subclass, such as
			// AuthFailureError.
			int errorCode = UNKNOWN_ERROR;
			if (error instanceof NoConnectionError) {
	        	errorCode = NO_CONNECTION_ERROR;
	        } else if (error instanceof NetworkError) {
				errorCode = NETWORK_ERROR;
			} else if (error instanceof ParseError) {
	        	errorCode = PARSE_ERROR;
	        } else if (error instanceof ServerError) {
	        	errorCode = SERVER_ERROR;
	        } else if (error instanceof TimeoutError) {
	        	errorCode = TIMEOUT_ERROR;
	        }
			return errorCode;
		}
	}
}
