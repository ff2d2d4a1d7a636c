package com.ralratro.app.medical.event;

/**
 * 描述：DownloadApkEvent
 */
public class DownloadApkEvent {
    private String filePath;

    /**
     * Carries the path of the downloaded file to whoever handles the event.
     */
    public DownloadApkEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
