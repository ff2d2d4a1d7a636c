// Stand-in for the Matisse image picker library (com.zhihu.matisse), written from this app's calls.
// The photo is taken by the system camera (MediaStore.ACTION_IMAGE_CAPTURE) through a FileProvider Uri.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the camera for result with a new file to write to, and keeps that file's path for
 * {@link #getCurrentPhotoPath()}.
 */
public class MediaStoreCompat {

    private static final String TAG = "MediaStoreCompat";

    private final Activity mActivity;
    private CaptureStrategy mCaptureStrategy;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        mActivity = activity;
    }

    public static boolean hasCameraFeature(Context context) {
        return context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        File photoFile;
        try {
            photoFile = createImageFile(context);
        } catch (IOException e) {
            Log.w(TAG, "no file for the photo", e);
            return;
        }
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        Uri photoUri = FileProvider.getUriForFile(context, mCaptureStrategy.authority, photoFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivityForResult(captureIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no camera app", e);
        }
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * A new empty JPEG file in the strategy's directory: an absolute directory as it is, a relative
     * one under public Pictures (isPublic) or the app's external Pictures. When that directory
     * cannot be made (scoped storage), the app's external Pictures directory is used.
     */
    private File createImageFile(Context context) throws IOException {
        File appPictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(mCaptureStrategy.directory);
        if (!dir.isAbsolute()) {
            File base = mCaptureStrategy.isPublic
                    ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    : appPictures;
            dir = new File(base, mCaptureStrategy.directory);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = appPictures;
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new IOException("cannot make a directory for " + mCaptureStrategy.directory);
            }
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "JPEG_" + stamp + ".jpg");
        for (int n = 1; !file.createNewFile(); n++) {
            file = new File(dir, "JPEG_" + stamp + "_" + n + ".jpg");
        }
        return file;
    }
}
