// Stand-in for the MVPArms library (me.jessyan:arms, not served): an object that reports its
// lifecycle events to RxLifecycleUtils.
package com.jess.arms.integration.lifecycle;

import android.support.annotation.NonNull;

import io.reactivex.subjects.Subject;

public interface Lifecycleable<E> {
    @NonNull
    Subject<E> provideLifecycleSubject();
}
