package com.ralratro.app.common.utils;

import android.util.Log;

import com.ralratro.app.common.http.HttpRequest;

/**
 * Logcat output under one tag. Debug lines are written only in debug builds
 * (HttpRequest.isDebug()); errors always. Long messages (whole HTTP bodies) are split into pieces,
 * because logcat cuts a line at about 4000 characters.
 */
public final class LogUtils {

    private static final String TAG = "medical";
    private static final int MAX_LENGTH = 3000;

    private LogUtils() {
    }

    public static void d(String msg) {
        if (HttpRequest.isDebug()) {
            print(Log.DEBUG, msg);
        }
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    public static void e(Throwable e) {
        print(Log.ERROR, Log.getStackTraceString(e));
    }

    private static void print(int priority, String msg) {
        String text = String.valueOf(msg);
        int length = text.length();
        int start = 0;
        do {
            Log.println(priority, TAG, text.substring(start, Math.min(length, start + MAX_LENGTH)));
            start += MAX_LENGTH;
        } while (start < length);
    }
}
