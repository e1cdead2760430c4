/*
 * Column names for the selected-app table, with _ID coming from BaseColumns.
 */
package com.mobile.onelocker.db;

import android.provider.BaseColumns;

public class SelectedAppDBColumn implements BaseColumns {
    public static final String COLUMN_COMPONENT_NAME = "component_name";
}
