package com.ralratro.app.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralratro.app.common.App;

/**
 * All stored user values live in one SharedPreferences file. Writes use apply(): the in-memory
 * values change at once, so every reader in the process sees them before the disk write ends.
 */
public final class SpUtils {

    /**
     * The one preferences file.
     */
    private static final String SP_NAME = "medical_sp";

    /**
     * The login flag behind isLogin()/putLoginStatus().
     */
    private static final String KEY_LOGIN_STATUS = "isLogin";

    private static final SpUtils INSTANCE = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call (the framework caches it per file), so it always belongs to the
     * current Application.
     */
    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * True after a successful login until logout; false when never set.
     */
    public boolean isLogin() {
        return sp().getBoolean(KEY_LOGIN_STATUS, false);
    }

    public void putLoginStatus(boolean isLogin) {
        sp().edit().putBoolean(KEY_LOGIN_STATUS, isLogin).apply();
    }
}
