/*
 * Exercises channel search over twelve channels under one root, 东门1..东门11 and 西门12. Each test
 * opens the screen in playback mode and waits for the history adapter. search types a keyword and
 * taps the search icon; for a non-empty keyword it waits for the results adapter and for that
 * keyword to head the saved history. history reads the keyword table on a worker thread and blocks
 * for the list.
 */
package com.calvora.uss.ui.video.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.database.AppDataBase;
import com.calvora.uss.database.keyword.Keyword;
import com.calvora.uss.ui.video.channel.adapter.ChannelSearchAdapter;
import com.calvora.uss.ui.video.channel.adapter.ChannelSearchHistoryAdapter;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ChannelSearchActivityTest extends VideoTestCase {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void open() {
        vmsLogin();
        Node root = VmsStandIn.addNode(null, "全部");
        for (int i = 1; i <= 12; i++) {
            // Every channel has index 1; P12 is the only one named 西门.
            VmsStandIn.addChannel(root, "P" + i, 1, (i <= 11 ? "东门" : "西门") + i);
        }
        activity = Robolectric.buildActivity(ChannelSearchActivity.class,
                new Intent(context, ChannelSearchActivity.class).putExtra("playback", true)).setup().get();
        list = activity.findViewById(R.id.rv_result_list);
        waitUntil("history loaded", () -> list.getAdapter() instanceof ChannelSearchHistoryAdapter);
    }

    @Test
    public void keywordFindsChannelsByNameAndATapReturnsOne() {
        // Only 西门12 matches, so tapping the single result must return P12.
        search("西门");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("P12", ((Channel) result.getSerializableExtra("extra_channel")).getPuid());
    }

    @Test
    public void loadMoreAsksFromTheEndOfTheList() throws Exception {
        search("东门");
        assertEquals(11, list.getAdapter().getItemCount());
        // The private scroll-listener list is read by reflection, and each listener is called
        // directly with a downward scroll and then an idle state. The list is copied first so that
        // listeners added or removed during the calls cannot disturb the loop.
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(list))) {
            list.measure(0, 0);
            // A very tall layout puts all 11 results on screen, the last one included, before each
            // listener runs.
            list.layout(0, 0, 480, 100000);
            l.onScrolled(list, 0, 10);
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
        idle();
        VmsStandIn.drain();
        idle();
        // All 11 matches are already shown, so asking for more must leave the count at 11.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void historyKeepsTheLastTenNewestFirstAndClears() throws Exception {
        // After 东门1..东门11 the table holds 11 down to 2, since the oldest, 东门1, has dropped out.
        // Searching 东门3 again moves it to the top without adding a duplicate, so there are still
        // 10, with 东门11 second.
        for (int i = 1; i <= 11; i++) {
            search("东门" + i);
        }
        search("东门3");
        assertEquals(10, history().size());
        assertEquals("东门3", history().get(0));
        assertEquals("东门11", history().get(1));
        assertTrue(history().contains("东门2") && !history().contains("东门1"));

        ((EditText) activity.findViewById(R.id.et_keyword)).setText("");
        // An empty search saves nothing and switches the list back to history, showing the same 10
        // rows with 东门3 first.
        search("");
        assertEquals("东门3", history().get(0));
        waitUntil("history shown", () -> list.getAdapter() instanceof ChannelSearchHistoryAdapter
                && list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("东门3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Clear must empty both the visible list and the table.
        activity.findViewById(R.id.btn_clear).performClick();
        waitUntil("history cleared", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(history().isEmpty());
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
        activity.findViewById(R.id.iv_search).performClick();
        // An empty keyword brings no results adapter and no new history entry, so there is nothing
        // to wait for beyond the looper.
        if (keyword.isEmpty()) {
            idle();
            return;
        }
        waitUntil("results of " + keyword, () -> list.getAdapter() instanceof ChannelSearchAdapter);
        waitUntil("saved " + keyword, () -> !history().isEmpty() && history().get(0).equals(keyword));
    }

    private List<String> history() {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                List<String> out = new ArrayList<>();
                for (Keyword k : AppDataBase.getInstance(context).getChannelKeywordDao().queryAll()) {
                    out.add(k.getContent());
                }
                return out;
            }).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
