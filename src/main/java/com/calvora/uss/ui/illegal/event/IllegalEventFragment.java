/*
 * Shows a paged list of illegal events in a RecyclerView, with two drop-down bars (channel type,
 * alarm type) and a full filter dialog. Every filter value lives in the IllegalEventParamsManager
 * singleton. requestList reads that singleton to build the query, so each filter change writes
 * there first. CheckFilter then restyles the filter button, and refresh scrolls to the top and
 * puts the refresh layout into its refreshing state. Outside onViewCreated, page 1 is requested
 * only from the onRefresh listener, and later pages only when the list comes to rest on its last
 * item. EventBus notifications put newly reported events at the top of the list.
 */
package com.calvora.uss.ui.illegal.event;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.framework.net.ApiException;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.events.IllegalEventNotificationEvent;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.illegal.model.IllegalAlarmTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalChannelTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks for the three bar views registered in initView; the switch in onClick tells them
 * apart by view id.
 */
public class IllegalEventFragment extends USSBaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private UnisRefreshLayout mRefreshLayout;

    private LinearLayout mLlBarDeviceType;
    private TextView mTvBarDeviceType;
    private ImageView mImgBarDeviceType;
    private LinearLayout mLlBarEventType;
    private TextView mTvBarEventType;
    private ImageView mImgBarEventType;
    private LinearLayout mLlFilter;
    private TextView mTvFilter;
    private ImageView mImgFilter;
    private WrapContentLinearLayoutManager mLayoutManager;
    private String[] mDeviceTypeArray;//通道类型数组
    private String[] mAlarmTypeArray;//报警事件类型数组
    /**
     * Filled from preferences in initFilter; popup position p refers to element p - 1 here,
     * because position 0 of the matching array is the no-filter entry.
     */
    private List<IllegalChannelTypeResponse> mDeviceTypeList = new ArrayList<>();
    private List<IllegalAlarmTypeResponse> mAlarmTypeList = new ArrayList<>();
    private ListFilterPopupWindow mPopupWindow;

    /**
     * Selected position in mDeviceTypeArray and mAlarmTypeArray; 0 means no filter is applied on
     * that bar.
     */
    private int mCurrentDeviceTypePosition;
    private int mCurrentAlarmTypePosition;

    private IllegalEventListAdapter mAdapter;
    /**
     * One-based page number sent as page_num; the scroll listener increments it before a
     * load-more, and the error handlers step it back down.
     */
    int mPage = 1;
    /**
     * Refreshed on every scroll so the idle check can tell whether the last adapter item is
     * showing.
     */
    int mLastVisibleItem;
    /**
     * Recomputed from the total in each successful response; load-more stops once mPage reaches
     * it.
     */
    int mTotalPage;
    /**
     * Set only by the scroll listener, and cleared when any response or error arrives, so a second
     * load-more cannot start while one is in flight.
     */
    boolean isLoading = false;
    /**
     * Cleared when page 1 comes back empty or with fewer than 10 items; each requestList call sets
     * it again.
     */
    boolean ableLoadMore = true;
    /**
     * Mirrors the adapter's rows: page 1 replaces it with the response list, later pages are
     * appended, and notifications are inserted at index 0.
     */
    private List<IllegalEventListResponse.DataBean> mList = new ArrayList<>();
    private List<IllegalEventListResponse.DataBean> cacheList = new ArrayList<>();
    private String mEndTime;//默认的结束时间，筛选条件中没有结束时间时使用

    private IllegalEventFilterDialog mFilterDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illegal_event_manager, container, false);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for this instance while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLlBarDeviceType = view.findViewById(R.id.ll_bar_device_type);
        mTvBarDeviceType = view.findViewById(R.id.tv_bar_device_type);
        mImgBarDeviceType = view.findViewById(R.id.img_bar_device_type);
        mLlBarEventType = view.findViewById(R.id.ll_bar_event_type);
        mTvBarEventType = view.findViewById(R.id.tv_bar_event_type);
        mImgBarEventType = view.findViewById(R.id.img_bar_event_type);
        mLlFilter = view.findViewById(R.id.ll_filter);
        mTvFilter = view.findViewById(R.id.tv_filter);
        mImgFilter = view.findViewById(R.id.img_filter);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLlBarDeviceType.setOnClickListener(this);
        mLlBarEventType.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new IllegalEventListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // A pull restarts from page 1 and stamps a new default end time, so every page of this
        // refresh is queried with the same end_time when the filter sets none.
        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout refreshLayout) {
                mEndTime = TimeUtils.stampToDate(System.currentTimeMillis());
                mPage = 1;
                mList.clear();
                requestList();
            }
        });
        // Load-more fires only when scrolling stops with the last item visible, load-more is still
        // allowed, and no request is in flight. For example, with mPage 2 and mTotalPage 3, page 3
        // is requested; at mPage 3 the adapter is switched to state 2 instead.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (ableLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    if (mPage < mTotalPage) {
                        isLoading = true;
                        mAdapter.changeState(1);
                        mPage++;
                        requestList();
                    } else {
                        mAdapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Captured here because onScrollStateChanged has no position of its own to compare
                // with the item count.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Builds the query from the singleton, sending only non-empty values, except end_time, which
     * is always sent and falls back to mEndTime. The page size of 10 must stay in step with the
     * page-count formula and the size check in onSuccess.
     */
    private void requestList() {
        // Reset on every request so a new query can page again; the success handler may turn it
        // off.
        ableLoadMore = true;
        Map<String, String> params = new HashMap<>();
        params.put("page_num", "" + mPage);
        params.put("page_size", "10");
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getStartTime())) {
            params.put("start_time", IllegalEventParamsManager.getInstance().getStartTime());
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getEndTime())) {
            params.put("end_time", IllegalEventParamsManager.getInstance().getEndTime());
        } else {
            params.put("end_time", mEndTime);//使用默认结束时间
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getPlateNo())) {
            params.put("plate_no", IllegalEventParamsManager.getInstance().getPlateNo());
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getAlarmType())) {
            params.put("alarm_type", IllegalEventParamsManager.getInstance().getAlarmType());
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getChannelType())) {
            params.put("channel_type", IllegalEventParamsManager.getInstance().getChannelType());
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceName())) {
            params.put("device_name", IllegalEventParamsManager.getInstance().getDeviceName());
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceCode())) {
            params.put("device_code", IllegalEventParamsManager.getInstance().getDeviceCode());
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // handlers below can update views directly.
        ApiClient.getService().getIllegalEventList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<IllegalEventListResponse>() {
                    @Override
                    public void onSuccess(IllegalEventListResponse response) {
                        if (response != null) {
                            // Page count assumes the page size of 10 sent in the request, so both
                            // numbers must change together. For example, a total of 25 gives (25 +
                            // 9) / 10 = 3 pages.
                            mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                            // A response without a data list is treated as an error, which ends
                            // the refresh spinner and undoes a load-more page step.
                            if (response.getData() != null) {
                                if (!response.getData().isEmpty()) {
                                    int size = response.getData().size();
                                    if (ApiClient.IS_3016) {
                                        for (int i = 0; i < size; i++) {
                                            IllegalEventListResponse.DataBean bean = response.getData().get(i);
                                            if (bean.getImage_list() != null && bean.getImage_list().size() > 0) {
                                                int size_image = bean.getImage_list().size();
                                                for (int j = 0; j < size_image; j++) {
                                                    IllegalEventListResponse.DataBean.ImageBean imageBean = bean.getImage_list().get(j);
                                                    if (!imageBean.getStorage_path().contains("http://")) {
                                                        imageBean.setStorage_path(ApiClient.getAddress() + "/pic" + imageBean.getStorage_path());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Page 1 replaces the whole list and ends the refresh spinner;
                                // later pages only append.
                                if (mPage == 1) {
                                    if (response.getData().isEmpty()) {
                                        ableLoadMore = false;
                                        mList.clear();
                                        mAdapter.setData(mList);
                                    } else {
                                        // mList now refers to the response's own list, and later
                                        // pages are appended to it.
                                        mList = response.getData();
                                        // Fewer than 10 rows on the first page means there is no
                                        // second page. For example, 7 rows switches the adapter to
                                        // state 2 and blocks further load-more.
                                        if (mList.size() < 10) {
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                    }
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {
                                    // mList and the adapter are appended separately, because the
                                    // adapter keeps its own copy of the rows added through
                                    // addData.
                                    mList.addAll(response.getData());
                                    mAdapter.addData(response.getData());
                                    isLoading = false;
                                }
                            } else {
                                onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With nothing loaded, the empty list is still handed to the adapter so it
                        // redraws with no rows.
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        // Undoes the increment made by the scroll listener so the next idle scroll
                        // asks for the same page again. For example, a failed page 3 sets mPage
                        // back to 2, and the next scroll retries 3.
                        if (isLoading && mPage > 1) {
                            mPage--;
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // Same page rollback and spinner reset as onError, but the adapter's data
                        // is left as it is.
                        super.onFailure(exception);
                        mRefreshLayout.onRefreshComplete();
                        if (isLoading && mPage > 1) {
                            mPage--;
                        }
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default end time must be set before the first requestList, since end_time falls back
        // to it when the filter has none.
        mEndTime = TimeUtils.stampToDate(System.currentTimeMillis());
        requestList();
        initFilter();
    }

    /**
     * Builds the popup option arrays from lists stored in preferences, each one entry longer than
     * its list. For example, 3 stored channel types give a 4-entry array, and position 2 selects
     * list element 1. An empty stored list leaves only the fixed first entry.
     */
    private void initFilter() {
        Type channelTypeListType = new TypeToken<List<IllegalChannelTypeResponse>>() {
        }.getType();
        mDeviceTypeList = PreferencesUtils.getList(getContext(), "illegal_channel_type_list", channelTypeListType);
        mDeviceTypeArray = new String[mDeviceTypeList.size() + 1];
        // Position 0 is reserved for this fixed label, which the popups treat as clearing the
        // filter.
        mDeviceTypeArray[0] = "\u4e0d\u9650";
        for (int i = 0; i < mDeviceTypeList.size(); i++) {
            mDeviceTypeArray[i + 1] = mDeviceTypeList.get(i).getValue();
        }

        Type alarmTypeListType = new TypeToken<List<IllegalAlarmTypeResponse>>() {
        }.getType();
        mAlarmTypeList = PreferencesUtils.getList(getContext(), "illegal_alarm_type_list", alarmTypeListType);
        mAlarmTypeArray = new String[mAlarmTypeList.size() + 1];
        mAlarmTypeArray[0] = "\u4e0d\u9650";
        for (int i = 0; i < mAlarmTypeList.size(); i++) {
            mAlarmTypeArray[i + 1] = mAlarmTypeList.get(i).getValue();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bar_device_type:
                showDeviceTypePopupWindow(v);
                break;
            case R.id.ll_bar_event_type:
                showEventTypePopupWindow(v);
                break;
            case R.id.ll_filter:
                // A new dialog is built on each click and given the current type lists. It writes
                // its choices into the singleton and then calls onParamsChosen.
                mFilterDialog = new IllegalEventFilterDialog();
                mFilterDialog.setAlarmTypeList(mAlarmTypeList);
                mFilterDialog.setDeviceTypeList(mDeviceTypeList);
                mFilterDialog.setListener(new IllegalEventFilterDialog.OnIllegalEventFilterParamsChosenListener() {
                    @Override
                    public void onParamsChosen() {
                        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getChannelType())) {
                            for (int i = 0; i < mDeviceTypeList.size(); i++) {
                                if (String.valueOf(mDeviceTypeList.get(i).getKey()).
                                        equals(IllegalEventParamsManager.getInstance().getChannelType())) {
                                    mCurrentDeviceTypePosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarDeviceType.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mCurrentDeviceTypePosition = 0;
                            // Writes back an empty value so the singleton and the bar position
                            // agree that no channel filter is set.
                            IllegalEventParamsManager.getInstance().setChannelType("");
                            mTvBarDeviceType.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }

                        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getAlarmType())) {
                            for (int i = 0; i < mAlarmTypeList.size(); i++) {
                                if (String.valueOf(mAlarmTypeList.get(i).getKey()).
                                        equals(IllegalEventParamsManager.getInstance().getAlarmType())) {
                                    mCurrentAlarmTypePosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mCurrentAlarmTypePosition = 0;
                            IllegalEventParamsManager.getInstance().setAlarmType("");
                            mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                        // The filter button is restyled before the reload is started, so it shows
                        // the new filter state while the list refreshes.
                        CheckFilter();
                        refresh();
                    }
                });
                mFilterDialog.show(getChildFragmentManager(), "IllegalEventFilterDialog");
                break;
        }
    }

    /**
     * 通道类型PopupWindow
     */
    private void showDeviceTypePopupWindow(View v) {
        // The popup gets a copy of the option array with the current position preselected. The
        // arrow is drawn pointing up while it is open and is reset in onDismiss.
        mPopupWindow = new ListFilterPopupWindow(getContext(),
                new ArrayList<>(Arrays.asList(mDeviceTypeArray)), mCurrentDeviceTypePosition);
        mPopupWindow.showAsDropDown(v);
        if (mCurrentDeviceTypePosition != 0) {
            mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String message, int position) {
                // The chosen position is stored first, because the dismiss listener reads it to
                // pick the arrow drawable.
                mPopupWindow.dismiss();
                mCurrentDeviceTypePosition = position;
                if (position != 0) {
                    // Position p maps to element p - 1 of mDeviceTypeList; its key is stored as a
                    // string because every query parameter is a string.
                    IllegalEventParamsManager.getInstance().setChannelType(mDeviceTypeList.get(mCurrentDeviceTypePosition - 1).
                            getKey() + "");
                    mTvBarDeviceType.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    IllegalEventParamsManager.getInstance().setChannelType("");
                    mTvBarDeviceType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
                CheckFilter();
                refresh();
            }
        });
        // Runs for any dismissal, including a tap outside the popup, so the arrow always returns
        // to pointing down, coloured by whether a channel filter is set.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCurrentDeviceTypePosition != 0) {
                    mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }

    /**
     * 事件类型PopupWindow
     */
    private void showEventTypePopupWindow(View v) {
        // Same flow as the channel-type popup, but against the alarm-type array, list and
        // position.
        mPopupWindow = new ListFilterPopupWindow(getContext(),
                new ArrayList<>(Arrays.asList(mAlarmTypeArray)), mCurrentAlarmTypePosition);
        mPopupWindow.showAsDropDown(v);
        if (mCurrentAlarmTypePosition != 0) {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String message, int position) {
                mPopupWindow.dismiss();
                mCurrentAlarmTypePosition = position;
                if (position != 0) {
                    // Position p maps to element p - 1 of mAlarmTypeList, whose key becomes the
                    // alarm_type query value.
                    IllegalEventParamsManager.getInstance().setAlarmType(mAlarmTypeList.get(mCurrentAlarmTypePosition - 1).getKey() + "");
                    mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    IllegalEventParamsManager.getInstance().setAlarmType("");
                    mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
                CheckFilter();
                refresh();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCurrentAlarmTypePosition != 0) {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }

    /**
     * The filter button is shown as active if any of the seven query fields is non-empty, so a
     * choice made on either bar also lights it.
     */
    private void CheckFilter() {
        if (StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getAlarmType())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getChannelType())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceCode())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceName())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getEndTime())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getStartTime())
                && StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getPlateNo())) {
            mTvFilter.setTextColor(Color.parseColor("#a8a8a8"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_gray));
        } else {
            mTvFilter.setTextColor(Color.parseColor("#28AFFD"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_blue));
        }
    }

    /**
     * Does not call requestList itself; it scrolls to the top and then sets the refresh layout to
     * refreshing.
     */
    private void refresh() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView has set mRefreshLayout, hence the
        // null check. A refresh already in progress is not restarted.
        if (isVisibleToUser && mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                return;
            }
            refresh();
        }
    }

    /**
     * 非法事件实时上报通知回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IllegalEventNotificationEvent event) {
        // Events that arrive during a refresh are dropped instead of being added to a list that
        // the reload replaces.
        if (mRefreshLayout.isRefreshing()) {
            return;
        }
        IllegalEventListResponse.DataBean bean = event.getBean();
        if (mAdapter == null || mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            return;
        }
        // The event goes at the top of both mList and the adapter. It is not checked against the
        // active filters and does not change mTotalPage.
        mList.add(0, bean);
        mAdapter.insertData(bean);
    }
}
