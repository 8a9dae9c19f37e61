// Stand-in for the MVPArms library (me.jessyan:arms, not served): builds the app-wide objects from the
// GlobalConfigModule, each on first use.
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.imageloader.DefaultImageLoaderStrategy;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * MVPArms gets these objects from Dagger modules as singletons; this stub builds each one by hand
 * on its first call, under the object's lock.
 */
public class AppComponentImpl implements AppComponent {
    private static final long MAX_RESULT_BYTES = 1024 * 1024;

    private final Application mApplication;
    private final GlobalConfigModule mConfig;
    private final AppManager mAppManager = new AppManager();
    private IRepositoryManager mRepositoryManager;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private Gson mGson;
    private ImageLoader mImageLoader;

    public AppComponentImpl(Application application, GlobalConfigModule config) {
        this.mApplication = application;
        this.mConfig = config;
    }

    @Override
    public Application application() {
        return mApplication;
    }

    @Override
    public AppManager appManager() {
        return mAppManager;
    }

    @Override
    public synchronized IRepositoryManager repositoryManager() {
        if (mRepositoryManager == null) mRepositoryManager = new RepositoryManager(this);
        return mRepositoryManager;
    }

    @Override
    public synchronized OkHttpClient okHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            if (mConfig.globalHttpHandler != null) {
                builder.addInterceptor(handlerInterceptor(mConfig.globalHttpHandler));
            }
            for (Interceptor interceptor : mConfig.interceptors) {
                builder.addInterceptor(interceptor);
            }
            if (mConfig.printHttpLogLevel != RequestInterceptor.Level.NONE) {
                builder.addInterceptor(new RequestInterceptor(mConfig.printHttpLogLevel));
            }
            if (mConfig.okhttpConfiguration != null) {
                mConfig.okhttpConfiguration.configOkhttp(mApplication, builder);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    @Override
    public synchronized Retrofit retrofit() {
        if (mRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(mConfig.baseUrl != null ? mConfig.baseUrl : "http://localhost/")
                    .client(okHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson()));
            if (mConfig.retrofitConfiguration != null) {
                mConfig.retrofitConfiguration.configRetrofit(mApplication, builder);
            }
            mRetrofit = builder.build();
        }
        return mRetrofit;
    }

    @Override
    public synchronized Gson gson() {
        if (mGson == null) {
            GsonBuilder builder = new GsonBuilder();
            if (mConfig.gsonConfiguration != null) {
                mConfig.gsonConfiguration.configGson(mApplication, builder);
            }
            mGson = builder.create();
        }
        return mGson;
    }

    @Override
    public synchronized ImageLoader imageLoader() {
        // With no strategy set, this stub falls back to a Glide loader, whereas MVPArms fails a
        // null check when loadImage is called without one.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mConfig.imageLoaderStrategy != null
                    ? mConfig.imageLoaderStrategy : new DefaultImageLoaderStrategy());
        }
        return mImageLoader;
    }

    private static Interceptor handlerInterceptor(GlobalHttpHandler handler) {
        return chain -> {
            Request request = handler.onHttpRequestBefore(chain, chain.request());
            Response response = chain.proceed(request);
            return handler.onHttpResultResponse(resultText(response), chain, response);
        };
    }

    /** The body of a textual response (read without consuming it), else null. */
    private static String resultText(Response response) {
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null) return null;
        String subtype = type.subtype().toLowerCase();
        if (!"text".equals(type.type()) && !subtype.contains("json") && !subtype.contains("xml")
                && !subtype.contains("html")) {
            return null;
        }
        try {
            return response.peekBody(MAX_RESULT_BYTES).string();
        } catch (IOException e) {
            return null;
        }
    }
}
