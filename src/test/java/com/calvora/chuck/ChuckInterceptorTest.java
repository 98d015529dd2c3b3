package com.calvora.chuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.internal.ui.TransactionActivity;
import com.calvora.chuck.internal.ui.TransactionListActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.user.model.UserLoginRequest;
import com.calvora.uss.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The HTTP inspector records the exchanges of the app's own API client. */
public class ChuckInterceptorTest extends AppTestCase {

    @Test
    public void recordsEachExchangeAndShowsIt() {
        signIn();
        UserLoginRequest request = new UserLoginRequest();
        request.setUserCode(USER);
        request.setPassword(StringUtil.md5(PASSWORD));
        assertEquals("管理员", ApiClient.getService().login(request).blockingFirst().getUser_name());
        try {
            ApiClient.getService().getServiceVersion(ApiClient.getStandardHost() + "/api/uss/v1/base/version/page", 10, 1)
                    .blockingFirst();
        } catch (RuntimeException expected) {
            // no versions: the platform answers 404
        }

        ActivityController<TransactionListActivity> list = Robolectric.buildActivity(TransactionListActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.chuck_rv_transactions);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        // newest first
        assertEquals("404", text(rv.getChildAt(0), R.id.chuck_tv_status));
        assertEquals("GET /api/uss/v1/base/version/page?page_size=10&page_num=1", text(rv.getChildAt(0), R.id.chuck_tv_path));
        assertEquals("200", text(rv.getChildAt(1), R.id.chuck_tv_status));
        // the API version 2 path, after the app's URL rewriting
        assertEquals("POST /api/bss/v1/uuv/users/login", text(rv.getChildAt(1), R.id.chuck_tv_path));
        assertTrue(text(rv.getChildAt(1), R.id.chuck_tv_time).matches("\\d\\d:\\d\\d:\\d\\d  \\d+ ms"));

        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), intent.getComponent().getClassName());
        TransactionActivity details = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        String shown = text(details.getWindow().getDecorView(), R.id.chuck_tv_transaction);
        assertTrue(shown, shown.startsWith("POST /api/bss/v1/uuv/users/login\n"));
        assertTrue(shown, shown.contains("Status: 200 OK"));
        assertTrue(shown, shown.contains("\"user_code\":\"admin\""));
        assertTrue(shown, shown.contains("\"user_name\":\"管理员\""));
    }

    @Test
    public void recordsAFailedExchangeAndPassesTheFailureOn() {
        platform.stop();
        try {
            ApiClient.getService().getInfoDevice().blockingFirst();
            fail("no server, no answer");
        } catch (RuntimeException expected) {
            // the app still sees the failure
        }
        TransactionActivity.start(context, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        TransactionActivity details = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        String shown = text(details.getWindow().getDecorView(), R.id.chuck_tv_transaction);
        assertTrue(shown, shown.startsWith("GET /api/esp/v1/info/device\n"));
        assertTrue(shown, shown.contains("Status: -"));
        assertTrue(shown, shown.contains("Error: java.net.ConnectException"));
    }

    private static String text(android.view.View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
