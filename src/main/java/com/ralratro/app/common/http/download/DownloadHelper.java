package com.ralratro.app.common.http.download;

import android.os.Environment;
import android.text.TextUtils;

import com.ralratro.app.common.http.DownloadUtils;
import com.ralratro.app.common.model.DownloadUploadModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Downloads a file in the background and reports start, progress, the finished file or the
 * failure to its listener on the main thread.
 */
public class DownloadHelper {

    /**
     * Where installer packages are saved (the same directory as DownloadUtils uses).
     */
    public static final String DOWNLOADPATH = DownloadUtils.DOWNLOADPATH;

    /**
     * The public camera directory, so saved images show in the gallery.
     */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator;

    private final DownloadListener listener;

    private final DownloadUploadModel model = new DownloadUploadModel();

    public DownloadHelper(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download and returns at once. The file is saved in destDir (created if missing)
     * under fileName, or, when fileName is empty, under the last segment of the url's path. A
     * failed download leaves no partial file.
     */
    public void downloadFile(String url, String destDir, String fileName) {
        final File file = new File(destDir, TextUtils.isEmpty(fileName) ? nameOf(url) : fileName);
        model.download(url)
                .flatMap(new Function<ResponseBody, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final ResponseBody body) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                writeFile(body, file, emitter);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        listener.onStartDownload();
                    }
                })
                // Subscribing on the main thread makes onStartDownload come from there as well.
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFail(e);
                    }

                    @Override
                    public void onComplete() {
                        listener.onFinishDownload(file);
                    }
                });
    }

    /**
     * Streams the body into the file, emitting the whole percent each time it changes.
     */
    private static void writeFile(ResponseBody body, File file, ObservableEmitter<Integer> emitter) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            body.close();
            throw new IOException("cannot create directory " + dir);
        }
        boolean done = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buf)) != -1) {
                if (emitter.isDisposed()) {
                    return;
                }
                out.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    int progress = (int) (sum * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        emitter.onNext(progress);
                    }
                }
            }
            out.flush();
            done = true;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    done = false;
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            body.close();
            if (!done) {
                file.delete();
            }
        }
        emitter.onComplete();
    }

    /**
     * The last segment of the url's path, without the query; a time stamp when there is none.
     */
    private static String nameOf(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (!TextUtils.isEmpty(last)) {
                return last;
            }
        }
        return String.valueOf(System.currentTimeMillis());
    }
}
