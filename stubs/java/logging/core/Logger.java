// Stand-in for the logging helper the code imports as logging.core.Logger (no registry serves
// it): writes to the Android log.
package logging.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        d(message);
    }

    public static void error(String message) {
        e(message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
