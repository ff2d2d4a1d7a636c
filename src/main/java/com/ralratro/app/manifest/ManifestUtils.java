package com.ralratro.app.manifest;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permission requests without an Activity from the caller. Permissions already granted
 * are reported at once; otherwise the transparent PermissionRequestActivity asks the user and
 * reports back. Callbacks always run on the main thread.
 */
public final class ManifestUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /**
     * Listeners waiting for PermissionRequestActivity, by request id. Main thread only.
     */
    private static final SparseArray<ManifestListener> PENDING = new SparseArray<>();

    private final Context context;

    private ManifestUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ManifestUtils getInstance(Context context) {
        return new ManifestUtils(context);
    }

    public void request(ManifestOptions options, final ManifestListener listener) {
        final List<String> runtimeDenied = new ArrayList<>();
        final List<String> otherDenied = new ArrayList<>();
        String[] permissions = options != null ? options.getPermissions() : null;
        if (permissions != null) {
            for (String permission : permissions) {
                if (isGranted(context, permission)) {
                    continue;
                }
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                    // Not a runtime permission: only the unknown-sources settings page grants it.
                    otherDenied.add(permission);
                } else {
                    runtimeDenied.add(permission);
                }
            }
        }

        // The runtime answer, joined with the permissions no dialog can grant.
        final ManifestListener result = new ManifestListener() {
            @Override
            public void onGranted() {
                if (otherDenied.isEmpty()) {
                    listener.onGranted();
                } else {
                    listener.onDenied(otherDenied);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                List<String> denied = new ArrayList<>(permissions);
                denied.addAll(otherDenied);
                listener.onDenied(denied);
            }
        };

        if (runtimeDenied.isEmpty()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    result.onGranted();
                }
            });
            return;
        }

        final int id = NEXT_ID.incrementAndGet();
        final Intent intent = new Intent(context, PermissionRequestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(PermissionRequestActivity.EXTRA_ID, id)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, runtimeDenied.toArray(new String[0]));
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PENDING.put(id, result);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Whether the app holds the permission. REQUEST_INSTALL_PACKAGES counts as held when the app
     * may install packages.
     */
    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands PermissionRequestActivity's result to the waiting listener, once.
     */
    static void deliver(int id, List<String> denied) {
        ManifestListener listener = PENDING.get(id);
        if (listener == null) {
            return;
        }
        PENDING.remove(id);
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
