/*
 * Binds anime entries into list or grid cells, showing each cover, title and update label. Only
 * the one-argument constructor sizes covers to a screen column. The two-argument one leaves the
 * width at zero, so covers keep the layout's own size.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;

import java.util.List;

import javax.inject.Inject;

public class AnimeListAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {

    /**
     * Cover width in pixels; zero tells convert to leave the cover's layout params alone.
     */
    int itemWidth = 0;

    public AnimeListAdapter(@Nullable List<AnimeItem> data,boolean isHomePage) {
        super(isHomePage?R.layout.item_recent_anime:R.layout.item_list_anime, data);
    }

    @Inject
    public AnimeListAdapter(@Nullable List<AnimeItem> data) {
        super(R.layout.item_list_anime, data);
        // Integer division into 5 columns on tablets, 3 otherwise; e.g. width 1080 with dp2px(4)
        // giving 12 yields (1080-12)/3 = 356.
        itemWidth = (ScreenUtils.getScreenWidth()- DensityUtils.dp2px(4.f))/(ScreenUtils.isTablet()?5:3);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        if(itemWidth!=0){
            // Height is 1.3 times width cast down to int, so 356 becomes 462; LinearLayout params
            // replace the cover's existing params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,(int)(itemWidth*1.3));
            cover.setLayoutParams(layoutParams);
        }

        RetrofitHelper.getImageLoader().loadImage(cover.getContext(), ImageOptionsBuilder
                .builder()
                .view(cover)
                .url(item.getImg())
                .build());

        helper.setText(R.id.tv_title,item.getTitle());
        // The update label is visible only when ListUtils reports the update non-empty, and gone
        // otherwise; its text is still set below.
        helper.setGone(R.id.tv_update,ListUtils.isNotEmpty(item.getUpdate()));
        helper.setText(R.id.tv_update,item.getUpdate());
    }
}
