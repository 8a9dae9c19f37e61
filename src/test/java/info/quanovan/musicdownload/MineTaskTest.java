/*
 * Exercises MineFragment in a bare host and TaskActivity for users registered through
 * UserTest.register on the loopback user API. The first test checks the signed-out header, then,
 * after registration, the name, score and membership state, each entry's target screen, the
 * account screen and a refused activation code. The second follows the points: a purchase refused
 * at 100, 50 points added by a direct request, a fresh login to pull the new score, and a purchase
 * at 150 that leaves 0. serverUser and the reward request use the app's OkHttp client, so they
 * carry its session.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.AboutActivity;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.SettingActivity;
import info.quanovan.musicdownload.ui.activity.TaskActivity;
import info.quanovan.musicdownload.ui.activity.UserInfoActivity;
import info.quanovan.musicdownload.ui.fragment.MineFragment;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.UserManager;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine page (in a plain host, as nothing in the program shows it) and the points screen, with
 * a user registered on the loopback user API.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTaskTest {
    private LoopbackServer server;
    /**
     * Every controller built by start, destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        // Runs pending main-looper work, such as debounced clicks and dialog callbacks, before the
        // activities are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * Returns the controller and not the activity, because the first test needs it to pause and
     * resume the host.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and answers the screen it started. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the click started nothing, so a caller reading getComponent on the
        // result would then throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Presses the positive button of the latest dialog and returns that dialog, so the caller can
     * check whether it stayed open.
     */
    private static MaterialDialog confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /** The signed-in user as the stand-in holds it, through the app's client and session. */
    private static UserInfo serverUser() throws Exception {
        // Reads the user record through the app's client, which carries the signed-in session, so
        // the result is what the server holds and not the local copy.
        Request request = new Request.Builder().url("http://203.0.113.10:8081/user/info").build();
        // try-with-resources closes the response after body().string() has read it in full.
        try (Response response = RetrofitHelper.getOkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), UserInfo.class);
        }
    }

    @Test
    public void mineShowsTheSignedInUserAndItsEntriesOpenTheUserScreens() throws Exception {
        ActivityController<FragmentActivity> controller = start(FragmentActivity.class, null);
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // Before any registration the header shows the signed-out label.
        assertEquals("点击登录", text(host, R.id.tv_username));
        // signed out, every entry asks for a login first
        assertEquals(LoginActivity.class.getName(), click(host, R.id.ll_star).getComponent().getClassName());

        // Registers through a separate LoginActivity, which signs the user in and fills
        // UserManager.
        UserTest.register(start(LoginActivity.class, null).get(), "小明", "ming@example.com", "secret1");
        UserInfo user = UserManager.getUserInfo();
        // The header is checked only after a pause and resume of the host, which is when the
        // fragment is expected to re-read the signed-in user.
        controller.pause().resume();
        assertEquals("小明", text(host, R.id.tv_username));
        // A new account starts with 100 points; the second test relies on the same starting score.
        assertEquals("100", text(host, R.id.tv_score));
        assertEquals("未激活", text(host, R.id.tv_vip));
        // Tapping the title opens a dialog whose text starts with the user's UID.
        host.findViewById(R.id.tv_title).performClick();
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .startsWith(user.getUid() + "是您账号的UID"));
        ShadowDialog.getLatestDialog().dismiss();
        // Idling after the dismiss lets it finish before the next click is taken.
        shadowOf(Looper.getMainLooper()).idle();

        // The history entry starts HistoryActivity with HistoryActivity.HISTORY_TAG under the type
        // extra.
        Intent history = click(host, R.id.ll_history);
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(HistoryActivity.HISTORY_TAG, history.getStringExtra("type"));
        // Now signed in, the star entry opens the collection screen instead of the login screen it
        // opened earlier.
        assertEquals(CollectionActivity.class.getName(), click(host, R.id.ll_star).getComponent().getClassName());
        assertEquals(DonateActivity.class.getName(), click(host, R.id.ll_vip).getComponent().getClassName());
        assertEquals(TaskActivity.class.getName(), click(host, R.id.ll_cache).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(host, R.id.iv_setting).getComponent().getClassName());
        assertEquals(CommentManageActivity.class.getName(), click(host, R.id.iv_comment).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(host, R.id.iv_about).getComponent().getClassName());
        Intent info = click(host, R.id.rl_header);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());

        // the account screen shows the same user
        Activity account = start(UserInfoActivity.class, info).get();
        // The account screen is started with the intent the header click produced, so it shows
        // what MineFragment sent.
        assertEquals("小明", text(account, R.id.tv_name));
        assertEquals(String.valueOf(user.getUid()), text(account, R.id.tv_uid));
        assertEquals("ming@example.com", text(account, R.id.tv_email));

        // an activation code the stand-in never issued is refused: still no membership
        click(host, R.id.ll_code);
        // The code dialog is the latest one, and its input is filled before confirming.
        MaterialDialog code = (MaterialDialog) ShadowDialog.getLatestDialog();
        code.getInputEditText().setText("NOT-ISSUED");
        confirm();
        // The server refuses a code it never issued, and the app shows its failure toast.
        assertTrue(waitFor(() -> "激活失败, 请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The stored expiry still counts as expired, so the failed activation granted no
        // membership.
        assertTrue(UserManager.isExpired(UserManager.getUserInfo().getExpire()));
    }

    @Test
    public void taskSpendsPointsOnlyAsFarAsTheStandInAllows() throws Exception {
        UserTest.register(start(LoginActivity.class, null).get(), "小红", "hong@example.com", "secret2");
        TaskActivity task = start(TaskActivity.class, null).get();
        // The total-score field starts at the new account's 100.
        assertEquals("100", text(task, R.id.tv_score_all));
        // the points-code dialog stays open on an empty code
        click(task, R.id.tv_code);
        // With an empty code, confirming leaves the dialog showing.
        assertTrue(confirm().isShowing());
        // Dismissed so that the purchase dialog opened next is the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        // one day of membership costs 150 points: refused with 100
        click(task, R.id.tv_ten_days_vip);
        confirm();
        // Confirming the purchase with 100 points shows the not-enough-points toast at once, with
        // no polling.
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        // The server still holds 100, so the refused purchase spent nothing.
        assertEquals(100, serverUser().getScore());

        // 50 points of a watched video (the ad stand-in plays none), then signed in again
        Request reward = new Request.Builder().url("http://203.0.113.10:8081/user/ad_score")
                .post(new FormBody.Builder().add("type", "VIDEO_AD").build()).build();
        // Posted straight to the reward endpoint with the app client's session; a 200 shows the
        // server accepted the 50 points.
        try (Response response = RetrofitHelper.getOkHttpClient().newCall(reward).execute()) {
            assertEquals(200, response.code());
        }
        // The local user keeps 100 until a fresh login fetches the record; this click is not idled
        // because the test only waits for the resulting score.
        LoginActivity login = start(LoginActivity.class, null).get();
        ((TextView) login.findViewById(R.id.et_email)).setText("hong@example.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret2");
        login.findViewById(R.id.tv_login).performClick();
        // 100 + 50 = 150 once the login answer has been stored.
        assertTrue(waitFor(() -> UserManager.getUserInfo().getScore() == 150));

        // A fresh TaskActivity, so the total is read from the updated user.
        TaskActivity again = start(TaskActivity.class, null).get();
        assertEquals("150", text(again, R.id.tv_score_all));
        click(again, R.id.tv_ten_days_vip);
        confirm();
        // At 150 points the purchase succeeds, and the test waits for the success toast.
        assertTrue(waitFor(() -> "兑换成功!".equals(ShadowToast.getTextOfLatestToast())));
        // 150 - 150 = 0, shown on screen right after the purchase.
        assertEquals("0", text(again, R.id.tv_score_all));
        UserInfo user = serverUser();
        assertEquals(0, user.getScore());
        // The server's expiry is no longer treated as expired, so the membership is active.
        assertFalse(UserManager.isExpired(user.getExpire()));
    }
}
