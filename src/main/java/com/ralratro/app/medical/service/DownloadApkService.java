/*
 * Downloads an APK in a started service and shows its progress in a custom notification.
 * onStartCommand passes the "downloadUrl" extra to DownloadHelper. Its listener builds the
 * notification when the download starts, replaces the notification's RemoteViews on each progress
 * value, and on finish shows 100%, posts a DownloadApkEvent with the file path on EventBus and
 * stops the service. On failure it shows a toast, removes the notification and stops. The
 * callbacks use the NotificationManager that onCreate obtains.
 */
package com.ralratro.app.medical.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.ralratro.app.common.http.download.DownloadHelper;
import com.ralratro.app.common.http.download.DownloadListener;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.DownloadApkEvent;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:下载APK服务
 */
public class DownloadApkService extends Service {
    /**
     * One fixed id, so every notify call replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 17;
    private DownloadHelper mDownloadHelper;
    private NotificationManager mNotificationManager;
    /**
     * Set by buildNotification at download start; the progress and finish callbacks read it
     * without a null check.
     */
    private Notification mNotification;
    /**
     * Formats progress with two decimals before the percent sign is appended; for example, 45
     * becomes 45.00%.
     */
    private DecimalFormat mFormat = new DecimalFormat("0.00");

    public DownloadApkService() {
        mDownloadHelper = new DownloadHelper(new DownloadListener() {
            @Override
            public void onStartDownload() {
                // 开始下载
                buildNotification();
            }

            @Override
            public void onProgress(int currentProgress) {

                // A new RemoteViews is built for each progress value and posted again under
                // NOTIFY_ID, replacing the earlier content.
                mNotification.contentView = buildRemoteViews(currentProgress);
                mNotificationManager.notify(NOTIFY_ID, mNotification);
            }

            @Override
            public void onFinishDownload(File file) {
                LogUtils.e("download Finish : " + file.getAbsolutePath());
                // Forces the bar to 100 whatever progress value was reported last.
                mNotification.contentView = buildRemoteViews(100);
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                // 发送event
                EventBus.getDefault().post(new DownloadApkEvent(file.getAbsolutePath()));
                // The file path leaves the service only through this event, which is posted before
                // the service stops.
                stopSelf();
            }

            @Override
            public void onFail(Throwable e) {
                LogUtils.e(e);
                ToastUtils.show("下载失败，请检查您的网络连接");
                mNotificationManager.cancel(NOTIFY_ID);
                stopSelf();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command begins a new download of the "downloadUrl" extra. After the process
        // is killed, the system starts the service again with the same intent, never with null.
        String downloadUrl = intent.getStringExtra("downloadUrl");
        mDownloadHelper.downloadFile(downloadUrl, DownloadHelper.DOWNLOADPATH, "");
        return START_REDELIVER_INTENT;
    }

    private void buildNotification() {
        Notification.Builder builder;
        // Android O and later need a notification channel; creating a channel with an id that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("downloadApk", "下载APK通知", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, "downloadApk");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContent(buildRemoteViews(0));
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        mNotification = builder.build();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }


    /**
     * Expects a percentage from 0 to 100. The text keeps two decimals, while the bar truncates to
     * int; for example, 37.9 shows 37.90% with the bar at 37 of 100.
     */
    private RemoteViews buildRemoteViews(float progress) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.service_download_apk);
        remoteViews.setTextViewText(R.id.tv_service_download_apk_progress, AppUtils.getIdString(R.string.already_download, mFormat.format(progress) + "%"));
        remoteViews.setProgressBar(R.id.pb_service_download_apk_progress, 100, (int) progress, false);
        return remoteViews;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
