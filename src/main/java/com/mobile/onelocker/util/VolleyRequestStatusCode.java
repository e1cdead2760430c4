/*
 * Maps Volley error subclasses to the integer status codes declared here; any error that matches
 * no case, including null, gives STATUS_UNKNOWN.
 */
package com.mobile.onelocker.util;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyRequestStatusCode {

  public final static int STATUS_UNKNOWN = 1;
  public final static int STATUS_REQUEST = 2;
  public final static int STATUS_SUCCESS_WITH_DATA = 3;
  public final static int STATUS_SUCCESS_NO_DATA = 4;
  public final static int STATUS_ERROR_NETWORK = 5;
  public final static int STATUS_ERROR_NO_CONNECTION = 6;
  public final static int STATUS_ERROR_PARSE = 7;
  public final static int STATUS_ERROR_SERVER = 8;
  public final static int STATUS_ERROR_TIMEOUT = 9;
  private final static int STATUS_START = 0;

  public static int getErrorCode(VolleyError error) {
    int errorCode = STATUS_UNKNOWN;
    // NoConnectionError subclasses NetworkError in Volley, so it has to be checked first or it
    // would be reported as STATUS_ERROR_NETWORK.
    if (error instanceof NoConnectionError) {
      errorCode = STATUS_ERROR_NO_CONNECTION;
    } else if (error instanceof NetworkError) {
      errorCode = STATUS_ERROR_NETWORK;
    } else if (error instanceof ParseError) {
      errorCode = STATUS_ERROR_PARSE;
    } else if (error instanceof ServerError) {
      errorCode = STATUS_ERROR_SERVER;
    } else if (error instanceof TimeoutError) {
      errorCode = STATUS_ERROR_TIMEOUT;
    }
    return errorCode;
  }
}
