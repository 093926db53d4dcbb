// Stand-in for the maker's online-parameter store (com.ixtafen.lib.config), written from this
// project's callers. There is no config server: it holds only what a test puts in it.
package com.ixtafen.lib.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Online parameters by key; a key that was never received reads as the caller's default. */
public final class ConfigStore {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private ConfigStore() {
    }

    public static String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    /** The value as an int; the default when absent or not a number. */
    public static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Test switch: as if the server had sent this value (null removes it). */
    public static void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
