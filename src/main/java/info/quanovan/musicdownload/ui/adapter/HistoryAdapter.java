/*
 * Binds either play-history or collection entries. Each row shows a cover, an optional "watched up
 * to" line, an optional "updated to" line, a title, and a time whose label depends on type. The
 * icon view is wired for both click and long-click through the adapter's child-click callbacks.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.List;

import javax.inject.Inject;

public class HistoryAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {
    /**
     * Null until setType is called, and convert treats null as the collection list.
     */
    private String type;

    @Inject
    public HistoryAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.history_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView imageView = helper.getView(R.id.img);
        TextView latestTo = helper.getView(R.id.latest_to);
        TextView updateTo = helper.getView(R.id.upName);

        ImageLoader imageLoader = RetrofitHelper.getImageLoader();
        imageLoader.loadImage(imageView.getContext(), ImageOptionsBuilder.builder().imageView(imageView).url(item.getCover()).build());

        // Each optional line is hidden when its value is empty and made visible again otherwise,
        // because rows are recycled. For example, a latest play title of "12" shows "观看到「12」话".
        if (ListUtils.isEmpty(item.getLatestPlayTitle())) {
            latestTo.setVisibility(View.GONE);
        } else {
            latestTo.setVisibility(View.VISIBLE);
            latestTo.setText("观看到「" + item.getLatestPlayTitle() + "」话");
        }

        if (ListUtils.isEmpty(item.getUpdate())) {
            updateTo.setVisibility(View.GONE);
        } else {
            updateTo.setVisibility(View.VISIBLE);
            updateTo.setText("更新到「" + item.getUpdate() + "」话");
        }

        helper.setText(R.id.title, item.getTitle());
        // Comparing from the constant side avoids a null-pointer error while type is still unset;
        // such rows get the collection-time label.
        helper.setText(R.id.time, ("HISTORY".equals(type) ? "播放时间: " : "收藏时间: ") + item.getCreateTime());
        // The icon registers both a long-click and a click, so handlers must be set on the adapter
        // for both child callbacks.
        helper.addOnLongClickListener(R.id.icon);
        helper.addOnClickListener(R.id.icon);
    }

    /**
     * "HISTORY" for the play history, anything else for the collection.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {

    }
}
