package com.calvora.uss.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.base.VMSManager;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.utils.PreferencesUtils;
import com.garroto.vmssdk.VmsStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Constructor;
import java.net.BindException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.platform.PlatformServer;

/**
 * Base of the app's Robolectric tests: the platform stand-in runs on this machine at the port the app uses for
 * API v2, the app is pointed at it through its own settings, and the app's singletons start fresh for each test.
 * Runs begin behind the licence: {@link #signIn} stores what a granted licence and a login leave.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    public static final int PORT = 11125;
    public static final String USER = "admin";
    public static final String PASSWORD = "admin123";

    protected PlatformServer platform;
    protected Context context;

    @Before
    public void startPlatform() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resetSingletons("com.calvora.uss.base.LicenseManager", "com.calvora.uss.ui.user.UserManager",
                "com.calvora.uss.ui.more.settings.theme.SkinManager", "com.calvora.uss.ui.video.ChannelListManager");
        // bound clicks stay blocked when an earlier test's re-enable went with that test's looper
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        VmsStandIn.reset();
        platform = startOnApiPort();
        PreferencesUtils.saveString(context, "history_login_ip", "127.0.0.1");
        PreferencesUtils.saveString(context, "history_login_port", String.valueOf(PORT));
        PreferencesUtils.saveString(context, "server_host", "127.0.0.1:" + PORT);
        PrefUtil.saveVersion(2);
        ApiClient.verson = 2;
        ApiClient.IS_3016 = false;
        ApiClient.reset();
    }

    @After
    public void stopPlatform() {
        if (platform != null) {
            platform.stop();
        }
    }

    /** The API port is the app's own; another test run on this machine may hold it for a while. */
    public static PlatformServer startOnApiPort() throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return PlatformServer.start(PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * What a login behind a granted licence leaves: the user on the platform and in the preferences, the
     * video account, and a module list with these module names (no expiry).
     */
    protected User signIn(String... modules) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", "1");
        record.addProperty("user_code", USER);
        record.addProperty("password", PASSWORD);
        record.addProperty("user_name", "管理员");
        record.addProperty("org_name", "指挥中心");
        platform.put("users", record);
        User user = new User();
        user.setUser_id("1");
        user.setUser_code(USER);
        user.setUser_name("管理员");
        user.setOrg_name("指挥中心");
        PreferencesUtils.saveObject(context, "user", user);
        PreferencesUtils.saveString(context, "history_login_account", USER);
        PreferencesUtils.saveString(context, "history_login_password", PASSWORD);
        VmsStandIn.addAccount("127.0.0.1:9060", USER, PASSWORD, false);
        grantModules(modules);
        if (java.util.Arrays.asList(modules).contains("VMSVM-FUN-AUTH")) {
            // the login's video-platform session, as LoginActivity makes it for a licensed video module
            loginVideoPlatform();
        }
        return user;
    }

    /** Logs into the video platform stand-in with the saved account, as the app does, and waits for its answer. */
    protected void loginVideoPlatform() {
        boolean[] done = new boolean[1];
        VMSManager.vmsLogin(context, new VMSManager.VMSLoginListener() {
            @Override
            public void onVMSLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onVMSLoginFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        waitUntil("video platform session", () -> done[0]);
    }

    /** The module list a granted licence leaves (test code only). */
    protected void grantModules(String... names) {
        List<ModuleQueryResponse.AuthInfoBean> list = new ArrayList<>();
        for (String name : names) {
            ModuleQueryResponse.AuthInfoBean bean = new ModuleQueryResponse.AuthInfoBean();
            bean.setName(name);
            list.add(bean);
        }
        PreferencesUtils.saveList(context, "module_list", list);
    }

    /** The module API levels ("app-ams", 2, "app-egs", 1, ...) as the version query at login leaves them. */
    protected void apiLevels(Object... codesAndLevels) {
        JsonArray data = new JsonArray();
        for (int i = 0; i < codesAndLevels.length; i += 2) {
            JsonObject info = new JsonObject();
            info.addProperty("code", (String) codesAndLevels[i]);
            info.addProperty("level", (Integer) codesAndLevels[i + 1]);
            data.add(info);
        }
        JsonObject bean = new JsonObject();
        bean.add("data", data);
        PreferencesUtils.saveString(context, StorageConstant.LEVEL_KEY, bean.toString());
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background work (HTTP, stand-in workers) and the main looper run until the condition holds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                idle();
                VmsStandIn.drain();
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Gives each singleton (a class with a static field of its own type) a fresh instance. */
    protected static void resetSingletons(String... classNames) throws Exception {
        for (String name : classNames) {
            Class<?> cls = Class.forName(name);
            List<Class<?>> owners = new ArrayList<>();
            owners.add(cls);
            for (Class<?> inner : cls.getDeclaredClasses()) {
                owners.add(inner);
            }
            for (Class<?> owner : owners) {
                for (Field field : owner.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        Constructor<?> ctor = cls.getDeclaredConstructor();
                        ctor.setAccessible(true);
                        field.setAccessible(true);
                        field.set(null, ctor.newInstance());
                    }
                }
            }
        }
    }
}
