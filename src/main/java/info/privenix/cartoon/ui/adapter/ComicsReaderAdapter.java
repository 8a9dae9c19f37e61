/*
 * Feeds a comic reader list with two kinds of rows: type 0 shows one page image loaded over the
 * network, and type 1 shows a title row with an optional spinner. Each image bind builds a fresh
 * pipeline whose requests carry the Referer from setReferer, so the referer should be set before
 * rows bind. The placeholder drawable is loaded once and reused by all later image rows. Each
 * loaded image resizes its view to the image's own aspect ratio.
 */
package info.privenix.cartoon.ui.adapter;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.image.ImageLoader;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import okhttp3.Headers;

public class ComicsReaderAdapter extends BaseMultiItemQuickAdapter<Episode, BaseViewHolder> {

    /**
     * Loaded lazily on the first image bind and shared after that.
     */
    private Drawable placeholder = null;

    public ComicsReaderAdapter(@Nullable List<Episode> data) {
        super(data);
        // Item types come from Episode.getItemType(): 0 maps to the page image layout and 1 to the
        // title layout.
        addItemType(0, R.layout.item_reader_image);
        addItemType(1, R.layout.item_reader_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, Episode item) {
        if (item.getItemType() == 0) {
            // The image layout's root view is the SimpleDraweeView itself.
            final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.itemView;
            // Images from this host, or without a known referer, are requested without a Referer header
            if (item.getLink().startsWith("http://si1.go2yd.com") || StringUtils.isEmpty(getReferer()))
                headers = new Headers.Builder().build();
            else headers = new Headers.Builder().add("Referer", getReferer()).build();
            // A new controller builder is made on every bind, using a pipeline factory that
            // carries the current headers. A changed referer therefore applies to rows bound after
            // the change.
            PipelineDraweeControllerBuilder controllerBuilder =
                    new PipelineDraweeControllerBuilderSupplier(mContext,
                            ImageLoader.createPipelineFactory(mContext, headers, true), null).get();
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id,
                        ImageInfo imageInfo,
                        Animatable animatable) {
                    // Without image info there is no size to adapt to, so the view is left as it
                    // is.
                    if (imageInfo == null) {
                        return;
                    }
                    // Let the view's height follow the loaded image's aspect ratio
                    ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The ratio is width over height. For example, an 800x1200 page gives 0.667,
                    // so a 1080px-wide view becomes 1620px tall.
                    simpleDraweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo
                            .getHeight());
                }
            });

            if (placeholder == null) {
                // The theme-aware getDrawable exists from API 21 onward; older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    placeholder = mContext.getResources().getDrawable(R.drawable.reader_progress, mContext.getTheme());
                else
                    placeholder = mContext.getResources().getDrawable(R.drawable.reader_progress);
            }
            simpleDraweeView.getHierarchy().setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(item.getLink()));

            imageRequestBuilder.setRequestPriority(Priority.HIGH);

            // Progressive JPEGs are drawn in steps as their data arrives.
            imageRequestBuilder.setProgressiveRenderingEnabled(true);

            // Passing the old controller lets a recycled view reuse it where possible.
            controllerBuilder.setOldController(simpleDraweeView.getController());
            controllerBuilder.setAutoPlayAnimations(true);
            // A failed load can be retried by tapping the image.
            controllerBuilder.setTapToRetryEnabled(true);
            controllerBuilder.setAutoPlayAnimations(true);
            controllerBuilder.setImageRequest(imageRequestBuilder.build());

            simpleDraweeView.setController(controllerBuilder.build());
        } else {
            TextView textView = helper.getView(R.id.tv_title);
            // Taps on the title go to the adapter's item-child click listener.
            helper.addOnClickListener(R.id.tv_title);
            ProgressBar progressBar = helper.getView(R.id.progressBar);
            // Names that contain 加载 turn on the indeterminate spinner and get a smaller gray
            // second line reading 双击可重新加载. Other names hide the spinner. Both branches set the
            // spinner's state fully, since rows are recycled.
            if (item.getName().contains("加载")) {
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                SpannableBuilder spanBuilder = new SpannableBuilder(item.getName());
                spanBuilder.append("\n双击可重新加载",
                        new RelativeSizeSpan(0.5f),
                        new ForegroundColorSpan(ColorUtils.getColor(R.color.qmui_config_color_gray_1)));
                textView.setText(spanBuilder);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                textView.setText(item.getName());
            }
        }
    }

    private String referer;
    /**
     * Rebuilt from the current referer on each image bind. It is held as a field but used only
     * inside convert.
     */
    Headers headers;

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
