/*
 * Shows anime items as covers with a title and an optional update label, either in a sized grid or
 * in a recommendation list. The injected constructor fixes a cover width from the screen. The
 * other constructor leaves the width at 0, so convert() keeps the layout's own cover size.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class AnimeListAdapter extends BaseQuickAdapter<AnimeItem, BaseViewHolder> {

    // Cover width: three columns on phones, seven on tablets; 0 keeps the layout's own size
    int itemWidth;

    @Inject
    public AnimeListAdapter(@Nullable List<AnimeItem> data) {
        super(R.layout.item_anime_new, data);
        // Screen width minus 4dp of spacing, split evenly. For example, a 1080px phone at 3x
        // density gives (1080 - 12) / 3 = 356px.
        itemWidth = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(4.0F)) / (ScreenUtils.isTablet() ? 7 : 3);
    }

    public AnimeListAdapter(@Nullable List<AnimeItem> data, boolean isRecommend) {
        super(isRecommend ? R.layout.item_recommend : R.layout.item_anime_new, data);
        itemWidth = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnimeItem item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        if (itemWidth != 0)
            imageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.3)));
        u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
        Context context = imageView.getContext();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(imageView);
        builder.url(item.getImg());
        // The config ties this cover view to the item's image URL, and it is handed over together
        // with the view's context.
        imageLoader.जोरसे(context, builder.build());
        helper.setText(R.id.tv_name, item.getTitle());
        // The update label is gone when the item's update text is null or empty, and visible
        // otherwise.
        helper.setGone(R.id.tv_update, StringUtils.isNotEmpty(item.getUpdate()));
        helper.setText(R.id.tv_update, item.getUpdate());
    }
}
