/*
 * Presenter for a paged anime list whose source link arrives as the "link" intent extra of the
 * hosting activity. loadData restarts at page 1 and replaces the adapter's contents, and loadMore
 * appends whatever page the shared counter points to. Every successful response advances that
 * counter, so loadMore must follow at least one successful loadData to request the next page. Both
 * requests run on the io scheduler, deliver on the main thread and end when the activity is
 * destroyed.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class AnimeMorePresenter extends BasePresenter<AnimeMoreContract.Model, AnimeMoreContract.View> {

    @Inject
    AnimeListAdapter mAdapter;

    private String link;

    /**
     * The next page to request. loadData sets it to 1, and each successful response adds one, so
     * after the first load loadMore asks for page 2.
     */
    int page = 1;

    @Inject
    public AnimeMorePresenter(AnimeMoreContract.Model model, AnimeMoreContract.View rootView) {
        super(model, rootView);
        // Read once at construction and reused for every request and for the host check in the
        // retry path.
        link = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    public void loadData() {
        page = 1;
        mRootView.showLoading();// 显示下拉刷新的进度条
        mModel.loadData(link, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<AnimeItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        // retry once on the primary host after setting the switch flag
                        if(link.startsWith(SiteUrls.PRIMARY_HOST)){
                            // SiteUrls.hostSwitched is shared state and is only ever set here. Once it
                            // is true, later failures take the normal error path. The retry runs
                            // loadData again, which resets page and shows loading, so returning
                            // early skips hideLoading and super.onError.
                            if(!SiteUrls.hostSwitched) {
                                SiteUrls.hostSwitched = true;
                                loadData();
                                return;
                            }
                        }
                        // The view can be detached before the response arrives, so it is checked
                        // before hiding the indicator.
                        if (mRootView != null)
                            mRootView.hideLoading();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(PageResult<AnimeItem> response) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        // A first-page load replaces the list, so a refresh discards earlier
                        // pages.
                        mAdapter.setNewData(response.getResults());

                        // The adapter's load-more state is only closed off here, never marked
                        // complete, when more pages remain.
                        if (!response.hasMore()) {
                            mAdapter.loadMoreEnd();
                        }
                        // The counter moves only after a successful page, so a failed load leaves
                        // it unchanged.
                        page++;
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        ToastUtils.showShort("数据获取失败，请稍后重试！");
                    }
                });
    }

    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // The page is not reset and no pull-to-refresh indicator is shown; progress is shown by
        // the adapter's load-more footer.
        mModel.loadData(link, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<AnimeItem>>() {
                    @Override
                    public void onNext(PageResult<AnimeItem> response) {
                        mAdapter.addData(response.getResults());
                        // If more pages remain, the footer returns to idle so scrolling can
                        // trigger the next call; otherwise it shows the end state.
                        if (response.hasMore()) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                        page++;

                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        // The page counter is not advanced, so a retry from the footer requests
                        // the same page again.
                        mAdapter.loadMoreFail();
                    }
                });
    }
}
