package com.calvora.uss.ui.illegal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.widget.BottomTimePickerFragment;
import com.calvora.uss.widget.WheelView;
import com.calvora.utils.PreferencesUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkpoint tab as the app opens it (drawer item of MainActivity), and the gestures its tests repeat.
 */
public abstract class IllegalTestCase extends AppTestCase {

    protected MainActivity main;

    @Before
    public void freshFilters() throws Exception {
        resetSingletons("com.calvora.uss.ui.illegal.event.IllegalEventParamsManager",
                "com.calvora.uss.ui.illegal.event.SelectedIllegalEventParamsManager");
        signIn("USSBase-FUN-AUTH");
    }

    /** Starts the app's main screen and opens the checkpoint tab; returns its page of the given class. */
    protected <T extends Fragment> T openTab(Class<T> page) {
        int asked = dictionaryRequests();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start fetches the two dictionaries in the background; the tab reads them when it opens
        waitUntil("dictionaries", () -> dictionaryRequests() == asked + 2
                && PreferencesUtils.getString(context, "illegal_alarm_type_list", null) != null
                && PreferencesUtils.getString(context, "illegal_channel_type_list", null) != null);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_illegal));
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IllegalSystemFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        return page.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    protected int dictionaryRequests() {
        return platform.requests("GET", "/api/uss/v1/ils/illegal/dict/alarm_type").size()
                + platform.requests("GET", "/api/uss/v1/ils/illegal/dict/channel_type").size();
    }

    /** Forgets the screens the main screen started so far (its permission request). */
    protected void drainStarted() {
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Lets the list scroll (as a fling would) to the position and stop there. */
    protected static void scrollTo(RecyclerView rv, int position) {
        rv.smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits until the page's list has the answer of the refresh a choice started (the list takes no other while one runs). */
    protected static void loaded(Fragment page) {
        UnisRefreshLayout refresh = page.getView().findViewById(R.id.refresh_layout);
        waitUntil("list loaded", () -> !refresh.isRefreshing());
    }

    /** The texts of one view over all rows of a list (the footer row left out). */
    protected static List<String> column(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The row at the position as the list shows it (scrolled into view). */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a filter bar's popup and picks the entry at the position. */
    protected static void choose(View bar, int position) {
        bar.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rl_list_filter);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Picks a day (month from 0) in the open date picker, as a tap on the calendar does. */
    protected static void pickDay(FragmentManager fm, int year, int month, int day) throws Exception {
        Fragment picker = fm.findFragmentByTag("TimePickDialog");
        CalendarView calendar = picker.getView().findViewById(R.id.calendar_view);
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object d = delegate.get(calendar);
        Class<?> c = d.getClass();
        while (c != null) {
            try {
                Field listener = c.getDeclaredField("mOnDateChangeListener");
                listener.setAccessible(true);
                ((CalendarView.OnDateChangeListener) listener.get(d)).onSelectedDayChange(calendar, year, month, day);
                idle();
                return;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new AssertionError("no date listener");
    }

    /** Sets the hour and minute wheels of the open time sheet and confirms. */
    protected static void pickTime(FragmentManager fm, int hour, int minute) {
        View sheet = ((BottomTimePickerFragment) fm.findFragmentByTag("BottomTimePickerFragment")).getView();
        ((WheelView) sheet.findViewById(R.id.wheel_hour)).setSelectedPosition(hour);
        ((WheelView) sheet.findViewById(R.id.wheel_minute)).setSelectedPosition(minute);
        sheet.findViewById(R.id.tv_confirm).performClick();
        idle();
    }
}
