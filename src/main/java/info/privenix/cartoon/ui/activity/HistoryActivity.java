/*
 * Shows either the play history or the saved collection in a swipe-to-refresh RecyclerView, and
 * can swap between a linear list adapter and a grid adapter. The intent extra "type" picks the
 * mode. That mode sets the title, the delete-confirmation text, the menu, whether the header shows
 * a capacity line, and whether tapping an item opens the player or the detail screen. Loading,
 * sorting and deleting go to the injected presenter, which stores the list/grid preference. The
 * presenter reports back through the contract callbacks, such as bindHeaderView and the loading
 * indicators.
 */
package info.privenix.cartoon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.di.component.DaggerCollectionComponent;
import info.privenix.cartoon.di.module.CollectionModule;
import info.privenix.cartoon.mvp.contract.CollectionContract;
import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.mvp.presenter.CollectionPresenter;
import info.privenix.cartoon.ui.adapter.CollectionGridAdapter;
import info.privenix.cartoon.ui.adapter.HistoryAdapter;
import info.privenix.cartoon.ui.view.LoadingDialog;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.ScreenUtils;

import javax.inject.Inject;

public class HistoryActivity extends BaseActivity<CollectionPresenter> implements CollectionContract.View {

    /**
     * Compared against the "type" intent extra. Any other value, including a missing extra, is
     * treated as the collection mode.
     */
    public static String HISTORY_TAG = "HISTORY";
    /**
     * Set in initData and read only when the delete dialog is first built, so the dialog keeps the
     * text chosen for this mode.
     */
    String hintText;
    @Inject
    HistoryAdapter mAdapter;

    @Inject
    CollectionGridAdapter collectionGridAdapter;
    @Inject
    LoadingDialog loadingDialog;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    MaterialDialog deleteDialog;
    TextView headerView;
    TextView headerView2;
    /**
     * Current sort key. Pull-to-refresh reuses it, so a chosen sort survives a refresh.
     */
    private String sortBy = "TIME_DESC";
    String type;

