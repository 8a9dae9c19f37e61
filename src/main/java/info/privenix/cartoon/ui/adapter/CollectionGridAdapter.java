/*
 * Shows saved items as a grid of covers, each with a title and a label for the last watched
 * episode. The constructor computes the cover width once from the screen width and the tablet
 * check. Each bind sizes the cover to that width before loading the image.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.CollectionItem;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class CollectionGridAdapter extends BaseQuickAdapter<CollectionItem, BaseViewHolder> {

    // Cover width: three columns on phones, seven on tablets
    int itemWidth;

    @Inject
    public CollectionGridAdapter(@Nullable List<CollectionItem> data) {
        super(R.layout.item_anime, data);
        // After removing the 4dp gap, a 720px phone at 2x density gives (720 - 8) / 3 = 237px per
        // cover.
        itemWidth = (ScreenUtils.getScreenWidth() - DensityUtil.dp2px(4.0F)) / (ScreenUtils.isTablet() ? 7 : 3);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItem item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        if (itemWidth != 0)
            imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.3)));
        u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
        Context context = imageView.getContext();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(imageView);
        builder.url(item.getCover());
        imageLoader.जोरसे(context, builder.build());
        helper.setText(R.id.tv_name, item.getTitle());
        // The label shows only when a last watched title exists. Otherwise its text is cleared, so
        // a recycled cell shows no stale title.
        helper.setGone(R.id.tv_update, StringUtils.isNotEmpty(item.getLatestPlayTitle()));
        if (StringUtils.isNotEmpty(item.getLatestPlayTitle())) {
            helper.setText(R.id.tv_update, "观看到「" + item.getLatestPlayTitle() + "」话");
        } else {
            helper.setText(R.id.tv_update, "");
        }
    }
}
