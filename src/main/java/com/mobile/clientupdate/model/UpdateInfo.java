/*
 * Holds one update offer: download URL, version name and code, display texts, change log, buttons,
 * flags and hashes. fromJson fills it from the server response, toJson turns it back into a JSON
 * string, and the Parcelable methods move it through intents. isValidInfo decides whether the
 * offer is usable, requiring the key text fields and a version code higher than the installed one
 * from AppConfiguration; UpdateManager uses that result to choose between an OK and a no-update
 * status.
 */
package com.mobile.clientupdate.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mobile.log.LogUtil;
import com.mobile.utils.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class composites all update info
 * This class implements {@link Parcelable} to facilitate parsing data
 * via intent.
 */
public class UpdateInfo implements Parcelable {
    private final static String TAG = "UpdateInfo";

    // KEY for update json obj
    public static final String KEY_URL = "download_url";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_PROMOTE = "channel_promote";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT_TITLE = "content_title";
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_CHANGELOG = "change_log";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_FORCE_UPDATE = "is_force";
    public static final String KEY_IS_AUTO = "is_auto";
    public static final String KEY_PACKAGE_HASH = "package_hash";
    public static final String KEY_FILE_HASH = "file_hash";

    private String mUrl;
    private String mVersionName;
    private int mVersionCode;
    private boolean mIsPromote;
    private String mTitle;
    private String mContentTitle;
    private String mUpdateTime;
    private String mChangeLog;
    private List<DialogButton> mButtons;
    /**
     * These defaults match the fallbacks fromJson uses when is_force or is_auto is absent.
     */
    private boolean mForceUpdate = false;
    private boolean mIsAuto = true;
    private String mPackageHash;
    private String mFileHash;

    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }

        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            // The read order must mirror writeToParcel exactly: url, version name, version code,
            // title, content title, update time, change log, buttons, package hash, file hash. Any
            // mismatch shifts every later field.
            UpdateInfo result = new UpdateInfo();
            result.mUrl = source.readString();
            result.mVersionName = source.readString();
            result.mVersionCode = source.readInt();
            result.mTitle = source.readString();
            result.mContentTitle = source.readString();
            result.mUpdateTime = source.readString();
            result.mChangeLog = source.readString();
            // readTypedList fills an existing list, so it is created first; after unparcelling the
            // buttons are a list rather than null, unlike fromJson.
            result.mButtons = new ArrayList<DialogButton>();
            source.readTypedList(result.mButtons, DialogButton.CREATOR);
            result.mPackageHash = source.readString();
            result.mFileHash = source.readString();
            return result;
        }

    };

    /**
     * A null json yields an object with all fields unset, which fails isValidInfo. Missing keys
     * give empty strings, 0 or the stated boolean defaults rather than an exception.
     */
    public static UpdateInfo fromJson(JSONObject json) throws JSONException {
        UpdateInfo result = new UpdateInfo();

        if (json != null) {
            result.mUrl = json.optString(KEY_URL);
            result.mVersionName = json.optString(KEY_VERSION_NAME);
            result.mVersionCode = json.optInt(KEY_VERSION_CODE);
            result.mIsPromote = json.optBoolean(KEY_PROMOTE);
            result.mTitle = json.optString(KEY_TITLE);
            result.mContentTitle = json.optString(KEY_CONTENT_TITLE);
            result.mUpdateTime = json.optString(KEY_UPDATE_TIME);
            result.mChangeLog = json.optString(KEY_CHANGELOG);
            // Null when the button key is absent or its array is empty.
            result.mButtons = DialogButton.parse(json.optJSONArray(KEY_BUTTON));
            result.mForceUpdate = json.optBoolean(KEY_FORCE_UPDATE, false);
            result.mIsAuto = json.optBoolean(KEY_IS_AUTO, true);
            result.mPackageHash = json.optString(KEY_PACKAGE_HASH);
            result.mFileHash = json.optString(KEY_FILE_HASH);
        }

        return result;
    }

    /**
     * A failing put is logged and the JSON built so far is returned; with org.json, putting a null
     * value removes the key, so null fields are left out.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_URL, mUrl);
            json.put(KEY_VERSION_NAME, mVersionName);
            json.put(KEY_VERSION_CODE, mVersionCode);
            json.put(KEY_PROMOTE, mIsPromote);
            json.put(KEY_TITLE, mTitle);
            json.put(KEY_CONTENT_TITLE, mContentTitle);
            json.put(KEY_UPDATE_TIME, mUpdateTime);
            json.put(KEY_CHANGELOG, mChangeLog);
            // Buttons are written under the same key fromJson reads, each via DialogButton.toJson,
            // so the output parses back through fromJson.
            json.put(KEY_BUTTON, toArray(mButtons));
            json.put(KEY_PACKAGE_HASH, mPackageHash);
            json.put(KEY_FILE_HASH, mFileHash);

        } catch (JSONException e) {
            LogUtil.i(TAG, e.toString());
        }
        return json.toString();
    }

    /**
     * A null list gives an empty array, so the button key is always present in the output.
     */
    private JSONArray toArray(List<DialogButton> buttons) {
        JSONArray array = new JSONArray();
        if (buttons == null) {
            return array;
        }
        for (int i = 0; i < buttons.size(); i ++) {
            DialogButton button = buttons.get(i);
            array.put(button.toJson());
        }
        return array;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public boolean isPromote() {
        return mIsPromote;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    public List<DialogButton> getButtons() {
        return mButtons;
    }

    public String getPackageHash() {
        return mPackageHash;
    }

    public String getFileHash() {
        return mFileHash;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public void setIsPromote(boolean isPromote) {
        mIsPromote = isPromote;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContentTitle(String contentTitle) {
        mContentTitle = contentTitle;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public void setChangeLog(String changeLog) {
        this.mChangeLog = changeLog;
    }

    public void setButtons(List<DialogButton> buttons) {
        mButtons = buttons;
    }

    public boolean isForceUpdate() {
        return mForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.mForceUpdate = forceUpdate;
    }

    public boolean isAuto() {
        return mIsAuto;
    }

    public void setIsAuto(boolean isAuto) {
        this.mIsAuto = isAuto;
    }


    /**
     * Every condition must hold; update time, buttons and hashes are not checked. Example: with
     * installed version code 10, an offer with code 11 and non-empty URL, title, content title,
     * version name and change log is valid, while code 10 is not.
     */
    public boolean isValidInfo() {
        return !TextUtils.isEmpty(mUrl) &&
                !TextUtils.isEmpty(mTitle) &&
                !TextUtils.isEmpty(mContentTitle) &&
                !TextUtils.isEmpty(mVersionName) &&
                (mVersionCode != 0) &&
                !TextUtils.isEmpty(mChangeLog) &&
                (mVersionCode > AppConfiguration.getInstance().getVersionCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mVersionName);
        dest.writeInt(mVersionCode);
        dest.writeString(mTitle);
        dest.writeString(mContentTitle);
        dest.writeString(mUpdateTime);
        dest.writeString(mChangeLog);
        // Written between the change log and the package hash, matching where createFromParcel
        // reads the list.
        dest.writeTypedList(mButtons);
        dest.writeString(mPackageHash);
        dest.writeString(mFileHash);
    }
}
