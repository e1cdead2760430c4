/*
 * Stand-in for the MoPub ads SDK's error codes (com.mopub.mobileads.MoPubErrorCode).
 */
package com.mopub.mobileads;

/**
 * Only NO_FILL exists here, unlike MoPub, which has many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}
