/*
 * Builds one Glide request per image config and loads it into the config's view. Placeholder and
 * error image come from any config. An ImageOptionsBuilder adds priority, memory caching, one
 * shape or blur transformation, a replacement model, a thumbnail, a listener and a cross-fade.
 * Other configs get a plain load of their url. The nested Blur averages pixels along rows, then
 * along columns, and keys Glide's caches on its radius.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jess.arms.http.imageloader.BaseImageLoaderStrategy;
import com.jess.arms.http.imageloader.ImageConfig;

import java.security.MessageDigest;

/**
 * Loads images with Glide, drawing the options of an ImageOptionsBuilder: center crop, circle, rounded
 * corners, blur and priority, besides the placeholder and error image.
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfig> {

    @Override
    public void loadImage(Context context, ImageConfig config) {
        // Without a target view there is nothing to load into, so the call returns quietly.
        if (config.getImageView() == null) {
            return;
        }
        // RequestOptions methods return the options to use next, so each result is assigned back.
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder was set, and the same holds for the error image below.
        if (config.getPlaceholder() != 0) {
            options = options.placeholder(config.getPlaceholder());
        }
        if (config.getErrorPic() != 0) {
            options = options.error(config.getErrorPic());
        }
        if (config instanceof ImageOptionsBuilder) {
            ImageOptionsBuilder builder = (ImageOptionsBuilder) config;
            options = options.priority(builder.priority);
            options = options.skipMemoryCache(builder.skipMemoryCache);
            if (builder.centerCrop) {
                options = options.centerCrop();
            }
            // At most one transformation applies, in this order: circle, then blur, then rounded
            // corners. Circle plus radius 8 gives a plain circle, and blur and radius count only
            // above 0.
            if (builder.circle) {
                options = options.transform(new CircleCrop());
            } else if (builder.blur > 0) {
                options = options.transform(new Blur(builder.blur));
            } else if (builder.radius > 0) {
                options = options.transform(new RoundedCorners(builder.radius));
            }
            if (builder.fitCenter) {
                options = options.fitCenter();
            }
            // a url with headers or a path, a thumbnail first, a listener and a fade-in
            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(builder.model != null ? builder.model : config.getUrl()).apply(options);
            // The thumbnail is a second, separate request, and its result shows until the full
            // image arrives.
            if (builder.thumbnailUrl != null) {
                request = request.thumbnail(Glide.with(context).load(builder.thumbnailUrl));
            }
            // Without cross-fade the image appears at once.
            if (builder.crossFade) {
                request = request.transition(DrawableTransitionOptions.withCrossFade());
            }
            // The listener sees the outcome of the full request; returning here keeps the plain
            // load below from also starting.
            request.listener(builder.requestListener).into(config.getImageView());
            return;
        }
        if (config instanceof ImageOptionsBuilder && ((ImageOptionsBuilder) config).asGif) {
            Glide.with(context).asGif().load(config.getUrl()).apply(options).into(config.getImageView());
            return;
        }
        // Configs of other types load their url with only placeholder and error image.
        Glide.with(context).load(config.getUrl()).apply(options).into(config.getImageView());
    }

    /**
     * A box blur of the given radius, in two passes, on a copy of the picture.
     */
    static class Blur extends BitmapTransformation {
        /**
         * Radius in pixels; each pass averages up to 2 × radius + 1 pixels.
         */
        private final int radius;

        Blur(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            // The whole picture is blurred at its own size; outWidth and outHeight are not used.
            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            // The first pass runs along rows, with step 1 and rows width apart. The second runs
            // along columns, with step width and columns 1 apart, so length and line count swap.
            pixels = pass(pass(pixels, width, height, 1, width), height, width, width, 1);
            // The pooled bitmap may be reused, but setPixels overwrites every pixel of it.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        /**
         * Averages each pixel with its neighbours within the radius along one direction: lines
         * of the given length, step apart within a line and lineStep apart from line to line.
         */
        private int[] pass(int[] in, int length, int lines, int step, int lineStep) {
            // Writing to a new array keeps every average in this pass reading the pass's unchanged
            // input.
            int[] out = new int[in.length];
            // Each pass reads width × height × (2 × radius + 1) pixels at most.
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, count = 0;
                    // Near the edges the window is clipped: with radius 2, pixel 0 averages pixels
                    // 0 to 2 (three values), while a middle pixel averages five.
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int pixel = in[line * lineStep + k * step];
                        // The unsigned shift keeps alpha in 0 to 255 instead of going negative for
                        // opaque pixels.
                        a += pixel >>> 24;
                        r += (pixel >> 16) & 0xff;
                        g += (pixel >> 8) & 0xff;
                        b += pixel & 0xff;
                        count++;
                    }
                    // Integer division truncates each channel mean, so 0 and 255 averaged over two
                    // pixels give 127.
                    out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
                }
            }
            return out;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key includes the radius, so blurs of different radii are cached apart.
            messageDigest.update(("blur" + radius).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode follow the same radius as the disk key, so Glide treats two
            // blurs as the same transformation only when their radii match.
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("blur" + radius).hashCode();
        }
    }
}
