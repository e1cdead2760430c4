/*
 * Supplies the online wallpaper list to one listener and serves as both the success and the error
 * callback of its own requester. The constructor loads the list from the JSON last saved in
 * LockerSettings, so getWallpaperList can return cached data before any request finishes. It stays
 * null if nothing was saved or parsing failed. A null response means the server data matched the
 * saved JSON, so the cached list is passed on with changed set to false. A non-null list replaces
 * the cache and is passed on with true.
 */
package com.mobile.onelocker.wallpaper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.screen.locker.LockerApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 为在线壁纸提供壁纸列表。
 * <p>
 * 调用{@link #requestWallpaperList()}将触发任务的执行，当任务成功完成时会通过调用
 * {@link OnWallpaperListChangedListener#onWallpaperListChanged(java.util.List, boolean)}通知结果，
 * 失败时通过{@link OnWallpaperListChangedListener#onWallpaperChangedError(VolleyError)}通知。
 * <p>
 * 需要注意的是，该类依赖于{@link LockerApplication}中创建的{@link RequestQueue}，应该在应用启动后尽早创建。
 * todo 应监听网络状态的变化并及时更新
 * todo 考虑是否应在连接变化后重置{@link OnlineWallpaperListRequester}（会取消之前的请求并重新创建）
 */
public class OnlineWallpaperListProvider implements IWallpaperListProvider,
Response.Listener<List<Wallpaper>>, Response.ErrorListener {
	private static final String TAG = "OnlineWallpaperListProvider";
	
	private final OnlineWallpaperListRequester mListRequester;
	private final OnWallpaperListChangedListener mListener;

	private List<Wallpaper> mWallpaperList;
	
	public OnlineWallpaperListProvider(OnWallpaperListChangedListener listener) {
		mListener = listener;
		// Each provider gets a fresh requester with its own tag, so cancelling here does not
		// affect requests made by other providers on the shared queue.
		mListRequester = OnlineWallpaperListRequester.newInstance(LockerApplication.getRequestQueue());
		
		final String json = LockerSettings.getOnLineWallpaperList();
		if (json != null) {
			try {
				// A JSONException leaves mWallpaperList null; it is only logged, and the next
				// successful response replaces it.
				mWallpaperList = WallpaperFactory.parseJSONArray(new JSONArray(json));
			} catch (JSONException e) {
				LogUtil.e(TAG, "error when parse json saved in sharedpreference", e);
			}
		}
	}

	/**
	 * 请求在线壁纸列表，正在进行的请求会先被取消。
	 * <p>
	 * 结果通过{@link #mListener}回调，其中回调接口
	 * {@link OnWallpaperListChangedListener#onWallpaperListChanged(List, boolean)}在主线程中回调。
	 */
	public void requestWallpaperList() {
		mListRequester.requestWallpaperList(this, this);
	}
	
	/**
	 * 取消请求操作，如果操作已经完成，则什么也不发生。
	 */
	public void cancelRequestWallpaperList() {
		mListRequester.cancelRequest();
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * 在这里将数据同步到内存中，在<strong>主线程</strong>中调用。
	 */
	@Override
	public void onResponse(List<Wallpaper> wallpaperList) {
		// Null comes from the requester when the downloaded array equals the saved JSON, so the
		// list loaded in the constructor or by the previous response is still current.
		if (wallpaperList == null) { // 数据与缓存一致，使用上次缓存的数据
			mListener.onWallpaperListChanged(mWallpaperList, false);
		} else {
			LogUtil.d(TAG, "[onResponse] size = " + wallpaperList.size());
			for (Wallpaper wallpaper : wallpaperList) {
				LogUtil.d(TAG, "[onResponse] " + wallpaper);
			}
			// The in-memory list is replaced before notifying, so a listener that calls
			// getWallpaperList during the callback sees the new data.
			mWallpaperList = wallpaperList;
			if (mListener != null) {
				mListener.onWallpaperListChanged(wallpaperList, true);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 请求或解析数据失败时调用。
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Covers both network failures and parse failures raised in the requester, including a
		// non-zero status field.
		mListener.onWallpaperChangedError(error);
	}

	@Override
	public List<Wallpaper> getWallpaperList() {
		return mWallpaperList;
	}
}
