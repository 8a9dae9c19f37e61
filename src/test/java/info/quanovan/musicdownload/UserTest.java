package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.helper.UserManager;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user screens: login/register against the loopback user API, and the screens that read the
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private LoopbackServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a user through the login screen; it signs the user in and finishes. */
    static void register(Activity login, String nickname, String email, String password) throws Exception {
        login.findViewById(R.id.tv_switch).performClick();
        // ButterKnife drops a second click until the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.et_nickname, nickname);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(login::isFinishing));
    }

    private LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void registeredUserLogsInAgainAndAWrongPasswordDoesNot() throws Exception {
        register(start(LoginActivity.class, null), "小明", "ming@example.com", "secret1");
        UserInfo user = UserManager.getUserInfo();
        assertEquals("小明", user.getNickname());
        assertEquals(100, user.getScore());
        assertTrue(UserManager.isLoginExpired());

        UserManager.saveUser(null);
        LoginActivity failed = logIn("ming@example.com", "wrong-password");
        // the loading dialog goes once the answer is in
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(failed.isFinishing());
        assertFalse(UserManager.isLogin());

        logIn("ming@example.com", "secret1");
        assertTrue(waitFor(UserManager::isLogin));
        assertEquals(user.getUid(), UserManager.getUserInfo().getUid());
    }
}
