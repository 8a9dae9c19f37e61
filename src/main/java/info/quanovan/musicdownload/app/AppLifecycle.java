package info.quanovan.musicdownload.app;

import android.app.Application;
import android.content.Context;

import com.jess.arms.base.delegate.AppLifecycles;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Application start: makes the app component's objects reachable through RetrofitHelper.
 */
public class AppLifecycle implements AppLifecycles {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        RetrofitHelper.init(application);
    }

    @Override
    public void onTerminate(Application application) {
    }
}
