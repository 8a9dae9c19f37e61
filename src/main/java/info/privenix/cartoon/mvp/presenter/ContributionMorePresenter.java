/*
 * Fetches a list of AnimeItem for a given type through the contract model and shows it in the
 * injected ContributionMoreAdapter. The request runs on the IO scheduler, is bound to the fragment
 * until DESTROY, and delivers results on the main thread, so adapter and toast calls happen on the
 * UI thread. Both outcomes hide the view's loading indicator; success replaces the adapter's whole
 * data set, and failure shows a string resource as a toast.
 */
package info.privenix.cartoon.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.ContributionMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.ContributionMoreAdapter;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class ContributionMorePresenter extends BasePresenter<ContributionMoreContract.Model, ContributionMoreContract.View> {
    /**
     * Injected adapter whose data is replaced wholesale on each successful load.
     */
    @Inject
    ContributionMoreAdapter mAdapter;

    @Inject
    public ContributionMorePresenter(ContributionMoreContract.Model model, ContributionMoreContract.View rootView) {
        super(model, rootView);
    }

    public void loadData(String type) {
        mModel.getData(type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<AnimeItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mRootView.hideLoading();
                        ToastUtils.showToast(mRootView.getActivity().getString(R.string.failed_to_get_response));
                    }

                    @Override
                    public void onNext(List<AnimeItem> animeItems) {
                        mRootView.hideLoading();
                        // Replaces rather than appends, so each loadData call shows only the
                        // latest result.
                        mAdapter.setNewData(animeItems);
                    }
                });
    }
}
