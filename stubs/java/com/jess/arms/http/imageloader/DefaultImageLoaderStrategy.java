// Stand-in for the MVPArms library (me.jessyan:arms, not served): the strategy used when the app
// sets none: loads ImageConfig's url into its imageView with Glide, with its placeholder and
// error images.
package com.jess.arms.http.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DefaultImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfig> {
    @Override
    public void loadImage(Context context, ImageConfig config) {
        if (context == null || config == null || config.getImageView() == null) return;
        RequestOptions options = new RequestOptions();
        if (config.getPlaceholder() != 0) options = options.placeholder(config.getPlaceholder());
        if (config.getErrorPic() != 0) options = options.error(config.getErrorPic());
        Glide.with(context).load(config.getUrl()).apply(options).into(config.getImageView());
    }
}
