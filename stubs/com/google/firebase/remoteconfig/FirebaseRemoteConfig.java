// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served by the registry), written from this project's callers.
// There is no server: SERVER holds the values a fetch would bring (empty unless a test puts some),
// fetchAndActivate copies them to the active values at most once per minimum fetch interval, and
// getString answers from the active values ("" when absent, as the real one does).
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    /** The values the (absent) server would serve. */
    public static final Map<String, String> SERVER = new ConcurrentHashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new ConcurrentHashMap<>();
    private long minimumFetchIntervalMs = 12 * 3600 * 1000L;
    private long lastFetchAt;
    /** How many fetches really ran. */
    public int fetches;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMs = settings.minimumFetchIntervalInSeconds * 1000L;
    }

    /**
     * Works at once and returns nothing, unlike Firebase, where this and setConfigSettingsAsync
     * return a Task that completes later.
     */
    public synchronized void fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (fetches > 0 && now - lastFetchAt < minimumFetchIntervalMs) return;
        lastFetchAt = now;
        fetches++;
        active.clear();
        active.putAll(SERVER);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
