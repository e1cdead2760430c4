/*
 * Runs one background pass that applies the locally stored across-promote spec and, when asked,
 * fetches a fresh spec from the server. onPreExecute raises a class-wide running flag and, on the
 * UI thread, applies the local spec if showing is due and the feature is enabled. doInBackground
 * bumps the daily retry counter kept by SdcardAcrossPromoteAdStore and runs loopSyncSpec. That
 * loop calls syncSpec, which encrypts the URL and passes it to requestAdsFromServer, whose 200
 * body goes through handleResponse into AcrossPromoteAdStore.upgradeAdSpec. onPostExecute and
 * onCancelled clear the running flag, so callers can poll isRunning before starting another task.
 */
package com.service.promotion.business.impl.acrosspromote;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.service.promotion.business.EncryptionManager;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.PSHttpClient;
import com.service.promotion.util.Response;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.json.JSONException;

public class AcrossPromoteAsyncTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Decoded body meaning the server has no ads; handleResponse counts it as success and leaves
	 * the stored spec alone.
	 */
	private final String EMPTY_JSON = "[]";
	/**
	 * Starting value of the attempt counter in loopSyncSpec; each attempt adds one before the
	 * counter is compared with SYNC_CONFIG_MAX_TIMES.
	 */
	private static final int DEFAULT_SYNC_CONFIG_TIMES = 0;
	private static final String TAG = AcrossPromoteAsyncTask.class
			.getSimpleName();

	/**
	 * Pause in milliseconds between failed attempts; at 0 the retries follow one another at once.
	 */
	private static final long SYNC_CONFIG_DELAY_TIME = 0;

	/**
	 * Upper bound on attempts per run; with the counter starting at 0 the do-while stops after the
	 * fifth attempt.
	 */
	private static final long SYNC_CONFIG_MAX_TIMES = 5;

	/**
	 * Static, so every instance shares it; only the AsyncTask callbacks and the public setters
	 * write it.
	 */
	private static boolean sIsRunning = false;
	private boolean mIsTimeToShowAd = false;
	private boolean mIsTimeToSync = false;

	/**
	 * Used only to build the request URL in loopSyncSpec; applying and upgrading the spec use
	 * separate store instances.
	 */
	private AcrossPromoteAdStore mAcrossPromoteAdStore = new AcrossPromoteAdStore();
	/**
	 * Parses the decoded JSON in handleResponse only to read its version for the log.
	 */
	AcrossPromoteAdJsonParseFactory mFactory = new AcrossPromoteAdJsonParseFactory();

	private Context mContext;

	public static void resetRunningFlag() {
		sIsRunning = false;
	}

	public static boolean isRunning() {
		return sIsRunning;
	}

	public static void setRunningFlag() {
		sIsRunning = true;
	}

	/**
	 * The two flags pick the work: isTimeToShowAd drives onPreExecute and isTimeToSync drives
	 * doInBackground, so with both false the task only toggles the running flag.
	 */
	public AcrossPromoteAsyncTask(Context context, boolean isTimeToShowAd,
			boolean isTimeToSync) {
		super();
		mContext = context;
		mIsTimeToShowAd = isTimeToShowAd;
		mIsTimeToSync = isTimeToSync;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogHelper.i(TAG, "[onPreExecute]...START");

		// Set before any work so isRunning reports true for the whole run, until onPostExecute or
		// onCancelled clears it.
		setRunningFlag();
		if (mIsTimeToShowAd) {
			LogHelper.d("AcrossPromote",
					"[onPreExecute]It's time to show Ad...START");

			LogHelper.d("AcrossPromote",
					"[onPostExecute]apply local spec...START");
			// This runs before doInBackground, so it works on the stored state from before this
			// run's sync.
			if (PSServicesHelper.isAcrossPromoteAdEnable()) {
				AcrossPromoteAdStore store = new AcrossPromoteAdStore();


				store.applyLocalSpec(mContext);
			} else {
				LogHelper.e(TAG, "[show]Not enable across promoted ad.");
			}
		} else {
			LogHelper.v("AcrossPromote",
					"[onPreExecute]It's  NOT time to show Ad...SKIP");
		}

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		LogHelper.i(TAG, "[doInBackground]...START");

		if (mIsTimeToSync) {
			LogHelper.i("AcrossPromote",
					"Sync Spec with server...START");
			// Counted once per run, before the loop, whether or not a request succeeds; a missing
			// counter file reads as 1, so the first run writes 2.
			SdcardAcrossPromoteAdStore.incIntForDailyRetryTimesForSyncSpec();


			result = loopSyncSpec(mContext);
			LogHelper.i("AcrossPromote",
					"Sync Spec with server...FINISH");
		} else {
			LogHelper.v("AcrossPromote",
					"Sync Spec with server...SKIP");
		}
		// Also false when syncing was not requested, so a skip and a failed sync give the same
		// result.
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		resetRunningFlag();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Clearing the flag here, on the UI thread, lets the next task start once this one has
		// finished.
		resetRunningFlag();


	}

	private boolean loopSyncSpec(Context context) {
		int syncRetryTimes = DEFAULT_SYNC_CONFIG_TIMES;
		long requestDelay = SYNC_CONFIG_DELAY_TIME;
		boolean success = false;

		long now = System.currentTimeMillis();
		LogHelper.i(TAG, "Now:" + now);

		// An empty URL from the store means no sync is due yet; that case returns true without
		// touching the network.
		String requestUrl = mAcrossPromoteAdStore.buildRequestParams(context);
		if (!TextUtils.isEmpty(requestUrl)) {
			LogHelper
					.d("AcrossPromote",
							"[loopSyncSpec]It's time to SYNC Ads from Server...START");

			do {
				// Checked before every attempt; losing the network ends the loop with false
				// instead of using up the remaining attempts.
				if (!NetworkHelper.isNetworkAvailable(context)) {
					LogHelper.i(TAG,
							"[loopSyncSpec]network is unavailible...STOP LOOP");
					success = false;
					break;
				}

				// Trace: attempts raise the counter from 1 to 5, and after a fifth failure the
				// while test 5 < 5 fails, so a run makes at most five requests.
				syncRetryTimes++;
				LogHelper.i("AcrossPromote",
						"[loopSyncSpec]current request times : "
								+ syncRetryTimes);

				success = syncSpec(requestUrl);

				if (success) {
					LogHelper.i(TAG,
							"[loopSyncSpec]SYNC Ads from Server...SUCCESS");
					break;
				} else {
					LogHelper.w(TAG,
							"[loopSyncSpec]SYNC Ads from Server...FAILED");
				}

				LogHelper.d(TAG,
						"[loopSyncSpec]It's time to SYNC Ads from Server...FINISH");

				if (syncRetryTimes > SYNC_CONFIG_MAX_TIMES) {
					LogHelper
							.d(TAG,
									"[loopSyncSpec]requestDelay::has over MAX sync config times: "
											+ syncRetryTimes);
					break;
				}

				LogHelper.i(TAG, "[loopSyncSpec]will request after "
						+ requestDelay + " ms");
				try {
					// An interrupt is only logged, and the loop goes on to the next attempt.
					Thread.sleep(requestDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (syncRetryTimes < SYNC_CONFIG_MAX_TIMES);

		} else {
			LogHelper.d(TAG,
					"[loopSyncSpec]No reach time to do next sync Ads!");
			LogHelper.d(TAG, "[loopSyncSpec]Just apply local exist old spec.");
			return true;
		}

		return success;
	}

	private boolean syncSpec(String url) {
		boolean success = false;
		try {
			LogHelper.e("AcrossPromote",
					"[syncSpec]Sig param is " + url);
			// EncryptionManager turns the plain parameter string into the final request URL; an
			// empty result counts as a failed attempt.
			String requestUrl = EncryptionManager.getEncryUrlString(mContext,
					url);
			if (TextUtils.isEmpty(requestUrl)) {
				LogHelper.e("AcrossPromote",
						"[syncSpec]get encrypt url should not be null");
				success = false;
			} else {
				LogHelper.i("AcrossPromote",
						"[syncSpec]Sig after encrypt is:" + requestUrl);
				success = requestAdsFromServer(mContext, requestUrl);
			}
		} catch (Exception e) {
			// Any exception from encrypting, the HTTP call or parsing lands here, and the attempt
			// returns false, so loopSyncSpec tries again.
			e.printStackTrace();
		}
		return success;
	}

	private boolean requestAdsFromServer(Context context, String requestUrl)
			throws Exception, JSONException, UnsupportedEncodingException {
		boolean success = false;
		PSHttpClient client = new PSHttpClient();
		Response response = client.get(requestUrl);
		int statusCode = response.getStatusCode();

		switch (statusCode) {
		case HttpStatus.SC_OK: {
			String ecrjson = response.asString();
			LogHelper
					.i("AcrossPromote",
							"[requestAdsFromServer]Server response: (200 OK)Server response: request ok.");
			// The sync time is written only after the body has been stored, so a 200 with an
			// unusable body keeps the old time and counts as a failure.
			success = handleResponse(context, ecrjson);

			if (success) {
				LogHelper
						.d("AcrossPromote",
								"[requestAdsFromServer] Sync TopApp spec...SUCCESS, update sync server time...FINISH");
				long newTime = System.currentTimeMillis();
				LogHelper.d("AcrossPromote",
						"[requestAdsFromServer]Update sync top app time = "
								+ DateUtil.getDateAsString(newTime));
				SdcardAcrossPromoteAdStore.setSyncSpecTime(newTime);
			}
			break;

		}
		// 304 means the stored spec is current: the sync time is refreshed and the attempt
		// succeeds without reading a body.
		case HttpStatus.SC_NOT_MODIFIED: {
			LogHelper
					.d("AcrossPromote",
							"[requestAdsFromServer]Server response: (304 NOT MODIFIED)has be last spec version");
			LogHelper
					.d("AcrossPromote",
							"[requestAdsFromServer]Sync TopApp spec...SUCCESS, update sync server time...FINISH");
			long newTime = System.currentTimeMillis();
			LogHelper.d("AcrossPromote",
					"[requestAdsFromServer]Update sync top app time = "
							+ DateUtil.getDateAsString(newTime));
			SdcardAcrossPromoteAdStore.setSyncSpecTime(newTime);

			success = true;
			break;
		}
		// 400, 500 and any other code leave success false, which makes loopSyncSpec try again.
		case HttpStatus.SC_BAD_REQUEST: {
			LogHelper
					.e("AcrossPromote",
							"[requestAdsFromServer]Server response: (400 BAD REQUEST)has be error request param, please check it.");
			break;
		}
		case HttpStatus.SC_INTERNAL_SERVER_ERROR: {
			LogHelper
					.e("AcrossPromote",
							"[requestAdsFromServer]Server response: (500 HTTP_INTERNAL_ERROR)please check it");
			break;
		}

		default: {
			LogHelper.e("AcrossPromote",
					"[requestAdsFromServer]Server response: (" + statusCode
							+ " unexpectable)");
		}
		}
		return success;
	}

	private boolean handleResponse(Context context, String ecrjson)
			throws Exception, JSONException, UnsupportedEncodingException {
		boolean success;
		LogHelper.i("AcrossPromote", ecrjson);
		if (TextUtils.isEmpty(ecrjson)) {
			LogHelper.d(TAG,
					"[handleResponse]required result is null");

			success = false;
		} else {
			// EncryptionManager decodes the body before parsing; an empty decode result is an
			// error and leads to a retry.
			String mainJsonString = EncryptionManager.getJson(ecrjson);
			AcrossPromoteSpec newSpec;
			if (!TextUtils.isEmpty(mainJsonString)) {
				if (!EMPTY_JSON.equals(mainJsonString)) {
					newSpec = mFactory.parseAdSpec(mainJsonString);
					int newSpecVersion = 0;
					// The new and cached versions are only written to the log, with 0 for a null
					// spec; the upgrade below runs whichever version is higher.
					if (null != newSpec) {
						newSpecVersion = newSpec.getVersion();
					}

					AcrossPromoteSpec sdcardSpec;
					sdcardSpec = SdcardAcrossPromoteAdStore
							.getCachedAcrossPromoteSpec();
					int sdcardSpecVersion = 0;
					if (null != sdcardSpec) {
						sdcardSpecVersion = sdcardSpec.getVersion();
					} else {
						LogHelper.w("AcrossPromote",
								"[handleResponse]Sdcard Spec is NOT exist");
					}
					LogHelper.v("AcrossPromote",
							"Sync Spec version = " + newSpecVersion);
					LogHelper.v("AcrossPromote",
							"Sdcard Spec version = " + sdcardSpecVersion);

					LogHelper
							.v("AcrossPromote",
									"Sdcard Version is old, will update...START");
					AcrossPromoteAdStore store = new AcrossPromoteAdStore();
					// Storing is left to upgradeAdSpec with the decoded JSON, and its result
					// becomes this attempt's outcome.
					success = store.upgradeAdSpec(context, mainJsonString);
					LogHelper.v("AcrossPromote",
							"[handleResponse]parse config successed : "
									+ success);
				} else {
					success = true;
					LogHelper
							.v("AcrossPromote",
									"[handleResponse]Receive new spec json is '[]', NOT need to try again.");
				}
			} else {
				LogHelper.e(TAG,
						"[handleResponse]Receive new spec json is null...ERROR");
				success = false;
			}
		}
		return success;
	}
}
