/*
 * Totals byte sizes by walking a file tree recursively and formats a byte count as KB, MB or GB
 * with two decimals. It also deletes a tree from the bottom up. The path overloads only wrap the
 * path in a File.
 */
package info.quanovan.musicdownload.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and folders, and deleting them.
 */
public class FileSizeUtil {

    /**
     * The size of a file, or of everything in a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for a folder it cannot read, which then counts as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileSize(child);
        }
        return size;
    }

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    /**
     * Gives the same total as getFileSize(path).
     */
    public static long getFile(String path) {
        return getFileSize(path);
    }

    /**
     * E.g. 0 gives "0KB", 1536 gives "1.50KB", 3 MB gives "3.00MB".
     */
    public static String formatSize(long size) {
        double kb = size / 1024.0;
        // Anything under 1024 bytes, negative values included, shows as 0KB; 1536 bytes is 1.5 KB.
        if (kb < 1) return "0KB";
        // The fixed locale keeps "." as the decimal mark whatever the device language.
        if (kb < 1024) return String.format(Locale.CHINA, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.CHINA, "%.2fMB", mb);
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        deleteDirectory(new File(path));
    }

    public static void deleteDirectory(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a folder that is not empty.
            for (File child : children) deleteDirectory(child);
        }
        // The result of delete is ignored, so an entry that cannot be removed stays without
        // notice.
        file.delete();
    }
}
