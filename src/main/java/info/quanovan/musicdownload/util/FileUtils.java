/*
 * Starts the gallery picker from a fragment, builds uris for cache files, and turns a returned uri
 * into a file path when it can.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Picks a picture from the gallery, and the files it is kept in.
 */
public class FileUtils {
    public static void pickImage(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // the picked picture comes back as request 1001
        fragment.startActivityForResult(intent, 1001);
    }

    /**
     * A file of the app's cache directory, as a uri.
     */
    public static Uri getCacheFile(Context context, String name) {
        // The file is not created here; the uri only names it inside the cache folder.
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /**
     * The path of the file at uri: a file uri's own path, else the gallery's; the uri itself when
     * the gallery does not know it.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor and accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            // The path is the DATA column of the first row, and a missing row or a null value
            // falls through to the fallback.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uris the gallery cannot resolve come back as uri text, such as a content uri, not as a
        // file path.
        return uri.toString();
    }
}
