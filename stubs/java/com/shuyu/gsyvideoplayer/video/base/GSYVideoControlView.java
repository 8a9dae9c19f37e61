// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the player's controls (title
// bar, start button, bottom bar with progress) and its touch gestures: a horizontal swipe seeks,
// a vertical one changes the volume (right) or the brightness (left), a tap shows the controls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYVideoControlView extends GSYVideoView implements View.OnTouchListener {
    protected ImageView mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;

    protected int mThreshold;
    protected int mSeekEndOffset;
    protected int mDownPosition;
    protected int mGestureDownVolume;
    protected int mSeekTimePosition;
    protected int mDismissControlTime;
    protected float mDownX;
    protected float mDownY;
    protected float mSeekRatio;
    protected boolean mShowVKey;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mFirstTouch;
    protected boolean mNeedShowWifiTip;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        float density = context.getResources().getDisplayMetrics().density;
        mThreshold = (int) (80 * density);
        mSeekEndOffset = (int) (50 * density);
        mSeekRatio = 1;
        // Never used here: shown controls stay until the next tap, while GSYVideoPlayer hides them
        // after this many milliseconds.
        mDismissControlTime = 2500;
        setBackgroundColor(0xFF000000);

        // Controls are built in code instead of inflated from a layout, so the back and
        // full-screen buttons get no image or click action here.
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(-1, -1));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        top.addView(mBackButton, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(0xFFFFFFFF);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, -2, 1));
        mTopContainer = top;
        addView(top, new LayoutParams(-1, -2, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        addView(mStartButton, new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(0xFFFFFFFF);
        bottom.addView(mCurrentTimeTextView);
        // No change listener is set, so dragging the seek bar does not seek; only a horizontal
        // swipe on the video does, unlike GSYVideoPlayer.
        mProgressBar = new SeekBar(context);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, -2, 1));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(0xFFFFFFFF);
        bottom.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(-1, -2, Gravity.BOTTOM));

        mTextureViewContainer.setOnTouchListener(this);
    }

    /** Start, pause or resume, as the state asks. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean set = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return set;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
        mTotalTimeTextView.setText(CommonUtil.stringForTime(getDuration()));
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    /**
     * Empty: no progress timer runs here, so the time text and seek bar move only during a swipe,
     * not while the video plays.
     */
    protected void cancelProgressTimer() {
    }

    /**
     * Writes the swipe target into the bottom bar instead of showing GSYVideoPlayer's seek dialog;
     * the bar takes a percentage, e.g. 30000 of 120000 ms gives 25, which fits a SeekBar's default
     * maximum of 100.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        mCurrentTimeTextView.setText(seekTime);
        if (totalTimeDuration > 0) {
            mProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        }
    }

    /**
     * Empty: no volume dialog is shown here, unlike GSYVideoPlayer, though the swipe still changes
     * the volume.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void onBrightnessSlide(float percent) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        float current = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, current + percent));
        getActivity().getWindow().setAttributes(lp);
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    /**
     * Stored only; no Wi-Fi prompt is shown before playing here, while GSYVideoPlayer asks first
     * on mobile data when this is true.
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public ImageView getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangeVolume = false;
                mChangePosition = false;
                mShowVKey = false;
                mBrightness = false;
                mFirstTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    seekTo(mSeekTimePosition);
                } else if (!mChangeVolume && !mBrightness) {
                    boolean shown = mBottomContainer.getVisibility() == VISIBLE;
                    if (shown) {
                        hideAllWidget();
                    } else {
                        setViewShowState(mTopContainer, VISIBLE);
                        setViewShowState(mBottomContainer, VISIBLE);
                        setViewShowState(mStartButton, VISIBLE);
                    }
                }
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            default:
                break;
        }
        return true;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer();
            if (absDeltaX >= mThreshold) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            } else if (mFirstTouch) {
                mBrightness = mDownX < mScreenWidth * 0.5f;
                mFirstTouch = false;
                if (!mBrightness) {
                    mChangeVolume = true;
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition) {
            int total = getDuration();
            mSeekTimePosition = (int) (mDownPosition + total * deltaX / mScreenWidth / mSeekRatio);
            mSeekTimePosition = Math.max(0, Math.min(total, mSeekTimePosition));
            showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition,
                    CommonUtil.stringForTime(total), total);
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int deltaV = (int) (max * -deltaY * 3 / mScreenHeight);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            showVolumeDialog(-deltaY, (int) (mGestureDownVolume * 100 / max - deltaY * 3 * 100 / mScreenHeight));
        } else if (mBrightness && Math.abs(deltaY) > mThreshold) {
            onBrightnessSlide(-deltaY / mScreenHeight);
            mDownY = y;
        }
    }
}
