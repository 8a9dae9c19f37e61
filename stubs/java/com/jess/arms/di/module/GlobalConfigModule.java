// Stand-in for the MVPArms library (me.jessyan:arms, not served): the app-wide options that
// ConfigModule.applyOptions sets on the Builder; BaseApplication builds the AppComponent from them.
package com.jess.arms.di.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.jess.arms.http.GlobalHttpHandler;
import com.jess.arms.http.imageloader.BaseImageLoaderStrategy;
import com.jess.arms.http.log.RequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Here a plain holder of options, whereas MVPArms's GlobalConfigModule is a Dagger module with
 * provider methods, and its builder also offers options this one lacks, such as a cache file and
 * RxCache settings.
 */
public final class GlobalConfigModule {
    public final String baseUrl;
    public final GlobalHttpHandler globalHttpHandler;
    public final BaseImageLoaderStrategy imageLoaderStrategy;
    public final List<Interceptor> interceptors;
    public final ResponseErrorListener responseErrorListener;
    public final RequestInterceptor.Level printHttpLogLevel;
    public final OkhttpConfiguration okhttpConfiguration;
    public final GsonConfiguration gsonConfiguration;
    public final RetrofitConfiguration retrofitConfiguration;

    private GlobalConfigModule(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.globalHttpHandler = builder.globalHttpHandler;
        this.imageLoaderStrategy = builder.imageLoaderStrategy;
        this.interceptors = builder.interceptors;
        this.responseErrorListener = builder.responseErrorListener;
        this.printHttpLogLevel = builder.printHttpLogLevel;
        this.okhttpConfiguration = builder.okhttpConfiguration;
        this.gsonConfiguration = builder.gsonConfiguration;
        this.retrofitConfiguration = builder.retrofitConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Told of request errors; kept for the app, the stand-in itself does not call it. */
    public interface ResponseErrorListener {
        void handleResponseError(Context context, Throwable t);
    }

    public interface OkhttpConfiguration {
        void configOkhttp(@NonNull Context context, @NonNull OkHttpClient.Builder builder);
    }

    public interface GsonConfiguration {
        void configGson(@NonNull Context context, @NonNull GsonBuilder builder);
    }

    public interface RetrofitConfiguration {
        void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder);
    }

    public static final class Builder {
        private String baseUrl;
        private GlobalHttpHandler globalHttpHandler;
        private BaseImageLoaderStrategy imageLoaderStrategy;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private ResponseErrorListener responseErrorListener;
        /**
         * This stub defaults to logging nothing, whereas MVPArms uses Level.ALL when no level is
         * set.
         */
        private RequestInterceptor.Level printHttpLogLevel = RequestInterceptor.Level.NONE;
        private OkhttpConfiguration okhttpConfiguration;
        private GsonConfiguration gsonConfiguration;
        private RetrofitConfiguration retrofitConfiguration;

        private Builder() {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.globalHttpHandler = handler;
            return this;
        }

        public Builder imageLoaderStrategy(BaseImageLoaderStrategy strategy) {
            this.imageLoaderStrategy = strategy;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.responseErrorListener = listener;
            return this;
        }

        public Builder printHttpLogLevel(RequestInterceptor.Level level) {
            this.printHttpLogLevel = level;
            return this;
        }

        public Builder okhttpConfiguration(OkhttpConfiguration configuration) {
            this.okhttpConfiguration = configuration;
            return this;
        }

        public Builder gsonConfiguration(GsonConfiguration configuration) {
            this.gsonConfiguration = configuration;
            return this;
        }

        public Builder retrofitConfiguration(RetrofitConfiguration configuration) {
            this.retrofitConfiguration = configuration;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
