/*
 * Runs at most one splash window sync per execute. onPreExecute raises a static running flag, and
 * onPostExecute or onCancelled lowers it. doInBackground counts a retry for the day, then tries
 * the request up to five times while the network stays available. Each attempt sends the cached
 * splash version plus the quit promote request parameters, and one answer updates both stores.
 */
package com.service.promotion.business.impl.splashwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.service.promotion.business.EncryptionManager;
import com.service.promotion.business.impl.pref.SplashWindowPreferenceHelper;
import com.service.promotion.business.impl.quitpromote.QuitPromoteAdStore;
import com.service.promotion.model.splashwindow.SplashWindowSpec;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.PSHttpClient;
import com.service.promotion.util.Response;
import com.service.promotion.util.log.LogHelper;

import org.apache.http.HttpStatus;

/**
 * Syncs the splash window spec with the server (when asked). The same answer carries the quit
 * promote spec, which goes to QuitPromoteAdStore.
 */
public class SplashWindowAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = SplashWindowAsyncTask.class.getSimpleName();
	private static final String EMPTY_JSON = "[]";
	/**
	 * A cached version of 3 with quit promote parameters "a=1" gives "swv=3&a=1" before
	 * encryption.
	 */
	private static final String FORMAT_REQUEST_PARAM = "swv=%d&%s";
	private static final int SYNC_MAX_TIMES = 5;

	/**
	 * Static, so it reflects any instance, and callers can check it before starting another task.
	 */
	private static boolean sIsRunning = false;

	private Context mContext;
	private boolean mShouldSyncServer;
	private SplashWindowAdJsonParseFactory mFactory = new SplashWindowAdJsonParseFactory();
	private QuitPromoteAdStore mQuitPromoteAdStore = new QuitPromoteAdStore();

	public static boolean isSplashWindowAsyncTaskRunning() {
		return sIsRunning;
	}

	public SplashWindowAsyncTask(Context context, boolean shouldSyncServer) {
		super();
		mContext = context;
		mShouldSyncServer = shouldSyncServer;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		sIsRunning = true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!mShouldSyncServer) {
			LogHelper.v("TagForQuit", "[doInBackground]Sync spec with server...SKIP");
			// Skipping returns before the retry counter is touched.
			return false;
		}
		// Counted once per execution and before the network check, so a run that never connects
		// still uses up a retry.
		SplashWindowPreferenceHelper.incTodayRetryTimesForSyncSpec(mContext);
		// Attempts follow each other with no delay; an attempt that throws counts as failed and
		// the next one starts.
		for (int i = 0; i < SYNC_MAX_TIMES; i++) {
			if (!NetworkHelper.isNetworkAvailable(mContext)) {
				LogHelper.i(TAG, "[doInBackground]network is unavailible...STOP LOOP");
				return false;
			}
			if (syncSpec()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		sIsRunning = false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		sIsRunning = false;
	}

	/**
	 * 200 stores the splash window and quit promote specs it carries; 200 "[]" (nothing) and 304
	 * (current) keep them. Those three update the sync time.
	 */
	private boolean syncSpec() {
		try {
			SplashWindowSpec cachedSpec = SplashWindowPreferenceHelper.getSplashWindowSpec(mContext);
			String params = String.format(FORMAT_REQUEST_PARAM, cachedSpec.getVersion(),
					mQuitPromoteAdStore.buildRequestParams(mContext));
			String requestUrl = EncryptionManager.getEncryUrlString(mContext, params);
			if (TextUtils.isEmpty(requestUrl)) {
				return false;
			}
			Response response = new PSHttpClient().get(requestUrl);
			int statusCode = response.getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String json = EncryptionManager.getJson(response.asString());
				if (TextUtils.isEmpty(json)) {
					return false;
				}
				if (!EMPTY_JSON.equals(json)) {
					// The splash spec and the quit promote spec are stored independently, so one
					// can be updated while the other fails to parse.
					SplashWindowSpec newSpec = mFactory.parseAdSpec(json);
					if (newSpec != null) {
						SplashWindowPreferenceHelper.setSplashWindowSpec(mContext, newSpec);
					}
					boolean quitUpgraded = mQuitPromoteAdStore.upgradeAdSpec(mContext, json);
					// The attempt fails, and the sync time stays unchanged, only when neither part
					// parses.
					if (newSpec == null && !quitUpgraded) {
						LogHelper.e(TAG, "[syncSpec]broken spec");
						return false;
					}
				}
			} else if (HttpStatus.SC_NOT_MODIFIED != statusCode) {
				LogHelper.e(TAG, "[syncSpec]Server response: " + statusCode);
				return false;
			}
			// Reached for a usable 200, an empty "[]" answer and a 304; every other code has
			// already returned.
			SplashWindowPreferenceHelper.setLastSyncSpecTime(mContext, System.currentTimeMillis());
			return true;
		} catch (Exception e) {
			LogHelper.e(TAG, "[syncSpec]" + e);
			return false;
		}
	}
}
