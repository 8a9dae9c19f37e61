/*
 * Lifecycle observer that cancels the held OkHttp call, if any, once its Lifecycle reaches
 * ON_DESTROY; it must be registered with that Lifecycle.
 */
package me.drakeet.support.about.extension;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.LifecycleObserver;

import okhttp3.Call;

public class RecommendedLoaderDelegate implements LifecycleObserver {


    // 自动取消请求
    private Call requestCall;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }


}
