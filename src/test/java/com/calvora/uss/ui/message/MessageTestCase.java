package com.calvora.uss.ui.message;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.net.GetuiPushIntentService;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Alarm centre tests: alarms on the platform, the centre tab open, gestures on its list and filter bars. */
public abstract class MessageTestCase extends AppTestCase {

    protected static final String PAGE = "/api/uss/v1/ams/record/alarm/page";

    protected MainActivity activity;
    protected View centre;

    @Before
    public void freshAlarmState() throws Exception {
        resetSingletons("com.calvora.uss.ui.message.AlarmFilterManager");
        GetuiPushIntentService.setAlarmListFirstItemTime(null);
        AlarmMessageInfosExtension.HaveNoDevices = false;
        signIn("VIID-CAR");
        apiLevels("app-ams", 2);
        subType(2, 421, "人脸布控");
        subType(2, 385, "车辆布控报警");
        subType(1, 30, "设备离线");
    }

    /** An alarm on the platform, reported minutesAgo minutes ago. */
    protected JsonObject alarm(long id, int type, int sub, int status, long minutesAgo, String device) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("alarm_type", type);
        a.addProperty("alarm_type_sub", sub);
        a.addProperty("status", status);
        a.addProperty("report_time", TimeUtils.stampToDate(System.currentTimeMillis() - minutesAgo * 60000));
        a.addProperty("device_name", device);
        platform.put("alarms", a);
        return a;
    }

    protected void subType(int type, int id, String remark) {
        JsonObject t = new JsonObject();
        t.addProperty("alarm_type", type);
        t.addProperty("id", id);
        t.addProperty("remark", remark);
        platform.put("alarm_sub_types", t);
    }

    /**
     * The app's main screen (another module's tab first), then its message tab once the sub-type lists are in (the
     * list reads them when the tab opens): video, and device or the platform's refusal of device alarms.
     */
    protected void openCentre() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("sub types", () -> !subTypes("alarm_video_type_list").isEmpty()
                && (!subTypes("alarm_device_type_list").isEmpty() || AlarmMessageInfosExtension.HaveNoDevices));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_message));
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageCenterFragment) {
                centre = f.getView();
            }
        }
    }

    private List<AlarmSubTypeResponse> subTypes(String key) {
        return PreferencesUtils.getList(context, key, new TypeToken<List<AlarmSubTypeResponse>>() {}.getType());
    }

    protected RecyclerView list() {
        return centre.findViewById(R.id.rv_alarm_msg);
    }

    /** Waits until the platform got this many list requests and the centre's refresh has ended. */
    protected void pagesLoaded(int pages) {
        UnisRefreshLayout refresh = centre.findViewById(R.id.refresh_layout);
        waitUntil(pages + " pages", () -> platform.requests("POST", PAGE).size() == pages && !refresh.isRefreshing());
    }

    /** Waits until the list shows this many alarms (plus its footer row). */
    protected void waitForRows(RecyclerView rv, int alarms) {
        waitUntil(alarms + " alarms listed", () -> rv.getAdapter().getItemCount() == alarms + 1
                && rv.getAdapter().getItemViewType(0) == 0);
    }

    protected String rowText(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return ((android.widget.TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    /** Scrolls to the last row and lets the scroll settle there, as a user reaching the bottom does. */
    protected void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
        idle();
    }

    /** Pulls the list down past the header and lets go. */
    protected void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 800, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /** Taps a filter bar and picks the row of its popup. */
    protected void choose(View root, int barId, int row) {
        root.findViewById(barId).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rl_list_filter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }
}
