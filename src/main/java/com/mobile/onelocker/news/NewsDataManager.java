/*
 * Keeps an in-memory list of top news, fetches it through NewsRequester and tells Observable
 * observers when new items arrive. requestNews posts a delayed message to a main-looper Handler,
 * and handleMessage starts the Volley request with this object as both listeners. onResponse or
 * onErrorResponse then record the time and report a status through trackRequestStatus. onResponse
 * also merges results into the cached list, which getNews filters for callers. NewsSettings
 * callbacks cancel pending work and clear the cache when news stops being shown or the locale
 * changes.
 */
package com.mobile.onelocker.news;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.news.model.TopNews;
import com.mobile.onelocker.util.VolleyRequestStatusCode;
import com.mobile.screen.locker.LockerApplication;
import com.mobile.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class NewsDataManager extends Observable implements Response.Listener<List<TopNews>>,
        Response.ErrorListener, Handler.Callback, NewsSettings.OnNewsSettingChangedListener {
    private static final String TAG = NewsDataManager.class.getSimpleName();

    private static volatile NewsDataManager sInstance;

    private List<TopNews> mNewsList;

    private static final int NEWS_COUNT = 1;

    /**
     * Cache bound used by checkSize; it is 5 here, so trimming starts above 15 items.
     */
    private static final int MAX_CACHED_SIZE = NEWS_COUNT * (5);

    private static final int MSG_REQUEST_NEWS = 1;

    private static final int DELAY_REQUEST_NEWS = 1000;

    private final Handler mMainHandler;

    private static final String PREF_KEY_SYNC_NEWS_LAST_TIME = "pref_key_sync_news_last_time";

    /**
     * Double-checked locking on the volatile field creates the one shared instance on first call.
     */
    public static NewsDataManager getInstance() {
        if (null == sInstance) {
            synchronized (NewsDataManager.class) {
                if (null == sInstance) {
                    sInstance = new NewsDataManager();
                }
            }
        }
        return sInstance;
    }

    private NewsDataManager() {
        // This object is the callback, so handleMessage runs on the main thread.
        mMainHandler = new Handler(AppContext.getInstance().getMainLooper(), this);
        mNewsList = new ArrayList<TopNews>();
        // Registering here also creates the NewsSettings instance if none exists yet.
        NewsSettings.getInstance().addListener(this);
    }

    /**
     * Walks the cache in order and keeps enabled items with a non-empty title until count are
     * collected. With a count of 0 or less the size check never matches, so every qualifying item
     * is returned.
     */
    public List<TopNews> getNews(int count) {
        List<TopNews> allNews = mNewsList;
        List<TopNews> result = new ArrayList<TopNews>();

        int size = allNews.size();
        for (int i = 0; i < size; i++) {
            TopNews news = allNews.get(i);
            if (news.isEnabled() && !TextUtils.isEmpty(news.getTitle())) {
                result.add(news);

                if (result.size() == count) {
                    break;
                }
            }
        }
        return result;
    }

    public void requestNews() {
        // A request that is already waiting is left alone rather than restarted, so repeated calls
        // within the one-second delay produce one fetch.
        if (!mMainHandler.hasMessages(MSG_REQUEST_NEWS)) {
            mMainHandler.sendEmptyMessageDelayed(MSG_REQUEST_NEWS, DELAY_REQUEST_NEWS);
        }
    }

    public void cancelRequest() {
        if (mMainHandler.hasMessages(MSG_REQUEST_NEWS)) {
            mMainHandler.removeMessages(MSG_REQUEST_NEWS);
        }
        // Removes the pending message first, then cancels any in-flight request tagged by
        // NewsRequester in the shared queue.
        RequestQueue queue = LockerApplication.getRequestQueue();
        NewsRequester.cancelRequest(queue);
    }

    public void setNewsEnabled(TopNews news, boolean enabled) {
        news.setEnabled(enabled);
    }

    public long getLastRequestNewsTime() {
        Context context = AppContext.getInstance();
        // Returns 0 when no response or error has been recorded yet.
        return PreferenceUtil.getLong(context, null, PREF_KEY_SYNC_NEWS_LAST_TIME, 0);
    }

    private void markReceiceNewsTime() {
        Context context = AppContext.getInstance();
        long time = System.currentTimeMillis();
        PreferenceUtil.setLong(context, null, PREF_KEY_SYNC_NEWS_LAST_TIME, time);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.e(TAG, null, error);
        // Errors also update the stored time, so it marks the last finished attempt, whether it
        // succeeded or not.
        markReceiceNewsTime();
        int errorCode = VolleyRequestStatusCode.getErrorCode(error);
        trackRequestStatus(errorCode);
    }

    @Override
    public void onResponse(List<TopNews> response) {
        markReceiceNewsTime();
        // Status 4 replaces 3 when the response is null or has fewer than NEWS_COUNT items, and
        // the status is reported before any merging.
        int result = 3;
        if (response == null || response.size() < NEWS_COUNT) {
            result = 4;
        }
        trackRequestStatus(result);
        if (response != null) {
            // Merging works on a copy, so the current list is replaced only once the merge is
            // done.
            List<TopNews> newNewsList = new ArrayList<TopNews>(mNewsList);
            List<TopNews> willAddedList = new ArrayList<TopNews>();
            int size = newNewsList.size();
            // With an empty cache the whole response is treated as new.
            if (size == 0) {
                willAddedList.addAll(response);
            } else {
                int responseCount = response.size();
                for (int i = 0; i < responseCount; i++) {
                    TopNews responseNews = response.get(i);
                    boolean addFlag = true;
                    for (int j = 0; j < size; j++) {
                        TopNews localNews = newNewsList.get(j);
                        // A response item whose id is already cached takes the cached enabled flag
                        // and replaces that entry in place, keeping its position. Example: cache
                        // [A off, B] and response [B2, C], where B2 shares B's id, give [A off, B2
                        // with B's flag], with C left to add.
                        if (responseNews.getId().equals(localNews.getId())) {
                            responseNews.setEnabled(localNews.isEnabled());
                            newNewsList.set(j, responseNews);
                            addFlag = false;
                            break;
                        }
                    }
                    if (addFlag) {
                        willAddedList.add(responseNews);
                    }
                }
            }
            // The new list is installed before the additions, and since it is the same object, the
            // prepend and trim below change mNewsList directly.
            mNewsList = newNewsList;
            int addSize = willAddedList.size();
            if (addSize > 0) {
                // New items go to the front, so the example ends as [C, A off, B2], and checkSize
                // then removes entries from the oldest end.
                newNewsList.addAll(0, willAddedList);
                checkSize(newNewsList);
                // Observers are notified only when something new was added; in-place replacements
                // alone send nothing. The argument is the filtered list from getNews.
                setChanged();
                notifyObservers(getNews(NEWS_COUNT));
            }
        }
    }

    private void checkSize(List<TopNews> list) {
        // Once the list exceeds MAX_CACHED_SIZE + 10 (15), the last 10 entries are removed in one
        // pass, e.g. 16 items become 6.
        if (list != null && list.size() > MAX_CACHED_SIZE + 10) {
            int count = 10;
            for (int i = 0; i < count; i++) {
                list.remove(list.size() - 1);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_REQUEST_NEWS:
            RequestQueue queue = LockerApplication.getRequestQueue();
            NewsRequester.requestNews(queue, this, this);
            // Status 2 is reported as soon as the request is queued, before any reply arrives.
            int status = 2;
            trackRequestStatus(status);
            break;
        default:
        }
        return true;
    }

    @Override
    public void onShowableChanged(boolean shouldShow) {
        // Only a switch to hidden cancels and clears; becoming showable again does not start a
        // fetch.
        if (!shouldShow) {
            cancelRequest();
            mNewsList.clear();
        }
    }

    @Override
    public void onLocaleChanged(String locale) {
        // A locale change discards the cached news, which was fetched from a URL built for the
        // previous locale.
        cancelRequest();
        mNewsList.clear();
    }

    private void trackRequestStatus(int status) {
        LogUtil.d(TAG, "[trackRequestStatus] " + status);
        // Each status value is sent as the label of a request_data/top_news analytics event.
        BelugaBoostAnalytics.trackEvent("request_data", "top_news", String.valueOf(status));
    }
}
