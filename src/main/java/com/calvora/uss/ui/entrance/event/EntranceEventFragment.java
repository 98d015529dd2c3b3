/*
 * Shows a paged, filterable list of entrance events. It requests pages of ten rows through one of
 * two service calls and rewrites image addresses before handing rows to EntranceEventListAdapter.
 * Filter values live in the shared EntranceEventParamsManager singleton. The header bars, their
 * popups and the filter dialog write to that singleton and to the fragment's bar positions, then
 * call refresh(). requestList() turns the current state into a query map. Paging state (mPage,
 * mTotalPage, isLoading, ableLoadMore) is shared by the scroll listener and both response
 * handlers, which must clear isLoading on every outcome so the next scroll can load again.
 */
package com.calvora.uss.ui.entrance.event;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.framework.net.ApiException;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.response.ListResponse;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventListResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventTypeResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.utils.PreferencesUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener for the department bar, event-type bar and filter bar; onClick
 * dispatches on the view id.
 */
public class EntranceEventFragment extends USSBaseFragment implements View.OnClickListener {

    private LinearLayout mLlBarDepartment;
    private TextView mTvBarDepartment;
    private ImageView mImgBarDepartment;

    private LinearLayout mLlBarEventType;
    private TextView mTvBarEventType;
    private ImageView mImgBarEventType;

    private LinearLayout mLlFilter;
    private TextView mTvFilter;
    private ImageView mImgFilter;

    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private WrapContentLinearLayoutManager mLayoutManager;
    private EntranceEventListAdapter mAdapter;
    /**
     * Rows currently shown. Page 1 replaces this reference with the response list; later pages
     * append to it, and the adapter gets the same rows.
     */
    private List<EntranceEventListResponse.ElementsBean> mList = new ArrayList<>();

    private List<EntranceEventTypeResponse> mEventTypeList = new ArrayList<>();

    /**
     * Popup labels. Index 0 is a fixed no-filter label and index i+1 is item i of the matching
     * cached list, so each array is one longer than its list.
     */
    private String[] mEventTypeArray;
    private String[] mDepartmentArray;

    private List<EntranceDepartmentTreePathResponse> mDepartmentList = new ArrayList<>();
    private List<EntranceEventAreaTreePathResponse> mAreaList = new ArrayList<>();

    private EntranceEventFilterDialog mEventFilterDialog;

    /**
     * Popup index of the chosen bar item: 0 means no filter, and n means list item n-1. For
     * example, position 3 selects mEventTypeList.get(2).
     */
    private int mCurrentEventTypePosition;
    private int mCurrentDepartmentPosition;
    private ListFilterPopupWindow mPopupWindow;

    /**
     * One-based page number sent as pageNo. mTotalPage is the last page the server reported and
     * bounds how far scrolling may advance mPage.
     */
    int mPage = 1;
    int mTotalPage;
    int mLastVisibleItem;
    /**
     * Set only when a scroll starts a next-page load, so a second idle event at the bottom cannot
     * start another request for the same page.
     */
    boolean isLoading = false;
    /**
     * Reset to true at the start of each request. It becomes false when the first page comes back
     * empty or with fewer than ten rows, which turns off scroll loading until the next request.
     */
    boolean ableLoadMore = true;

    /**
     * Read on each request. At 1 or more the V2 call is used, and a value of exactly 2 changes how
     * image addresses are rewritten in both handlers.
     */
    private int levelInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_event_manager, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLlBarDepartment = view.findViewById(R.id.ll_bar_department);
        mTvBarDepartment = view.findViewById(R.id.tv_bar_department);
        mImgBarDepartment = view.findViewById(R.id.img_bar_department);

        mLlBarEventType = view.findViewById(R.id.ll_bar_event_type);
        mTvBarEventType = view.findViewById(R.id.tv_bar_event_type);
        mImgBarEventType = view.findViewById(R.id.img_bar_event_type);

