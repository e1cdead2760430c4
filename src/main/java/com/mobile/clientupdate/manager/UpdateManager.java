/*
 * Runs an update check on a background task and hands the result to a listener, which is the
 * manager's own dialog unless the caller passes one. requireUpdate stores the context, cancels any
 * unfinished earlier check and starts a new UpdateTask. The task asks UpdateServiceClient for an
 * UpdateInfo off the main thread, turns the outcome into a status code, and delivers info and
 * status to the listener on the main thread. mContext is shared by the request, the background
 * fetch, the dialog and the service intent, so the most recent call decides all of them.
 */
package com.mobile.clientupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import com.mobile.clientupdate.UpdateServiceClient;
import com.mobile.clientupdate.UpdateServiceException;
import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.log.LogUtil;
import com.mobile.utils.AppConfiguration;

/**
 * Singleton that runs the update check and, as its own default listener, shows a confirm dialog
 * that starts ClientUpdateService with the offered update.
 */
public class UpdateManager implements UpdateListener {
	private static final String TAG = "UpdateManager";
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile UpdateManager sInstance;

	private UpdateServiceClient mUpdateServiceClient;
	private UpdateTask mTask;
	/**
	 * Read later by the background fetch, the dialog and the button handler, so a newer
	 * requireUpdate call also changes the context a still-pending dialog uses.
	 */
	private Context mContext;

	private UpdateManager() {
		mUpdateServiceClient = UpdateServiceClient.getInstance();
	}

	public static UpdateManager getInstance() {
		if (sInstance == null) {
			synchronized (UpdateManager.class) {
				if (sInstance == null) {
					sInstance = new UpdateManager();
				}
			}
		}

		return sInstance;
	}

	public void requireUpdate(Context context) {
		if (context != null) {
			mContext = context;
			// Keeps one check in flight; a cancelled AsyncTask gets onCancelled instead of
			// onPostExecute, so the earlier listener is never called back.
			if (mTask != null
					&& mTask.getStatus() != AsyncTask.Status.FINISHED) {
				mTask.cancel(true);
			}

			mTask = new UpdateTask(this);
			try {
				mTask.execute();
			} catch (Exception e) {
				// Any failure to start the task is only logged, so the caller gets no callback at
				// all.
				LogUtil.i(TAG, "failed to requireUpdate " + e.toString());
			}
		}
	}

	public void requireUpdate(Context context, UpdateListener listener) {
		if (context != null) {
			mContext = context;
			if (mTask != null
					&& mTask.getStatus() != AsyncTask.Status.FINISHED) {
				mTask.cancel(true);
			}

			// A null listener falls back to the manager itself, so the default dialog is shown.
			if (listener != null) {
				mTask = new UpdateTask(listener);
			} else {
				mTask = new UpdateTask(this);
			}

			try {
				mTask.execute();
			} catch (Exception e) {
				LogUtil.i(TAG, "failed to requireUpdate " + e.toString());
			}
		}
	}

	@Override
	public void onPreUpdate() {

	}

	@Override
	public void onReceivedUpdate(UpdateInfo info, int status) {
		// Only an OK status with non-null info builds a dialog; every other status is dropped
		// without feedback.
		if (info != null && status == UpdateServiceClient.STATUS_OK) {
			final String url = info.getUrl();
			String title = getClientUpdateDialogTitleString(mContext);
			String msg = "当前版本：" + AppConfiguration.getInstance().getVersionName()
					+ "\r\n最新版本：" + info.getVersionName()
					+ "\r\n更新信息：" + info.getChangeLog();

			Context ctx = new ContextThemeWrapper(mContext,
					android.R.style.Theme_Dialog);
			AlertDialog dlg = new AlertDialog.Builder(ctx).setTitle(title)
					.setMessage(msg).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes the URL separately and the whole UpdateInfo as a Parcelable,
							// so the service receives only the fields UpdateInfo writes to a
							// parcel.
							Intent intent = new Intent(mContext, ClientUpdateService.class);
							intent.putExtra("url", url);
							intent.putExtra("update_info", info);
							mContext.startService(intent);
							dialog.dismiss();
						}
					}).setPositiveButton(
							"取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
					).create();
			// The dialog is built in any case but shown only for a live Activity; an application
			// or service context shows nothing.
			if (mContext instanceof Activity
					&& !((Activity) mContext).isFinishing()) {
				dlg.show();
			}
		}
	}

	/**
	 * Requires a string resource named app_name in the running package; non-breaking spaces are
	 * removed and the rest trimmed before the fixed suffix is appended.
	 */
	private static String getClientUpdateDialogTitleString(Context context) {
		int nameId = context.getResources().getIdentifier("app_name",
				"string", context.getPackageName());
		String name = context.getString(nameId);
		StringBuilder sbResult = new StringBuilder(name.replace(String.valueOf('\u00A0'), "")
				.trim());
		sbResult.append("升级提示");
		return sbResult.toString();
	}

	private class UpdateTask extends AsyncTask<Void, Void, UpdateInfo> {
		private UpdateListener mListener;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
		 * the main thread sees the final value.
		 */
		private int mStatus;

		public UpdateTask(UpdateListener listener) {
			mListener = listener;
			mStatus = UpdateServiceClient.STATUS_UNKNOWN;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onPreUpdate();
			}
		}

		@Override
		protected UpdateInfo doInBackground(Void... arg0) {
			UpdateInfo result = null;
			int status = UpdateServiceClient.STATUS_UNKNOWN;

			try {
				result = mUpdateServiceClient.getUpdateInfo(mContext);
			} catch (UpdateServiceException ex) {
				status = ex.getStatus();
				LogUtil.i(TAG, "failed to requireUpdate " + ex.toString());
			}

			// An exception's status is kept; otherwise valid info gives OK and anything else
			// NO_UPDATE. Example: the server offers version code 10 while 10 is installed,
			// isValidInfo is false, so the status is NO_UPDATE although the info is still returned
			// non-null.
			if (status == UpdateServiceClient.STATUS_UNKNOWN) {
				if (result != null &&  result.isValidInfo()) {
					status = UpdateServiceClient.STATUS_OK;
				} else {
					status = UpdateServiceClient.STATUS_NO_UPDATE;
				}
			}
			mStatus = status;
			return result;
		}

		@Override
		protected void onPostExecute(UpdateInfo result) {
			if (mListener != null) {
				mListener.onReceivedUpdate(result, mStatus);
				// Dropping the listener after delivery makes the callback fire at most once per
				// task.
				mListener = null;
			}
		}
	}
}
