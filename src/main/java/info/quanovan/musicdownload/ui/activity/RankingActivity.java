/*
 * Builds a ranking screen with a toolbar, a tab strip and a ViewPager holding five RankingFragment
 * pages, each created from a category key. initData wires up the toolbar and styles the tab strip.
 * It then adds five tabs in the same order as the five fragments, so tab position i matches page
 * i. Finally it asks UserManager whether an ad should be shown. The ad callback methods at the end
 * all forward to AdEventUtils with this activity. initData uses the @BindView fields, so the views
 * must already be bound by RankingActivity_ViewBinding when it runs.
 */
package info.quanovan.musicdownload.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.RankingFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ShareHelper;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends AdBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_segment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewpage)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;

    /**
     * Pager adapter over rankingFragments; it is created once in initData after the list is
     * filled.
     */
    FragmentAdapter pagerAdapter;

    /**
     * Its order must match the order of the tabs added to mTabSegment, because both are matched by
     * position.
     */
    List<RankingFragment> rankingFragments = new ArrayList<>();

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Returns the layout resource id for this screen.
        return 2131361843;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(2131558566));
        // Back navigation closes the activity and then applies a custom pair of enter/exit
        // animation resources.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(2130771980, 2130771997);
        });


        // 20 dp converted to pixels, used both as the gap between tabs and as the strip's left
        // padding, so the first tab sits the same distance from the edge as the tabs are from each
        // other.
        int itemSpace = QMUIDisplayHelper.dp2px(RetrofitHelper.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(2131034357));
        // Unselected tabs get a separate color only in night mode; in day mode they use the same
        // color resource as the selected tab.
        if(RefreshColors.isNightMode(this)){
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(2131034339));
        }else{
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(2131034357));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(0);
        mTabSegment.setItemSpaceInScrollMode(itemSpace);
        // Passing false means the adapter's page titles are not used, so the tab count and labels
        // come only from the addTab calls below.
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(itemSpace, 0, 0, 0);

        mTabSegment.addTab(new QMUITabSegment.Tab("播放"));
        mTabSegment.addTab(new QMUITabSegment.Tab("收藏"));
        mTabSegment.addTab(new QMUITabSegment.Tab("国漫"));
        mTabSegment.addTab(new QMUITabSegment.Tab("剧场"));
        mTabSegment.addTab(new QMUITabSegment.Tab("番组"));
        // notifyDataChanged applies the added tabs before selectTab(0) marks the first one as
        // selected.
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);


        // With an immersive status bar, the spacer takes the status bar's height at full width (-1
        // is MATCH_PARENT), so the content starts below the bar. Otherwise the spacer is hidden
        // with GONE so it takes no space.
        if (ClipboardUtils.isImmersive()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, ClipboardUtils.getStatusBarHeight());
            view_space.setLayoutParams(layoutParams);
        }else{
            view_space.setVisibility(View.GONE);
        }
        // The keys are added in the same order as the tab labels above, so tab 0 opens the "PLAY"
        // page.
        rankingFragments.add(RankingFragment.newInstance("PLAY"));
        rankingFragments.add(RankingFragment.newInstance("COLLECTION"));
        rankingFragments.add(RankingFragment.newInstance("GUOMAN"));
        rankingFragments.add(RankingFragment.newInstance("JUCHANG"));
        rankingFragments.add(RankingFragment.newInstance("FANZUJIHUA"));
        pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(),rankingFragments);
        mViewPage.setAdapter(pagerAdapter);
        // The ad is requested only when checkLoadAd emits true; false or an error does nothing
        // here.
        UserManager.checkLoadAd(this).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                 if(aBoolean) {
                     AdCallbacks.showAd(RankingActivity.this, "YOUR_AD_POSITION_ID", null);
                 }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(2131427336, menu);
        // Returns the superclass result after inflating this screen's menu resource.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is started with a null argument; the item still goes on to the superclass handler.
        if (item.getItemId() == R.id.menu_share) {
            ShareHelper.getInstance().share(null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ad event callbacks: each one reports to AdEventUtils with this activity.
     */
    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public boolean loadError() {
        // The load-error answer comes entirely from AdEventUtils for this activity.
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);

    }
}
