// Stand-in for the MVPArms library (me.jessyan:arms, not served): logs the app's HTTP requests and
// responses at the configured level.
package com.jess.arms.http.log;

import com.jess.arms.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    public enum Level {
        NONE, REQUEST, RESPONSE, ALL
    }

    private final Level mLevel;

    public RequestInterceptor(Level level) {
        this.mLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mLevel == Level.REQUEST || mLevel == Level.ALL) {
            // This stub logs only method, URL, status, time and headers; MVPArms's
            // RequestInterceptor also prints request and response bodies.
            LogUtils.debugInfo(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (mLevel == Level.RESPONSE || mLevel == Level.ALL) {
            long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            LogUtils.debugInfo(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)\n" + response.headers());
        }
        return response;
    }
}
