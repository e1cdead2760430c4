/*
 * Singleton list of user-chosen apps. Each refresh posts the result of CustomAppDB.queryCustomApp
 * as the cached list, and a CustomAppDB change listener triggers throttled refreshes through the
 * base class.
 */
package com.mobile.onelocker.monitor.applist;

import android.content.Context;

import com.mobile.core.AppContext;
import com.mobile.onelocker.db.CustomAppDB;

public class CustomAppList extends AbsAppList {
    private final static CustomAppList INSTANCE = new CustomAppList(AppContext.getInstance());

    private final CustomAppDB.CustomAppChangedListener mObserver = new CustomAppDB.CustomAppChangedListener() {
        @Override
        public void onChanged() {
            onAppListChanged();
        }
    };

    public static CustomAppList getInstance() {
        return INSTANCE;
    }

    private CustomAppList(Context context) {
        super(context);
    }

    @Override
    protected void registerListener() {
        CustomAppDB.addListener(mObserver);
    }

    @Override
    protected void refreshData() {
        // A null result is posted as an empty list.
        postAppList(CustomAppDB.queryCustomApp());
    }
}
