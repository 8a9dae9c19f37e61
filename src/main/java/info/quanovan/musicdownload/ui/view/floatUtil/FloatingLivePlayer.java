/*
 * A live player for the floating window whose short setUp forwards url and title to the library's
 * three-argument setUp, with false between them.
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.content.Context;

import info.quanovan.musicdownload.ui.view.LiveVideoPlayer;

/**
 * Live player shown in the floating window.
 */
public class FloatingLivePlayer extends LiveVideoPlayer {

    public FloatingLivePlayer(Context context) {
        super(context);
    }

    public void setUp(String url, String title) {
        setUp(url, false, title);
    }
}
