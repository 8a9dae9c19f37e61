/*
 * Renders search results into item_search rows and keeps the PageResult that produced them.
 * refresh replaces the list, and loadMore appends to it. Both store the given page and point its
 * results at the adapter's own list, so getPageResult returns a page whose results match what is
 * displayed. convert picks one of three row styles for each item: magnet info, AliYun info, or a
 * generic row with cover and description.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.SearchItem;
import info.privenix.cartoon.mvp.model.entity.PageResult;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class SearchAdapter extends BaseQuickAdapter<SearchItem, BaseViewHolder> {

    /**
     * Last page passed to refresh or loadMore. It is null until one of them stores a page, and
     * refresh reads its domain whenever the adapter already holds items.
     */
    private PageResult<SearchItem> pageResult;

    @Inject
    public SearchAdapter(@Nullable List<SearchItem> data) {
        super(R.layout.item_search, data);
    }

    public void refresh(PageResult<SearchItem> pageResult) {
        // If items are shown, a page must already be stored, because the domain check dereferences
        // this.pageResult. A refresh from the same domain while items are shown is ignored, and
        // both list and stored page stay as they were.
        if (StringUtils.isEmpty(getData()) || !this.pageResult.getDomain().equals(pageResult.getDomain())) {
            setNewData(pageResult.getResults());
            this.pageResult = pageResult;
            // The page's results are swapped for the adapter's list, so later addData calls are
            // visible through the stored page too.
            pageResult.setResults(getData());
        }
    }

    public void loadMore(PageResult<SearchItem> pageResult) {
        // Items are appended only when something is already shown. On an empty adapter the page's
        // items are dropped, yet the page is still stored and its results become the empty adapter
        // list.
        if (StringUtils.isNotEmpty(getData())) {
            addData(pageResult.getResults());
        }
        this.pageResult = pageResult;
        pageResult.setResults(getData());
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvTitle = helper.getView(R.id.tv_title);
        // A null item returns before any view is changed, so the recycled row keeps whatever the
        // previous bind set.
        if (item == null) {
            return;
        }
        // Magnet rows have no cover and use four title lines. setGone's flag means visible here.
        // The status shows the time, plus " · " and the size when a size exists; for example time
        // T and size 1.2GB give "T · 1.2GB".
        if (StringUtils.isNotEmpty(item.getMagneticInfo())) {
            ivCover.setVisibility(View.GONE);
            helper.setGone(R.id.tv_status, true);
            if (StringUtils.isNotEmpty(item.getMagneticInfo().getSize())) {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime() + " · " + item.getMagneticInfo().getSize());
            } else {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime());
            }
            // Tags show download and completion counts only when both are non-empty; otherwise the
            // tags view is hidden.
            if (!StringUtils.isEmpty(item.getMagneticInfo().getDownloadCount()) && !StringUtils.isEmpty(item.getMagneticInfo().getCompleteCount())) {
                helper.setGone(R.id.tv_tags,  true);
                helper.setText(R.id.tv_tags, "下载：" + item.getMagneticInfo().getDownloadCount() + "   完成：" + item.getMagneticInfo().getCompleteCount());
            } else {
                helper.setGone(R.id.tv_tags,  false);
            }
            tvTitle.setMaxLines(4);
            helper.setGone(R.id.tv_desc, false);
        } else if (StringUtils.isNotEmpty(item.getAliYunInfo())) {
            ivCover.setVisibility(View.GONE);
            if (StringUtils.isEmpty(item.getAliYunInfo().getPublisher())) {
                helper.setGone(R.id.tv_tags,  false);
            } else {
                helper.setGone(R.id.tv_tags,  true);
                helper.setText(R.id.tv_tags, "来源：" + item.getAliYunInfo().getPublisher());
            }
            if (StringUtils.isEmpty(item.getAliYunInfo().getSize())) {
                helper.setGone(R.id.tv_status,  false);
            } else {
                helper.setGone(R.id.tv_status,  true);
                helper.setText(R.id.tv_status, "收录时间: " + item.getAliYunInfo().getSize());
            }
            tvTitle.setMaxLines(4);
            // The description is hidden when empty and otherwise limited to four lines.
            helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));
            TextView tvDesc = helper.getView(R.id.tv_desc);
            tvDesc.setMaxLines(4);
            tvDesc.setText(item.getDescription());
        } else {
            // The cover is loaded only for a non-empty URL. Comic items use default_cover as
            // placeholder and error image, and other items pass 0 for both.
            if (StringUtils.isEmpty(item.getCover())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                RetrofitManager.getImageLoader().loadImage(ivCover.getContext(), GlideImageConfig.builder().
                    imageView(ivCover).placeholder(item.isComic() ? R.drawable.default_cover : 0).
                    errorImage(item.isComic() ? R.drawable.default_cover : 0).url(item.getCover()).build());
            }
            // Status and tags are hidden when empty; the text is set either way.
            helper.setGone(R.id.tv_status, StringUtils.isNotEmpty(item.getStatus()));
            helper.setText(R.id.tv_status, item.getStatus());
            helper.setGone(R.id.tv_tags, StringUtils.isNotEmpty(item.getTags()));
            helper.setText(R.id.tv_tags, item.getTags());
            TextView tvDesc = helper.getView(R.id.tv_desc);
            // PanSou items get four description lines and all others get two.
            tvDesc.setMaxLines(item.isPanSou() ? 4 : 2);
            tvDesc.setText(item.getDescription());
            helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));
            // Descriptions starting with "来源" are highlighted and all others use the hint colour.
            // The colour is set on every bind so a recycled row never keeps the wrong one.
            if (StringUtils.isNotEmpty(item.getDescription()) && item.getDescription().startsWith("来源")) {
                helper.setTextColor(R.id.tv_desc, ColorUtils.getColor(R.color.text_highlight));
            } else {
                helper.setTextColor(R.id.tv_desc, ColorUtils.getColor(R.color.text_hint));
            }
            tvTitle.setMaxLines(2);
        }
        // Every non-null item gets its title here: up to four lines in the first two styles and
        // two in the generic one.
        tvTitle.setText(item.getTitle());
    }

    public PageResult<SearchItem> getPageResult() {
        return pageResult;
    }
}
