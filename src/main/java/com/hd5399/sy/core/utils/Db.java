/*
 * A thin wrapper over an SQLiteOpenHelper that calls init must set. Each call reaches the database
 * through the helper. Before init, after dispose, or after any exception, each method returns a
 * neutral value (0, null or false) instead of throwing, so a caller cannot tell a failure from an
 * empty result.
 */
package com.hd5399.sy.core.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public class Db {
    private SQLiteOpenHelper _helper;

    public void init(SQLiteOpenHelper openhelper) {
        _helper = openhelper;
    }

    /**
     * Closing the helper and nulling it turns every later call into a no-op until init is called
     * again.
     */
    public void dispose() {
        if (_helper != null) {
            _helper.close();
            _helper = null;
        }
    }

    public int delete(String table, String where, String[] whereArgs) {
        int result = 0;
        if (_helper != null) {
            try {
                // Passing a null where clause deletes every row, and the return value is the
                // number of rows removed.
                result = _helper.getWritableDatabase().delete(table, where, whereArgs);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * The caller owns the returned Cursor and must close it. A null result means either no helper
     * or a failed query.
     */
    public Cursor query(String table, String[] projection, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor result = null;
        if (_helper == null)
            return result;
        try {
            result = _helper.getReadableDatabase().query(table, projection, where, whereArgs, groupBy, having, orderBy);
        } catch (Exception e) {
        }
        return result;
    }

    public long insert(String table, ContentValues values) {
        long result = 0;
        if (_helper != null) {
            try {
                // SQLiteDatabase.insert returns -1 on its own failures, while an exception here
                // yields 0, so neither value is a valid row id.
                result = _helper.getWritableDatabase().insert(table, null, values);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public int update(String table, ContentValues values, String where, String[] whereArg) {
        int result = 0;
        if (_helper != null) {
            try {
                result = _helper.getWritableDatabase().update(table, values, where, whereArg);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * All columns of every matching row are fetched only to count them, and the cursor is closed
     * in finally even when the query fails.
     */
    public boolean exist(String table, String where, String[] whereArgs) {
        boolean exist = false;
        if (_helper != null) {
            Cursor c = null;
            try {
                c = _helper.getReadableDatabase().query(table, new String[]{"*"}, where, whereArgs, null, null, null);
                exist = c.getCount() > 0;
            } catch (Exception ex) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return exist;
    }
}
