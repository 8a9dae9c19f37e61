package info.quanovan.musicdownload.util;

import android.app.Application;
import android.content.Context;

import java.io.File;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.utils.ArmsUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Static access to the app-wide objects of the app component: the context, the HTTP client and
 * Retrofit, the repository of Retrofit services, the image loader and the activity manager.
 */
public class RetrofitHelper {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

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
     * The folder the app downloads to (images, ad apks), on shared storage when there is one.
     */
    public static String getDownloadPath() {
        File dir = application.getExternalCacheDir();
        return (dir != null ? dir : application.getCacheDir()).getPath();
    }
}
