// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): holds the player core class
// the next video view uses.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        // Stored only: playback here always uses ExoPlayer whatever class is set, while
        // GSYVideoPlayer builds its core from it.
        playManager = manager;
    }

    public static Class<? extends IPlayerManager> getPlayManager() {
        return playManager;
    }
}
