/*
 * Runs at application start: gives RetrofitHelper the application, then installs RxJava's global
 * handler for errors that reach no subscriber.
 */
package info.quanovan.musicdownload.app;

import android.app.Application;
import android.content.Context;

import com.jess.arms.base.delegate.AppLifecycles;

import info.quanovan.musicdownload.util.RetrofitHelper;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Application start: makes the app component's objects reachable through RetrofitHelper, and
 * takes the errors that no subscription handles: null, argument and state errors go on to the
 * thread's handler (which ends the app); every other one (network, HTTP, ...) is dropped.
 */
public class AppLifecycle implements AppLifecycles {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        RetrofitHelper.init(application);
        RxJavaPlugins.setErrorHandler(throwable -> {
            // RxJava wraps errors it could not deliver; unwrapping first lets the checks below see
            // the real type, e.g. an UndeliverableException around a SocketException is dropped.
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            if (throwable instanceof IOException || throwable instanceof SocketException
                    || throwable instanceof HttpException || throwable instanceof UnknownHostException) {
                return;
            }
            // An interruption, such as a cancelled blocking task raises, is ignored.
            if (throwable instanceof InterruptedException) {
                return;
            }
            // These are handed to the current thread's uncaught handler as if thrown there, so
            // programming errors are not swallowed.
            if (throwable instanceof NullPointerException
                    || throwable instanceof IllegalArgumentException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            // Any type not matched above, including a null cause, fails every instanceof check,
            // and the handler simply returns.
            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
        });
    }

    @Override
    public void onTerminate(Application application) {
    }
}
