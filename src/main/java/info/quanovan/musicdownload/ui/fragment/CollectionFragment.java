/*
 * Each tab loads its collection lazily through LazyFragment, asking HistoryService for its type in
 * the current sortBy, and gives the result to both adapters. The public switch and delete-all
 * methods check recyclerView or refreshLayout first, since they may run while the views are not
 * bound. Moving an anime to another state posts UPDATE_COLLECTION_TYPE, on which each loaded tab
 * reloads; deleting removes it from the adapters without a reload. Every request callback checks
 * refreshLayout before touching views, because a reply can arrive after they are gone.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.CollectionAdapter;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * One tab of the collection screen: the collected animes in one state (type 0 watching, 1 to
 * watch, 2 watched), as a list or a grid, in the chosen order. A tap opens the anime; a long press
 * moves it to another state or deletes it, like on the collection search.
 */
public class CollectionFragment extends LazyFragment {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Both adapters start empty; fetchData hands the grid adapter whatever list the list adapter
     * holds, so both show the same rows.
     */
    CollectionAdapter listAdapter = new CollectionAdapter(null);
    CollectionGridAdapter gridAdapter = new CollectionGridAdapter(null);
    private boolean isGrid;
    /**
     * Sort key sent with every getCollection request; switchSortBy changes it.
     */
    private String sortBy = "TIME_DESC";
    /**
     * Kept so a new long press and onDestroy can dismiss a dialog still showing.
     */
    MaterialDialog operateDialog;
    /**
     * The item the open dialog acts on; replaced on each long press.
     */
    private CollectionItem operateItem;

