/*
 * Loads a contribution page into a multi-type list. The model's data is flattened into the
 * injected list of title and item entries, the banners go to the view, and the list is handed to
 * the adapter. The flattening runs in doOnNext before results move to the main thread, so data is
 * filled before onNext sets it on the adapter. Loading starts on ON_START only while data is
 * empty, and the loading view is hidden on pause, success and error.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.UserContributionContract;
import info.quanovan.musicdownload.mvp.model.entity.ContributionModuleTitle;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.UserContributionAdapter;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserContributionPresenter extends BasePresenter<UserContributionContract.Model, UserContributionContract.View> {
    @Inject
    UserContributionAdapter mAdapter;
    @Inject
    List<MultiItemEntity> data;
    /**
     * One title per module, in the same order as the header entries in data; rebuilt along with
     * data on each load.
     */
    public List<ContributionModuleTitle> moduleTitles = new ArrayList<>();

    @Inject
    public UserContributionPresenter(UserContributionContract.Model model, UserContributionContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Rebuilds data as a header followed by that module's items, for each module in turn. setLeft
     * alternates by index within a module and restarts after each header, so items 0, 1, 2 get
     * true, false, true.
     */
    private void wrapperData(List<ContributionData.ContributionModule> datas) {
        data.clear();
        moduleTitles.clear();

        for (ContributionData.ContributionModule module : datas) {
            ContributionModuleTitle title = new ContributionModuleTitle();
            title.setTitle(module.getName());
            title.setLink(module.getLink());
            moduleTitles.add(title);

            data.add(title);
            for (int i = 0; i<module.getItems().size(); i++) {
                AnimeItem item = module.getItems().get(i);
                item.setLeft(i % 2 == 0);
                data.add(item);
            }
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    public void loadData() {

        mModel.getData()
                .doOnNext(contributionData -> wrapperData(contributionData.getModules()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ContributionData>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.hideLoading();
                        ToastUtils.show(mRootView.getActivity().getString(R.string.failed_to_get_response));
                    }

                    @Override
                    public void onNext(ContributionData contributionData) {
                        mRootView.hideLoading();

                        mRootView.bindBanner(contributionData.getBanners());
                        // data is the same injected list that wrapperData filled, so the adapter
                        // receives the fresh entries.
                        mAdapter.setNewData(data);
                    }

                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityCreate() {
        // A non-empty list means a load already happened, so returning to the screen does not
        // reload it.
        if (ListUtils.isNotEmpty(data)) return;

        mRootView.showLoading();
        loadData();
    }
}
