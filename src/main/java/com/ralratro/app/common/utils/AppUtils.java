package com.ralratro.app.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ralratro.app.common.App;

/**
 * Resources and package facts of the app, read through the Application context.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The colour value of a colour resource id.
     */
    @ColorInt
    public static int getIdColor(@ColorRes int id) {
        return ContextCompat.getColor(App.getInstance(), id);
    }

    /**
     * The string resource, formatted with args when there are any.
     */
    public static String getIdString(@StringRes int id, Object... args) {
        if (args == null || args.length == 0) {
            return App.getInstance().getString(id);
        }
        return App.getInstance().getString(id, args);
    }

    /**
     * A dimension resource in whole px.
     */
    public static int getIdDimenOfPx(@DimenRes int id) {
        return App.getInstance().getResources().getDimensionPixelSize(id);
    }

    /**
     * The screen width in px.
     */
    public static int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPackageName() {
        return App.getInstance().getPackageName();
    }

    /**
     * The app's versionName; "" when it is not known, never null.
     */
    public static String getVersionName(Context context) {
        Context ctx = context != null ? context : App.getInstance();
        try {
            String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return PermissionUtils.isGranted(context, permission);
    }
}
