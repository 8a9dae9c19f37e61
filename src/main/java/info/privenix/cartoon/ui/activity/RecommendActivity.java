/*
 * Shows a pull-to-refresh list of plates loaded from the API. initData configures the toolbar, the
 * list and an adapter that starts empty, then calls getData. The refresh gesture also calls
 * getData. getData shows the spinner, fetches on an IO thread, delivers results on the main
 * thread, and then either replaces the adapter data or, on error, just stops the spinner.
 */
package info.privenix.cartoon.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.ApiService;
import info.privenix.cartoon.mvp.model.entity.PlateEntity;
import info.privenix.cartoon.ui.adapter.RecommendPlateAdapter;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.cache.ThemeColors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    RecommendPlateAdapter mAdapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_recommend;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeColors.getRefreshColors());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Marks the list's size as independent of adapter contents, so data changes don't force a
        // relayout of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);

        // Null data means the list stays empty until the first response arrives.
        mAdapter = new RecommendPlateAdapter(null);

        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(this::getData);
        getData();
    }

    private void getData() {
        refreshLayout.setRefreshing(true);
        // Binding to the lifecycle disposes the request when the activity ends. observeOn the main
        // thread is needed because both callbacks touch views.
        RetrofitManager.getInstance().obtainRetrofitService(ApiService.class)
                .getPlates()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<PlateEntity>>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // refreshLayout becomes null once the bindings are cleared, so a late
                        // callback returns instead of failing on a dead view.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<PlateEntity> plateEntities) {
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // Replaces the whole list rather than appending, so each refresh shows
                        // only the latest response.
                        mAdapter.setNewData(plateEntities);
                    }
                });
    }
}
