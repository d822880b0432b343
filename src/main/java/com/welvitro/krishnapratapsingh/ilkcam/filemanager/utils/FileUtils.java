/*
 * Lists an album's files and sorts files into pictures and videos for the gallery. Listing goes
 * through the other FileUtils' listVisibleFiles and keeps only plain files, one level deep in
 * listAlbumFiles or through every visible subfolder in listDirectoryFiles. The type checks
 * lower-case the text after the last dot of the file name and look it up in fixed extension lists.
 */
package com.welvitro.krishnapratapsingh.ilkcam.filemanager.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the gallery: listing albums, and telling pictures and videos apart by name.
 */
public class FileUtils {

    /**
     * Entries are lower case, and getExtension lower-cases too, so IMG.JPG counts as a picture.
     */
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    /**
     * The visible files of one album; empty when the album is missing or unreadable.
     */
    public static List<File> listAlbumFiles(String path) {
        List<File> files = new ArrayList<>();
        File[] children = com.welvitro.krishnapratapsingh.ilkcam.utils.FileUtils.listVisibleFiles(new File(path));
        if (children != null) {
            for (File child : children) {
                // Subfolders are skipped, and the order follows the listing.
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The visible files under a directory and under each of its visible subdirectories.
     */
    public static List<File> listDirectoryFiles(String path) {
        List<File> files = new ArrayList<>();
        File[] children = com.welvitro.krishnapratapsingh.ilkcam.utils.FileUtils.listVisibleFiles(new File(path));
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Depth first: a subfolder's files are inserted where the folder stood, so for
                    // folder a both a/1.jpg and a/b/2.jpg come back.
                    files.addAll(listDirectoryFiles(child.getPath()));
                } else if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * True for anything that is not a picture, so the picture pager leaves it out.
     */
    public static boolean isExcluded(String path) {
        // A name with no dot gives an empty extension, which is not in the list, so it counts as
        // excluded, just as clip.mp4 does.
        return !PICTURES.contains(getExtension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEOS.contains(getExtension(path));
    }

    public static boolean deleteFile(File file) {
        // File.delete reports failure as false instead of throwing, and it refuses a directory
        // that is not empty.
        return file.delete();
    }

    public static String getNameFromPath(String path) {
        return new File(path).getName();
    }

    private static String getExtension(String path) {
        String name = getNameFromPath(path);
        // The dot is searched for in the name only, so dots in folder names are ignored;
        // archive.tar.gz gives gz and photo. gives an empty extension.
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps the lower-casing free of locale rules such as the Turkish dotless i.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