    @Override
    public void bindHeaderView(PageResult<CollectionItem> pageResult) {
        // Each header is created and attached only once. Later calls just overwrite its text, so
        // repeated loads never stack extra headers.
        if (headerView == null) {
            headerView = new TextView(this);
            headerView.setGravity(Gravity.CENTER);
            headerView.setPadding(0, DensityUtil.dp(5.0F), 0, 0);
            headerView.setTextColor(ColorUtils.toColor(ThemeColors.getPrimaryColor()));
            mAdapter.addHeaderView(headerView);
        }
        headerView.setText("tips: 长按可快速删除");
        // In collection mode a second line shows the capacity limit and the number of results in
        // this page, for example a limit of 50 with 12 results.
        if(!HISTORY_TAG.equals(type)) {
            headerView.append("\n当前收藏夹容量: " + AdHelper.getCollectionLimit() + ", 已收藏:" + pageResult.getResults().size());
        }

        // The grid adapter gets its own header because only one of the two adapters is attached to
        // the RecyclerView at a time.
        if (headerView2 == null) {
            headerView2 = new TextView(this);
            headerView2.setGravity(Gravity.CENTER);
            headerView2.setPadding(0, DensityUtil.dp(5.0F), 0, 0);
            headerView2.setTextColor(ColorUtils.toColor(ThemeColors.getPrimaryColor()));
            collectionGridAdapter.addHeaderView(headerView2);
        }
        headerView2.setText("tips: 长按可快速删除");
        if(!HISTORY_TAG.equals(type)) {
            headerView2.append("\n当前收藏夹容量: " + AdHelper.getCollectionLimit() + ", 已收藏:" + pageResult.getResults().size());
        }
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoadingDialog() {
        loadingDialog.hide();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(ThemeColors.getPrimaryColor());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());

        // The equals calls are made on HISTORY_TAG, so a null extra safely falls into the
        // collection branch.
        type = getIntent().getStringExtra("type");
        if (HISTORY_TAG.equals(type)) {
            mToolBar.setTitle("播放记录");
            hintText = "是否删除所有播放记录, 请谨慎操作，删除后不可恢复";
        } else {
            hintText = "是否删除所有收藏, 请谨慎操作，删除后不可恢复";
        }
        mAdapter.setType(type);

        // The starting layout follows the presenter's stored preference. The grid uses 7 columns
        // on tablets and 3 otherwise.
        if (mPresenter.isListLayout()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet() ? 7 : 3));
            recyclerView.setAdapter(collectionGridAdapter);
        }

        mPresenter.loadData(sortBy);
        // Refresh reloads with whatever sortBy holds at that moment, not the value at registration
        // time.
        refreshLayout.setOnRefreshListener(() -> mPresenter.loadData(sortBy));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the child view with id content open an item. History items go to the
            // player with their latest play URL; collection items go to the detail screen.
            if (view.getId() == R.id.content) {
                CollectionItem item = mAdapter.getItem(position);
                if (item == null) return;
                if (HISTORY_TAG.equals(type)) {
                    ActivityNavigator.openPlayer(HistoryActivity.this, item.getTitle(), item.getCover(),
                            item.getUrl(), item.getLatestPlayUrl());
                } else {
                    ActivityNavigator.openDetail(HistoryActivity.this, item.getTitle(), item.getUrl());
                }
            }
        });
        // Returning true consumes the long press so it does not also count as a click. The
        // position is passed straight to the presenter for deletion.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            //快速删除
            mPresenter.delete(position);
            return true;
        });

        // The grid reacts to whole-item clicks rather than child clicks, but routes by mode in the
        // same way as the list.
        collectionGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            CollectionItem item = collectionGridAdapter.getItem(position);
            if (item == null) return;
            if (HISTORY_TAG.equals(type)) {
                ActivityNavigator.openPlayer(HistoryActivity.this, item.getTitle(), item.getCover(),
                        item.getUrl(), item.getLatestPlayUrl());
            } else {
                ActivityNavigator.openDetail(HistoryActivity.this, item.getTitle(), item.getUrl());
            }
        });
        collectionGridAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            //快速删除
            mPresenter.delete(position);
            return true;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which menu is shown depends on type, so it must already be set from the intent.
        if (HISTORY_TAG.equals(type)) {
            getMenuInflater().inflate(R.menu.menu_history, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_coll, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs before the activity goes away, so none is left showing on a
        // destroyed window.
        DialogUtils.dismissAll(loadingDialog, deleteDialog);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_del:
                // The confirmation dialog is built lazily and then reused. Confirming calls the
                // presenter's no-argument delete.
                if (deleteDialog == null) {
                    MaterialDialog.Builder deleteDialogBuilder = new MaterialDialog.Builder(this);
                    deleteDialogBuilder.content(hintText);
                    deleteDialogBuilder.positiveText("确认删除");
                    deleteDialogBuilder.onPositive((dialog, which) -> mPresenter.delete());
                    deleteDialogBuilder.negativeText("取消");
                    deleteDialog = deleteDialogBuilder.build();
                }
                deleteDialog.show();
                break;
            case R.id.action_switch: {
                // Switching layouts copies the current adapter's data into the other adapter, so
                // the items appear without a reload. The new choice is then stored in the
                // presenter.
                if (mPresenter.isListLayout()) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
                            ScreenUtils.isTablet() ? 7 : 3));
                    collectionGridAdapter.setNewData(mAdapter.getData());
                    recyclerView.setAdapter(collectionGridAdapter);
                    mPresenter.setListLayout(false);
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    mAdapter.setNewData(collectionGridAdapter.getData());
                    recyclerView.setAdapter(mAdapter);
                    mPresenter.setListLayout(true);
                }
            }
            break;
            // Each sort option stores its key in sortBy before loading, so later refreshes keep
            // that order.
            case R.id.item_sort_time_desc:
                sortBy = "TIME_DESC";
                mPresenter.loadData("TIME_DESC");
                break;
            case R.id.item_sort_time:
                sortBy = "TIME";
                mPresenter.loadData("TIME");
                break;
            case R.id.item_sort_name:
                sortBy = "TITLE";
                mPresenter.loadData("TITLE");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with a module given this view, then fills the @Inject
        // fields: both adapters and the loading dialog.
        DaggerCollectionComponent.builder()
                .collectionModule(new CollectionModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    /**
     * The contract's finish, navigation and message callbacks are left empty, so presenter calls
     * to them have no effect here.
     */
    @Override
    public void killMyself() {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The layout must contain the toolbar, recyclerView and refreshLayout ids that the binding
        // class looks up.
        return R.layout.activity_collection;
    }
}
