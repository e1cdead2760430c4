/*
 * Loads the picks list off the main thread and hands it to a listener: doInBackground asks
 * PicksDefaultData for at most MAX_LIST_SIZE entries, then onPostExecute or onCancelled, both run
 * on the UI thread, report the outcome through GetPicksDataTaskListener.
 */
package com.mobile.onelocker.setting.picks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class GetPicksDataTask extends AsyncTask<Void, Void, ArrayList<PicksInfo>> {

    private final Context mContext;
    private final GetPicksDataTaskListener mCallback;

    public GetPicksDataTask(Context context, GetPicksDataTaskListener callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(ArrayList<PicksInfo> dataList) {
        // With no callback the result is dropped; a null list is reported as onError instead of
        // onSuccess.
        if (mCallback != null) {
            if (dataList != null) {
                mCallback.onSuccess(dataList);
            } else {
                mCallback.onError();
            }
        }
    }

    @Override
    protected ArrayList<PicksInfo> doInBackground(Void... params) {
        return PicksDefaultData.getFinalList(MAX_LIST_SIZE);
    }

    private static final int MAX_LIST_SIZE = 10;

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled.
     */
    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }

    public interface GetPicksDataTaskListener {
        void onSuccess(ArrayList<PicksInfo> dataList);

        void onError();

        void onCancelled();
    }
}
