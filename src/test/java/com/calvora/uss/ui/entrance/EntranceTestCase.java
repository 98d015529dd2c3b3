package com.calvora.uss.ui.entrance;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.utils.PreferencesUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import standin.platform.PlatformRequest;
import standin.platform.PlatformServer;

/** Test steps shared by the entrance tests: the tab as the app opens it, list scrolling, filter popups. */
public abstract class EntranceTestCase extends AppTestCase {

    protected ActivityController<? extends FragmentActivity> tab;

    @Before
    public void freshFilters() throws Exception {
        resetSingletons("com.calvora.uss.ui.entrance.event.EntranceEventParamsManager",
                "com.calvora.uss.ui.entrance.event.SelectedEntranceEventParamsManager");
    }

    protected FragmentActivity openTab() {
        tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = tab.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EntranceSystemFragment()).commitNow();
        waitUntil("pages", () -> host.findViewById(R.id.rv_entrance_event) != null);
        return host;
    }

    /** Scrolls to the last row and lets the scroll settle (the lists load more when it stops there). */
    protected static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static String footer(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) last.findViewById(R.id.foot_view_item_tv)).getText().toString();
    }

    /** Taps the option at this position in the filter popup shown last. */
    protected static void choose(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rl_list_filter);
        shadowOf(Looper.getMainLooper()).idle();
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected PlatformRequest last(String path) {
        List<PlatformRequest> requests = platform.requests("GET", path);
        return requests.get(requests.size() - 1);
    }

    /** The fragment under this tag in the activity or any fragment below it, or null. */
    protected static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        for (int i = 0; f == null && i < fm.getFragments().size(); i++) {
            f = find(fm.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return f;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the app caches at start when access control is licensed (MainActivity runs the same calls). */
    protected void cacheFilterLists() {
        EntranceSystemExtension lists = new EntranceSystemExtension(context);
        lists.getEntranceEventType();
        lists.getEntranceDepartment();
        lists.getEntranceAreaInfo();
        waitUntil("filter lists", () -> !PreferencesUtils.getString(context, "entrance_department_list", "").isEmpty()
                && !PreferencesUtils.getString(context, "entrance_event_type_list", "").isEmpty());
    }
}
