/*
 * Fixed set of client sources, each carrying the string value that getName returns.
 */
package com.mobile.onelocker.news;

public enum ClientSource {
	DOLPHIN("home"),
	TOP("top"),
	LOCKER("locker");

    private String mName;

    ClientSource(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
