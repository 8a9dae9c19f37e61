/*
 * Holds the Application passed to init and hands out the context, the framework's app-wide objects
 * and a database session opened on first use. Every getter except getContext and getDatabase asks
 * the app component for its object on each call, so nothing else is cached here. init must run
 * before any other method, because until then application is null and every call depends on it.
 */
package info.quanovan.musicdownload.util;

import android.app.Application;
import android.content.Context;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;

import info.quanovan.musicdownload.db.DaoMaster;
import info.quanovan.musicdownload.db.DaoSession;
import info.quanovan.musicdownload.db.DidiOpenHelper;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import java.io.File;

/**
 * Static access to the app-wide objects of the app component: the context, the HTTP client and
 * Retrofit, the repository of Retrofit services, the image loader and the activity manager.
 */
public class RetrofitHelper {
    private static Application application;
    /**
     * Created by the first getDatabase call and reused afterwards; that method's lock guards it.
     */
    private static DaoSession daoSession;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Returns the same object as getRepositoryManager.
     */
    public static IRepositoryManager getInstance() {
        return getRepositoryManager();
    }

    public static IRepositoryManager getRepositoryManager() {
        return ArmsUtils.obtainAppComponentFromContext(application).repositoryManager();
    }

    public static OkHttpClient getOkHttpClient() {
        return ArmsUtils.obtainAppComponentFromContext(application).okHttpClient();
    }

    public static Retrofit getRetrofit() {
        return ArmsUtils.obtainAppComponentFromContext(application).retrofit();
    }

    public static ImageLoader getImageLoader() {
        return ArmsUtils.obtainAppComponentFromContext(application).imageLoader();
    }

    public static AppManager getAppManager() {
        return ArmsUtils.obtainAppComponentFromContext(application).appManager();
    }

    /**
     * The app's greenDAO session (play and reading history), opened on first use.
     */
    public static synchronized DaoSession getDatabase() {
        // The check runs under the class lock, so concurrent first calls open the database only
        // once.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DidiOpenHelper(application, "didi.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    public static Gson getGson() {
        return ArmsUtils.obtainAppComponentFromContext(application).gson();
    }

    /**
     * The folder the app downloads to (images, ad apks), on shared storage when there is one.
     */
    public static String getDownloadPath() {
        // getExternalCacheDir returns null when shared storage is not available, and the internal
        // cache dir is used then.
        File dir = application.getExternalCacheDir();
        return (dir != null ? dir : application.getCacheDir()).getPath();
    }
}
