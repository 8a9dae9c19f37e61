/*
 * Fetches the app config from UpdateService through Retrofit and stores it in AppConfigHolder. It
 * then opens CouponActivity and checks that the grid is built from that config, and what a tap on
 * each of the first two entries does. The config must already be in the holder before the activity
 * is built. tearDown sets the static holder back to null, so the config does not leak into other
 * tests.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import info.privenix.cartoon.ui.activity.CouponActivity;
import info.privenix.cartoon.ui.activity.TvLiveActivity;
import info.quanovan.musicdownload.mvp.model.api.UpdateService;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.config.AppConfigHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The other version's coupon grid, opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private LoopbackServer server;
    /**
     * This stays null until the test builds the activity, which tearDown checks before winding it
     * down.
     */
    private ActivityController<CouponActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // AppConfigHolder is static state, so it is reset before the server stops.
        AppConfigHolder.setConfig(null);
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Test
    public void theRedPacketLeadsTheConfigEntries() throws Exception {
        // the config as the update server sends it
        AppConfigHolder.setConfig(RetrofitHelper.getRetrofit().create(UpdateService.class).checkUpdate().blockingFirst());
        controller = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup();
        CouponActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        List<String> titles = new ArrayList<>();
        // The data is read straight after setup without waiting, so the grid is filled during the
        // activity's creation.
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            titles.add(((AppConfig.MineItem) item).getTitle());
        }
        // The red packet sits at index 0, ahead of the two entries that come from the config.
        assertEquals(Arrays.asList("支付宝红包", "电视直播", "淘宝优惠券"), titles);

        // the red packet asks before opening Alipay; the live entry opens the live screen
        assertTrue(StartTest.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog is not reached through the activity, so it is taken from Robolectric's record
        // of the last dialog shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text is compared against the string resource, so a change to its wording
        // still passes.
        assertEquals(activity.getString(R.string.red_bag_hint), dialog.getContentView().getText().toString());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the started intent, so the live screen itself is never created.
        assertEquals(TvLiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
