package info.quanovan.musicdownload.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Category;
import info.quanovan.musicdownload.util.GlideImageConfig;
import info.quanovan.musicdownload.util.RetrofitHelper;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected CategoryAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        // Category images are cropped to a circle, unlike the covers in the other adapters.
        RetrofitHelper.getImageLoader().जोरसे(imageView.getContext(), GlideImageConfig
                .builder()
                .target(imageView)
                .url(item.getImg())
                .circleCrop(true)
                .build());
        helper.setText(R.id.tv_title,item.getName());

    }
}
