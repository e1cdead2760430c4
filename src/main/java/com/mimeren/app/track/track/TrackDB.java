package com.mimeren.app.track.track;

import static com.mimeren.app.track.track.TrackDBColumn.*;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.mimeren.app.track.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

/**
 * Static store for per-app launch statistics in one SQLite table keyed by flattened component
 * name; every successful write posts a change notice to registered listeners on the main thread.
 */
public class TrackDB {
    private static final String TAG = "TrackDB";

    static final private String[] PROJECTION_RECENT = {APP_STATISTICS_DB_COLUMN_RECENT, APP_STATISTICS_DB_COLUMN_COMPONENTNAME};
    /**
     * Weak keys: a listener stays registered only while something else holds a strong reference to
     * it, so callers must keep their own reference.
     */
    private static final WeakHashMap<OnAppRecentChangedListener, Boolean> LISTENERS = new WeakHashMap<OnAppRecentChangedListener, Boolean>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void addListener(OnAppRecentChangedListener l) {
        LISTENERS.put(l, true);
    }

    static public interface OnAppRecentChangedListener {
        void onChanged();
    }

    /**
     * Listeners always run on the main looper, even when the write happened on a background
     * thread, and they run after the write has returned.
     */
    private static void notifyAppRecentChanged() {
        MAIN_HANDLER.post(new Runnable() {

            @Override
            public void run() {
                for (OnAppRecentChangedListener l : LISTENERS.keySet()) {
                    l.onChanged();
                }
            }
        });
    }

    /**
     * @param value
     * @return rowId, -1 insert error
     */
    public static long insertAppStatistics(Context context, ContentValues value) {
        // Stays -1 when the insert fails; any exception is swallowed and also reported as -1, and
        // in that case nothing is logged.
        long rowId = -1;
        try {
            SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getReadableDatabase();
            rowId = db.insert(AppStatisticsDBHelper.TABLE_NAME_APPLIST, APP_STATISTICS_DB_COLUMN_ID, value);
            // Listeners hear only about rows that were really inserted.
            if (rowId != -1) {
                notifyAppRecentChanged();
            }
        } catch (Exception e) {
            return -1;
        }
        LogUtil.v(TAG, "insertAppStatistics: " + rowId + ", package name: " + value.getAsString(APP_STATISTICS_DB_COLUMN_COMPONENTNAME));
        return rowId;
    }

    public static void deleteAppStatistics(Context context, ComponentName cn) {
        // A null component becomes an empty string, so the delete matches only rows whose
        // component name is empty instead of throwing.
        final String packageName = cn == null ? "" : cn.flattenToString();
        final String[] where = {packageName};
        try {
            SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getWritableDatabase();
            int num = db.delete(AppStatisticsDBHelper.TABLE_NAME_APPLIST, APP_STATISTICS_DB_COLUMN_COMPONENTNAME + "=?", where);

            if (num > 0) {
                notifyAppRecentChanged();
            }
        } catch (Exception e) {}
        LogUtil.v(TAG, "deleteAppStatistics: " + packageName);
    }

    public static void deleteAppStatistics(Context context, String pkgName) {
        // LIKE with "pkg/%" removes every component of a package, because flattenToString gives
        // "package/class". A "_" or "%" inside pkgName also acts as a wildcard.
        String whereClause = APP_STATISTICS_DB_COLUMN_COMPONENTNAME + " like ?";
        try {
            SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getWritableDatabase();
            int num = db.delete(AppStatisticsDBHelper.TABLE_NAME_APPLIST, whereClause, new String[]{pkgName + "/%"});

            if (num > 0) {
                notifyAppRecentChanged();
            }
        } catch (Exception e) {}
        LogUtil.v(TAG, "deleteAppStatistics: " + pkgName);
    }

