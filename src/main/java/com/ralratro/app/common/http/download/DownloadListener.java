package com.ralratro.app.common.http.download;

import java.io.File;

/**
 * Callbacks of one DownloadHelper download, all on the main thread.
 */
public interface DownloadListener {

    void onStartDownload();

    /**
     * @param currentProgress 0 to 100; reported only when the whole percent changes and the size
     *                        is known
     */
    void onProgress(int currentProgress);

    void onFinishDownload(File file);

    void onFail(Throwable e);
}
