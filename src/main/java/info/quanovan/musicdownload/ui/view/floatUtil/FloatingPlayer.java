/*
 * A floating-window video player built on DiVideoPlayer. It trims its controls when the window is
 * narrow and lets the user drag the window with one finger or pinch it with two to resize it
 * through FloatWindowManager's current window. The touch fields carry values from one MotionEvent
 * to the next: raw coordinates for dragging, the finger distance for pinching, and a flag that
 * blocks dragging from the moment a pinch starts until the gesture ends. The completion, prepare
 * and surface-gesture overrides manage the shared video manager's listeners, audio focus, and the
 * seek, volume and brightness swipes.
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jess.arms.utils.LogUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ListUtils;

public class FloatingPlayer extends DiVideoPlayer {


    private String timeText;
    private String title;
    private String url;
    private String coverUrl;

    /**
     * Both limits are static finals, so they are computed once when the class initializes; the
     * pinch handler clamps every new window width between them.
     */
    private static final int maxWidth = ScreenUtils.getScreenWidth();
    private static final int minWidth = DensityUtils.dp2px(200);
    /**
     * Cleared on any two-finger move and set again only on up, cancel or outside, so a finger left
     * on the screen after a pinch cannot drag the window.
     */
    boolean canDragWindow = true;
    float lastRawX;
    float lastRawY;
    /**
     * A value of 0 or less means no pinch baseline exists yet; the next two-finger move then
     * records one instead of resizing.
     */
    double lastDistance;
    float deltaX;
    float deltaY;
    int newX;
    int newY;
    double currentDistance;

    public FloatingPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingPlayer(Context context) {
        super(context);
    }

    /**
     * Returns 0 unless exactly two pointers are down; for fingers at (0,0) and (30,40) the result
     * is 50.
     */
    private double getFingerDistance(MotionEvent e) {
        if (e.getPointerCount() != 2) return 0.0D;
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        loadingView.setVisibility(GONE);
        seekBar.setVisibility(GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(loadingView, GONE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Below 250dp of width the seek buttons, start button and bottom container are hidden. The
        // title is only made INVISIBLE, so it keeps its layout space.
        if (getWidth() < DensityUtils.dp2px(250)) {
            seekForwardButton.setVisibility(GONE);
            seekBackwardButton.setVisibility(GONE);
            getStartButton().setVisibility(GONE);
            getTitleTextView().setVisibility(View.INVISIBLE);
            setViewShowState(mBottomContainer, GONE);
        } else {
            getStartButton().setVisibility(VISIBLE);
            getTitleTextView().setVisibility(VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (getWidth() < DensityUtils.dp2px(250)) {
            seekForwardButton.setVisibility(GONE);
            seekBackwardButton.setVisibility(GONE);
            getStartButton().setVisibility(GONE);
            getTitleTextView().setVisibility(View.INVISIBLE);
            // The bottom bar is collapsed by zeroing its height rather than its visibility; the
            // cast requires its parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
            layoutParams.height = 0;
            bottomBar.setLayoutParams(layoutParams);
        } else {

            getStartButton().setVisibility(VISIBLE);
            getTitleTextView().setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(40);
            bottomBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected Context getActivityContext() {
        // Returns the view's own context directly instead of searching for a hosting activity.
        return getContext();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        int padding = DensityUtils.dp2px(16);
        getBackButton().setImageResource(R.drawable.icon_video_full);
        getBackButton().setPadding(padding, padding, padding, padding);
        // When ListUtils.isEmpty reports timeText empty, the button acts like the close button;
        // otherwise it passes the values stored by setPlayerInfo to ClipboardUtils.play.
        getBackButton().setOnClickListener(v -> {
            if (ListUtils.isEmpty(timeText))
                closeButton.performClick();
            else
                ClipboardUtils.play(getContext(), title, coverUrl, null, url);
        });

        closeButton.setImageResource(R.drawable.icon_close_white);
        closeButton.setOnClickListener(v -> {
            FloatWindowManager.clear();
        });

        hideView.setVisibility(GONE);
        pauseView.setVisibility(GONE);
        getFullscreenButton().setVisibility(GONE);
        setKeepScreenOn(true);

        seekForwardButton.setOnClickListener(v -> {
            // seekInterval is multiplied by 1000 to get milliseconds, and 0 disables the button.
            // With an interval of 10, a position of 55000 and a duration of 60000, 55000 >= 50000,
            // so the seek goes straight to 60000.
            if (seekInterval == 0) return;
            if (getCurrentPositionWhenPlaying() >= getDuration()) return;
            seekTo(getCurrentPositionWhenPlaying() >= getDuration() - seekInterval * 1000 ? getDuration() : getCurrentPositionWhenPlaying() + seekInterval * 1000);
        });
        seekBackwardButton.setOnClickListener(v -> {
            if (seekInterval == 0) return;
            // Clamps at the start. With a position of 4000 and an interval of 10, 4000 is not
            // above 10000, so the seek goes to 0.
            seekTo(getCurrentPositionWhenPlaying() > seekInterval * 1000 ? getCurrentPositionWhenPlaying() - seekInterval * 1000 : 0);
        });
    }

    @Override
    public void onAutoCompletion() {
        // Unlike onCompletion, this keeps the manager's main listener and the stored video size.
        // It clears only the last listener, and it notifies the callback only while this player is
        // the manager's current listener.
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        releaseNetWorkState();
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }


    /**
     * Reset notifications from the manager are ignored.
     */
    @Override
    public void onPlayerReset() {

    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        // Returns null, so no separate full-window player is provided.
        return null;
    }

    @Override
    public GSYVideoPlayer getSmallWindowPlayer() {
        // Returns null, so no separate small-window player is provided.
        return null;
    }

    @Override
    public void onCompletion() {
        // Returns the UI to the normal state, unbinds both manager listeners unless the player is
        // fullscreen, and zeroes the recorded video size so the next video starts clean.
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        getGSYVideoManager().setCurrentVideoHeight(0);
        getGSYVideoManager().setCurrentVideoWidth(0);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);

        releaseNetWorkState();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The window gestures apply only outside fullscreen. Every branch still ends in
        // super.onTouch, so the base player's tap and surface gestures keep working.
        if (!isIfCurrentIsFullscreen()) {
            int count = event.getPointerCount();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (count == 2) {
                        canDragWindow = false;
                        hideAllWidget();
                        // Covers a pinch whose baseline was not set by ACTION_POINTER_DOWN; this
                        // first event only records the distance.
                        if (lastDistance <= 0) {
                            lastDistance = getFingerDistance(event);
                            return super.onTouch(v, event);
                        }
                        currentDistance = getFingerDistance(event);
                        FloatWindowManager.FloatWindow floatWindow = FloatWindowManager.getFloatWindow();

                        //两指捏合控制窗口大小
                        double space = currentDistance - lastDistance;
                        // Growth between 0 and 1 pixel is raised to 1 because the int cast would
                        // drop it: 300 + 0.5 truncates back to 300, while 300 + 1 gives 301.
                        if (space > 0 && space < 1) {
                            space = 1;
                        }
                        int wishWidth = (int) (getWidth() + space);
                        int newWidth;
                        // For example, a width of 600 and a space of 30 give a wishWidth of 630,
                        // which is kept if it lies between minWidth and maxWidth.
                        if (wishWidth > maxWidth) {
                            newWidth = maxWidth;
                        } else if (wishWidth < minWidth) {
                            newWidth = minWidth;
                        } else {
                            newWidth = wishWidth;
                        }
                        LogUtils.debugInfo("moveDist:" + currentDistance + ";oldDist:" + lastDistance + ";space:" + space + ";width:" + newWidth);
                        // The height is the width times 0.5625 (9/16), so a width of 640 gives
                        // 360. The window is updated only when the clamped width actually changes.
                        if (newWidth != getWidth()) {
                            floatWindow.updateSize(newWidth, (int) (newWidth * 0.5625));
                        }
                        // The baseline moves forward on each event, so each resize adds only the
                        // change since the previous move.
                        lastDistance = currentDistance;
                        return super.onTouch(v, event);
                    } else {
                        // Raw screen coordinates are used because the view moves along with the
                        // window, which would shift view-relative coordinates. The last raw point
                        // is updated after each move, so each delta covers one event.
                        if (canDragWindow) {
                            FloatWindowManager.FloatWindow floatWindow = FloatWindowManager.getFloatWindow();
                            deltaX = event.getRawX() - lastRawX;
                            deltaY = event.getRawY() - lastRawY;
                            newX = (int) (floatWindow.getX() + deltaX);
                            newY = (int) (floatWindow.getY() + deltaY);
                            floatWindow.updatePosition(newX, newY);
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            return super.onTouch(v, event);
                        } else {
                            return super.onTouch(v, event);
                        }
                    }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // Ends any gesture: dragging is allowed again and the pinch baseline is
                    // cleared.
                    canDragWindow = true;
                    lastDistance = 0;
                    return super.onTouch(v, event);
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Records the pinch baseline as soon as the second finger lands, so the first
                    // two-finger move can resize right away.
                    if (count == 2) {
                        float oldX = event.getX(0) - event.getX(1);
                        float oldY = event.getY(0) - event.getY(1);
                        lastDistance = Math.sqrt(oldX * oldX + oldY * oldY);
                    }
                    return super.onTouch(v, event);
                case MotionEvent.ACTION_POINTER_UP:
                    return super.onTouch(v, event);

            }
        }
        return super.onTouch(v, event);
    }

    /**
     * Stores the values the back button uses to decide between closing and calling
     * ClipboardUtils.play.
     */
    public void setPlayerInfo(String timeText, String title, String url, String coverUrl) {
        this.timeText = timeText;
        this.title = title;
        this.url = url;
        this.coverUrl = coverUrl;
    }

    @Override
    protected void startPrepare() {
        // Completes the player currently bound to the shared manager before binding this one, so
        // only one player stays attached.
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        // Requests transient audio focus on the music stream; onCompletion and onAutoCompletion
        // abandon it with the same listener.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int mScreenWidth = this.mScreenWidth;
        boolean seekSuccess = true;
        int mSurfaceWidth = mThreshold;
        // mSurfaceWidth holds mThreshold here, so nothing happens until the swipe exceeds the
        // threshold on either axis.
        if (absDeltaX > mSurfaceWidth || absDeltaY > mSurfaceWidth) {
            cancelProgressTimer();
            if (absDeltaX >= mThreshold) {
                // A horizontal swipe starting within mSeekEndOffset of the right screen edge sets
                // mShowVKey instead of starting a seek.
                if (Math.abs(CommonUtil.getScreenWidth(getContext()) - mDownX) <= mSeekEndOffset) {
                    seekSuccess = false;
                }
                //防止全屏虚拟按键
                if (!seekSuccess) {
                    mShowVKey = true;
                } else {
                    mChangePosition = true;
                    mDownPosition = getCurrentPositionWhenPlaying();
                }
            } else {
                // showVkey is true when the touch began farther than mSeekEndOffset from the
                // bottom edge. Brightness is chosen once, on the first touch in the left half, and
                // otherwise the swipe controls the volume.
                boolean showVkey = Math.abs(CommonUtil.getScreenHeight(getContext()) - mDownY) > mSeekEndOffset;
                if (mFirstTouch) {
                    mBrightness = mDownX < mScreenWidth * 0.5f && showVkey;
                    mFirstTouch = false;
                }
                if (!mBrightness) {
                    mChangeVolume = showVkey;
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                mShowVKey = !showVkey;
            }
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int curWidth = mScreenWidth;
        int curHeight = mScreenHeight;
        if (mChangePosition) {
            int totalTimeDuration = getDuration();
            // The swipe maps across the screen width to the whole duration. With a start of 10000,
            // a duration of 100000, a deltaX of 540, a width of 1080 and mSeekRatio 1, the result
            // is 10000 + 50000 = 60000, capped at the duration.
            mSeekTimePosition = (int) (mDownPosition + totalTimeDuration * deltaX / curWidth / mSeekRatio);
            if (mSeekTimePosition > totalTimeDuration)
                mSeekTimePosition = totalTimeDuration;
            String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
            String totalTime = CommonUtil.stringForTime(totalTimeDuration);

            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
        } else if (mChangeVolume) {
            deltaY = -deltaY;
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // deltaY is negated so an upward swipe raises the volume, and a third of the screen
            // height spans the full range. With max 15, deltaY 400 and height 1200, deltaV is
            // 15*400*3/1200 = 15.
            int deltaV = (int) (max * deltaY * 3 / curHeight);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            //dialog中显示百分比
            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / curHeight);
            showVolumeDialog(-deltaY, volumePercent);
        } else if (!mChangePosition && mBrightness) {
            // Brightness changes only after a move beyond mThreshold. Resetting mDownY makes the
            // next slide measure from this point.
            if (Math.abs(deltaY) > mThreshold) {
                float percent = (-deltaY / curHeight);
                onBrightnessSlide(percent);
                mDownY = y;
            }
        }
    }

    @Override
    public void destroy() {
        // Releases playback state and the player first, then detaches the event listener, closes
        // the window and releases the videos.
        releaseState();
        release();
        setEventListener(null);
        dismissWindow();
        releaseVideos();
    }
}
