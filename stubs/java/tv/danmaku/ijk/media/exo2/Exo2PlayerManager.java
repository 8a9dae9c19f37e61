// Stand-in for GSYVideoPlayer's Exo2 module (com.shuyu:gsyVideoPlayer-exo2, not served): the
// ExoPlayer core.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Empty in this stub, unlike the library's class, which runs playback through ExoPlayer.
 */
public class Exo2PlayerManager implements IPlayerManager {
}
