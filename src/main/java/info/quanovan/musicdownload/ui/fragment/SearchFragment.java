/*
 * Shows the search results for one SearchRule and keyword, both passed in as fragment arguments by
 * newInstance, and sends each tapped result to a handler chosen by the rule's type. Loading starts
 * lazily in fetchData, which hands the rule and key to the injected SearchPresenter. The presenter
 * then calls back into showLoading/hideLoading, controlRecyclerView, bdyunData and the
 * loading-dialog methods. A click stores the chosen item in tempItem and tempClickPosition, and
 * the cached dialogs read those fields later, so initData must have run before any click. A key
 * set through changeKey or forceUpdate(String) replaces the argument key for later searches.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.module.FragmentModule;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.SearchContract;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.MagnetApi;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.presenter.SearchPresenter;
import info.quanovan.musicdownload.injection.component.DaggerFragmentComponent;
import info.quanovan.musicdownload.ui.activity.ActorListActivity;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.activity.web.WebActivity;
import info.quanovan.musicdownload.ui.adapter.SearchAdapter;
import info.quanovan.musicdownload.ui.adapter.SearchResourceAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ad.PayUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Gets its presenter through Dagger in setupFragmentComponent. It lists results in recyclerView
 * and can show a second list, rv_resource, that picks which source's page is shown.
 */
public class SearchFragment extends LazyFragment<SearchPresenter> implements SearchContract.View {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @Inject
    SearchAdapter searchAdapter;
    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    @Inject
    SearchResourceAdapter searchResourceAdapter;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * The dialogs below are built on first use and then cached, so their callbacks must read the
     * shared fields rather than capture values.
     */
    MaterialDialog operateSelectDialog = null;
    MaterialDialog bdyunDialog = null;
    MaterialDialog bdyunDownloadDialog = null;
    MaterialDialog bdyHintDialog = null;
    MaterialDialog aliHintDialog = null;
    LoadingDialog loadingDialog = null;
    /**
     * Position of the last clicked result; the BDYUN branch passes it on as the "clickPosition"
     * extra.
     */
    int              tempClickPosition = 0;
    View headerView;

    /**
     * Reset to false by forceUpdate(String) before each new keyword search.
     */
    boolean isOpenBdy = false;
    boolean isOpenAli = false;
    boolean isReward  = false;



