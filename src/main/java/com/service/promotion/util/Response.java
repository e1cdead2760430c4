/*
 * Holds the outcome of a request made by PSHttpClient: the status code and the raw body, which is
 * decoded to text only on demand.
 */
package com.service.promotion.util;

import java.io.UnsupportedEncodingException;

/**
 * Status code and body of a finished request.
 */
public class Response {

    private final int mStatusCode;
    private final byte[] mBody;

    public Response(int statusCode, byte[] body) {
        mStatusCode = statusCode;
        mBody = body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String asString() throws UnsupportedEncodingException {
        // A null body gives null.
        return mBody == null ? null : new String(mBody, "UTF-8");
    }
}
