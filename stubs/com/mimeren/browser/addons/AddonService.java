/*
 * Stand-in for the host browser's add-on SDK (com.mimeren.browser.addons.AddonService): the service an
 * add-on runs as. The browser binds to it to connect and unbinds to go; the add-on hears of both.
 */
package com.mimeren.browser.addons;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class AddonService extends Service {
    private Browser mBrowser;

    protected abstract void onBrowserConnected(Browser browser);

    protected abstract void onBrowserDisconnected(Browser browser);

    @Override
    public IBinder onBind(Intent intent) {
        mBrowser = new Browser();
        onBrowserConnected(mBrowser);
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mBrowser != null) {
            onBrowserDisconnected(mBrowser);
            mBrowser = null;
        }
        return false;
    }
}
