/*
 * Loads pages of singers for a category and feeds them into the injected SingerAdapter. The page
 * field holds the next page to request. loadSingers runs the model on the io scheduler and
 * delivers on the main thread. The subscription ends when the view's fragment is destroyed. Page 0
 * replaces the adapter's data and later pages append to it. resetPage must be called before
 * loading a category from the beginning.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.SingerContract;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.ui.adapter.SingerAdapter;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@ActivityScope
public class SingerPresenter extends BasePresenter<SingerContract.Model, SingerContract.SingerView> {
    @Inject
    SingerAdapter adapter;

    /**
     * Zero-based index of the next page. It is read when a request is made and again inside the
     * callbacks.
     */
    int page = 0;
    @Inject
    public SingerPresenter(SingerContract.Model model, SingerContract.SingerView rootView) {
        super(model, rootView);
    }

    public void loadSingers(int category) {
        mRootView.showLoading();
        mModel.getSingers(category, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<MultiItemEntity>>() {
                    @Override
                    public void onNext(PageResult<MultiItemEntity> result) {
                        handleResult(result);
                    }

                    public void handleResult(PageResult<MultiItemEntity> result) {

                        mRootView.hideLoading();
                        // Page 0 is a fresh load, so the data is replaced rather than appended,
                        // and an empty result triggers a toast.
                        if(page == 0) {
                            mRootView.hideLoading();
                            adapter.setNewData(result.getResults());
                            if(StringUtils.isEmpty(result.getResults())) {
                                ToastUtils.show("数据拉取失败, 请稍后重试!");
                            }
                            if(!result.hasMore()) {
                                // loadMoreEnd stops the adapter from asking for further pages.
                                adapter.loadMoreEnd();
                            }
                        } else {
                            adapter.addData(result.getResults());
                            if(result.hasMore()) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                        // page advances only on a non-empty result. An empty page is requested
                        // again on the next load-more.
                        if(StringUtils.isEmpty(result.getResults())) {

                        } else {
                            page ++;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed first load only hides the spinner. A failed later page marks
                        // load-more as failed, and the same page is fetched again because page did
                        // not change.
                        if(page == 0) {
                            mRootView.hideLoading();
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The next loadSingers call then requests the first page and replaces the adapter's data.
     */
    public void resetPage() {
        page = 0;
    }

}
