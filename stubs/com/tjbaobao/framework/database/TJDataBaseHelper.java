// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database, one helper per process (TbBaseDAO uses the same one, so a transaction opened
 * on getDatabase() covers DAO calls on that thread). onCreate makes the tables the app's DAOs use.
 */
public class TJDataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "tj_database.db";
    private static final int DB_VERSION = 1;

    private static TJDataBaseHelper instance;
    private final Context appContext;

    private TJDataBaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** The process helper; a new one only when the application context changed (e.g. a new test). */
    public static synchronized TJDataBaseHelper create(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new TJDataBaseHelper(appContext);
        }
        return instance;
    }

    /** The writable database. */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_image (code TEXT, name TEXT, path TEXT, circle_num INTEGER,"
                + " is_free INTEGER, price REAL, state INTEGER, isRead INTEGER, color_group_size INTEGER,"
                + " image_path TEXT, group_code TEXT, version INTEGER, change_time TEXT, showAt INTEGER,"
                + " layer_num INTEGER, lock_type INTEGER, is_local INTEGER, is_tutorial INTEGER, is_finish INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_game_config (code TEXT, circle_num INTEGER, image_code TEXT,"
                + " bgColor TEXT, bgImage TEXT, bgType INTEGER, game_time INTEGER, game_progress REAL,"
                + " image_path TEXT, first_time TEXT, change_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_image_group (code TEXT, name TEXT, nameLanguage TEXT, img TEXT,"
                + " bgColor TEXT, showAt INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_texture (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT,"
                + " path TEXT, group_code TEXT, color INTEGER, url TEXT, is_lock INTEGER, lock_type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_texture_group (code TEXT, name TEXT, isFree INTEGER, price REAL,"
                + " subkey TEXT, isBuy INTEGER, type TEXT, change_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
