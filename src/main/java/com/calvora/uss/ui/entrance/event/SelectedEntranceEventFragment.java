/*
 * Shows a paged list of entrance events, ten per page, filtered by department, event type, time
 * range, person, image type, and guard and device names. Filter values come from three places: the
 * two dropdown bars, the shared SelectedEntranceEventParamsManager singleton, and the fragment
 * arguments. The bars store positions into label arrays built from lists cached in preferences.
 * Each filter change scrolls to the top and starts the refresh indicator, and the refresh listener
 * reloads from page one. Reaching the bottom of the list advances mPage and requests again. Both
 * response handlers rewrite image URLs before passing a page to the adapter, and their error paths
 * roll the page number back.
 */
package com.calvora.uss.ui.entrance.event;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.response.ListResponse;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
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
 * Handles clicks on the department bar, the event-type bar and the filter button; onClick tells
 * them apart by view id.
 */
public class SelectedEntranceEventFragment extends USSBaseFragment implements View.OnClickListener {

    private EntranceEventListAdapter mAdapter;
    /**
     * Holds every event loaded so far; the first page replaces it with the response's list, and
     * later pages are appended to it.
     */
    private List<EntranceEventListResponse.ElementsBean> mList = new ArrayList<>();
    /**
     * Cached event types; list index i matches popup position i + 1, because position 0 is the "no
     * limit" entry.
     */
    private List<EntranceEventTypeResponse> mEventTypeList = new ArrayList<>();
    private List<EntranceDepartmentTreePathResponse> mDepartmentList = new ArrayList<>();

    private LinearLayout mLlBarDepartment;
    private TextView mTvBarDepartment;
    private ImageView mImgBarDepartment;
    private LinearLayout mLlBarEventType;
    private TextView mTvBarEventType;
    private ImageView mImgBarEventType;
    private LinearLayout mLlFilter;
    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private TextView mTvFilter;
    private ImageView mImgFilter;

    private SelectedEntranceEventFilterDialog mEventFilterDialog;
    private ListFilterPopupWindow mPopupWindow;
    private WrapContentLinearLayoutManager mLayoutManager;

    /**
     * Popup labels: element 0 is the "no limit" label, followed by one value per cached entry, so
     * each array is one longer than its list.
     */
    private String mEventTypeArray[];
    private String mDepartmentArray[];

    /**
     * Chosen popup position. 0 means no filter; otherwise subtract one to index the list, so
     * position 3 selects mEventTypeList.get(2).
     */
    private int mCurrentEventTypePosition;
    private int mCurrentDepartmentPosition;

    /**
     * Refreshed on every scroll so the idle-state check can tell whether the last adapter item is
     * on screen.
     */
    int mLastVisibleItem;

    /**
     * 1-based page to request. A failed later page decrements it again, so the next scroll asks
     * for the same page.
     */
    int mPage = 1;
    /**
     * Page count from the last response; load-more only proceeds while mPage is below it.
     */
    int mTotalPage;

    /**
     * Blocks a second load-more while one is in flight; every success and error path clears it.
     */
    boolean isLoading = false;
    /**
     * Set back to true at the start of each request; the first-page handlers turn it off when the
     * result is empty or has fewer than ten items.
     */
    boolean ableLoadMore = true;

    // 以下为来自其他界面的点击事件的参数
    String selectedGuardName = "";
    /**
     * The guard and device names are read from the arguments in initData; non-empty values are
     * added to every request and prefilled into the filter dialog.
     */
    String selectedDeviceName = "";
    /**
     * Passed only to the filter dialog; it is never put into the request map.
     */
    String selectedAreaName = "";
    String selectedAreaId = "";

    /**
     * Set just before each request; it picks the endpoint and also the URL rewrite rule that
     * changeList applies to that response.
     */
    private int levelInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_event_manager, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the views and wires the listeners. It runs from onCreateView, before onViewCreated
     * reads the arguments and starts the first request.
     */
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

