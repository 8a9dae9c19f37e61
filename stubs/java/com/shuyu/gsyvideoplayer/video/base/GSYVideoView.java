// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the playing view's state
// (normal, preparing, playing, paused, complete, error) and its talk with the player manager.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    /**
     * Never entered here, since the manager sends no buffering events.
     */
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected int mBackUpPlayingBufferState = -1;
    protected int mPlayPosition = -22;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected long mSeekOnStart = -1;
    protected long mSaveChangeViewTIme = 0;
    protected float mSpeed = 1;
    protected boolean mLooping;
    protected boolean mCache;
    protected boolean mIfCurrentIsFullscreen;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected String mPlayTag = "";
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected AudioManager mAudioManager;
    protected VideoAllCallBack mVideoAllCallBack;
    protected ViewGroup mTextureViewContainer;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        // Only a full loss of focus pauses here; a transient loss does nothing, while
        // GSYVideoPlayer pauses on it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            onVideoPause();
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
        getGSYVideoManager().init(context);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected Context getActivityContext() {
        return getContext();
    }

    /** Sets the video to play; it starts with startPlayLogic. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        startPrepare();
    }

    protected void startPrepare() {
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** The video surface goes into the texture container once the video can play. */
    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        mTextureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        mTextureViewContainer.addView(textureView, new LayoutParams(-1, -1));
        getGSYVideoManager().setDisplay(textureView);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public int getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            return (int) getGSYVideoManager().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return (int) getGSYVideoManager().getDuration();
    }

    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Always false here, as nothing sets mIfCurrentIsFullscreen; in GSYVideoPlayer the full-screen
     * copy answers true.
     */
    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /** Whether the manager's listener is this view. */
    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    /**
     * Empty here, as no network watcher is ever started.
     */
    protected void releaseNetWorkState() {
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Resumes; the player keeps its position while paused, so seek changes nothing here. */
    public void onVideoResume(boolean seek) {
        onVideoResume();
    }

    /** Stops this view's video and frees the player. */
    public void release() {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().releaseMediaPlayer();
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        addTextureView();
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged() {
    }

    protected Activity getActivity() {
        Context context = getActivityContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
