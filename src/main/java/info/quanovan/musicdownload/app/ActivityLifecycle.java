/*
 * Writes a debug line when any screen of the app is created or destroyed, naming the screen by its
 * simple class name; the other lifecycle steps are left empty.
 */
package info.quanovan.musicdownload.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jess.arms.utils.LogUtils;

/**
 * Logs each screen as it is created and destroyed.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // For example, starting TvLiveActivity logs "TvLiveActivity created".
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " created");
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
        // Pairs with the created line, so a created line with no destroyed line marks a screen not
        // yet destroyed.
        LogUtils.debugInfo(activity.getClass().getSimpleName() + " destroyed");
    }
}
