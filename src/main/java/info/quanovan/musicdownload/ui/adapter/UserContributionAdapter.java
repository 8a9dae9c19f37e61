/*
 * Binds a mixed list of section headers and anime items. Items of view type 1 show an icon, a
 * title and a "更多" link whose clicks go to the adapter's child-click listener. Items of view type
 * 0 show a cover loaded through the shared image loader, a title and a username. The constructor
 * passes null, so the adapter starts with no data.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.ContributionModuleTitle;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * 我的制作Adapter
 */
public class UserContributionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Cover width in pixels; the height is derived as 70% of it. While it is 0 the cover keeps the
     * layout's size.
     */
    private int imageWidth;

    protected UserContributionAdapter() {
        super(null);
        // Registers a layout for each view type. Items report their type through MultiItemEntity,
        // and the switch in convert must use the same numbers.
        addItemType(1, R.layout.item_contribution_module_title);
        addItemType(0, R.layout.item_contribution);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The casts assume items of type 1 are ContributionModuleTitle and items of type 0 are
        // AnimeItem; a mismatch throws ClassCastException.
        switch (helper.getItemViewType()) {
            case 1:
                ContributionModuleTitle contributionModuleTitle = (ContributionModuleTitle) item;
                helper.setImageResource(R.id.iv_contribution_module_icon, contributionModuleTitle.getResId());
                helper.setText(R.id.tv_desc, contributionModuleTitle.getTitle());

                TextView textView = helper.getView(R.id.tv_contribution_module_more);
                textView.setText("更多");
                // Registers the link for child clicks so the listener can tell a tap on the link
                // from a tap on the row.
                helper.addOnClickListener(R.id.tv_contribution_module_more);
                break;
            case 0:
                AnimeItem item1 = (AnimeItem) item;
                ImageView ivCover = helper.getView(R.id.iv_cover);

                if (imageWidth > 0) {
                    // Height is 70% of the width, truncated to int: a width of 300 gives 210, and
                    // 155 gives 108. The new FrameLayout params replace the layout's own,
                    // including any margins or gravity.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, (int) (imageWidth * 0.7));
                    ivCover.setLayoutParams(layoutParams);
                }

                ImageOptionsBuilder builder = ImageOptionsBuilder.builder();
                builder.imageView(ivCover);
                builder.url(item1.getImg());
                RetrofitHelper.getImageLoader().loadImage(ivCover.getContext(), builder.build());
                helper.setText(R.id.tv_title, item1.getTitle());
                // tv_updateTime is filled with the item's username.
                helper.setText(R.id.tv_updateTime, item1.getUsername());
                break;
        }
    }
}
