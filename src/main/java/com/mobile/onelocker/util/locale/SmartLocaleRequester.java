/*
 * Volley request that asks a provisioning endpoint for a server-chosen locale string.
 * requestSmartLocale cancels any queued request carrying this class's tag before adding a new one,
 * so only the newest request delivers. The GET URL carries device, app, locale and network details
 * as query parameters, captured when the request is constructed. The JSON body is parsed on
 * Volley's worker thread to pull data.smart_locale, and deliverResponse hands that string, or null
 * when data is absent, to the listener.
 */
package com.mobile.onelocker.util.locale;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mobile.core.AppContext;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.utils.ChannelUtil;
import com.mobile.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartLocaleRequester extends Request<String> {
    private static final String KEY_SMART_LOCALE = "smart_locale";
    private static final String KEY_DATA = "data";
    private static final String TAG = "SmartLocaleRequester";
    /**
     * May be null, in which case a successful result is simply discarded.
     */
    private Response.Listener<String> mListener;

    public static void requestSmartLocale(RequestQueue requestQueue, Response.Listener<String> responseListener,
                                          Response.ErrorListener errorListener) {
        cancelRequest(requestQueue);
        Request<String> configRequest = new SmartLocaleRequester(responseListener, errorListener);
        requestQueue.add(configRequest);
    }

    public static void cancelRequest(RequestQueue requestQueue) {
        requestQueue.cancelAll(TAG);
    }

    public SmartLocaleRequester(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The URL is built once here, so it reflects the device state at construction, not at send
        // time.
        super(Method.GET, buildForGetPreloadData(), errorListener);
        mListener = listener;
        // The tag is what cancelRequest matches on.
        setTag(TAG);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // The charset comes from the Content-Type header, with Volley's own default when none
            // is given.
            String content = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = new JSONObject(content);
            // A missing or non-object data field yields success with null, which
            // LocalizationConfiger reports as status 4; a data object lacking smart_locale throws
            // and becomes a ParseError.
            JSONObject dataJsonObject = jsonObject.optJSONObject(KEY_DATA);
            String smartLocale = null;
            if (dataJsonObject != null) {
                smartLocale = dataJsonObject.getString(KEY_SMART_LOCALE);
            }
            result = Response.success(smartLocale, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public static String buildForGetPreloadData() {
        // Always true, so "nd" is always sent as "1".
        boolean noDefault = true;
        Uri.Builder builder = Uri
                .parse("http://provision.example/api/2/provision.json").buildUpon();

        Context context = AppContext.getInstance();
        int screenWidth = WindowUtil.getWindowWidth(context);
        int screenHeight = WindowUtil.getWindowHeight(context);
        String os = "android";
        String packageName = context.getPackageName();
        String channel = ChannelUtil.getInstance().getBelugaChannelName();
        String locale = Locale.getDefault().toString();
        String versionCode = String.valueOf(PackageUtil.getVersionCode(context, packageName));
        String version = String.valueOf(PackageUtil.getVersionName(context, packageName));
        // Formatted as width*height, for example "1080*1920".
        String resolution = String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
        String sdkInt = String.valueOf(Build.VERSION.SDK_INT);

        TelephonyManager manager = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Android returns the MCC+MNC code here; an empty value is sent as "unknown".
        String networkOperator = manager.getNetworkOperator();
        if (TextUtils.isEmpty(networkOperator)) {
            networkOperator = "unknown";
        }
        String networkType = NetworkUtil.getNetworkType(AppContext.getInstance());
        builder.appendQueryParameter("os", os);
        builder.appendQueryParameter("pn", packageName);
        builder.appendQueryParameter("chn", channel);
        builder.appendQueryParameter("lc", locale);
        builder.appendQueryParameter("appvc", versionCode);
        builder.appendQueryParameter("appvn", version);
        builder.appendQueryParameter("res", resolution);
        builder.appendQueryParameter("osv", sdkInt);
        builder.appendQueryParameter("no", networkOperator);
        builder.appendQueryParameter("nt", networkType);
        builder.appendQueryParameter("nd", noDefault ? "1" : "0");
        return builder.toString();
    }
}
