/*
 * Shows a list of GIFs, loading each item's URL into the image view as an animated, center-cropped
 * image. Creating the adapter also runs GifCache.init before any row is bound.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Gif;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.prefs.GifCache;

import java.util.List;

public class GifSelectAdapter extends BaseQuickAdapter<Gif, BaseViewHolder> {

    public GifSelectAdapter(@Nullable List<Gif> data) {
        super(R.layout.gif_item, data);
        // GifCache.init runs once per adapter instance, at construction rather than at each bind.
        GifCache.init();
    }

    @Override
    protected void convert(BaseViewHolder helper, Gif item) {
        ImageView gifImage = helper.getView(R.id.gif);
        ImageLoader loader = RetrofitHelper.getImageLoader();
        // Loads with the adapter's mContext rather than the image view's own context, unlike the
        // other adapters here.
        loader.loadImage(mContext, ImageOptionsBuilder.builder()
                .imageView(gifImage)
                .asGif(true)
                .url(item.getUrl())
                .centerCrop(true)
                .build());
    }
}
