// Stand-in for the maker's core library (package config), written from this project's callers.
package config;

import com.tjbaobao.framework.base.BaseApplication;

/**
 * The app's settings for the maker's SDKs: its id there (this stand-in uses the package name) and
 * the player's progress level, which is 0 until something sets it.
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private volatile int level;

    private AppConfig() {
    }

    public static AppConfig instance() {
        return instance;
    }

    public static String getIxtafenAppId() {
        return BaseApplication.getContext().getPackageName();
    }

    public int level() {
        return level;
    }

    /** Test switch: the player's progress level. */
    public void setLevel(int level) {
        this.level = level;
    }
}
