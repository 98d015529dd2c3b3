/*
 * Shows a paged list of alarm messages that the user can filter by type, sub-type, status and time
 * range. Pages of ten come from the API, and scrolling to the end fetches the next page using the
 * last item's id as a cursor. Each of the four filter bars opens a ListFilterPopupWindow; a choice
 * runs reSetFilters, which rewrites the filter fields, publishes them to AlarmFilterManager and
 * calls refresh(). Alarm notifications from EventBus go straight to the top of the list, or are
 * held in cacheList while the fragment is paused and inserted in onResume. mList, lastId,
 * isLoading, ableLoadMore and lastResponseListSize are shared by the scroll listener, the request
 * callbacks (delivered on the main thread) and the MAIN-mode event handlers.
 */
package com.calvora.uss.ui.message;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.database.user.User;
import com.calvora.uss.events.AlarmMessageListRefreshEvent;
import com.calvora.uss.events.AlarmMessageNotificationEvent;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.net.GetuiPushIntentService;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;
import com.calvora.uss.ui.message.model.AlarmListRequest;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sentinel sub-type id for a synthetic video sub-type entry that initFilter may add;
     * requestMessageList expands it into the id list 380..399 plus 420.
     */
    public static final int CAR_ALARM_TYPE = -100;
    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Items the list currently shows. A first page replaces it with the response's own list, later
     * pages are appended, and notifications are inserted at index 0.
     */
    private List<MessageListResponse.Elements> mList = new ArrayList<>();
    /**
     * Notifications received while paused, newest first. They are already in mList but not in the
     * adapter until onResume inserts them.
     */
    private List<MessageListResponse.Elements> cacheList = new ArrayList<>();
    /**
     * Set in onScrolled and read in onScrollStateChanged to tell whether the last adapter position
     * is on screen.
     */
    int mLastVisibleItem;
    private WrapContentLinearLayoutManager mLayoutManager;
    private AlarmMessageListAdapter mAdapter;
    private LinearLayout mLlBarFilterType;
    private ImageView mImgBarFilterType;
    private LinearLayout mLlBarFilterTimeType;
    private ImageView mImgBarFilterTimeType;
    private LinearLayout mLlBarFilterStatusType;
    private ImageView mImgBarFilterStatusType;
    private TextView mTvBarFilterType;
    private TextView mTvBarFilterTimeType;
    private TextView mTvBarFilterStatusType;
    private LinearLayout mLlBarFilterSubType;
    private TextView mTvBarFilterSubType;
    private ImageView mImgBarFilterSubType;
    private ListFilterPopupWindow mPopupWindow;
    /**
     * Sub-type lists used by the sub-type popup: item i of the current type's list is shown at
     * popup position i + 1, because position 0 is the catch-all entry.
     */
    private List<AlarmSubTypeResponse> deviceSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> videoSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> defenceSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> storageTypeList = new ArrayList<>();
    /**
     * Paging cursor: "-1" requests a first page; otherwise it holds the id of the last item in
     * mList.
     */
    String lastId = "-1";
    /**
     * Blocks a second load-more while one is in flight; both onSuccess and onError clear it.
     */
    boolean isLoading = false;
    int mTotal = 0;
    /**
     * Reset to true at the start of each request and set false when a page is empty or short,
     * which stops the scroll listener from loading more.
     */
    boolean ableLoadMore = true;
    private String[] mAlarmTypeArray, mAlarmStatusArray, mAlarmTimeArray, mAlarmSubTypeArray;
    /**
     * Popup positions chosen on each bar; these are indexes into the shown arrays, not the filter
     * values sent to the server.
     */
    private int mPositionType = 0;
    private int mPositionSubType = 0;
    private int mPositionStatus = 0;
    private int mPositionTime = 0;

    /**
     * Filter values sent with each request; -1 (or "-1" for the sub-type) means that filter is not
     * applied.
     */
    private int alarmType = -1;
    private String alarmSubType = "-1";
    private int alarmStatus = -1;
    private long alarmStartTime = -1;
    private long alarmEndTime = -1;
    /**
     * Set by onHiddenChanged; while true, onResume discards cached notifications.
     */
    private boolean isHidden;
    /**
     * Set in onPause and cleared in onResume; while true, notifications go into cacheList instead
     * of the adapter.
     */
    private boolean isPause;
    /**
     * Size of the last page received; below 10 means the final page was reached and the footer
     * shows state 2.
     */
    private int lastResponseListSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        // Paired with the unregister in onDestroy, so the notification handlers stay subscribed
        // while the fragment is hidden or paused.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * Binds the list, refresh layout and filter bars, and wires the pull-to-refresh and load-more
     * logic that both end in requestMessageList.
     */
    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        mRecyclerView = view.findViewById(R.id.rv_alarm_msg);

        mLlBarFilterType = view.findViewById(R.id.ll_bar_filter_type);
        mTvBarFilterType = view.findViewById(R.id.tv_bar_filter_type);
        mImgBarFilterType = view.findViewById(R.id.img_bar_filter_type);
        mLlBarFilterSubType = view.findViewById(R.id.ll_bar_filter_sub_type);
        mTvBarFilterSubType = view.findViewById(R.id.tv_bar_filter_sub_type);
        mImgBarFilterSubType = view.findViewById(R.id.img_bar_filter_sub_type);
        mLlBarFilterStatusType = view.findViewById(R.id.ll_bar_filter_status_type);
        mTvBarFilterStatusType = view.findViewById(R.id.tv_bar_filter_status_type);
        mImgBarFilterStatusType = view.findViewById(R.id.img_bar_filter_status_type);
        mLlBarFilterTimeType = view.findViewById(R.id.ll_bar_filter_time_type);
        mTvBarFilterTimeType = view.findViewById(R.id.tv_bar_filter_time_type);
        mImgBarFilterTimeType = view.findViewById(R.id.img_bar_filter_time_type);

        // All four bars share one click listener; onClick tells them apart by view id.
        mLlBarFilterType.setOnClickListener(this);
        mLlBarFilterSubType.setOnClickListener(this);
        mLlBarFilterStatusType.setOnClickListener(this);
        mLlBarFilterTimeType.setOnClickListener(this);

        // Kept in a field because onScrolled asks it for the last visible position.
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AlarmMessageListAdapter(getContext());

        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout layout) {
                // Resetting the cursor and clearing mList makes onSuccess take its first-page
                // branch and replace the list.
                lastId = "-1";
                mList.clear();
                requestMessageList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only when scrolling stops with the last adapter position visible and
                // nothing is loading; for example, with 11 items the last visible position must be
                // 10.
                if (ableLoadMore) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                        // a full page (10 items) means more may be available
                        if (lastResponseListSize >= 10) {
                            isLoading = true;
                            // footer state 1: loading more
                            mAdapter.changeState(1);
                            // The id of the last loaded item becomes the cursor for the next page.
                            if (!mList.isEmpty()) {
                                lastId = mList.get(mList.size() - 1).getId();
                            } else {
                                lastId = "-1";
                            }
                            requestMessageList();
                        } else {
                            // footer state 2: nothing more to load
                            mAdapter.changeState(2);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check uses the position from the end of the
                // scroll.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The first page is requested with the default filters (all -1, time position 0), so it
        // does not depend on initFilter having run.
        requestMessageList();
        initFilter();
    }

    /**
     * Loads the cached sub-type lists from preferences and the type, status and time label arrays
     * from resources.
     */
    private void initFilter() {
        deviceSubTypeList = PreferencesUtils.getList(getContext(), "alarm_device_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {
        }.getType());
        videoSubTypeList = PreferencesUtils.getList(getContext(), "alarm_video_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {
        }.getType());
        storageTypeList = PreferencesUtils.getList(getContext(), "alarm_storage_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {
        }.getType());
        // If any cached video sub-type has an id in 380..399 or equal to 420, a synthetic entry
        // with id CAR_ALARM_TYPE is put at index 0. For example, ids [385, 501] become [sentinel,
        // 385, 501], so the sentinel shows at popup position 1.
        boolean CarManage = false;
        for (AlarmSubTypeResponse data : videoSubTypeList) {
            if ((data.getId() >= 380) && (data.getId() < 400) || data.getId() == 420) {
                CarManage = true;
                break;
            }
        }
        if (CarManage) {
            AlarmSubTypeResponse carResponse = new AlarmSubTypeResponse();
            carResponse.setRemark("车辆布控");
            carResponse.setId(CAR_ALARM_TYPE);
            videoSubTypeList.add(0, carResponse);
        }
        defenceSubTypeList = PreferencesUtils.getList(getContext(), "alarm_defence_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {
        }.getType());

        mAlarmTypeArray = getContext().getResources().getStringArray(R.array.alarm_type);
        // Without devices, the entry at index 1 is dropped and entries 0, 2, 3 and 4 are kept.
        // reSetFilters recognises this case by the array length of 4 and shifts its position
        // mapping.
        if (AlarmMessageInfosExtension.HaveNoDevices) {
            String[] temp = new String[4];
            temp[0] = mAlarmTypeArray[0];
            temp[1] = mAlarmTypeArray[2];
            temp[2] = mAlarmTypeArray[3];
            temp[3] = mAlarmTypeArray[4];
            mAlarmTypeArray = temp;
        }
        mAlarmStatusArray = getContext().getResources().getStringArray(R.array.status);
        mAlarmTimeArray = getContext().getResources().getStringArray(R.array.time);
    }


    /**
     * Builds an AlarmListRequest from lastId and the filter fields, sends it with a user header,
     * and on success either replaces or extends the list depending on whether lastId is "-1".
     */
    private void requestMessageList() {
        // Cleared again in onSuccess if the page turns out to be empty or short.
        ableLoadMore = true;
        AlarmListRequest alarmListRequest = new AlarmListRequest();
        alarmListRequest.setLast_id(lastId);
        // With no type filter, types "1,2,3" are sent, so type 10 is only requested when it is
        // chosen explicitly.
        if (alarmType != -1) {
            alarmListRequest.setAlarm_types(alarmType + "");
        } else {
            alarmListRequest.setAlarm_types("1,2,3");
        }
        Log.e("lsc", "alarmSubType = " + alarmSubType);
        if (!alarmSubType.equals("-1")) {
            alarmListRequest.setAlarm_type_subs(alarmSubType + "");
        }
        // The car sentinel overrides the sub-type set just above ("-100") with the 21 ids
        // "380,381,...,399,420".
        if (alarmType == 2 && alarmSubType.equals(CAR_ALARM_TYPE + "")) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 380; i < 400; i++) {
                buffer.append(i).append(",");
            }
            buffer.append(420);
            alarmListRequest.setAlarm_type_subs(buffer.toString());
        }
        if (alarmStatus != -1) {
            alarmListRequest.setStatus(String.valueOf(alarmStatus));
        }
        // Time positions 1, 4 and 5 (today, this week, this month) run up to now, so the end time
        // is moved to the current time on every request, including load-more pages.
        if (mPositionTime == 1 || mPositionTime == 4 || mPositionTime == 5) {
            alarmEndTime = TimeUtils.getCurrentTime();
        }
        // The time range is sent only when both ends are set; position 0 sets both to -1.
        if (alarmStartTime != -1 && alarmEndTime != -1) {
            alarmListRequest.setStart_time(TimeUtils.stampToDate(alarmStartTime));
            alarmListRequest.setEnd_time(TimeUtils.stampToDate(alarmEndTime));
        }
        // The user is read from preferences on every request, and its code and name are
        // URL-encoded into a single "User" header value.
        User user = (User) PreferencesUtils.getObject(getContext(), "user", new TypeToken<User>() {
        }.getType());
        Map<String, String> headers = new HashMap<>();
        headers.put("User", "usercode:" + StringUtil.getValueEncoded(user.getUser_code()) +
                "&username:" + StringUtil.getValueEncoded(user.getUser_name()));

        // The level for "app-ams" chooses the endpoint: 1 or more uses getMessageList, otherwise
        // getMessageListNew. Both get the same headers and request.
        int uss = LevelUtil.getLevelInfo("app-ams");
        ApiService service = ApiClient.getService();
        (uss >= 1 ? service.getMessageList(headers, alarmListRequest) : service.getMessageListNew(headers, alarmListRequest))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MessageListResponse>() {

                    @Override
                    public void onSuccess(MessageListResponse response) {
                        if (response != null) {
                            // If elements is null or empty, it is replaced by getData(), so either
                            // response field can carry the list.
                            if (response.getElements() == null || response.getElements().size() <= 0) {
                                response.setElements(response.getData());
                            }
                            mTotal = response.getTotal();
                            if (response.getElements() != null) {
                                // A first page (cursor "-1") replaces the list; any other cursor
                                // means this is a load-more page to append.
                                if (lastId == "-1") {
                                    if (response.getElements().isEmpty()) {
                                        ableLoadMore = false;
                                        if (lastId == "-1") {
                                            mList.clear();
                                            mAdapter.setData(mList);
                                        }
                                    } else {
                                        // From here on mList is the response's list object, and
                                        // later appends and inserts change it in place.
                                        mList = response.getElements();
                                        lastResponseListSize = mList.size();
                                        // A first page with fewer than 10 items is also the last
                                        // page, so the footer shows state 2 and load-more is
                                        // turned off.
                                        if (lastResponseListSize < 10) {
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                        // Index 0 is the newest item, and its report time is
                                        // handed to the push service.
                                        GetuiPushIntentService.setAlarmListFirstItemTime(mList.get(0).getReportTime());
                                    }
                                    // Only the first-page branch ends the pull-to-refresh
                                    // animation; a load-more page has no refresh to end.
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {
                                    // The adapter receives only the new items through addData,
                                    // while mList gets them through addAll, so both keep the same
                                    // order.
                                    lastResponseListSize = response.getElements().size();
                                    if (lastResponseListSize < 10) {
                                        ableLoadMore = false;
                                        mAdapter.changeState(2);
                                    }
                                    mList.addAll(response.getElements());
                                    mAdapter.addData(response.getElements());
                                    isLoading = false;
                                    GetuiPushIntentService.setAlarmListFirstItemTime(mList.get(0).getReportTime());
                                }
                            } else {
                                // A response with no list in either field is handled like a failed
                                // request.
                                onError(null);
                            }

                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If nothing is loaded yet, the adapter is given the empty list. Clearing
                        // isLoading lets the next scroll to the end try again.
                        super.onError(e);
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Recorded before super so that onResume sees the current visibility.
        isHidden = hidden;
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again always scrolls to the top and starts a refresh.
            refresh();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // While hidden, the cached notifications are dropped. They are still in mList from the
        // notification handler, but the adapter never receives them.
        if (isHidden) {
            isPause = false;
            cacheList.clear();
            return;
        }
        // A running refresh reloads the list, so the cached items are dropped here.
        if (mRefreshLayout.isRefreshing()) {
            isPause = false;
            cacheList.clear();
            return;
        }
        // Only a resume after a pause flushes the cache: all held notifications are inserted into
        // the adapter in one call, newest first, matching their order at the front of mList.
        if (isPause) {
            isPause = false;
            if (!cacheList.isEmpty() && mAdapter != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                mAdapter.insertDataList(cacheList);
                // A short last page means no more pages, so the footer is moved to state 2 unless
                // it is already there.
                if (lastResponseListSize < 10) {

                    if (mAdapter.getFooter_state() != 2) {
                        mAdapter.changeState(2);
                    }
                }
            }
            cacheList.clear();
        }
    }

    @Override
    public void onPause() {
        // Set before super so that notifications arriving from here on are cached instead of
        // inserted.
        isPause = true;
        super.onPause();
    }

    /**
     * Scrolls to the top so the refreshed first page is visible, then puts the refresh layout into
     * its refreshing state.
     */
    public void refresh() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    @Override
    public void onDestroy() {
        // Unregistering here, rather than when the view goes away, matches the registration made
        // in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmMessageNotificationEvent event) throws ParseException {
        // Ignored during a refresh, because mList is cleared and replaced by the incoming first
        // page.
        if (mRefreshLayout.isRefreshing()) {
            return;
        }
        MessageListResponse.Elements model = event.getBean();
        // While paused, the item goes into cacheList and mList but not into the adapter; onResume
        // later inserts the cached items into the adapter.
        if (isPause) {

            cacheList.add(0, model);
            mList.add(0, model);
            GetuiPushIntentService.setAlarmListFirstItemTime(mList.get(0).getReportTime());
        } else if (mAdapter != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mList.add(0, model);
            mAdapter.insertData(model);
            // A new item does not change paging, so a short last page still shows footer state 2
            // once it is shown.
            if (lastResponseListSize < 10) {
                if (mAdapter.getFooter_state() != 2) {
                    mAdapter.changeState(2);
                }
            }
            GetuiPushIntentService.setAlarmListFirstItemTime(mList.get(0).getReportTime());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmMessageListRefreshEvent event) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The type, status and time bars show fixed arrays; the sub-type bar builds its array from
        // the currently selected type.
        switch (v.getId()) {
            case R.id.ll_bar_filter_type:
                showFilterPopupWindow(v, mAlarmTypeArray, mPositionType);
                break;
            case R.id.ll_bar_filter_sub_type:
                // With no type chosen, the sub-type popup offers only the catch-all entry.
                if (alarmType == -1) {
                    mAlarmSubTypeArray = new String[1];
                    mAlarmSubTypeArray[0] = "不限";
                } else if (alarmType == 1) {
                    // Index 0 is the catch-all entry and index i + 1 is the remark of list item i,
                    // which is the same offset reSetFilters reverses with pos - 1.
                    mAlarmSubTypeArray = new String[deviceSubTypeList.size() + 1];
                    mAlarmSubTypeArray[0] = "不限";
                    for (int i = 0; i < deviceSubTypeList.size(); i++) {
                        mAlarmSubTypeArray[i + 1] = deviceSubTypeList.get(i).getRemark();
                    }
                } else if (alarmType == 2) {
                    mAlarmSubTypeArray = new String[videoSubTypeList.size() + 1];
                    mAlarmSubTypeArray[0] = "不限";
                    for (int i = 0; i < videoSubTypeList.size(); i++) {
                        mAlarmSubTypeArray[i + 1] = videoSubTypeList.get(i).getRemark();
                    }
                } else if (alarmType == 3) {
                    mAlarmSubTypeArray = new String[defenceSubTypeList.size() + 1];
                    mAlarmSubTypeArray[0] = "不限";
                    for (int i = 0; i < defenceSubTypeList.size(); i++) {
                        mAlarmSubTypeArray[i + 1] = defenceSubTypeList.get(i).getRemark();
                    }
                } else if (alarmType == 10) {

                    mAlarmSubTypeArray = new String[storageTypeList.size() + 1];
                    mAlarmSubTypeArray[0] = "不限";
                    for (int i = 0; i < storageTypeList.size(); i++) {
                        mAlarmSubTypeArray[i + 1] = storageTypeList.get(i).getRemark();
                    }
                }
                showFilterPopupWindow(v, mAlarmSubTypeArray, mPositionSubType);
                break;
            case R.id.ll_bar_filter_status_type:
                showFilterPopupWindow(v, mAlarmStatusArray, mPositionStatus);
                break;
            case R.id.ll_bar_filter_time_type:
                showFilterPopupWindow(v, mAlarmTimeArray, mPositionTime);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a popup for one filter bar with pos preselected, and routes the choice to reSetFilters
     * using the bar's id.
     */
    private void showFilterPopupWindow(View v, String[] strArray, int pos) {
        // A null array shows a toast and no popup, for example when initFilter has not filled the
        // arrays.
        if (strArray == null) {
            Toast.makeText(getContext(), "当前筛选列表为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // While the popup is open, the clicked bar's arrow points up: gray if its current choice
        // is position 0, blue otherwise.
        switch (v.getId()) {
            case R.id.ll_bar_filter_type:
                if (pos == 0) {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                } else {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                }
                break;
            case R.id.ll_bar_filter_sub_type:
                if (pos == 0) {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                } else {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                }
                break;
            case R.id.ll_bar_filter_status_type:
                if (pos == 0) {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                } else {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                }
                break;
            case R.id.ll_bar_filter_time_type:
                if (pos == 0) {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                } else {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                }
                break;
            default:
                break;
        }

        // Copied into a new ArrayList so that the popup gets its own list.
        List<String> list = new ArrayList<>(Arrays.asList(strArray));
        mPopupWindow = new ListFilterPopupWindow(getContext(), list, pos);
        mPopupWindow.showAsDropDown(v);
        // Applying the filter first means reSetFilters updates the fields and starts the refresh,
        // and the dismiss listener then colors the bars from those new values.
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String name, int pos) {
                reSetFilters(v.getId(), pos);
                mPopupWindow.dismiss();
            }
        });
        // Every dismiss recolors all four bars from the filter fields, not just the clicked one:
        // gray and down when unfiltered, blue and down when filtered.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // With no type chosen, the sub-type bar is also grayed; the sub-type check below
                // sets it again from alarmSubType.
                if (alarmType == -1) {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterType.setTextColor(Color.parseColor("#a8a8a8"));

                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (alarmSubType.equals("-1")) {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (alarmStatus == -1) {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterStatusType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterStatusType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (mPositionTime == 0) {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterTimeType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterTimeType.setTextColor(Color.parseColor("#28AFFD"));
                }
            }
        });
    }

    /**
     * Maps a popup position on the given bar to filter values, publishes them, and reloads the
     * list.
     */
    private void reSetFilters(int id, int pos) {
        switch (id) {
            case R.id.ll_bar_filter_type:
                mPositionType = pos;
                // Any type choice puts the sub-type popup back to position 0. alarmSubType is
                // cleared when the type actually changes or the catch-all is picked.
                mPositionSubType = 0;
                // without devices the device type entry is missing from the list
                if (mAlarmTypeArray.length == 4) {
                    // With four entries, positions 1, 2 and 3 map to types 2, 3 and 10.
                    if (pos == 0) {
                        alarmType = -1;
                        if (!alarmSubType.equals("-1")) {
                            alarmSubType = "-1";
                        }
                    } else if (pos == 1) {
                        if (alarmType != 2) {
                            alarmType = 2;
                            if (!alarmSubType.equals("-1")) {
                                alarmSubType = "-1";
                            }
                        }
                    } else if (pos == 2) {
                        if (alarmType != 3) {
                            alarmType = 3;
                            if (!alarmSubType.equals("-1")) {
                                alarmSubType = "-1";
                            }
                        }
                    } else if (pos == 3) {
                        if (alarmType != 10) {
                            alarmType = 10;
                            if (!alarmSubType.equals("-1")) {
                                alarmSubType = "-1";
                            }
                        }
                    }
                    // Leaves the switch so the five-entry mapping below does not run as well.
                    break;
                }
                // With the full array, positions 1, 2, 3 and 4 map to types 1, 2, 3 and 10, and
                // position 0 clears the type.
                if (pos == 0) {
                    alarmType = -1;
                    if (!alarmSubType.equals("-1")) {
                        alarmSubType = "-1";
                    }
                } else if (pos == 1) {
                    if (alarmType != 1) {
                        alarmType = 1;
                        if (!alarmSubType.equals("-1")) {
                            alarmSubType = "-1";
                        }
                    }
                } else if (pos == 2) {
                    if (alarmType != 2) {
                        alarmType = 2;
                        if (!alarmSubType.equals("-1")) {
                            alarmSubType = "-1";
                        }
                    }
                } else if (pos == 3) {
                    if (alarmType != 3) {
                        alarmType = 3;
                        if (!alarmSubType.equals("-1")) {
                            alarmSubType = "-1";
                        }
                    }
                } else if (pos == 4) {
                    if (alarmType != 10) {
                        alarmType = 10;
                        if (!alarmSubType.equals("-1")) {
                            alarmSubType = "-1";
                        }
                    }
                }
                break;
            case R.id.ll_bar_filter_sub_type:
                // Position p selects item p - 1 of the current type's list, and its id is stored
                // as text. For example, with the video list [sentinel, 385], position 1 gives
                // "-100" and position 2 gives "385".
                mPositionSubType = pos;
                if (pos == 0) {
                    alarmSubType = "-1";
                } else if (alarmType == 1) {
                    alarmSubType = deviceSubTypeList.get(pos - 1).getId() + "";
                } else if (alarmType == 2) {
                    alarmSubType = videoSubTypeList.get(pos - 1).getId() + "";
                } else if (alarmType == 3) {
                    alarmSubType = defenceSubTypeList.get(pos - 1).getId() + "";
                } else if (alarmType == 10) {
                    alarmSubType = storageTypeList.get(pos - 1).getId() + "";
                }
                break;
            case R.id.ll_bar_filter_status_type:
                mPositionStatus = pos;
                // Status values are the popup position minus one; for example, position 2 sends
                // status 1.
                if (pos == 0) {
                    alarmStatus = -1;
                } else {
                    alarmStatus = pos - 1;
                }
                break;
            case R.id.ll_bar_filter_time_type:
                // Positions 1, 4 and 5 end at the current time, which requestMessageList updates
                // again before each request; positions 2 and 3 cover whole past days.
                mPositionTime = pos;
                switch (pos) {
                    case 0:
                        alarmStartTime = -1;
                        alarmEndTime = -1;
                        break;
                    case 1:
                        alarmStartTime = TimeUtils.getTodayStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                    case 2:
                        alarmStartTime = TimeUtils.getYesterdayStartTime();
                        alarmEndTime = TimeUtils.getYesterdayEndTime();
                        break;
                    case 3:
                        alarmStartTime = TimeUtils.getDayBeforeYesterdayStartTime();
                        alarmEndTime = TimeUtils.getDayBeforeYesterdayEndTime();
                        break;
                    case 4:
                        alarmStartTime = TimeUtils.getDayOfWeekStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                    case 5:
                        alarmStartTime = TimeUtils.getDayOfMonthStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The filters are published before the reload so other users of AlarmFilterManager see the
        // same state; today/week/month run up to now, so they are published with no end.
        AlarmFilterManager.getInstance().setFilters(alarmType, alarmSubType, alarmStatus, alarmStartTime,
                mPositionTime == 1 || mPositionTime == 4 || mPositionTime == 5 ? Long.MAX_VALUE : alarmEndTime);
        // Starts the reload that applies the new filters.
        refresh();
    }
}
