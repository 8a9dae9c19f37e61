/*
 * Binds categories into cells showing a circular cover image and the category name.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Category;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    /**
     * No data list is passed, so rows exist only once data is supplied through the base adapter.
     */
    protected CategoryAdapter() {
        super(R.layout.item_category);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        // circle(true) asks the image loader to draw the cover as a circle; the URL comes from the
        // category's img field.
        RetrofitHelper.getImageLoader().loadImage(imageView.getContext(), ImageOptionsBuilder
                .builder()
                .imageView(imageView)
                .url(item.getImg())
                .circle(true)
                .build());
        helper.setText(R.id.tv_title,item.getName());

    }
}
