// Stand-in for the MVPArms library (me.jessyan:arms, not served): a presenter holding its model and
// view. When the view is a LifecycleOwner (an activity or fragment) the presenter observes its
// lifecycle, so @OnLifecycleEvent methods of subclasses are called.
package com.jess.arms.mvp;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter, LifecycleObserver {
    protected M mModel;
    protected V mRootView;

    public BasePresenter() {
    }

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        if (rootView instanceof LifecycleOwner) {
            ((LifecycleOwner) rootView).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
