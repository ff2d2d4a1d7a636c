/*
 * Downloads a URL into a file under a fixed external-storage folder and reports progress as whole
 * percentages. Each call builds a DownloadUploadModel request. Its BaseObserver writes every
 * received chunk to the file, and the DownloadCallBack hears progress, completion or the error
 * text.
 */
package com.ralratro.app.common.http;

import android.os.Environment;

import com.ralratro.app.common.model.DownloadUploadModel;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class DownloadUtils {
    private static DownloadUtils instance;
    /**
     * Target folder for every download. The file name passed to download is resolved inside it,
     * and the folder is created on first use.
     */
    public static String DOWNLOADPATH = Environment.getExternalStorageDirectory() + File.separator + "jdss" + File.separator + "patriarch" + File.separator;

    /**
     * Creates the single shared instance lazily under a class lock.
     */
    public static DownloadUtils getInstance() {
        if (instance == null) {
            synchronized (DownloadUtils.class) {
                if (instance == null) {
                    instance = new DownloadUtils();
                }
            }
        }
        return instance;
    }

    public void download(String url, Object tag, final String fileName, final DownloadCallBack downloadCallBack) {
        DownloadUploadModel downloadUploadModel = new DownloadUploadModel();
        downloadUploadModel.download(url).subscribe(new BaseObserver<ResponseBody>(tag) {
            @Override
            public void onError(Throwable e) {
                if (downloadCallBack != null) {
                    downloadCallBack.onError(e.toString());
                }
            }

            @Override
            public void next(ResponseBody responseBody) {
                byte[] buf = new byte[2048];
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    long total = responseBody.contentLength();
                    is = responseBody.byteStream();
                    File file = new File(DOWNLOADPATH, fileName);
                    File files = new File(DOWNLOADPATH);
                    if (!files.exists()) {
                        files.mkdirs();
                    }
                    // Mode rwd writes each chunk's content through to storage as it is written.
                    raf = new RandomAccessFile(file, "rwd");
                    // a body of unknown length reports -1: the file then starts empty and grows
                    raf.setLength(Math.max(total, 0));
                    int len;
                    long sum = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                        sum += len;
                        // With a known length the file is presized, so the divisor is the full
                        // size: 2048 of 10240 bytes gives 20. With an unknown length the file
                        // holds only what was written, so the figure is 100 from the first chunk
                        // on.
                        int progress_temp = (int) ((sum * 100) / raf.length());
                        // only report positive percentages that changed since the last chunk
                        if (progress_temp > 0 && progress_temp != progress) {
                            downloadCallBack.onProgress(progress_temp);
                        }
                        progress = progress_temp;
                    }
                    // Reached only after the stream ends without an exception; failures go to
                    // onError with the exception message instead.
                    downloadCallBack.onCompleted();
                } catch (Exception e) {
                    downloadCallBack.onError(e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Both streams are closed even when writing failed; a failure while closing is
                    // only printed.
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface DownloadCallBack {
        void onProgress(int currentProgress);

        void onCompleted();

        void onError(String msg);
    }
}
