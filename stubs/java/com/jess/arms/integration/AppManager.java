// Stand-in for the MVPArms library (me.jessyan:arms, not served): keeps the app's activities (it is
// registered as ActivityLifecycleCallbacks by BaseApplication).
package com.jess.arms.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppManager implements Application.ActivityLifecycleCallbacks {
    /** Live activities, oldest first. */
    private final List<Activity> mActivities = new ArrayList<>();
    /** The activity resumed last, until it is destroyed. */
    private Activity mCurrentActivity;

    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** The activity created last that is still alive. */
    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every activity. */
    public void exitApp() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /** Finishes the current activity, or moves the task to the background when it is the last one. */
    public void goBack() {
        Activity activity;
        int alive = 0;
        synchronized (this) {
            activity = mCurrentActivity != null ? mCurrentActivity : getTopActivity();
            for (Activity a : mActivities) {
                if (!a.isFinishing()) alive++;
            }
        }
        if (activity == null) return;
        if (alive <= 1) {
            activity.moveTaskToBack(true);
        } else {
            activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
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
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        if (mCurrentActivity == activity) mCurrentActivity = null;
    }
}
