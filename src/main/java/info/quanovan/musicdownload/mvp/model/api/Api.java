package info.quanovan.musicdownload.mvp.model.api;

import android.os.Environment;

/**
 * Where the app keeps files on the device.
 */
public class Api {

    /**
     * The folder saved images go to, ending in "/" so a file name can be appended.
     */
    public static final String IMAGE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/musicdownload/";
}
