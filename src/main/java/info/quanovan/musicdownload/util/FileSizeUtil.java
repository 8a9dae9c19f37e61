package info.quanovan.musicdownload.util;

import java.util.Locale;

/**
 * File sizes as the user reads them.
 */
public class FileSizeUtil {

    /** A byte count as B, KB, MB or GB, e.g. "1.50MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
