// Stand-in for uCrop (com.github.yalantis:ucrop, not served): no crop screen; start() copies the
// picked image to the destination as it is and hands the result straight to the fragment, as
// uCrop's screen does once the user confirms.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Both options ignore their arguments in this stub, so the copy keeps the source's ratio and
     * size, where uCrop would crop and scale the image to them.
     */
    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        return this;
    }

    public void start(Context context, Fragment fragment) {
        Intent result = new Intent();
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            result.putExtra(EXTRA_OUTPUT_URI, destination);
            fragment.onActivityResult(REQUEST_CROP, Activity.RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(REQUEST_CROP, RESULT_ERROR, result);
        }
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
