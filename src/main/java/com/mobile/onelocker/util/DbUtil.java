/*
 * Closes database cursors without letting a null, already closed or failing cursor reach the
 * caller.
 */
package com.mobile.onelocker.util;

import android.database.Cursor;

public class DbUtil {

    /**
     * Closes the cursor if there is an open one; errors on close are ignored.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
