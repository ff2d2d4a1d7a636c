package com.ralratro.app.manifest;

import java.util.List;

/**
 * The result of a ManifestUtils permission request, delivered on the main thread.
 */
public interface ManifestListener {

    /**
     * Every requested permission is granted.
     */
    void onGranted();

    /**
     * At least one permission was refused; permissions lists the refused ones.
     */
    void onDenied(List<String> permissions);
}
