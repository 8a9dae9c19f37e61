/*
 * Binds collected items into cards showing a cover, a progress line, an update line, the title and
 * the collection time. It registers click and long-click targets so the owning screen's listeners
 * can react to the card and its update icon.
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
import info.quanovan.musicdownload.mvp.model.util.TypeUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.List;

import javax.inject.Inject;

public class CollectionAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {
    @Inject
    public CollectionAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView imageView = helper.getView(R.id.iv_image);

        TextView latestPlayView = helper.getView(R.id.tv_latest_play_title);
        TextView updateMsg = helper.getView(R.id.tv_update);
        // The loader is fetched again on every bind rather than kept in a field.
        ImageLoader imageLoader = RetrofitHelper.getImageLoader();

        imageLoader.loadImage(imageView.getContext(), ImageOptionsBuilder
                .builder()
                .imageView(imageView)
                .url(item.getCover())
                .build());

        // Comic URLs, as judged by TypeUtils, always show a fixed comic label whatever was last
        // played. Other items hide the line when there is no latest-play title, or show it wrapped
        // as progress text.
        if(TypeUtils.isComic(item.getUrl())) {
            latestPlayView.setVisibility(View.VISIBLE);
            latestPlayView.setText("漫画");
        }else if (ListUtils.isEmpty(item.getLatestPlayTitle())) {
            latestPlayView.setVisibility(View.GONE);
        } else {
            latestPlayView.setVisibility(View.VISIBLE);
            latestPlayView.setText("观看到「" + item.getLatestPlayTitle() + "」话");
        }

        // The update line is gone when the update value is empty, so recycled cards do not keep an
        // earlier item's text.
        if (ListUtils.isEmpty(item.getUpdate())) {
            updateMsg.setVisibility(View.GONE);
        } else {
            updateMsg.setVisibility(View.VISIBLE);
            updateMsg.setText("更新到「" + item.getUpdate() + "」话");
        }

        helper.setText(R.id.tv_collection_title, item.getTitle());
        // The create time is concatenated as-is, so a null value shows as the text null.
        helper.setText(R.id.tv_create_time,"收藏时间: "+item.getCreateTime());

        // Registers card_root and iv_update as child-click targets; without this the adapter's
        // child click listener never fires for them.
        helper.addOnClickListener(R.id.card_root);
        helper.addOnClickListener(R.id.iv_update);
        // Only card_root takes long clicks; the update icon does not.
        helper.addOnLongClickListener(R.id.card_root);
    }
}
