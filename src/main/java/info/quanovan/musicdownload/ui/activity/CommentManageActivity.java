/*
 * Builds a comment screen of swipeable tabs, each page a CommentManageFragment created with a mode
 * string. initData sets up the toolbar, sizes a spacer for a display notch and styles the tab
 * segment. It then adds tabs and fragments in matching order, attaches the pager adapter and opens
 * the page named by the "current" intent extra. The fragments list and the tab segment must stay
 * index-aligned, since one number selects both the tab and the pager page.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.CommentManageFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentManageActivity extends BaseActivity {
    @BindView(R.id.toolBar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPage)
    ViewPager mViewPage;

    @BindView(R.id.view_space)
    View view_space;

    /**
     * Pages in tab order; the adapter built in initData reads this list, so every entry is added
     * before the adapter is created.
     */
    List<CommentManageFragment> fragments = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_comment_manage;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("评论管理");
        mToolBar.setNavigationOnClickListener(v -> finish());
       // On notched screens the spacer takes the notch height at full width (-1 is MATCH_PARENT)
       // so content clears the cutout; otherwise it is removed from the layout.
       if(ClipboardUtils.hasNotch()){
           view_space.setLayoutParams(new LinearLayout.LayoutParams(-1, ClipboardUtils.getNotchHeight()));
       }else{
           view_space.setVisibility(View.GONE);
       }
        QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ResourceUtils.getColor(R.color.white));
        // Selected tabs are always white; unselected ones turn gray in a dark theme so the two
        // states stay distinguishable.
        if(RefreshColors.isDark(this)){
            mTabSegment.setDefaultNormalColor(ResourceUtils.getColor(R.color.font_gray));
        }else{
            mTabSegment.setDefaultNormalColor(ResourceUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorWidthAdjustContent(false);
        mTabSegment.setMode(1);
        mTabSegment.setItemSpaceInScrollMode(ScreenUtils.getScreenWidth() / 3);
        mTabSegment.setupWithViewPager(mViewPage, false);


        // The first tab exists only when online, which shifts every later index: online the pages
        // are ALL, SELF, REPLY; offline they are only SELF, REPLY. A "current" extra of 1
        // therefore opens SELF online but REPLY offline.
        if(NetworkUtils.isOnline()) {
            mTabSegment.addTab(new QMUITabSegment.Tab("最新讨论"));
            fragments.add(CommentManageFragment.newInstance("ALL"));
        }
        mTabSegment.addTab(new QMUITabSegment.Tab("我的评论"));
        mTabSegment.addTab(new QMUITabSegment.Tab("我的消息"));
        fragments.add(CommentManageFragment.newInstance("SELF"));
        fragments.add(CommentManageFragment.newInstance("REPLY"));
        mTabSegment.notifyDataChanged();

        pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
        mViewPage.setAdapter(pagerAdapter);
        // Defaults to the first page when the extra is absent.
        int current = getIntent().getIntExtra("current", 0);
        mTabSegment.selectTab(current);
        mViewPage.setCurrentItem(current);
    }

    FragmentAdapter pagerAdapter;

    /**
     * Left empty: nothing is injected into this activity.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
