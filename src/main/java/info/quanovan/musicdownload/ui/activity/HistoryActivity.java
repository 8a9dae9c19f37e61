/*
 * Shows either the play history or the collection list, chosen by the "type" intent extra, with
 * the data supplied by CollectionPresenter. Two injected adapters render the same items as a list
 * or a grid; the presenter remembers which layout is active, and the menu switches layouts by
 * copying the items across. Loading, sorting and deleting go through the presenter, which calls
 * back into bindHeaderView and the loading methods of CollectionContract.View. The sortBy field
 * keeps the last chosen order so that pull-to-refresh reloads with it.
 */
package info.quanovan.musicdownload.ui.activity;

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
import info.quanovan.musicdownload.di.module.CollectionModule;
import info.quanovan.musicdownload.mvp.contract.CollectionContract;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.presenter.CollectionPresenter;
import info.quanovan.musicdownload.dagger.component.DaggerCollectionComponent;
import info.quanovan.musicdownload.ui.adapter.CollectionGridAdapter;
import info.quanovan.musicdownload.ui.adapter.HistoryAdapter;
import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ResourceUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.DensityUtils;

import javax.inject.Inject;

public class HistoryActivity extends BaseActivity<CollectionPresenter> implements CollectionContract.View {

    /**
     * Compared against the type extra; any other value, including a missing extra, selects
     * collection mode, and calling equals on the constant keeps a null type harmless.
     */
    public static String HISTORY_TAG = "HISTORY";
    String type;
    /**
     * Sort key last sent to the presenter; the initial load and pull-to-refresh both reuse it, so
     * a refresh keeps the order chosen from the menu.
     */
    private String sortBy = "TIME_DESC";

