/*
 * Shows recommendation plates in a pull-to-refresh list. initData first sets up the toolbar, list
 * and adapter, and only then calls getData. getData fetches the plates from ActorService on an io
 * thread and delivers them on the main thread. On success the adapter's data is replaced; on error
 * the refresh spinner is stopped. Both the first load and every pull-to-refresh go through
 * getData.
 */
package info.quanovan.musicdownload.ui.activity;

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
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.RecommendPlate;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ActorService;
import info.quanovan.musicdownload.ui.adapter.RecommendPlateAdapter;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 类描述: 推荐
 */
public class RecommendActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created with null data in initData before the first getData call, so onNext always has an
     * adapter to fill.
     */
    RecommendPlateAdapter mAdapter;

    @Override
    public int initView(@Nullable Bundle bundle) {
        return 2131361844;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Shows the spinner at once; it is turned off only in onNext or onError.
     */
    private void getData() {
        refreshLayout.setRefreshing(true);
        // The request is bound to the activity lifecycle, and results are observed on the main
        // thread so that view calls are allowed.
        RetrofitHelper.getInstance().obtainRetrofitService(ActorService.class)
                .getRecommendPlates()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<RecommendPlate>>() {
                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so BaseSubscriber's own error handling still
                        // happens.
                        super.onError(e);
                        // The fields are null after the views are unbound, so a late result must
                        // not touch them.
                        if(refreshLayout == null)
                            return;
                        refreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onNext(List<RecommendPlate> recommendPlates) {
                        if(refreshLayout == null)
                            return;
                        refreshLayout.setRefreshing(false);
                        // setNewData replaces the whole list, so a refresh shows only the latest
                        // plates rather than adding to the old ones.
                        mAdapter.setNewData(recommendPlates);
                    }
                });
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        
        // Spinner colors come from RefreshColors, which keeps them in line with other refresh
        // layouts that use it.
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new RecommendPlateAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(() -> getData());
        // The first load runs here after the adapter is attached; later loads come from the
        // refresh listener.
        getData();
    }

}