        mLlFilter = view.findViewById(R.id.ll_filter);
        mTvFilter = view.findViewById(R.id.tv_filter);
        mImgFilter = view.findViewById(R.id.img_filter);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_entrance_event);

        mLlBarDepartment.setOnClickListener(this);
        mLlBarEventType.setOnClickListener(this);
        mLlFilter.setOnClickListener(this);

        // The manager is kept in a field because the scroll listener asks it for the last visible
        // position.
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EntranceEventListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout layout) {
                // A pull-to-refresh always starts over from page 1 with an empty list before
                // requesting.
                mPage = 1;
                mList.clear();
                requestList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle-state check below can tell whether the last
                // row is on screen.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //先判断是否允许加载更多
                if (ableLoadMore) {
                    //在滚动闲置的状态下
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        /*判断是否滚动到底部*/
                        if ((mLastVisibleItem + 1) == mAdapter.getItemCount()) {
                            if (!isLoading) {
                                // mPage is raised only if another page exists. For example, with
                                // mPage 2 and mTotalPage 3, page 3 is requested; with mPage 3 the
                                // footer switches to the no-more state instead.
                                if (mPage < mTotalPage) {
                                    isLoading = true;
                                    mAdapter.changeState(1);//显示加载
                                    mPage++;
                                    requestList();
                                } else {
                                    mAdapter.changeState(2);//无更多
                                }
                            }
                        }
                    }
                }


            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request runs before initFilter, which is possible because both positions start
        // at 0 and requestList then never indexes the cached lists.
        requestList();
        initFilter();
    }

    private void initFilter() {
        // Each list is read from preferences under a fixed key, and the TypeToken gives Gson the
        // generic element type. Calling this again replaces the lists, so a stored position then
        // points at that index in the fresh list.
        mEventTypeList = PreferencesUtils.getList(getContext(), "entrance_event_type_list",
                new TypeToken<List<EntranceEventTypeResponse>>() {
                }.getType());
        // With an empty cached list this array holds only the no-filter label.
        mEventTypeArray = new String[mEventTypeList.size() + 1];
        mEventTypeArray[0] = "不限";
        for (int i = 0; i < mEventTypeList.size(); i++) {
            mEventTypeArray[i + 1] = mEventTypeList.get(i).getValue();
        }

        mDepartmentList = PreferencesUtils.getList(getContext(), "entrance_department_list",
                new TypeToken<List<EntranceDepartmentTreePathResponse>>() {
                }.getType());
        mDepartmentArray = new String[mDepartmentList.size() + 1];
        mDepartmentArray[0] = "不限";
        for (int i = 0; i < mDepartmentList.size(); i++) {
            mDepartmentArray[i + 1] = mDepartmentList.get(i).getValue();
        }

        // Areas get no label array because they are only handed to the filter dialog.
        mAreaList = PreferencesUtils.getList(getContext(), "entrance_area_list",
                new TypeToken<List<EntranceEventAreaTreePathResponse>>() {
                }.getType());
    }

    private void requestList() {
        // Each request re-enables scroll loading; the response handler may turn it off again.
        ableLoadMore = true;
        HashMap<String, String> map = new HashMap();
        // Page size is fixed at ten, and the size checks in both handlers depend on that value.
        map.put("pageNo", mPage + "");
        map.put("pageSize", 10 + "");
        map.put("orderRule","desc");
        // Position n maps to list item n-1, so position 0 adds no eventType key.
        if (mCurrentEventTypePosition != 0) {
            map.put("eventType", mEventTypeList.get(mCurrentEventTypePosition - 1).getKey() + "");
        }
        if (mCurrentDepartmentPosition != 0) {
            map.put("departmentNo", mDepartmentList.get(mCurrentDepartmentPosition - 1).getKey() + "");
        }
        // Each dialog value from the manager is added only when non-empty, so the server sees only
        // the filters that are set.
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getStartTime())) {
            map.put("startTime", EntranceEventParamsManager.getInstance().getStartTime());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEndTime())) {
            map.put("endTime", EntranceEventParamsManager.getInstance().getEndTime());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonName())) {
            map.put("personName", EntranceEventParamsManager.getInstance().getPersonName());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonNo())) {
            map.put("personNo", EntranceEventParamsManager.getInstance().getPersonNo());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceAreaId())) {
            map.put("deviceAreaId", EntranceEventParamsManager.getInstance().getDeviceAreaId());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getGuardName())) {
            map.put("guardName", EntranceEventParamsManager.getInstance().getGuardName());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceName())) {
            map.put("deviceName", EntranceEventParamsManager.getInstance().getDeviceName());
        }
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getImgType())) {
            map.put("imgType", EntranceEventParamsManager.getInstance().getImgType());
        }
        // When only a start time is set, a fixed far end bound is supplied so the range has both
        // ends. The endTime put above ran only for a non-empty value, so nothing is overwritten.
        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getStartTime()) && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEndTime())) {
            map.put("endTime", "9999-12-31 23:59:59");
        }

        // In the mirror case, with only an end time set, a fixed earliest start bound is supplied.
        if(StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getStartTime()) && !StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEndTime())){
            map.put("startTime", "1970-01-01 00:00:00");
        }

        // At level 1 or higher the same map goes to the V2 call and this method stops here.
        levelInfo = LevelUtil.getLevelInfo("app-egs");
        if(levelInfo>=1){
            getDataNew(map);
            return;
        }

        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the callbacks may touch views and adapter state.
        ApiClient.getService().getEntranceEventList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<EntranceEventListResponse>() {
                    @Override
                    public void onSuccess(EntranceEventListResponse entranceEventListResponse) {
                        if (entranceEventListResponse != null) {
                            // Here the page bound is taken directly from the response's page
                            // count, unlike the V2 path, which derives it from a row total.
                            mTotalPage = entranceEventListResponse.getPages();
                            if(entranceEventListResponse.getElements()!=null){
                                if(!entranceEventListResponse.getElements().isEmpty()) {
                                    int count = entranceEventListResponse.getElements().size();
                                    for (int i = 0; i < count; i++) {
                                        EntranceEventListResponse.ElementsBean entranceEventTypeResponse = entranceEventListResponse.getElements().get(i);
                                        // At level 2 every path is prefixed with http, the service
                                        // IP and a fixed port. Otherwise an address holding the
                                        // loopback prefix is redirected to the service host under
                                        // /pic/. Finally, a path without "http:" is prefixed with
                                        // the IP and a different fixed port. An address that is
                                        // already absolute is left as it is.
                                        if(levelInfo==2){
                                            entranceEventTypeResponse.setImg_url("http://" + ApiClient.getIP() + ":9003" + entranceEventTypeResponse.getImg_url());
                                        } else if (entranceEventTypeResponse.getImg_url() != null && entranceEventTypeResponse.getImg_url().contains("127.0.0.1:9003")) {
                                            entranceEventTypeResponse.setImg_url(entranceEventTypeResponse.getImg_url().replace("127.0.0.1:9003/", ApiClient.getHost() + "/pic/"));
                                        } else if (entranceEventTypeResponse.getImg_url() != null && !entranceEventTypeResponse.getImg_url().contains("http:")) {
                                            entranceEventTypeResponse.setImg_url("http://" + ApiClient.getIP() + ":14178" + entranceEventTypeResponse.getImg_url());
                                        }
                                        Log.e("lsc",String.valueOf(entranceEventTypeResponse.getImg_url()));
                                    }
                                }
                                // Page 1 replaces the shown rows, while any later page is appended
                                // to the adapter.
                                if (mPage == 1) {
                                    if (entranceEventListResponse.getElements().isEmpty()) {
                                        ableLoadMore = false;
                                        mList.clear();
                                        mAdapter.setData(mList);
                                    } else {
                                        mList = entranceEventListResponse.getElements();
                                        // Fewer than ten rows on page 1 means there is no later
                                        // page, so loading is turned off and the footer shows the
                                        // no-more state at once.
                                        if(mList.size()<10){
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                    }
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {
                                    // The new rows go both into mList and to the adapter through
                                    // addData, so the two stay in step.
                                    mList.addAll(entranceEventListResponse.getElements());
                                    mAdapter.addData(entranceEventListResponse.getElements());
                                    isLoading = false;
                                }
                            }else{
                                // A response without elements goes through the error path, which
                                // ends the spinner and clears isLoading, and then the footer is
                                // set to no-more.
                                onError(null);
                                mAdapter.changeState(2);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Before super.onError, whose onComplete clears isLoading.
                        if (isLoading && mPage > 1) {
                            // Undoes the increment made before a next-page load, so the next
                            // bottom scroll requests the same page again. For example, if page 3
                            // fails, mPage returns to 2 and the next load asks for 3.
                            mPage--;
                        }
                        super.onError(e);
                        // An empty list is handed to the adapter again so it can show its empty
                        // state.
                        if(mList.isEmpty()){
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }
    /**
     * The V2 request takes the same parameter map. It reads its paging bound from
     * response.getPaging(), whose total counts rows.
     */
    private void getDataNew(HashMap<String, String> hashMap) {
        ApiClient.getService().getEntranceEventListV2(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResponse<EntranceEventListResponse.ElementsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResponse<EntranceEventListResponse.ElementsBean> response) {
                        if (response != null&&response.getPaging()!=null) {
                            // The page count (total rows, 10 a page) is the bound that
                            // onScrollStateChanged compares mPage against before it requests
                            // another page.
                            mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                            if (response.getData() != null) {
                                if (!response.getData().isEmpty()) {
                                    int count = response.getData().size();
                                    for(int i=0;i<count;i++){
                                        EntranceEventListResponse.ElementsBean details = response.getData().get(i);
                                        // The same three-way address rewrite as the first handler,
                                        // applied to the data rows.
                                        if (levelInfo == 2) {
                                            details.setImg_url("http://" + ApiClient.getIP() + ":9003" + details.getImg_url());
                                        } else if (details.getImg_url() != null && details.getImg_url().contains("127.0.0.1:9003")) {
                                            details.setImg_url(details.getImg_url().replace("127.0.0.1:9003/", ApiClient.getHost() + "/pic/"));
                                        } else if (details.getImg_url() != null && !details.getImg_url().contains("http:")) {
                                            details.setImg_url("http://" + ApiClient.getIP() + ":14178" + details.getImg_url());
                                        }
                                    }
                                }
                                // Page handling matches the first handler: page 1 replaces the
                                // rows and turns off loading below ten rows, and later pages
                                // append.
                                if (mPage == 1) {
                                    if (response.getData().isEmpty()) {
                                        ableLoadMore = false;
                                        mList.clear();
                                        mAdapter.setData(mList);
                                    } else {
                                        mList = response.getData();
                                        if(mList.size()<10){
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                    }
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {
                                    mList.addAll(response.getData());
                                    mAdapter.addData(response.getData());
                                    isLoading = false;
                                }
                            } else {
                                // Missing data is treated as an error so the spinner stops and
                                // isLoading clears, and then the footer shows no-more.
                                onError(null);
                                mAdapter.changeState(2);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same page rollback as the first handler, so a failed next page is
                        // retried on the next scroll to the bottom.
                        if (isLoading && mPage > 1) {
                            mPage--;
                        }
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }

                    // Clears the spinner and the loading flag after the stream ends, so a finished
                    // request never leaves them set.
                    @Override
                    public void onComplete() {
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // The lists are cached in the background at start, possibly after this view was built.
        initFilter();
        // The two bar clicks open a popup list. The filter bar instead opens a dialog that edits
        // the shared parameters.
        switch (v.getId()) {
            case R.id.ll_bar_department:
                showEventDepartmentPopupWindow(v);
                break;
            case R.id.ll_bar_event_type:
                showEventTypePopupWindow(v);
                break;
            case R.id.ll_filter:
                // A new dialog is built on each click and gets the lists freshly reloaded above.
                mEventFilterDialog = new EntranceEventFilterDialog();
                mEventFilterDialog.setListener(new EntranceEventFilterDialog.OnEventFilterParamsChosenListener() {
                    @Override
                    public void onParamsChosen() {
                        // Maps the dialog's department key back to a bar position with a linear
                        // search. If no key matches, the previous position is kept.
                        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDepartmentNo())) {
                            for (int i = 0; i < mDepartmentList.size(); i++) {
                                // Position i+1 is stored because index 0 in the popup is the
                                // no-filter entry.
                                if (mDepartmentList.get(i).getKey().equals(EntranceEventParamsManager.getInstance().getDepartmentNo())) {
                                    mCurrentDepartmentPosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarDepartment.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mCurrentDepartmentPosition = 0;
                            EntranceEventParamsManager.getInstance().setDepartmentNo("");
                            mTvBarDepartment.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }

                        // Event type is resolved the same way: key match gives position i+1, and
                        // an empty value resets the bar to 0 and its gray style.
                        if (!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEventType())) {
                            for (int i = 0; i < mEventTypeList.size(); i++) {
                                if (mEventTypeList.get(i).getKey().equals(EntranceEventParamsManager.getInstance().getEventType())) {
                                    mCurrentEventTypePosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mCurrentEventTypePosition = 0;
                            mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }

                        // The filter icon is re-tinted before refresh() because the dialog may
                        // have set or cleared any of the ten parameters.
                        CheckFilter();
                        refresh();
                    }
                });
                // The lists go to the dialog after its listener is set and before it is shown.
                mEventFilterDialog.setEventTypeList(mEventTypeList);
                mEventFilterDialog.setDepartmentList(mDepartmentList);
                mEventFilterDialog.setAreaList(mAreaList);
                mEventFilterDialog.show(getChildFragmentManager(), "EntranceEventFilterDialog");
                break;
        }
    }

    private void CheckFilter() {
        // The icon stays gray only when all ten parameters are empty. Department and event type
        // are among them, so a choice made from a header bar also turns the filter icon blue.
        if (StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDepartmentNo())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceAreaId())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEventType())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceName())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getGuardName())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonNo())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonName())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getImgType())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEndTime())
                && StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getStartTime())
                ) {
            // Gray means no filter is active and blue means at least one is.
            mTvFilter.setTextColor(Color.parseColor("#a8a8a8"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_gray));
        } else {
            mTvFilter.setTextColor(Color.parseColor("#28AFFD"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_blue));
        }
    }

    private void showEventTypePopupWindow(View view) {
        // The popup gets a new list copied from the label array and starts on the current
        // position.
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mEventTypeArray)), mCurrentEventTypePosition);
        mPopupWindow.showAsDropDown(view);
        // The arrow points up while the popup is open, blue if a type is chosen and gray if not.
        if (mCurrentEventTypePosition != 0) {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String name, int position) {
                // dismiss runs the dismiss listener while the position still holds its old value,
                // so the arrow is set again below for the new choice.
                mPopupWindow.dismiss();
                mCurrentEventTypePosition = position;
                if (position != 0) {
                    // The chosen key is written to the shared manager so the filter dialog and
                    // CheckFilter see the same value; position 0 clears it to an empty string.
                    EntranceEventParamsManager.getInstance().setEventType(mEventTypeList.get(mCurrentEventTypePosition - 1).getKey());
                    mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    EntranceEventParamsManager.getInstance().setEventType("");
                    mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
                CheckFilter();
                refresh();
            }
        });

        // Resets the arrow to point down when the popup closes without a choice, colored by
        // whether a type is still chosen.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCurrentEventTypePosition != 0) {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }

    private void showEventDepartmentPopupWindow(View view) {
        // Built the same way as the event-type popup, but over department labels, with its choice
        // stored as departmentNo in the manager.
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mDepartmentArray)), mCurrentDepartmentPosition);
        mPopupWindow.showAsDropDown(view);
        if (mCurrentDepartmentPosition != 0) {
            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String name, int position) {
                mPopupWindow.dismiss();
                // Stored before the branch so that the key lookup below uses the new position
                // minus one.
                mCurrentDepartmentPosition = position;
                if (position != 0) {
                    EntranceEventParamsManager.getInstance().setDepartmentNo(mDepartmentList.get(mCurrentDepartmentPosition - 1).getKey());
                    mTvBarDepartment.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    EntranceEventParamsManager.getInstance().setDepartmentNo("");
                    mTvBarDepartment.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
                CheckFilter();
                refresh();
            }
        });

        // Restores the downward arrow on close, blue when a department is chosen.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCurrentDepartmentPosition != 0) {
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }


    private void refresh() {
        // Scrolls to the top, then shows the refreshing state. The page reset and reload are
        // written in the onRefresh listener set up in initView, not here.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

}
