// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the one media player of the
// app, here ExoPlayer (served), reporting to the view that plays (its listener).
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GSYVideoManager {
    private static GSYVideoManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private SimpleExoPlayer player;
    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;
    private String playTag = "";
    private int playPosition = -22;
    /**
     * Nothing in this stub sets these from the played video, so width and height stay 0 unless a
     * caller sets them; GSYVideoPlayer's manager fills them from the player's size events.
     */
    private int currentVideoWidth;
    private int currentVideoHeight;
    private String url;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /** Leaves full screen; the stand-in has no separate full-screen window. */
    public static boolean backFromWindowFull(Context context) {
        // Always false here, so a back press is never taken by the player; GSYVideoPlayer returns
        // true when it closed a full-screen player.
        return false;
    }

    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setCurrentVideoWidth(int width) {
        currentVideoWidth = width;
    }

    public void setCurrentVideoHeight(int height) {
        currentVideoHeight = height;
    }

    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    /** The URL the player was last asked to play. */
    public String getUrl() {
        return url;
    }

    /**
     * Starts preparing the video at the URL with the request headers; the listener hears
     * onPrepared once it can play.
     */
    public void prepare(String url, Map<String, String> headers, boolean looping, float speed,
                        boolean cache, File cachePath, String overrideExtension) {
        // cache, cachePath and overrideExtension are ignored here, so the video always streams
        // straight from the URL; GSYVideoPlayer can play through a local cache when cache is true.
        releaseMediaPlayer();
        this.url = url;
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setDefaultRequestProperties(headers == null ? new HashMap<>() : headers);
        player = new SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(http))
                .build();
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlaybackParameters(new PlaybackParameters(speed));
        // Only readiness, the end of playback and errors reach the listener here, and an error's
        // extra is always 0; buffering, seek-complete, info and size events, which
        // GSYVideoPlayer's manager reports, are never sent.
        player.addListener(new Player.Listener() {
            private boolean prepared;

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    tell(l -> l.onPrepared());
                } else if (state == Player.STATE_ENDED) {
                    tell(GSYMediaPlayerListener::onAutoCompletion);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                tell(l -> l.onError(error.type, 0));
            }
        });
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
    }

    private void tell(java.util.function.Consumer<GSYMediaPlayerListener> event) {
        main.post(() -> {
            if (listener != null) {
                event.accept(listener);
            }
        });
    }

    public void setDisplay(TextureView view) {
        if (player != null) {
            player.setVideoTextureView(view);
        }
    }

    public void start() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null || player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }
}
