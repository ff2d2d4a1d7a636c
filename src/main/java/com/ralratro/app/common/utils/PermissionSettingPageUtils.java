package com.ralratro.app.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's settings page, where the user can grant the permissions that were denied.
 */
public class PermissionSettingPageUtils {

    private final Activity activity;

    public PermissionSettingPageUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The app details page (its permissions are one tap away on every vendor's system); the
     * general settings when that page cannot be opened.
     */
    public void jumpPermissionPage() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (!start(intent)) {
            start(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    private boolean start(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
