/*
 * Manages a fixed cache directory under external storage and the app's own cache directory. It can
 * create the fixed directory, empty either one, and report a directory tree's total size as text.
 * Emptying recurses bottom-up, and sizing sums file lengths over the tree.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * App cache directories: the image cache under external storage (as FileUtils uses) and the
 * app's own cache directory.
 */
public final class AppConfig {

    private AppConfig() {
    }

    private static File getCacheFilesDir() {
        // The same fixed path is used by init, clearCacheFiles and nothing else here.
        return new File(Environment.getExternalStorageDirectory() + "/xbhd/cache/");
    }

    public static void init() {
        File dir = getCacheFilesDir();
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories; its result is not checked.
            dir.mkdirs();
        }
    }

    public static void clearAppCache(Context context) {
        // Empties the directory but keeps the directory itself.
        deleteContents(context.getCacheDir());
    }

    public static void clearCacheFiles() {
        deleteContents(getCacheFilesDir());
    }

    /**
     * Total size of the directory tree, as "0KB", "12.50KB" or "3.20MB".
     */
    public static String getFormattedSize(File dir) throws Exception {
        long size = getSize(dir);
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            // For example, 12800 bytes gives 12800 / 1024 = 12.50KB, and 3355443 bytes reaches the
            // MB branch as 3.20MB.
            return size == 0 ? "0KB" : format.format(size / 1024.0) + "KB";
        }
        return format.format(size / (1024.0 * 1024.0)) + "MB";
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and that directory then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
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
                // A directory is emptied before its own delete, because File.delete fails on a
                // non-empty directory.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
