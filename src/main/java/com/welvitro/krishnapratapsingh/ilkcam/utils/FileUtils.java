/*
 * Wraps shared-storage lookups and simple directory work on java.io.File: finding storage roots,
 * creating a named subdirectory, and listing the non-hidden entries of a directory.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.os.Environment;

import java.io.File;

/**
 * Helper class for some common File I/O operations
 */
public class FileUtils {

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Creates parent/name and any missing parents. mkdirs returns false when the directory already
     * exists, which is reported as already existing; any other false is reported as a creation
     * error.
     */
    public static File createDirectory(File parent, String name) throws Exception {

        File newDir = new File(parent, name);
        if (newDir.mkdirs()) {
            return newDir;
        } else if (newDir.exists()) {
            throw new Exception(String.format("%s already exists", name));
        } else {
            throw new Exception(String.format("Error creating %s", name));
        }
    }

    public static File getPublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * Returns null for an unreadable directory; listFiles can also return null when dir is not a
     * directory or the listing fails.
     */
    public static File[] listVisibleFiles(File dir) {
        if (!dir.canRead()) {
            return null;
        }

        return dir.listFiles(candidate -> isVisibleFile(candidate));
    }

    public static File getSecondaryStorage() {

        String secondaryStorage = System.getenv("SECONDARY_STORAGE");

        return (secondaryStorage != null) ? new File(secondaryStorage) : null;
    }

    private static boolean isVisibleFile(File file) {
        return file.exists() && !file.isHidden();
    }
}
