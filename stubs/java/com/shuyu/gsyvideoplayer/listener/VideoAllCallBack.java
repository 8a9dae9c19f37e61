// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): a screen's playback callbacks.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /**
     * Declares only three callbacks; GSYVideoPlayer's interface has many more, such as
     * onStartPrepared and onEnterFullscreen.
     */
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
