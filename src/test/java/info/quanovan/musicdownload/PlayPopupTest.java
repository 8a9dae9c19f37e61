/*
 * Checks two panels from info.privenix.cartoon.ui.view on a bare FragmentActivity.
 * PlayMenuPopupWindow lists lines and episodes and reports choices over EventBus. PlayPopupWindow
 * reports speed, ratio and progress choices to a listener. The test registers itself on the
 * default EventBus in setUp so its subscribers record line and episode events into events, and it
 * unregisters before the activity is destroyed. In each panel the chosen option shows green and
 * the others white.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.privenix.cartoon.ui.view.PlayMenuPopupWindow;
import info.privenix.cartoon.ui.view.PlayPopupWindow;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** The other version's player panels: lines and episodes, speed and picture ratio. */
@RunWith(RobolectricTestRunner.class)
public class PlayPopupTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    /**
     * Event texts in arrival order, compared as a whole list.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)).setup();
        host = controller.get();
        // Registered after the host is set up and unregistered in tearDown, so one test's events
        // never reach another test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * The tags must match what the menu posts, and the parameter types Integer and Episode decide
     * which payloads reach each method.
     */
    @Subscriber(tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void onLine(Integer line) {
        events.add("line " + line);
    }

    @Subscriber(tag = "SWITCH_PLAY_EPISODE")
    public void onEpisode(Episode episode) {
        events.add("episode " + episode.getName());
    }

    private static Episode episode(String name, boolean selected) {
        Episode episode = new Episode();
        episode.setName(name);
        episode.setLink("https://www.yhdmp.tv/vp/1-0-" + name + ".html");
        episode.setSelect(selected);
        return episode;
    }

    @Test
    public void menuMarksThePlayingLineAndEpisodeAndStepsToTheNextInItsGroup() {
        PlayDetail detail = new PlayDetail();
        detail.setLines(Arrays.asList("https://a.example/play", "https://b.example/play"));
        detail.setPlayLink("https://b.example/play");
        detail.setEpisodes(Arrays.asList(Arrays.asList(episode("01", false), episode("02", true)),
                Arrays.asList(episode("01", false))));
        PlayMenuPopupWindow menu = new PlayMenuPopupWindow(host);
        menu.setPlayDetail(detail);
        menu.showAtLocation(host.getWindow().getDecorView());
        QMUIFloatLayout lines = menu.getContentView().findViewById(R.id.qfl_line);
        QMUIFloatLayout episodes = menu.getContentView().findViewById(R.id.qfl_episode);

        assertEquals(1, menu.getCurrentLine());
        assertEquals(Color.GREEN, ((TextView) lines.getChildAt(1)).getCurrentTextColor());
        // the two groups are parted by a divider row
        assertEquals(4, episodes.getChildCount());
        // Child 1 is 02 of the first group, green because it is selected. The divider sits at
        // index 2 and the second group's 01 at index 3.
        assertEquals(Color.GREEN, ((TextView) episodes.getChildAt(1)).getCurrentTextColor());

        // the last episode of a group is followed by the divider: no next one
        menu.playNextEpisode();
        assertEquals("当前线路已全部播放结束!", ShadowToast.getTextOfLatestToast());

        lines.getChildAt(0).performClick();
        episodes.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("line 0", "episode 01"), events);
        assertEquals(0, menu.getCurrentLine());
        assertEquals(Color.WHITE, ((TextView) lines.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void speedNeedsAMemberWhileTheRatioChangesForAll() {
        List<Object> changes = new ArrayList<>();
        // The listener records every value in call order, so the list shows which choices reached
        // it.
        PlayPopupWindow settings = new PlayPopupWindow(host, new PlayPopupWindow.PlaySettingListener() {
            @Override
            public void onSpeedChanged(Float speed) {
                changes.add(speed);
            }

            @Override
            public void onRatioChanged(Integer ratio) {
                changes.add(ratio);
            }

            @Override
            public void onProgressChanged(boolean show) {
                changes.add(show);
            }
        });
        // buildOptions is called before show so the speed and ratio rows have children to click.
        settings.buildOptions();
        settings.show(host.getWindow().getDecorView(), true);
        QMUIFloatLayout speeds = settings.getContentView().findViewById(R.id.qfl_speed);
        QMUIFloatLayout ratios = settings.getContentView().findViewById(R.id.qfl_pic);

        // signed out: no speed change
        speeds.getChildAt(0).performClick();
        assertEquals("抱歉, 倍速功能需激活会员功能后使用!", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves the green mark on speed child 2 and adds nothing to changes.
        assertEquals(Color.GREEN, ((TextView) speeds.getChildAt(2)).getCurrentTextColor());

        TextView wide = (TextView) ratios.getChildAt(1);
        assertEquals("18 : 9", wide.getText().toString());
        // The ratio option needs no membership. Its tap sends 6 to onRatioChanged and moves the
        // green mark from child 0 to child 1.
        wide.performClick();
        assertEquals(Arrays.asList((Object) 6), changes);
        assertEquals(Color.GREEN, wide.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) ratios.getChildAt(0)).getCurrentTextColor());
        // The progress switch stays off and the panel stays open after the taps, and
        // onProgressChanged was never called, since changes holds only the ratio.
        assertFalse(((android.support.v7.widget.SwitchCompat) settings.getContentView().findViewById(R.id.sc_progress)).isChecked());
        assertTrue(settings.isShowing());
    }
}
