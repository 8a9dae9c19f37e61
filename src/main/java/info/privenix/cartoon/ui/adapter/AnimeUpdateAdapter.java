package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.mvp.model.entity.AnimeSeries;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;

import java.util.List;

public class AnimeUpdateAdapter extends BaseQuickAdapter<AnimeSeries, BaseViewHolder> {

    public AnimeUpdateAdapter(@Nullable List<AnimeSeries> data) {
        super(R.layout.item_ranking, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AnimeSeries item) {
        ConstraintLayout parent = holder.getView(R.id.parent);
        ImageView ivCover = holder.getView(R.id.iv_cover);

        // Only the first item gets a top margin
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) parent.getLayoutParams();
        if (holder.getLayoutPosition() == 0) {
            lp.topMargin = DensityUtil.dp2px(12.0F);
            lp.bottomMargin = DensityUtil.dp2px(12.0F);
        } else {
            lp.topMargin = 0;
            lp.bottomMargin = DensityUtil.dp2px(12.0F);
        }
        parent.setLayoutParams(lp);
        u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
        Context context = ivCover.getContext();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(ivCover);
        builder.setCenterCrop(true);
        builder.url(item.getCover());
        imageLoader.जोरसे(context, builder.build());
        holder.setText(R.id.tv_title, item.getTitle());

        // Only the first episode list is read, and its last entry is shown as the latest; an empty
        // outer or inner list throws IndexOutOfBoundsException.
        List<Episode> episodes = item.getEpisodes().get(0);
        holder.setText(R.id.tv_status, "更新到" + episodes.get(episodes.size() - 1).getName());
        holder.setVisible(R.id.tv_count, false);
    }
}
