package com.calvora.uss.ui.entrance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import com.calvora.uss.ui.MainActivity;
import com.calvora.utils.PreferencesUtils;

import org.junit.After;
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

    @After
    public void closeTab() {
        if (tab != null) {
            tab.pause().stop().destroy();
        }
    }

    /** The app's main screen; with access control the only module licensed, its tab is the first page. */
    protected FragmentActivity openTab() {
        tab = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity main = tab.get();
        waitUntil("pages", () -> main.findViewById(R.id.rv_entrance_event) != null);
        return main;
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

    /** Waits for the filter lists MainActivity caches in the background at start. */
    protected void filterListsCached() {
        waitUntil("filter lists", () -> !PreferencesUtils.getString(context, "entrance_department_list", "").isEmpty()
                && !PreferencesUtils.getString(context, "entrance_event_type_list", "").isEmpty());
    }

    /** The view of the tab's page at this position (0 doors, 1 events). */
    protected static View page(FragmentActivity a, int position) {
        Fragment system = a.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        return system.getChildFragmentManager().getFragments().get(position).getView();
    }

    /** The next activity the app started of this class (others started meanwhile are skipped). */
    protected static Intent started(Activity a, Class<?> cls) {
        waitUntil(cls.getSimpleName(), () -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName()))) {
                shadowOf(a).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }
}
