// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the full-screen options of a
// player; the stand-in plays in place, so the player itself is always the current one.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected boolean mShowFullAnimation;
    protected boolean mFullHideStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stored only; with no full-screen window here, this and the status-bar option change nothing.
     */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setFullHideStatusBar(boolean fullHideStatusBar) {
        mFullHideStatusBar = fullHideStatusBar;
    }

    public abstract GSYVideoPlayer getFullWindowPlayer();

    public abstract GSYVideoPlayer getSmallWindowPlayer();

    /** The player that plays now: the full-screen one when there is one, else this one. */
    /** The device turned: the stand-in plays in place, so its layout stays as it is. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, boolean hideActionBar, boolean hideStatusBar) {
    }

    public GSYVideoPlayer getCurrentPlayer() {
        GSYVideoPlayer full = getFullWindowPlayer();
        return full != null ? full : (GSYVideoPlayer) this;
    }
}
