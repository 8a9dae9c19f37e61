/*
 * A thin subclass of the library's standard video player that adds only a shortcut for releasing
 * playback.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player for live streams.
 */
public class LiveVideoPlayer extends StandardGSYVideoPlayer {

    public LiveVideoPlayer(Context context) {
        super(context);
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the stream of the player showing now. */
    public void releasePlayer() {
        // Releases through getCurrentPlayer rather than this view, so the player actually showing
        // is the one that stops.
        getCurrentPlayer().release();
    }
}
