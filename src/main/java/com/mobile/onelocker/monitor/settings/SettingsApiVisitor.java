/*
 * Fetches the server settings once per querySettings call and turns the JSON reply into a
 * SettingInfo through SettingInfo.fromJson. Success and error both end in the single listener: an
 * error gives null, and so does a reply without a data object, since fromJson returns null then.
 */
package com.mobile.onelocker.monitor.settings;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobile.networking.request.JsonRequestWrapper;
import com.mobile.networking.visiter.AbsApiVisitor;
import com.mobile.onelocker.model.SettingInfo;
import com.mobile.utils.AppConfiguration;
import com.mobile.utils.ChannelUtil;

import org.json.JSONObject;

/**
 * Asks the settings API for the settings this app should run with.
 */
public class SettingsApiVisitor extends AbsApiVisitor<SettingInfo> {
    private static final String SETTINGS_API = "http://settings-api.example/api/1/settings.json";

    public interface SettingInfoListener {
        /**
         * @param info the server's settings; null when the request failed
         */
        void onResponse(SettingInfo info);
    }

    public static void querySettings(final SettingInfoListener listener) {
        // The Volley listeners are adapters that forward to the one SettingInfoListener.
        SettingsApiVisitor visitor = new SettingsApiVisitor(new Response.Listener<SettingInfo>() {
            @Override
            public void onResponse(SettingInfo info) {
                listener.onResponse(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error itself is dropped; the listener only learns that no settings came.
                listener.onResponse(null);
            }
        });
        visitor.setParser(new JsonRequestWrapper.ResultParser<SettingInfo, JSONObject>() {
            @Override
            public SettingInfo parse(JSONObject json) {
                return SettingInfo.fromJson(json);
            }
        });
        visitor.start();
    }

    private SettingsApiVisitor(Response.Listener<SettingInfo> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    protected String getUrl() {
        AppConfiguration config = AppConfiguration.getInstance();
        // Adds the package name, version code and channel as pn, vc and chn; the Uri builder
        // encodes each value.
        return Uri.parse(SETTINGS_API).buildUpon()
                .appendQueryParameter("pn", config.getPackageName())
                .appendQueryParameter("vc", String.valueOf(config.getVersionCode()))
                .appendQueryParameter("chn", ChannelUtil.getInstance().getApiChannelName())
                .build().toString();
    }
}
