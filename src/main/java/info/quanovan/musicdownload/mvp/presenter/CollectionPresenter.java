/*
 * Drives one screen that lists either history entries or collection entries, chosen once from the
 * activity intent's "type" extra compared against HistoryActivity.HISTORY_TAG. Two injected
 * adapters back the screen, a list one and a grid one, and every load, page, delete and clear step
 * picks the adapter by isListLayout. That flag starts as the inverse of the stored grid preference
 * and setListLayout writes it back. loadData fills the first page, loadMore appends pages using a
 * cursor taken from the current adapter's last row, and the two delete methods remove one row or
 * everything.
 */
package info.quanovan.musicdownload.mvp.presenter;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Loads and deletes either the watch history or the collection, depending on the "type" extra of the activity.
 */
public class CollectionPresenter extends BasePresenter<CollectionContract.Model, CollectionContract.View> {
    /**
     * Adapter used when isListLayout is true.
     */
    @Inject
    HistoryAdapter mAdapter;
    /**
     * Adapter used when isListLayout is false.
     */
    @Inject
    CollectionGridAdapter collectionGridAdapter;

    /**
     * Decides which adapter every operation reads from and writes to; true means list, false means
     * grid.
     */
    boolean isListLayout = true;
    /**
     * Raw intent extra; only equality with HistoryActivity.HISTORY_TAG matters, any other value,
     * including null, selects the collection calls.
     */
    String type;

    @Inject
    public CollectionPresenter(CollectionContract.Model model, CollectionContract.View rootView) {
        super(model, rootView);
        // Relies on super having set mRootView, so this must stay after the super call.
        type = mRootView.getActivity().getIntent().getStringExtra("type");
        isListLayout = !NetworkUtils.isGridLayout();
    }

    public void delete(int position) {
        CollectionItem item;
        if (isListLayout) {
            item = mAdapter.getItem(position);
        } else {
            item = collectionGridAdapter.getItem(position);
        }
        // Returning here skips the loading dialog, so no dialog is left open for a missing row.
        if (item == null) return;
        mRootView.showLoadingDialog();
        Observable<ApiResult> observable;
        // History rows are deleted by their latest play URL, collection rows by their own URL.
        if (HistoryActivity.HISTORY_TAG.equals(type))
            observable = mModel.delHistory(item.getLatestPlayUrl());
        else
            observable = mModel.cancelCollection(item.getUrl());
        // Bound with bindToLifecycle, unlike the loads, which stay subscribed until
        // ActivityEvent.DESTROY.
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        mRootView.hideLoadingDialog();
                        // Removes the same position the item was read from; the adapter is chosen
                        // again by isListLayout at response time.
                        if (isListLayout) {
                            mAdapter.remove(position);
                        } else {
                            collectionGridAdapter.remove(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        mRootView.hideLoadingDialog();
                        // Only errorCode 0 shows a toast here; any other code gets no message from
                        // this method.
                        if (errorCode == 0) {
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    public boolean isListLayout() {
        return isListLayout;
    }

    /**
     * cursor is used only for the collection; the history branch always requests with null, so it
     * always fetches its first page.
     */
    public void loadData(String cursor) {
        mRootView.showLoading();
        Observable<PageResult<CollectionItem>> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type))
            observable = mModel.getHistory(null);
        else
            observable = mModel.getCollection(cursor);
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<CollectionItem>>() {
                    @Override
                    public void onNext(PageResult<CollectionItem> pageResult) {
                        // Guards against a response arriving after the view reference is gone.
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        // The header is bound from the page result before the rows are set.
                        mRootView.bindHeaderView(pageResult);
                        if (isListLayout) {
                            mAdapter.setNewData(pageResult.getResults());
                        } else {
                            collectionGridAdapter.setNewData(pageResult.getResults());
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        if (errorCode == 0) {
                            ToastUtils.showToast("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * History pages by the last row's create time and collection pages by its update time,
     * matching the fields each model call expects as a cursor.
     */
    public void loadMore() {
        // The cursor comes from the last row of the adapter for the current layout. An empty
        // adapter throws IndexOutOfBoundsException here.
        CollectionItem collectionItem = isListLayout
                ? mAdapter.getData().get(mAdapter.getData().size() - 1)
                : collectionGridAdapter.getData().get(collectionGridAdapter.getData().size() - 1);
        Observable<PageResult<CollectionItem>> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type))
            observable = mModel.getHistory(collectionItem.getCreateTime());
        else
            observable = mModel.getCollection(collectionItem.getUpdateTime());
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<CollectionItem>>() {
                    @Override
                    public void onNext(PageResult<CollectionItem> pageResult) {
                        // Grid path returns early so only one adapter is touched per page.
                        if (!isListLayout) {
                            collectionGridAdapter.addData(pageResult.getResults());
                            // hasMore true keeps load-more enabled with loadMoreComplete; false
                            // calls loadMoreEnd so no further page is requested.
                            if (pageResult.hasMore())
                                collectionGridAdapter.loadMoreComplete();
                            else
                                collectionGridAdapter.loadMoreEnd();
                            return;
                        }
                        mAdapter.addData(pageResult.getResults());
                        if (pageResult.hasMore())
                            mAdapter.loadMoreComplete();
                        else
                            mAdapter.loadMoreEnd();
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        // Marks the load-more attempt as failed on whichever adapter is active.
                        if (isListLayout)
                            mAdapter.loadMoreFail();
                        else
                            collectionGridAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Updates the in-memory flag and stores the inverse as the grid preference, so the next
     * constructor call starts in the same layout.
     */
    public void setListLayout(boolean listLayout) {
        isListLayout = listLayout;
        NetworkUtils.setGridLayout(!isListLayout);
    }

    /**
     * Clears all history or all collection entries on the server, depending on type.
     */
    public void delete() {
        mRootView.showLoadingDialog();
        Observable<ApiResult> observable;
        if (HistoryActivity.HISTORY_TAG.equals(type))
            observable = mModel.delHistoryAll();
        else
            observable = mModel.delCollAll();
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        mRootView.hideLoadingDialog();
                        if (isListLayout) {
                            // Passing null clears only the active adapter; the other layout's
                            // adapter keeps its rows.
                            mAdapter.setNewData(null);
                        } else {
                            collectionGridAdapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int errorCode) {
                        super.onError(e, errorCode);
                        mRootView.hideLoadingDialog();
                        if (errorCode == 0) {
                            // As in delete(int), only errorCode 0 gets a toast.
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                    }
                });
    }
}
