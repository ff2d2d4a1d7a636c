/*
 * Immutable holder for one file path, fixed in the constructor and exposed by a getter.
 */
package com.ralratro.app.medical.event;

/**
 * 描述：DownloadApkEvent
 */
public class DownloadApkEvent {
    private String filePath;

    public DownloadApkEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
