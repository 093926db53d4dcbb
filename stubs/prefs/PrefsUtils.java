// Stand-in for the maker's core library (package prefs), written from this project's callers.
package prefs;

import android.content.SharedPreferences;

import com.tjbaobao.framework.base.BaseApplication;

/** Values kept in the app's shared preferences across launches. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences("ixtafen_prefs", 0);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
