/*
 * Lists page results one per row, each titled by its formatted request link. The row whose domain
 * equals the page result given to setPageResult is colored with the primary color and the others
 * grey, so the current source stands out.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.ChannelConfig;

import java.util.List;

import javax.inject.Inject;

/**
 * 搜索结果Adapter
 */
public class SearchResourceAdapter extends BaseQuickAdapter<PageResult<SearchItem>, BaseViewHolder> {

    /**
     * Current page result. convert reads its domain for every row, so it must be set before the
     * list binds or the call throws NullPointerException.
     */
    private PageResult pageResult;

    @Inject
    public SearchResourceAdapter(@Nullable List<PageResult<SearchItem>> data) {
        super(R.layout.item_search_resource, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PageResult<SearchItem> item) {
        helper.setText(R.id.tv_title,ChannelConfig.formatLink(item.getRequestLink()));
        // 当前页显示主题色
        if (item.getDomain().equals(getPageResult().getDomain())) {
            helper.setTextColor(R.id.tv_title, ColorUtils.getColor(RefreshColors.getPrimaryColor()));
        } else {
            helper.setTextColor(R.id.tv_title, ColorUtils.getColor(R.color.black_a5f));
        }
    }

    public PageResult getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResult pageResult) {
        // Only stores the value; rows already on screen keep their colors until the caller
        // notifies the adapter.
        this.pageResult = pageResult;

    }


}
