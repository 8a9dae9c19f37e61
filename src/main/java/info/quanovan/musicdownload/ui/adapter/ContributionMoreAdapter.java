/*
 * Binds contribution items as cards showing a cover image, title and uploader name. When itemWidth
 * is positive, the cover is resized to that width with a proportional height. Otherwise the image
 * keeps its layout size.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;

public class ContributionMoreAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {

    /**
     * Takes no data list, so items must be supplied through the base adapter after construction.
     * Being protected, it can be created only from this package or a subclass.
     */
    protected ContributionMoreAdapter() {
        super(R.layout.item_contribution_more);
    }

    /**
     * A width of 300px gives a 300x210 image, with the fraction truncated. While it is 0 the image
     * keeps the layout's size.
     */
    int itemWidth;

    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ConstraintLayout root = (ConstraintLayout) helper.itemView;

        ImageView imageView = helper.getView(R.id.ivera);
        // image height is 0.7 of the item width
        if (itemWidth > 0) {
            // Replacing the params with new FrameLayout params keeps only the width and height set
            // here. Any other params the image had from its layout are dropped.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.7)));
        }

        ImageLoader imageLoader = RetrofitHelper.getImageLoader();
        // Loads with the builder's defaults, without the center crop or low priority used by the
        // other adapters.
        imageLoader.loadImage(imageView.getContext(), ImageOptionsBuilder.builder().imageView(imageView).url(item.getImg()).build());

        helper.setText(R.id.tv_item_video_allTitle, item.getTitle());
        helper.setText(R.id.upName, item.getUsername());
    }
}
