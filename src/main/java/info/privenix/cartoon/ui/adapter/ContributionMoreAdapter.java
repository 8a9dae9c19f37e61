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
     * Cover width in pixels; it must be set before binding, as 0 gives a zero-sized cover.
     */
    int itemWidth;


    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ConstraintLayout rlContainer = (ConstraintLayout) helper.itemView;
        ImageView ivCover = helper.getView(R.id.iv_cover);
        // 封面高度按宽度的 0.7 倍计算
        ivCover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int)(itemWidth * 0.7)));

        RetrofitManager.getImageLoader().loadImage(ivCover.getContext(),
                GlideImageConfig
                        .builder()
                        .imageView(ivCover)
                        .url(item.getImg())
                        .build());


        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_update, item.getUsername());
    }

    protected ContributionMoreAdapter() {
        super(0);
    }
}
