/*
 * Shows a paged, filterable list of illegal events, usually for one device passed in through the
 * fragment arguments. onViewCreated loads the device-type and alarm-type option lists from
 * preferences, reads the device arguments, then requests page 1. Pull-to-refresh restarts from
 * page 1, and scrolling to the bottom fetches the next page. Filter values live partly in this
 * fragment's fields (device name, code and type) and partly in the
 * SelectedIllegalEventParamsManager singleton, which requestList reads on every call. The bar
 * popups and the filter dialog write to that state and then call refresh.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the three filter-bar items, which onClick dispatches by view id.
 */
public class SelectedIllegalEventFragment extends USSBaseFragment implements View.OnClickListener {

    private LinearLayout mLlBarDeviceType;
    private TextView mTvBarDeviceType;
    private ImageView mImgBarDeviceType;
    private LinearLayout mLlBarEventType;
    private TextView mTvBarEventType;
    private ImageView mImgBarEventType;
    private LinearLayout mLlFilter;
    private TextView mTvFilter;
    private ImageView mImgFilter;
    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    //设备类型
    private List<IllegalChannelTypeResponse> mDeviceTypeList = new ArrayList<>();
    //设备类型数组
    private String[] mDeviceTypeArray;
    //弹框eventType
    private List<IllegalAlarmTypeResponse> mAlarmTypeList = new ArrayList<>();
    //弹框数据eventType
    private String[] mAlarmTypeArray;
    private ListFilterPopupWindow mPopupWindow;
    private IllegalEventListAdapter mAdapter;
    private WrapContentLinearLayoutManager mLayoutManager;
    //上拉加载更多需要用到的参数
    int mPage = 1;
    /**
     * Page count computed from the server total at 10 items per page. Load-more stops once mPage
     * reaches it.
     */
    int mTotalPage;
    /**
     * Set while a load-more request is in flight so that a second idle scroll at the bottom cannot
     * request the same page twice.
     */
    boolean isLoading = false;
    /**
     * Reset to true by every requestList call. Cleared when page 1 comes back empty or with fewer
     * than 10 items, which disables load-more until the next request.
     */
    boolean ableLoadMore = true;
    /**
     * Updated on every scroll because onScrollStateChanged does not supply the last visible
     * position itself.
     */
    int mLastVisibleItem;
    private String selectedDeviceName;
    private String selectedDeviceCode;
    private SelectedIllegalEventFilterDialog mFilterDialog;
    /**
     * Index into mDeviceTypeArray, where index 0 is the placeholder entry and index i + 1 is
     * mDeviceTypeList item i.
     */
    private int mCurrentDeviceTypePosition;
    /**
     * Index into mAlarmTypeArray, using the same offset as the device-type position. 0 means no
     * alarm-type filter.
     */
    private int mCurrentAlarmTypePosition;
    /**
     * Accumulated rows across pages. It is replaced on page 1 and appended to on later pages.
     */
    private List<IllegalEventListResponse.DataBean> mList = new ArrayList<>();
    /**
     * Default end time, stamped at view creation and on each pull-to-refresh. It is only sent when
     * the params manager holds no end time.
     */
    private String mEndTime;
    //设备类型选择结果
    private int selectedDeviceType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illegal_event_manager, container, false);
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
        // Views are bound, then the listeners, adapter, refresh handling and paging scroll
        // handling are wired.
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new IllegalEventListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout refreshLayout) {
                // A refresh restamps the end time so newer events are included. It also resets
                // mPage to 1 and empties mList before requesting, so onSuccess takes the
                // first-page branch.
                mEndTime = TimeUtils.stampToDate(System.currentTimeMillis());
                mPage = 1;
                mList.clear();
                requestList();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (ableLoadMore){
                    // Load-more runs only when scrolling has stopped, the last visible row is the
                    // adapter's last item, and no load is in progress.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                        // For example, with mPage 2 and mTotalPage 3, page 3 is requested. When
                        // mPage is 3, the adapter is switched to state 2 instead.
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
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void requestList() {
        // Re-enables paging on every request, so a short page under an earlier filter does not
        // block load-more after the filter changes.
        ableLoadMore = true;
        Map<String, String> params = new HashMap<>();
        params.put("page_num", mPage + "");
        // The fixed page size of 10 must stay in step with the divisor in mTotalPage and the size
        // check in onSuccess.
        params.put("page_size", "10");
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getStartTime())) {
            params.put("start_time", SelectedIllegalEventParamsManager.getInstance().getStartTime());
        }
        // end_time is always sent: the params manager's value if it has one, otherwise mEndTime.
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getEndTime())) {
            params.put("end_time", SelectedIllegalEventParamsManager.getInstance().getEndTime());
        } else {
            params.put("end_time", mEndTime);
        }
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getPlateNo())) {
            params.put("plate_no", SelectedIllegalEventParamsManager.getInstance().getPlateNo());
        }
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getAlarmType())) {
            params.put("alarm_type", SelectedIllegalEventParamsManager.getInstance().getAlarmType());
        }
        if (selectedDeviceType > 0) {
            params.put("channel_type", selectedDeviceType + "");
        }
        if (!StringUtil.isEmpty(selectedDeviceName)) {
            params.put("device_name", selectedDeviceName);
        }
        if (!StringUtil.isEmpty(selectedDeviceCode)) {
            params.put("device_code", selectedDeviceCode);
        }
        // The request runs on the IO scheduler and the callbacks run on the main thread, so they
        // can update views and the adapter directly.
        ApiClient.getService().getIllegalEventList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<IllegalEventListResponse>() {
                               @Override
                               public void onSuccess(IllegalEventListResponse response) {
                                   if (response != null) {
                                       // Pages are derived from the total at 10 per page; for
                                       // example, a total of 25 gives (25 + 9) / 10 = 3 pages.
                                       mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                                       if (response.getData() != null){
                                           int listSize = response.getData().size();
                                           if (ApiClient.IS_3016){
                                               for(int i = 0;i < listSize;i++){
                                                   IllegalEventListResponse.DataBean dataBean = response.getData().get(i);
                                                   if (dataBean.getImage_list() != null && dataBean.getImage_list().size() > 0){
                                                       int imageSize = dataBean.getImage_list().size();
                                                       for (int k = 0;k < imageSize;k++){
                                                           IllegalEventListResponse.DataBean.ImageBean image = dataBean.getImage_list().get(k);
                                                           if (!image.getStorage_path().contains("http://")){
                                                               image.setStorage_path(ApiClient.getAddress() + "/pic" + image.getStorage_path());
                                                           }
                                                       }
                                                   }
                                               }
                                           }
                                           // Page 1 replaces the list. An empty result disables
                                           // load-more and shows an empty list, and a result under
                                           // 10 items disables load-more and sets adapter state 2.
                                           if (mPage == 1) {
                                               if (response.getData().isEmpty()) {
                                                   ableLoadMore = false;
                                                   mList.clear();
                                                   mAdapter.setData(mList);
                                               } else {
                                                   // mList now refers to the response's own list, so
                                                   // later pages are appended onto that same list.
                                                   mList = response.getData();
                                                   if (mList.size() < 10){
                                                       ableLoadMore = false;
                                                       mAdapter.changeState(2);
                                                   }
                                                   mAdapter.setData(mList);
                                               }
                                               // Only the first-page branch ends the
                                               // pull-to-refresh animation, because load-more does
                                               // not start it.
                                               mRefreshLayout.onRefreshComplete();
                                               isLoading = false;
                                           } else {
                                               // Later pages are appended to both mList and the
                                               // adapter so the two stay in the same order.
                                               mList.addAll(response.getData());
                                               mAdapter.addData(response.getData());
                                               isLoading = false;
                                           }
                                       }else {
                                           // A response with no data list is handled like a
                                           // failure, so the page rollback and the refresh and
                                           // loading resets in onError also apply here.
                                           onError(null);
                                       }
                                   }
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   // The base observer's error handling runs first, then the
                                   // paging state here is restored.
                                   super.onError(throwable);
                                   // With nothing loaded, the adapter is still handed the empty
                                   // list so it can redraw after a failed first load.
                                   if (mList.isEmpty()){
                                       mAdapter.setData(mList);
                                   }
                                   // Undoes the increment made by load-more, so the next scroll to
                                   // the bottom retries the same page. Page 1 is never lowered.
                                   if (mPage > 1) {
                                       mPage--;
                                   }
                                   mRefreshLayout.onRefreshComplete();
                                   isLoading = false;
                               }
                           }
                );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. mEndTime must exist before requestList reads it, initFilter must fill
        // mDeviceTypeList before initData searches it, and initData must set the device fields
        // before the first request.
        mEndTime = TimeUtils.stampToDate(System.currentTimeMillis());
        initFilter();
        initData();
        requestList();
    }

    private void initData() {
        if (getArguments() != null) {
            selectedDeviceName = getArguments().getString("device_name");
            selectedDeviceCode = getArguments().getString("device_code");
            // getInt yields 0 when the key is missing.
            selectedDeviceType = getArguments().getInt("device_type");
            // The position starts as the raw type value and is replaced by i + 1 when a key
            // matches. For example, with keys [3, 5] and type 5 the position becomes 2, because
            // index 0 is the placeholder.
            mCurrentDeviceTypePosition = selectedDeviceType;
            for (int i = 0; i < mDeviceTypeList.size(); i++) {
                if (mDeviceTypeList.get(i).getKey() == selectedDeviceType) {
                    mCurrentDeviceTypePosition = i + 1;
                    break;
                }
            }
            //传入了设备参数时，默认高亮筛选条件
            mTvBarDeviceType.setTextColor(Color.parseColor("#28AFFD"));
            mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
            mTvFilter.setTextColor(Color.parseColor("#28AFFD"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_blue));
        }
    }


    private void initFilter() {
        //初始化设备类型数据
        mDeviceTypeList = PreferencesUtils.getList(getContext(), "illegal_channel_type_list", new TypeToken<List<IllegalChannelTypeResponse>>() {
        }.getType());
        // Each array is one longer than its list. Index 0 holds the placeholder label and index i
        // + 1 holds the value of list item i, which is why bar positions and list indexes differ
        // by one.
        mDeviceTypeArray = new String[mDeviceTypeList.size() + 1];
        mDeviceTypeArray[0] = "不限";
        for (int i = 0; i < mDeviceTypeList.size(); i++) {
            mDeviceTypeArray[i + 1] = mDeviceTypeList.get(i).getValue();
        }
        //初始化eventType数据
        mAlarmTypeList = PreferencesUtils.getList(getContext(), "illegal_alarm_type_list", new TypeToken<List<IllegalAlarmTypeResponse>>() {
        }.getType());
        mAlarmTypeArray = new String[mAlarmTypeList.size() + 1];
        mAlarmTypeArray[0] = "不限";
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
                // A new dialog is built on every click, seeded with the current device selection
                // and both option lists, so it always reflects the latest state.
                mFilterDialog = new SelectedIllegalEventFilterDialog();
                mFilterDialog.setSelectedDeviceCode(selectedDeviceCode);
                mFilterDialog.setSelectedDeviceName(selectedDeviceName);
                mFilterDialog.setSelectedDeviceType(selectedDeviceType);
                mFilterDialog.setAlarmTypeList(mAlarmTypeList);
                mFilterDialog.setDeviceTypeList(mDeviceTypeList);
                mFilterDialog.setListener(new SelectedIllegalEventFilterDialog.OnIllegalEventFilterParamsChosenListener() {
                    @Override
                    public void onParamsChosen() {
                        // After the dialog closes, the alarm type in the params manager is mapped
                        // back to a bar position by comparing it with each key as a string. If no
                        // key matches, the previous position is kept.
                        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getAlarmType())) {
                            for (int i = 0; i < mAlarmTypeList.size(); i++) {
                                if (SelectedIllegalEventParamsManager.getInstance().getAlarmType().equals(mAlarmTypeList.get(i).getKey() + "")) {
                                    mCurrentAlarmTypePosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            // No alarm type means no filter: position 0, an empty stored value and
                            // gray bar styling.
                            mCurrentAlarmTypePosition = 0;
                            SelectedIllegalEventParamsManager.getInstance().setAlarmType("");
                            mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                        refresh();
                    }
                });
                mFilterDialog.show(getChildFragmentManager(), "IllegalEventFilterDialog");
        }
    }

    private void showDeviceTypePopupWindow(View v) {
        // The popup opens on the current device-type position, but choosing any entry only shows a
        // toast and dismisses. The device type, its position and the request are left unchanged.
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mDeviceTypeArray)), mCurrentDeviceTypePosition);
        mPopupWindow.showAsDropDown(v);
        mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        mTvBarDeviceType.setTextColor(Color.parseColor("#28AFFD"));
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String selectedText, int position) {
                Toast.makeText(getContext(),"无法切换该设备的类型",Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The device bar stays highlighted once opened, so dismissing always restores the
                // blue down arrow.
                mImgBarDeviceType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
            }
        });
    }

    private void showEventTypePopupWindow(View v) {
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mAlarmTypeArray)), mCurrentAlarmTypePosition);
        mPopupWindow.showAsDropDown(v);
        // The up arrow is blue while an alarm-type filter is active and gray when none is.
        if (mCurrentAlarmTypePosition != 0) {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String selectedText, int position) {
                // Dismissing first lets the icon set below, based on the new position, replace
                // whatever the dismiss listener set from the old position.
                mPopupWindow.dismiss();
                mCurrentAlarmTypePosition = position;
                if (position != 0) {
                    // A position above 0 maps to list item position - 1. For example, position 2
                    // stores the key of mAlarmTypeList item 1 as a string.
                    SelectedIllegalEventParamsManager.getInstance().setAlarmType(mAlarmTypeList.get(mCurrentAlarmTypePosition - 1).getKey() + "");
                    mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    SelectedIllegalEventParamsManager.getInstance().setAlarmType("");
                    mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
                refresh();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes without a choice, the arrow returns to the color for the
                // current filter state.
                if (mCurrentAlarmTypePosition != 0) {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }

    private void refresh() {
        // No request is made here directly. The list is scrolled to the top and the refresh layout
        // is set refreshing, so the reload goes through the refresh listener from initView, which
        // resets the page, list and end time.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

}
