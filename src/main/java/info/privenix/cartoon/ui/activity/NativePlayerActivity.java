/*
 * Full-screen player screen that plays the url and title passed as intent extras. It can hand
 * playback over to picture-in-picture or to a floating overlay window when an ENTER_PIP event
 * arrives. Event-bus subscribers switch the source or change mode, and onNewIntent restarts
 * playback in place with a new url. Lifecycle hooks pause playback on pause and release the player
 * on destroy. playUrl and playTitle are shared state: initData sets both, onNewIntent replaces
 * only the url, and the PiP and floating paths read both.
 */
package info.privenix.cartoon.ui.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Rational;
import android.view.animation.BounceInterpolator;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.LiveVideoPlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingLivePlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatWindowManager;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.statusbar.StatusBarHelper;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import logging.core.Logger;

public class NativePlayerActivity extends BaseActivity {
    /**
     * Left empty, so no dependency injection takes place for this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * Filled in by NativePlayerActivity_ViewBinding. It is null until binding has run and again
     * after unbind.
     */
    @BindView(R.id.video_player)
    LiveVideoPlayer videoPlayer;
    /**
     * The stream currently playing. It is compared against incoming REFRESH_PLAY_URL events and
     * handed to the floating player.
     */
    String playUrl;
    String playTitle;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Both extras may be absent, leaving the fields null; nothing here checks for that before
        // playback is set up.
        playUrl = getIntent().getStringExtra("url");
        playTitle = getIntent().getStringExtra("title");
        Logger.log("playUrl:" + playUrl);
        videoPlayer.setShowFullAnimation(false);//可选，是否开启全屏动画效果
        videoPlayer.setFullHideStatusBar(false);//可选，全屏时是否隐藏状态栏
        videoPlayer.setSeekRatio(6);//可选，SeekBar调节比例，越小，用户调节的时候，幅度相对更小，更精细
        // Controls auto-hide 2000 ms after the last interaction; the floating player below uses
        // 4000 ms.
        videoPlayer.setDismissControlTime(2000);
        videoPlayer.setNeedShowWifiTip(false);
        // Setup goes through getCurrentPlayer(), so the calls act on whichever player instance is
        // active, not necessarily videoPlayer itself.
        videoPlayer.getCurrentPlayer().setUp(playUrl, false, playTitle);
        videoPlayer.getCurrentPlayer().startPlayLogic();
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Returns the layout resource id for this screen. ClipboardUtils is initialised first
        // because enterPip later calls ClipboardUtils.openVipPage with this activity.
        ClipboardUtils.init(this);
        return R.layout.activity_native_player;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "REFRESH_PLAY_URL")
    public void switchDataSource(String url) {
        Logger.log("switchDataSource:" + url);
        // Same url as now playing means nothing to do. Otherwise the activity is started again
        // with only the url extra, so any running instance keeps its old title.
        if (playUrl.equals(url)) {
            return;
        }
        Intent intent = new Intent(this, NativePlayerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    public void enterPip(String msg) {

        // Non-VIP users get a toast and the VIP page instead of either small-window mode.
        if (!UserManager.isVip()) {
            ToastUtils.show("小窗播放功能需激活会员后使用!");
            ClipboardUtils.openVipPage(this);
            return;
        }
        // System PiP is used only if the user has not disabled it, the device reports the feature,
        // and the API level is at least N. Failing any of these, playback falls back to the in-app
        // floating window.
        if (!PlaySettings.isPipDisabled() &&
            getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From O on, the PiP params give a source rect hint and an aspect ratio. Below O, the
            // no-argument call uses the default ratio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                Rect rect = new Rect();
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    rect.top = 0;
                    rect.left = 0;
                    rect.bottom = ScreenUtils.getScreenHeight();
                    // On a fresh Rect right starts at 0, so += leaves it equal to the screen
                    // width.
                    rect.right += ScreenUtils.getScreenWidth();
                    Float aFloat = Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight());
                    // Android rejects PiP aspect ratios wider than about 2.39:1 with an
                    // IllegalArgumentException. Very wide screens are therefore clamped to 16:9,
                    // since 10000/5625 = 1.777…. Example: 2400/1080 ≈ 2.22 keeps the screen ratio,
                    // while 3040/1080 ≈ 2.81 falls back to 16:9.
                    if (aFloat > 2.39) {
                        builder.setSourceRectHint(rect).setAspectRatio(new Rational(10000, 5625));
                    } else {
                        builder.setSourceRectHint(rect).setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    }
                } else {
                    // getDrawingRect reports the view's bounds in its own coordinates. The offsets
                    // centre that rect inside the measured size and are 0 when measured and
                    // laid-out sizes agree.
                    videoPlayer.getDrawingRect(rect);
                    int offsetY = (videoPlayer.getMeasuredHeight() - rect.height()) / 2;
                    int offsetX = (videoPlayer.getMeasuredWidth() - rect.width()) / 2;
                    if (PlaySettings.isHideStatusBar()) {
                        rect.top = 0;
                        rect.bottom += offsetY;
                    } else {
                        // The rect is shifted down by the status-bar height because the player
                        // sits below it. Example: a 1080×608 player with a 63 px status bar and
                        // zero offsets gives a hint of (0, 63, 1080, 671) and a ratio of 1080:608.
                        rect.top = StatusBarHelper.getStatusBarHeight(this);
                        rect.bottom += offsetY + rect.top;
                    }
                    rect.left += offsetX;
                    rect.top += offsetY;
                    rect.right += offsetX;
                    builder.setSourceRectHint(rect).setAspectRatio(new Rational(rect.width(), rect.height()));
                }
                enterPictureInPictureMode(builder.build());
            } else {
                enterPictureInPictureMode();
            }
        } else {
            // The floating player is configured and set up before the existing-window check. If a
            // floating window already exists, this new player is simply dropped and the activity
            // stays open.
            FloatingLivePlayer player = new FloatingLivePlayer(getApplicationContext());
            player.setShowFullAnimation(false);
            player.setFullHideStatusBar(false);
            player.setSeekRatio(10);
            player.setIsTouchWiget(false);

            player.setIsTouchWigetFull(true);
            player.setReleaseWhenLossAudio(false);
            player.setDismissControlTime(4000);
            player.setNeedShowWifiTip(false);
            player.setTag(R.string.player_link_tag, playUrl);
            player.setUp(playUrl, playTitle);

            if (FloatWindowManager.getFloatWindow() != null)
                return;

            int margin = 0;
            int width;
            // In landscape the window width comes from the screen height instead of the screen
            // width.
            if (ScreenUtils.isLandscape())
                width = ScreenUtils.getScreenHeight();
            else
                width = ScreenUtils.getScreenWidth();
            FloatWindowManager.FloatWindowBuilder controller = FloatWindowManager.builder(NativePlayerActivity.this
                    .getApplicationContext());
            controller.setView(player);
            controller.setWidth(width);
            // Height keeps 16:9. Example: width 1080 gives 1080 × 9 / 16 = 607.5, truncated to
            // 607.
            controller.setHeight((int) (width * 9 / 16F));
            controller.setX(margin);
            controller.setAnimation(1, 0.3F);
            controller.setAutoHideDelay(3);
            controller.setDraggable(false);
            controller.setAnimationDuration(500L, new BounceInterpolator());
            controller.build();
            // getFloatWindow() is non-null here because build() has just registered the window.
            // Playback starts in the overlay, and the activity finishes so the overlay carries on
            // alone.
            FloatWindowManager.getFloatWindow().show();
            player.getCurrentPlayer().setUp(playUrl, false, playTitle);
            player.getCurrentPlayer().startPlayLogic();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() to suppress the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoPlayer may be null if binding never completed or was already undone.
        if (videoPlayer != null)
            videoPlayer.releasePlayer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the url is refreshed; the title from the first launch is reused.
        playUrl = intent.getStringExtra("url");
        videoPlayer.setUp(playUrl, false, playTitle);
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }
}
