package com.mobile.onelocker.event;

import android.content.Intent;

public class OpenLockPatternPanelForAppEvent extends BaseEvent {
    public String mAppName;
    public Intent mIntent;

    @Override
    public void setParameters(Object... args) {
        // The first argument is the app name; the second, the intent, is optional.
        if (args != null && args.length >= 1) {
            mAppName =(String)args[0];
            mIntent = args.length >= 2 ? (Intent) args[1] : null;
        }
    }

    /**
     * The event is usable only once an Intent has been set. The app name may be null.
     */
    public boolean isEmpty() {
        return (mIntent == null);
    }
}
