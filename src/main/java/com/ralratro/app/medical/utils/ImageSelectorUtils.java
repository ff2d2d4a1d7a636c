/*
 * Opens the Matisse media picker for images or videos, hosted by either a FragmentActivity or a
 * Fragment, with one shared configuration. The four public overloads choose the host and the MIME
 * set, then delegate to load. load hands the host to Matisse and applies the theme, a selection
 * counter, optional camera capture, the selection limit, a portrait lock and Glide image loading.
 * It then starts the picker with the caller's request code, so results come back to that host's
 * result handler.
 */
package com.ralratro.app.medical.utils;

import android.content.pm.ActivityInfo;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralratro.app.medical.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Set;

public final class ImageSelectorUtils {

    /**
     * Base folder under external storage used for camera captures through getCaptureStrategy; it
     * ends with a separator.
     */
    public static final String path = Environment.getExternalStorageDirectory() + File.separator + "jdss" + File.separator;

    public static <T extends FragmentActivity> void loadVideo(T t, boolean showCamera, int maxNum, int requestCode) {
        load(t, null, showCamera, maxNum, requestCode, MimeType.ofVideo());
    }

    public static <T extends Fragment> void loadVideo(T t, boolean showCamera, int maxNum, int requestCode) {
        load(null, t, showCamera, maxNum, requestCode, MimeType.ofVideo());
    }

    public static <T extends FragmentActivity> void loadImage(T t, boolean showCamera, int maxNum, int requestCode) {
        load(t, null, showCamera, maxNum, requestCode, MimeType.ofImage());
    }

    public static <T extends Fragment> void loadImage(T t, boolean showCamera, int maxNum, int requestCode) {
        load(null, t, showCamera, maxNum, requestCode, MimeType.ofImage());
    }

    private static <A extends FragmentActivity, F extends Fragment> void load(A activity, F fragment, boolean showCamera, int maxNum, int requestCode, Set<MimeType> t) {
        // The public overloads pass exactly one non-null host; a given activity is used, otherwise
        // the fragment. A null MIME set falls back to images.
        SelectionCreator selectionCreator = (activity != null ? Matisse.from(activity) : Matisse.from(fragment)).choose(t == null ? MimeType.ofImage() : t);
        selectionCreator.theme(R.style.Matisse_Zhihu)
                .countable(true)
                .capture(showCamera)
                .captureStrategy(getCaptureStrategy())
                .maxSelectable(maxNum)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(new GlideEngine())
                .autoHideToolbarOnSingleTap(true)
                .forResult(requestCode);
    }

    /**
     * Builds a new strategy on each call: public storage on, the app's FileProvider authority, and
     * path as the capture directory.
     */
    public static CaptureStrategy getCaptureStrategy() {
        return new CaptureStrategy(true, "com.ralratro.app.medical.FileProvider", path);
    }
}
