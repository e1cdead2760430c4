package com.mobile.onelocker.event;

import android.content.Intent;

public class OpenLockPatternPanelForAppEvent extends BaseEvent {
    public String mAppName;
    public Intent mIntent;

    @Override
    public void setParameters(Object... args) {
        // The check allows a single argument, but args[1] is read anyway. A one-element array
        // therefore throws ArrayIndexOutOfBoundsException.
        if (args != null && args.length >= 1) {
            mAppName =(String)args[0];
            mIntent= (Intent) args[1];
        }
    }

    /**
     * The event is usable only once an Intent has been set. The app name may be null.
     */
    public boolean isEmpty() {
        return (mIntent == null);
    }
}
