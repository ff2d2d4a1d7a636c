/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up both trees with the recursive getFolderSize, and formatSize turns the byte count into B, KB,
 * MB or GB, with divide rounding to two decimals. clearAllCache walks both trees depth-first with
 * deleteContents, removing each entry after its own contents.
 */
package com.ralratro.app.common.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache: the internal cache directory and the external one (when there is one).
 */
public final class DataCleanManager {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    private DataCleanManager() {
    }

    /**
     * The size of both cache directories, e.g. "0KB", "512B", "1.25MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir may return null when external storage is unavailable; getFolderSize
        // then counts it as 0 bytes.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Deletes everything inside both cache directories; the directories themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a directory cannot be read, so that folder adds 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied first because File.delete fails on a directory that still
                // has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        // Zero bytes reads "0KB", not "0B".
        if (size == 0) {
            return "0KB";
        }
        if (size < KB) {
            return size + "B";
        }
        if (size < MB) {
            return divide(size, KB) + "KB";
        }
        if (size < GB) {
            return divide(size, MB) + "MB";
        }
        return divide(size, GB) + "GB";
    }

    private static String divide(long size, long unit) {
        // Example: 1,572,864 bytes divided by MB gives 1.5, which scale 2 prints as "1.50", so the
        // result is "1.50MB".
        return new BigDecimal(size).divide(new BigDecimal(unit), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
