// Stand-in for the MVPArms library (me.jessyan:arms, not served): ends an Rx chain with the lifecycle
// of an activity or fragment (an ActivityLifecycleable or FragmentLifecycleable, or an IView that
// is one), using RxLifecycle2.
package com.jess.arms.utils;

import android.support.annotation.NonNull;

import com.jess.arms.integration.lifecycle.ActivityLifecycleable;
import com.jess.arms.integration.lifecycle.FragmentLifecycleable;
import com.jess.arms.integration.lifecycle.Lifecycleable;
import com.jess.arms.mvp.IView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

public final class RxLifecycleUtils {
    private RxLifecycleUtils() {
    }

    /** Ends the chain when the view's activity reaches the event. */
    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull IView view, ActivityEvent event) {
        return bindUntilEvent(lifecycleable(view, ActivityLifecycleable.class), event);
    }

    /** Ends the chain when the view's fragment reaches the event. */
    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull IView view, FragmentEvent event) {
        return bindUntilEvent(lifecycleable(view, FragmentLifecycleable.class), event);
    }

    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycleable<R> lifecycleable, R event) {
        return RxLifecycle.bindUntilEvent(lifecycleable.provideLifecycleSubject(), event);
    }

    /** Ends the chain at the lifecycle event matching the current one (e.g. CREATE → DESTROY). */
    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull IView view) {
        return bindToLifecycle(lifecycleable(view, Lifecycleable.class));
    }

    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull Lifecycleable<?> lifecycleable) {
        if (lifecycleable instanceof ActivityLifecycleable) {
            return RxLifecycleAndroid.bindActivity(((ActivityLifecycleable) lifecycleable).provideLifecycleSubject());
        }
        if (lifecycleable instanceof FragmentLifecycleable) {
            return RxLifecycleAndroid.bindFragment(((FragmentLifecycleable) lifecycleable).provideLifecycleSubject());
        }
        throw new IllegalArgumentException(lifecycleable.getClass().getName()
                + " is neither ActivityLifecycleable nor FragmentLifecycleable");
    }

    private static <L extends Lifecycleable> L lifecycleable(IView view, Class<L> type) {
        if (!type.isInstance(view)) {
            throw new IllegalArgumentException(view.getClass().getName() + " is not " + type.getSimpleName());
        }
        return type.cast(view);
    }
}