    /**
     * The list and grid adapters are both injected and are filled through layout switches, but
     * only one is attached to the RecyclerView at a time.
     */
    @Inject
    HistoryAdapter mAdapter;
    @Inject
    LoadingDialog loadingDialog;
    @Inject
    CollectionGridAdapter collectionGridAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolBar)
    Toolbar mToolBar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Built on the first delete-all request and reused afterwards.
     */
    MaterialDialog deleteDialog;

    /**
     * Confirmation text for the delete-all dialog, chosen in initData by mode.
     */
    String hintText;


    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_history;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        refreshLayout.setColorSchemeResources(RefreshColors.getColorRes());
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(v -> finish());
        type = getIntent().getStringExtra("type");
        // Only history mode replaces the toolbar title; collection mode keeps the title the layout
        // provides.
        if (HISTORY_TAG.equals(type)) {
            mToolBar.setTitle("播放记录");
            hintText = "是否删除所有播放记录, 请谨慎操作，删除后不可恢复";
        } else {
            hintText = "是否删除所有收藏, 请谨慎操作，删除后不可恢复";
        }

        mAdapter.setType(type);

        // The starting layout follows the presenter's stored preference; the grid uses 5 columns
        // on tablets and 3 elsewhere.
        if (mPresenter.isListLayout()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
        }else{
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet()?5:3));
            recyclerView.setAdapter(collectionGridAdapter);
        }
        mPresenter.loadData(sortBy);


        refreshLayout.setOnRefreshListener(() -> mPresenter.loadData(sortBy));

        // In the list only a tap on the icon child acts. In history mode it plays the item from
        // its title, cover, url and latest play url; otherwise it copies the title and url. A
        // position with no item is ignored.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.icon) {
                CollectionItem item = mAdapter.getItem(position);
                if (item == null) return;
                if (HISTORY_TAG.equals(type)) {
                    ClipboardUtils.play(this, item.getTitle(),
                            item.getCover(),
                            item.getUrl(),
                            item.getLatestPlayUrl());
                } else {
                    ClipboardUtils.copy(this, item.getTitle(), item.getUrl());
                }

            }
        });

        // A long press deletes that position through the presenter; returning true consumes the
        // gesture so no click follows it.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            mPresenter.delete(position);
            return true;
        });


        // The grid reacts to a tap anywhere on the cell and makes the same play-or-copy choice as
        // the list icon.
        collectionGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            CollectionItem item = collectionGridAdapter.getItem(position);
                if (item == null) return;
                if (HISTORY_TAG.equals(type)) {
                    ClipboardUtils.play(this, item.getTitle(),
                            item.getCover(),
                            item.getUrl(),
                            item.getLatestPlayUrl());
                } else {
                    ClipboardUtils.copy(this, item.getTitle(), item.getUrl());
                }
        });

        collectionGridAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            mPresenter.delete(position);
            return true;
        });
    }


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

        DaggerCollectionComponent.builder()
                .collectionModule(new CollectionModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);

    }

    TextView headerView, headerView2;

    /**
     * Each adapter gets its own header, created on the first call and only re-texted afterwards,
     * so repeated loads don't stack headers and either layout shows the tip after a switch. In
     * collection mode a second line adds the capacity from UserManager and the number of loaded
     * results; a capacity of 100 with 12 results prints 100 and 12.
     */
    @Override
    public void bindHeaderView(PageResult<CollectionItem> list) {
        if (headerView == null) {
            headerView = new TextView(this);
            headerView.setGravity(Gravity.CENTER);
            int dp2px = DensityUtils.dp2px(5.0F);
            headerView.setPadding(0, dp2px, 0, 0);
            headerView.setTextColor(ResourceUtils.getColor(RefreshColors.getColorRes()));
            mAdapter.addHeaderView(headerView);
        }
        headerView.setText("tips: 长按可快速删除");
        if (!HISTORY_TAG.equals(type))
            headerView.append("\n当前收藏夹容量: " + UserManager.getMaxCollection() + ", 已收藏:" + list.getResults().size());


        if (headerView2 == null) {
            headerView2 = new TextView(this);
            headerView2.setGravity(Gravity.CENTER);
            int dp2px2 = DensityUtils.dp2px(5.0F);
            headerView2.setPadding(0, dp2px2, 0, 0);
            headerView2.setTextColor(ResourceUtils.getColor(RefreshColors.getColorRes()));
            collectionGridAdapter.addHeaderView(headerView2);
        }
        headerView2.setText("tips: 长按可快速删除");
        if (!HISTORY_TAG.equals(type))
            headerView2.append("\n当前收藏夹容量: " + UserManager.getMaxCollection() + ", 已收藏:" + list.getResults().size());


    }

    @Override
    public void killMyself() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // History and collection modes inflate different menus, so each mode offers its own
        // actions.
        if (HISTORY_TAG.equals(type)) {
            getMenuInflater().inflate(R.menu.menu_history, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_collection, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                // Title order is stored in sortBy as well, so later refreshes keep it.
                case R.id.action_all:
                    sortBy = "TITLE";
                    mPresenter.loadData("TITLE");
                    break;
                case R.id.action_delete:
                    if(deleteDialog==null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(HistoryActivity.this);
                        builder.content(hintText);
                        builder.positiveText("确认删除");
                        // Confirming calls the no-argument delete, unlike the per-position delete
                        // used by long press.
                        builder.onPositive((dialog, which) -> mPresenter.delete());
                        builder.negativeText("取消");
                        deleteDialog = builder.build();
                    }
                    deleteDialog.show();
                    break;
                case R.id.action_desc:
                    sortBy = "TIME_DESC";
                    mPresenter.loadData(sortBy);
                    break;
                case R.id.action_asc:
                    sortBy = "TIME";
                    mPresenter.loadData(sortBy);
                    break;
                // The current items are handed to the other adapter before it is attached, so the
                // view changes without a reload. The new layout is recorded in the presenter, so
                // later isListLayout checks, including the one in initData, see it.
                case R.id.action_grid:
                    if (mPresenter.isListLayout()) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet()?5:3));
                        collectionGridAdapter.setNewData(mAdapter.getData());
                        recyclerView.setAdapter(collectionGridAdapter);
                        mPresenter.setListLayout(false);
                    }else{
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        mAdapter.setNewData(collectionGridAdapter.getData());
                        recyclerView.setAdapter(mAdapter);
                        mPresenter.setListLayout(true);
                    }
                    break;
            }
        // Every item, handled here or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity is torn down, so no dialog window
        // outlives it.
        DialogUtils.dismissAll(loadingDialog, deleteDialog);
        super.onDestroy();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }


    /**
     * Serves as the context for callers that need one, including the grid layout managers built
     * here.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        // The presenter's loading state drives the swipe-refresh spinner; the Dialog variants
        // below show the loading dialog instead.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoadingDialog() {
        loadingDialog.hide();
    }

}
