package com.calvora.chuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.internal.ui.TransactionActivity;
import com.calvora.chuck.internal.ui.TransactionListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChuckInterceptorTest {
    private HttpServer mServer;
    private OkHttpClient mClient;

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = ("{\"code\":\"0000\",\"path\":\"" + exchange.getRequestURI().getPath() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        Application app = RuntimeEnvironment.getApplication();
        mClient = new OkHttpClient.Builder().addInterceptor(new ChuckInterceptor(app).showNotification(false)).build();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    @Test
    public void recordsEachExchangeAndShowsIt() throws IOException {
        try (Response response = mClient.newCall(new Request.Builder().url(url("/api/users/login"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"user\":\"admin\"}")).build()).execute()) {
            // the app still reads the whole body after it was recorded
            assertEquals("{\"code\":\"0000\",\"path\":\"/api/users/login\"}", response.body().string());
        }
        mClient.newCall(new Request.Builder().url(url("/api/missing?page=2")).build()).execute().close();

        ActivityController<TransactionListActivity> list = Robolectric.buildActivity(TransactionListActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.chuck_rv_transactions);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        // newest first
        assertEquals("404", text(rv.getChildAt(0), R.id.chuck_tv_status));
        assertEquals("GET /api/missing?page=2", text(rv.getChildAt(0), R.id.chuck_tv_path));
        assertEquals("200", text(rv.getChildAt(1), R.id.chuck_tv_status));
        assertEquals("POST /api/users/login", text(rv.getChildAt(1), R.id.chuck_tv_path));
        assertTrue(text(rv.getChildAt(1), R.id.chuck_tv_time).matches("\\d\\d:\\d\\d:\\d\\d  \\d+ ms"));

        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), intent.getComponent().getClassName());
        TransactionActivity details = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        String shown = text(details.getWindow().getDecorView(), R.id.chuck_tv_transaction);
        assertTrue(shown, shown.startsWith("POST /api/users/login\n"));
        assertTrue(shown, shown.contains("Status: 200 OK"));
        assertTrue(shown, shown.contains("Request size: 16 B"));
        assertTrue(shown, shown.contains("{\"user\":\"admin\"}"));
        assertTrue(shown, shown.contains("{\"code\":\"0000\",\"path\":\"/api/users/login\"}"));
    }

    @Test
    public void recordsAFailedExchangeAndRethrows() throws IOException {
        String dead = url("/api/down");
        mServer.stop(0);
        try {
            mClient.newCall(new Request.Builder().url(dead).build()).execute();
            fail("no server, no response");
        } catch (IOException expected) {
            // the caller still sees the failure
        }
        TransactionActivity.start(RuntimeEnvironment.getApplication(), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        TransactionActivity details = Robolectric.buildActivity(TransactionActivity.class, intent).setup().get();
        String shown = text(details.getWindow().getDecorView(), R.id.chuck_tv_transaction);
        assertTrue(shown, shown.startsWith("GET /api/down\n"));
        assertTrue(shown, shown.contains("Status: -"));
        assertTrue(shown, shown.contains("Error: java.net.ConnectException"));
    }

    private static String text(android.view.View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
