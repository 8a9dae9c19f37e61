/*
 * Shows live stream configs in one list and the channels of the selected config in another, and
 * opens a player for a tapped channel. getLiveConfig loads the configs from LiveService, selects
 * the first and fills the channel list with its channels. Tapping another config swaps the channel
 * list without a new request. initData wires both lists, makes a swipe call getLiveConfig again,
 * and enlarges the toolbar to sit below the status bar. The adapters are created with the
 * fragment, so they exist before any view is bound.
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

import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.LiveService;
import info.quanovan.musicdownload.mvp.model.entity.LiveConfig;
import info.privenix.cartoon.ui.activity.NativePlayerActivity;
import info.privenix.cartoon.ui.adapter.LiveChannelAdapter;
import info.privenix.cartoon.ui.adapter.LiveConfigAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveFragment extends BaseFragment {


    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_resource)
    RecyclerView rv_resource;

    /**
     * Each adapter starts with no data; rv_resource shows the configs and recyclerView shows the
     * channels of the selected one.
     */
    LiveConfigAdapter liveConfigAdapter = new LiveConfigAdapter(null);
    LiveChannelAdapter liveChannelAdapter = new LiveChannelAdapter(null);

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live, null);
    }


    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Fetches the configs with a 3 second timeout and updates both lists on the main thread. The
     * spinner is turned on here and turned off in both onNext and onError.
     */
    public void getLiveConfig() {
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getInstance().obtainRetrofitService(LiveService.class)
                .getConfigs()
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1))
                .compose(RxLifecycleUtils.bindToLifecycle(LiveFragment.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<LiveConfig>>() {
                    @Override
                    public void onNext(List<LiveConfig> liveConfigs) {
                        refreshLayout.setRefreshing(false);
                        // The first config is selected by default and its channels are shown. An
                        // empty list clears both lists.
                        if (liveConfigs.isEmpty()) {
                            liveConfigAdapter.setNewData(liveConfigs);
                            liveChannelAdapter.setNewData(null);
                            return;
                        }
                        // setSelected runs before setNewData, so the selection is already in place
                        // when the new list is bound.
                        liveConfigAdapter.setSelected(liveConfigs.get(0));
                        liveConfigAdapter.setNewData(liveConfigs);
                        liveChannelAdapter.setNewData(liveConfigs.get(0).getChannels());
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        super.onError(throwable, code);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag marks the toolbar as already enlarged; without it, a second initData on the same
        // view would add the status bar height again. For example, a 56 px toolbar with a 24 px
        // status bar becomes 80 px tall with 24 px top padding, which keeps its content below the
        // status bar.
        if (ll_toolbar != null && ll_toolbar.getTag() == null && ClipboardUtils.hasStatusBar()) {
            int statusBarHeight = ClipboardUtils.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
            layoutParams.height += statusBarHeight;
            ll_toolbar.setLayoutParams(layoutParams);
            ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
            ll_toolbar.setTag(1);
        }


        refreshLayout.setColorSchemeResources(RefreshColors.getPrimaryColor());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(liveChannelAdapter);

        rv_resource.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_resource.setAdapter(liveConfigAdapter);

        refreshLayout.setOnRefreshListener(() -> {
            getLiveConfig();
        });

        // Starts the first load; the reply is delivered later on the main thread, after the click
        // listeners below have been set.
        getLiveConfig();


        liveConfigAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveConfig liveConfig = liveConfigAdapter.getItem(position);
            if (liveConfig == null) return;
            liveConfigAdapter.setSelected(liveConfig);
            // notifyDataSetChanged rebinds every visible row after the selection changes.
            liveConfigAdapter.notifyDataSetChanged();
            liveChannelAdapter.setNewData(liveConfig.getChannels());
        });
        liveChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveConfig.LiveChannel channel = liveChannelAdapter.getItem(position);
            if (channel == null) return;
            // The player receives the channel's stream address under "url" and its display name
            // under "title".
            Intent intent = new Intent(getActivity(), NativePlayerActivity.class);
            intent.putExtra("url", channel.getUrl());
            intent.putExtra("title", channel.getName());
            startActivity(intent);
        });
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    public void updateThemeColor() {
        // Returning here skips the refresh layout too, so neither color changes while the toolbar
        // is unbound. The toolbar takes the contrast color of the primary color, while the spinner
        // uses the primary color itself.
        if (ll_toolbar == null) return;
        int color = ColorUtils.getContrastColor(RefreshColors.getPrimaryColor());
        ll_toolbar.setBackgroundColor(color);

        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(RefreshColors.getPrimaryColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
