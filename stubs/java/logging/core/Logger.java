// Stand-in for the small logging helper (package logging.core) that the app's sources call and no
// registry serves: static one-line logs to Android's log.
package logging.core;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
