/*
 * Messages slide item that adds, on top of the AppScore base, a hook row count which the hook
 * layout sets through one setter.
 */
package com.mobile.onelocker.model;

import android.content.ComponentName;
import android.content.Context;

/**
 * Slide item of the messages app (unread SMS rows); the hook layout tells it how many hook rows fit beside the icon.
 */
public class SlidableSms extends AppScore {
    private int mHookItemShowCount;

    public SlidableSms(Context context, ComponentName componentName) {
        super(context, componentName);
    }

    public void setHookItemShowCount(int count) {
        mHookItemShowCount = count;
    }
}