        // Kept in a field because onScrolled asks it for the last visible position.
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EntranceEventListAdapter(getContext());
        mAdapter.setFromSelectedEventFragment(true);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout layout) {
                // Starts over at page one and drops the loaded items before requesting.
                mPage = 1;
                mList.clear();
                requestMessageList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only when scrolling stops with the last adapter item visible; with 10
                // items, mLastVisibleItem 9 gives 9 + 1 == 10.
                if (ableLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount()) { // 到达底部
                    if (!isLoading) {
                        // Below the last page: mark loading, set the adapter to state 1 and
                        // request the next page. At or past the last page, only set state 2.
                        if (mPage < mTotalPage) {
                            isLoading = true;
                            mAdapter.changeState(1);
                            mPage++;
                            requestMessageList();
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first so the first request carries the guard and device names. The
        // label arrays must exist before any popup opens.
        initData();
        initFilter();
        requestMessageList();
    }

    private void initData() {
        // Any arguments bundle shows the filter button in the highlight colour, even when both
        // names are empty.
        if(getArguments() != null){
            selectedGuardName = getArguments().getString("guard_name",  "");
            selectedDeviceName = getArguments().getString("device_name", "");
            mTvFilter.setTextColor(Color.parseColor("#28AFFD"));
            mImgFilter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.filter_blue));
        }
    }

    /**
     * Fills the event-type and department lists from preferences under the two keys, then builds
     * the popup label arrays from them.
     */
    private void initFilter() {
        mEventTypeList = PreferencesUtils.getList(getContext(), "entrance_event_type_list", new TypeToken<List<EntranceEventTypeResponse>>() {
        }.getType());
        // With three cached types the array has four entries: "no limit" at 0 and the three values
        // at 1 to 3.
        mEventTypeArray = new String[mEventTypeList.size() + 1];
        mEventTypeArray[0] = "不限";
        for (int i = 0; i < mEventTypeList.size(); i++) {
            mEventTypeArray[i + 1] = mEventTypeList.get(i).getValue();
        }

        mDepartmentList = PreferencesUtils.getList(getContext(), "entrance_department_list", new TypeToken<List<EntranceDepartmentTreePathResponse>>() {
        }.getType());
        // Same layout for departments: "no limit" at 0, then one value per department in list
        // order.
        mDepartmentArray = new String[mDepartmentList.size() + 1];
        mDepartmentArray[0] = "不限";
        for (int i = 0; i < mDepartmentList.size(); i++) {
            mDepartmentArray[i + 1] = mDepartmentList.get(i).getValue();
        }
    }

    /**
     * Rewrites each bean's image URL in place; a null list is ignored. The beans are changed in
     * place, so each page passes through here once, before it is added to mList or the adapter.
     */
    private void changeList(List<EntranceEventListResponse.ElementsBean> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EntranceEventListResponse.ElementsBean bean = list.get(i);
            // At level 2 the stored value is treated as a path and prefixed with http, the client
            // IP and port 9003.
            if (levelInfo == 2) {
                bean.setImg_url("http://" + ApiClient.getIP() + ":9003" + bean.getImg_url());
            } else {
                if (bean.getImg_url() != null && bean.getImg_url().contains("127.0.0.1:9003")) {
                    bean.setImg_url(bean.getImg_url().replace("127.0.0.1:9003/", ApiClient.getHost() + "/pic/"));
                } else if(bean.getImg_url() != null && !bean.getImg_url().contains("http:")){
                    bean.setImg_url("http://" + ApiClient.getIP() + ":14178" + bean.getImg_url());
                }
            }
        }
    }

    /**
     * Builds the query for page mPage from the bar positions, the params singleton and the
     * argument names, then calls the older or the V2 endpoint depending on the level. Empty values
     * are left out rather than sent blank.
     */
    private void requestMessageList() {
        // Re-enabled for every request; the first-page handlers switch it off again when all the
        // data fits on one page.
        ableLoadMore = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", mPage + "");
        // The page size of 10 must agree with the size < 10 checks and the (total + 9) / 10 page
        // count below; change them together.
        map.put("pageSize", 10 + "");
        map.put("orderRule", "desc"); // 降序排序
        // Position 0 sends no event type; any other position sends the key of the list entry one
        // below it.
        if (mCurrentEventTypePosition != 0) {
            map.put("eventType", mEventTypeList.get(mCurrentEventTypePosition - 1).getKey() + "");
        }
        if (mCurrentDepartmentPosition != 0) {
            map.put("departmentNo", mDepartmentList.get(mCurrentDepartmentPosition - 1).getKey() + "");
        }

        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getStartTime())) {
            map.put("startTime", SelectedEntranceEventParamsManager.getInstance().getStartTime());
        }
        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEndTime())) {
            map.put("endTime", SelectedEntranceEventParamsManager.getInstance().getEndTime());
        }
        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getPersonName())) {
            map.put("personName", SelectedEntranceEventParamsManager.getInstance().getPersonName());
        }
        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getPersonNo())) {
            map.put("personNo", SelectedEntranceEventParamsManager.getInstance().getPersonNo());
        }
        if(!StringUtil.isEmpty(selectedAreaId)) {
            map.put("deviceAreaId", selectedAreaId);
        }
        if(!StringUtil.isEmpty(selectedDeviceName)) {
            map.put("deviceName", selectedDeviceName);
        }
        if(!StringUtil.isEmpty(selectedGuardName)) {
            map.put("guardName", selectedGuardName);
        }
        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getImgType())){
            map.put("imgType", SelectedEntranceEventParamsManager.getInstance().getImgType());
        }

        // When only one end of the time range is set, the other end is filled with a far-future
        // end time or the epoch start, so a half-open range goes out as a closed one.
        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getStartTime())
                && StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEndTime())){
            map.put("endTime", "9999-12-31 23:59:59");
        }
        if(StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getStartTime())
                && !StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEndTime())){
            map.put("startTime", "1970-01-01 00:00:00");
        }

        // The level is read again for each request. A value of 1 or more uses getDataNew; lower
        // values use the older endpoint below.
        levelInfo = LevelUtil.getLevelInfo("app-egs");
        if(levelInfo >= 1){ // 分级
            getDataNew(map);
        } else {
            ApiClient.getService().getEntranceEventList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<EntranceEventListResponse>() {
                @Override
                public void onSuccess(EntranceEventListResponse response) {
                    if (response != null) {
                        // Here the page count comes straight from the response; the V2 path has to
                        // derive it from a total.
                        mTotalPage = response.getPages();

                        if (response.getElements() != null) {
                            // Page one replaces the list. An empty result turns off load-more and
                            // binds an empty list; fewer than ten items means this is the only
                            // page, so the footer goes to state 2.
                            if (mPage == 1) {
                                if (response.getElements().isEmpty()) {
                                    ableLoadMore = false;
                                    mList.clear();
                                    mAdapter.setData(mList);
                                } else {
                                    // mList now refers to the response's own list, so the addAll
                                    // calls for later pages grow that list.
                                    mList = response.getElements();
                                    changeList(mList);
                                    if (mList.size() < 10) {
                                        ableLoadMore = false;
                                        mAdapter.changeState(2);
                                    }
                                    mAdapter.setData(mList);
                                }
                                mRefreshLayout.onRefreshComplete();
                                isLoading = false;
                            } else {
                                // Later pages are rewritten, added to mList and appended to the
                                // adapter, without another setData.
                                List<EntranceEventListResponse.ElementsBean> newData = response.getElements();
                                changeList(newData);
                                mList.addAll(newData);
                                mAdapter.addData(newData);
                                isLoading = false;
                            }
                        } else {
                            // A response with no elements takes the error path, which also rolls
                            // the page back.
                            onError(null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // An empty list is bound to the adapter again. A page above one is decremented
                    // so the next scroll retries it, and both the refresh indicator and the
                    // loading flag are reset.
                    if (mList.isEmpty()) {
                        mAdapter.setData(mList);
                    }
                    if (mPage > 1) mPage--;
                    mRefreshLayout.onRefreshComplete();
                    isLoading = false;
                }
            });
        }
    }

    /**
     * Runs the same paging flow as the older handler against the V2 endpoint, which returns data
     * plus paging info. It uses a plain Observer, so onSubscribe and onComplete do nothing.
     */
    private void getDataNew(HashMap<String, String> map){
        ApiClient.getService().getEntranceEventListV2(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ListResponse<EntranceEventListResponse.ElementsBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ListResponse<EntranceEventListResponse.ElementsBean> response) {
                if(response != null && response.getPaging() != null){
                    // Rounds the item total up to whole pages: 25 gives (25 + 9) / 10 = 3, 20
                    // gives 2, and 0 gives 0.
                    mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                    if (response.getData() != null) {
                        if (mPage == 1) {
                            if (response.getData().isEmpty()) {
                                ableLoadMore = false;
                                mList.clear();
                                mAdapter.setData(mList);
                            } else {
                                mList = response.getData();
                                changeList(mList);
                                if (mList.size() < 10) {
                                    ableLoadMore = false;
                                    mAdapter.changeState(2);
                                }
                                mAdapter.setData(mList);
                            }
                            mRefreshLayout.onRefreshComplete();
                            isLoading = false;
                        } else {
                            List<EntranceEventListResponse.ElementsBean> newData = response.getData();
                            changeList(newData);
                            mList.addAll(newData);
                            mAdapter.addData(newData);
                            isLoading = false;
                        }
                    } else {
                        // Calls this observer's own onError, so a response without data follows
                        // the same rollback.
                        onError(null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same rollback as the older handler: rebind an empty list, step a later page
                // back, and clear the refresh indicator and the loading flag.
                if (mList.isEmpty()) {
                    mAdapter.setData(mList);
                }
                if (mPage > 1) mPage--;
                mRefreshLayout.onRefreshComplete();
                isLoading = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bar_department: // 部门
                showEventDepartmentPopupWindow(v);
                break;
            case R.id.ll_bar_event_type: // 事件类型
                showEventTypePopupWindow(v);
                break;
            case R.id.ll_filter:
                // A new dialog is built on every click and given the cached lists and argument
                // names; its callback then reads the choices back from the params singleton.
                mEventFilterDialog = new SelectedEntranceEventFilterDialog();
                mEventFilterDialog.setListener(new SelectedEntranceEventFilterDialog.OnEventFilterParamsChosenListener() {
                    @Override
                    public void onParamsChosen() {
                        // 逻辑：打开、关闭筛选条件，当前选择的筛选条件 同 上边栏的选择 关联
                        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getDepartmentNo())){ // 已经选择了部门
                            // Maps the chosen department key back to a bar position; if no key
                            // matches, the previous position stays.
                            for(int i=0; i<mDepartmentList.size(); i++){
                                if(mDepartmentList.get(i).getKey().equals(SelectedEntranceEventParamsManager.getInstance().getDepartmentNo())){
                                    mCurrentDepartmentPosition = i + 1;
                                    break;
                                }
                            }
                            // A chosen department highlights the bar text and uses the blue down
                            // arrow.
                            mTvBarDepartment.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else{ // 没有选择部门
                            mCurrentDepartmentPosition = 0;
                            SelectedEntranceEventParamsManager.getInstance().setDepartmentNo("");
                            mTvBarDepartment.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }

                        if(!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEventType())){ // 已经选择了事件类型
                            // Same key-to-position mapping for the event type, matched against the
                            // cached event-type keys.
                            for(int i=0; i<mEventTypeList.size(); i++){
                                if(mEventTypeList.get(i).getKey().equals(SelectedEntranceEventParamsManager.getInstance().getEventType())){
                                    mCurrentEventTypePosition = i + 1;
                                    break;
                                }
                            }
                            mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else{ // 没有选择事件类型
                            mCurrentEventTypePosition = 0;
                            mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }

                        // Reloads with the new filters through refresh, which scrolls to the top
                        // first.
                        refresh();
                    }
                });
                // The dialog gets the same lists the bars use, so its keys line up with the bar
                // positions.
                mEventFilterDialog.setEventTypeList(mEventTypeList);
                mEventFilterDialog.setDepartmentList(mDepartmentList);
                mEventFilterDialog.setSelectedGuardName(selectedGuardName);
                mEventFilterDialog.setSelectedAreaName(selectedAreaName);
                mEventFilterDialog.setSelectedDeviceName(selectedDeviceName);
                mEventFilterDialog.show(getChildFragmentManager(), "EntranceEventFilterDialog");
                break;
        }
    }

    private void showEventTypePopupWindow(View anchor) {
        // A new popup is created on every open and replaces mPopupWindow; the listeners below
        // dismiss it through that field.
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mEventTypeArray)), mCurrentEventTypePosition);
        mPopupWindow.showAsDropDown(anchor);
        // While the popup is open the arrow points up, blue if a type is chosen and gray if not.
        if (mCurrentEventTypePosition != 0) {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }

        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String name, int position) {
                mPopupWindow.dismiss();
                // Saving both the position and the key in the singleton keeps the bar and the
                // filter dialog in step, because the dialog's callback maps that key back to a
                // position.
                mCurrentEventTypePosition = position;

                if(position != 0){
                    //SET PARAMS
                    SelectedEntranceEventParamsManager.getInstance().setEventType(mEventTypeList.get(mCurrentEventTypePosition - 1).getKey());
                    mTvBarEventType.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else{
                    // Choosing "no limit" clears the singleton's event type, so the next request
                    // sends no eventType.
                    SelectedEntranceEventParamsManager.getInstance().setEventType("");
                    mTvBarEventType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }

                // Any choice, including the current one, reloads from the top.
                refresh();
            }
        });

        // Runs on every dismissal, including after a choice, so the arrow always ends up pointing
        // down in the colour of the current selection.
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

    /**
     * Same flow as the event-type popup, using the department labels, position and key.
     */
    private void showEventDepartmentPopupWindow(View anchor) {
        mPopupWindow = new ListFilterPopupWindow(getContext(), new ArrayList<>(Arrays.asList(mDepartmentArray)), mCurrentDepartmentPosition);
        mPopupWindow.showAsDropDown(anchor);
        if (mCurrentDepartmentPosition != 0) {
            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
        } else {
            mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
        }

        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String name, int position) {
                mPopupWindow.dismiss();
                // The position indexes mDepartmentList one below it, just as in
                // requestMessageList.
                mCurrentDepartmentPosition = position;

                if(position != 0){
                    //SET PARAMS
                    SelectedEntranceEventParamsManager.getInstance().setDepartmentNo(mDepartmentList.get(mCurrentDepartmentPosition - 1).getKey());
                    mTvBarDepartment.setTextColor(Color.parseColor("#28AFFD"));
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else{
                    // "No limit" writes an empty department key, which the filter dialog's
                    // callback reads as no department.
                    SelectedEntranceEventParamsManager.getInstance().setDepartmentNo("");
                    mTvBarDepartment.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }

                refresh();
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The arrow returns to pointing down, blue only while a department is chosen.
                if (mCurrentDepartmentPosition != 0) {
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                } else {
                    mImgBarDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                }
            }
        });
    }

    /**
     * Scrolls to the top and starts the refresh indicator; no request is made directly here.
     */
    private void refresh() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }
}