    /**
     * 读取云盘数据
     */
    private void getYunPanData(String url) {
        // Calls HistoryService.fetchHistory with the clicked link on the io scheduler and delivers
        // the result on the main thread. Both handlers are empty, so callers do not wait for it
        // and go on at once.
        Observable<ApiResult> result = RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
            .fetchHistory(url);
        result.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<ApiResult>() {
                @Override
                public void onNext(ApiResult resp) {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
    }

    UserInfo userInfo;

    /**
     * Stores the rule with putSerializable, so SearchRule must be Serializable. Fragment arguments
     * are kept when Android recreates the fragment, so fetchData and initData can read them back.
     */
    public static SearchFragment newInstance(SearchRule rule, String key) {
        SearchFragment fragment = new SearchFragment();
        Bundle         bundle   = new Bundle();
        bundle.putSerializable("rule", rule);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Explains that ALIYUN browsing is for members and offers a donation or a reward video. The
     * video path clears isReward, creates the shared loadingDialog if needed and hands control to
     * PayUtils with a PayConfirmCallback for this fragment.
     */
    private void showAliHintDialog() {
        if (aliHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("阿里云浏览功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, action) -> ClipboardUtils.showDonate(getContext()));
            // With autoDismiss off, the donate and watch-video buttons leave the dialog on screen
            // after their handlers run.
            builder.autoDismiss(false);
            builder.onNeutral((dialog, action) -> {
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getContext());
                isReward = false;
                PayUtils.pay(getActivity(), "YOUR_REWARD_AD_ID", loadingDialog, new PayConfirmCallback(this));
            });
            aliHintDialog = builder.build();
        }
        aliHintDialog.show();

    }

    /**
     * Same flow as showAliHintDialog but for BDYUN downloads; the only difference is that it
     * passes a BdyPayCallback to PayUtils.
     */
    private void showBdyHintDialog() {
        if (bdyHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("网盘下载功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, action) -> ClipboardUtils.showDonate(getContext()));
            builder.autoDismiss(false);
            builder.onNeutral((dialog, action) -> {
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getContext());
                isReward = false;
                PayUtils.pay(getActivity(), "YOUR_REWARD_AD_ID", loadingDialog, new BdyPayCallback(this));
            });
            bdyHintDialog = builder.build();
        }
        bdyHintDialog.show();
    }


    /**
     * 选择第三方应用或者复制磁力链接
     */
    final void showMagneticDialog() {
        // The cached items callback reads the tempItem field when an entry is chosen, so it always
        // acts on the most recently clicked result, not the one from when the dialog was built.
        if (operateSelectDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items("第三方应用下载", "复制磁力链接");
            builder.itemsCallback((dialog, itemView, position, text) -> {
                switch (position) {
                    case 0:
                        ClipboardUtils.download(tempItem.getLink(), "请先安装磁力下载应用");
                        break;
                    case 1:
                        ClipboardUtils.copy(tempItem.getLink());
                        ToastUtils.showSuccess("链接已复制");
                        break;
                }
            });
            operateSelectDialog = builder.build();
        }
        operateSelectDialog.show();
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                         @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the XML root are not applied against
        // a container.
        return inflater.inflate(R.layout.fragment_common, null);
    }

    @Override
    public void fetchData() {
        // Runs on the lazy first load. The key from the arguments is used only when no key was set
        // earlier, so changeKey("abc") before the first load makes this search for "abc".
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
        if (ListUtils.isEmpty(key))
            key  = getArguments().getString("key");
        mPresenter.search(key);
    }
    String key;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerFragmentComponent
                .builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        updateThemeColor();

        // Runs before any search result arrives: it sets up the list, the optional header, paging,
        // refresh and the click handler that sorts clicks by rule type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SearchRule searchRule = (SearchRule) getArguments().getSerializable("rule");
        // Only rules that ask for it get a header; tapping its search box opens SearchActivity
        // with isComics set to true.
        if (searchRule.isAddSearchView()) {
            headerView = getLayoutInflater().inflate(R.layout.item_search_comics_header, null);
            headerView.findViewById(R.id.search_edit).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("isComics", true);
                startActivity(intent);
            });
            searchAdapter.addHeaderView(headerView);
        }

        searchAdapter.setEnableLoadMore(true);
        // The null check covers a load-more event that arrives when no presenter is attached.
        searchAdapter.setOnLoadMoreListener(() -> {
            if (mPresenter == null)
                return;
            mPresenter.loadMore();
        }, recyclerView);
        recyclerView.setAdapter(searchAdapter);
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());
        searchAdapter.setOnItemClickListener((a, v, p) -> {
        // Items with an empty link are ignored. A status containing "DIDIFAIL" skips all rule
        // handling and offers the link for download with the status in the message.
        SearchItem left = (SearchItem) a.getItem(p);
        if (left == null || ListUtils.isEmpty(left.getLink()))
            return;
            boolean notEmpty = ListUtils.isNotEmpty(left.getStatus());
            if (notEmpty && left.getStatus().contains("DIDIFAIL")) {
                ClipboardUtils.download(left.getLink(), "请到浏览器中打开下载：" + left.getStatus());
                return;
            }
            // Set before any branch runs, because the magnet dialog and the async observers
            // started below read these fields.
            tempItem = left;
            tempClickPosition = p;
            // The branches are checked in order, so a HUAYUAN rule never reaches the member checks
            // below. A HUAYUAN link on the site host is fetched as HTML and the first attachment
            // href is taken. A spare link on the magnet host asks MagnetApi for the first magnet
            // link. Any other link falls back to the app-or-copy dialog.
            if (searchRule != null && searchRule.getType().equals("HUAYUAN")) {
                //去华园网
                if (tempItem.getLink().startsWith(SiteUrls.HUAYUAN_HOST)) {
                    if (loadingDialog == null)
                        loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.show();
                    HtmlFetcher.fetch(tempItem.getLink())
                        .flatMap(doc -> Observable.just(doc.select("ul.attachlist").select("a")
                            .attr("href"))).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LinkListObserver(this));
                    //去华园磁力
                } else if (ListUtils.isNotEmpty(tempItem.getSpare()) && tempItem.getSpare().startsWith(SiteUrls.MAGNET_HOST)) {
                    if (loadingDialog == null)
                        loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.show();
                    RetrofitHelper.getInstance()
                        .obtainRetrofitService(MagnetApi.class)
                        .fetchMagnet("https://dongmanhuayuan.myheartsite" + ".com/api/acg/detail", tempItem.getLink(),
                            tempItem.getMagneticInfo()
                                .getCompleteCount())
                        .map(magnetLinkResponse -> magnetLinkResponse.getData()
                            .getMagnetLink1())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MagnetObserver(this));
                } else {
                    //弹窗提示选择应用下载
                    showMagneticDialog();
                }
            } else if (searchRule != null && searchRule.getType()
                .equals("MANGABZ") && !UserManager.isVip()) {
                ToastUtils.showInfo("漫画是会员功能，请激活会员后使用~");
                ClipboardUtils.showDonate(getContext());
            } else if (searchRule != null && (left.getLink()
                .startsWith(SiteUrls.BANGUMI_HOST) || searchRule.getType()
                .equals("BANGUMI"))) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", left.getLink());
                intent.putExtra("title", left.getTitle());
                startActivity(intent);
            } else if (searchRule != null && searchRule.getType().equals("ALIYUN")) {
                // Members get a history fetch fired off in the background, and the link opens at
                // once in the web view without waiting for it.
                if (!UserManager.isVip()) {
                    showAliHintDialog();
                } else {
                    getYunPanData(left.getLink());
                    //阿里云的链接
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", left.getLink());
                    intent.putExtra("title", left.getTitle());
                    startActivity(intent);
                }
            } else if (searchRule != null && searchRule.getType().equals("BDYUN")) {
                // For members the extract code goes to the clipboard before the web view opens.
                // The page loaded is the BDYUN search URL built from the current key, not the item
                // link. With key "abc" it is BDYUN_SEARCH_URL + "/s/1/abc".
                if (!UserManager.isVip()) {
                    showBdyHintDialog();
                } else {
                    getYunPanData(left.getLink());
                    ToastUtils.showShort("提取码: " + left.getExtractCode() + " 已复制");
                    ClipboardUtils.copy(left.getExtractCode());
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", SiteUrls.BDYUN_SEARCH_URL + "/s/1/" + key);
                    intent.putExtra("clickPosition", tempClickPosition);
                    intent.putExtra("title", left.getTitle());
                    startActivity(intent);
                }
            } else if (left.getLink().contains("dilidili") && (left.getLink()
                .contains("/cast/") || left.getLink().contains("/staff/"))) {
                //打开配音声优界面
                Intent intent = new Intent(getContext(), ActorListActivity.class);
                intent.putExtra("title", left.getTitle());
                intent.putExtra("link", left.getLink());
                intent.putExtra("cover", left.getCover());
                intent.putExtra("desc", left.getDescription());
                startActivity(intent);
            } else {
                ClipboardUtils.openLink(getActivity(), left.getTitle(), left.getLink());
            }
        });
        // Gives the rule to the presenter again here, as fetchData also does, so the presenter has
        // it even before the lazy load runs.
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
    }

    /**
     * Kept in a field because the cached BDYUN download dialog's button callbacks read it when
     * pressed.
     */
    private AnimeDetail tempDetail;
    SearchItem  tempItem;

    @Override
    public void bdyunData(AnimeDetail detail) {
        tempDetail = detail;
        // An empty download URL ends here with an error toast. Otherwise links on either BDYUN
        // host copy the password and open WebActivity, and all other links show the download
        // dialog.
        if (ListUtils.isEmpty(tempDetail.getDownloadUrl())) {
            ToastUtils.showError("抱歉, 当前动漫还未上传到百度云或已被删除");
            return;
        }
        if (tempDetail.getLink().startsWith(SiteUrls.BDYUN_HOST) || tempDetail.getLink()
            .startsWith(SiteUrls.BDYUN_SHARE_HOST)) {
            ToastUtils.showShort("提取码: " + tempDetail.getDownloadPassword() + " 已复制");
            ClipboardUtils.copy(tempDetail.getDownloadPassword());
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", tempDetail.getDownloadUrl());
            intent.putExtra("title", tempDetail.getTitle());
            startActivity(intent);
        } else {
            if (bdyunDownloadDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.title("百度云下载");
                builder.positiveText("下载");
                builder.onPositive((dialog, action) -> {
                    ToastUtils.showShort("提取码已复制");
                    ClipboardUtils.copy(tempDetail.getDownloadPassword());
                    ClipboardUtils.download(tempDetail.getDownloadUrl(), "打开失败, 请复制链接到浏览器打开");
                });
                builder.negativeText("复制链接");
                builder.onNegative((dialog, action) -> {
                    ToastUtils.showShort("链接已复制, 请到浏览器打开");
                    ClipboardUtils.copy(tempDetail.getDownloadUrl());
                });
                bdyunDownloadDialog = builder.build();
            }
            // The dialog is built once, so its title is reset on every call to show the current
            // detail.
            bdyunDownloadDialog.setTitle(tempDetail.getTitle());
            bdyunDownloadDialog.show();
        }
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
    }

    @Override
    public void setData(@Nullable Object data) {
    }

    public void changeKey(String key) {
        this.key = key;
    }

    /**
     * The presenter passes the number of result sources. With 0 or 1 the resource list is hidden
     * and the results take the full width. With 2 or more the results width becomes 0 so the
     * LinearLayout sizes it by weight next to the now visible resource list.
     */
    @Override
    public void controlRecyclerView(int count) {
        if (count <= 1) {
            rv_resource.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(layoutParams);
        } else {
            rv_resource.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.width = 0;
            recyclerView.setLayoutParams(layoutParams);

            // The layout manager, adapter and click listener are set again on every call with
            // count > 1.
            rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_resource.setAdapter(searchResourceAdapter);
            // Tapping a source shows that source's page in both adapters and scrolls to the top.
            // Load-more is then re-armed only if the page has more data; otherwise loadMoreEnd
            // stops further requests.
            searchResourceAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                PageResult<SearchItem> item = (PageResult<SearchItem>) searchResourceAdapter.getItem(i);
                if (item == null) return;
                recyclerView.scrollToPosition(0);
                searchAdapter.setPageResult(item);
                searchResourceAdapter.setPageResult(item);
                searchResourceAdapter.notifyDataSetChanged();
                if (item.hasMore())
                    searchAdapter.loadMoreComplete();
                else
                    searchAdapter.loadMoreEnd();
            });
        }
    }

    @Override
    public void showLoaddingDialog() {
        ToastUtils.showInfo("资源拉取中, 请稍后...");
        // Shares the one loadingDialog that the click and pay paths also create lazily.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void hideLoaddingDialog() {
        // Does nothing if no dialog was ever created.
        if (loadingDialog == null)
            return;
        loadingDialog.hide();
    }

    public void updateThemeColor() {
        // Guarded because it can be called before the views are bound, for example from initData's
        // caller or a theme change.
        if (refreshLayout == null)
            return;
        refreshLayout.setColorSchemeResources(RefreshColors.colors());
    }

    public void forceUpdate() {
        // Does nothing until the lazy load has happened and a presenter is attached, so a search
        // is never started before fetchData.
        if (isDataInitiated && mPresenter != null)
            mPresenter.search(key);
    }

    public void forceUpdate2() {
        // Same guards as forceUpdate, but it runs the presenter's search2 with the current key.
        if (isDataInitiated && mPresenter != null)
            mPresenter.search2(key);
    }

    /**
     * Stores the new key first so the search, and any later BDYUN web link built from key, use it.
     */
    public void forceUpdate(String key) {
        this.isOpenBdy = false;
        this.key = key;
        forceUpdate();
    }
}
