/*
 * Shows each AnimeItem as a card with its cover image, title and uploader name, all from one
 * layout.
 */
package info.privenix.cartoon.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;

public class ContributionMoreAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {
    /**
     * Cover width in pixels; while it is 0 the cover keeps the layout's size.
     */
    int itemWidth;


    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ConstraintLayout rlContainer = (ConstraintLayout) helper.itemView;
        ImageView ivCover = helper.getView(R.id.ivera);
        // 封面高度按宽度的 0.7 倍计算
        if (itemWidth > 0) {
            // The cover height is 0.7 of its width. A width of 300 gives a 300 by 210 cover, and
            // because the cast truncates, 301 also gives 210.
            ivCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int)(itemWidth * 0.7)));
        }

        // The cover loads with the loader's default options, without the low priority and centre
        // crop the comment adapters request.
        RetrofitManager.getImageLoader().loadImage(ivCover.getContext(),
                GlideImageConfig
                        .builder()
                        .imageView(ivCover)
                        .url(item.getImg())
                        .build());


        helper.setText(R.id.tv_item_video_allTitle, item.getTitle());
        helper.setText(R.id.upName, item.getUsername());
    }

    /**
     * Passes only the layout, so data is supplied after construction.
     */
    protected ContributionMoreAdapter() {
        super(R.layout.item_contribution_more);
    }
}
