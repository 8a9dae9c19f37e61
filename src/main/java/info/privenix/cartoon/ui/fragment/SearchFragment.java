/*
 * Shows the results of one search source in a list, using the rule and keyword passed as fragment
 * arguments; the presenter runs the searches and calls back into the View methods here (loading
 * state, controlRecyclerView, bdyunData). A click on an item goes through an ordered chain of
 * checks on its status, magnet info, the rule type and the link prefix, and the first branch that
 * matches handles it and returns. Fields named temp* hold the clicked item, the detail or the
 * source so that dialogs, built once and reused, can act on it later. fetchData starts the first
 * search, and forceUpdate does nothing until that has happened.
 */
package info.privenix.cartoon.ui.fragment;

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
import info.privenix.cartoon.di.module.FragmentModule;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.SearchContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.MagnetService;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.SearchRule;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.presenter.SearchPresenter;
import info.privenix.cartoon.di.component.FragmentComponent;
import info.privenix.cartoon.ui.activity.ActorListActivity;
import info.privenix.cartoon.ui.activity.SearchActivity;
import info.privenix.cartoon.ui.activity.web.AgentWebActivity;
import info.privenix.cartoon.ui.activity.web.WebActivity;
import info.privenix.cartoon.ui.adapter.SearchAdapter;
import info.privenix.cartoon.ui.adapter.SearchResourceAdapter;
import info.privenix.cartoon.ui.base.LazyFragment;
import info.privenix.cartoon.ui.view.LoadingDialog;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.ad.AdHelper;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.UserStore;
import info.privenix.cartoon.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import org.jsoup.nodes.Element;

/**
 * 搜索列表
 */

public class SearchFragment extends LazyFragment<SearchPresenter> implements SearchContract.View {
    /**
     * Injected by setupFragmentComponent; initData binds it to the main result list together with
     * its header, load-more and click handlers.
     */
    @Inject
    SearchAdapter searchAdapter;
    /**
     * Lists the result sources; it is bound to rv_resource only when controlRecyclerView receives
     * more than one result.
     */
    @Inject
    SearchResourceAdapter searchResourceAdapter;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Side list of sources, hidden whenever the result count is one or less.
     */
    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    /**
     * The detail most recently passed to bdyunData; the reused download dialog's buttons read this
     * field, so they always act on the latest detail.
     */
    private AnimeSeries tempDetail;
    /**
     * The item most recently clicked; set before the magnet dialog or any fetch starts, and the
     * page-parsing branch rewrites its link, spare and extract code.
     */
    SearchItem tempItem;
    /** 当前搜索的关键词 */
    String key;
    /**
     * Read from the arguments in initData; the long-press dialog checks its type for "MINE".
     */
    SearchRule searchRule;
    UserInfo userInfo;
    View headerView;
    /**
     * The source most recently long-pressed, read when the add/remove button fires because that
     * dialog is built only once.
     */
    private PageResult tempResultItem;

    /**
     * Each dialog is built on first use and then reused; their listeners read the temp fields
     * above instead of capturing values.
     */
    MaterialDialog operateSelectDialog = null;
    MaterialDialog bdyunDialog = null;
    MaterialDialog bdyunDownloadDialog = null;
    MaterialDialog bdyHintDialog = null;
    MaterialDialog aliHintDialog = null;
    MaterialDialog addMineDialog = null;
    /**
     * One loading dialog shared by every loading path, created on demand.
     */
    LoadingDialog loadingDialog = null;
    /**
     * Position of the last clicked item, sent as the "clickPosition" extra on the BDY path.
     */
    int tempClickPosition = 0;

    /**
     * Cleared by forceUpdate(String) whenever a new keyword is applied.
     */
    boolean isOpenBdy = false;
    boolean isOpenAli = false;
    /**
     * Reset to false just before each reward ad is shown.
     */
    boolean isReward = false;

    /**
     * "rule" is read by initData, fetchData and the click handler; "key" is read only by fetchData
     * and only while the key field is empty, so a key set through changeKey wins.
     */
    public static SearchFragment newInstance(SearchRule rule, String key) {
        SearchFragment indexFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rule", rule);
        bundle.putString("key", key);
        indexFragment.setArguments(bundle);
        return indexFragment;
    }


