/*
 * Runs Whisper against a local HTTP server to check how uploading reacts to the server's answer,
 * under a plain Application so the app does not start a crash log itself. setUp starts a server on
 * a free loopback port that records each request as its path and body and answers with whatever
 * mAnswer holds. Each test stores one pending error through storeOnePendingError, sets the answer,
 * calls Whisper.init and polls with waitFor until the upload has happened. The error counts as
 * uploaded only when the answer's code is 0000.
 */
package com.calvora.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvora.utils.PreferencesUtils;
import com.calvora.whisper.database.DatabaseHelper;
import com.calvora.whisper.database.ErrorDao;
import com.calvora.whisper.model.ErrorLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhisperTest {
    private HttpServer mServer;
    /**
     * Written on the server's thread and read by the test thread, hence a concurrent list.
     */
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    /**
     * Set by the test before each init and read on the server's thread, hence volatile; it must be
     * set before any request arrives, or getBytes fails on null.
     */
    private volatile String mAnswer;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which storeOnePendingError reads back for the
        // server_host preference.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            mReports.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] answer = mAnswer.getBytes(StandardCharsets.UTF_8);
            // The length given here is the exact body length, so the client gets a fixed-length
            // answer.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void pendingErrorsGoToTheConfiguredHostAndAreMarkedOnlyWhenAccepted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ErrorDao dao = storeOnePendingError(app);

        mAnswer = "{\"code\":\"0001\"}";
        Whisper.getInstance().init(app, true);
        waitFor(() -> mReports.size() == 1);
        assertTrue(mReports.get(0), mReports.get(0).startsWith("/error/report {\"app_key\""));
        assertTrue(mReports.get(0), mReports.get(0).contains("\"abstract\":\"java.lang.IllegalStateException: boom\""));
        // waitFor only sees the request arrive, so the pause gives the answer time to be handled;
        // the error still pending afterwards shows that code 0001 did not mark it.
        Thread.sleep(300);
        assertEquals(1, dao.queryList(true).size());

        mAnswer = "{\"code\":\"0000\"}";
        // A second init sends the still-pending error again; with 0000 it is marked, which makes
        // two reports in all.
        Whisper.getInstance().init(app, true);
        waitFor(() -> dao.queryList(true).isEmpty());
        assertEquals(2, mReports.size());
        assertEquals(1, dao.queryList(false).get(0).uploaded);
    }

    @Test
    public void anAnswerWithOtherFieldsBeforeTheCodeStillMarksTheErrorsUploaded() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ErrorDao dao = storeOnePendingError(app);

        // The code is not the first field here, so the test shows that marking does not depend on
        // code coming first.
        mAnswer = "{\"msg\":\"ok\",\"code\":\"0000\"}";
        Whisper.getInstance().init(app, true);
        waitFor(() -> dao.queryList(true).isEmpty());
        assertEquals(1, dao.queryList(false).size());
        assertEquals(1, dao.queryList(false).get(0).uploaded);
    }

    /** Points the upload at this test's server and stores one error that is not yet uploaded. */
    private ErrorDao storeOnePendingError(Application app) {
        // The upload goes to the host in the server_host preference, which here is this test's
        // server.
        PreferencesUtils.saveString(app, "server_host", "127.0.0.1:" + mServer.getAddress().getPort());
        ErrorDao dao = new ErrorDao(new DatabaseHelper(app));
        ErrorLog error = new ErrorLog();
        error.summary = "java.lang.IllegalStateException: boom";
        error.details = "Thread : main";
        error.time = 1000L;
        dao.insert(error);
        return dao;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about 5 s, then asserts once more so that a
        // condition still false fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
