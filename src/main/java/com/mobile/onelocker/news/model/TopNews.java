/*
 * Models one news headline read from a JSON object and lazily builds its detail URL. parseTopNews
 * reads id, link and type from the top level and title and publish time from a nested "data"
 * object, then creates an instance that starts enabled. getUrl builds its URL through NewsAPI on
 * the first call and returns the cached string afterwards. getLocale stores nothing and reads the
 * current server locale from NewsSettings on every call.
 */
package com.mobile.onelocker.news.model;

import com.mobile.onelocker.news.ClientSource;
import com.mobile.onelocker.news.NewsAPI;
import com.mobile.onelocker.news.NewsSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class TopNews {

    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_LINK = "lnk";

    private static final String KEY_DATA = "data";
    private static final String KEY_TITLE = "newsTitle";
    private static final String KEY_PUBLIST_TIME = "pubDate";

    private String mId;
    private String mTitle;
    private String mLink;
    private String mUrl;
    private int mType;
    private long mPubTime;
    private boolean mEnabled;

    public TopNews(String id, int type, String title, String link, long pubTime) {
        mId = id;
        mTitle = title;
        mLink = link;
        mType = type;
        mPubTime = pubTime;
        // Every new item starts enabled, and only setEnabled can turn it off.
        mEnabled = true;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public String getUrl() {
        // The URL is built once, from this item's fields at that moment, and later calls reuse it.
        if (mUrl == null) {
            mUrl = NewsAPI.buildDetailUrl(this, ClientSource.LOCKER, 4);
        }

        return mUrl;
    }

    public long getPublishTime() {
        return mPubTime;
    }

    public int getType() {
        return mType;
    }

    public String getLocale() {
        return NewsSettings.getServerLocale();
    }

    @Override
    public String toString() {
        // Because this calls getUrl, logging an item builds and caches its URL if that has not
        // happened yet.
        return "title = " + mTitle + ", type = " + mType + ", link = " + mLink + ", url = " + getUrl()
                + ", pubTime = " + mPubTime + ", enabled = " + mEnabled;
    }

    public static TopNews parseTopNews(JSONObject json) throws JSONException {
        // A null object yields null. Any missing key or value of the wrong type makes the getters
        // below throw JSONException, so the method returns either a full item or nothing.
        if (json == null) {
            return null;
        }
        String id = json.getString(KEY_ID);
        String link = json.getString(KEY_LINK);
        // getJSONObject throws JSONException when "data" is absent or not an object.
        JSONObject data = json.getJSONObject(KEY_DATA);

        String title = data.getString(KEY_TITLE);
        // pubDate must be convertible to a long, and title and pubDate come from "data" while type
        // comes from the outer object.
        long pubTime = data.getLong(KEY_PUBLIST_TIME);
        int type = json.getInt(KEY_TYPE);
        TopNews topNews = new TopNews(id, type, title, link, pubTime);
        return topNews;
    }
}
