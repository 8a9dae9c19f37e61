// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the player core behind the
// video view; the cores here only name which one is chosen.
package com.shuyu.gsyvideoplayer.player;

/**
 * Declares no methods in this stub, unlike the library's interface, through which the manager
 * drives the chosen core.
 */
public interface IPlayerManager {
}
