/*
 * Copies a SparseArray so the caller can change the copy's keys without touching the source.
 */
package com.mobile.onelocker.util;

import android.util.SparseArray;

public class DataUtil {

    /**
     * A shallow copy (same values, own key list); an empty array for null.
     */
    public static <T> SparseArray<T> cloneSparseArray(SparseArray<T> source) {
        return source == null ? new SparseArray<T>() : source.clone();
    }
}
