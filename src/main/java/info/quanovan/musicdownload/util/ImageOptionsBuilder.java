/*
 * Holds the loading options for one image in a mutable config; each setter changes it and returns
 * it, so calls chain. The inherited url, view, placeholder and error fields feed every loader.
 * GlideImageLoaderStrategy reads the package-private fields here directly from the same package.
 * build returns the same object, so changes made after build still change what is loaded when the
 * config is used.
 */
package info.quanovan.musicdownload.util;

import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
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
    /**
     * 0 means no blur; a positive value is the blur radius in pixels.
     */
    int blur;
    /**
     * Corner radius in pixels, with 0 meaning square corners; it is used only when neither circle
     * nor blur is set.
     */
    int radius;
    /**
     * Stays NORMAL unless priority is called.
     */
    Priority priority = Priority.NORMAL;
    /**
     * When not null, this is loaded instead of the plain url.
     */
    Object model;
    String thumbnailUrl;
    RequestListener requestListener;
    boolean crossFade;
    boolean fitCenter;

    public static ImageOptionsBuilder builder() {
        // Each call gives a fresh config with every option off.
        return new ImageOptionsBuilder();
    }

    /**
     * A String argument picks this overload and sets the plain url; only an argument whose static
     * type is not String reaches url(Object).
     */
    public ImageOptionsBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ImageOptionsBuilder view(ImageView view) {
        imageView = view;
        return this;
    }

    /**
     * Same as view.
     */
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

    /** A url with request headers (a GlideUrl) or a path, loaded in place of the plain url. */
    public ImageOptionsBuilder url(Object model) {
        this.model = model;
        return this;
    }

    public ImageOptionsBuilder thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public ImageOptionsBuilder requestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public ImageOptionsBuilder crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    public ImageOptionsBuilder fitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
        return this;
    }

    public ImageOptionsBuilder build() {
        // No copy is made; the builder itself is the config.
        return this;
    }

    /**
     * False by default, so the memory cache is used.
     */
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
}
