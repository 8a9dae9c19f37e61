// Stand-in for the MVPArms library (me.jessyan:arms, not served): the app-wide objects. Project Dagger
// components list it in dependencies = AppComponent.class; get it with
// ArmsUtils.obtainAppComponentFromContext(context).
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public interface AppComponent {
    Application application();

    AppManager appManager();

    IRepositoryManager repositoryManager();

    OkHttpClient okHttpClient();

    Retrofit retrofit();

    Gson gson();

    ImageLoader imageLoader();
}
