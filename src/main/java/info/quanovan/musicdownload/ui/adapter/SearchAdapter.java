/*
 * Binds search results into one row layout and keeps a running page result for paging. convert
 * picks one of three presentations: items with magnetic info show time, size and download counts;
 * items with AliYun info show publisher, size and description; all others show an optional cover,
 * status, tags and a colored description. setPageResult appends a page that comes from the same
 * domain as the stored one and otherwise replaces the list. It then points the stored page result
 * at the adapter's accumulated data.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.ListUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * 搜索结果Adapter
 */
public class SearchAdapter extends BaseQuickAdapter<SearchItem, BaseViewHolder> {

    /**
     * Last page result passed to setPageResult. Its domain decides whether the next page appends
     * or replaces, and after each call its results are the adapter's full list.
     */
    private PageResult<SearchItem> pageResult;

    @Inject
    public SearchAdapter(@Nullable List<SearchItem> data) {
        super(R.layout.item_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item) {

        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        // A null item leaves the recycled row's views as they were.
        if (item == null) {
            return;
        }
        // Rows are recycled, so every branch sets the cover's visibility, shows or hides
        // tv_status, tv_tag and tv_info, and sets tv_desc's line limit; no state from a previously
        // bound item shows through. setGone(id, true) shows a view and false hides it.
        if (ListUtils.isNotEmpty(item.getMagneticInfo())) {
            ivCover.setVisibility(View.GONE);
            helper.setGone(R.id.tv_status, true);
            if (ListUtils.isNotEmpty(item.getMagneticInfo().getSize())) {
                // Status reads the time and the size joined by " · ", or only the time when there
                // is no size.
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime() + " · " + item.getMagneticInfo().getSize());
            } else {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime());
            }
            // The download and completion counts tag is shown only when both counts are present;
            // if either is missing the whole tag is hidden.
            if (ListUtils.isEmpty(item.getMagneticInfo().getDownloadCount()) || ListUtils.isEmpty(item.getMagneticInfo().getCompleteCount())) {
                helper.setGone(R.id.tv_tag, false);
            } else {
                helper.setGone(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, "下载：" + item.getMagneticInfo().getDownloadCount() + "   完成：" + item.getMagneticInfo().getCompleteCount());
            }
            tvDesc.setMaxLines(4);
            helper.setGone(R.id.tv_info, false);
        } else if (ListUtils.isNotEmpty(item.getAliYunInfo())) {
            ivCover.setVisibility(View.GONE);
            if (ListUtils.isEmpty(item.getAliYunInfo().getPublisher())) {
                helper.setGone(R.id.tv_tag, false);
            } else {
                helper.setGone(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, "来源：" + item.getAliYunInfo().getPublisher());
            }

            if (ListUtils.isEmpty(item.getAliYunInfo().getSize())) {
                helper.setGone(R.id.tv_status, false);
            } else {
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "收录时间: " + item.getAliYunInfo().getSize());
            }

            tvDesc.setMaxLines(4);
            // tv_info is shown only for a non-empty description and gets a four-line limit, twice
            // the generic branch's two.
            helper.setGone(R.id.tv_info, ListUtils.isNotEmpty(item.getDescription()));

            TextView mTvInfo = helper.getView(R.id.tv_info);
            mTvInfo.setMaxLines(4);
            mTvInfo.setText(item.getDescription());
        } else {
            if (ListUtils.isEmpty(item.getCover())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                ImageOptionsBuilder builder = ImageOptionsBuilder.builder();
                builder.imageView(ivCover);
                // Comic items get the default comic drawable as both placeholder and error image;
                // other items pass 0 for both.
                builder.error(item.isComic() ? R.drawable.ic_default_comic : 0);
                builder.placeholder(item.isComic() ? R.drawable.ic_default_comic : 0);
                builder.url(item.getCover());
                RetrofitHelper.getImageLoader().loadImage(ivCover.getContext(), builder.build());
            }
            helper.setGone(R.id.tv_status, ListUtils.isNotEmpty(item.getStatus()));
            helper.setText(R.id.tv_status, item.getStatus());

            helper.setGone(R.id.tv_tag, ListUtils.isNotEmpty(item.getTags()));
            helper.setText(R.id.tv_tag, item.getTags());

            TextView mTvInfo = helper.getView(R.id.tv_info);
            mTvInfo.setMaxLines(2);
            mTvInfo.setText(item.getDescription());

            helper.setGone(R.id.tv_info, ListUtils.isNotEmpty(item.getDescription()));
            // Descriptions starting with "来源" are drawn in black_a65 and all others in black_a8f.
            // The color is chosen on every bind, so a recycled row never keeps the previous item's
            // color.
            if (ListUtils.isNotEmpty(item.getDescription()) && item.getDescription().startsWith("来源")) {
                helper.setTextColor(R.id.tv_info, ColorUtils.getColor(R.color.black_a65));
            } else {
                helper.setTextColor(R.id.tv_info, ColorUtils.getColor(R.color.black_a8f));
            }
            tvDesc.setMaxLines(2);
        }
        // The title is set last because all three branches share it.
        tvDesc.setText(item.getTitle());
    }


    public PageResult<SearchItem> getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResult<SearchItem> pageResult) {

        // Appending needs existing data and the same domain as the stored page result. With an
        // empty list the stored result is never read, so the first call succeeds while it is still
        // null. Example: page one from domain A with 20 items replaces the list; page two from A
        // with 20 appends, giving 40; a page from domain B then replaces all 40 with its own
        // items.
        if (!ListUtils.isEmpty(getData()) &&
                this.pageResult.getDomain().equals(pageResult.getDomain())) {
            addData(pageResult.getResults());
        } else {
            setNewData(pageResult.getResults());
        }
        this.pageResult = pageResult;
        // From here on the stored page result's results are the adapter's list itself, holding the
        // items of every appended page.
        pageResult.setResults(getData());
    }
}
