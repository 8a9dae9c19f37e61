/*
 * Shows the user's collection entries that match a search keyword in a pull-to-refresh list, and
 * lets the user open, re-categorise or delete each one. newInstance stores the keyword in the
 * fragment arguments. initData wires up the list, the refresh gesture and the item listeners, then
 * runs the first fetchData. The search result arrives on the main thread and replaces the adapter
 * data. Tapping an item's update icon or long-pressing a child view opens one shared option
 * dialog, whose choice leads to updateType or delete; these call the history service and then post
 * the changed item on the event bus or remove the row.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.ui.adapter.CollectionAdapter;
import info.quanovan.musicdownload.ui.base.LazyFragment;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 搜索收藏
 */
public class CollectionSearchFragment extends LazyFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    boolean isListLayout = true;
    /**
     * Starts with no data; each search result replaces its whole list through setNewData.
     */
    CollectionAdapter mAdapter = new CollectionAdapter(null);
    private String keyword;

    @Override
    public void setData(@Nullable Object data) {

    }

    /**
     * fetchData reads the keyword back from these arguments under the same "keyword" key, so a
     * fragment made without this factory has no arguments for fetchData to read.
     */
    public static CollectionSearchFragment newInstance(String keyword) {
        CollectionSearchFragment fragment = new CollectionSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain R.id.recyclerView and R.id.refreshLayout, because the binding
        // class looks both up as required views. It is inflated with a null parent, so no layout
        // params come from the container.
        return inflater.inflate(R.layout.fragment_default, null);
    }

    /**
     * The dialog is built once and reused. Its single callback reads tempItemPosition when a
     * choice is made, so that field must hold the row the dialog was last opened for.
     */
    MaterialDialog opearteDialog;
    private int tempItemPosition = 0;
    private String[] items = new String[0];

    /**
     * The labels leave out the item's current status: type 0 is "在看", 1 is "想看" and 2 is "已看完",
     * matching the codes the callback sends. For example, a type 1 item is offered 在看, 已看完 and
     * 删除收藏. For any other type, the labels from the previous call are kept.
     */
    private void showOpearteDailog(int position) {
        tempItemPosition = position;
        int type = mAdapter.getItem(position).getType();
        if (type == 0) {
            items = new String[]{"标记为 想看", "标记为 已看完", "删除收藏"};
        } else if (type == 1) {
            items = new String[]{"标记为 在看", "标记为 已看完", "删除收藏"};
        } else if (type == 2) {
            items = new String[]{"标记为 想看", "标记为 在看", "删除收藏"};
        }
        // On the first call the builder registers the callback. On later calls only the label
        // array is swapped on the existing dialog.
        if (opearteDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.items(items);
            builder.itemsCallback((dialog, itemView, pos, text) -> {
                String texts = text.toString();
                // The choice is matched by label text, not by list index, because the order of
                // labels depends on the item's type.
                if (texts.contains("想看")) {
                    updateType(tempItemPosition, 1);
                } else if (texts.contains("在看")) {
                    updateType(tempItemPosition, 0);
                } else if (texts.contains("已看完")) {
                    updateType(tempItemPosition, 2);
                } else if (texts.contains("删除")) {
                    delete(tempItemPosition);
                }
            });
            opearteDialog = builder.build();
        } else {
            opearteDialog.setItems(items);
        }
        opearteDialog.show();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        isListLayout = !NetworkUtils.isGridLayout();
        updateThemeColor();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // Pull-to-refresh goes through fetchData, so it searches the keyword from the arguments
        // again, not a keyword passed later to search().
        refreshLayout.setOnRefreshListener(() -> {
            fetchData();
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.card_root: {
                    CollectionItem item = mAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }
                    // When a last-played title exists, the item opens with that title, prefixed by
                    // "上次播放: ", and its URL as an extra entry; otherwise only the title and page
                    // URL are passed.
                    if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
                        ClipboardUtils.openAnime(getActivity(),
                                item.getTitle(), item.getUrl(),
                                "上次播放: " + item.getLatestPlayTitle(), item.getLatestPlayUrl()
                        );
                    } else {
                        ClipboardUtils.openAnime(getActivity(), item.getTitle(), item.getUrl());
                    }
                    break;
                }
                case R.id.iv_update: {
                    showOpearteDailog(position);
                    break;
                }
                default:

            }
        });
        // Returning true consumes the long press, so it does not also count as a click.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            showOpearteDailog(position);
            return true;
        });

        fetchData();
    }

    @Override
    public void fetchData() {
        refreshLayout.setRefreshing(true);
        Bundle arguments = getArguments();
        // The keyword field is reset from the arguments on every fetch, so a keyword given to
        // search() is not remembered.
        keyword = arguments.getString("keyword");
        searchCollection(keyword);
    }

    /**
     * Runs a one-off search with the given keyword without storing it; a later refresh goes back
     * to the argument keyword.
     */
    public void search(String keyword) {
        searchCollection(keyword);
    }

    public void searchCollection(String keyword) {
        refreshLayout.setRefreshing(true);
        // The request runs on the io scheduler and is disposed when the fragment reaches DESTROY;
        // its result is delivered on the main thread, where the views may be touched.
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .searchCollections(keyword)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CollectionItem>>() {

                    @Override
                    public void onNext(List<CollectionItem> items) {
                        // refreshLayout is null once the views have been unbound, so a late result
                        // is dropped instead of touching views.
                        if (refreshLayout == null) {
                            return;
                        }
                        // 设置数据源
                        if (StringUtils.isEmpty(items)) {
                            // An empty result still goes to setNewData below, so the old rows are
                            // cleared as well as the toast being shown.
                            ToastUtils.showToast("没有搜索到~");
                        }
                        refreshLayout.setRefreshing(false);
                        mAdapter.setNewData(items);
                    }

                    @Override
                    public void onError(Throwable t, int errCode) {
                        super.onError(t, errCode);
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        // Only error code 0 gets this generic toast here; other codes are left to
                        // super.onError.
                        if (errCode == 0) {
                            ToastUtils.showError("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }



    @Subscriber(mode = ThreadMode.MAIN, tag = "UPDATE_COLLECTION_TYPE")
    public void switchDataSource(CollectionItem item) {
    }

    /**
     * Guarded so it can be called before the views are bound or after they are cleared.
     */
    public void updateThemeColor() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(RefreshColors.getColorRes());
    }

    public void startDeleteAll() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Cancels the collection by the item's URL. On success it removes the row at the position
     * captured when the request was sent.
     */
    public void delete(int position) {
        CollectionItem item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        refreshLayout.setRefreshing(true);
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .cancelCollection(item.getUrl())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        refreshLayout.setRefreshing(false);
                        mAdapter.remove(position);
                    }

                    @Override
                    public void onError(Throwable t, int errCode) {
                        super.onError(t, errCode);
                        refreshLayout.setRefreshing(false);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * The local item's type is set before the request is sent. On success, the same item object is
     * posted under "UPDATE_COLLECTION_TYPE" so that subscribers on that tag, including
     * switchDataSource, receive it on the main thread.
     */
    public void updateType(int position, int type) {
        final CollectionItem item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        item.setType(type);

        refreshLayout.setRefreshing(true);
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .updateCollectionType(item.getUrl(), type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        refreshLayout.setRefreshing(false);
                        EventBus.getDefault().post(item, "UPDATE_COLLECTION_TYPE");
                    }

                    @Override
                    public void onError(Throwable t, int errCode) {
                        super.onError(t, errCode);
                        refreshLayout.setRefreshing(false);
                        if (errCode == 0) {
                            ToastUtils.showError("操作失败，请稍后重试！");
                        }
                    }
                });
    }
}
