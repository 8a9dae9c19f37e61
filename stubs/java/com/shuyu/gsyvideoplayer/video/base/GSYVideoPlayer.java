// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): a player view with no
// separate full-screen or small-window copies.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    @Override
    public GSYVideoPlayer getSmallWindowPlayer() {
        return null;
    }
}
