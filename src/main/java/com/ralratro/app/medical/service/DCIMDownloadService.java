/*
 * Downloads an image into the DCIM target through DownloadHelper for each intent the IntentService
 * handles. The URL comes from the intent's "url" extra. Progress is only logged, while start,
 * finish and failure are shown as toasts. When a download finishes, the file is broadcast to the
 * media scanner so the system gallery lists it.
 */
package com.ralratro.app.medical.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.ralratro.app.common.http.download.DownloadHelper;
import com.ralratro.app.common.http.download.DownloadListener;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.ToastUtils;

import java.io.File;

/**
 * @Description:下载图片服务
 */
public class DCIMDownloadService extends IntentService {

    /**
     * Created once in the constructor and reused for every intent; its listener callbacks call the
     * service's toasts and sendBroadcast.
     */
    private DownloadHelper mDownloadHelper;

    public DCIMDownloadService() {
        super("DCIMDownloadService");
        mDownloadHelper = new DownloadHelper(new DownloadListener() {
            @Override
            public void onStartDownload() {
                ToastUtils.show("开始下载");
            }

            @Override
            public void onProgress(int currentProgress) {
               LogUtils.e("progress : " + currentProgress);
            }

            @Override
            public void onFinishDownload(File file) {
                ToastUtils.show("下载完毕，保存至" + file.getAbsolutePath());
                // 通知系统图库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                // Without this scan broadcast, the saved image would not show in the gallery until
                // the system scans media on its own.
                sendBroadcast(intent);
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.show("下载失败，请检查您的网络连接");
                LogUtils.e("下载失败 : " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String url = intent.getStringExtra("url");
        // DownloadHelper.DCIM picks the destination, and the third argument is passed as an empty
        // string.
        mDownloadHelper.downloadFile(url, DownloadHelper.DCIM, "");
    }
}
