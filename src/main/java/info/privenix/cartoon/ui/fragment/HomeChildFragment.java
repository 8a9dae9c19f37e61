/*
 * Shows one home tab as a grid of items that HomeChildPresenter loads for the "type" string in the
 * fragment arguments, with pull-to-refresh. setupFragmentComponent builds the Dagger component
 * that fills mAdapter and hands this view to the presenter through HomeModule. initData configures
 * the grid and click routing. fetchData and refreshData then start a load, and showLoading and
 * hideLoading drive the refresh spinner. Both loads read getArguments(), so the fragment needs the
 * bundle that newInstance sets.
 */
package info.privenix.cartoon.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.module.HomeModule;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.HomeSection;
import info.quanovan.musicdownload.mvp.model.source.SourceChecker;
import info.quanovan.musicdownload.mvp.presenter.HomeChildPresenter;
import info.quanovan.musicdownload.di.component.DaggerHomeComponent;
import info.quanovan.musicdownload.ui.activity.AnimeMoreActivity;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.mvp.ui.view.NpaGridLayoutManager;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.List;

import javax.inject.Inject;

import org.simple.eventbus.EventBus;

public class HomeChildFragment extends LazyFragment<HomeChildPresenter> implements HomeContract.View{

    /**
     * Filled by the Dagger injection in setupFragmentComponent. initData dereferences it straight
     * away, so injection must already have run.
     */
    @Inject
    HomeAnimeAdapter mAdapter;

    /**
     * Assigned by HomeChildFragment_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @Override
    public void fetchData() {
        // Turns the spinner on before the request. It stays on until hideLoading is called.
        refreshLayout.setRefreshing(true);
        // The type key comes from newInstance. Without arguments, getArguments() is null and this
        // line throws.
        mPresenter.loadData(getArguments().getString("type"));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());
        // Uses seven columns on tablets and three otherwise.
        NpaGridLayoutManager gridLayoutManager = new NpaGridLayoutManager(getContext(), ScreenUtils.isTablet() ? 7 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Decides how many columns each row covers. Item types 0, 1 and 2 take one column, and
        // every other type takes the whole row. For example, on a phone a type-2 item gets 1 of 3
        // columns, while a type-3 item gets 3, which puts it on its own line.
        mAdapter.setSpanSizeLookup((gridLayoutManager1, position) -> {
            // Returns one column when there is no item at this position, so the type checks below
            // never dereference null.
            if (mAdapter.getItem(position) == null) return 1;
            if (mAdapter.getItem(position).getItemType() == 0
                    || mAdapter.getItem(position).getItemType() == 2
                    || mAdapter.getItem(position).getItemType() == 1)
                return 1;
            else
                return gridLayoutManager.getSpanCount();
        });
        recyclerView.setAdapter(mAdapter);

        //点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only AnimeItem rows react to a tap, and rows of any other type are ignored.
            MultiItemEntity entity = mAdapter.getItem(position);
            if (entity instanceof AnimeItem){
                AnimeItem item = (AnimeItem) entity;
                // The local-source check comes first, so a local link opens in AgentWebActivity
                // even when its tags are "his" or "coll".
                if (SourceChecker.isLocalSource(item.getLink())){
                    Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                    intent.putExtra("url", item.getLink());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                }else if ("his".equals(item.getTags())){
                    // Rows tagged "his" go to ClipboardUtils.play, which also receives the watch
                    // value.
                    ClipboardUtils.play(getActivity(), item.getTitle(),
                            item.getImg(), item.getWatch(), item.getLink());
                }else if ("coll".equals(item.getTags()) &&
                        StringUtils.isNotEmpty(item.getUpdate())){
                    // Only "coll" rows with a non-empty update value pass update and latest play
                    // URL. A "coll" row with an empty update falls through to the plain openAnime
                    // below.
                    ClipboardUtils.openAnime(getActivity(), item.getTitle(), item.getLink(),
                            item.getUpdate(), item.getLatestPlayUrl());
                }else {
                    ClipboardUtils.openAnime(getActivity(), item.getTitle(), item.getLink());
                }
            }
        });



        //点击更多时，To 更多页  or To 投稿页
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The row is cast to HomeSection, so tv_right must only appear in rows backed by
            // that type.
            if (view.getId() == R.id.tv_right){
                // The adapter's item is cast, so a non-HomeSection row here throws
                // ClassCastException.
                HomeSection entity = (HomeSection) adapter.getItem(position);
                if (entity == null) return;
                if (entity.getType() == 0){

                }else if (entity.getType() == 1){
                    // Type 1 posts an empty string to the default EventBus under the tag
                    // "TO_USER_CONTRIBUTION", for whichever subscriber listens on that tag. Types
                    // other than 1 and 4 do nothing.
                    EventBus.getDefault().post("", "TO_USER_CONTRIBUTION");
                }else if (entity.getType() == 4){
                    // For type 4, the moreLink value picks the target. "collection" and "history"
                    // open their own screens, and any other value is passed as the link to
                    // AnimeMoreActivity.
                    if ("collection".equals(entity.getMoreLink())){
                        startActivity(new Intent(getActivity(), CollectionActivity.class));
                    }else if ("history".equals(entity.getMoreLink())){
                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        intent.putExtra("type", HistoryActivity.HISTORY_TAG);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), AnimeMoreActivity.class);
                        intent.putExtra("title", entity.getTitle());
                        intent.putExtra("link", entity.getMoreLink());
                        startActivity(intent);
                    }
                }
            }
        });
        // Pull-to-refresh goes through fetchData, the same path as the first load.
        refreshLayout.setOnRefreshListener(this::fetchData);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * Stores the tab type in the arguments, which every later load reads.
     */
    public static HomeChildFragment newInstance(String type) {
        HomeChildFragment homeChildFragment = new HomeChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        homeChildFragment.setArguments(bundle);
        return homeChildFragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Passing this fragment into HomeModule lets the presenter reach this view. inject then
        // fills the @Inject fields, including mAdapter.
        DaggerHomeComponent
                .builder()
                .appComponent(appComponent)
                .homeModule(new HomeModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.fragment_home_child, null);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Does the same as fetchData, but through showLoading. It can be called from outside the
     * fragment to reload the current tab.
     */
    public void refreshData(){
        showLoading();
        mPresenter.loadData(getArguments().getString("type"));
    }

    /**
     * The contract's reload: the same as refreshData.
     */
    @Override
    public void loadData() {
        refreshData();
    }

    public void updateThemeColor(){
        // Returns early when views are not bound, because refreshLayout is null before binding and
        // after unbind.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(RefreshColors.getColors());
    }

    @Override
    public void bindBanner(List<Banner> data) {

    }

    public RxPermissions getRxPermissions() {
        return null;
    }
}
