/*
 * Shows the user's saved collection as three swipeable lists under a tab strip, with a toolbar
 * menu for searching, sorting, switching between list and grid, and deleting everything. initData
 * builds the tabs and the pager, and each menu action is sent to all three CollectionFragment
 * pages in rankingFragments. Search results live in a separate CollectionSearchFragment placed in
 * contentFrame. Showing it hides the tab strip, and the back key or the search close button undoes
 * that before the screen can be left. Delete-all tells each page before and after the server call.
 */
package info.privenix.cartoon.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.adapter.FragmentListAdapter;
import info.privenix.cartoon.ui.fragment.CollectionFragment;
import info.privenix.cartoon.ui.fragment.CollectionSearchFragment;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;

    /**
     * Built on the first delete tap and reused after that.
     */
    MaterialDialog deleteDialog;

    FragmentListAdapter pagerAdapter;
    /**
     * List order is pager order, so index 0 to 2 must match the three tabs added in initData.
     */
    List<CollectionFragment> rankingFragments = new ArrayList<>();

    /**
     * Set only in onCreateOptionsMenu. The back handler uses it only once the search fragment
     * exists, and that needs a query submitted through this view.
     */
    SearchView searchView;
    @BindView(R.id.frame_content)
    FrameLayout contentFrame;
    /**
     * Created on the first submitted search and afterwards only shown or hidden. A non-null value
     * plus a visible contentFrame means search results are on screen.
     */
    CollectionSearchFragment collectionSearchFragment;

    /**
     * Tells every page a delete-all is starting, then asks the server to delete all collections on
     * an IO thread. The outcome comes back to every page on the main thread:
     * completeDeleteAll(false) after a response, completeDeleteAll(true) after an error.
     */
    private void deleteAll() {
        for (CollectionFragment fragment : rankingFragments) {
            fragment.startDeleteAll();
        }
        // The lifecycle binding ties the request to this activity, so its callbacks stop when the
        // activity does.
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class).deleteAllCollection()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse response) {
                        for (CollectionFragment fragment : rankingFragments) {
                            fragment.completeDeleteAll(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        // The failure toast appears only when the observer passes code 0. Other
                        // codes are left to super.onError.
                        if (code == 0) {
                            ToastUtils.showToast("操作失败，请稍后重试！");
                        }
                        for (CollectionFragment fragment : rankingFragments) {
                            fragment.completeDeleteAll(true);
                        }
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // The toolbar must be installed as the action bar before getSupportActionBar() is used, or
        // those calls would act on null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("我的收藏");
        // Closing from the toolbar uses the same fade-out as the back key.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        });

        // 20 dp converted to pixels. It is used both as the gap between scrollable tabs and as the
        // strip's left padding.
        int empterMode = QMUIDisplayHelper.dp2px(RetrofitManager.getScreenWidth(), 20);

        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        // Selected tabs are always white. Unselected tabs are dimmed only in night mode.
        if (ThemeColors.isNightMode(this)) {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        } else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);

        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(empterMode);

        // false keeps the strip from taking titles from the adapter. The three tabs are added by
        // hand below and must stay in the same order as rankingFragments.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(empterMode, 0, 0, 0);

        mTabSegment.addTab(new QMUITabSegment.Tab("想看"));
        mTabSegment.addTab(new QMUITabSegment.Tab("在看"));
        mTabSegment.addTab(new QMUITabSegment.Tab("已看完"));
        // Needed after addTab so the strip redraws with the new tabs.
        mTabSegment.notifyDataChanged();

        // 适应底部的导航栏
        if (ActivityNavigator.hasNavigationBar()) {
            // Sizes the spacer to the system navigation bar's height so content is not drawn
            // behind it. Without a navigation bar, the spacer is removed from layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityNavigator.getNavigationBarHeight());
            view_space.setLayoutParams(layoutParams);
        } else {
            view_space.setVisibility(View.GONE);
        }

        // Tabs map to fragment arguments as tab 0 to 1, tab 1 to 0 and tab 2 to 2. What the
        // arguments mean is decided inside CollectionFragment.
        rankingFragments.add(CollectionFragment.newInstance(1));
        rankingFragments.add(CollectionFragment.newInstance(0));
        rankingFragments.add(CollectionFragment.newInstance(2));

        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), rankingFragments);
        mViewPage.setAdapter(pagerAdapter);

        // Opens on the middle tab, whose page was created with argument 0.
        mTabSegment.selectTab(1);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The same layout as CommentManageActivity. The ids the binding looks up must exist in it.
        return R.layout.activity_ranking;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back only closes the search view and returns to the
        // tab pages. The activity finishes only on a later press.
        if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE) {
            searchView.onActionViewCollapsed();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(collectionSearchFragment);
            contentFrame.setVisibility(View.GONE);
            mTabSegment.setVisibility(View.VISIBLE);
            return;
        }
        finish();
        overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coll, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        try {
            // The cursor and layout tweaks reach into the SearchView's internal child ids. Any
            // failure is caught and printed so the listeners below are still attached.
            AutoCompleteTextView textView = searchView.findViewById(R.id.search_src_text);
            //Android 10及以上
            if (Build.VERSION.SDK_INT >= 29) {
                textView.setTextCursorDrawable(R.drawable.search_view_cursor);
            } else {//Android 10以下
                Field cursorFiled = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorFiled.setAccessible(true);
                cursorFiled.set(textView, R.drawable.search_view_cursor);
            }

            LinearLayout linearLayout = searchView.findViewById(R.id.search_edit_frame);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Removing the edit frame's left margin and lifting the max width lets the field fill
            // the toolbar.
            layoutParams.leftMargin = 0;
            linearLayout.setLayoutParams(layoutParams);
            searchView.setMaxWidth(Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same return-to-tabs steps as onBackPressed. Returning false lets SearchView go on with
        // its own close handling.
        searchView.setOnCloseListener(() -> {
            if (collectionSearchFragment != null && contentFrame.getVisibility() == View.VISIBLE) {
                searchView.onActionViewCollapsed();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(collectionSearchFragment);
                contentFrame.setVisibility(View.GONE);
                mTabSegment.setVisibility(View.VISIBLE);
            }
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String key) {
                // An empty query stops here with a toast and never reaches the search fragment.
                if (StringUtils.isEmpty(key)) {
                    ToastUtils.showToast("搜索内容不可为空");
                    return false;
                }
                showSearchFragment(key);
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_del:
                // The confirm dialog is built once and reused. Only its positive button starts
                // deleteAll.
                if (deleteDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("是否删除所有收藏数据, 请谨慎操作，删除后不可恢复");
                    builder.positiveText("确认删除");
                    builder.onPositive((dialog, which) -> {
                        deleteAll();
                    });
                    builder.negativeText("取消");
                    deleteDialog = builder.build();
                }
                deleteDialog.show();
                break;
            case R.id.item_sort_name:
                // Each sort choice sends its key ("TITLE", "TIME" or "TIME_DESC") to all three
                // pages so they sort alike.
                for (CollectionFragment rankingFragment : rankingFragments) {
                    rankingFragment.switchSortBy("TITLE");
                }
                break;
            case R.id.item_sort_time:
                for (CollectionFragment rankingFragment : rankingFragments) {
                    rankingFragment.switchSortBy("TIME");
                }
                break;
            case R.id.item_sort_time_desc:
                for (CollectionFragment rankingFragment : rankingFragments) {
                    rankingFragment.switchSortBy("TIME_DESC");
                }
                break;
            case R.id.action_switch:
                // The stored layout flag is flipped first and the new value pushed to every page,
                // so the pages and the preference agree.
                boolean oldGrid = LayoutPreferences.isGridLayout();
                LayoutPreferences.setGridLayout(!oldGrid);
                for (CollectionFragment rankingFragment : rankingFragments) {
                    rankingFragment.switchLayout(!oldGrid);
                }
                break;
            default:
                break;
        }
        // Every case falls through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first search creates the fragment with the key and adds it to frame_content. Later
     * searches show the existing fragment and hand it the new key. Either way the results frame is
     * shown and the tab strip hidden; onBackPressed and the close listener undo exactly this.
     */
    private void showSearchFragment(String key) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (collectionSearchFragment == null) {
            collectionSearchFragment = CollectionSearchFragment.newInstance(key);
            transaction.add(R.id.frame_content, collectionSearchFragment);
        } else {
            transaction.show(collectionSearchFragment);
            collectionSearchFragment.searchCollection(key);
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
        contentFrame.setVisibility(View.VISIBLE);
        mTabSegment.setVisibility(View.GONE);
    }
}
