/*
 * Runs screens from the info.privenix.cartoon package inside this app under Robolectric, each
 * started from its own intent. A loopback HTTP server serves the app, and its address reaches the
 * app through a system property. Every test starts activities through start, which records their
 * controllers. tearDown then pauses, stops and destroys them before it clears the property and
 * stops the server. The tests cover the WeChat share callback, an empty-layout screen, the live
 * player's event-bus handling, the live tab's source and channel lists, and two settings adapters.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.texts;
import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import info.privenix.cartoon.ui.activity.NativePlayerActivity;
import info.privenix.cartoon.ui.fragment.LiveFragment;
import info.privenix.cartoon.ui.activity.logo.MainActivity2;
import info.quanovan.musicdownload.ui.adapter.HomeItemSortAdapter;
import info.quanovan.musicdownload.ui.adapter.LogoSwitchAdapter;
import info.quanovan.musicdownload.ui.view.LiveVideoPlayer;
import info.quanovan.musicdownload.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.simple.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Screens of the other version (info/privenix/cartoon) joined in the program, each from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
    /**
     * Started fresh for each test, and its address is published in setUp before any activity is
     * built.
     */
    private LoopbackServer server;
    /**
     * Holds every activity started through start, so tearDown can finish all of them; activities
     * built any other way are not tracked here.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        // Set before any screen is built so code reading this property finds the loopback address.
        // tearDown clears it so it does not carry over into other test classes.
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Each controller is driven through the rest of its lifecycle so no activity outlives
            // the test.
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * Builds the activity with the given intent and runs setup, so the test sees a created,
     * started and resumed screen. It then records the controller for tearDown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void weChatResponseBansOnErrorSixAndCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // WeChat answers a share the way its SDK sends: to <package>.wxapi.WXEntryActivity
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Error code -6 is the case expected to set the banned flag; no other code is exercised
        // here.
        resp.errCode = -6;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // send starts an activity instead of calling the app directly. The test therefore takes
        // that started intent from the application's shadow and checks that it targets
        // WXEntryActivity in this package.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());

        // Starting the activity with the captured intent makes it read the response bundle just as
        // it would from the SDK.
        WXEntryActivity activity = start(WXEntryActivity.class, intent);

        // After handling, the flag is stored as banned in the settings preferences. A toast joins
        // the response type to a fixed notice, and the activity finishes itself.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("banned", false));
        assertEquals(resp.getType() + "请关注微信公众号：示例动漫。获取最新情报~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoScreenShowsNoLayout() {
        MainActivity2 activity = start(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));

        // its layout is 0: the content frame stays empty
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void livePlayerPlaysItsStreamAndSwitchesOnlyToANewOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativePlayerActivity.class);
        intent.putExtra("url", "http://live.example/cctv1.m3u8");
        intent.putExtra("title", "CCTV-1");
        NativePlayerActivity activity = start(NativePlayerActivity.class, intent);
        // The id is looked up in this app's R, so the screen's layout must declare video_player.
        LiveVideoPlayer player = activity.findViewById(R.id.video_player);

        assertEquals("CCTV-1", player.getTitleTextView().getText().toString());
        // Right after setup the player is already preparing the stream from the url extra, so
        // playback starts with no click.
        assertEquals(LiveVideoPlayer.CURRENT_STATE_PREPAREING, player.getCurrentState());

        // the stream already playing is ignored; another one opens a new player screen
        EventBus.getDefault().post("http://live.example/cctv1.m3u8", "REFRESH_PLAY_URL");
        // Idling the main looper lets any main-thread delivery of the event finish before the
        // started activities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        EventBus.getDefault().post("http://live.example/cctv5.m3u8", "REFRESH_PLAY_URL");
        shadowOf(Looper.getMainLooper()).idle();
        // A different stream opens a fresh NativePlayerActivity carrying the new url instead of
        // switching inside this player.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://live.example/cctv5.m3u8", next.getStringExtra("url"));

        // the small window needs a member: signed out, the membership page opens instead
        EventBus.getDefault().post("", "ENTER_PIP");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小窗播放功能需激活会员后使用!", ShadowToast.getTextOfLatestToast());
        // With no signed-in user the toast shows and the membership screen starts. That screen's
        // class is named here as a string.
        assertEquals("info.quanovan.musicdownload.ui.activity.DonateActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveTabListsTheSourcesAndPlaysATappedChannel() throws InterruptedException {
        // A bare FragmentActivity hosts LiveFragment. commitNow attaches it at once, so its lists
        // can be looked up on the next lines.
        FragmentActivity host = start(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveFragment()).commitNow();
        RecyclerView sources = host.findViewById(R.id.rv_resource);
        RecyclerView channels = host.findViewById(R.id.recyclerView);

        // the first source is selected and its channels shown
        assertTrue(waitFor(() -> sources.getChildCount() == 2 && channels.getChildCount() == 2));
        // The rows come from the loopback server's data: two sources, the first with two channels.
        assertEquals(Arrays.asList("CCTV-1", "CCTV-5"), texts(channels));
        int primary = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimary);
        // The selected source is marked with the primary colour, read from resources rather than
        // written as a number.
        assertEquals(primary, ((TextView) sources.getChildAt(0)).getCurrentTextColor());

        // Clicking the second source reloads the channel list, so the test waits for the count to
        // drop to one before it reads the rows.
        sources.getChildAt(1).performClick();
        assertTrue(waitFor(() -> channels.getChildCount() == 1));
        assertEquals(Arrays.asList("湖南卫视"), texts(channels));
        assertEquals(primary, ((TextView) sources.getChildAt(1)).getCurrentTextColor());

        // A channel tap starts NativePlayerActivity with that channel's stream and name as the url
        // and title extras, the same extras the player test supplies.
        channels.getChildAt(0).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(NativePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://live.example/hunan.m3u8", play.getStringExtra("url"));
        assertEquals("湖南卫视", play.getStringExtra("title"));
    }

    @Test
    public void settingListsMarkTheStoredLogoAndKeepTheDraggedOrder() throws InterruptedException {
        // The host gets a plain layout of two fixed-size lists, so both adapters lay out and bind
        // rows without any screen of their own.
        FragmentActivity host = start(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        RecyclerView logos = new RecyclerView(host);
        RecyclerView sorts = new RecyclerView(host);
        LinearLayout root = new LinearLayout(host);
        root.addView(logos, 400, 600);
        root.addView(sorts, 400, 600);
        host.setContentView(root);
        // The index is committed before LogoSwitchAdapter is attached, so rows bound afterwards
        // see index 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("logo_index", 2).commit();
        logos.setLayoutManager(new LinearLayoutManager(host));
        logos.setAdapter(new LogoSwitchAdapter());
        // The names are copied into an ArrayList so the adapter holds a list it can change when
        // rows are dragged.
        HomeItemSortAdapter sortAdapter = new HomeItemSortAdapter(new ArrayList<>(Arrays.asList("超清", "嘀哩哩", "樱花")));
        sorts.setLayoutManager(new LinearLayoutManager(host));
        sorts.setAdapter(sortAdapter);
        // The logo adapter is expected to bind exactly three rows, one per stored logo index 0 to
        // 2.
        assertTrue(waitFor(() -> logos.getChildCount() == 3 && sorts.getChildCount() == 3));

        // the check mark stands on the stored logo only; rows count from 0
        for (int i = 0; i < 3; i++) {
            View row = logos.getChildAt(i);
            assertEquals(i + "号", ((TextView) row.findViewById(R.id.tv_index)).getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_select).getVisibility());
        }

        // dragging the first row one step down swaps it with the second in the list
        assertTrue(sortAdapter.itemTouchCallback.onMove(sorts,
                sorts.findViewHolderForAdapterPosition(0), sorts.findViewHolderForAdapterPosition(1)));
        assertEquals(Arrays.asList("嘀哩哩", "超清", "樱花"), sortAdapter.getData());
    }
}
