/*
 * Shows a weekly schedule as seven tabs linked to a ViewPager of WeekUpdateFragment pages, loaded
 * from WeekUpdateService for the chosen source type. initData sets up the toolbar and tabs, reads
 * the saved type from HomeSortStore and calls getData. The first reply from getData creates one
 * fragment per inner list and the adapter. Later replies, from pull-to-refresh or from picking a
 * source in the toolbar dialog, only push new data into the existing fragments. An ad is loaded
 * when AdHelper allows it, and every ad callback is passed to AdCallbacks2.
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

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.WeekUpdateService;
import info.privenix.cartoon.mvp.model.entity.WeekUpdate;
import info.privenix.cartoon.ui.adapter.FragmentListAdapter;
import info.privenix.cartoon.ui.fragment.WeekUpdateFragment;
import info.privenix.cartoon.ui.view.VpSwipeRefreshLayout;
import info.privenix.cartoon.util.AdCallbacks;
import info.privenix.cartoon.util.AdCallbacks2;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.DateUtils;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.RetryHelper.RetryWithDelay;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.release.ReleaseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleActivity extends AdBaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.viewPager)
    ViewPager mViewPage;
    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;
    /**
     * Stays empty until the first reply arrives, which is how getData tells its first load from a
     * refresh.
     */
    List<WeekUpdateFragment> fragments = new ArrayList<>();
    FragmentListAdapter pagerAdapter;
    /**
     * Index of the page opened first, taken as DateUtils.getWeekOfDay minus one; for example, a
     * value of 1 gives index 0, the first tab.
     */
    private int current = DateUtils.getWeekOfDay(new Date()) - 1;
    /**
     * Built the first time the switch action is used, then reused for each later use.
     */
    MaterialDialog switchDialog;
    /**
     * Source type sent to getWeekUpdates. It is loaded from HomeSortStore in initData and changed
     * by the switch dialog.
     */
    private String currentType;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Shows the refresh spinner, then requests the schedule for currentType and clears the spinner
     * on either result.
     */
    private void getData() {
        refreshLayout.setRefreshing(true);
        // The request times out after 2 seconds and is retried through RetryWithDelay(1, 500 ms).
        // It runs on the io scheduler and is bound to this activity's lifecycle. Results arrive on
        // the main thread, so the callbacks can touch views.
        RetrofitManager.getInstance().obtainRetrofitService(WeekUpdateService.class)
                .getWeekUpdates(currentType)
                .timeout(2, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<List<WeekUpdate>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Views are null once the binding's unbind has run, so a late result must
                        // not touch them.
                        if (null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<List<WeekUpdate>> list) {
                        if (null == refreshLayout) return;
                        refreshLayout.setRefreshing(false);
                        // On the first load the page count becomes list.size(). Tabs are not
                        // rebuilt, so seven inner lists match the seven tabs.
                        if (StringUtils.isEmpty(fragments)) {
                            //初始化
                            for (int i = 0; i < list.size(); i++) {
                                // Only the page at index current is flagged as today's page.
                                fragments.add(WeekUpdateFragment.newInstance(list.get(i), i == current));
                            }
                            pagerAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
                            mViewPage.setAdapter(pagerAdapter);
                            // The tab and the pager are both moved to today's index once the
                            // adapter exists.
                            mTabSegment.selectTab(current);
                            mViewPage.setCurrentItem(current);
                        } else {
                            // Refreshes reuse the existing fragments by index. A longer list than
                            // the first would fail in fragments.get(i), and a shorter one leaves
                            // the extra pages with their old data.
                            for (int i = 0; i < list.size(); i++) {
                                fragments.get(i).setData(list.get(i));
                            }
                        }
                    }
                });

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_schedule;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Binds the toolbar as the action bar with an up arrow that closes the activity, then sets
        // up the tabs.
        refreshLayout.setColorSchemeResources(ThemeColors.getSchemeColors());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());


        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.white));
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        // Passing false means tab labels are not taken from the adapter, so the seven tabs are
        // added by hand below.
        mTabSegment.setupWithViewPager(mViewPage, false);

        mTabSegment.addTab(new QMUITabSegment.Tab("一"));
        mTabSegment.addTab(new QMUITabSegment.Tab("二"));
        mTabSegment.addTab(new QMUITabSegment.Tab("三"));
        mTabSegment.addTab(new QMUITabSegment.Tab("四"));
        mTabSegment.addTab(new QMUITabSegment.Tab("五"));
        mTabSegment.addTab(new QMUITabSegment.Tab("六"));
        mTabSegment.addTab(new QMUITabSegment.Tab("日"));
        // The tabs added above are shown only after this call.
        mTabSegment.notifyDataChanged();

        refreshLayout.setOnRefreshListener(() -> getData());
        // The type must be read before getData, because the request uses it. A toast names the
        // active source, with a separate message for "超清".
        currentType = HomeSortStore.getType();
        if ("超清".equals(currentType)) {
            ToastUtils.show("当前为默认源, 点击右上角按钮切换");
        } else {
            ToastUtils.show("当前为" + currentType + "源, 点击右上角按钮切换");
        }
        getData();
        // The ad is loaded only when AdHelper emits true. Each listener method passes the call on
        // to the matching AdCallbacks2 handler.
        AdHelper.request(this).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean isRequest) {
                if (isRequest)
                    AdCallbacks.loadAd(ScheduleActivity.this, "YOUR_AD_POSITION_ID", new AdCallbacks.AdListener() {
                        @Override
                        public boolean loadError() {
                            return AdCallbacks2.onLoadError(this);
                        }

                        @Override
                        public void adFinish() {
                            AdCallbacks2.onAdFinish(this);
                        }

                        @Override
                        public void getNativeExpressAdView(View view) {
                            AdCallbacks2.onNativeExpressAdView(this, view);
                        }

                        @Override
                        public void onADExposure() {
                            AdCallbacks2.onExposure(this);
                        }

                        @Override
                        public void onClick(String s) {
                            AdCallbacks2.onClick(this, s);
                        }

                        @Override
                        public void onClose() {
                            AdCallbacks2.onClose(this);
                        }

                        @Override
                        public void onLeftApplication() {
                            AdCallbacks2.onLeftApplication(this);
                        }

                        @Override
                        public void onReward() {
                            AdCallbacks2.onReward(this);
                        }

                        @Override
                        public void onShow() {
                            AdCallbacks2.onShow(this);
                        }

                        @Override
                        public void removeAdView() {
                            AdCallbacks2.onRemoveAdView(this);
                        }
                    });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toobar_schedule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so a showing dialog does not outlive the activity.
        ReleaseUtils.release();
        DialogUtils.dismiss(switchDialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_switch) {
            // Maps currentType to its row in the dialog. A type that matches none of the three
            // cases keeps row 0.
            int checkedIndex = 0;
            switch (currentType) {
                case "超清":
                    checkedIndex = 0;
                    break;
                case "妮可":
                    checkedIndex = 1;
                    break;
                case "樱花":
                    checkedIndex = 2;
                    break;
            }
            // The first use builds the dialog with its callback. Later uses only move the checked
            // row to match the current type.
            if (switchDialog == null) {
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("切换时间表数据源");
                builder.items("默认", "妮可", "樱花(无封面图)");
                builder.itemsCallbackSingleChoice(checkedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A which outside 0 to 2 leaves currentType unchanged, but it is still
                        // saved and fetched again.
                        switch (which) {
                            case 0:
                                currentType = "超清";
                                break;
                            case 1:
                                currentType = "妮可";
                                break;
                            case 2:
                                currentType = "樱花";
                                break;
                        }
                        // The choice is saved before the fetch, so the next launch starts with the
                        // same source.
                        HomeSortStore.saveType(currentType);
                        getData();
                        return false;
                    }
                });
                switchDialog = builder.build();
            } else {
                switchDialog.setSelectedIndex(checkedIndex);
            }
            switchDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The activity's own ad callbacks, like the listener ones in initData, pass each call to
     * AdCallbacks2 with this instance.
     */
    @Override
    public boolean loadError() {
        return AdCallbacks2.onLoadError(this);
    }

    @Override
    public void adFinish() {
        AdCallbacks2.onAdFinish(this);
    }

    @Override
    public void getNativeExpressAdView(View view) {
        AdCallbacks2.onNativeExpressAdView(this, view);
    }

    @Override
    public void onADExposure() {
        AdCallbacks2.onExposure(this);
    }

    @Override
    public void removeAdView() {
        AdCallbacks2.onRemoveAdView(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbacks2.onLeftApplication(this);
    }

    @Override
    public void onReward() {
        AdCallbacks2.onReward(this);
    }

}