    /**
     * The caller owns the returned cursor and must close it. Unlike the write methods, database
     * errors here are not caught.
     */
    public static Cursor selectAppStatistics(Context context, ComponentName cn) {
        final String packageName = cn == null ? "" : cn.flattenToString();
        final String[] where = {packageName};
        SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.query(AppStatisticsDBHelper.TABLE_NAME_APPLIST, null, APP_STATISTICS_DB_COLUMN_COMPONENTNAME + "=?", where, null, null, null);
        LogUtil.v(TAG, "selectAppStatistics: " + packageName);
        return c;
    }

    public static void updateAppStatisticsByPkgName(final Context context, final ContentValues values, ComponentName cn) {
        final String packageName = cn == null ? "" : cn.flattenToString();
        final String[] where = {packageName};
        try {
            SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getWritableDatabase();
            int num = db.update(AppStatisticsDBHelper.TABLE_NAME_APPLIST, values, APP_STATISTICS_DB_COLUMN_COMPONENTNAME + "=?", where);

            if (num > 0) {
                notifyAppRecentChanged();
            }
        } catch (Exception e) {}
        // Logged even when the update failed or matched no rows.
        LogUtil.v(TAG, "updateAppStatisticsByPkgName: " + packageName + " recent:" + values.get(APP_STATISTICS_DB_COLUMN_RECENT));
    }

    /**
     * Sorted by recent first, then the latest track time breaks ties. Only the recent and
     * component name columns are returned; the caller closes the cursor.
     */
    public static Cursor selectRecentAppStatics(Context context) {
        SQLiteDatabase db = AppStatisticsDBHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.query(AppStatisticsDBHelper.TABLE_NAME_APPLIST, PROJECTION_RECENT, null, null, null, null, APP_STATISTICS_DB_COLUMN_RECENT + " DESC, " + APP_STATISTICS_DB_COLUMN_LAST_TRACK_TIME_MS + " DESC");
        return c;
    }

    private static class AppStatisticsDBHelper extends SQLiteOpenHelper {

        /**
         * Held weakly, so the migration code must handle a context that has already been
         * collected.
         */
        private WeakReference<Context> mContext;

        private AppStatisticsDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = new WeakReference<Context>(context);
        }

        public static final String TABLE_NAME_APPLIST = "table_applist";
        private static final String DATABASE_NAME = "appstatistics.db";
        private static final int DATABASE_VERSION = 2;

        private static AppStatisticsDBHelper mInstance = null;

        private static final String CREATE_SQL =
                "CREATE TABLE "
                        + TABLE_NAME_APPLIST
                        + "("
                        + APP_STATISTICS_DB_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + APP_STATISTICS_DB_COLUMN_APPNAME + " TEXT, "
                        + APP_STATISTICS_DB_COLUMN_COMPONENTNAME + " TEXT, "
                        + APP_STATISTICS_DB_COLUMN_VERSION + " TEXT, "
                        + APP_STATISTICS_DB_COLUMN_VERSIONID + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_UPGRADE + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_TOTAL + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_RECENT + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_WEEK0 + " INTEGER, "

                        + APP_STATISTICS_DB_COLUMN_WEEK1 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_WEEK2 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_WEEK3 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_WEEK4 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY0 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY1 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY2 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY3 + " INTEGER, "

                        + APP_STATISTICS_DB_COLUMN_DAY4 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY5 + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_DAY6 + " INTEGER, "

                        + APP_STATISTICS_DB_COLUMN_LAST_TRACK_TIME_MS + " BIGINT, "
                        + APP_STATISTICS_DB_COLUMN_DAYCUR + " INTEGER, "
                        + APP_STATISTICS_DB_COLUMN_RESERVE + " TEXT"
                        + " );";

