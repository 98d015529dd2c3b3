package com.calvora.uss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvora.uss.net.ApiClient;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.WelcomeActivity;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.platform.PlatformServer;

/**
 * The start command (README): the manifest's Application and launcher activity under Robolectric, with the
 * platform stand-in up on this machine, printing the screens the app reaches and what they show. Not part of
 * the test run; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private Activity mScreen;

    @Test
    public void start() throws Exception {
        // Waits for the app's own API port if another run holds it, then loads the stub records
        // for this walk-through.
        PlatformServer platform = AppTestCase.startOnApiPort().load("stubs/start/platform.json");
        VmsStandIn.load("stubs/start/vms.json");
        try {
            say("1. First start: no saved account, password or server");
            mScreen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show();
            // The main looper is paused, so four seconds of its clock are advanced to let work the
            // welcome screen posted with a delay run before follow looks for a started screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            follow();

            say("2. Platform address: the link on the login screen, then 127.0.0.1 port 11125");
            mScreen.findViewById(R.id.tv_platform_config).performClick();
            follow();
            type(R.id.et_ip, "127.0.0.1");
            // An empty port is saved first, so click prints the screen's answer to it before the
            // valid port is saved.
            type(R.id.et_port, "");
            click(R.id.tv_save_ip_port);
            type(R.id.et_port, "11125");
            click(R.id.tv_save_ip_port);
            // The address screen is finished, and a login screen is built directly, so it is
            // created after the address was saved.
            mScreen.finish();
            mScreen = Robolectric.buildActivity(com.calvora.uss.ui.user.LoginActivity.class).setup().get();

            say("3. Log in: empty account, wrong password, then admin/admin123 with the password remembered");
            click(R.id.bt_login);
            type(R.id.et_account, "admin");
            type(R.id.et_password, "wrong");
            login();
            type(R.id.et_password, "admin123");
            ((CheckBox) mScreen.findViewById(R.id.cb_save_psw)).setChecked(true);
            login();
            show();

            say("1b. Next start: saved account, silent login, refused at the licence");
            ApiClient.reset();
            mScreen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show();
            // The silent login answers through background work, so this polls until the welcome
            // screen finishes before following it.
            waitFor(mScreen::isFinishing);
            follow();
        } finally {
            // Runs even when a step throws, so the port is freed for the next run.
            platform.stop();
        }
    }

    private void login() {
        // The toast seen before the click is kept, so only a toast with different text ends the
        // wait. A repeated identical text waits out the full fifteen seconds.
        String before = ShadowToast.getTextOfLatestToast();
        click(R.id.bt_login);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        say("   toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void type(int id, String text) {
        ((EditText) mScreen.findViewById(id)).setText(text);
        say("   typed \"" + text + "\" into " + mScreen.getResources().getResourceEntryName(id));
    }

    private void click(int id) {
        String before = ShadowToast.getTextOfLatestToast();
        mScreen.findViewById(id).performClick();
        // Runs what the click posted before the toast is compared. A toast whose text equals the
        // previous one is not printed.
        shadowOf(Looper.getMainLooper()).idle();
        say("   clicked " + mScreen.getResources().getResourceEntryName(id));
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before)) {
            say("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the screen the current one started, if any. */
    private void follow() {
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's own starts are checked first, then the application's. A null from both
        // leaves mScreen as it is and only reprints it.
        Intent next = shadowOf(mScreen).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Built with the started intent, so its extras reach the new screen.
                mScreen = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        show();
    }

    private void show() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(mScreen.getWindow().getDecorView(), texts);
        say("== screen " + mScreen.getClass().getSimpleName() + (mScreen.isFinishing() ? " (finishing)" : "")
                + ":" + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A non-empty password field prints as six dots. An empty field falls back to its
            // hint, so a hint "Account" prints as " [Account …]" and the text "admin" as "
            // [admin]".
            if (text.length() > 0 && ((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = "••••••";
            }
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(" [").append(text).append(']');
            } else if (hint != null && hint.length() > 0) {
                out.append(" [").append(hint).append(" …]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                VmsStandIn.drain();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
