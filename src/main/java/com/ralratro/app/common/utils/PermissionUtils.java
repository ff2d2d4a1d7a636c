package com.ralratro.app.common.utils;

import android.content.Context;

import com.ralratro.app.common.App;
import com.ralratro.app.manifest.ManifestListener;
import com.ralratro.app.manifest.ManifestOptions;
import com.ralratro.app.manifest.ManifestUtils;

import java.util.List;

/**
 * Runtime permissions. The methods are static; callers also reach them through an instance.
 */
public class PermissionUtils {

    public PermissionUtils() {
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!ManifestUtils.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for the permissions not granted yet and reports on the main thread:
     * onGranted() when all are granted (at once when they already were), otherwise onDenied()
     * with the refused ones.
     */
    public static void requestPermission(final OnPermissionResultCallBack callBack, String... permissions) {
        ManifestOptions options = new ManifestOptions.Builder().setPermissions(permissions).build();
        ManifestUtils.getInstance(App.getInstance()).request(options, new ManifestListener() {
            @Override
            public void onGranted() {
                if (callBack != null) {
                    callBack.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (callBack != null) {
                    callBack.onDenied(permissions);
                }
            }
        });
    }

    public interface OnPermissionResultCallBack {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
