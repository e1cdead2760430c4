/*
 * Holds a fixed set of app and device values and renders them as request parameters for the update
 * API. The constructor parses the API address once. buildUrlForUpdateService appends the values as
 * query parameters for a GET, and buildEncryptMsg puts the same keys into the privacy JSON message
 * for an encrypted POST. The chn value is fetched from ChannelUtil at call time rather than
 * stored.
 */
package com.mobile.clientupdate;

import android.content.Context;
import android.net.Uri;

import com.mobile.utils.AppConfiguration;
import com.mobile.utils.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServiceUrlBuilder {
    private Uri mApiUri;
    private String mAndroidId;
    private String mChannelName;
    private String mCpuName;
    private String mModel;
    private String mOldHash;
    private String mOsType;
    private String mOsVersion;
    private String mPackageName;
    private String mRom;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mVersionCode;

    public UpdateServiceUrlBuilder(String apiUri, String packageName, String channelName, int versionCode, String androidId, String osType, String osVersion, int screenWidth, int screenHeight, String cpuName, String model, String romInfo, String oldHash) {
        this.mApiUri = Uri.parse(apiUri);
        this.mPackageName = packageName;
        this.mChannelName = channelName;
        this.mVersionCode = versionCode;
        this.mAndroidId = androidId;
        this.mOsType = osType;
        this.mOsVersion = osVersion;
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        this.mCpuName = cpuName;
        this.mModel = model;
        this.mRom = romInfo;
        this.mOldHash = oldHash;
    }

    public String buildUrlForUpdateService(Context context) {
        // Screen size is sent as width*height, e.g. 1080 and 1920 give re=1080*1920, and the same
        // Android ID value goes under both did and clientid; Uri.Builder encodes each value.
        Uri.Builder builder = this.mApiUri.buildUpon().appendQueryParameter("pn", this.mPackageName).appendQueryParameter("src", this.mChannelName).appendQueryParameter("vn", String.valueOf(this.mVersionCode)).appendQueryParameter("did", this.mAndroidId).appendQueryParameter("os", this.mOsType).appendQueryParameter("osvn", this.mOsVersion).appendQueryParameter("re", this.mScreenWidth + "*" + this.mScreenHeight).appendQueryParameter("clientid", this.mAndroidId).appendQueryParameter("md", this.mModel).appendQueryParameter("cpu", this.mCpuName).appendQueryParameter("rom", this.mRom).appendQueryParameter("chn", ChannelUtil.getInstance().getApiChannelName()).appendQueryParameter("old_hash", this.mOldHash);
        return builder.toString();
    }

    /**
     * Starts from AppConfiguration.buildPrivacyMsg and adds the keys; the version code becomes a
     * string here too, and a JSONException makes the whole method return null.
     */
    public JSONObject buildEncryptMsg() {
        JSONObject msg = AppConfiguration.buildPrivacyMsg();
        try {
            msg.put("pn", this.mPackageName);
            msg.put("src", this.mChannelName);
            msg.put("pn", this.mPackageName);
            msg.put("vn", String.valueOf(this.mVersionCode));
            msg.put("did", this.mAndroidId);
            msg.put("os", this.mOsType);
            msg.put("osvn", this.mOsVersion);
            msg.put("re", this.mScreenWidth + "*" + this.mScreenHeight);
            msg.put("clientid", this.mAndroidId);
            msg.put("md", this.mModel);
            msg.put("cpu", this.mCpuName);
            msg.put("rom", this.mRom);
            msg.put("chn", ChannelUtil.getInstance().getApiChannelName());
            msg.put("old_hash", this.mOldHash);
            return msg;
        } catch (JSONException e) {
            return null;
        }
    }
}
