/*
 * Presents the user's collection as three tabbed CollectionFragment pages in a ViewPager. A
 * toolbar search overlays a CollectionSearchFragment in contentFrame and hides the tabs while it
 * is shown. Menu actions fan out to every page: they toggle grid versus list (the flag is stored
 * through NetworkUtils), change the sort order, and, after a confirmation dialog, clear everything
 * through HistoryService.deleteAll. The search fragment is created on the first submitted query
 * and afterwards only shown again and re-queried. Back press and the search close button both hide
 * it and restore the tabs; otherwise back finishes with a fade-out transition.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import android.support.v7.appcompat.R;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.CollectionFragment;
import info.quanovan.musicdownload.ui.fragment.CollectionSearchFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    @BindView(2131231348)
    Toolbar toolbar;
    @BindView(2131231314)
    QMUITabSegment mTabSegment;
    @BindView(2131231488)
    ViewPager mViewPage;
    @BindView(2131231493)
    View view_space;
    @BindView(2131230945)
    FrameLayout contentFrame;
    FragmentAdapter pagerAdapter;
    /**
     * Pages in ViewPager order; every layout, sort and delete action loops over this list, so a
     * page missing from it would not receive those updates.
     */
    List<CollectionFragment> rankingFragments = new ArrayList<>();
    /**
     * Built lazily on the first delete request and reused after that.
     */
    MaterialDialog deleteDialog;
    /**
     * Assigned in onCreateOptionsMenu; the back and close handlers use it only once
     * collectionSearchFragment exists, which requires a query submitted through this view.
     */
    SearchView searchView;
    /**
     * Null until the first search is submitted; its presence plus contentFrame visibility tells
     * whether the search overlay is open.
     */
    CollectionSearchFragment collectionSearchFragment;

    /**
     * Nothing is injected here, so every field comes from view binding or is built in this class.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return 2131361843;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("我的收藏");
        toolbar.setNavigationOnClickListener((v) -> {
            finish();
            overridePendingTransition(info.quanovan.musicdownload.R.anim.anim_keep, info.quanovan.musicdownload.R.anim.pop_fade_out);
        });
        // 20dp converted to pixels, used both as the gap between tabs and as the left padding of
        // the tab row.
        int space = QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ResourceUtils.getColor(2131034357));
        //适配夜间模式
        if (RefreshColors.isDark(this)) {
            // In dark mode unselected tabs get a separate color; in light mode normal and selected
            // tabs use the same color resource, so the indicator marks the selection.
            mTabSegment.setDefaultNormalColor(ResourceUtils.getColor(2131034339));
        } else {
            mTabSegment.setDefaultNormalColor(ResourceUtils.getColor(2131034357));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        // The false argument means tab titles are not taken from the pager adapter, which is why
        // the three tabs are added by hand below.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space, 0, 0, 0);
        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab("想看");
        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab("在看");
        QMUITabSegment.Tab tab3 = new QMUITabSegment.Tab("已看完");
        mTabSegment.addTab(tab1);
        mTabSegment.addTab(tab2);
        mTabSegment.addTab(tab3);
        // Added tabs are only rendered after this call.
        mTabSegment.notifyDataChanged();
        //判断底部是否有虚拟按键
        if (ClipboardUtils.hasNavigationBar()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ClipboardUtils.getNavigationBarHeight());
            view_space.setLayoutParams(params);
        } else {
            view_space.setVisibility(View.GONE);
        }
        // The first tab's page is built with 1, the second with 0 and the third with 2, so the
        // argument does not follow tab position.
        rankingFragments.add(CollectionFragment.newInstance(1));
        rankingFragments.add(CollectionFragment.newInstance(0));
        rankingFragments.add(CollectionFragment.newInstance(2));
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), rankingFragments);
        mViewPage.setAdapter(pagerAdapter);
        // Opens on the second tab, index 1, once the pager has its adapter.
        mTabSegment.selectTab(1);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is showing, back closes it and restores the tabs instead of
        // leaving the activity.
        if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE) {
            searchView.onActionViewCollapsed();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(collectionSearchFragment).commitAllowingStateLoss();
            contentFrame.setVisibility(View.GONE);
            mTabSegment.setVisibility(View.VISIBLE);
            return;
        }
        finish();
        overridePendingTransition(info.quanovan.musicdownload.R.anim.anim_keep, info.quanovan.musicdownload.R.anim.pop_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131427331, menu);
        // searchView is taken from the inflated menu item's action view, so it only exists after
        // the menu has been created.
        MenuItem item = menu.findItem(2131230751);
        searchView = (SearchView) item.getActionView();
        // The styling below relies on internal view ids and reflection; any failure is only
        // printed, leaving a working but unstyled search field.
        try {
            //获取TextView的句柄
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // From Android Q a public setter sets the cursor drawable; older versions write the
            // private mCursorDrawableRes field declared on TextView, so the field is looked up on
            // TextView rather than AutoCompleteTextView.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                searchTextView.setTextCursorDrawable(2131165537);
            } else {
                //mCursorDrawableRes光标图形 这个属性是母TextView的，所以要得到父类属性
                java.lang.reflect.Field mh = TextView.class.getDeclaredField("mCursorDrawableRes");
                mh.setAccessible(true);
                mh.set(searchTextView, 2131165537);//设置图形
            }

            LinearLayout editFrame = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editFrame.getLayoutParams();
            // Dropping the left margin and lifting the maximum width lets the search field fill
            // the toolbar.
            lp.leftMargin = 0;//改为0
            editFrame.setLayoutParams(lp);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //点击x收起时
        searchView.setOnCloseListener(() -> {
            if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE) {
                searchView.onActionViewCollapsed();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(collectionSearchFragment).commitAllowingStateLoss();
                contentFrame.setVisibility(View.GONE);
                mTabSegment.setVisibility(View.VISIBLE);
            }
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty query only shows a toast and does not open the search page.
                if (ListUtils.isEmpty(query)) {
                    ToastUtils.showToast("搜索内容不可为空");
                    return false;
                } else {
                    showSearchFragment(query);
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * On the first call, creates the search fragment with the query and adds it to contentFrame
     * (the same id as the bound container). Later calls show the existing fragment and pass the
     * new query to searchCollection. Committing with state loss allowed avoids an exception if the
     * activity state has already been saved.
     */
    private void showSearchFragment(String query) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (collectionSearchFragment == null) {
            collectionSearchFragment = CollectionSearchFragment.newInstance(query);
            ft.add(2131230945, collectionSearchFragment);
        } else {
            ft.show(collectionSearchFragment);
            collectionSearchFragment.searchCollection(query);
        }
        ft.commitAllowingStateLoss();
        contentFrame.setVisibility(View.VISIBLE);
        mTabSegment.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The flag is read once and its inverse is both stored and sent to every page, so all
            // pages switch together; true on entry becomes false on each page.
            case 2131230754: {
                boolean isGrid = NetworkUtils.isGridLayout();
                NetworkUtils.setGridLayout(!isGrid);
                for (CollectionFragment listFragment : rankingFragments) {
                    listFragment.switchLayout(!isGrid);
                }
            }
            break;
            // The three sort items send the keys "TITLE", "TIME" and "TIME_DESC" to every page.
            case 2131231003:
                for (CollectionFragment listFragment : rankingFragments) {
                    listFragment.switchSortBy("TITLE");
                }
                break;
            case 2131231004:
                for (CollectionFragment listFragment : rankingFragments) {
                    listFragment.switchSortBy("TIME");
                }
                break;
            case 2131231005:
                for (CollectionFragment listFragment : rankingFragments) {
                    listFragment.switchSortBy("TIME_DESC");
                }
                break;
            // Confirming the dialog runs deleteAll; this case falls through into default, which
            // only breaks.
            case 2131230742:
                if (deleteDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("是否删除所有收藏数据, 请谨慎操作，删除后不可恢复");
                    builder.positiveText("确认删除");
                    builder.onPositive((dialog, which) -> deleteAll());
                    builder.negativeText("取消");
                    deleteDialog = builder.build();
                }
                deleteDialog.show();
            default:
                break;
        }
        // The superclass still receives every item, including ones not handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts each page into its delete state first. It then sends the request on the io scheduler,
     * bound to this activity's lifecycle, and handles the result on the main thread. On success
     * every page gets completeDeleteAll(false); on error every page gets completeDeleteAll(true).
     */
    private void deleteAll() {
        for (CollectionFragment fragment : rankingFragments) {
            fragment.startDeleteAll();
        }
        RetrofitHelper.getInstance()
                .obtainRetrofitService(HistoryService.class)
                .deleteAll()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        for (CollectionFragment fragment : rankingFragments) {
                            fragment.completeDeleteAll(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        // This method shows its own toast only when the code is 0; other codes are
                        // left to BaseSubscriber.onError.
                        if (code == 0) {
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                        for (CollectionFragment fragment : rankingFragments) {
                            fragment.completeDeleteAll(true);
                        }
                    }
                });
    }
}
