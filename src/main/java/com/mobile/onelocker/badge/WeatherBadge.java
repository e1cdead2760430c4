/*
 * New-function badge for weather, on by default when nothing is stored and the version code is at
 * most 122.
 */
package com.mobile.onelocker.badge;

public class WeatherBadge extends NewFunctionBadge {
    private static final String KEY_WEATHER = "function_weather";
    private static final int IMPLEMENTED_VERSION_CODE = 122;

    @Override
    protected String getKey() {
        return KEY_WEATHER;
    }

    @Override
    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
