/*
 * Sets up the app-wide network, image-loading and lifecycle hooks for the MVP framework.
 * applyOptions fills the shared GlobalConfigModule builder with the API base URL, Gson setup, a
 * global HTTP handler, a Glide image loader, OkHttp timeouts and a session cookie jar. The inject
 * methods add this app's application and activity lifecycle callbacks to the lists they are
 * handed.
 */
package info.quanovan.musicdownload.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;

import info.quanovan.musicdownload.util.GlideImageLoaderStrategy;
import info.quanovan.musicdownload.util.RequestHandler;
import info.quanovan.musicdownload.util.helper.SessionCookieJar;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 初始化 GlobalConfigModule 的地方， 一定要实现 {@link ConfigModule}
 */
public class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        builder.baseUrl("https://203.0.113.10:8081/")
                .gsonConfiguration(new GsonConfiguration())
                .globalHttpHandler(new RequestHandler())
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .responseErrorListener((context1, t) -> {
                })//请求错误监听器
                .printHttpLogLevel(RequestInterceptor.Level.NONE)
                .okhttpConfiguration((configApplication, builder1) -> {
                    // A write may take 15 seconds and a read 10 seconds before OkHttp fails the
                    // call.
                    builder1.writeTimeout(15, TimeUnit.SECONDS);

                    builder1.readTimeout(10, TimeUnit.SECONDS);
                    // the API's sign-in session
                    builder1.cookieJar(new SessionCookieJar());
                    builder1.interceptors();
                })
                .retrofitConfiguration((configApplication, configurator) -> {

                })
        ;
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // Adding to the passed list is how AppLifecycle gets the application's lifecycle events.
        lifecycles.add(new AppLifecycle());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        // ActivityLifecycle is added the same way and receives the callbacks for every activity.
        lifecycles.add(new ActivityLifecycle());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {

    }
}
