/*
 * Extends StandardGSYVideoPlayer with views built in code inside init. These are a centred loading
 * view with a tip, a bottom column with line buttons above a bar of seek, next and collect
 * buttons, and a hidden close button in the top container. The play screen feeds it through
 * setPlayDetail and setLines, and it hears back through PlayEventListener and EventBus posts.
 * prepared is set in onPrepared and cleared by reset and releaseState, so getPrepared tells
 * whether the current video is ready. destroy tears down in a fixed order: state, playback,
 * listener, widgets, then every video the manager holds.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.ListUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * The play screens' video player: the standard player plus a loading view with a tip, seek
 * buttons, the lines of the anime to switch between, and buttons for the next episode and
 * collecting. Its buttons are heard by the play screen through EventBus ("SWITCH_PLAY_LINE" with
 * the line index, "SWITCH_PLAY_EPISODE" with the next episode, "COLLECT").
 */
public class DiVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * What the play screen hears from the player: the video can play, or it failed.
     */
    public interface PlayEventListener {
        void onPlayPrepared();

        void onPlayError(String url, Object... objects);
    }

    /**
     * None of these fields has an initializer, because one would run after the superclass setup
     * and overwrite what init assigned.
     */
    protected View loadingView;
    protected TextView tipView;
    protected SeekBar seekBar;
    protected ImageView seekForwardButton;
    protected ImageView seekBackwardButton;
    protected ImageView closeButton;
    protected View hideView;
    protected View pauseView;
    protected LinearLayout bottomBar;
    protected LinearLayout linesBar;
    protected TextView nextButton;
    protected TextView collectButton;
    /** Seconds a tap on a seek button moves; 0 turns them off. */
    protected int seekInterval;

    private PlayEventListener eventListener;
    private PlayDetail playDetail;
    private boolean prepared;

    public DiVideoPlayer(Context context) {
        super(context);
    }

    public DiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructors only call super, so this override runs from the superclass's setup. The
     * library's own views therefore exist before the extra views are added here.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 10 seconds per tap; the seek listeners below turn this into milliseconds.
        seekInterval = 10;

        LinearLayout loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(context));
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        loading.addView(tipView);
        loadingView = loading;
        loadingView.setVisibility(GONE);
        // -2 is WRAP_CONTENT. The loading view stays hidden until showLoading.
        addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        // the bottom column: the lines, then the bar with seek, next and collect buttons
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        linesBar = new LinearLayout(context);
        // -1 is MATCH_PARENT, so the lines bar fills the width above the bottom bar.
        column.addView(linesBar, new LinearLayout.LayoutParams(-1, -2));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        seekBackwardButton = new ImageView(context);
        seekBackwardButton.setImageResource(android.R.drawable.ic_media_rew);
        bottomBar.addView(seekBackwardButton);
        // seekBar only points at the superclass's mProgressBar and is not added to bottomBar.
        seekBar = mProgressBar;
        seekForwardButton = new ImageView(context);
        seekForwardButton.setImageResource(android.R.drawable.ic_media_ff);
        bottomBar.addView(seekForwardButton);
        nextButton = button(context, "下一集", v -> playNext());
        bottomBar.addView(nextButton);
        // The payload is an empty string; only the tag says what happened.
        collectButton = button(context, "收藏", v -> EventBus.getDefault().post("", "COLLECT"));
        bottomBar.addView(collectButton);
        // The bar is 40 dp high, converted with the screen density: at density 3 that is 120 px.
        column.addView(bottomBar, new LinearLayout.LayoutParams(-1, (int) (40 * density)));
        addView(column, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM | Gravity.END));

        // Positions are in milliseconds, so seekInterval is multiplied by 1000 and the result is
        // clamped. At 55,000 of 60,000, forward goes to 60,000. At 4,000, backward goes to 0
        // instead of -6,000.
        seekForwardButton.setOnClickListener(v -> seekTo(Math.min(getDuration(), getCurrentPositionWhenPlaying() + seekInterval * 1000)));
        seekBackwardButton.setOnClickListener(v -> seekTo(Math.max(0, getCurrentPositionWhenPlaying() - seekInterval * 1000)));

        closeButton = new ImageView(context);
        closeButton.setVisibility(GONE);
        mTopContainer.addView(closeButton);
        hideView = new View(context);
        pauseView = new View(context);
    }

    /**
     * Shared by the next, collect and line buttons: white text with 8 dp of side padding, which is
     * 16 px at density 2.
     */
    private static TextView button(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        return button;
    }

    public void setEventListener(PlayEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onPrepared() {
        // super runs first so the library finishes its own preparation before the loading view is
        // hidden and the screen is told.
        super.onPrepared();
        prepared = true;
        hideLoading();
        if (eventListener != null) {
            eventListener.onPlayPrepared();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (eventListener != null) {
            // The screen gets the original URL and the title, so it knows which video failed.
            eventListener.onPlayError(mOriginUrl, mTitle);
        }
    }

    /** Whether the current video has been prepared and can play. */
    public boolean getPrepared() {
        return prepared;
    }

    /** Plays the prepared video (again) when it is paused. */
    public void startPlay() {
        onVideoResume();
    }

    /** Stops the video and waits for the next one, showing the loading view. */
    public void reset() {
        // release stops playback first. prepared then stays false until the next onPrepared.
        release();
        prepared = false;
        showLoading();
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        // The start button is hidden so it doesn't show through the loading view.
        setViewShowState(mStartButton, INVISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void showTip(String tip) {
        tipView.setText(tip);
    }

    public void setPlayDetail(PlayDetail playDetail) {
        this.playDetail = playDetail;
    }

    /** Shows one button per line, named by its place; a tap asks the screen to switch to that line. */
    public void setLines(List<String> lines) {
        // Old buttons are removed first, so an empty list leaves the bar clear.
        clearLines();
        if (ListUtils.isEmpty(lines)) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            final int index = i;
            // Labels count from 1 while the posted index counts from 0: the third button posts 2.
            linesBar.addView(button(getContext(), "线路" + (i + 1), v -> EventBus.getDefault().post(index, "SWITCH_PLAY_LINE")));
        }
    }

    public void clearLines() {
        linesBar.removeAllViews();
    }

    /** Marks the line at the index as the one playing. */
    public void selectLine(List<String> lines, int index) {
        // Rebuilds only when the button count differs from the list size, counting null as zero,
        // so unchanged lines keep their views.
        if (linesBar.getChildCount() != (lines == null ? 0 : lines.size())) {
            setLines(lines);
        }
        updateLineSelect(lines, index);
    }

    public void updateLineSelect(List<String> lines, int index) {
        // Recolours every button: the one at index gets the accent colour and the rest are white.
        // An index out of range leaves all of them white.
        for (int i = 0; i < linesBar.getChildCount(); i++) {
            ((TextView) linesBar.getChildAt(i)).setTextColor(i == index ? 0xFFFF4081 : 0xFFFFFFFF);
        }
    }

    /**
     * Asks the screen to play the episode after the one playing, on the same line; nothing
     * happens after the last one.
     */
    public void playNext() {
        if (playDetail == null || ListUtils.isEmpty(playDetail.getEpisodes())) {
            return;
        }
        // Scans each line for the selected episode. The inner loop stops one short of the end so i
        // + 1 stays in range. In a line of 3 with episode 1 selected, episode 2 is posted. A
        // selected episode 2 matches nothing there, and the search moves on to the next line.
        for (List<Episode> line : playDetail.getEpisodes()) {
            for (int i = 0; i < line.size() - 1; i++) {
                if (Boolean.TRUE.equals(line.get(i).isSelect())) {
                    EventBus.getDefault().post(line.get(i + 1), "SWITCH_PLAY_EPISODE");
                    return;
                }
            }
        }
    }

    public void setCollect(boolean collect) {
        collectButton.setText(collect ? "已收藏" : "收藏");
    }

    public void setCollectEnabled(boolean enabled) {
        collectButton.setEnabled(enabled);
    }

    /** Back from the player itself: it has no full screen of its own to leave, so never. */
    public boolean handleBackPress() {
        return false;
    }

    /** Before picture-in-picture: only the video shows. */
    public void saveStateForPip() {
        hideAllWidget();
        hideLoading();
    }

    /** A stopped player shows nothing from before. */
    public void onPlayerReset() {
        hideLoading();
        clearLines();
    }

    protected void releaseState() {
        prepared = false;
        playDetail = null;
    }

    protected void dismissWindow() {
        hideAllWidget();
    }

    protected void releaseVideos() {
        // Releases every video the library's manager holds, not just this player's.
        GSYVideoManager.releaseAllVideos();
    }

    /** Stops and lets go of everything when the player is thrown away. */
    public void destroy() {
        releaseState();
        release();
        // With the listener removed, later onPrepared and onError calls no longer reach the
        // screen.
        setEventListener(null);
        dismissWindow();
        releaseVideos();
    }
}
