/*
 * Shows a paged three-column grid of AnimeItem entries under a toolbar titled from the launching
 * Intent's "title" extra. setupActivityComponent has Dagger inject the presenter and mAdapter,
 * both of which initData relies on. initData wires the views and starts the first load. It routes
 * pull-to-refresh to loadData and scrolling to the end of the list to loadMore. The presenter
 * drives the refresh spinner through showLoading and hideLoading, and tapping an item copies its
 * title and link through ClipboardUtils.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.di.module.ActivityModule;
import info.quanovan.musicdownload.injection.component.DaggerAnimeMoreComponent;
import info.quanovan.musicdownload.mvp.contract.AnimeMoreContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.AnimeMorePresenter;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import javax.inject.Inject;

public class AnimeMoreActivity extends BaseActivity<AnimeMorePresenter> implements AnimeMoreContract.View {

    @BindView(2131231348)
    Toolbar mToolBar;
    @BindView(2131231203)
    RecyclerView recyclerView;
    @BindView(2131231204)
    SwipeRefreshLayout refreshLayout;
    /**
     * Injected by the Dagger component, so it is null until setupActivityComponent has run.
     */
    @Inject
    AnimeListAdapter mAdapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerAnimeMoreComponent
                .builder()
                .activityModule(new ActivityModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return 2131361833;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.colors());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener((v) -> finish());
        mToolBar.setTitle(getIntent().getStringExtra("title"));
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter.setEnableLoadMore(true);
        // Passing recyclerView lets the adapter detect when the last item scrolls into view and
        // ask the presenter for the next page.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), recyclerView);
        recyclerView.setAdapter(mAdapter);
        // The first load is started before the refresh listener is attached; a later pull-down
        // calls the same loadData to reload from the start.
        mPresenter.loadData();
        refreshLayout.setOnRefreshListener(() -> mPresenter.loadData());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnimeItem animeItem = mAdapter.getItem(position);
            // getItem can return null for a position outside the current data, so the tap is
            // ignored rather than dereferencing null.
            if (animeItem == null) return;
            ClipboardUtils.copy(AnimeMoreActivity.this, animeItem.getTitle(), animeItem.getLink());
        });
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Loading state from the presenter is mirrored onto the swipe spinner, so both the first load
     * and a manual refresh show it.
     */
    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns this activity, which initData also uses as the context for the grid layout manager.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
