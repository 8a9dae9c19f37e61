package info.privenix.cartoon.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.GifAvatar;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.cache.LogoPrefs;

import java.util.List;

/**
 * Shows selectable GIF avatars, loading each item's URL into the logo view as a centre-cropped
 * circle.
 */
public class GifSelectAdapter extends BaseQuickAdapter<GifAvatar, BaseViewHolder> {

    public GifSelectAdapter(@Nullable List<GifAvatar> data) {
        super(R.layout.item_gif_avatar, data);
        // LogoPrefs is initialised every time an adapter is built, before any row binds.
        LogoPrefs.init();
    }

    @Override
    protected void convert(BaseViewHolder helper, GifAvatar item) {
        ImageView imageView = helper.getView(R.id.iv_logo);
        // Loads through the adapter's context rather than the image view's. Circle and centre crop
        // are both requested so each avatar fills a round frame.
        RetrofitManager.getImageLoader().loadImage(mContext,
                GlideImageConfig
                        .builder()
                        .imageView(imageView)
                        .circle(true)
                        .url(item.getUrl())
                        .centerCrop(true)
                        .build());
    }
}
