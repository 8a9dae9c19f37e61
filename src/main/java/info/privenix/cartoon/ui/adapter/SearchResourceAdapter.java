/*
 * Binds each search source, a PageResult of SearchItem, as one name row, colored with the theme
 * color when it is the selected source and with the content color otherwise. The caller stores the
 * chosen source through setSelected and then refreshes the list so convert recolors every row.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.HomeSortStore;

import java.util.List;

import javax.inject.Inject;

public class SearchResourceAdapter extends BaseQuickAdapter<PageResult<SearchItem>, BaseViewHolder> {

    @Inject
    public SearchResourceAdapter(@Nullable List<PageResult<SearchItem>> data) {
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PageResult<SearchItem> item) {
        // The label is looked up in HomeSortStore by the result's request link rather than taken
        // from the item.
        helper.setText(R.id.tv_name, HomeSortStore.getDisplayName(item.getRequestLink()));
        // Selection is matched by domain, so setSelected must run before rows bind, and two
        // sources sharing a domain both highlight.
        if (item.getDomain().equals(getSelected().getDomain())) {
            helper.setTextColor(R.id.tv_name, ColorUtils.getColor(ThemeColors.getThemeColor()));
        } else {
            helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.text_content));
        }
    }

    private PageResult selected;

    public PageResult getSelected() {
        return selected;
    }

    public void setSelected(PageResult selected) {
        this.selected = selected;
    }
}
