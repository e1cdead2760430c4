/*
 * Volley request that GETs the top-news URL from NewsAPI and turns the JSON array reply into
 * TopNews objects. The static requestNews cancels earlier requests carrying this class's tag
 * before queueing a new one, and cancelRequest uses the same tag, so callers never need to keep
 * request references. Parsing happens in parseNetworkResponse, and the parsed list reaches the
 * listener through deliverResponse.
 */
package com.mobile.onelocker.news;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.news.model.TopNews;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequester extends Request<List<TopNews>> {
    private Listener<List<TopNews>> mListener;

    private static final String TAG = "NewsRequester";

    public static void requestNews(RequestQueue queue, Listener<List<TopNews>> listener,
            ErrorListener errorListener) {
        // Cancelling by tag first means a newer call supersedes any earlier request from this
        // class still in the queue.
        cancelRequest(queue);
        NewsRequester requester = new NewsRequester(queue, listener, errorListener);
        queue.add(requester);
    }

    public static void cancelRequest(RequestQueue queue) {
        queue.cancelAll(TAG);
    }

    public NewsRequester(RequestQueue queue, Listener<List<TopNews>> listener, ErrorListener errorListener) {
        // The URL is computed here, so it reflects the locale at construction time rather than
        // when the request is sent.
        super(Method.GET, NewsAPI.getNewsAPI(), errorListener);
        mListener = listener;
        // Both static methods cancel requests by this tag.
        setTag(TAG);
    }

    @Override
    protected Response<List<TopNews>> parseNetworkResponse(NetworkResponse response) {
        Response<List<TopNews>> result;

        try {
            // The body is decoded with the charset named in the response headers, or with Volley's
            // default when none is given.
            String bodyString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONArray jsonArray = new JSONArray(bodyString);
            int length = jsonArray.length();
            List<TopNews> newsList = new ArrayList<TopNews>();
            for (int i = 0; i < length; i++) {
                JSONObject newsJsonObject = jsonArray.optJSONObject(i);
                TopNews topNews = TopNews.parseTopNews(newsJsonObject);
                // Entries for which parseTopNews returns null are skipped, so the list can be
                // shorter than the array.
                if (null != topNews) {
                    newsList.add(topNews);
                    LogUtil.d(TAG, topNews.toString());
                }

            }
            // Cache headers from the response are passed along for Volley's cache entry.
            result = Response.success(newsList, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures become a ParseError, and anything else is wrapped in a
            // plain VolleyError; both reach the error listener.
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
    protected void deliverResponse(List<TopNews> response) {
        if (null != mListener) {
            mListener.onResponse(response);
        }
    }
}
