/*
 * Shows a seven-tab weekly schedule, with a ViewPager of WeekUpdateFragment pages tied to a
 * QMUITabSegment and filled by a network call keyed by the chosen data source. initData sets up
 * the toolbar, tabs and pull-to-refresh, reads the stored source into currentType and starts the
 * first getData load. Pull-to-refresh and the source-switch dialog both call getData again. The
 * first successful response creates the fragments and the adapter, and every later response only
 * pushes new lists into those same fragments. Ad lifecycle callbacks are passed on to
 * AdEventUtils.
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

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.AnimeService;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.ui.adapter.FragmentAdapter;
import info.quanovan.musicdownload.ui.fragment.WeekUpdateFragment;
import info.quanovan.musicdownload.ui.view.VpSwipeRefreshLayout;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleActivity extends AdBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.cl_category)
    QMUITabSegment mTabSegment;
    @BindView(R.id.vp)
    ViewPager mViewPage;
    @BindView(R.id.refreshLayout)
    VpSwipeRefreshLayout refreshLayout;
    FragmentAdapter pagerAdapter;
    /**
     * Stays empty until the first successful response, and getData uses that emptiness to choose
     * between building the pages and updating them.
     */
    List<WeekUpdateFragment> fragments = new ArrayList<>();
    private String currentType;
    /**
     * Zero-based index of the page and tab shown first and of the fragment flagged as current; it
     * is computed once, when the activity object is constructed.
     */
    private int current = DateUtils.getDayOfWeek(new Date()) - 1;

    /**
     * Turns on the refresh spinner, requests the week lists for currentType, and turns the spinner
     * off again on either result.
     */
    private void getData() {
        refreshLayout.setRefreshing(true);
        // The request runs on the io scheduler and is delivered on the main thread, and its
        // lifecycle binding ends the subscription together with the activity.
        RetrofitHelper.getInstance().obtainRetrofitService(AnimeService.class).getWeekUpdates(currentType)
                .timeout(2, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 500, TimeUnit.MILLISECONDS))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<List<WeekUpdate>>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Butter Knife's unbind sets the view fields to null, so a callback that
                        // arrives after teardown must stop here instead of touching views.
                        if(refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<List<WeekUpdate>> list) {
                        if(refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);

                        // First load: one fragment per inner list, in response order, and i ==
                        // current marks the page for the starting day.
                        if (ListUtils.isEmpty(fragments)) {
                            for (int i = 0; i < list.size(); i++) {
                                WeekUpdateFragment fragment = WeekUpdateFragment.newInstance(list.get(i), i == current);
                                fragments.add(fragment);
                            }

                            pagerAdapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);
                            mViewPage.setAdapter(pagerAdapter);
                            // Tab and page are selected only after the adapter is set, so the
                            // pager already holds a page at index current.
                            mTabSegment.selectTab(current);
                            mViewPage.setCurrentItem(current);

                        } else {
                            // Later loads reuse the existing fragments by index, so a response
                            // with more inner lists than the first one makes fragments.get throw
                            // IndexOutOfBoundsException.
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
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());


        // The up arrow in the toolbar simply finishes the activity.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        mTabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.white_text));
        mTabSegment.setDefaultSelectedColor(ColorUtils.getColor(R.color.blue_title));
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        mTabSegment.setupWithViewPager(mViewPage, false);
        // Tabs are added by hand in a fixed order, and each tab index matches the pager index of
        // the inner list at the same position.
        mTabSegment.addTab(new QMUITabSegment.Tab("一"));
        mTabSegment.addTab(new QMUITabSegment.Tab("二"));
        mTabSegment.addTab(new QMUITabSegment.Tab("三"));
        mTabSegment.addTab(new QMUITabSegment.Tab("四"));
        mTabSegment.addTab(new QMUITabSegment.Tab("五"));
        mTabSegment.addTab(new QMUITabSegment.Tab("六"));
        mTabSegment.addTab(new QMUITabSegment.Tab("日"));
        mTabSegment.notifyDataChanged();

        // A swipe re-runs getData with whatever currentType holds at that moment.
        refreshLayout.setOnRefreshListener(this::getData);

        // Must be assigned before getData, because the request is keyed by it and
        // onOptionsItemSelected switches on it.
        currentType = ChannelConfig.getChannel();

        // The default source gets its own toast text, and any other source name is inserted into
        // the message.
        if("超清".equals(currentType)) {
            ToastUtils.showToast("当前为默认源, 点击右上角按钮切换");
        } else {
            ToastUtils.showToast("当前为" + currentType + "源, 点击右上角按钮切换");
        }

        getData();

        // The ad is shown only when checkLoadAd emits true.
        UserManager.checkLoadAd(this).subscribe(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if(aBoolean) {
                    AdCallbacks.showAd(ScheduleActivity.this,"YOUR_AD_PLACEMENT_ID", null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_one, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Built lazily on the first menu tap and reused after that, so only one instance exists per
     * activity.
     */
    MaterialDialog switchDialog;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the reused dialog so it is not left showing after the activity is destroyed.
        DialogUtils.dismiss(switchDialog);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_switch_type) {

            // index into the dialog items: 默认, 嘀哩, 风车, 樱花
            int checked;
            // Maps the stored source to its dialog row, with unknown values falling to row 0. For
            // example, "风车" gives checked = 2.
            switch (currentType) {
                case "超清":
                default:
                    checked = 0;
                    break;
                case "嘀哩":
                    checked = 1;
                    break;
                case "风车":
                    checked = 2;
                    break;
                case "樱花":
                    checked = 3;
                    break;
            }

            // The builder captures checked only once, so on later opens the existing dialog just
            // has its selection moved to the current source.
            if (switchDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("切换时间表数据源");
                builder.items("默认", "嘀哩", "风车", "樱花(无封面图)");
                builder.itemsCallbackSingleChoice(checked, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Inverse of the mapping above. The choice is saved through
                        // ChannelConfig.setChannel, which initData reads back through getChannel,
                        // and the schedule is then reloaded for the new source.
                        switch (which) {
                            case 0:
                                currentType = "超清";
                                break;
                            case 1:
                                currentType = "嘀哩";
                                break;
                            case 2:
                                currentType = "风车";
                                break;
                            case 3:
                                currentType = "樱花";
                                break;
                        }

                        ChannelConfig.setChannel(currentType);
                        getData();
                        return false;
                    }
                });
                switchDialog = builder.build();
            } else {
                switchDialog.setSelectedIndex(checked);
            }
            switchDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so nothing is injected into this activity.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
/////////////////////////---------------------广告----------------------////////////////////////////////
    @Override
    public void onReward() {
        // Each ad callback below only forwards the event, with this activity as context, to the
        // matching AdEventUtils report.
        AdEventUtils.reportReward(this);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public boolean loadError() {
        // Reports a load error exactly as AdEventUtils.hasLoadError decides it.
        return AdEventUtils.hasLoadError(this);
    }
}
