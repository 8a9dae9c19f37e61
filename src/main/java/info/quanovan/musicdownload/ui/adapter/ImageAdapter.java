/*
 * Lays out image thumbnails as cards in a staggered grid. Each card is one column wide and as tall
 * as the image's aspect ratio requires. The small-size URL is then loaded with a Referer header
 * through the shared image loader.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ImageData, BaseViewHolder> {

    private int columnWidth = 0;

    public ImageAdapter(@Nullable List<ImageData> data) {
        super(R.layout.item_image, data);
        // Column width is fixed at construction: a quarter of the screen in portrait and half in
        // landscape, for example 1080 / 4 = 270px.
        columnWidth = ScreenUtils.getScreenWidth() / (ScreenUtils.isLandscape()?2:4);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageData item) {
        CardView frItem = (CardView) helper.itemView;
        ImageView ivItem = helper.getView(R.id.iv_item);
        int itemHeight = (int) (columnWidth * 0.667);
        // With no height given, the card falls back to about 2:3, so a 270px column gives 180px.
        // Otherwise height follows h / w, so a 600 × 900 image in a 270px column gives 405px.
        if (item.getH() != 0) {
            float ratio = (float) item.getH() / item.getW();
            itemHeight = (int) (ratio * columnWidth);
        }
        frItem.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(columnWidth, itemHeight));
        // The image is 6dp smaller than the card in each direction, leaving a border inside the
        // card.
        ivItem.setLayoutParams(new FrameLayout.LayoutParams(columnWidth - DensityUtils.dp2px(6), itemHeight - DensityUtils.dp2px(6)));
        GlideUrl glideUrl = new GlideUrl(
                item.getSmallUrl(),
                new LazyHeaders.Builder()
                        .addHeader("Referer","https://anime-pictures.net/")
                        .build());
        RetrofitHelper.getImageLoader().loadImage(ivItem.getContext(),
                ImageOptionsBuilder.builder()
                        .imageView(ivItem)
                        .url(glideUrl)
                        .build());
    }
}
