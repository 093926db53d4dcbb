// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.database.TJDataBaseHelper;
import com.tjbaobao.framework.utils.LogUtil;

/** Static helpers over TJDataBaseHelper's database; the app's DAOs extend it. */
public class TbBaseDAO {
    private static SQLiteDatabase db() {
        return TJDataBaseHelper.create(BaseApplication.getContext()).getDatabase();
    }

    /** Row id of the new row, or -1 on error. */
    public static long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    /** Number of rows changed. */
    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    /** Number of rows deleted. */
    public static int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    /** The query's cursor, or null when the query fails. */
    public static Cursor rawQueryCursor(String sql) {
        try {
            return db().rawQuery(sql, null);
        } catch (RuntimeException e) {
            LogUtil.exception(e);
            return null;
        }
    }

    /** SQLite column names are case-insensitive, so a name differing only in case still matches. */
    private static int columnIndex(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(column)) {
                    return i;
                }
            }
        }
        return index;
    }

    /** Value of the column (case-insensitive name) in the current row; null when there is no such column. */
    public static String getStringByColumn(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** 0 when there is no such column or the value is null. */
    public static int getIntByColumn(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /** 0 when there is no such column or the value is null. */
    public static float getFloatByColumn(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 ? 0f : cursor.getFloat(index);
    }
}
