/*
 * Fetches the wallpaper list through a shared Volley RequestQueue. Every request carries a tag
 * unique to this requester, so cancelRequest removes only this requester's requests.
 * requestWallpaperList cancels earlier requests first, so a new request replaces the previous one.
 * The nested request parses the body on Volley's side: it requires status 0 and reads the data
 * array. It compares the array with the JSON saved in LockerSettings. When the array has changed,
 * it saves the new JSON and delivers the parsed list; when it is unchanged, it delivers null.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器请求在线壁纸列表。
 * <p>
 * 通过{@link #requestWallpaperList(com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener)}
 * 方法发起请求，通过实现的
 * 接口{@link com.android.volley.Response.Listener#onResponse(Object)}和
 * {@link com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)}
 * 来处理异步操作的结果。
 */
public class OnlineWallpaperListRequester {
	private final static String TAG = "OnlineWallpaperListRequester";

	/**
	 * The counter starts at Long.MIN_VALUE and increases by one per instance, so the first tag is
	 * OnlineWallpaperListRequester-9223372036854775808 and the next ends in ...807.
	 */
	private static long sCount = Long.MIN_VALUE;
	/** todo check null */
	private final RequestQueue mRequestQueue;
	private final String mId;

	public static OnlineWallpaperListRequester newInstance(RequestQueue requestQueue) {
		// Holding the class lock around construction makes the read and increment of sCount atomic
		// for instances created through this factory, which keeps tags distinct.
		synchronized (OnlineWallpaperListRequester.class) { // 防御性synchronized
			return new OnlineWallpaperListRequester(requestQueue);
		}
	}

	private OnlineWallpaperListRequester(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
		// mId is the Volley tag used by cancelAll, so it must differ between requesters that share
		// a queue.
		mId = TAG + sCount;
		sCount++;
	}

	/** 
	 * 请求壁纸列表，会先取消之前的请求
	 */
	public void requestWallpaperList(Response.Listener<List<Wallpaper>> listener,
			Response.ErrorListener errorListener) {
		// Cancelling first means a slower earlier request cannot deliver after, and overwrite, the
		// result of this one.
		cancelRequest();
		final WallpaperListRequest request = new WallpaperListRequest(OnlineWallpaperAPI.getWallpaperListUrl(), listener, errorListener);
		request.setTag(mId);
		mRequestQueue.add(request);
	}

	public void cancelRequest() {
		mRequestQueue.cancelAll(mId);
	}

	/**
	 * {@link Request}的实现子类，用于请求服务器接口返回JSON数组，并解析为{@link List}中的{@link Wallpaper}元素，
	 * 如果发生错误，可以通过{@code ErrorListener}获取。解析后的数据可以通过{@code
	 * Listener}获取。
	 * <p>
	 * 解析过程会将JSON文件保存到{@link LockerSettings}中，以便提供对比判断数据是否一致。
	 */
	private static final class WallpaperListRequest extends
			Request<List<Wallpaper>> {
		public static final String TAG = "WallpaperListRequest";

		private static final String JSON_KEY_STATUS = "status";
		private static final String JSON_KEY_DATA = "data";
		private static final String JSON_KEY_MESSAGE = "msg";

		private final Response.Listener<List<Wallpaper>> mListener;

		/**
		 * 构造一个GET请求。
		 * 
		 * @param url
		 *            要请求的地址
		 * @param listener
		 *            对请求结果的响应。如果不为空，监听器的
		 *            {@link com.android.volley.Response.Listener#onResponse(Object)}
		 *            方法将会被调用。
		 * @param errorListener
		 *            错误监听器，如果不为空，监听器的
		 *            {@link Response.ErrorListener#onErrorResponse(VolleyError)}
		 *            会在发生错误时被调用。
		 */
		public WallpaperListRequest(
				String url,
				Response.Listener<List<Wallpaper>> listener,
				Response.ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			this.mListener = listener;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected Response<List<Wallpaper>> parseNetworkResponse(
				NetworkResponse response) {
			Response<List<Wallpaper>> result = null;
			try {
				// The charset comes from the Content-Type header; an unknown charset name raises
				// UnsupportedEncodingException, which becomes a ParseError.
				final JSONObject jsonObject = new JSONObject(new String(
						response.data,
						HttpHeaderParser.parseCharset(response.headers)));
				// getInt throws JSONException when status is missing or not numeric, which is
				// reported as a ParseError.
				final int status = jsonObject.getInt(JSON_KEY_STATUS);
				// A non-zero status is raised as a plain Exception, so it reaches the last catch
				// and is reported as a VolleyError, not a ParseError.
				if (status != 0) {
					final String message = jsonObject.getString(JSON_KEY_MESSAGE);
					throw new Exception("status of JSON data must be 0; status = "
							+ status + " message = " + message);
				}
				final JSONArray jsonArray = jsonObject
						.getJSONArray(JSON_KEY_DATA);
				if (jsonArray == null) {
					final String message = jsonObject.getString(JSON_KEY_MESSAGE);
					throw new Exception("jsonArray is null; message = " + message);
				}

				// Both sides of the comparison are produced by JSONArray.toString, so whitespace
				// differences in the raw response do not count as changes.
				final String json = jsonArray.toString();
				final String savedJson = LockerSettings.getOnLineWallpaperList();
				// 数据一致时返回null，由监听方使用已缓存的数据
				if (json.equals(savedJson)) {
					// A null payload tells deliverResponse, and in turn the listener, to reuse the
					// cached list instead of parsing the same data again.
					result = Response.<List<Wallpaper>> success(null,
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					// The new JSON is saved before parsing, so the next response with the same
					// content will be treated as unchanged.
					LockerSettings.setOnLineWallpaperList(json);
					result = Response.<List<Wallpaper>> success(
							WallpaperFactory.parseJSONArray(jsonArray)
							, HttpHeaderParser
									.parseCacheHeaders(response));
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, "[parseNetworkResponse][UnsupportedEncodingException]", e);
				result = Response.error(new ParseError(e));
			} catch (JSONException e) {
				LogUtil.e(TAG, "[parseNetworkResponse][JSONException]", e);
				result = Response.error(new ParseError(e));
			} catch (Exception e) {
				LogUtil.e(TAG, "[parseNetworkResponse][Exception]", e);
				result = Response.error(new VolleyError(e));
			}
			// result is assigned on every path, so a Response, either success or error, is always
			// returned to the queue.
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void deliverResponse(List<Wallpaper> wallpaperList) {
			// wallpaperList may be null here when the data was unchanged; listeners must handle
			// that case.
			if (mListener != null) {
				mListener.onResponse(wallpaperList);
			}
		}
	}
}
