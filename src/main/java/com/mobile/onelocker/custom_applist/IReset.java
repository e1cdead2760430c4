/*
 * Declares a single no-argument reset contract for implementers.
 */
package com.mobile.onelocker.custom_applist;

public interface IReset {
    public void reset();
}
