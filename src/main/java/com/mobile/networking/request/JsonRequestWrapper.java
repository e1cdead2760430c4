package com.mobile.networking.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONTokener;

/**
 * A Volley request whose JSON reply (object or array) is turned into the result by a parser.
 */
public class JsonRequestWrapper<ResultType> extends Request<ResultType> {

    /**
     * Makes the result out of the reply's JSON value (a JSONObject or a JSONArray).
     */
    public interface ResultParser<ResultType, JsonType> {
        ResultType parse(JsonType json) throws Exception;
    }

    private final ResultParser<ResultType, ?> mParser;
    private final Response.Listener<ResultType> mListener;

    public JsonRequestWrapper(int method, String url, ResultParser<ResultType, ?> parser,
            Response.Listener<ResultType> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParser = parser;
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<ResultType> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Object json = new JSONTokener(text).nextValue();
            ResultType result = ((ResultParser<ResultType, Object>) mParser).parse(json);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ResultType response) {
        mListener.onResponse(response);
    }
}
