/*
 * Shows a filterable grid of anime entries with rows of selectable text chips for type, area,
 * category and year, and passes each selection to the presenter. The bind methods rebuild a row
 * from a list of labels and select a default chip. Each switch method moves the highlight to the
 * clicked chip and normally resets paging, stores the new filter in the presenter and reloads the
 * list. The three selection fields shared by the switch methods decide whether a click is ignored,
 * only highlighted, or triggers a reload. initData sets up the toolbar, the grid and item clicks,
 * then starts loading by asking the presenter for categories.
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
import info.quanovan.musicdownload.di.module.NewCategoryModule;
import info.quanovan.musicdownload.mvp.contract.NewCategoryContract;
import info.quanovan.musicdownload.mvp.model.entity.MonthItem;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.presenter.NewCategoryPresenter;
import info.quanovan.musicdownload.injection.component.DaggerNewCategoryComponent;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.settings.TypeSelector;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NewCategoryFragment extends BaseFragment<NewCategoryPresenter> implements NewCategoryContract.View {
    @BindView(R.id.ll_categry)
    LinearLayout ll_categry;
    @BindView(R.id.ll_categry2)
    LinearLayout ll_categry2;
    @BindView(R.id.ll_years)
    LinearLayout ll_years;
    @BindView(R.id.ll_month)
    LinearLayout ll_month;
    @BindView(R.id.ll_type)
    LinearLayout ll_type;
    @BindView(R.id.rv_anime)
    RecyclerView recyclerView;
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
     * Chip paddings are converted from dp to pixels once, when the fragment is created.
     */
    int hPadding = DensityUtils.dp2px(15.0F);
    int vPadding = DensityUtils.dp2px(5.0F);
    /**
     * The currently highlighted chip in each filter row, or null when nothing is selected yet.
     * switchType sets the area, year and category selections back to null.
     */
    private TextView selectedTypeView = null;
    private TextView selectedCategoryView = null;
    private TextView selectedAreaView = null;
    private TextView selectedYearView = null;

    List<TextView> categoryViews = new ArrayList<>();

    /**
     * Builds an unstyled chip. The caller adds the click listener, and the text colour where it
     * sets one.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(getActivity());
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        textView.setText(text);
        return textView;
    }

    /**
     * Selections are compared by label text, not by view, so a chip with the same text as the
     * current one is ignored.
     */
    private void switchArea(TextView v) {
        if (selectedAreaView != null && v.getText().equals(selectedAreaView.getText()))
            return;

        // A reload happens only when replacing an existing selection. The first call, including
        // the first one after switchType has cleared the selection, only highlights the chip.
        if (selectedAreaView != null) {
            selectedAreaView.setBackground(null);
            TextPaint paint = selectedAreaView.getPaint();
            selectedAreaView.setTextColor(ColorUtils.getColor(R.color.white));
            paint.setFakeBoldText(false);

            v.setBackgroundResource(R.drawable.circle_bg_res);
            v.getPaint().setFakeBoldText(true);
            v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedAreaView = v;

            // Paging is reset before the new area is stored and loaded, so results start from the
            // first page rather than appending to the previous filter's pages.
            mPresenter.resetPage();
            mPresenter.setCurrentArea(v.getText().toString());
            mPresenter.loadAnime();
        } else {
            // first selection only highlights, without reloading
            v.setBackgroundResource(R.drawable.circle_bg_res);
            v.getPaint().setFakeBoldText(true);
            v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedAreaView = v;
        }
    }

    /**
     * Follows the same rules as switchArea: duplicate labels are ignored, and only a change from
     * an existing selection reloads.
     */
    private void switchCategory(TextView v) {
        if (selectedCategoryView != null && v.getText().equals(selectedCategoryView.getText()))
            return;
        if (selectedCategoryView != null) {
            selectedCategoryView.setBackground(null);
            TextPaint paint = selectedCategoryView.getPaint();
            selectedCategoryView.setTextColor(ColorUtils.getColor(R.color.white));
            paint.setFakeBoldText(false);

            v.setBackgroundResource(R.drawable.circle_bg_res);
            TextPaint p = v.getPaint();
            v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            p.setFakeBoldText(true);
            selectedCategoryView = v;

            mPresenter.resetPage();
            mPresenter.setCurrentCategory(v.getText().toString());
            mPresenter.loadAnime();
        } else {
            // first selection only highlights, without reloading
            v.setBackgroundResource(R.drawable.circle_bg_res);
            v.getPaint().setFakeBoldText(true);
            v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
            selectedCategoryView = v;
        }
    }

    /**
     * Unlike area and category, a type change always reloads, even for the first selection.
     */
    private void switchType(TextView v) {
        if (selectedTypeView != null && v.getText().equals(selectedTypeView.getText()))
            return;

        if (selectedTypeView != null) {
            selectedTypeView.setBackground(null);
            TextPaint paint = selectedTypeView.getPaint();
            selectedTypeView.setTextColor(ColorUtils.getColor(R.color.white));
            paint.setFakeBoldText(false);
        }

        v.setBackgroundResource(R.drawable.circle_bg_res);
        v.getPaint().setFakeBoldText(true);
        v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        selectedTypeView = v;
        // Stores 0 when the label is "默认" and 1 for any other label; bindType later uses this
        // value as a child index.
        TypeSelector.setSelectedType(!v.getText().toString().equals("默认") ? 1 : 0);

        // Clears the other three selections so that their next switch call is treated as a first
        // selection.
        selectedAreaView = selectedYearView = selectedCategoryView = null;
        mPresenter.resetPage();
        mPresenter.setCurrentType(v.getText().toString());
        mPresenter.loadAnime();
    }

    /**
     * A year change always reloads once the label differs from the current selection, including
     * the first time.
     */
    private void switchYear(TextView v) {
        if (selectedYearView != null && v.getText().equals(selectedYearView.getText()))
            return;
        if (selectedYearView != null) {
            selectedYearView.setBackground(null);
            TextPaint paint = selectedYearView.getPaint();
            selectedYearView.setTextColor(ColorUtils.getColor(R.color.white));
            paint.setFakeBoldText(false);
        }
        v.setBackgroundResource(R.drawable.circle_bg_res);
        v.getPaint().setFakeBoldText(true);
        v.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
        selectedYearView = v;
        mPresenter.resetPage();
        mPresenter.setCurrentYear(v.getText().toString());
        mPresenter.loadAnime();
    }

    /**
     * 定义标题上分类
     */
    @Override
    public void bindAreaCategory(List<String> area) {
        // Expects at least one label, because the first chip is selected right after the row is
        // rebuilt.
        ll_years.removeAllViews();
        for (String d : area) {
            TextView tv = createTextView(d);
            tv.setOnClickListener(v -> switchArea((TextView) v));
            tv.setTextColor(ColorUtils.getColor(R.color.white));
            ll_years.addView(tv);
        }
        // This is the first area selection, or a repeat of the current one, so it only highlights
        // and does not reload.
        switchArea((TextView) ll_years.getChildAt(0));
    }

    @Override
    public void bindCategory(List<String> category) {
        // Labels alternate between two rows, with an invisible placeholder at the start of the
        // second row to offset it. Example: [A, B, C] gives row one A, C and row two placeholder,
        // B.
        ll_categry.removeAllViews();
        ll_categry2.removeAllViews();
        TextView textView = createTextView("占位");
        textView.setVisibility(View.INVISIBLE);
        ll_categry2.addView(textView);
        for (int i = 0; i < category.size(); i++) {
            String c = category.get(i);
            TextView tv = createTextView(c);
            tv.setOnClickListener(v -> switchCategory((TextView) v));
            categoryViews.add(tv);
            if (i % 2 == 0) {
                ll_categry.addView(tv);
            } else {
                ll_categry2.addView(tv);
            }
        }
        // Selects the first label, which is always in row one.
        switchCategory((TextView) ll_categry.getChildAt(0));
    }

    @Override
    public void bindType(List<String> sets) {
        ll_type.removeAllViews();
        for (String s : sets) {
            TextView tv = createTextView(s);
            tv.setText(s);
            tv.setOnClickListener(v -> switchType((TextView) v));
            ll_type.addView(tv);
        }
        // Re-selects the stored type by position: a stored 1 picks the second chip, and 0 picks
        // the first.
        switchType((TextView) ll_type.getChildAt(TypeSelector.getSelectedType()));
    }

    @Override
    public void bindYear(List<String> children) {
        ll_month.removeAllViews();
        for (String c : children) {
            TextView tv = createTextView(c);
            tv.setText(c);
            tv.setOnClickListener(v -> switchYear((TextView) v));
            ll_month.addView(tv);
        }
        // Selecting the first year triggers a load, because switchYear always reloads.
        switchYear((TextView) ll_month.getChildAt(0));
    }

    @Override
    public void hideLoading() {
        recyclerView.setVisibility(View.VISIBLE);
        // Removes the spinner's listener before hiding it.
        rotateloading.setLoadingListener(null);
        rotateloading.setVisibility(View.GONE);
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // the tag marks a toolbar that has already been extended under the status bar
        if (ll_toolbar != null && ll_toolbar.getTag() == null) {
            // Extends the toolbar by the status bar height and pads its top by the same amount, so
            // its content sits below the status bar. The tag stops a second run from growing it
            // again.
            if (ClipboardUtils.isImmersive()) {
                int statusBarHeight = ClipboardUtils.getStatusBarHeight();
                ViewGroup.LayoutParams lp = ll_toolbar.getLayoutParams();
                lp.height += statusBarHeight;
                ll_toolbar.setLayoutParams(lp);
                ll_toolbar.setPadding(ll_toolbar.getPaddingLeft(), statusBarHeight, ll_toolbar.getPaddingRight(),
                        ll_toolbar.getPaddingBottom());
                ll_toolbar.setTag(1);
            }
        }
        // Uses five columns on tablets and three on other screens.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ScreenUtils.isTablet() ? 5 : 3));
        animeListAdapter.setEnableLoadMore(true);
        // Load-more calls loadAnime without resetPage, so the presenter continues from its current
        // page.
        animeListAdapter.setOnLoadMoreListener(() -> mPresenter.loadAnime(), recyclerView);
        recyclerView.setAdapter(animeListAdapter);
        animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnimeItem item = (AnimeItem) adapter.getItem(position);
            if (item == null) return;
            // Items of type -1 are not opened as anime. Their link is copied to the clipboard with
            // a hint to open it in a browser instead.
            if (((AnimeItem) item).getType() == -1) {
                ToastUtils.showToast("请先卸载旧版本后再进行安装！");
                ClipboardUtils.copy(item.getLink());
                ClipboardUtils.copyText(item.getLink(), "请在浏览器中打开【http://downloads.example】");
                return;
            }
            ClipboardUtils.openLink(getActivity(), item.getTitle(), item.getLink());
        });
        // Shows the spinner before any data is requested; hideLoading brings the list back.
        showLoading();
        mPresenter.loadCategory();
        updateThemeColor();
    }

    @Override
    public void setData(@Nullable Object data) {
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The date menu item runs the same handler as the tv_change click binding.
        if (item.getItemId() == R.id.menu_date) {
            switchArray();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerNewCategoryComponent
                .builder()
                .appComponent(appComponent)
                .newCategoryModule(new NewCategoryModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_new_category, null);
    }

    @OnClick(R.id.tv_change)
    void switchArray() {


    }

    public void updateThemeColor() {
        // Reads the primary colour from RefreshColors each time it is called, so calling it again
        // applies a changed theme colour to the toolbar.
        int color = ColorUtils.getColor(RefreshColors.getPrimaryColor());
        ll_toolbar.setBackgroundColor(color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
