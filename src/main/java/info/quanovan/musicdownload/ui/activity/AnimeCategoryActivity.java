/*
 * Shows an anime list in a three-column grid, filtered by rows of clickable category, area and
 * year labels. Dagger injects the presenter, adapter and months before initData runs. initData
 * sets up the toolbar and the load-more adapter, shows the spinner and asks the presenter for
 * categories. The bind methods build each filter row and select its first entry. The switch
 * methods restyle the selection, reset the page, store the filter and call loadAnime. A menu item
 * moves the same category views between a horizontal row and a wrapping float layout.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.dagger.component.DaggerCategoryComponent;
import info.quanovan.musicdownload.di.module.AnimeCategoryModule;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.MonthItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.CategoryPresenter;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AnimeCategoryActivity extends BaseActivity<CategoryPresenter> implements CategoryContract.View {
    /**
     * Holds the category labels while the horizontal scroll row is in use.
     */
    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    /**
     * bindAreaCategory fills this row with area labels.
     */
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mToolBar)
    Toolbar mToolBar;
    @BindView(R.id.qfl_category)
    QMUIFloatLayout qfl_category;
    @BindView(R.id.hsv_category)
    HorizontalScrollView hsv_category;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    /**
     * Converted to pixels once, when the activity object is created.
     */
    int hPadding = DensityUtils.dp2px(15);
    int vPadding = DensityUtils.dp2px(5);
    @Inject
    List<MonthItem> months;
    /**
     * Each holds the highlighted label of its row and is null until that row is first bound. It is
     * used to unstyle the old label and to ignore a click on a label with the same text.
     */
    private TextView selectedCategoryView = null;
    private TextView selectedAreaView = null;
    private TextView selectedYearView = null;
    /**
     * Keeps every category label so switchArray can move them between containers.
     */
    List<TextView> categoryViews = new ArrayList<>();

    @Inject
    AnimeListAdapter animeListAdapter;
    private TextView createTextView(String text){
        TextView textView = new TextView(getActivity());
        textView.setPadding(hPadding,vPadding,hPadding,vPadding);
        textView.setText(text);
        return textView;
    }
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_anime;
    }

    private @IdRes int getCategoryParentViewId(){
        if(qfl_category.getVisibility() == View.GONE){
            return R.id.ll_categry;
        }
        return R.id.qfl_category;
    }
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        animeListAdapter.setEnableLoadMore(true);
        // Each load-more event asks the presenter to load again with the current filters.
        animeListAdapter.setOnLoadMoreListener(() -> {
            mPresenter.loadAnime();
        },recyclerView);

        recyclerView.setAdapter(animeListAdapter);
        // Passes the clicked item's title and link to ClipboardUtils.openLink. Each adapter item
        // must be an AnimeItem.
        animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnimeItem animeList = (AnimeItem) adapter.getItem(position);
            ClipboardUtils.openLink( getActivity(), animeList.getTitle(), animeList.getLink()) ;
        });
        // The spinner hides the list until hideLoading shows it again.
        showLoading();
        mPresenter.loadCategory();
    }

    /**
     * The first call only highlights and records the label; it sets no area and starts no load.
     * Later calls unstyle the old label, then call resetPage before setCurrentArea and loadAnime.
     * Labels are compared by text.
     */
    private void switchArea(TextView textView){
        if(selectedAreaView!=null && textView.getText().equals(selectedAreaView.getText())) return;
        if(selectedAreaView!=null) {
            selectedAreaView.setBackground(null);
            TextPaint tp = selectedAreaView.getPaint();
            selectedAreaView.setTextColor(ColorUtils.getColor(R.color.colorText0));
            tp.setFakeBoldText(false);
            textView.setBackgroundResource(R.drawable.btn_selector);
            TextPaint tp2 = textView.getPaint();
            tp2.setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedAreaView = textView;
            mPresenter.resetPage();
            mPresenter.setCurrentArea(textView.getText().toString());
            mPresenter.loadAnime();
        }else{
            textView.setBackgroundResource(R.drawable.btn_selector);
            TextPaint tp = textView.getPaint();
            tp.setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedAreaView = textView;
        }

    }
    /**
     * Same pattern as switchArea: the first call only highlights the label, and later calls reset
     * the page, set the category and load.
     */
    private void switchCategory(TextView textView){
        if(selectedCategoryView!=null && textView.getText().equals(selectedCategoryView.getText())) return;
        if(selectedCategoryView!=null) {
            selectedCategoryView.setBackground(null);
            TextPaint tp = selectedCategoryView.getPaint();
            selectedCategoryView.setTextColor(ColorUtils.getColor(R.color.colorText0));
            tp.setFakeBoldText(false);
            textView.setBackgroundResource(R.drawable.btn_selector);
            TextPaint tp2 = textView.getPaint();
            textView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            tp2.setFakeBoldText(true);
            selectedCategoryView = textView;
            mPresenter.resetPage();
            mPresenter.setCurrentCategory(textView.getText().toString());
            mPresenter.loadAnime();
        }else{
            textView.setBackgroundResource(R.drawable.btn_selector);
            TextPaint tp = textView.getPaint();
            tp.setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedCategoryView = textView;
        }

    }
    /**
     * Unlike the area and category switches, this loads even on the first call. Binding the years
     * therefore triggers loadAnime.
     */
    private void switchYear(TextView textView){
        if(selectedYearView!=null && textView.getText().equals(selectedYearView.getText())) return;
        if(selectedYearView!=null) {
            selectedYearView.setBackground(null);
            TextPaint tp = selectedYearView.getPaint();
            selectedYearView.setTextColor(ColorUtils.getColor(R.color.colorText0));
            tp.setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.btn_selector);
        TextPaint tp2 = textView.getPaint();
        tp2.setFakeBoldText(true);
        textView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        selectedYearView = textView;
        mPresenter.resetPage();
        mPresenter.setCurrentYear(textView.getText().toString());
        mPresenter.loadAnime();

    }
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // initData uses mPresenter, the adapter and the months, so they are injected first.
        DaggerCategoryComponent
                .builder()
                .appComponent(appComponent)
                .animeCategoryModule(new AnimeCategoryModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        rotateloading.setLoadingListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    /**
     * Messages are ignored.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * No-op; intents passed here are not started.
     */
    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    /**
     * No-op; the activity does not finish itself here.
     */
    @Override
    public void killMyself() {

    }

    /**
     * The screen shows no type row: the first type is used.
     */
    @Override
    public void bindType(List<String> list) {
        // An empty list throws IndexOutOfBoundsException.
        mPresenter.setCurrentType(list.get(0));
    }

    /**
     * The screen shows no month row (ll_month holds the years), so no month filter is set.
     */
    @Override
    public void bindMonth(List<String> list) {
    }

    @Override
    public void bindYear(List<String> list) {
        // Clears old labels so a repeat bind replaces them rather than appending.
        ll_month.removeAllViews();
        for (String o: list){
            TextView tv = createTextView(o);
            tv.setText(o);
            tv.setOnClickListener(view -> switchYear((TextView) view));
            ll_month.addView(tv);
        }
        // The list must be non-empty. Otherwise getChildAt returns null and switchYear throws
        // NullPointerException.
        switchYear((TextView) ll_month.getChildAt(0));
    }
    @Override
    public void bindAreaCategory(List<String> list) {
        // Labels get the normal text colour before the first one is highlighted. Selecting it
        // through switchArea's first-call path loads nothing.
        ll_years.removeAllViews();
        for (String o: list){
            TextView tv = createTextView(o);
            tv.setOnClickListener((view)->{
                switchArea((TextView)view);
            });
            tv.setTextColor(ColorUtils.getColor(R.color.colorText0));
            ll_years.addView(tv);
        }
        TextView tv = (TextView) ll_years.getChildAt(0);
        switchArea(tv);
    }

    @Override
    public void bindCategory(List<String> list) {
        // New labels always go into the horizontal row, whichever container is visible.
        ll_categry.removeAllViews();
        for (int i =0;i<list.size();i++){
            String o = list.get(i);
            TextView tv = createTextView(o);
            tv.setOnClickListener((view)->{
                switchCategory((TextView)view);
            });
            categoryViews.add(tv);
            ll_categry.addView(tv);
        }
        TextView tv =  (TextView)ll_categry.getChildAt(0);
        switchCategory(tv);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    /**
     * Each label is removed from its old parent before being added to the new one, because adding
     * a view that already has a parent throws IllegalStateException. GONE on the float layout
     * means the horizontal row is the one in use.
     */
    private void switchArray(){
        if(qfl_category.getVisibility() == View.GONE){
            qfl_category.setVisibility(View.VISIBLE);
            hsv_category.setVisibility(View.GONE);
            ll_categry.removeAllViews();
            for (TextView tv: categoryViews){
                qfl_category.addView(tv);
            }
        }else{
            hsv_category.setVisibility(View.VISIBLE);
            qfl_category.removeAllViews();
            qfl_category.setVisibility(View.GONE);
            for (TextView tv: categoryViews){
                ll_categry.addView(tv);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anime, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle still falls through to the superclass result.
        if(item.getItemId() == R.id.menu_switch){
            switchArray();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