        /**
         * Process-wide single helper, built from the first context passed in; later contexts are
         * ignored.
         */
        public static synchronized AppStatisticsDBHelper getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new AppStatisticsDBHelper(context);
            }
            return mInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Set to false by the first failed step, which ends the loop and falls through to
            // recreating the table.
            boolean success = true; // 升级记录
            if (oldVersion < newVersion) {
                // 逐版本调用 update2VersionN 升级
                for (int startVersion = oldVersion + 1;
                     startVersion <= newVersion && success;
                     ++startVersion) {
                    try {
                        // Steps are looked up by name: going to version N needs a private method
                        // update2VersionN(SQLiteDatabase) returning boolean. A missing step fails
                        // the upgrade.
                        Method method = getClass().getDeclaredMethod("update2Version" + startVersion, SQLiteDatabase.class);
                        method.setAccessible(true);
                        success = (Boolean)method.invoke(AppStatisticsDBHelper.this, db);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "error when update TrackDB to version "
                                + startVersion + "\nthe statckTrace : " + e.toString());
                        success = false;
                    }
                }

            }
            // Any failed step drops the table and recreates it empty, so all stored statistics are
            // lost.
            if(!success) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_APPLIST);
                // 创建新版的表
                onCreate(db);
            }
        }

        /**
         * Rebuilds the table under the new schema. Each old packagename is mapped to the component
         * of its launch intent. Rows whose package has no launch intent or no component are
         * deleted. Returns false, with no changes made, when the context is gone.
         */
        private boolean update2Version2(SQLiteDatabase db) {
            Context context = mContext.get();
            if(context == null) {
                return false;
            }
            db.beginTransaction();
            try {
                // 临时表名
                String tempTableName = "table_applist_temp";

                // Only the first occurrence of the table name is replaced, which is the name after
                // CREATE TABLE.
                String createSql = CREATE_SQL.replaceFirst(TABLE_NAME_APPLIST, tempTableName);

                // 1. 建立临时表(做好复制)
                // 建立临时表
                db.execSQL(createSql);
                // 复制数据到临时表
                String sql = "INSERT INTO " + tempTableName + " SELECT * FROM " + TABLE_NAME_APPLIST;
                // Column-by-position copy: the old table must have the same column count and order as
                // CREATE_SQL.
                db.execSQL(sql);

                // 2.修改packagename -> componentname

                // 先获取packagename (其他已经是新名字)
                String[] columns = {APP_STATISTICS_DB_COLUMN_ID, "packagename"};
                Cursor cursor = db.query(TABLE_NAME_APPLIST, columns, null, null, null, null, null);
                if(cursor != null) {
                    try {
                        PackageManager pm = context.getPackageManager();
                        while(cursor.moveToNext()) {
                            int colIdId = cursor.getColumnIndex(APP_STATISTICS_DB_COLUMN_ID);
                            int id = cursor.getInt(colIdId);
                            String pkgName = cursor.getString(cursor.getColumnIndex("packagename"));
                            if(pkgName != null) {
                                Intent intent = pm.getLaunchIntentForPackage(pkgName);
                                if(intent != null) {
                                    ComponentName cn = intent.getComponent();
                                    if(cn != null) {
                                        // The component name is put straight into the SQL text, so a
                                        // single quote inside it would break the statement.
                                        sql = "UPDATE " + tempTableName + " set " + APP_STATISTICS_DB_COLUMN_COMPONENTNAME + " = '" + cn.flattenToString() + "' where " +
                                                APP_STATISTICS_DB_COLUMN_ID + " = " + id;
                                        db.execSQL(sql);
                                        continue;
                                    }
                                }
                                // 删除
                                sql = "DELETE FROM " + tempTableName + " WHERE id = " + id;
                                db.execSQL(sql);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }

                // 3. 删除老表
                // 如果有错误，不会删除老表
                // 删除原表
                db.execSQL("DROP TABLE " + TABLE_NAME_APPLIST);
                // 修改临时表名
                db.execSQL("ALTER TABLE " + tempTableName + " RENAME TO " + TABLE_NAME_APPLIST);

                // 4. 完成
                // 事务成功
                db.setTransactionSuccessful();
            } finally {
                // 结束事务
                db.endTransaction();
            }
            return true;
        }
    }
}
