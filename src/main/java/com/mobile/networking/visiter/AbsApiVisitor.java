package com.mobile.networking.visiter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mobile.networking.request.JsonRequestWrapper;
import com.mobile.screen.locker.LockerApplication;

/**
 * Visits one API: a GET of {@link #getUrl()} on the app's request queue, its JSON reply parsed
 * by the parser set and handed to the listeners.
 */
public abstract class AbsApiVisitor<ResultType> {
    private final Response.Listener<ResultType> mListener;
    private final Response.ErrorListener mErrorListener;
    private JsonRequestWrapper.ResultParser<ResultType, ?> mParser;

    protected AbsApiVisitor(Response.Listener<ResultType> listener, Response.ErrorListener errorListener) {
        mListener = listener;
        mErrorListener = errorListener;
    }

    protected abstract String getUrl();

    public void setParser(JsonRequestWrapper.ResultParser<ResultType, ?> parser) {
        mParser = parser;
    }

    public void start() {
        LockerApplication.getRequestQueue().add(
                new JsonRequestWrapper<ResultType>(Request.Method.GET, getUrl(), mParser, mListener, mErrorListener));
    }
}
