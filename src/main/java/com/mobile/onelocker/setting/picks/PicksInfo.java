/*
 * Plain holder for one recommended app's name, package, intro text and drawable resource id,
 * filled through setters by PicksDefaultData and read back through the getters.
 */
package com.mobile.onelocker.setting.picks;

public class PicksInfo {
    private String mAppName;
    private String mAppPkg;
    private String mAppIntro;
    /**
     * Android drawable resource id; stays 0 until setDrawableId is called.
     */
    private int mDrawableId;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppPkg() {
        return mAppPkg;
    }

    public void setAppPkg(String appPkg) {
        mAppPkg = appPkg;
    }

    public String getAppIntro() {
        return mAppIntro;
    }

    public void setAppIntro(String appIntro) {
        mAppIntro = appIntro;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }
}