    /**
     * The type lives in the arguments, which Android keeps when it recreates the fragment, and
     * getType reads it back.
     */
    public static CollectionFragment newInstance(int type) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private int getType() {
        return getArguments().getInt("type");
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.getColorRes());
        // Pulling down reloads the tab in the current order.
        refreshLayout.setOnRefreshListener(this::fetchData);
        // Runs after the views are bound, so the layout manager and adapter are in place before
        // the first load.
        switchLayout(NetworkUtils.isGridLayout());
        // The list rows answer child-view clicks and long clicks, the grid whole-item clicks; both
        // end in open or showOperateDialog with the tapped item.
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> open(listAdapter.getItem(position)));
        listAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            showOperateDialog(listAdapter.getItem(position));
            return true;
        });
        gridAdapter.setOnItemClickListener((adapter, view, position) -> open(gridAdapter.getItem(position)));
        gridAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showOperateDialog(gridAdapter.getItem(position));
            return true;
        });
    }

    private void open(CollectionItem item) {
        if (item == null) {
            return;
        }
        // With a last played episode saved, openAnime also gets 上次播放 plus that episode's title,
        // and its url; otherwise only the title and url are passed.
        if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
            ClipboardUtils.openAnime(getActivity(), item.getTitle(), item.getUrl(),
                    "上次播放: " + item.getLatestPlayTitle(), item.getLatestPlayUrl());
        } else {
            ClipboardUtils.openAnime(getActivity(), item.getTitle(), item.getUrl());
        }
    }

    /**
     * Offers the two other states and deleting; the dialog is rebuilt for each item's state.
     */
    private void showOperateDialog(CollectionItem item) {
        if (item == null) {
            return;
        }
        operateItem = item;
        // Names by type: index 0 在看, 1 想看, 2 已看完, the same numbers as the tab types.
        String[] names = {"在看", "想看", "已看完"};
        String[] items = new String[3];
        int i = 0;
        // The item's own state is skipped, so the first two slots get the other two states; e.g.
        // for type 1 they read 标记为 在看 and 标记为 已看完.
        for (int type = 0; type < names.length; type++) {
            if (type != item.getType()) {
                items[i++] = "标记为 " + names[type];
            }
        }
        // The last slot is always delete.
        items[2] = "删除收藏";
        // A dialog still showing from an earlier long press is closed before the new one takes its
        // place.
        DialogUtils.dismiss(operateDialog);
        operateDialog = new MaterialDialog.Builder(getContext())
                .items(items)
                .itemsCallback((dialog, itemView, position, text) -> {
                    String chosen = text.toString();
                    // The choice is matched by its ending, not its position, since positions shift
                    // with the item's state; 删除收藏 ends with no state name and falls through to
                    // delete.
                    for (int type = 0; type < names.length; type++) {
                        if (chosen.endsWith(names[type])) {
                            updateType(operateItem, type);
                            return;
                        }
                    }
                    delete(operateItem);
                })
                .build();
        operateDialog.show();
    }

    private void updateType(CollectionItem item, int type) {
        // onNext leaves the spinner on; in this class only fetchData's reply or an onError turns
        // it off.
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .updateCollectionType(item.getUrl(), type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // The local item takes its new type before the event is posted, so
                        // receivers see its new state.
                        item.setType(type);
                        // every tab reloads, so the anime leaves this one and shows in its new one
                        org.simple.eventbus.EventBus.getDefault().post(item, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onError(Throwable t, int code) {
                        super.onError(t, code);
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        // Only code 0 shows a toast here; other codes are left to
                        // BaseSubscriber.onError.
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    private void delete(CollectionItem item) {
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .cancelCollection(item.getUrl())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        // The item is removed by equality from both adapters and each is
                        // refreshed; no reload is made.
                        listAdapter.getData().remove(item);
                        listAdapter.notifyDataSetChanged();
                        gridAdapter.getData().remove(item);
                        gridAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t, int code) {
                        super.onError(t, code);
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        // This request lives until the fragment is destroyed, while the update and delete requests
        // use bindToLifecycle, which ends them at the lifecycle event matching the one they
        // started in.
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .getCollection(getType(), sortBy)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<CollectionItem>>() {
                    @Override
                    public void onNext(PageResult<CollectionItem> page) {
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        // both layouts hold the same rows, so switching shows them at once
                        listAdapter.setNewData(page.getResults());
                        gridAdapter.setNewData(listAdapter.getData());
                    }

                    @Override
                    public void onError(Throwable t, int code) {
                        super.onError(t, code);
                        if (refreshLayout == null) return;
                        refreshLayout.setRefreshing(false);
                        if (code == 0) {
                            ToastUtils.showError("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_COLLECTION_TYPE")
    public void switchDataSource(CollectionItem item) {
        // The posted item is not read; a loaded tab reloads as a whole, and a tab not loaded yet
        // fetches fresh data when first shown.
        if (isDataInitiated && refreshLayout != null) {
            fetchData();
        }
    }

    public void switchLayout(boolean isGrid) {
        this.isGrid = isGrid;
        // Before the view is bound the call only records the choice.
        if (recyclerView == null) {
            return;
        }
        if (isGrid) {
            // Five columns on a tablet, three on a phone, as ScreenUtils.isTablet decides.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtils.isTablet() ? 5 : 3));
            recyclerView.setAdapter(gridAdapter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(listAdapter);
        }
    }

    /**
     * TIME_DESC (newest first), TIME or TITLE; a tab already loaded reloads in the new order.
     */
    public void switchSortBy(String sortBy) {
        this.sortBy = sortBy;
        // A tab not loaded yet keeps the new order for its first fetch.
        if (isDataInitiated && refreshLayout != null) {
            fetchData();
        }
    }

    /**
     * Only turns the spinner on; no delete request is sent here, and completeDeleteAll ends it.
     */
    public void startDeleteAll() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Ends the delete started by startDeleteAll; unless it failed, the tab is empty now.
     */
    public void completeDeleteAll(boolean error) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (!error) {
            // setNewData(null) empties the list adapter, and the grid adapter gets whatever list
            // the list adapter now holds.
            listAdapter.setNewData(null);
            gridAdapter.setNewData(listAdapter.getData());
        }
    }

    @Override
    public void onDestroy() {
        // The operation dialog is closed with the fragment so it does not outlive it.
        super.onDestroy();
        DialogUtils.dismiss(operateDialog);
    }
}
