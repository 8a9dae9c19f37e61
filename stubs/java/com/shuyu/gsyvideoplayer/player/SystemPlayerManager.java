// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): the system MediaPlayer core.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
}
