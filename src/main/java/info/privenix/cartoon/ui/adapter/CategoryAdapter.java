/*
 * Shows a category as a circular cover image with its name below it, using a layout fixed at
 * construction.
 */
package info.privenix.cartoon.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.u91cu94bu930u938u947.u91au940u928u940.u91cu94bu930u938u947u915_2;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.CategoryItem2;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;

public class CategoryAdapter extends BaseQuickAdapter<CategoryItem2, BaseViewHolder> {

    /**
     * Protected, so only this package or a subclass can create an instance. No data list is passed
     * here, so items must be supplied later.
     */
    protected CategoryAdapter() {
        super(R.layout.item_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryItem2 item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        u91cu94bu930u938u947u915_2 imageLoader = RetrofitManager.getImageLoader();
        Context context = imageView.getContext();
        GlideImageConfig.Builder builder = GlideImageConfig.builder();
        builder.imageView(imageView);
        builder.url(item.getImg());
        // Unlike the other adapters here, this config asks for a circular crop.
        builder.setCircle(true);
        imageLoader.जोरसे(context, builder.build());
        helper.setText(R.id.tv_title, item.getName());
    }
}
