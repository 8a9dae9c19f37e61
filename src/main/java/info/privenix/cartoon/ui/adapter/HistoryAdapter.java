/*
 * Binds each watch-history entry to an item_history row. The cover goes through the shared image
 * loader. A play line is built from the formatted URL plus the last watched episode, and an update
 * line is shown only when the entry has one. Clicks and long clicks on the row's content view are
 * registered for each row, so the owning screen receives them through the adapter's child-click
 * listeners.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.HomeSortStore;

import java.util.List;

import javax.inject.Inject;

public class HistoryAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

    @Inject
    public HistoryAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        TextView tvPlay = helper.getView(R.id.tv_play);
        TextView tvUpdate = helper.getView(R.id.tv_update);
        RetrofitManager.getImageLoader().loadImage(imageView.getContext(),
                GlideImageConfig.builder()
                        .imageView(imageView)
                        .url(item.getCover())
                        .build());
        // setText first replaces whatever a recycled row showed, so the append below adds only to
        // this entry's text.
        tvPlay.setText("【" + HomeSortStore.format(item.getUrl()) + "】");
        if(StringUtils.isNotEmpty(item.getLatestPlayTitle())){
            tvPlay.append(" 观看到「" + item.getLatestPlayTitle() + "」话");
        }
        // Both branches set visibility because a recycled row may still be hidden or shown from a
        // previous entry.
        if (StringUtils.isEmpty(item.getUpdate())) {
            tvUpdate.setVisibility(View.GONE);
        } else {
            tvUpdate.setVisibility(View.VISIBLE);
            tvUpdate.setText("更新到「" + item.getUpdate() + "」话");
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, "播放时间: " + item.getCreateTime());
        helper.addOnLongClickListener(R.id.content);
        helper.addOnClickListener(R.id.content);
    }

    public void setQuery(String filter) {
    }
}
