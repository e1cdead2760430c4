/*
 * Fetches update information from the client-update API and turns failures into
 * UpdateServiceException. One shared instance lazily builds an UpdateServiceUrlBuilder from device
 * and app data on the first getUpdateInfo call and reuses it. Each call then either sends a GET
 * with query parameters or, in encrypt mode, POSTs an encrypted JSON body. It decodes the JSON
 * reply and unwraps it if needed, records the request with ApiTracker and parses the result into
 * UpdateInfo. request() funnels checked errors from that work into UpdateServiceException with
 * status 0.
 */
package com.mobile.clientupdate;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mobile.clientupdate.config.AbsClientUpdateConfigFactory;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.log.LogUtil;
import com.mobile.utils.ApiTracker;
import com.mobile.utils.AppConfiguration;
import com.mobile.utils.HttpRequester;
import com.mobile.utils.HttpUtils;
import com.mobile.utils.PackageInfoUtil;
import com.mobile.utils.PrivacyUtil;
import com.mobile.utils.SecurityUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServiceClient {
    /**
     * Status codes carried by UpdateServiceException; 0 is what wrapped exceptions get, and 2 and
     * 3 come from the HTTP status checks in requestUri.
     */
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_NO_UPDATE = 3;
    public static final int STATUS_OK = 1;
    public static final int STATUS_UNKNOWN = 0;
    private static final String TAG = "UpdateServiceClient";
    private static UpdateServiceClient sInstance;
    /**
     * Built once on the first getUpdateInfo call with a non-null context, then reused, so later
     * device or configuration changes are not reflected in requests.
     */
    private UpdateServiceUrlBuilder mUrlBuilder;

    public interface UpdateServiceListener {
        void onStatusChanged(int i);
    }

    /**
     * Lets the request body throw checked exceptions that request() then wraps.
     */
    private interface RequestRunnable<T> {
        T run() throws IllegalArgumentException, IOException, JSONException, UpdateServiceException;
    }

    private UpdateServiceClient() {
    }

    public static synchronized UpdateServiceClient getInstance() {
        UpdateServiceClient updateServiceClient;
        synchronized (UpdateServiceClient.class) {
            if (sInstance == null) {
                sInstance = new UpdateServiceClient();
            }
            updateServiceClient = sInstance;
        }
        return updateServiceClient;
    }

    public UpdateInfo getUpdateInfo(final Context context) throws UpdateServiceException {
        if (this.mUrlBuilder == null) {
            // A null context returns null only before the builder exists; once it is built, the
            // context is used only by buildUrlForUpdateService.
            if (context == null) {
                return null;
            }
            AppConfiguration configuration = AppConfiguration.getInstance();
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // old_hash is the lowercase MD5 of the installed APK file, located through the app's
            // own package name.
            this.mUrlBuilder = new UpdateServiceUrlBuilder(
                    AbsClientUpdateConfigFactory.getInstance().getClientUpdateApi(),
                    configuration.getPackageName(),
                    configuration.getChannelName(),
                    configuration.getVersionCode(),
                    configuration.getAndroidIdHash(context),
                    configuration.getOsType(),
                    configuration.getOsVersion(),
                    dm.widthPixels,
                    dm.heightPixels,
                    configuration.getCpuName(),
                    configuration.getModel(),
                    configuration.getRom(),
                    SecurityUtil.md5(new File(PackageInfoUtil.getApkUrlByPackageName(context, context.getPackageName()))).toLowerCase());
        }
        return request(new RequestRunnable<UpdateInfo>() {
            public UpdateInfo run() throws IllegalArgumentException, IOException, JSONException, UpdateServiceException {
                HttpEntity entity = null;
                String url;
                // The mode is read on every call, so it can differ between requests; encrypt mode
                // sends to the bare API address and puts the parameters in the body.
                boolean isEncryptMode = AbsClientUpdateConfigFactory.getInstance().isEncryptMode();
                if (!isEncryptMode) {
                    url = UpdateServiceClient.this.mUrlBuilder.buildUrlForUpdateService(context);
                } else {
                    url = AbsClientUpdateConfigFactory.getInstance().getClientUpdateApi();
                }
                try {
                    if (!isEncryptMode) {
                        entity = UpdateServiceClient.this.requestUri(url);
                    } else {
                        JSONObject msg = UpdateServiceClient.this.mUrlBuilder.buildEncryptMsg();
                        entity = UpdateServiceClient.this.requestUri(url, PrivacyUtil.generateRequestBody(msg).toString());
                    }
                    JSONObject jsonObj = HttpUtils.decodeEntityAsJSONObject(entity);
                    // In encrypt mode the reply is unwrapped into an inner JSON object; an empty
                    // inner message leaves the outer object as it is.
                    if (jsonObj != null && isEncryptMode) {
                        String responseMsg = PrivacyUtil.getMsgFromResponse(jsonObj);
                        if (!TextUtils.isEmpty(responseMsg)) {
                            jsonObj = new JSONObject(responseMsg);
                        }
                    }
                    // Reaching this point means requestUri saw HTTP 200, so that code is tracked.
                    ApiTracker.trackApiRequest(url, isEncryptMode ? "POST" : "GET", null, null, 200, jsonObj != null ? jsonObj.toString() : null);
                    return UpdateInfo.fromJson(jsonObj);
                } catch (UpdateServiceException e) {
                    // HTTP failures are tracked as -1 and a 304 no-update reply as 304; any other
                    // status is not tracked, and every case is rethrown.
                    switch (e.getStatus()) {
                        case STATUS_ERROR:
                            ApiTracker.trackApiRequest(url, "GET", null, null, -1, null);
                            break;
                        case STATUS_NO_UPDATE:
                            ApiTracker.trackApiRequest(url, "GET", null, null, 304, null);
                            break;
                    }
                    throw e;
                }
            }
        });
    }

    private HttpEntity requestUri(String url) throws IOException, UpdateServiceException {
        return requestUri(url, null);
    }

    /**
     * A null or empty body sends no entity; otherwise the string's bytes in the platform default
     * charset are sent. Only a 200 reply returns the entity.
     */
    private HttpEntity requestUri(String uri, String entity) throws IOException, UpdateServiceException {
        ByteArrayEntity e = null;
        if (!TextUtils.isEmpty(entity)) {
            e = new ByteArrayEntity(entity.getBytes());
        }
        HttpUtils.HttpRequestResult result = new HttpRequester.Builder(uri).Entity(e).build().request(true);
        int status = result.status.getStatusCode();
        // 304 means no update is available
        if (status == 304) {
            throw new UpdateServiceException(STATUS_NO_UPDATE);
        } else if (status != 200) {
            throw new UpdateServiceException(STATUS_ERROR);
        } else {
            return result.entity;
        }
    }

    /**
     * An UpdateServiceException from the runnable passes through unchanged;
     * IllegalArgumentException, IOException, JSONException and OutOfMemoryError are logged by type
     * and wrapped, giving status 0.
     */
    public <T> T request(RequestRunnable<T> r) throws UpdateServiceException {
        try {
            return r.run();
        } catch (IllegalArgumentException e) {
            LogUtil.i(TAG, "IllegalArgumentException ");
            throw new UpdateServiceException(e);
        } catch (IOException e2) {
            LogUtil.i(TAG, "IOException ");
            throw new UpdateServiceException(e2);
        } catch (JSONException e3) {
            LogUtil.i(TAG, "JSONException ");
            throw new UpdateServiceException(e3);
        } catch (OutOfMemoryError e4) {
            LogUtil.i(TAG, "OutOfMemoryError ");
            throw new UpdateServiceException(e4);
        }
    }
}
