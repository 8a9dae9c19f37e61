/*
 * Builds content uris for the app's files.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// uris for the app's files, through the app's FileProvider, so other apps may read them.
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, String type, File file) {
        // The authority must match the FileProvider declared as package name plus ".fileprovider",
        // and FileProvider throws for files outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
