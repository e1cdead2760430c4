/*
 * Tells video content from other content by the MIME type the ContentResolver reports.
 */
package com.mobile.onelocker.util;

import android.content.ContentResolver;
import android.net.Uri;

public class MediaUtil {

    /**
     * True when the resolver reports a video/* MIME type for the uri.
     */
    public static boolean isVideo(ContentResolver resolver, Uri uri) {
        String type = resolver.getType(uri);
        // "video/mp4" counts; a null type means unknown and gives false.
        return type != null && type.startsWith("video/");
    }
}
