/*
 * Two lifecycle points call prepareFetchData: onActivityCreated, once the view exists, and
 * setUserVisibleHint, whenever the pager shows or hides the page. Whichever comes last with the
 * page visible triggers the one fetchData call.
 */
package info.quanovan.musicdownload.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

/**
 * A fragment that loads its data only when it first shows to the user (a page of a ViewPager),
 * through fetchData; isDataInitiated tells whether that happened.
 */
public abstract class LazyFragment<P extends IPresenter> extends BaseFragment<P> {
    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    protected boolean isDataInitiated;

    public abstract void fetchData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        isVisibleToUser = getUserVisibleHint();
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    private void prepareFetchData() {
        // isDataInitiated is set after fetchData and never reset here, so later visibility changes
        // do not reload; a subclass reloads by calling fetchData itself.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            fetchData();
            isDataInitiated = true;
        }
    }
}
