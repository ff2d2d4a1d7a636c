package com.ralratro.app.manifest;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transparent, empty screen that shows the system permission dialog for ManifestUtils and
 * reports the answer back. The manifest declares it with a translucent no-title theme.
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_ID = "manifest_request_id";
    static final String EXTRA_PERMISSIONS = "manifest_permissions";

    private static final int REQUEST_CODE = 0x200;

    private int requestId;
    private String[] permissions;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_ID, -1);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finishWith(new ArrayList<String>());
            return;
        }
        // After a re-creation the dialog's answer still arrives here, so ask only once.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // The request was interrupted: nothing was granted.
            denied.addAll(Arrays.asList(permissions));
        } else {
            for (int i = 0; i < requested.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
        }
        finishWith(denied);
    }

    @Override
    protected void onDestroy() {
        // Closed without an answer: the caller hears a denial rather than nothing.
        if (isFinishing() && !delivered) {
            finishWith(new ArrayList<>(Arrays.asList(permissions != null ? permissions : new String[0])));
        }
        super.onDestroy();
    }

    private void finishWith(List<String> denied) {
        if (!delivered) {
            delivered = true;
            ManifestUtils.deliver(requestId, denied);
        }
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
