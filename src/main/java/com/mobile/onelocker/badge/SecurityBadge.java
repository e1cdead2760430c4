/*
 * New-function badge for security, on by default when nothing is stored and the version code is at
 * most 136.
 */
package com.mobile.onelocker.badge;

public class SecurityBadge extends NewFunctionBadge {
    private static final String KEY_SECURITY = "function_security";
    private static final int IMPLEMENTED_VERSION_CODE = 136;

    @Override
    protected String getKey() {
        return KEY_SECURITY;
    }

    protected int getImplementVersionCode() {
        return IMPLEMENTED_VERSION_CODE;
    }
}
