/*
 * Runs the start-up flow against the test platform: the welcome screen's countdown and silent
 * login, the platform address screen, the login screen's field checks and server answers, and the
 * remembered-password option. addUser seeds a user and a version record on the platform. login
 * builds a fresh LoginActivity, fills it and presses the button, and waitForToast polls until a
 * toast appears. Correct credentials end at a licence refusal, and the tests stop there.
 */
package com.calvora.uss.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvora.uss.R;
import com.calvora.uss.database.user.User;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.WelcomeActivity;
import com.calvora.uss.ui.more.PlatformConfigActivity;
import com.calvora.utils.PreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.platform.PlatformRequest;
import standin.platform.Reply;

/** The start's jobs: splash, platform address, log in, remember password. */
public class LoginTest extends AppTestCase {

    /**
     * Seeds the platform with user 7 and its password, plus a version record for app-ams at level
     * 2.
     */
    private void addUser() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "7");
        user.addProperty("user_code", USER);
        user.addProperty("password", PASSWORD);
        user.addProperty("user_name", "管理员");
        platform.put("users", user);
        JsonObject level = new JsonObject();
        level.addProperty("code", "app-ams");
        level.addProperty("level", 2);
        platform.put("versions", level);
    }

    private LoginActivity login(String account, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_save_psw)).setChecked(remember);
        // Clearing toasts before the click lets waitForToast tell this login's answer from an
        // earlier toast.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    private static void waitForToast() {
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void splashWithoutSavedLoginOpensLoginAfterItsCountdown() {
        // Nothing starts at once. After four seconds of looper time the countdown opens
        // LoginActivity.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithSavedLoginLogsInSilentlyAndIsRefusedAtTheLicence() {
        // A saved account and password make the splash log in silently. It still ends at
        // LoginActivity, after one login request and one licence request, with user 7 stored.
        addUser();
        PreferencesUtils.saveString(context, "history_login_account", USER);
        PreferencesUtils.saveString(context, "history_login_password", PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("login screen", welcome::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, platform.requests("POST", "/api/infra-uuv/v0.1/users/login").size());
        assertEquals(1, platform.requests("POST", "/api/v1/minicloud/license/detailinfo").size());
        assertEquals("7", ((User) PreferencesUtils.getObject(context, "user", User.class)).getUser_id());
    }

    @Test
    public void splashWithAWrongSavedPasswordOpensLoginOnce() {
        addUser();
        PreferencesUtils.saveString(context, "history_login_account", USER);
        // A wrong saved password leads to LoginActivity. Five more seconds of looper time check
        // that the countdown does not start it a second time.
        PreferencesUtils.saveString(context, "history_login_password", "old");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("login screen", welcome::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void platformAddressIsSavedAndBadFieldsGiveTheScreensMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_platform_config).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        PlatformConfigActivity config = Robolectric.buildActivity(PlatformConfigActivity.class, intent).setup().get();
        EditText ip = config.findViewById(R.id.et_ip);
        EditText port = config.findViewById(R.id.et_port);

        // Each bad field gives its own toast: empty IP, empty port, then a port above 65535.
        ip.setText("");
        config.findViewById(R.id.tv_save_ip_port).performClick();
        assertEquals("IP地址为空", ShadowToast.getTextOfLatestToast());
        ip.setText("10.1.2.3");
        port.setText("");
        config.findViewById(R.id.tv_save_ip_port).performClick();
        assertEquals("端口号为空", ShadowToast.getTextOfLatestToast());
        port.setText("70000");
        config.findViewById(R.id.tv_save_ip_port).performClick();
        assertEquals("请输入正确的端口号", ShadowToast.getTextOfLatestToast());

        // A valid pair is saved both as host:port and as separate history values.
        port.setText("8088");
        config.findViewById(R.id.tv_save_ip_port).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10.1.2.3:8088", PreferencesUtils.getString(context, "server_host", null));
        assertEquals("10.1.2.3", PreferencesUtils.getString(context, "history_login_ip", null));
        assertEquals("8088", PreferencesUtils.getString(context, "history_login_port", null));

        // a host name is resolved and kept as the domain
        ip.setText("localhost");
        port.setText(String.valueOf(PORT));
        // Resolving the name is asynchronous, so toasts are cleared and the next one is awaited.
        ShadowToast.reset();
        config.findViewById(R.id.tv_save_ip_port).performClick();
        waitForToast();
        assertEquals("localhost", PreferencesUtils.getString(context, "server_domain", null));
        assertEquals("127.0.0.1:" + PORT, PreferencesUtils.getString(context, "server_host", null));

        // the next login goes to the saved address
        addUser();
        login(USER, PASSWORD, false);
        waitForToast();
        // Exactly one login request reaching the platform shows the login used the resolved
        // address.
        assertEquals(1, platform.requests("POST", "/api/infra-uuv/v0.1/users/login").size());
    }

    @Test
    public void loginChecksItsFieldsAndTheAnswerAndEndsAtTheLicenceRefusal() {
        addUser();
        // Empty fields are caught on the screen with a toast and no request.
        login("", PASSWORD, false);
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        login(USER, "", false);
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused by the platform, and no user is stored.
        login(USER, "wrong", false);
        waitForToast();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(PreferencesUtils.getObject(context, "user", User.class));

        // The correct password stores the user. The later token request gets an error, so the
        // screen shows a busy message and stays open with no next screen.
        LoginActivity activity = login(USER, PASSWORD, false);
        waitForToast();
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The token request sends its client secret in the form body, not in the query string.
        PlatformRequest token = platform.requests("POST", "/sso/oauth2.0/accessToken").get(0);
        assertEquals("YOUR_CLIENT_SECRET", token.form().get("client_secret"));
        assertTrue(token.query.isEmpty());
        assertEquals("管理员", ((User) PreferencesUtils.getObject(context, "user", User.class)).getUser_name());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With both stored address values emptied, login stops before any request and points to
        // the platform configuration.
        PreferencesUtils.saveString(context, "history_login_ip", "");
        PreferencesUtils.saveString(context, "server_host", "");
        login(USER, PASSWORD, false);
        assertEquals("服务器地址未填写，请前往平台配置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerWithoutDataShowsThePlatformsMessage() {
        addUser();
        // When a 200 answer carries only an error code and a message, the message is shown as the
        // toast.
        platform.route("POST", "/api/infra-uuv/v0.1/users/login",
                r -> Reply.raw(200, "{\"error_code\":\"0210000048\",\"message\":\"密码错误\"}"));
        login(USER, "wrong", false);
        waitForToast();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedPasswordIsPrefilledOnTheNextStartOnlyWhenChecked() {
        addUser();
        // Logging in with remember checked prefills the account and password on the next screen
        // and keeps the box checked.
        login(USER, PASSWORD, true);
        waitForToast();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER, ((EditText) next.findViewById(R.id.et_account)).getText().toString());
        assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cb_save_psw)).isChecked());

        // Logging in again with the box unchecked removes this user from the saved-password map.
        // The next screen then has an empty password and an unchecked box.
        login(USER, PASSWORD, false);
        waitForToast();
        Map<?, ?> saved = (Map<?, ?>) PreferencesUtils.getObject(context, "user_password", Map.class);
        assertFalse(saved.containsKey(USER));
        next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
        assertFalse(((CheckBox) next.findViewById(R.id.cb_save_psw)).isChecked());
    }

    @Test
    public void backTwiceFinishesEveryOpenScreen() {
        // The config screen is opened first so the test can check that the second back also
        // finishes screens other than LoginActivity.
        PlatformConfigActivity config = Robolectric.buildActivity(PlatformConfigActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back only shows a hint toast. The second finishes the login screen and the
        // config screen as well.
        login.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(config.isFinishing());
    }
}
