/*
 * Shows a filterable grid of items. The bind methods fill rows of tappable text chips (type,
 * category, year, month, area) from string lists. Tapping a chip restyles it as selected, resets
 * paging in the presenter, stores the chosen text there and asks it to load again. The
 * selected*View fields track the highlighted chip per row and decide whether a tap is a first
 * pick, a repeat or a change. initData sets up the grid, load-more and item clicks, shows the
 * spinner and calls loadCategory on the presenter; hideLoading swaps the spinner back for the
 * grid.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.dagger.component.DaggerCategoryComponent;
import info.quanovan.musicdownload.di.module.AnimeCategoryModule;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.MonthItem;
import info.quanovan.musicdownload.mvp.presenter.CategoryPresenter;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.settings.TypeSelector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CategoryFragment extends BaseFragment<CategoryPresenter> implements CategoryContract.View {
    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.ll_area)
    LinearLayout ll_area;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_categry2)
    LinearLayout ll_categry2;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.hsv_category)
    HorizontalScrollView hsv_category;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @Inject
    AnimeListAdapter animeListAdapter;
    @Inject
    List<MonthItem> months;
    /**
     * Chip padding is converted from dp to pixels once, when the fragment is constructed: 15 dp
     * left and right, 5 dp top and bottom, applied to every chip made by createTextView.
     */
    int hPadding = DensityUtils.dp2px(15.0F);
    int vPadding = DensityUtils.dp2px(5.0F);
    /**
     * Currently highlighted chip in each filter row. A null value means the row has no selection
     * yet, which the switch methods treat as the initial pick.
     */
    private TextView selectedTypeView = null;
    private TextView selectedCategoryView = null;
    private TextView selectedAreaView = null;
    private TextView selectedYearView = null;
    private TextView selectedMonthView = null;
    private TextView selectedStatusView = null;
    /**
     * Every category chip that bindCategory creates is appended here.
     */
    List<TextView> categoryViews = new ArrayList<>();


    /**
     * Builds a chip with the shared padding but no click handling or selection styling; the bind
     * methods add the listener and the switch methods add the styling.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        textView.setText(text);
        return textView;
    }

    /**
     * Marks a tapped area chip as selected. A chip whose text matches the current selection is
     * ignored. When no area was selected yet, as on the call from bindAreaCategory, the chip is
     * only highlighted and the method returns without reloading, so building the row sends no
     * extra request. Later taps unstyle the old chip, then reset the page, pass the text to the
     * presenter and reload.
     */
    private void switchArea(TextView textView) {
        if (selectedAreaView != null && textView.getText().equals(selectedAreaView.getText())) {
            return;
        }
        if (selectedAreaView != null) {
            selectedAreaView.setBackground(null);
            TextPaint paint = selectedAreaView.getPaint();
            selectedAreaView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            paint.setFakeBoldText(false);
        } else {
            textView.setBackgroundResource(R.drawable.moren);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
            selectedAreaView = textView;
            return;
        }
        textView.setBackgroundResource(R.drawable.moren);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
        selectedAreaView = textView;
        // Each switch method uses this order: reset the page, store the new value, then load, so
        // the reload does not go on from the page reached by load-more.
        mPresenter.resetPage();
        mPresenter.setCurrentArea(textView.getText().toString());
        mPresenter.loadAnime();
    }

    /**
     * Follows the switchArea flow for categories. A repeat tap is ignored, the first selection
     * only highlights, and any later change restyles, resets paging and reloads with the new
     * category.
     */
    private void switchCategory(TextView textView) {
        if (selectedCategoryView != null && textView.getText().equals(selectedCategoryView.getText())) {
            return;
        }
        if (selectedCategoryView != null) {
            selectedCategoryView.setBackground(null);
            TextPaint paint = selectedCategoryView.getPaint();
            selectedCategoryView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            paint.setFakeBoldText(false);
        } else {
            textView.setBackgroundResource(R.drawable.moren);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
            selectedCategoryView = textView;
            return;
        }
        textView.setBackgroundResource(R.drawable.moren);
        TextPaint paint = textView.getPaint();
        textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
        paint.setFakeBoldText(true);
        selectedCategoryView = textView;
        mPresenter.resetPage();
        mPresenter.setCurrentCategory(textView.getText().toString());
        mPresenter.loadAnime();
    }

    /**
     * Follows the switchArea flow for months: the first pick only highlights, later changes
     * reload.
     */
    private void switchMonth(TextView textView) {
        if (selectedMonthView != null && textView.getText().equals(selectedMonthView.getText())) {
            return;
        }
        if (selectedMonthView != null) {
            selectedMonthView.setBackground(null);
            TextPaint paint = selectedMonthView.getPaint();
            selectedMonthView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            paint.setFakeBoldText(false);
        } else {
            textView.setBackgroundResource(R.drawable.moren);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
            selectedMonthView = textView;
            return;
        }
        textView.setBackgroundResource(R.drawable.moren);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
        selectedMonthView = textView;
        mPresenter.resetPage();
        mPresenter.setCurrentMonth(textView.getText().toString());
        mPresenter.loadAnime();
    }

    /**
     * Unlike area, category and month, a type change always reloads, including the first selection
     * made by bindType. The choice is saved through TypeSelector as 0 when the text equals the
     * literal checked below and 1 otherwise, and bindType reads it back to pick the chip.
     */
    private void switchType(TextView textView) {
        if (selectedTypeView != null && textView.getText().equals(selectedTypeView.getText())) {
            return;
        }
        if (selectedTypeView != null) {
            selectedTypeView.setBackground(null);
            TextPaint paint = selectedTypeView.getPaint();
            selectedTypeView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            paint.setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.moren);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
        selectedTypeView = textView;
        TypeSelector.setSelectedType(textView.getText().toString().equals("默认") ? 0 : 1);

        // Clearing these references makes the next bind of those rows treat its first chip as an
        // initial pick, which highlights it without loading.
        selectedCategoryView = null;
        selectedYearView = null;
        selectedMonthView = null;
        selectedAreaView = null;
        mPresenter.resetPage();
        mPresenter.setCurrentType(textView.getText().toString());
        mPresenter.loadAnime();

    }

    /**
     * There is no early return when nothing was selected before, so year selection always reloads,
     * including the initial pick from bindYear.
     */
    private void switchYear(TextView textView) {
        if (selectedYearView != null && textView.getText().equals(selectedYearView.getText())) {
            return;
        }
        if (selectedYearView != null) {
            selectedYearView.setBackground(null);
            TextPaint paint = selectedYearView.getPaint();
            selectedYearView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            paint.setFakeBoldText(false);
        }
        textView.setBackgroundResource(R.drawable.moren);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ColorUtils.getColor(R.color.color_select_text));
        selectedYearView = textView;
        mPresenter.resetPage();
        mPresenter.setCurrentYear(textView.getText().toString());
        mPresenter.loadAnime();
    }


    /**
     * Rebuilds the area row from the list, then passes the first chip to switchArea. When no area
     * is selected, this only highlights that chip.
     */
    @Override
    public void bindAreaCategory(List<String> list) {
        ll_area.removeAllViews();
        for (String name : list) {
            TextView textView = createTextView(name);
            textView.setText(name);
            textView.setOnClickListener(v -> switchArea((TextView) v));
            ll_area.addView(textView);
        }
        switchArea((TextView) ll_area.getChildAt(0));

    }

    /**
     * Splits categories over two rows by index: even indexes go to ll_categry, odd ones to
     * ll_categry2. ll_categry2 first gets an invisible placeholder chip, which shifts the second
     * row by one chip width. For [A, B, C], the top row holds A and C and the lower row holds the
     * placeholder, then B. The first chip of the top row is then passed to switchCategory.
     */
    @Override
    public void bindCategory(List<String> categories) {
        ll_categry.removeAllViews();
        ll_categry2.removeAllViews();
        TextView textView1 = createTextView("占位");
        textView1.setVisibility(View.INVISIBLE);
        ll_categry2.addView(textView1);
        for (int i = 0; i < categories.size(); i++) {
            TextView textView = createTextView(categories.get(i));
            textView.setOnClickListener(v -> switchCategory((TextView) v));
            categoryViews.add(textView);
            if (i % 2 == 0) {
                ll_categry.addView(textView);
            } else {
                ll_categry2.addView(textView);
            }
        }
        switchCategory((TextView) ll_categry.getChildAt(0));
    }

    @Override
    public void bindMonth(List<String> list) {
        // When ListUtils reports the list empty, the month row is hidden and the method returns
        // before rebuilding, so the old chips stay in the row.
        if (ListUtils.isEmpty(list)) {
            ll_month.setVisibility(View.GONE);
            return;
        }
        ll_month.setVisibility(View.VISIBLE);
        ll_month.removeAllViews();
        for (String name : list) {
            TextView textView = createTextView(name);
            textView.setText(name);
            textView.setOnClickListener(v -> switchMonth((TextView) v));
            ll_month.addView(textView);
        }
        switchMonth((TextView) ll_month.getChildAt(0));
    }

    @Override
    public void bindType(List<String> list) {
        ll_type.removeAllViews();
        for (String name : list) {
            TextView textView = createTextView(name);
            textView.setText(name);
            textView.setOnClickListener(v -> switchType((TextView) v));
            ll_type.addView(textView);
        }
        // Selects the chip at the index stored in TypeSelector, which switchType writes as 0 or 1,
        // so an earlier type choice is restored. The row needs a chip at that index.
        switchType((TextView) ll_type.getChildAt(TypeSelector.getSelectedType()));
    }

    @Override
    public void bindYear(List<String> list) {
        ll_years.removeAllViews();
        for (String s : list) {
            TextView textView = createTextView(s);
            textView.setOnClickListener(v -> switchYear((TextView) v));
            // Year chips get the normal text color when they are created, which no other row does.
            textView.setTextColor(ColorUtils.getColor(R.color.color_normal_text));
            ll_years.addView(textView);
        }
        switchYear((TextView) ll_years.getChildAt(0));
    }

    @Override
    public void hideLoading() {
        // Reverses showLoading: the grid becomes visible again and the spinner is hidden with its
        // listener cleared.
        recyclerView.setVisibility(View.VISIBLE);
        rotateloading.setLoadingListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }


    @Override
    public void killMyself() {

    }


    @Override
    public void setData(@Nullable Object data) {

    }

    @OnClick(R.id.ll_action)
    void switchArray() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The tag records that the status-bar height was already added, so running this again on
        // the same toolbar does not grow it a second time.
        if (ll_toolbar != null && ll_toolbar.getTag() == null) {
            // 需要状态栏
            if (ClipboardUtils.isImmersive()) {
                int statusBarHeight = ClipboardUtils.getStatusBarHeight();
                ViewGroup.LayoutParams layoutParams = ll_toolbar.getLayoutParams();
                // In immersive mode the toolbar grows by the status-bar height and uses that
                // height as top padding, which keeps its content below the status bar.
                layoutParams.height += statusBarHeight;
                ll_toolbar.setLayoutParams(layoutParams);
                ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(), ll_toolbar.getPaddingBottom());
                ll_toolbar.setTag(1);
            }

        }

        // Tablets get five columns, other screens three.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet() ? 5 : 3));
        animeListAdapter.setEnableLoadMore(true);
        // Load-more calls loadAnime without resetPage, so the presenter goes on paging under the
        // current filters.
        animeListAdapter.setOnLoadMoreListener(() -> mPresenter.loadAnime(), recyclerView);
        recyclerView.setAdapter(animeListAdapter);
        animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnimeItem item = (AnimeItem) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Items of type -1 are not opened; a toast is shown and the link is copied to the
            // clipboard. Any other type opens the link with the item's title.
            if (item.getType() == -1) {
                ToastUtils.showToast("请先卸载旧版本后再进行安装！");
                ClipboardUtils.copy(item.getLink());
                ClipboardUtils.copyText(item.getLink(), "请在浏览器中打开【http://download.example】");
            } else {
                ClipboardUtils.openLink(getActivity(), item.getTitle(), item.getLink());
            }
        });
        // The spinner is shown before loadCategory runs, so the grid stays hidden until
        // hideLoading is called.
        showLoading();
        mPresenter.loadCategory();
        updateThemeColor();
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout params on the XML root are not applied here.
        return inflater.inflate(R.layout.activity_anime, null);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch menu item calls the same handler as the ll_action click, then the default
        // handling runs.
        if (item.getItemId() == R.id.item_switch) {
            switchArray();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }


    @Override
    public void setupFragmentComponent(@NonNull AppComponent fragmentComponent) {
        // Builds the component with a module holding this fragment as the view and the app
        // component as parent. inject fills the @Inject fields animeListAdapter and months, and
        // initData relies on that adapter.
        DaggerCategoryComponent
                .builder()
                .animeCategoryModule(new AnimeCategoryModule(this))
                .appComponent(fragmentComponent)
                .build()
                .inject(this);
    }

    /**
     * Paints every view in the array, here only the toolbar, with the current primary color from
     * RefreshColors.
     */
    public void updateThemeColor() {
        int color = ColorUtils.getColor(RefreshColors.getPrimaryColor());
        View[] views = {
                ll_toolbar,
        };
        for (View view : views) {
            view.setBackgroundColor(color);
        }
    }
}
