/*
 * Calls View's non-public clearDisplayList method by reflection; any failure, such as the method
 * not existing, is logged and swallowed.
 */
package com.mobile.onelocker.util;

import android.view.View;

import com.mobile.log.LogUtil;

import java.lang.reflect.Method;

public class ViewUtil {

    private static final String TAG = ViewUtil.class.getSimpleName();

    public static void clearDisplayList(View view){
        try {
            Method m = View.class.getDeclaredMethod("clearDisplayList");
            m.setAccessible(true);
            m.invoke(view);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG,"Error when clearDisplayList",e);
        }
    }

}
