package info.quanovan.musicdownload.util;

/**
 * Reads the size of the app's download cache for the settings screen.
 */
public class HomeSortSettings {
    private static final HomeSortSettings INSTANCE = new HomeSortSettings();

    public static HomeSortSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The size left in the download folder, formatted like "1.50MB".
     */
    public String getCacheSize() {
        return FileSizeUtil.formatSize(FileSizeUtil.getFileSize(RetrofitHelper.getDownloadPath()));
    }
}
