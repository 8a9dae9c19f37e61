/*
 * Drives a search screen: it turns a keyword and a SearchRule into one or more page requests from
 * the model. Each request runs on the IO scheduler, and its results are fed into two injected
 * adapters on the main thread. search or search2 store the simplified keyword, reset page and call
 * loadData. loadMore then derives the next page's link from the page result held by searchAdapter.
 * setSearchRule must be called before any search, because loadData and its error handlers read
 * searchRule, while getBdYun is a separate single request whose result goes straight to the view.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import chinese.converter.converter.JChineseConvertor;

public class SearchPresenter extends BasePresenter<SearchContract.Model, SearchContract.View> {

    /**
     * Main result list; the page result it stores is what loadMore builds the next link from, and
     * its emptiness decides whether a multi-source load has shown anything yet.
     */
    @Inject SearchAdapter searchAdapter;
    /**
     * Receives every non-empty page result as its own entry; it is cleared together with
     * searchAdapter at the start of a multi-source load.
     */
    @Inject
    SearchResourceAdapter searchResourceAdapter;
    /**
     * Simplified form of the last searched keyword; search compares new input against it to skip
     * repeats.
     */
    private String keywords;
    /**
     * Zero-based page counter where 0 means the first page; it picks replace versus append in
     * single-source mode and gates the retry paths in onError.
     */
    private int page = 0;

    /**
     * Non-empty results collected from every source in the current multi-source load, in arrival
     * order; the first entry becomes the page result shown in searchAdapter.
     */
    List<PageResult<SearchItem>> resultList = new ArrayList<>();
    /**
     * Number of sources that have answered in the current load, through onNext or the coded
     * onError; loadData resets it, and comparing it with the number of observables tells when to
     * hide the loading view.
     */
    int requestFinishCount = 0;
    List<SearchItem> data;
    private SearchRule searchRule;
    private JChineseConvertor jChineseConvertor;

    @Inject
    public SearchPresenter(SearchContract.Model model, SearchContract.View rootView) {
        super(model, rootView);
    }


    /**
     * Shows a blocking dialog, fetches detail for the link and hands it to the view. The dialog is
     * hidden on both success and error, and a message is shown only when the error code is 0.
     */
    public void getBdYun(String link, boolean checked) {
        mRootView.showLoaddingDialog();
        mModel.getBdyun(link,checked)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AnimeDetail>() {
                    @Override
                    public void onNext(AnimeDetail data) {
                        // The view may already be detached when the result arrives on the main
                        // thread.
                        if (mRootView == null) return;
                        mRootView.hideLoaddingDialog();
                        mRootView.bdyunData(data);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (mRootView == null) return;
                        mRootView.hideLoaddingDialog();
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Registered for ON_PAUSE so the loading indicator does not stay visible after the screen
     * pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    public void loadData() {
        if (mRootView == null) return;
        // One observable per source to query; the count tells the view how to lay out the list and
        // marks the load as multi-source when it is above one.
        List<Observable<PageResult<SearchItem>>> observables = mModel.search(searchRule, keywords, page);
        mRootView.controlRecyclerView(observables.size());
        final boolean isMultiple = observables.size() > 1;
        requestFinishCount = 0;
        // With several sources the old results are wiped up front, because they are rebuilt from
        // resultList as answers arrive; with one source, page 0 replaces the data in onNext
        // instead.
        if (isMultiple) {
            resultList.clear();
            searchResourceAdapter.setNewData(null);
            searchAdapter.setNewData(null);
        }
        for (final Observable<PageResult<SearchItem>> observable : observables) {
            observable
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView,FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<PageResult<SearchItem>>() {
                        @Override
                        public void onError(Throwable t) {
                            // Each retry changes state before calling loadData again, so the same
                            // branch cannot match twice: the two site flags are set once, and the
                            // third case rewrites the rule type to SUSOU, which none of these
                            // checks test.
                            t.printStackTrace();
                            // HUAYUAN: switch to the mirror server once when the first page fails
                            if (page == 0 && searchRule.getType().equals("HUAYUAN") && !SiteUrls.huayuanFallback) {
                                ToastUtils.show("搜索失败，正在为你切换到镜像服务器，请稍后!");
                                SiteUrls.huayuanFallback = true;
                                loadData();
                                return;
                            }
                            if (page == 0 && searchRule.getType().equals("NICOTV") && !SiteUrls.nicotvFallback) {
                                SiteUrls.nicotvFallback = true;
                                loadData();
                                return;
                            }
                            if (page == 0 && (searchRule.getType().equals("YINGHUA") || searchRule.getType().equals("HALI") || searchRule.getType().equals("BIMIBIMI"))) {
                                ToastUtils.show("搜索失败，正在为你切换到备用线路，请稍后!");
                                searchRule.setType("SUSOU");
                                loadData();
                                return;
                            }
                            // For these two types a failure only clears the loading view; all
                            // other types fall through to the base handler.
                            if (searchRule.getType().equals("NICOTV") || searchRule.getType().equals("MANGABZ")) {
                                if (mRootView == null) return;
                                mRootView.hideLoading();
                            } else super.onError(t);
                        }

                        @Override
                        public void onNext(PageResult<SearchItem> subData) {
                            if (mRootView == null) return;
                            // Empty pages count as finished but are not stored, so resultList and
                            // searchResourceAdapter hold only sources that found something.
                            if (ListUtils.isNotEmpty(subData.getResults())) {
                                resultList.add(subData);
                                searchResourceAdapter.addData(subData);
                            }
                            requestFinishCount++;
                            if (isMultiple) {
                                // Only the first non-empty result to arrive seeds searchAdapter;
                                // later sources go only to searchResourceAdapter. Example: source
                                // A answers empty, then source B returns 5 items with more pages,
                                // so B becomes resultList.get(0) and load-more is marked complete.
                                if (ListUtils.isEmpty(searchAdapter.getData())
                                        && ListUtils.isNotEmpty(resultList)) {
                                    searchResourceAdapter.setPageResult(resultList.get(0));
                                    searchAdapter.setPageResult(resultList.get(0));
                                    if (resultList.get(0).hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // Page 0 replaces the list and closes load-more if there are no
                                // further pages; later pages append, then reopen or end load-more.
                                if (page == 0) {
                                    searchAdapter.setNewData(subData.getResults());
                                    if (!subData.hasMore()) {
                                        searchAdapter.loadMoreEnd();
                                    }
                                } else {
                                    if (ListUtils.isNotEmpty(subData.getResults()))
                                        searchAdapter.addData(subData.getResults());
                                    if (subData.hasMore()) {
                                        searchAdapter.loadMoreComplete();
                                    } else {
                                        searchAdapter.loadMoreEnd();
                                    }
                                }
                            }
                            // Incremented on every onNext, including multi-source loads where each
                            // source's answer advances it.
                            page++;
                        }


                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (mRootView == null) return;
                            // Only the last source to finish hides the loading view and, if
                            // nothing at all was found, shows the empty-result hint.
                            if (requestFinishCount >= observables.size()) {
                                mRootView.hideLoading();
                                if (ListUtils.isEmpty(searchAdapter.getData())) {
                                    ToastUtils.show("什么都没有, 减少几个字再搜索看看吧!");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            if (mRootView == null) return;
                            // A failed source still counts toward completion, so the loading view
                            // is hidden once every source has either answered or failed.
                            requestFinishCount++;
                            if (requestFinishCount >= observables.size()) {
                                mRootView.hideLoading();
                            }
                            if (!searchRule.getType().equals("NICOTV")) {
                                // A failure past the first page marks load-more as failed so it
                                // can be retried; NICOTV skips this step.
                                if (page != 0)
                                    searchAdapter.loadMoreFail();
                            }
                            // The toast is limited to first-page failures with code 0.
                            if (page == 0 && code == 0) {
                                ToastUtils.show("搜索失败，请稍后重试!");
                            }
                        }

                    });
        }
    }


    public void loadMore() {
        // Without a stored page result there is no link to derive from, so this falls back to a
        // fresh loadData.
        if (searchAdapter.getPageResult() == null) {
            loadData();
            return;
        }

        // Replace the last occurrence of the next page number in the link by working on the reversed string
        String link = searchAdapter.getPageResult().getRequestLink();
        // Example: at page 1 the link ".../k2/2.html" reverses to "lmth.2/2k/...", and
        // replaceFirst swaps the first "2" for "3". Reversing again gives ".../k2/3.html", leaving
        // the earlier "2" in "k2" untouched. Two digits work the same way: page 9 turns "10" into
        // "11".
        String sb = TextUtils.getReverse(link, 0, link.length()).toString();
        sb = sb.replaceFirst(new StringBuilder(String.valueOf(searchAdapter.getPageResult().getPage() + 1)).reverse().toString(), new StringBuilder(String.valueOf(searchAdapter.getPageResult().getPage() + 2)).reverse().toString());
        link = TextUtils.getReverse(sb, 0, sb.length()).toString();
        // The page passed on is the stored page plus one, matching the number written into the
        // link.
        mModel.searchByLink(link, keywords, searchAdapter.getPageResult().getPage() + 1)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView,FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<SearchItem>>() {
                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        super.onError(t);
                        searchAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(PageResult<SearchItem> data) {
                        if (mRootView == null) return;
                        if (ListUtils.isNotEmpty(data.getResults())) {
                            // The stored page result advances only when the new page has items, so
                            // after an empty page the next loadMore derives the same link again.
                            searchAdapter.setPageResult(data);
                        }
                        if (data.hasMore()) {
                            searchAdapter.loadMoreComplete();
                        } else {
                            searchAdapter.loadMoreEnd();
                        }
                    }

                });
    }

    public void refresh() {
        // Resets to the first page without touching the keyword or rule, so the same query is
        // re-run and page 0 replaces the list.
        page = 0;
        loadData();
    }

    public void search(String keywords) {
        // Empty input is ignored, and so is input equal to the stored keyword.
        if (ListUtils.isEmpty(keywords)) return;

        if (ListUtils.isNotEmpty(this.keywords)) {
            if (this.keywords.equals(keywords)) return;
        }

        // This one keyword is swapped for a shorter query before conversion.
        if ("石纪元".equals(keywords)) {
            keywords = "石";
        }


        mRootView.showLoading();
        this.keywords = toSimplified(keywords);
        page = 0;

        loadData();
    }

    /**
     * Same as search but without the repeat check, so any non-empty input re-runs the query.
     */
    public void search2(String keywords) {
        if (ListUtils.isEmpty(keywords)) return;

        if ("石纪元".equals(keywords)) {
            keywords = "石";
        }


        mRootView.showLoading();
        this.keywords = toSimplified(keywords);
        page = 0;
        loadData();
    }

    public void setSearchRule(SearchRule searchRule) {
        this.searchRule = searchRule;
    }

    /**
     * Converts to simplified Chinese with a converter instance fetched lazily on first use; if
     * fetching or converting throws, the input is returned unchanged.
     */
    public String toSimplified(String key) {
        String result = key;
        try {
            if (jChineseConvertor == null) {
                jChineseConvertor = JChineseConvertor.getInstance();
            }
            result = jChineseConvertor.convert(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
