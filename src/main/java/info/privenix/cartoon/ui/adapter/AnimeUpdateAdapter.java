/*
 * Lists anime with new episodes, showing the cover, the title and the name of the latest episode.
 * Each row's margins are reset on every bind, because a recycled view keeps the params of whatever
 * position it last showed.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.List;

public class AnimeUpdateAdapter extends BaseQuickAdapter<AnimeDetail, BaseViewHolder> {

    public AnimeUpdateAdapter(@Nullable List<AnimeDetail> data) {
        super(R.layout.item_anime_update, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AnimeDetail item) {
        ConstraintLayout parent = holder.getView(R.id.parent);
        ImageView ivCover = holder.getView(R.id.iv_cover);

        // Only the first item gets a top margin
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) parent.getLayoutParams();
        // Both branches set both margins, so a recycled former first row loses its top margin.
        // Every row keeps a 12dp bottom margin.
        if (holder.getLayoutPosition() == 0) {
            lp.topMargin = DensityUtils.dp2px(12.0F);
            lp.bottomMargin = DensityUtils.dp2px(12.0F);
        } else {
            lp.topMargin = 0;
            lp.bottomMargin = DensityUtils.dp2px(12.0F);
        }
        parent.setLayoutParams(lp);
        Context context = ivCover.getContext();
        // The cover is center-cropped into its view.
        RetrofitHelper.getImageLoader().loadImage(context, ImageOptionsBuilder.builder().imageView(ivCover)
                .centerCrop(true).url(item.getCover()).build());
        holder.setText(R.id.tv_title, item.getTitle());

        // Only the first episode list is read, and its last entry is taken as the latest episode.
        // That list must be non-empty, or get(size - 1) throws.
        List<Episode> episodes = item.getEpisodes().get(0);
        holder.setText(R.id.tv_status, "更新到" + episodes.get(episodes.size() - 1).getName());
        // The count label is hidden but still takes up its space.
        holder.setVisible(R.id.tv_count, false);
    }
}
