/*
 * Each constant names one saved game setting and carries its default. getValue reads the key from
 * the game_config preferences, or gives the default when the key is absent. setValue writes
 * through the typed putter that matches the value's runtime class.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.SharedPreferences;

import com.tjbaobao.framework.base.BaseApplication;

/**
 * Game settings that persist across launches, each with its default. Values are kept in the
 * app's shared preferences under the entry's name.
 */
public enum GameConfigUtil {
    LOCAL_RES_VERSION(0),
    RECOMMEND(null),
    IS_SHOW_TUTORIAL(true),
    GAME_CONFIG_VERSION(0),
    GAME_RES_NEW_DATE(0L),
    IS_SUBSCRIBE(false),
    IS_SUBSCRIBE_TRIAL(false),
    GAME_CONFIG_TEXTURE_ID(1),
    GAME_CONFIG_IS_TINTING(false),
    GAME_PLAY_COUNT(0),
    IS_FIRST_FINISH(false),
    IS_R_LIKE(true),
    INDEX_CARD_CODE_TOP(null);

    /**
     * Returned whenever the key is missing, including after setValue(null) has removed it; it can
     * itself be null, as for RECOMMEND.
     */
    private final Object defaultValue;

    GameConfigUtil(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getContext().getSharedPreferences("game_config", 0);
    }

    public <T> T value() {
        return getValue();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        SharedPreferences sp = preferences();
        if (!sp.contains(name())) {
            return (T) defaultValue;
        }
        // getAll gives back the object in the type it was stored as, so the caller's T must match:
        // reading an Integer as a Long throws ClassCastException where the result is used.
        return (T) sp.getAll().get(name());
    }

    public void value(Object value) {
        setValue(value);
    }

    public void setValue(Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove(name());
        } else if (value instanceof Boolean) {
            editor.putBoolean(name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name(), (Float) value);
        } else {
            // Any other type, such as a Double or String, is saved as its toString text and reads
            // back as a String.
            editor.putString(name(), value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getValue already sees the new value.
        editor.apply();
    }
}
