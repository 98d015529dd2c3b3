/*
 * Checks the crash log that the manifest's Application installs as the default uncaught exception
 * handler. A crash on a worker thread is stored, listed in ErrorListActivity, shown in full in
 * ErrorDetailsActivity and copied to the clipboard. Stored crashes are posted to the platform's
 * /error/report when Whisper.init runs again, each crash only once. Every crash comes from a real
 * thread whose exception is left uncaught, and join makes the test wait until the handler has run
 * on that thread.
 */
package com.calvora.whisper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.testing.AppTestCase;
import com.calvora.whisper.database.DatabaseHelper;
import com.calvora.whisper.database.ErrorDao;
import com.calvora.whisper.ui.ErrorDetailsActivity;
import com.calvora.whisper.ui.ErrorListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformRequest;

/**
 * Runs with the manifest's Application, which starts the crash log.
 */
public class WhisperAppTest extends AppTestCase {

    @Test
    public void uncaughtCrashIsStoredListedShownAndCopied() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Proves that the app's start alone installed the crash log, before the test set anything.
        assertSame(Whisper.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // the handler next in line (Bugly's) would end the test JVM
        List<Throwable> passedOn = new ArrayList<>();
        // Whisper passes the crash on to this child handler, so passedOn holding the exception
        // shows that the crash reached Whisper.
        Whisper.getInstance().setChildUncaughtExceptionHandler((t, e) -> passedOn.add(e));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom", new ArithmeticException("zero"));
        }, "worker");
        worker.start();
        // The uncaught handler runs on the worker thread before that thread ends, so after join
        // the crash has already been handled.
        worker.join();
        assertEquals("boom", passedOn.get(0).getMessage());

        ErrorListActivity list = Robolectric.buildActivity(ErrorListActivity.class).setup().get();
        assertTrue(list.getTitle().toString().contains(app.getPackageName()));
        RecyclerView rv = list.findViewById(R.id.rv_error_list);
        // Measured and laid out by hand so that the adapter's rows exist as children that can be
        // read and clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        String row = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        // The row is the error's id, then " : ", then the start of the stored trace; 1 is the id
        // of the only crash stored in this test.
        assertTrue(row, row.startsWith("1 : java.lang.IllegalStateException: boom\n\tat "));

        rv.getChildAt(0).performClick();
        // The click starts the details activity for a result, which Robolectric only records, so
        // the test builds that activity from the recorded intent.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ErrorDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ErrorDetailsActivity details = Robolectric.buildActivity(ErrorDetailsActivity.class, intent).setup().get();
        String shown = ((TextView) details.findViewById(R.id.tv_details)).getText().toString();
        assertTrue(shown, shown.startsWith("Id : 1;  Time : "));
        // The details hold the thread's name and the full trace, including the cause chain printed
        // as Caused by.
        assertTrue(shown, shown.contains("Thread : worker\njava.lang.IllegalStateException: boom\n"));
        assertTrue(shown, shown.contains("Caused by: java.lang.ArithmeticException: zero"));

        shadowOf(details).clickMenuItem(R.id.menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy menu puts exactly the shown text on the clipboard and confirms with the app's
        // success_copy toast.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.success_copy), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Throws one uncaught exception with the message on a thread named worker and waits for that
     * thread to end.
     */
    private static void crash(String message) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "worker");
        worker.start();
        worker.join();
    }

    @Test
    public void crashesAreUploadedToThePlatformAtTheNextStartAndNotAgain() throws Exception {
        // An empty child handler keeps each crash from going on to the next handler, while Whisper
        // still stores it.
        Whisper.getInstance().setChildUncaughtExceptionHandler((t, e) -> {
        });
        crash("first");
        crash("second");
        // the next start, as BaseApplication starts the crash log
        Whisper.getInstance().init(context, true);
        ErrorDao dao = new ErrorDao(new DatabaseHelper(context));
        // queryList(true) gives the errors not yet uploaded, so an empty list means both crashes
        // were accepted and marked.
        waitUntil("upload", () -> dao.queryList(true).isEmpty());
        String stored = platform.records("errors").toString();
        // Two platform records: one per crash, both sent at this single start.
        assertEquals(2, platform.records("errors").size());
        assertTrue(stored, stored.contains("IllegalStateException: first") && stored.contains("IllegalStateException: second"));

        ErrorListActivity list = Robolectric.buildActivity(ErrorListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_error_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < 2; i++) {
            // Each of the two rows now shows its uploaded state.
            assertEquals("Uploaded", ((TextView) rv.getChildAt(i).findViewById(R.id.tv_uploaded)).getText().toString());
        }

        // a later start sends only the crash that came since
        crash("third");
        Whisper.getInstance().init(context, true);
        // Waits for the third record; the newest POST must carry a one-item data array, so crashes
        // already uploaded are not sent again.
        waitUntil("second upload", () -> platform.records("errors").size() == 3);
        List<PlatformRequest> posts = platform.requests("POST", "/error/report");
        assertEquals(1, posts.get(posts.size() - 1).json().getAsJsonArray("data").size());
    }
}
