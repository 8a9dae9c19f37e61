package info.quanovan.musicdownload.util;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.jess.arms.http.imageloader.ImageConfig;
import com.bumptech.glide.request.RequestListener;

/**
 * The image config (and its builder) that the app's image loader takes: which url goes into which
 * view, with what placeholder and error image, drawn center-cropped, as a circle, blurred or with
 * rounded corners, at what priority (see GlideImageLoaderStrategy).
 */
public class ImageOptionsBuilder extends ImageConfig {
    boolean circle;
    boolean centerCrop;
    int blur;
    int radius;
    Priority priority = Priority.NORMAL;

    public static ImageOptionsBuilder builder() {
        return new ImageOptionsBuilder();
    }

    public ImageOptionsBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ImageOptionsBuilder view(ImageView view) {
        imageView = view;
        return this;
    }

    public ImageOptionsBuilder imageView(ImageView view) {
        return view(view);
    }

    public ImageOptionsBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageOptionsBuilder error(int error) {
        errorPic = error;
        return this;
    }

    public ImageOptionsBuilder circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public ImageOptionsBuilder blur(int blur) {
        this.blur = blur;
        return this;
    }

    public ImageOptionsBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageOptionsBuilder centerCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    public ImageOptionsBuilder priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ImageOptionsBuilder build() {
        return this;
    }
    RequestListener requestListener;
    String thumbnailUrl;
    boolean crossFade;
    boolean fitCenter;

    public ImageOptionsBuilder requestListener(RequestListener listener) {
        requestListener = listener;
        return this;
    }

    /**
     * A smaller image shown until the full one has loaded.
     */
    public ImageOptionsBuilder thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public ImageOptionsBuilder crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    boolean skipMemoryCache;

    /**
     * Loads the image again instead of taking it from memory, e.g. an avatar that may have changed.
     */
    public ImageOptionsBuilder skipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }

    boolean asGif;

    /**
     * Loads the image as an animated GIF.
     */
    public ImageOptionsBuilder asGif(boolean asGif) {
        this.asGif = asGif;
        return this;
    }

    public ImageOptionsBuilder fitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
        return this;
    }
}
