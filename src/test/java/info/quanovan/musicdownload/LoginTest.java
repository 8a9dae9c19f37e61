/*
 * Drives LoginActivity under Robolectric against a LoopbackServer published in the
 * musicdownload.loopback property, through a single register, sign-out and sign-in sequence. start
 * builds an activity fully set up and records its controller so tearDown can destroy every screen
 * opened. type fills a field and click presses a view, then idles the main looper. Each step reads
 * what the one before left behind, such as the saved user, so the assertions only hold in this
 * order.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

    /**
     * Builds the activity through create, start and resume, and records its controller for
     * tearDown.
     */
    private <T extends FragmentActivity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Sets the text directly, without key events; only text-change listeners see it.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the main looper run (the bound clicks are debounced until it does). */
    private static void click(LoginActivity login, int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registering signs the new user in; after signing out, a wrong password keeps the screen
     * open and signed out and shows the server's message, the right one signs in by name.
     */
    @Test
    public void registerThenLogInByNameAndPassword() throws Exception {
        LoginActivity register = start(LoginActivity.class);
        // tv_switch turns the screen to register mode, shown by tv_login reading 注册.
        click(register, R.id.tv_switch);
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_login)).getText().toString());
        type(register, R.id.et_nickname, "xiaoming");
        type(register, R.id.et_email, "xiaoming@mail.example");
        type(register, R.id.et_password, "secret1");
        // In register mode tv_login submits; the activity finishing marks success.
        click(register, R.id.tv_login);
        assertTrue(waitFor(register::isFinishing));
        assertTrue(UserManager.isLogin());
        assertTrue(LoginTimeStore.getLoginTime() > 0);
        // the session goes to the API over https
        assertTrue(RetrofitHelper.getRetrofit().baseUrl().isHttps());

        // saveUser(null) signs out, so isLogin is false before the next screen opens.
        UserManager.saveUser(null);
        LoginActivity login = start(LoginActivity.class);
        // et_email is given the registered name, not an address.
        type(login, R.id.et_email, "xiaoming");
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.tv_login);
        // the loading dialog goes once the server has answered
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A wrong password leaves the screen open, the user signed out, and the toast showing the
        // server's message.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.isLogin());
        assertTrue(waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast())));

        // Same screen, with the password fixed: success is again shown by the activity finishing.
        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        assertTrue(waitFor(login::isFinishing));
        assertTrue(UserManager.isLogin());
    }
}
