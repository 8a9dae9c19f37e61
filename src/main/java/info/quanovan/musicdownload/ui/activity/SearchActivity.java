/*
 * A search screen that picks a set of search rules from the launching intent and runs the query
 * typed in the toolbar SearchView against each of them. There are three modes: download and comics
 * modes build fixed rule lists, and the default mode uses DefaultSearchRules and also loads
 * history and hot-word chips. Each rule except the excluded type gets a tab, and on the first
 * submit a SearchFragment is built in the ViewPager, so tab i and fragment i always refer to the
 * same rule. Typing requests suggestion words after a short delay. History is kept in memory,
 * newest first, and written out in onPause. A WEB_VERIFY event opens a web page for verification,
 * and a successful return refreshes the visible fragment.
 */
package info.quanovan.musicdownload.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.SearchApi;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.SearchAssociateAdapter;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.SearchFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.DefaultSearchRules;
import info.quanovan.musicdownload.util.common.HistoryUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Result area. It is made visible after a submit (except in comics mode) and hidden while the
     * suggestion list is showing.
     */
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    /**
     * Suggestion list, filled by searchAssociate. It gets its LinearLayoutManager at the end of
     * initData.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Panel with the history and hot-word chips. The first submit hides it, and onBackPressed can
     * show it again.
     */
    @BindView(R.id.ll_record)
    LinearLayout ll_record;
    @BindView(R.id.tv_his)
    TextView tv_his;
    @BindView(R.id.tv_hot)
    TextView tv_hot;
    /**
     * Shown only when UserManager reports no login. Tapping it calls ClipboardUtils.showDonate.
     */
    @BindView(R.id.iv_lock)
    ImageView iv_lock;
    @BindView(R.id.qfl_hot)
    QMUIFloatLayout qfl_hot;
    @BindView(R.id.qfl_his)
    QMUIFloatLayout qfl_his;
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;


    @BindView(R.id.mViewPage)
    ViewPager mViewPage;
    @BindView(R.id.mTabSegment)
    QMUITabSegment mTabSegment;
    /**
     * Spacer sized to the status bar height when ClipboardUtils reports a status bar, otherwise
     * removed.
     */
    @BindView(R.id.view_space)
    View view_space;

    /**
     * Created on the first non-empty submit, together with the fragments it pages.
     */
    FragmentAdapter pagerAdapter;

    /**
     * Assigned in onCreateOptionsMenu and null before then, which is why submitSearch checks it.
     */
    SearchView searchView;

    /**
     * Newest-first list of past queries, at most 10 entries after addHistoryLog. The long-press
     * handler edits it, and onPause persists it.
     */
    List<String> historyList = new ArrayList<>();
    // 历史记录是否已从本地读取完成
    boolean historyLoaded = false;
    // 搜索规则
    List<SearchRule> searchRules;
    // fragment列表
    List<SearchFragment> searchFragments = new ArrayList<>();
    // 搜索词
    String searchKey;
    /**
     * Rule type derived from the "excludeLink" extra, or null when the extra is empty. Rules of
     * this type get neither a tab nor a fragment.
     */
    String excludeType;
    // 是否是下载搜索
    boolean isDownload = false;
    // 是否是漫画搜索
    boolean isComics = false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search; //设置布局id
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras are read before anything else, because the rule choice and the tab filtering
        // below depend on them. searchKey is normalized so that later emptiness checks never see
        // null.
        searchKey = getIntent().getStringExtra("searchKey");
        excludeType = getTypeByLink(getIntent().getStringExtra("excludeLink"));
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        isComics = getIntent().getBooleanExtra("isComics", false);
        searchKey = StringUtils.nullToEmpty(searchKey);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        // Hides the keyboard before finishing, and uses the same exit animation as the final back
        // step.
        toolbar.setNavigationOnClickListener(v -> {
            try {
                QMUIKeyboardHelper.hideKeyboard(searchView);
                finish();
                overridePendingTransition(R.anim.anim_no, R.anim.anim_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The download rules are created as HUAYUAN, BDYUN, ALIYUN but added as ALIYUN, HUAYUAN,
        // BDYUN, and the add order is the tab order. Comics mode has a single rule and keeps the
        // result area hidden.
        if (isDownload) {
            searchRules = new ArrayList<>();

            SearchRule rule = new SearchRule();
            rule.setName("磁力");
            rule.setType("HUAYUAN");

            SearchRule rule2 = new SearchRule();
            rule2.setName("盘搜");
            rule2.setType("BDYUN");

            SearchRule rule3 = new SearchRule();
            rule3.setName("阿里云");
            rule3.setType("ALIYUN");
            searchRules.add(rule3);
            searchRules.add(rule);
            searchRules.add(rule2);
        } else if (isComics) {
            searchRules = new ArrayList<>();

            SearchRule rule = new SearchRule();
            rule.setName("漫画");
            rule.setType("MANGABZ");
            searchRules.add(rule);

            ll_list.setVisibility(View.GONE);
        } else {
            searchRules = DefaultSearchRules.getDefaultRules();

            obtain_history();
            obtain_hot();
        }
        // 15 dp, converted to pixels, is used both as the gap between tabs and as the segment's
        // left padding.
        int space = QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 15);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.app_color_theme_5));
        // In night mode, unselected tabs use the description color instead of the theme color.
        if(RefreshColors.isNightMode(this))
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.app_color_description));
        else
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.app_color_theme_5));
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);

        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space, 0, 0, 0);
        // With no rules, the method toasts and returns early, so the page listener, lock icon and
        // suggestion layout manager set up below are not configured.
        if (ListUtils.isEmpty(searchRules)) {
            ToastUtils.showShort("出现异常，请稍后重启软件再试~");
            return;
        }

        // This uses the same exclusion test as onQueryTextSubmit, so tab positions line up with
        // searchFragments indices.
        for (SearchRule searchRule : searchRules) {
            if (ListUtils.isNotEmpty(excludeType) && excludeType.equals(searchRule.getType())) {
                continue;
            }
            mTabSegment.addTab(
                    new QMUITabSegment.Tab(searchRule.getName())
            );
        }
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);

        if (ClipboardUtils.hasStatusBar()) {
            view_space.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ClipboardUtils.getStatusBarHeight()
                    )

            );
        } else
            view_space.setVisibility(View.GONE);
        // searchFragments is indexed by page position. Selecting a page makes its fragment reload
        // with forceUpdate, which also picks up a key given earlier through changeKey.
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SearchFragment fragment = searchFragments.get(position);
                if (fragment == null) {
                    return;
                }
                fragment.forceUpdate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_lock.setVisibility(UserManager.isLogin() ? View.GONE : View.VISIBLE);
        iv_lock.setOnClickListener(v -> {
            ClipboardUtils.showDonate(this);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 110 is the request code used by webVerify. After a successful verification only the fragment
     * on the current page is refreshed, with forceUpdate2, and the loop stops there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                if (!ListUtils.isEmpty(searchFragments) && mViewPage != null) {
                    for (int i = 0; i < searchFragments.size(); i++) {
                        if (searchFragments.get(i) == null) {
                            continue;
                        }
                        if (i == mViewPage.getCurrentItem()) {
                            searchFragments.get(i).forceUpdate2();
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 通过链接获取搜索排除的类型
     *
     * @return 链接为空时返回null
     */
    private String getTypeByLink(String link) {
        // Prefixes are tested in the order written and the first match wins. Any non-empty link
        // that matches none of the SiteUrls prefixes falls through to "DILIDILI". For example, a
        // link beginning with SiteUrls.AGE_URL yields "AGE", unless one of the five earlier
        // prefixes also matches it.
        if (ListUtils.isEmpty(link)) {
            return null;
        } else if (link.startsWith(SiteUrls.XINSHIJIE_URL)) {
            return "XINSHIJIE";
        } else if (link.startsWith(SiteUrls.FENGCHE_URL)) {
            return "FENGCHE";
        } else if (link.startsWith(SiteUrls.BIMIBIMI_URL)) {
            return "BIMIBIMI";
        } else if (link.startsWith(SiteUrls.HALI_URL)) {
            return "HALI";
        } else if (link.startsWith(SiteUrls.AGE_URL)) {
            return "AGE";
        } else if (link.startsWith(SiteUrls.DMXQ_URL)) {
            return "DMXQ";
        } else if (link.startsWith(SiteUrls.CL_URL)) {
            return "CL";
        } else if (link.startsWith(SiteUrls.LMM_URL)) {
            return "LMM";
        } else
            return "DILIDILI";
    }


    @Override
    public void onBackPressed() {
        // Back works in stages. First it closes the suggestion list, restoring the result area
        // when the history panel is hidden. Next, if the screen was opened without a searchKey, it
        // returns from results to the history panel. Otherwise it finishes. A screen opened with a
        // searchKey therefore never shows the history panel again.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
            if (ll_record.getVisibility() == View.GONE) {
                ll_list.setVisibility(View.VISIBLE);
            }
        } else if (ll_record.getVisibility() == View.GONE && ListUtils.isEmpty(searchKey)) {
            ll_list.setVisibility(View.GONE);
            ll_record.setVisibility(View.VISIBLE);
            // The app bar is re-expanded 800 ms later. The field is checked again because the
            // callback runs after that delay.
            appBarLayout.postDelayed(() -> {
                if (appBarLayout == null) {
                    return;
                }
                appBarLayout.setExpanded(true);
            }, 800);
        } else {
            finish();
            overridePendingTransition(R.anim.anim_no, R.anim.anim_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the SearchView, so searchView exists only from here on. The initial
        // search at the end of this method must wait until this point.
        getMenuInflater().inflate(R.menu.menu_activity_search, menu);
        MenuItem searchItem = menu.findItem(R.id.item_search);
        searchView = (SearchView) searchItem.getActionView();
        try {
            // 修改私有变量使光标变色
            AutoCompleteTextView autoComplete = searchView.findViewById(com.zhy.autolayout.R.id.search_src_text);

            // API 29 and above have setTextCursorDrawable. Older versions write TextView's private
            // mCursorDrawableRes field by reflection. Any failure in this block is caught and
            // printed, and the default look is kept.
            if (Build.VERSION.SDK_INT >= 29) {
                // 在Android 10上使用新的API
                autoComplete.setTextCursorDrawable(R.drawable.search_cursor);
            } else {
                // 在Android 10以下使用反射来修改光标颜色
                Field textCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
                textCursorDrawable.setAccessible(true);
                textCursorDrawable.set(autoComplete, R.drawable.search_cursor);
            }

            // The edit frame's left margin is removed and the maximum width is unbounded, so the
            // field spans the toolbar.
            LinearLayout mCollapsedContainerView = searchView.findViewById(com.zhy.autolayout.R.id.search_edit_frame);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mCollapsedContainerView.getLayoutParams();
            params2.leftMargin = 0;

            mCollapsedContainerView.setLayoutParams(params2);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expands the view at once so the field is open without tapping the search icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty queries are ignored. Returning false here and below leaves SearchView's
                // own default handling in place.
                if (ListUtils.isEmpty(query)) {
                    return false;
                }
                // Cancels any pending suggestion request, so a late reply cannot reopen the list
                // over the new results.
                clearSearchAssociateObserve();
                addHistoryLog(query);
                hideRecycleView();
                // First submit: one fragment per non-excluded rule, in the same order as the tabs,
                // all starting with this query.
                if (ListUtils.isEmpty(searchFragments)) {
                    if (mViewPage == null) {
                        finish();
                    }
                    for (SearchRule searchRule : searchRules) {
                        if (ListUtils.isNotEmpty(excludeType) && excludeType.equals(searchRule.getType())) {
                            continue;
                        }
                        searchFragments.add(SearchFragment.newInstance(searchRule, query));
                    }
                    pagerAdapter = new FragmentAdapter<>(
                            getSupportFragmentManager()
                            , searchFragments);
                    if (mViewPage == null) {
                        finish();
                    }
                    mViewPage.setAdapter(pagerAdapter);
                } else {
                    // Later submits: only the visible fragment reloads immediately. The others
                    // just receive the key through changeKey and reload when onPageSelected calls
                    // forceUpdate.
                    for (int i = 0; i < searchFragments.size(); i++) {
                        if (searchFragments.get(i) == null) {
                            continue;
                        }
                        if (i == mViewPage.getCurrentItem()) {
                            searchFragments.get(i).forceUpdate(query);
                        } else {
                            searchFragments.get(i).changeKey(query);
                        }
                    }
                }
                // Comics mode keeps the result area hidden, as set in initData.
                ll_record.setVisibility(View.GONE);
                if (!isComics) {
                    ll_list.setVisibility(View.VISIBLE);
                }
                searchView.clearFocus();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //联想关键字
                if (ListUtils.isEmpty(newText) || newText.equals(clickText)) {
                    clearSearchAssociateObserve();
                    recyclerView.setVisibility(View.GONE);
                    if (ll_record.getVisibility() == View.GONE && !isComics) {
                        ll_list.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchAssociate(newText);
                }
                return false;
            }
        });

        // An initial key from the intent is submitted as soon as the SearchView exists.
        if (ListUtils.isNotEmpty(searchKey) && mViewPage != null) {
            //点击搜索
            submitSearch(searchKey);
        }

        return super.onCreateOptionsMenu(menu);
    }

    SearchAssociateAdapter searchAssociateAdapter;

    /**
     * 搜索框关键字联想
     */
    private void searchAssociate(String key) {
        // Each call disposes the previous subscription before starting a new 100 ms timer, so only
        // text that stays unchanged for 100 ms is sent. For example, typing "a" then "b" within
        // 100 ms cancels the request for "a" and sends only "ab".
        clearSearchAssociateObserve();
        searchAssociateObserve = Observable.timer(100, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(Long aLong) {
                        return RetrofitHelper.getInstance().obtainRetrofitService(SearchApi.class).getAssociateWords(key);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SearchActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<List<String>>() {
                    // Errors are ignored, and the list keeps whatever it last showed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<String> search) {
                        if (recyclerView == null) {
                            return;
                        }
                        // The adapter is created once and refilled with setNewData. Tapping an
                        // item hides the list and submits that word.
                        if (searchAssociateAdapter == null) {
                            searchAssociateAdapter = new SearchAssociateAdapter(search);
                            searchAssociateAdapter.setOnItemClickListener((adapter, view, position) -> {
                                hideRecycleView();
                                submitSearch((String) adapter.getItem(position));
                            });
                        } else {
                            searchAssociateAdapter.setNewData(search);
                        }
                        recyclerView.setAdapter(searchAssociateAdapter);
                        // An empty reply hides the list. A non-empty reply hides the result area
                        // and shows the list in its place.
                        if (ListUtils.isEmpty(search)) {
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            if (ll_list != null && ll_list.getVisibility() == View.VISIBLE) {
                                ll_list.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });


    }

    private void hideRecycleView() {
        // Used before every submit so the suggestion list never covers fresh results.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索历史
     */
    private void obtain_history() {
        // The stored history is read on the io thread and turned into chips on the main thread.
        // historyLoaded is set before the empty check, so an empty store still counts as loaded
        // and onPause may write to it.
        Observable.just("")
                .map(s -> {
                    return HistoryUtils.getHistory();
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SearchActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> list) {
                        historyLoaded = true;
                        if (ListUtils.isEmpty(list) || tv_his == null) {
                            return;
                        }
                        historyList.addAll(list);
                        tv_his.setVisibility(View.VISIBLE);
                        for (String item : list) {
                            // Each chip's tag holds its word, and both click handlers read the
                            // word from the tag.
                            QMUIRoundButton child = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_float_text, null);
                            child.setText(item);
                            child.setTag(item);
                            child.setOnClickListener(v -> {
                                submitSearch(v.getTag().toString());
                            });
                            // A long press removes the word from memory and from the chip layout,
                            // and hides the header once no chips remain. The change is persisted
                            // on the next onPause.
                            child.setOnLongClickListener(v -> {
                                String word = v.getTag().toString();
                                historyList.remove(word);
                                qfl_his.removeView(v);
                                if (qfl_his.getChildCount() == 0) {
                                    tv_his.setVisibility(View.GONE);
                                }
                                return true;
                            });
                            qfl_his.addView(child);
                        }
                    }
                });
    }

    /**
     * 热词
     */
    private void obtain_hot() {
        // Hot words come from the server and become tappable chips. Unlike history chips they
        // cannot be removed, and they enter historyList only once submitted.
        RetrofitHelper.getInstance().obtainRetrofitService(SearchApi.class)
                .getHotWords()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SearchActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<String>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(List<String> list) {
                        if (ListUtils.isEmpty(list) || tv_hot == null) {
                            return;
                        }
                        tv_hot.setVisibility(View.VISIBLE);
                        for (String item : list) {
                            QMUIRoundButton child = (QMUIRoundButton) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_float_text, null);
                            child.setText(item);
                            child.setTag(item);
                            child.setOnClickListener(v -> {
                                submitSearch(v.getTag().toString());
                            });
                            qfl_hot.addView(child);
                        }
                    }
                });
    }

    /**
     * Last word pushed into the field by submitSearch, compared in onQueryTextChange.
     */
    String clickText = "";

    public void submitSearch(String key) {
        // clickText is set before setQuery, because setQuery fires onQueryTextChange with this
        // word. The true flag also fires onQueryTextSubmit.
        clickText = key;
        if (searchView == null) {
            return;
        }
        searchView.setQuery(key, true);
    }


    @Override
    protected void onPause() {
        // History is saved joined by "@#@", for example ["b", "a"] becomes "b@#@a". An empty list
        // clears the stored history instead.
        super.onPause();
        // Stored history is left untouched until it has been read into historyList.
        if (!historyLoaded) {
            return;
        }
        if (ListUtils.isEmpty(historyList)) {
            HistoryUtils.clearHistory();
            return;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < historyList.size(); i++) {
            s.append(historyList.get(i));
            if (i != historyList.size() - 1) {
                s.append("@#@");
            }
        }
        HistoryUtils.saveHistory(s.toString());
    }

    /**
     * 添加搜索历史记录，本地保存搜索记录
     */
    private void addHistoryLog(String word) {
        // The word is removed and reinserted at index 0, so repeated queries move to the front
        // without duplicates. When the list already holds 10 different words, adding a new one
        // makes 11, and index 10, the oldest, is dropped.
        try {
            historyList.remove(word);
            historyList.add(0, word);
            if (historyList.size() > 10) {
                historyList.remove(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query is also reported to the server, and both the reply and any error are ignored.
        RetrofitHelper.getInstance().obtainRetrofitService(SearchApi.class)
                .addSearchHistory(word)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(SearchActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(ApiResult result) {
                    }
                });
    }

    /**
     * web服务出现验证，使用webview解决
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "WEB_VERIFY")
    public void webVerify(String url) {
        // Runs on the main thread for events tagged WEB_VERIFY. Cookies for the URL's domain are
        // cleared first, and a failure there does not stop the page from opening. The page is
        // opened with request code 110, which onActivityResult matches.
        try {
            AgentWebActivity.deleteCookiesForDomain(this, UrlUtil.getDomain(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, AgentWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "验证");
        startActivityForResult(intent, 110);
    }

    /**
     * Holds the current suggestion subscription so the next keystroke or a submit can dispose it.
     */
    private BaseSubscriber<List<String>> searchAssociateObserve = null;

    public void clearSearchAssociateObserve() {
        // Disposing stops the timer or request, so a stale onNext cannot show old suggestions.
        if (searchAssociateObserve != null && !searchAssociateObserve.isDisposed()) {
            searchAssociateObserve.dispose();
        }
    }


}
