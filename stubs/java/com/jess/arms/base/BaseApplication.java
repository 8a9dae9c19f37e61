// Stand-in for the MVPArms library (me.jessyan:arms, not served): the Application (android:name in the
// manifest). At start it reads the manifest <meta-data> entries whose value is "ConfigModule" (the
// name is the class), runs each module's applyOptions, builds the AppComponent, registers the
// modules' activity and fragment lifecycle callbacks and calls their AppLifecycles.
package com.jess.arms.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.component.AppComponentImpl;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ConfigModule;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static final String CONFIG_MODULE_VALUE = "ConfigModule";

    private final List<ConfigModule> mModules = new ArrayList<>();
    private final List<AppLifecycles> mAppLifecycles = new ArrayList<>();
    private final List<ActivityLifecycleCallbacks> mActivityLifecycles = new ArrayList<>();
    private AppComponent mAppComponent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mModules.addAll(loadConfigModules(base));
        for (ConfigModule module : mModules) {
            module.injectAppLifecycle(base, mAppLifecycles);
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : mModules) {
            module.applyOptions(this, builder);
        }
        mAppComponent = new AppComponentImpl(this, builder.build());
        mActivityLifecycles.add(mAppComponent.appManager());
        List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles = new ArrayList<>();
        for (ConfigModule module : mModules) {
            module.injectActivityLifecycle(this, mActivityLifecycles);
            module.injectFragmentLifecycle(this, fragmentLifecycles);
        }
        if (!fragmentLifecycles.isEmpty()) {
            mActivityLifecycles.add(new FragmentLifecycleInstaller(fragmentLifecycles));
        }
        for (ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
            registerActivityLifecycleCallbacks(callbacks);
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (ActivityLifecycleCallbacks callbacks : mActivityLifecycles) {
            unregisterActivityLifecycleCallbacks(callbacks);
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(this);
        }
    }

    public AppComponent getAppComponent() {
        if (mAppComponent == null) {
            throw new IllegalStateException("AppComponent is built in BaseApplication.onCreate");
        }
        return mAppComponent;
    }

    @SuppressWarnings("deprecation")
    private static List<ConfigModule> loadConfigModules(Context context) {
        List<ConfigModule> modules = new ArrayList<>();
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest meta-data", e);
        }
        if (metaData == null) return modules;
        for (String key : metaData.keySet()) {
            if (CONFIG_MODULE_VALUE.equals(metaData.get(key))) {
                try {
                    modules.add((ConfigModule) Class.forName(key).newInstance());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("Cannot create ConfigModule " + key, e);
                }
            }
        }
        return modules;
    }

    /** Registers the fragment lifecycle callbacks on every FragmentActivity's FragmentManager. */
    private static final class FragmentLifecycleInstaller implements ActivityLifecycleCallbacks {
        private final List<FragmentManager.FragmentLifecycleCallbacks> mCallbacks;

        FragmentLifecycleInstaller(List<FragmentManager.FragmentLifecycleCallbacks> callbacks) {
            this.mCallbacks = callbacks;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                for (FragmentManager.FragmentLifecycleCallbacks callbacks : mCallbacks) {
                    manager.registerFragmentLifecycleCallbacks(callbacks, true);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
