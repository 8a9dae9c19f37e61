/*
 * Builds Fresco image pipelines that fetch through the app's OkHttp client with a fixed set of
 * request headers. createPipelineFactory makes a config whose fetcher carries the headers,
 * initializes Fresco once with the first such config, and returns a separate factory to the
 * caller. Each fetch becomes an OkHttp call tied to Fresco's cancellation, and its outcome is
 * reported to Fresco's callback as data, failure or cancellation.
 */
package info.quanovan.musicdownload.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import info.quanovan.musicdownload.util.RetrofitHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco image pipelines whose images are fetched through the app's OkHttp client with the given
 * request headers (e.g. a comic site's Referer).
 */
public class ImageLoader {

    /**
     * A pipeline factory of its own for the headers. Fresco's drawee layer is set up on the first
     * call, so a screen showing these images can build its views.
     */
    public static ImagePipelineFactory createPipelineFactory(Context context, Headers headers, boolean progressive) {
        ImagePipelineConfig config = config(context, headers, progressive);
        // Only the first call's config reaches the global Fresco; headers from later calls apply
        // only to the returned factory.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext(), config);
        }
        // A new factory on every call, so pipelines with different headers never share one config.
        return new ImagePipelineFactory(config);
    }

    private static ImagePipelineConfig config(Context context, Headers headers, boolean progressive) {
        // Downsampling follows the progressive flag, while progressive JPEG decoding is set up
        // either way.
        return ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setNetworkFetcher(new OkHttpFetcher(headers))
                .setProgressiveJpegConfig(new com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig())
                .setDownsampleEnabled(progressive)
                // pages are kept in Java buffers and resized in Java: no native library is needed
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
    }

    /** Fetches an image with the app's OkHttp client, adding the headers to each request. */
    static class OkHttpFetcher extends BaseNetworkFetcher<FetchState> {
        private final Headers headers;

        OkHttpFetcher(Headers headers) {
            this.headers = headers;
        }

        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            return new FetchState(consumer, producerContext);
        }

        @Override
        public void fetch(FetchState fetchState, NetworkFetcher.Callback callback) {
            // headers(...) replaces the builder's header set, so every image request carries
            // exactly the given headers.
            Request request = new Request.Builder().url(fetchState.getUri().toString()).headers(headers).get().build();
            Call call = RetrofitHelper.getOkHttpClient().newCall(request);
            // When Fresco drops the request, the OkHttp call is cancelled, and that ends in
            // onFailure below.
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    call.cancel();
                }
            });
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call also arrives here with an IOException; checking isCanceled
                    // reports it as a cancellation rather than an error.
                    if (call.isCanceled()) {
                        callback.onCancellation();
                    } else {
                        callback.onFailure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // try-with-resources closes the body once onResponse returns, so the callback
                    // has to read the stream before returning.
                    try (ResponseBody body = response.body()) {
                        if (!response.isSuccessful()) {
                            // For example, a 404 reply fails with "Unexpected HTTP code 404".
                            callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                            return;
                        }
                        // contentLength is -1 when the server sends no length; the cast passes
                        // that value through unchanged.
                        callback.onResponse(body.byteStream(), (int) body.contentLength());
                    } catch (Exception e) {
                        // Any exception while handing over the bytes is reported as a failure
                        // instead of escaping on the OkHttp thread.
                        callback.onFailure(e);
                    }
                }
            });
        }
    }
}
