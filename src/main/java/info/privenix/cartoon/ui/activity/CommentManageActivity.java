/*
 * Hosts the comment-management pages in a tab strip above a ViewPager. initData adds tabs and
 * CommentManageFragment pages together in one order. An extra first "ALL" tab appears only when
 * LayoutPreferences allows it. The screen then opens on the page given by the "current" intent
 * extra.
 */
package info.privenix.cartoon.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.ui.adapter.FragmentListAdapter;
import info.privenix.cartoon.ui.fragment.CommentManageFragment;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentManageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    FragmentListAdapter pagerAdapter;
    @BindView(R.id.view_space)
    View view_space;

    List<CommentManageFragment> fragments = new ArrayList<>();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评论管理");
        // The toolbar's back arrow finishes with the default transition, unlike the collection
        // screen.
        mToolBar.setNavigationOnClickListener(view -> finish());

        // 适应底部的导航栏
        if (ActivityNavigator.hasNavigationBar()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityNavigator.getNavigationBarHeight());
            view_space.setLayoutParams(layoutParams);
        } else {
            view_space.setVisibility(View.GONE);
        }

        QMUIDisplayHelper.dp2px(RetrofitManager.getScreenWidth(), 20);

        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        if (ThemeColors.isNightMode(this)) {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        } else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth() / 3);
        // false means the tabs are added by hand below, not taken from adapter titles.
        mTabSegment.setupWithViewPager(mViewPage, false);

        // Each addTab is paired with a fragments.add in the same order, so tab index and page
        // index match. The list holds 3 pages with the ALL tab and 2 without it.
        if(LayoutPreferences.isAllCommentVisible()) {
            mTabSegment.addTab(new QMUITabSegment.Tab("最新讨论"));
            fragments.add(CommentManageFragment.newInstance("ALL"));
        }
        mTabSegment.addTab(new QMUITabSegment.Tab("我的评论"));
        mTabSegment.addTab(new QMUITabSegment.Tab("我的消息"));
        fragments.add(CommentManageFragment.newInstance("SELF"));
        fragments.add(CommentManageFragment.newInstance("REPLY"));
        mTabSegment.notifyDataChanged();

        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);

        // "current" is a page index, default 0, and its meaning shifts with the optional tab. With
        // the ALL tab, 1 opens SELF; without it, 0 opens SELF and 1 opens REPLY.
        int current = getIntent().getIntExtra("current", 0);
        // Both the strip and the pager are set so they start on the same page.
        mTabSegment.selectTab(current);
        mViewPage.setCurrentItem(current);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Reuses the collection screen's layout. This activity does not touch its frame_content.
        return R.layout.activity_ranking;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
