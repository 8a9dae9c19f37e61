/*
 * Shows a ranking screen with a toolbar, a scrollable tab strip and a pager of five ranking
 * fragments, one for each list key. initData runs the setup in order: action bar, tab styling and
 * tabs, status-bar spacer, pager adapter, then a permission request that loads a native ad only
 * when it is granted. The tab strip is linked to the pager, so tab i and fragment i must stay in
 * the same order. Ad resources are released in onDestroy.
 */
package info.privenix.cartoon.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.ui.adapter.FragmentListAdapter;
import info.privenix.cartoon.ui.fragment.RankingFragment;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.AdHelper;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ad.AdCleaner;
import info.privenix.cartoon.util.cache.PermissionHelper;
import info.privenix.cartoon.util.cache.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends AdBaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.view_space)
    View view_space;

    FragmentListAdapter pagerAdapter;

    /**
     * Filled once in initData, and its order must match the order of the tabs added there.
     */
    List<RankingFragment> rankingFragments = new ArrayList<>();

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_ranking;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ranking));
        // The navigation button closes the screen, and overridePendingTransition must follow
        // finish so this exit animation replaces the default one.
        toolbar.setNavigationOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_keep, R.anim.pop_fade_out);
        });
        // Converts 20 dp to pixels for the current density, so a screen with density 2.0 gets 40
        // px. The value is used both as the gap between tabs and as the strip's left padding.
        int space = QMUIDisplayHelper.dp2px(RetrofitManager.getContext(), 20);
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        // Selected tabs are always white. In night mode unselected tabs use the hint color so the
        // two states differ. In day mode both are white, and only the indicator marks the
        // selection.
        if (ThemeColors.isNightMode(this)) {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        } else {
            mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white));
        }
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setupWithViewPager(mViewPage, false);
        mTabSegment.setPadding(space, 0, 0, 0);
        // The five tabs are added by hand, in the same order as the fragments below (PLAY,
        // COLLECTION, GUOMAN, JUCHANG, FANZUJIHUA), so adding or moving one means changing both
        // lists.
        mTabSegment.addTab(
                new QMUITabSegment.Tab("播放")
        );
        mTabSegment.addTab(
                new QMUITabSegment.Tab("收藏")
        );
        mTabSegment.addTab(
                new QMUITabSegment.Tab("国漫")
        );
        mTabSegment.addTab(
                new QMUITabSegment.Tab("剧场")
        );
        mTabSegment.addTab(
                new QMUITabSegment.Tab("番组")
        );

        // Refreshes the strip after the manual addTab calls so the new tabs exist before
        // selectTab(0) picks the first one.
        mTabSegment.notifyDataChanged();

        mTabSegment.selectTab(0);

        // reserve room for the status bar when the layout draws behind it
        if (ActivityNavigator.isFullScreen()) {
            // When drawing behind the status bar, the spacer's height is set to the status bar
            // height. Otherwise it is made GONE so it takes no room.
            view_space.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ActivityNavigator.getStatusBarHeight()
            ));
        } else {
            view_space.setVisibility(View.GONE);
        }
        rankingFragments.add(RankingFragment.newInstance("PLAY"));
        rankingFragments.add(RankingFragment.newInstance("COLLECTION"));
        rankingFragments.add(RankingFragment.newInstance("GUOMAN"));
        rankingFragments.add(RankingFragment.newInstance("JUCHANG"));
        rankingFragments.add(RankingFragment.newInstance("FANZUJIHUA"));
        // All fragments are created before the adapter is built, so the pager sees every page from
        // the start.
        pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), rankingFragments);
        mViewPage.setAdapter(pagerAdapter);

        // The permission request emits a Boolean. Only true loads the ad, and false leaves the
        // screen without one.
        PermissionHelper.requestPermission(this)
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // every callback keeps the listener's default behaviour
                            AdHelper.loadNativeAd(RankingActivity.this, "YOUR_NATIVE_AD_ID",
                                    new AdHelper.AdListener() {
                                    });
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_ranking, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad cleanup runs after the base teardown.
        AdCleaner.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The more item opens the shared dialog. The method still returns the superclass result,
        // so other items such as home keep their default handling.
        if (item.getItemId() == R.id.action_more) {
            DialogHelper.getInstance().show(null);
        }

        return super.onOptionsItemSelected(item);
    }
}