    /** 阿里引导提示框 */
    private void showAliHintDialog() {
        // Built on the first call, which needs a live context; later calls show the same instance
        // again.
        if (aliHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("阿里云浏览功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, action) -> {
                ActivityNavigator.openVipPage(getContext());
            });
            // Not cancelable, so the user has to leave through one of the three buttons.
            builder.cancelable(false);
            builder.onNeutral((dialog, action) -> {
                // The reward ad reuses the shared loading dialog, and AliRewardCallback receives
                // this fragment.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                isReward = false;
                AdHelper.showRewardAd(getActivity(), loadingDialog, new AliRewardCallback(this));
            });
            aliHintDialog = builder.build();
        }
        aliHintDialog.show();
    }

    /** 百度云引导提示框 */
    private void showBdyHintDialog() {
        // Same pattern as the Ali hint, and this one is also used by the page-parsing branch; the
        // BdyRewardCallback handles the ad result.
        if (bdyHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("提示");
            builder.content("网盘下载功能目前为会员专属，您可以捐赠解锁会员后使用。也可以点击下方按钮观看视频后打开");
            builder.positiveText("捐赠");
            builder.neutralText("观看视频");
            builder.negativeText("取消");
            builder.onPositive((dialog, action) -> {
                ActivityNavigator.openVipPage(getContext());
            });
            builder.cancelable(false);
            builder.onNeutral((dialog, action) -> {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                isReward = false;
                AdHelper.showRewardAd(getActivity(), loadingDialog, new BdyRewardCallback(this));
            });
            bdyHintDialog = builder.build();
        }
        bdyHintDialog.show();
    }

    /** 显示磁力操作弹窗 */
    final void showMagneticDialog() {
        // Index 0 hands tempItem's link to openUrl, which shows the given message on failure;
        // index 1 copies it. The link is read when an item is picked, not when the dialog is
        // built.
        if (operateSelectDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items("第三方应用下载", "复制磁力链接");
            builder.itemsCallback((dialog, view, which, text) -> {
                switch (which) {
                    case 0:
                        ActivityNavigator.openUrl(tempItem.getLink(), "请先安装磁力下载应用");
                        break;
                    case 1:
                        ActivityNavigator.copyToClipboard(tempItem.getLink());
                        ToastUtils.showToast("链接已复制");
                        break;
                }
            });
            operateSelectDialog = builder.build();
        }
        operateSelectDialog.show();
    }

    /** 显示百度云链接弹窗 */
    @Override
    public void bdyunData(AnimeSeries tempDetail) {
        this.tempDetail = tempDetail;
        // No download URL means nothing to offer, so only an error is shown.
        if (StringUtils.isEmpty(tempDetail.getDownloadUrl())) {
            ToastUtils.showError("抱歉, 当前动漫还未上传到百度云或已被删除");
            return;
        }

        // Links with either BDY prefix skip the dialog: the password is copied and WebActivity
        // opens the download URL.
        if (tempDetail.getLink().startsWith(Api.BDY_LINK_PREFIX) || tempDetail.getLink().startsWith(Api.BDY_SHARE_PREFIX)) {
            ToastUtils.showInfo("提取码: " + tempDetail.getDownloadPassword() + " 已复制");
            ActivityNavigator.copyToClipboard(tempDetail.getDownloadPassword());
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", tempDetail.getDownloadUrl());
            intent.putExtra("title", tempDetail.getTitle());
            startActivity(intent);
            return;
        }

        // The lambdas read this.tempDetail, not the parameter, so the dialog built on the first
        // call still works for later details; only its content is refreshed each time.
        if (bdyunDownloadDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title("百度云下载");
            builder.positiveText("下载");
            builder.onPositive((dialog, action) -> {
                ToastUtils.showInfo("提取码已复制");
                ActivityNavigator.copyToClipboard(this.tempDetail.getDownloadPassword());
                ActivityNavigator.openUrl(this.tempDetail.getDownloadUrl(), "打开失败, 请复制链接到浏览器打开");
            });
            builder.negativeText("复制链接");
            builder.onNegative((dialog, action) -> {
                ToastUtils.showInfo("链接已复制, 请到浏览器打开");
                ActivityNavigator.copyToClipboard(this.tempDetail.getDownloadUrl());
            });
            bdyunDownloadDialog = builder.build();
        }
        bdyunDownloadDialog.setContent(tempDetail.getTitle());
        bdyunDownloadDialog.show();
    }


    /** 切换当前搜索关键词 */
    public void changeKey(String key) {
        // Only stores the keyword and does not search; the next fetchData or forceUpdate uses it.
        this.key = key;
    }

    /** 控制多结果的展示 */
    @Override
    public void controlRecyclerView(int resultCount) {
        // With one result or none, the source list is hidden and the main list takes the full
        // width. Otherwise the width is set to 0 so the parent LinearLayout sizes the two lists.
        if (resultCount <= 1) {
            rv_resource.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.width= LinearLayout.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
        } else {
            rv_resource.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.width= 0;
            recyclerView.setLayoutParams(params);

            // 资源列表
            rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_resource.setAdapter(searchResourceAdapter);
            // Listeners are set again on every call with more than one result, and each new one
            // replaces the old.
            searchResourceAdapter.setOnItemClickListener((adapter, view, position) -> {
                PageResult item = (PageResult) searchResourceAdapter.getItem(position);
                if (item == null) return;

                // Scrolls to the top first so the newly chosen source's results start at their
                // first row.
                recyclerView.scrollToPosition(0);

                searchAdapter.setSearchResult(item);
                searchResourceAdapter.setSelectedResult(item);
                searchResourceAdapter.notifyDataSetChanged();

                // Paging state follows the selected source: hasMore keeps load-more active,
                // otherwise the list shows its end.
                if (item.hasMore()) {
                    searchAdapter.loadMoreComplete();
                } else {
                    searchAdapter.loadMoreEnd();
                }
            });

            searchResourceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                PageResult item = (PageResult) searchResourceAdapter.getItem(position);
                if (item == null) return false;
                tempResultItem = item;

                if (addMineDialog == null) {
                    // The button text is fixed when the dialog is first built; that is sound
                    // because searchRule comes from the arguments and does not change.
                    addMineDialog = new MaterialDialog.Builder(getContext())
                            .positiveText(searchRule.getType().equals("MINE") ? "移除" : "添加")
                            .onPositive((dialog, action) -> {
                                // Login is checked when the button is pressed, not when the dialog
                                // opens.
                                if (!UserStore.isLogin()) {
                                    ToastUtils.showWarning("请先登录!");
                                    return;
                                }

                                if (searchRule.getType().equals("MINE")) {
                                    // The action uses the domain of tempResultItem, the latest
                                    // long-pressed source, not the one that first built the
                                    // dialog.
                                    mPresenter.deleteSearchRules(tempResultItem.getDomain());
                                } else {
                                    mPresenter.addSearchRules(tempResultItem.getDomain());
                                }
                            })
                            .neutralText("取消")
                            .build();
                }

                if (searchRule.getType().equals("MINE")) {
                    addMineDialog.setContent("是否要将【" + HomeSortStore.getSortName(item.getRequestLink()) + "】源从自定义栏中移除");
                } else {
                    addMineDialog.setContent("是否要将【" + HomeSortStore.getSortName(item.getRequestLink()) + "】源添加到自定义栏");
                }
                addMineDialog.show();
                // Returns false, so the long press is not reported as consumed.
                return false;
            });
        }
    }

    /** 请求网盘数据 */
    final void getYunPanData(String link) {
        // Fires a request on the io scheduler and delivers to the main thread; the click paths
        // that call it open their page right away without waiting for it.
        RetrofitManager.getInstance()
                .obtainRetrofitService(UserService.class)
                .getPanInfo(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void fetchData() {
        // The rule is set on the presenter again before each search. The key comes from the
        // arguments only when none was set, so a keyword from changeKey or forceUpdate(String)
        // survives.
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
        if (StringUtils.isEmpty(key)) {
            key = getArguments().getString("key");
        }
        mPresenter.search(key);
    }

    /** 刷新页面 */
    public void forceUpdate() {
        // Does nothing before the first lazy load or before injection has supplied a presenter.
        if (!isDataInitiated || mPresenter == null) return;
        mPresenter.search(key);
    }

    /** 刷新页面（search2） */
    public void forceUpdate2() {
        // Same guard as forceUpdate, but runs search2.
        if (!isDataInitiated || mPresenter == null) return;
        mPresenter.search2(key);
    }

    /** 刷新页面 */
    public void forceUpdate(String key) {
        // Clears the BDY flag, stores the key and then reuses the guarded refresh.
        isOpenBdy = false;
        this.key = key;
        forceUpdate();
    }

    @Override
    public void hideLoaddingDialog() {
        // The dialog may never have been created, so a hide request before any show is ignored.
        if (loadingDialog == null) return;
        loadingDialog.hide();
    }

    @Override
    public void hideLoading() {
        // Ends the swipe indicator started by showLoading.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // refreshLayout is bound by now, so the theme colors take effect.
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRule = (SearchRule) getArguments().getSerializable("rule");

        // 插入头部搜索
        if (searchRule.isAddSearchView()) {
            headerView = getLayoutInflater().inflate(R.layout.header_search_image, null);
            headerView.findViewById(R.id.btn_search).setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("isComics", true);
                startActivity(intent);
            });
            searchAdapter.addHeaderView(headerView);
        }

        // 加载更多
        searchAdapter.setEnableLoadMore(true);
        // Paging goes through presenter.loadMore, and is skipped if the presenter is gone.
        searchAdapter.setOnLoadMoreListener(() -> {
            if (mPresenter == null) return;
            mPresenter.loadMore();
        }, recyclerView);
        recyclerView.setAdapter(searchAdapter);

        // 启动刷新监听器
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());

        // item点击事件
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            SearchItem rootItem = (SearchItem) adapter.getItem(position);
            // Items without a link are ignored.
            if (rootItem == null || StringUtils.isEmpty(rootItem.getLink())) return;

            // 特殊状态处理
            if (StringUtils.isNotEmpty(rootItem.getStatus()) && rootItem.getStatus().contains("DIDIFAIL")) {
                ActivityNavigator.openUrl(rootItem.getLink(), "请到浏览器中打开下载：" + rootItem.getStatus());
                return;
            }
            if (StringUtils.isNotEmpty(rootItem.getStatus()) && rootItem.getStatus().contains("VIP")) {
                ActivityNavigator.openVipPage(getActivity());
                return;
            }

            // The rule is read from the arguments again; the later branches check it for null
            // before using it.
            SearchRule rule = (SearchRule) getArguments().getSerializable("rule");

            tempItem = rootItem;
            tempClickPosition = position;

            // 特殊的带信息磁力链接播放
            if (rootItem.getMagneticInfo() != null) {
                // Magnet items have three paths: a MANHUA link is fetched as a page, a spare with
                // SPARE_PREFIX asks the magnet service, and anything else shows the copy/open
                // dialog.
                if (tempItem.getLink().startsWith(Api.MANHUA_PREFIX)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();
                    HtmlFetcher.fetch(tempItem.getLink())
                            .flatMap(doc -> {
                                // jsoup's attr returns the href of the first anchor in the
                                // matching lists, or an empty string if there is none; the result
                                // goes to AttachListListener.
                                String downloadLink = doc.select("ul.attachlist").select("a").attr("href");
                                return Observable.just(downloadLink);
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AttachListListener(this));
                } else if (StringUtils.isNotEmpty(tempItem.getSpare()) && tempItem.getSpare().startsWith(Api.SPARE_PREFIX)) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();

                    // The detail request sends the item link and its complete count, and maps the
                    // response to getMagnetLink1 for MagnetLinkListener.
                    RetrofitManager.getInstance()
                            .obtainRetrofitService(MagnetService.class)
                            .getMagnetDetail("https://dongmanhuayuan.myheartsite.com/api/acg/detail", tempItem.getLink(), rootItem.getMagneticInfo().getCompleteCount())
                            .map(response -> response.getData().getMagnetLink1())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MagnetLinkListener(this));
                } else {
                    showMagneticDialog();
                }
                return;
            }

            // 漫画类，并且不是会员，则弹出提示
            if (rule != null && rule.getType().equals("COMICS") && !UserStore.isVip()) {
                ToastUtils.showHint("漫画是会员功能，请激活会员后使用~");
                ActivityNavigator.openVipPage(getContext());
                return;
            }

            // 使用代理播放
            if (rule != null && (rootItem.getLink().startsWith(Api.AGENT_PREFIX) || rule.getType().equals("BANGUMI"))) {
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", rootItem.getLink());
                intent.putExtra("title", rootItem.getTitle());
                startActivity(intent);
                return;
            }

            // 阿里网盘
            if (rule != null && rootItem.getLink().startsWith("https://www.aliyun")) {
                if (!UserStore.isVip()) {
                    showAliHintDialog();
                    return;
                }

                getYunPanData(rootItem.getLink());
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", rootItem.getLink());
                intent.putExtra("title", rootItem.getTitle());
                startActivity(intent);
                return;
            }

            // 百度网盘
            if (rule != null && rootItem.getLink().startsWith(Api.BDY_PREFIX)) {
                if (!UserStore.isVip()) {
                    showBdyHintDialog();
                    return;
                }

                getYunPanData(rootItem.getLink());
                ToastUtils.showInfo("提取码: " + rootItem.getExtractCode() + " 已复制");
                ActivityNavigator.copyToClipboard(rootItem.getExtractCode());
                Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                intent.putExtra("url", Api.BDY_PREFIX + "/s/1/" + key);
                intent.putExtra("clickPosition", tempClickPosition);
                intent.putExtra("title", rootItem.getTitle());
                startActivity(intent);
                return;
            }

            // 网盘解析
            if (rule != null && HomeSortStore.isSortLink(rootItem.getLink())) {
                if (!UserStore.isVip()) {
                    showBdyHintDialog();
                    return;
                }

                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                loadingDialog.show();
                HtmlFetcher.fetch(tempItem.getLink())
                        .flatMap(doc -> {
                            // The first van-cell whose title contains 密码 gives its text as the
                            // extract code.
                            for (Element el : doc.getElementsByTag("van-cell")) {
                                if (el.attr("title").contains("密码")) {
                                    tempItem.setExtractCode(el.text());
                                    break;
                                }
                            }

                            // 获取网盘地址
                            Element tempEl = null;
                            // The first script whose data contains "new Vue" is the one searched
                            // for the target address.
                            for (Element el : doc.getElementsByTag("script")) {
                                if (el.data().contains("new Vue")) {
                                    tempEl = el;
                                    break;
                                }
                            }

                            // 查找 window.open 打开的地址
                            String temp = tempEl == null ? "" : tempEl.data();
                            // The offset 13 is the length of window.open(" so the substring starts
                            // at the address. For window.open("abc", the result is abc.
                            int startIndex = temp.indexOf("window.open(\"");
                            // If no target is found, or it does not start with http, the original
                            // link is saved as spare and "/s/" becomes "/cv/" in the link.
                            if (startIndex == -1) {
                                // 找不到地址
                                tempItem.setSpare(tempItem.getLink());
                                tempItem.setLink(tempItem.getLink().replace("/s/", "/cv/"));
                            } else {
                                int lastIndex = temp.indexOf("\",", startIndex);
                                String tempTarget = temp.substring(startIndex + 13, lastIndex);
                                if (tempTarget.startsWith("http")) {
                                    tempItem.setLink(tempTarget);
                                } else {
                                    tempItem.setSpare(tempItem.getLink());
                                    tempItem.setLink(tempItem.getLink().replace("/s/", "/cv/"));
                                }
                            }
                            // The parsed values live in tempItem, which is the same object passed
                            // to ResourceLinkListener as rootItem.
                            return Observable.just("123");
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResourceLinkListener(this, rootItem));
                return;
            }

            // dilidili links that contain /cast/ or /staff/ open the actor list with title, link,
            // cover and description; all other links go to openItem.
            if (rootItem.getLink().contains("dilidili") && (rootItem.getLink().contains("/cast/")|| rootItem.getLink().contains("/staff/"))) {
                Intent intent = new Intent(getContext(), ActorListActivity.class);
                intent.putExtra("title", rootItem.getTitle());
                intent.putExtra("link", rootItem.getLink());
                intent.putExtra("cover", rootItem.getCover());
                intent.putExtra("desc", rootItem.getDescription());
                startActivity(intent);
            } else {
                // 直接打开
                ActivityNavigator.openItem(getActivity(), rootItem.getTitle(), rootItem.getLink());
            }
        });

        // Gives the presenter its rule during setup, so refresh and loadMore have one even before
        // fetchData runs.
        mPresenter.setSearchRule((SearchRule) getArguments().getSerializable("rule"));
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not given layout params from the container.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public void killMyself() {
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Builds the fragment component with this view and injects the adapters and presenter that
        // initData relies on.
        FragmentComponent.builder()
                .fragmentModule(new FragmentModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void showLoaddingDialog() {
        // Shows a hint toast and the shared loading dialog; hideLoaddingDialog dismisses it.
        ToastUtils.showHint("资源拉取中, 请稍后...");

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        // Starts the swipe indicator; hideLoading stops it.
        refreshLayout.setRefreshing(true);
    }

    public void updateThemeColor() {
        // Returns quietly if the views are not bound yet, so it is safe to call before view
        // creation.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(ThemeColors.getColors());
    }

    @Override
    public void setData(@Nullable Object data) {
    }

    @Override
    public void showMessage(@NonNull String message) {
    }
}
