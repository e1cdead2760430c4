/*
 * Loads the saved most-visited sites on a background thread, appends the "plus" entry, and reports
 * the list to the listener on the UI thread. Cancelling the task routes to the listener's
 * onCancelled instead of onSuccess or onError.
 */
package com.mobile.onelocker.search;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.monitor.mostvisited.MostVisitedDB;

import java.util.List;

public class GetAllMostVisitedTask extends AsyncTask<Void, Void, List<ISpeedDialSite>> {
    private final GetAllMostVisitedTaskListener mCallback;

    public static interface GetAllMostVisitedTaskListener {
        void onSuccess(List<ISpeedDialSite> entries);

        void onError();

        void onCancelled();
    }

    public GetAllMostVisitedTask(Context context, GetAllMostVisitedTaskListener callback) {
        mCallback = callback;
    }

    @Override
    protected List<ISpeedDialSite> doInBackground(Void... argv) {
        List<ISpeedDialSite> list = MostVisitedDB.queryMostVisitedInfoList();
        // The plus entry is added last, and RecommendAdapter.addItemInfo relies on this when it
        // inserts new sites just before the last position.
        list.add(MostVisitedManager.initPlus());
        return list;
    }

    @Override
    protected void onPostExecute(List<ISpeedDialSite> result) {
        if (mCallback != null) {
            // onError is reported only when the result is null.
            if (result != null) {
                mCallback.onSuccess(result);
            } else {
                mCallback.onError();
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }
}
