package com.ralratro.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ralratro.app.common.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.schedulers.Schedulers;

/**
 * Image loading through Glide, and the compression of a picture before it is uploaded or sent.
 * A url may be an http(s) address or a local file path; null or "" clears the view (or shows the
 * placeholder). The Activity may be null; a destroyed one skips the load.
 */
public final class GlideUtils {

    /**
     * Files up to this size are passed on as they are.
     */
    private static final long IGNORE_SIZE = 100 * 1024L;
    /**
     * The longest side of a compressed picture at most.
     */
    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 80;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private GlideUtils() {
    }

    public static void loadWithActivity(String url, Activity activity, ImageView imageView) {
        RequestManager manager = with(activity, imageView);
        if (manager != null) {
            manager.load(emptyToNull(url)).into(imageView);
        }
    }

    public static void loadWithActivity(@DrawableRes int resId, Activity activity, ImageView imageView) {
        RequestManager manager = with(activity, imageView);
        if (manager != null) {
            manager.load(resId).into(imageView);
        }
    }

    /**
     * defaultImg shows while loading, and stays when the url is empty or fails.
     */
    public static void loadWithActivity(String url, Activity activity, @DrawableRes int defaultImg, ImageView imageView) {
        RequestManager manager = with(activity, imageView);
        if (manager != null) {
            manager.load(emptyToNull(url))
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .fallback(defaultImg)
                    .into(imageView);
        }
    }

    public static void load(String url, ImageView imageView) {
        loadWithActivity(url, null, imageView);
    }

    /**
     * Compresses the picture at path off the main thread: a small file is passed on unchanged, a
     * larger one is sampled down to at most MAX_SIDE px and saved as JPEG in the cache directory.
     * All callbacks run on the main thread; an unreadable file ends in onError.
     */
    public static void compress(final String path, final DataCallBack callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = compressFile(path);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(file);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private static File compressFile(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (source.length() <= IGNORE_SIZE) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片：" + path);
        }
        File dir = new File(App.getInstance().getCacheDir(), "compress");
        dir.mkdirs();
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * The request manager for the Activity (or the view's own Activity when none is given);
     * null when that Activity is already destroyed.
     */
    private static RequestManager with(Activity activity, ImageView imageView) {
        if (imageView == null) {
            return null;
        }
        Activity owner = activity != null ? activity : findActivity(imageView.getContext());
        if (owner != null) {
            if (owner.isDestroyed()) {
                return null;
            }
            return activity != null ? Glide.with(owner) : Glide.with(imageView);
        }
        return Glide.with(imageView.getContext().getApplicationContext());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static String emptyToNull(String url) {
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public interface DataCallBack {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }
}
