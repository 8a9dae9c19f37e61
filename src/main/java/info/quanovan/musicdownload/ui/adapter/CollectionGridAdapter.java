/*
 * Binds collected items into grid cells sized to a screen column, showing the cover, title and
 * watched-up-to text. The column width is computed once in the constructor and applied on every
 * bind.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.List;

import javax.inject.Inject;

public class CollectionGridAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

    /**
     * Pixel width of one grid column; nonzero after construction on screens wider than the 4dp
     * margin.
     */
    int itemWidth = 0;

    @Inject
    public CollectionGridAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_grid_collection, data);
        // Same split as the anime grid: 5 columns on tablets, 3 elsewhere, e.g. (720-8)/3 = 237 if
        // dp2px(4) returns 8.
        itemWidth = (ScreenUtils.getScreenWidth()- DensityUtils.dp2px(4.f))/(ScreenUtils.isTablet()?5:3);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        if(itemWidth!=0){
            // FrameLayout params with height at 1.3 times width, so 237 gives (int) 308.1 = 308.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth,(int)(itemWidth*1.3));
            cover.setLayoutParams(layoutParams);
        }
        RetrofitHelper.getImageLoader().loadImage(cover.getContext(), ImageOptionsBuilder
                .builder()
                .imageView(cover)
                .url(item.getCover())
                .build());

        helper.setText(R.id.tv_title,item.getTitle());
        // The label is shown only when a latest-play title exists. The else branch clears the text
        // so a recycled cell keeps no stale progress.
        helper.setGone(R.id.tv_update,ListUtils.isNotEmpty(item.getLatestPlayTitle()));
        if(ListUtils.isNotEmpty(item.getLatestPlayTitle()))
            helper.setText(R.id.tv_update,"观看到「"+item.getLatestPlayTitle()+"」话");
        else
            helper.setText(R.id.tv_update,"");
    }
}
