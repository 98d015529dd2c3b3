/*
 * Shared helpers for playback tests. They find views in the fragment a subclass stores, click and
 * then idle the looper, and read the selected window's holder. They open sheets by fragment tag,
 * set the day and times through the app's own pickers, lay out a RecyclerView to reach its rows
 * and list files in a directory. Times are local epoch seconds.
 */
package com.calvora.uss.ui.video.playback;

import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.channel.VideoTestCase;
import com.calvora.uss.widget.WheelView;
import com.calvora.uss.widget.WindowGridLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Playback screens under test: the fragment's controls, its time pickers and the selected window. */
public abstract class PlaybackTestCase extends VideoTestCase {
    /**
     * Subclasses must set this before calling any helper that finds views, or those calls fail
     * with a null fragment.
     */
    protected Fragment fragment;

    /** Local midnight {@code days} days ago, in epoch seconds. */
    protected static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // For days = 1 this is yesterday at 00:00:00.000 local time. Calendar.add handles month
        // and year rollover, and the milliseconds are divided by 1000 to give seconds.
        return c.getTimeInMillis() / 1000;
    }

    protected View view(int id) {
        // Views are searched only within the fragment's own view, not in the host activity.
        return fragment.getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected WindowGridAdapter.ViewHolder selected() {
        // The grid's selected child carries its WindowGridAdapter.ViewHolder as its tag.
        return (WindowGridAdapter.ViewHolder) ((WindowGridLayout) view(R.id.gv_window_list)).getSelectedChild().getTag();
    }

    protected DialogFragment sheet(String tag) {
        // Idling first lets pending fragment transactions commit, so a sheet that was just shown
        // can be found by its tag.
        idle();
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    protected void pickDay(long dayStart) throws Exception {
        click(R.id.tv_time_date);
        CalendarView calendar = sheet("TimePickDialog").getDialog().findViewById(R.id.calendar_view);
        // CalendarView keeps its date listener in a private delegate. The listener is read by
        // reflection and called directly, as if the user had tapped a day.
        Field delegate = CalendarView.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Object d = delegate.get(calendar);
        Class<?> cls = d.getClass();
        // The field may sit on a superclass of the delegate's concrete class, so the search walks
        // upward. If no class declares it, the walk reaches null and fails.
        while (!hasField(cls, "mOnDateChangeListener")) {
            cls = cls.getSuperclass();
        }
        Field listener = cls.getDeclaredField("mOnDateChangeListener");
        listener.setAccessible(true);
        Calendar c = Calendar.getInstance();
        // Seconds are converted to milliseconds. Calendar.MONTH is zero-based, matching the month
        // that onSelectedDayChange expects.
        c.setTimeInMillis(dayStart * 1000);
        ((CalendarView.OnDateChangeListener) listener.get(d)).onSelectedDayChange(calendar,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        idle();
    }

    protected static boolean hasField(Class<?> cls, String name) {
        // Only fields declared on cls itself count, which is why pickDay walks the superclasses.
        for (Field f : cls.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    protected void pickTime(int labelId, int hour, int minute) {
        // The wheel positions passed are the hour and minute themselves, so hour 8 and minute 30
        // select positions 8 and 30. This is what produces the 08:30:00 label.
        view(labelId).performClick();
        DialogFragment picker = sheet("BottomTimePickerFragment");
        ((WheelView) picker.getDialog().findViewById(R.id.wheel_hour)).setSelectedPosition(hour);
        ((WheelView) picker.getDialog().findViewById(R.id.wheel_minute)).setSelectedPosition(minute);
        picker.getDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    protected static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 2000 px creates the row views. Without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<File> files(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null for a missing directory, which maps to an empty list. The list is
        // a new mutable ArrayList, so callers can removeAll from it.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
