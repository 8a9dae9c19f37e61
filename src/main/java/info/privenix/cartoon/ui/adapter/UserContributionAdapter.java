/*
 * Renders a contribution page that mixes module title rows (view type 1) and anime cards (view
 * type 0), each type tied to its own layout in the constructor. Title rows show an icon, a title
 * and a "更多" label whose taps go to the adapter's child click listener. Cards show a cover, the
 * title and the username. The adapter starts with no data, so the caller supplies items later.
 */
package info.privenix.cartoon.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.ContributionModuleTitle;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;

public class UserContributionAdapter extends
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1: {
                // Items of type 1 must be ContributionModuleTitle objects, or this cast throws.
                ContributionModuleTitle moduleTitle = (ContributionModuleTitle) item;
                helper.setImageResource(R.id.iv_icon, moduleTitle.getResId());
                helper.setText(R.id.tv_title, moduleTitle.getTitle());
                TextView tvMore = helper.getView(R.id.tv_right);
                tvMore.setText("更多");
                // Routes taps on the right label to the child click listener set on this adapter,
                // so the host decides what to open.
                helper.addOnClickListener(R.id.tv_right);
            }
            break;
            case 0:
                AnimeItem animeItem = (AnimeItem) item;
                ImageView ivCover = helper.getView(R.id.iv_cover);
                // Only a positive width resizes the cover, to that width and 70% of it in height,
                // e.g. 300 px gives 300 by 210; at 0 the layout's own size stays.
                if (itemWidth > 0) {
                    ivCover.setLayoutParams(
                            new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.7)));
                }
                // The cover view and the item's image URL are handed to the loader from
                // RetrofitManager inside a GlideImageConfig.
                u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
                imageLoader.जोरसे(ivCover.getContext(),
                        GlideImageConfig.builder()
                                .imageView(ivCover)
                                .url(animeItem.getImg())
                                .build()
                );
                helper.setText(R.id.tv_name, animeItem.getTitle());
                helper.setText(R.id.tv_update, animeItem.getUsername());
                break;
        }
    }

    protected UserContributionAdapter() {
        // Null data leaves the base adapter with its own empty list until items are set.
        super(null);
        addItemType(1, R.layout.item_home_module_title);
        addItemType(0, R.layout.item_anime);
    }

    private int itemWidth = 0;
}
