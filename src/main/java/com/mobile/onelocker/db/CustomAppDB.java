/*
 * Keeps the user's chosen activities as flattened component names in a SQLite table, and keeps a
 * second table of selected-app strings. All access goes through static methods backed by one
 * lazily created open helper. Writes that change the app list post a change notice to the main
 * thread, where each listener still held weakly gets onChanged. Reads of the app list skip entries
 * whose activity can no longer be resolved. The selected table is used through the generic query,
 * insert and delete helpers and never triggers a notice. Schema upgrades run step methods found by
 * reflection and rebuild the app-list table if a step fails.
 */
package com.mobile.onelocker.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mimeren.app.track.utils.LogUtil;
import com.mobile.core.AppContext;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.util.DbUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class CustomAppDB {

    private static final String TAG = CustomAppDB.class.getSimpleName();

    /**
     * Used as a weak set. A key drops out once its listener is otherwise unreachable, so callers
     * never need to unregister. The value is always true and carries nothing.
     */
    private static final WeakHashMap<CustomAppChangedListener, Boolean> LISTENERS = new WeakHashMap<CustomAppDB.CustomAppChangedListener, Boolean>();

    /**
     * Bound to the main looper, so listeners run on the main thread whichever thread made the
     * change.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void addListener(CustomAppChangedListener listener) {
        LISTENERS.put(listener, true);
    }

    /**
     * The notice is only posted, so listeners read the table as it is when the runnable runs, not
     * when the change was made.
     */
    private static void notifyCustomAppChanged() {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Iterator<CustomAppChangedListener> iterator = LISTENERS.keySet().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onChanged();
                }
            }
        });
    }

    /**
     * Keeps component names in array order and drops empty slots. For example, [A, empty, B]
     * stores A and B.
     */
    public static void setCustomApp(ArrayList<AbsSlidable> recordedArray) {
        List<ComponentName> cns = new ArrayList<ComponentName>();
        for (AbsSlidable slidable : recordedArray) {
            ComponentName cn = slidable.getComponentName();
            if (!slidable.isEmpty()) {
                cns.add(cn);
            }
        }

        setCustomApp(cns);
    }

    /**
     * Replaces the whole list. It notifies when new names were passed, even if insertApp later
     * skips them all, or when the cleared table had rows. An empty or null list on an already
     * empty table sends no notice.
     */
    public static void setCustomApp(List<ComponentName> cns) {
        final int countOrg = clearAll();

        if (cns != null && !cns.isEmpty()) {
            insertApp(cns);
            notifyCustomAppChanged();
        } else if (countOrg > 0) {
            notifyCustomAppChanged();
        }
    }

    /**
     * Rows whose string does not parse, or whose activity is no longer installed, are skipped
     * rather than deleted. A NameNotFoundException from the lookup skips only that row, and the
     * scan goes on.
     */
    public static List<ComponentName> queryCustomApp() {
        final List<ComponentName> apps = new ArrayList<ComponentName>();

        Cursor cursor = null;
        try {
            // A failure to open the database is caught below and yields an empty list.
            SQLiteDatabase db = CustomAppDBHelper.getInstance().getReadableDatabase();
            if (db != null) {
                // No sort order is given, so entries come back in SQLite's row order.
                cursor = db.query(CustomAppDBHelper.TABLE_NAME_APPLIST, null, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        PackageManager pm = AppContext.getInstance().getPackageManager();
                        // Throws if the column is missing. The outer catch then returns the rows
                        // gathered so far.
                        final int index = cursor.getColumnIndexOrThrow(CustomAppDBColumn.COLUMN_COMPONENT_NAME);
                        ComponentName cn = null;
                        do {
                            cn = ComponentName.unflattenFromString(cursor.getString(index));
                            try {
                                // Flags 0 are enough here, because the lookup is only a check that
                                // the activity is still installed.
                                if (cn != null && pm.getActivityInfo(cn, 0) != null) {
                                    apps.add(cn);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception ends the scan, but the entries already collected are still
            // returned.
            e.printStackTrace();
        } finally {
            DbUtil.closeQuietly(cursor);
        }

        return apps;
    }

    /**
     * Matches the exact flattened string, so the name must flatten the same way it did when
     * inserted. A null name throws inside the try and is only logged.
     */
    public static void deleteApp(ComponentName cn) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        try {
            int count = db.delete(CustomAppDBHelper.TABLE_NAME_APPLIST, CustomAppDBColumn.COLUMN_COMPONENT_NAME + "=?",
                    new String[] {
                        cn.flattenToString()
                    });
            // Listeners are told only when a row was actually removed.
            if (count > 0) {
                notifyCustomAppChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteApp(String packageName) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        // The pattern "pkg/%" matches every stored component of that package. For example,
        // "com.example/.Main" matches but "com.example2/.Main" does not.
        String selection = CustomAppDBColumn.COLUMN_COMPONENT_NAME + " like ?";
        try {
            int count = db.delete(CustomAppDBHelper.TABLE_NAME_APPLIST, selection, new String[] {
                    packageName + "/%"
            });
            if (count > 0) {
                notifyCustomAppChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows removed, or 0 if the delete threw. setCustomApp uses the count to
     * decide whether to notify.
     */
    private static int clearAll() {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        int count = 0;
        try {
            count = db.delete(CustomAppDBHelper.TABLE_NAME_APPLIST, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * All inserts share one transaction. An uninstalled component is skipped on its own, but any
     * other exception skips setTransactionSuccessful, so endTransaction rolls back every insert.
     */
    private static void insertApp(List<ComponentName> cns) {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            for (ComponentName cn : cns) {
                try {
                    if (pm.getActivityInfo(cn, 0) != null) {
                        // The value is bound as a parameter, not spliced into the SQL.
                        db.execSQL("INSERT INTO " + CustomAppDBHelper.TABLE_NAME_APPLIST + "("
                                + CustomAppDBColumn.COLUMN_COMPONENT_NAME + ") values(?)",
                                new Object[] {
                                    cn.flattenToString()
                                });
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null on SQLException or IllegalStateException, so callers must check for null. The
     * caller owns the returned cursor and must close it.
     */
    public static Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        Cursor result = null;
        try {
            SQLiteDatabase db = CustomAppDBHelper.getInstance().getReadableDatabase();
            result = db.query(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder);
        } catch (SQLException e) {
            Log.i("data", "SQLException when query in " + tableName + ", " + selection);
        } catch (IllegalStateException e) {
            Log.i("data", "IllegalStateException when query in " + tableName + ", " + selection);
        }
        return result;
    }

    public static long insert(String tableName, ContentValues initialValues) {
        long rowId = 0;
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            // db.insert reports a failed row as -1. An exception instead leaves rowId at 0 and
            // rolls the transaction back.
            rowId = db.insert(tableName, null, initialValues);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    public static long insert(String tableName, ArrayList<String> list) {
        long rowId = 0;
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            // Each string becomes one row in the component-name column. An exception partway
            // through rolls back the rows already added.
            for (int i = 0, size = list.size(); i < size; i++) {
                String pkg = list.get(i);
                ContentValues vc = new ContentValues();
                vc.put(CustomAppDBColumn.COLUMN_COMPONENT_NAME, pkg);
                db.insert(tableName, null, vc);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Unlike the other helpers, this has no catch, so database errors reach the caller.
     */
    public static int delete(String tableName, String selection, String[] selectionArgs) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        return db.delete(tableName, selection, selectionArgs);

    }

    /**
     * Also has no catch; exceptions propagate to the caller.
     */
    public static int update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = CustomAppDBHelper.getInstance().getWritableDatabase();
        return db.update(tableName, values, selection, selectionArgs);
    }

    /**
     * Writes to the selected table only, so no listener is notified.
     */
    public static void insertInToSelectedDB(ArrayList<String> list) {
        insert(CustomAppDBHelper.TABLE_SELECTED_APPLIST, list);
    }

    public static void insertInToSelectedDB(String pkgName) {
        ContentValues value = new ContentValues();
        value.put(CustomAppDBColumn.COLUMN_COMPONENT_NAME, pkgName);
        insert(CustomAppDBHelper.TABLE_SELECTED_APPLIST, value);
    }

    /**
     * Deletes by exact string match on the component-name column.
     */
    public static void deleteInToSelectedDB(String pkgName) {
        delete(CustomAppDBHelper.TABLE_SELECTED_APPLIST, CustomAppDBColumn.COLUMN_COMPONENT_NAME + "=?",
                new String[] {
                    pkgName
                });
    }

    /**
     * Returns every stored string in cursor order. If the query helper returns null, the result is
     * an empty list.
     */
    public static ArrayList<String> querySelectedDB() {
        ArrayList<String> checkedAppInfo = new ArrayList<String>();
        Cursor c = query(CustomAppDBHelper.TABLE_SELECTED_APPLIST, null, null, null, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                final int index = c.getColumnIndexOrThrow(CustomAppDBColumn.COLUMN_COMPONENT_NAME);
                do {
                    String pkgName = c.getString(index);
                    checkedAppInfo.add(pkgName);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return checkedAppInfo;
    }

    /**
     * Only the _ID column is fetched, because the answer depends on whether any row matches. A
     * query error counts as not selected.
     */
    public static boolean isAppSelected(String packageName) {

        String[] projection = new String[] { SelectedAppDBColumn._ID };
        String selection = CustomAppDBColumn.COLUMN_COMPONENT_NAME + "=?";
        String[] selectionArgs = new String[] { packageName };
        boolean isSelected = false;
        Cursor cursor = null;
        try {
            cursor = query(CustomAppDBHelper.TABLE_SELECTED_APPLIST, projection, selection, selectionArgs, null, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                isSelected = true;
            }
        } catch (Exception e) {
            isSelected = false;
        } finally {
            DbUtil.closeQuietly(cursor);
        }
        return isSelected;
    }

    /**
     * Opens "custom.db" against the application context from AppContext and creates its tables.
     * Upgrades are spread over per-version methods.
     */
    private static class CustomAppDBHelper extends SQLiteOpenHelper {

        /**
         * Raising this value needs a matching update2Version<N> method. Without it the lookup
         * throws and the app-list table is rebuilt empty.
         */
        private static final int DATABASE_VERSION = 3;
        private static final String DATABASE_NAME = "custom.db";
        public static final String TABLE_NAME_APPLIST = "table_applist";
        public static final String TABLE_SELECTED_APPLIST = "table_selected_applist";
        /**
         * The _id column autoincrements, so ids of deleted rows are never reused.
         */
        private static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME_APPLIST + "(" + CustomAppDBColumn._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CustomAppDBColumn.COLUMN_COMPONENT_NAME + " TEXT);";

        private static final String CREATE_SQL_SELECTED_APPLIST = "CREATE TABLE " + TABLE_SELECTED_APPLIST + "("
                + SelectedAppDBColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SelectedAppDBColumn.COLUMN_COMPONENT_NAME + " TEXT);";

        private static CustomAppDBHelper sInstance = null;

        /**
         * Held weakly, so the helper does not keep the context alive. update2Version2 returns
         * false if the context has been collected.
         */
        private WeakReference<Context> mContext;

        private CustomAppDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = new WeakReference<Context>(context);
        }

        /**
         * Synchronized so that concurrent first calls still create only one helper.
         */
        public synchronized static CustomAppDBHelper getInstance() {
            if (sInstance == null) {
                sInstance = new CustomAppDBHelper(AppContext.getInstance());
            }
            return sInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install gets both tables at the current schema directly, without running any
            // upgrade step.
            db.execSQL(CREATE_SQL);
            db.execSQL(CREATE_SQL_SELECTED_APPLIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            boolean success = true;
            // Steps run in order from one above the old version. For example, going from 1 to 3
            // calls update2Version2 and then update2Version3.
            int i = oldVersion + 1;
            // Each step is handled by a private update2Version<N> method looked up by name.
            try {
                while (i <= newVersion) {
                    Method m = getClass().getDeclaredMethod("update2Version" + i, SQLiteDatabase.class);
                    m.setAccessible(true);
                    // The step's boolean result is unboxed. False stops the loop at that version.
                    success = (Boolean) m.invoke(this, db);
                    if (!success)
                        break;
                    i++;
                }
            } catch (Exception e) {
                success = false;
                LogUtil.d(TAG, "error when update CustomAppDB to version " + i + "\n" + "the statckTrace : "
                        + e.toString());
            }
            // Any failed step, missing method or exception drops the app-list table and calls
            // onCreate to recreate the tables.
            if (!success) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_APPLIST);
                onCreate(db);
            }
        }

        /**
         * Moves the app list from stored package names to component names, which are resolved
         * through each package's launch intent.
         */
        private boolean update2Version2(SQLiteDatabase db) {
            Context context = mContext.get();
            if (context == null) {
                return false;
            }

            db.beginTransaction();
            try {
                String tempTableName = TABLE_NAME_APPLIST + "_temp";
                // replaceFirst swaps only the first occurrence of the table name, so the temp
                // table gets the same _id and component_name schema. INSERT ... SELECT * copies
                // the old columns by position.
                db.execSQL(CREATE_SQL.replaceFirst(TABLE_NAME_APPLIST, tempTableName));
                db.execSQL("INSERT INTO " + tempTableName + " SELECT * FROM " + TABLE_NAME_APPLIST);

                // The old table still names its text column package_name, so the column is read by
                // that literal name.
                Cursor cursor = db.query(TABLE_NAME_APPLIST, new String[] {
                        CustomAppDBColumn._ID, "package_name"
                }, null, null, null, null, null);
                if (cursor != null) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex(CustomAppDBColumn._ID));
                            String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                            if (packageName != null) {
                                // A package with a launcher activity keeps its row, rewritten to
                                // the flattened "package/class" form. A package without one has
                                // its row deleted. Rows with a null package are left as copied.
                                Intent intent = pm.getLaunchIntentForPackage(packageName);
                                if (intent != null) {
                                    ComponentName cn = intent.getComponent();
                                    if (cn != null) {
                                        String sql = "UPDATE " + tempTableName + " set "
                                                + CustomAppDBColumn.COLUMN_COMPONENT_NAME + " = '" + cn.flattenToString()
                                                + "' where " + CustomAppDBColumn._ID + " = " + id;
                                        db.execSQL(sql);
                                        continue;
                                    }
                                }
                                String sql = "DELETE FROM " + tempTableName + " WHERE " + CustomAppDBColumn._ID + " = " + id;
                                db.execSQL(sql);
                            }
                        }
                    } finally {
                        DbUtil.closeQuietly(cursor);
                    }
                }

                // The old table is replaced by the rewritten copy inside the same transaction, so
                // a failure before this point leaves the old table in place.
                db.execSQL("DROP TABLE " + TABLE_NAME_APPLIST);
                db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + TABLE_NAME_APPLIST);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        }

        /**
         * Adds the selected-app table. A failure returns false, which makes onUpgrade rebuild the
         * tables.
         */
        private boolean update2Version3(SQLiteDatabase db) {
            db.beginTransaction();
            boolean result = true;
            try {
                db.execSQL(CREATE_SQL_SELECTED_APPLIST);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                db.endTransaction();
            }
            return result;
        }
    }

    /**
     * Called on the main thread after the app list changes. The listener must be held elsewhere,
     * because the registry keeps it only weakly.
     */
    public interface CustomAppChangedListener {
        public void onChanged();
    }
}
