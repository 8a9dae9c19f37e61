/*
 * Renders a saved item as a row with its cover, title, save time, a source label with the last
 * watched episode, and an update label. Clicks on the content view and on the iv_more view, and
 * long presses on the content view, go to the adapter's item-child listeners for the host to
 * handle.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.HomeSortStore;

import java.util.List;

import javax.inject.Inject;

public class CollectionAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {
    @Inject
    public CollectionAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        TextView tvPlay = helper.getView(R.id.tv_play);
        TextView tvUpdate = helper.getView(R.id.tv_update);

        u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
        Context context = imageView.getContext();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(imageView);
        builder.url(item.getCover());
        imageLoader.जोरसे(context, builder.build());
        // The source name comes from HomeSortStore, keyed by the item's URL, and is wrapped in 【】.
        // The watched text is appended after it, giving for example 【name】 观看到「12」话.
        tvPlay.setText("【" + HomeSortStore.getSourceName(item.getUrl()) + "】");

        if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
            tvPlay.append(" 观看到「" + item.getLatestPlayTitle() + "」话");
        }
        // Blank update text (null, empty or whitespace only) hides the label. Otherwise both the
        // visibility and the text are set, since a recycled row may carry either state.
        if (StringUtils.isBlank(item.getUpdate())) {
            tvUpdate.setVisibility(View.GONE);
        } else {
            tvUpdate.setVisibility(View.VISIBLE);
            tvUpdate.setText("更新到「" + item.getUpdate() + "」话");
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, "收藏时间: " + item.getCreateTime());
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnLongClickListener(R.id.content);
    }
}
