/*
 * Drives a search screen: a keyword is normalised and searched through the model with the current
 * SearchRule, and the first result item decides whether to show items directly, show an empty
 * prompt, or fan out to the source links it lists. Fanned-out requests run in parallel and their
 * non-empty pages feed SearchResourceAdapter. With more than one source, the first non-empty page
 * becomes the header of SearchAdapter, and loadMore later pages through it by rewriting its
 * request link. page, keywords, resultList and requestFinishCount are shared by these callbacks,
 * so each new search resets page to 0, and searchRule must be set before results arrive because
 * onNext and test read its type. Network work runs on the io scheduler, results are handled on the
 * main thread, and most subscriptions end at the fragment's DESTROY event.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.SearchContract;
import info.privenix.cartoon.mvp.model.api.ApiServices.SearchRuleService;
import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.adapter.SearchAdapter;
import info.privenix.cartoon.ui.adapter.SearchResourceAdapter;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.SearchTimeCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

import u91au940u928u940.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b_2;

public class SearchPresenter extends BasePresenter<SearchContract.Model, SearchContract.View> {

    List<SearchItem> data;
    @Inject
    SearchAdapter searchAdapter;
    @Inject
    SearchResourceAdapter searchResourceAdapter;
    /**
     * Selects the search source; its type also keys the last-search time in SearchTimeCache and
     * picks the empty-link handling in loadData.
     */
    private SearchRule searchRule;
    /**
     * Last submitted keyword; search() compares against it to drop repeats, and every request
     * reuses it.
     */
    private String keywords;
    /**
     * Zero-based page used by the rule search and the link requests; each new search or refresh
     * resets it to 0, and startSearch increments it once per page received.
     */
    private int page = 0;

    @Inject
    public SearchPresenter(SearchContract.Model model, SearchContract.View rootView) {
        super(model, rootView);
    }

    public void setSearchRule(SearchRule searchRule) {
        this.searchRule = searchRule;
    }

    /**
     * Bound to ON_PAUSE so the loading indicator is not left showing when the screen goes to the
     * background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * An empty key, or a key equal to the stored keywords, returns at once, so resubmitting the
     * same text does not restart the search.
     */
    public void search(String key) {
        if (StringUtils.isEmpty(key)
                || (StringUtils.isNotEmpty(keywords)
                && keywords.equals(key))) {
            return;
        }
        // The exact key 石纪元 is shortened to 石 before searching; any other key passes unchanged.
        if ("石纪元".equals(key)) {
            key = "石";
        }
        mRootView.showLoading();
        keywords = toSimplified(key);
        page = 0;
        loadData();
    }

    /**
     * Same flow as search but without the duplicate check and without toSimplified, so the same
     * key can be searched again and is sent as typed.
     */
    public void search2(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if ("石纪元".equals(key)) {
            key = "石";
        }
        mRootView.showLoading();
        keywords = key;
        page = 0;
        loadData();
    }

    /**
     * Reruns the current keywords and rule from page 0; deleteSearchRules calls it after a
     * successful removal.
     */
    public void refresh() {
        page = 0;
        loadData();
    }

    /**
     * With no last result from a fanned-out search, it falls back to loadData at the current page;
     * otherwise it requests the next page of that last result's source.
     */
    public void loadMore() {
        if (searchAdapter.getLastResult() == null) {
            loadData();
        } else {
            // The code treats the link's page number as getPage()+1 and replaces its last
            // occurrence with getPage()+2 by replacing the first match in the reversed string.
            // Example: link q2/p2 with getPage() 1 reverses to 2p/2q, becomes 3p/2q, and reverses
            // back to q2/p3, leaving the earlier 2 alone. For page 10, the reversed 11 is replaced
            // by the reversed 12, which is 21.
            String requestLink = searchAdapter.getLastResult().getRequestLink();
            // 反转链接, 只替换最后出现的页码
            String newRequestUrl = TextUtils.getReverse(requestLink, 0, requestLink.length())
                    .toString()
                    .replaceFirst(new StringBuilder(String.valueOf(searchAdapter.getLastResult().getPage() + 1)).reverse().toString(),
                            new StringBuilder(String.valueOf(searchAdapter.getLastResult().getPage() + 2)).reverse().toString());
            newRequestUrl = TextUtils.getReverse(newRequestUrl, 0, newRequestUrl.length()).toString();
            // The page passed with the request is getPage()+1, one below the number now in the
            // link, so the next loadMore applies the same offset again.
            mModel.searchByLink(newRequestUrl, keywords, searchAdapter.getLastResult().getPage() + 1)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PageResult<SearchItem>>() {
                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            super.onError(t);
                            // Tells the adapter that this load-more attempt failed.
                            searchAdapter.loadMoreFail();
                        }

                        @Override
                        public void onNext(PageResult<SearchItem> searchItemPageResult) {
                            if (mRootView == null) {
                                return;
                            }
                            // An empty page is not added, but it still updates the load-more state
                            // below.
                            if (StringUtils.isNotEmpty(searchItemPageResult.getResults())) {
                                searchAdapter.addResult(searchItemPageResult);
                            }
                            // hasMore decides whether the adapter may ask for another page or
                            // shows its end state.
                            if (searchItemPageResult.hasMore()) {
                                searchAdapter.loadMoreComplete();
                            } else {
                                searchAdapter.loadMoreEnd();
                            }
                        }
                    });
        }
    }

    /**
     * Runs the rule search for keywords and page; the first result item acts as a status marker
     * that picks the branch in onNext.
     */
    public void loadData() {
        if (mRootView == null) {
            return;
        }
        mModel.search(searchRule, keywords, page)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PageResult<SearchItem>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The view may be gone by the time an error arrives, so it is checked
                        // before hiding the loading state.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onNext(PageResult<SearchItem> searchItemPageResult) {
                        if (mRootView == null) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(searchItemPageResult.getResults())) {
                            // Only the first item is inspected; a SUCCESS status means it carries
                            // source links rather than items to display.
                            SearchItem firstData = searchItemPageResult.getResults().get(0);
                            if ("SUCCESS".equals(firstData.getStatus())) {
                                // SUCCESS with no links: for a MINE rule the view gets
                                // controlRecyclerView(1) and the adapter shows view_add_search as
                                // its empty view; any other rule type gets an error toast.
                                if (StringUtils.isEmpty(firstData.getLinks())) {
                                    mRootView.hideLoading();
                                    if ("MINE".equals(searchRule.getType())) {
                                        mRootView.controlRecyclerView(1);
                                        searchAdapter.setEmptyView(R.layout.view_add_search);
                                    } else {
                                        ToastUtils.showShort("搜索源错误!");
                                    }
                                } else {
                                    // test() fetches the links and keeps the loading state up
                                    // until they finish.
                                    test(firstData.getLinks());
                                }
                            } else {
                                // Any other status means the results are items to show: they
                                // replace the list and load-more is closed at once, so this branch
                                // shows a single page.
                                mRootView.hideLoading();
                                mRootView.controlRecyclerView(1);
                                searchAdapter.setNewData(searchItemPageResult.getResults());
                                searchAdapter.loadMoreEnd();
                            }
                        } else {
                            // An empty result list ends loading with a toast suggesting a shorter
                            // query.
                            mRootView.hideLoading();
                            ToastUtils.showShort("什么都没有, 减少几个字再搜索看看吧!");
                        }
                    }
                });
    }

    /**
     * Builds one request per source link for the current keywords and page, passes the source
     * count to the view, and keeps a 6-second gap between searches of the same rule type. Example:
     * if the last search of this type was 2500 ms ago, longTime is 2500, so a toast is shown and
     * startSearch runs after a 3500 ms timer. If more than 6000 ms have passed, it starts at once.
     */
    private void test(List<String> links) {
        final List<Observable<PageResult<SearchItem>>> observables = new ArrayList<>();
        for (String url : links) {
            observables.add(mModel.searchByLink(url, keywords, page));
        }
        mRootView.controlRecyclerView(observables.size());
        // Reset here so the completion checks in startSearch count only this batch.
        requestFinishCount = 0;
        // With more than one link, results are collected per source; a single link feeds
        // SearchAdapter directly.
        final boolean isReset = observables.size() > 1;
        long longTime = System.currentTimeMillis() - SearchTimeCache.getLastSearchTime(searchRule.getType());
        if (longTime > 6000) {
            startSearch(observables, isReset);
        } else {
            ToastUtils.showLong("每次搜索需间隔6秒, 请稍等片刻！");

            // 等待剩余的间隔时间后再搜索
            Observable.timer(6000 - longTime, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            startSearch(observables, isReset);
                        }
                    });
        }
    }

    /**
     * Non-empty pages of the current fanned-out batch in arrival order; index 0 becomes the header
     * source.
     */
    List<PageResult<SearchItem>> resultList = new ArrayList<>();
    /**
     * Counts finished source requests in the batch; when it reaches the number of observables, the
     * loading state ends.
     */
    int requestFinishCount = 0;

    /**
     * Subscribes to every source request. The time is recorded before subscribing, so the 6-second
     * gap is measured from the start of this batch.
     */
    private void startSearch(List<Observable<PageResult<SearchItem>>> observables, final boolean isReset) {
        // Clears both adapters and resultList only in multi-source mode, so a single-source paged
        // load keeps its earlier items.
        if (isReset) {
            resultList.clear();
            searchResourceAdapter.setNewData(null);
            searchAdapter.setNewData(null);
        }
        // 记录搜索时间
        SearchTimeCache.setLastSearchTime(searchRule.getType());
        for (Observable<PageResult<SearchItem>> observable : observables) {
            // Stops subscribing to the remaining requests if the view detaches midway.
            if (mRootView == null) {
                return;
            }
            observable.subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<PageResult<SearchItem>>() {
                        @Override
                        public void onNext(PageResult<SearchItem> searchItemPageResult) {
                            if (mRootView == null) {
                                return;
                            }
                            if (StringUtils.isNotEmpty(searchItemPageResult.getResults())) {
                                resultList.add(searchItemPageResult);
                                searchResourceAdapter.addData(searchItemPageResult);
                            }
                            // Counted for every emitted page, empty or not; the error path below
                            // also counts.
                            requestFinishCount++;
                            if (isReset) {
                                // The check runs while searchAdapter has no data and at least one
                                // non-empty page exists, and it always uses resultList.get(0), the
                                // first non-empty page to arrive.
                                if (StringUtils.isEmpty(searchAdapter.getData()) && StringUtils.isNotEmpty(resultList)) {
                                    searchResourceAdapter.setResult(resultList.get(0));
                                    searchAdapter.setHeaderResult(resultList.get(0));
                                    if (resultList.get(0).hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // Single-source mode: page 0 replaces the list, while later pages
                                // append and update the load-more state.
                                if (page == 0) {
                                    searchAdapter.setNewData(searchItemPageResult.getResults());
                                    if (!searchItemPageResult.hasMore()) {
                                        searchAdapter.loadMoreEnd();
                                    }
                                } else {
                                    if (StringUtils.isNotEmpty(searchItemPageResult.getResults())) {
                                        searchAdapter.addData(searchItemPageResult.getResults());
                                    }
                                    if (searchItemPageResult.hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            }
                            // Advances page after each received page in either mode, so the next
                            // single-source request or loadData asks for the following page.
                            page++;
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (mRootView == null) return;
                            // Loading ends only once every request in the batch has finished; an
                            // empty list then gets the shorter-query toast.
                            if (requestFinishCount >= observables.size()) {
                                mRootView.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.showShort("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Network, SSL and timeout errors are only logged. Other errors also
                            // show their message unless it contains onnect, which matches both
                            // Connect and connect.
                            if (t instanceof HttpException || t instanceof UnknownHostException || t instanceof SSLHandshakeException || t instanceof SocketTimeoutException
                                    || t instanceof TimeoutException) {
                                t.printStackTrace();
                            } else {
                                t.printStackTrace();
                                if (StringUtils.isNotEmpty(t.getMessage()) && !t.getMessage().contains("onnect")) {
                                    ToastUtils.showShort(t.getMessage());
                                }
                            }
                            if (mRootView == null) {
                                return;
                            }
                            // A failed request still counts as finished, so one failing source
                            // does not keep the loading state up.
                            requestFinishCount++;
                            if (requestFinishCount >= observables.size()) {
                                mRootView.hideLoading();
                                if (StringUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.showShort("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Created on first use by toSimplified and reused afterwards.
     */
    private u91cu94bu930u938u947u915u939u94b_2 jChineseConvertor;

    /**
     * Passes the text through the converter; on any exception it logs the error and returns the
     * input unchanged.
     */
    public String toSimplified(String original) {
        try {
            if (jChineseConvertor == null) {
                jChineseConvertor = u91cu94bu930u938u947u915u939u94b_2.जोरसेकहो();
            }
            original = jChineseConvertor.लेबर(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return original;
    }

    /**
     * Sends the name to SearchRuleService.addRule. The failure toast appears only when onFailure
     * reports code 0.
     */
    public void addSearchRules(String name) {
        if (mRootView == null) return;
        mRootView.showLoading();
        RetrofitManager.getRepositoryManager()
                .obtainRetrofitService(SearchRuleService.class)
                .addRule(name)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse o) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        ToastUtils.showSuccess("添加成功!");
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        if (code == 0) {
                            ToastUtils.showShort("添加失败, 请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Removes a rule by name and, on success, reruns the current search from page 0 through
     * refresh().
     */
    public void deleteSearchRules(String name) {
        if (mRootView == null) return;
        mRootView.showLoading();
        RetrofitManager.getRepositoryManager()
                .obtainRetrofitService(SearchRuleService.class)
                .delete(name)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse o) {
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        ToastUtils.showSuccess("已移除!");
                        refresh();
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        if (code == 0) {
                            ToastUtils.showShort("移除失败, 请稍后重试!");
                        }
                    }
                });
    }

    /**
     * Fetches an AnimeSeries for a watch link and hands it to the view's bdyunData. This
     * subscription uses bindToLifecycle instead of ending at DESTROY, and the failure message
     * appears only for code 0.
     */
    public void getBdYun(String watchLink, boolean isMovie) {
        mRootView.showLoaddingDialog();
        mModel.getBdyun(watchLink, isMovie)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AnimeSeries>() {

                    @Override
                    public void onNext(AnimeSeries animeSeries) {
                        if (mRootView == null) return;
                        mRootView.hideLoaddingDialog();
                        mRootView.bdyunData(animeSeries);
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if (mRootView == null) return;
                        mRootView.hideLoaddingDialog();
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }
}
