/*
 * Stores speed-dial sites (a title and a URL) in a local SQLite table and reads them back. The
 * static methods share one open helper, which is created with the app context when the nested
 * helper class is first used, and each read or write opens the database through it.
 * initDefaultData copies the list from MostVisitedManager into the table, one
 * insertMostVisitedInfo call per site. Delete and update find rows by URL. Most failures are
 * caught and turned into default return values instead of being thrown.
 */
package com.mobile.onelocker.monitor.mostvisited;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.MostVisitedManager;
import com.mobile.onelocker.model.BuiltInSpeedDialSite;
import com.mobile.onelocker.model.ISpeedDialSite;

import java.util.ArrayList;
import java.util.List;

public final class MostVisitedDB{

    /**
     * Reads every row with no sort order and builds one BuiltInSpeedDialSite from each row's title
     * and URL. If query returns a null cursor after a caught SQL error, the result is an empty
     * list.
     */
    public static List<ISpeedDialSite> queryMostVisitedInfoList() {
        List<ISpeedDialSite> sitesList = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = query(MostVisitedDBHelper.TABLE_NAME_MOSTVISITED, null, null, null, null, null, null);
            // moveToFirst returns false on an empty table, so the do-while never runs.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ISpeedDialSite item = getISpeedDialSite(cursor);
                    sitesList.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // Closing in finally releases the cursor even when mapping a row throws.
            if(cursor != null){
                cursor.close();
            }
        }
        return sitesList;
    }

    /**
     * There is no check for existing rows and url is not unique in the schema, so calling this
     * twice stores every site twice.
     */
    public static void initDefaultData(){
        List<ISpeedDialSite> sites = MostVisitedManager.getMostVisitedInfoList();
        int count = sites.size();
        for (int i = 0; i < count; i++) {
            ISpeedDialSite info = sites.get(i);
            insertMostVisitedInfo(info);
        }
    }

    /**
     * Returns the new row id cast to int, or -1 if insert throws out to this method, for example
     * while opening the database.
     */
    public static int insertMostVisitedInfo(ISpeedDialSite info){
        int id = -1;
        try{
            id = (int) insert(MostVisitedDBHelper.TABLE_NAME_MOSTVISITED, getValues(info));
        }catch (Exception e){
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Removes every row whose URL equals the argument and returns true when at least one row was
     * deleted.
     */
    public static boolean deleteMostVisitedInfo(String url){
        boolean success = false;
        try{
            int id = delete(MostVisitedDBHelper.TABLE_NAME_MOSTVISITED, SELECTION_KEY, new String[] { url });
            success = (id > 0);
        }catch(Exception e){
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Overwrites title and URL on every row matching info's URL; returns true if any row changed.
     */
    private static boolean updateMostVisitedInfo(ISpeedDialSite info){
        boolean success = false;
        try{
            int id = update(MostVisitedDBHelper.TABLE_NAME_MOSTVISITED, getValues(info), SELECTION_KEY, new String[] { info.getUrl() });
            success = (id > 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        return success;
    }

    private static ISpeedDialSite getISpeedDialSite(Cursor c){
        String title = c.getString(c.getColumnIndexOrThrow(MostVisitedDBHelper.MostVisitedColumnsEnum.TITLE));
        String url = c.getString(c.getColumnIndexOrThrow(MostVisitedDBHelper.MostVisitedColumnsEnum.URL));
        ISpeedDialSite info = new BuiltInSpeedDialSite(title, url, false);
        return info;
    }

    private static class MostVisitedDBHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME_MOSTVISITED = "table_mositvisited";
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "mostvisited.db";
        /**
         * Built during class initialization, so AppContext must already hold a context before any
         * method here first runs.
         */
        private static final MostVisitedDBHelper INSTANCE = new MostVisitedDBHelper(AppContext.getInstance());

        public static MostVisitedDBHelper getInstance() {
            return INSTANCE;
        }

        private static class MostVisitedColumnsEnum {
            public static final String _ID = "_id";
            public static final String TITLE = "title";
            public static final String URL = "url";
        }

        /**
         * Both title and url are NOT NULL, so db.insert rejects a site with a null title or URL
         * and returns -1.
         */
        private static final String CREATE_SQL = "CREATE TABLE "
                + TABLE_NAME_MOSTVISITED + "(" + MostVisitedColumnsEnum._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MostVisitedColumnsEnum.TITLE + " TEXT NOT NULL, "
                + MostVisitedColumnsEnum.URL + " TEXT NOT NULL " + ");";

        public MostVisitedDBHelper(Context context){
            super(context,DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SQL);
        }

        /**
         * Left empty at version 1, so raising DATABASE_VERSION alone leaves the existing table
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static ContentValues getValues(ISpeedDialSite info) {
        ContentValues values = new ContentValues();

        values.put(MostVisitedDBHelper.MostVisitedColumnsEnum.URL, info.getUrl());
        values.put(MostVisitedDBHelper.MostVisitedColumnsEnum.TITLE, info.getTitle());

        return values;
    }

    /**
     * Returns null when the query throws SQLException or IllegalStateException, so callers must
     * check for null.
     */
    public static Cursor query(String tableName, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String sortOrder) {
        Cursor result = null;
        try{
            SQLiteDatabase db = MostVisitedDBHelper.getInstance().getReadableDatabase();
            result = db.query(tableName, columns, selection, selectionArgs, groupBy, having, sortOrder);
        }catch(SQLException e){
            Log.i("data", "SQLException when query in " + tableName + ", " + selection);
        }catch (IllegalStateException e){
            Log.i("data", "IllegalStateException when query in " + tableName + ", " + selection);
        }
        return result;
    }

    /**
     * Wraps one insert in a transaction; endTransaction commits only if setTransactionSuccessful
     * was reached. rowId starts at 0, so a caught exception returns 0, while a rejected row
     * returns -1 from db.insert.
     */
    public static long insert(String tableName, ContentValues initialValues) {
        long rowId = 0;
        SQLiteDatabase db = MostVisitedDBHelper.getInstance().getWritableDatabase();

        try{
            db.beginTransaction();
            rowId = db.insert(tableName, null, initialValues);
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Returns the number of rows deleted, and exceptions reach the caller; update below behaves
     * the same way.
     */
    public static int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = MostVisitedDBHelper.getInstance().getWritableDatabase();
        return db.delete(tableName, whereClause, whereArgs);
    }

    public static int update(String tableName, ContentValues values, String whereClause,
                             String[] whereArgs) {
        SQLiteDatabase db = MostVisitedDBHelper.getInstance().getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * URL filter shared by delete and update, with the URL bound as an argument instead of joined
     * into the SQL text.
     */
    private static final String SELECTION_KEY = MostVisitedDBHelper.MostVisitedColumnsEnum.URL + "=?";
}
