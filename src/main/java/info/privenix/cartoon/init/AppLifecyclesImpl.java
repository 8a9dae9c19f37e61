/*
 * Sets up the app process once at startup: multidex, networking, image libraries, toasts, an
 * optional cache and the stored auth state. A memory-trim callback frees database, update-store
 * and Glide caches as system pressure rises. Video playback is routed through the Exo2 player
 * manager, and an interceptor picks either an HLS source or another source factory for each url.
 * Crash handling wraps the previous default handler and installs an RxJava error handler. These
 * steps run in a fixed order, and `RetrofitManager.initOthers` always runs last, even when handler
 * setup throws.
 */
package info.privenix.cartoon.init;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.u911u938u94du915u930;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.u92fu942u928u93fu92fu928;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.UserAgents;
import info.privenix.cartoon.util.UpdateStore;
import info.privenix.cartoon.util.cache.CacheUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.AuthState;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoSourceManager;

import app.data.local.db.Database;

public class AppLifecyclesImpl implements AppLifecycles {


    /**
     * The default handler that was in place before ours, kept so that crashes the new handler does
     * not swallow still reach it.
     */
    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    /**
     * Id of the thread that runs onCreate, which is Android's main thread, used to tell
     * background-thread crashes from UI crashes.
     */
    private long mUIThreadId;

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded by everything that follows.
        MultiDex.install(base);
    }

    @Override
    public void onCreate(Application application) {
        u92fu942u928u93fu92fu928.जोरसेकहो = 0;

        RetrofitManager.init(application);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(application);

        ToastUtils.init(application);
        if (CacheUtils.hasCache()) {
            CacheUtils.init(application);
        }

        initLogger();
        AuthState.load();

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
            }

            // 当系统内存缺少时，会回调这个方法
            @Override
            public void onTrimMemory(int level) {
                // Trim levels grow with pressure, so both blocks can fire: level 40 only trims the
                // union cache, level 60 or higher trims it and then clears everything, and level
                // 20 (UI hidden) does nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    Database.getRoom().getUnion().trimCache();
                }

                if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                    UpdateStore.get().clear();
                    Database.getRoom().getUnion().clearAll();
                    Glide.get(application).clearMemory();
                }
            }
        });

        // Playback goes through ExoPlayer; the interceptor registered next decides how each url is
        // fetched.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        ExoSourceManager.setExoMediaSourceInterceptListener((url, preview, cacheEnable, isLooping, cacheDir) -> {
            // The default factory reuses the app component's shared OkHttpClient, so media
            // requests share its configuration.
            DataSource.Factory factory = new OkHttpDataSourceFactory(ArmsUtils.obtainAppComponentFromContext(application).okHttpClient(), UserAgents.get());

            // Built fresh on every call, so a Referer set below never leaks to other urls; 8000 ms
            // connect and read timeouts, and cross-protocol redirects are allowed.
            HttpDataSource.Factory hds = new DefaultHttpDataSourceFactory(UserAgents.get(), null,
                    8*1000, 8*1000, true);

            // Any url containing m3u8, or starting with one of the listed prefixes, is built as an
            // HLS source; every other url goes to the non-HLS factory below.
            if (url.contains("m3u8")
                    || url.startsWith("http://app.1yy0.com/parse/vod_upload.php")
                    || url.startsWith("http://play.g3proxy.lecloud.com/vod")
                    || url.startsWith("http://203.0.113.10:8899/ts.php?")
                    || url.startsWith("http://v.jialingmm.net/ts.php?sign=")
                    || url.startsWith("http://tup.yhdm.io/video_m.php?")) {
                if (url.startsWith("http://m1.1yy0.com")) {
                    // Takes the text between the first '=' and the first '&', e.g. a url ending
                    // "x.m3u8?url=abc&t=1" gives "abc", which is then placed into the Referer.
                    String sourceUrl = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
                    hds.getDefaultRequestProperties().set("Referer", "http://m1.1yy0.com//play.php?url=" + sourceUrl);
                    // Only these two host cases switch to the plain HTTP factory carrying a
                    // Referer; all other HLS urls keep the OkHttp factory.
                    factory = hds;
                } else if (url.startsWith("https://pcvideoaliyun.titan.mgtv.com")) {
                    hds.getDefaultRequestProperties().set("Referer", "https://m.pianku.me/py/lNmNilWa1kzZ_2.html");
                    factory = hds;
                }
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(factory).createMediaSource(Uri.parse(url));
            } else {
                return new u911u938u94du915u930.u91cu94bu930u938u947_2(factory).जोरसेकहो(Uri.parse(url));
            }
        });
        // Wrapped so that a failure while installing handlers cannot stop the Retrofit setup that
        // follows.
        try {
            handleGMS70416429();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化其他 retrofit 配置
        RetrofitManager.initOthers(application);
    }

    @Override
    public void onTerminate(Application application) {
    }

    private void handleGMS70416429() throws Exception {
        // Both values must be captured before the new handler is set: the old handler for
        // forwarding, and the main thread id for the thread checks.
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        mUIThreadId = Thread.currentThread().getId();
        // Swallow known harmless crashes, pass everything else to the previous handler
        Thread.setDefaultUncaughtExceptionHandler((t, tr) -> {
            // Swallowed only off the main thread when the top stack frame is inside
            // com.google.android.gms and the message matches.
            if (tr != null && t.getId() != mUIThreadId && tr.getStackTrace() != null
                    && tr.getStackTrace().length > 0 && tr.getStackTrace()[0].toString().contains("com.google.android.gms")
                    && tr.getMessage() != null && tr.getMessage().contains("Results have already been set")) {
                return;
            }
            if (tr != null && t.getId() != mUIThreadId && tr.getStackTrace() != null
                    && tr.getStackTrace().length > 0 && tr.getMessage() != null && tr.getMessage().contains("buffer size <= 0")) {
                return;
            }
            // Unlike the other filters, this one has no thread check, so a matching message is
            // swallowed even on the main thread.
            if (tr != null && tr.getStackTrace() != null && tr.getStackTrace().length > 0 && tr.getMessage() != null &&
                    tr.getMessage().contains("com.qq.e.comm.plugin.model.PreloadAdInfo.v()")) {
                return;
            }
            if (tr != null && t.getId() != mUIThreadId && tr.getStackTrace() != null
                    && tr.getStackTrace().length > 0 && tr.getMessage() != null &&
                    tr.getMessage().contains("UndeliverableException: java.util.concurrent.TimeoutException")) {
                return;
            }
            // Anything not matched above is forwarded; if no handler existed before, the crash is
            // silently dropped.
            if (mDefaultExceptionHandler != null) {
                mDefaultExceptionHandler.uncaughtException(t, tr);
            }
        });
        // RxJava 2 otherwise rethrows undeliverable errors and crashes the app, so this handler
        // decides which of them are ignored.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                // Unwrapped one level, so a wrapped SocketException is then matched by the network
                // check below.
                throwable = throwable.getCause();
            }
            if (throwable instanceof IOException || throwable instanceof SocketException
                    || throwable instanceof HttpException || throwable instanceof UnknownHostException) {
                return;
            }
            if (throwable instanceof InterruptedException) {
                return;
            }
            // Sent to the current thread's handler, which normally falls through to the default
            // handler installed above.
            if (throwable instanceof NullPointerException
                    || throwable instanceof IllegalArgumentException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            // Any type not matched here, such as a plain RuntimeException, reaches the end of the
            // lambda and is ignored.
            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                return;
            }
        });
    }

    private void initLogger() {
    }
}
