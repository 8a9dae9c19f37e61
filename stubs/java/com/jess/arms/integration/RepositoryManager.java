// Stand-in for the MVPArms library (me.jessyan:arms, not served): creates each Retrofit service once,
// on the app's Retrofit (configured base URL and OkHttp client).
package com.jess.arms.integration;

import android.support.annotation.NonNull;

import com.jess.arms.di.component.AppComponent;

import java.util.HashMap;
import java.util.Map;

public class RepositoryManager implements IRepositoryManager {
    private final AppComponent mAppComponent;
    /**
     * Keeps every service for the app's whole life, whereas MVPArms keeps them in a size-limited
     * cache made by its cache factory.
     */
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public RepositoryManager(AppComponent appComponent) {
        this.mAppComponent = appComponent;
    }

    @NonNull
    @Override
    public synchronized <T> T obtainRetrofitService(@NonNull Class<T> service) {
        Object instance = mServices.get(service);
        if (instance == null) {
            instance = mAppComponent.retrofit().create(service);
            mServices.put(service, instance);
        }
        return service.cast(instance);
    }
}
