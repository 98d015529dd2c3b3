/*
 * Shows a paged, filterable list of devices fetched from the API and keeps the filter bar, search
 * box and list in step. Three drop-down tabs and the search text each hold a selection that
 * requestList turns into query parameters. Every filter choice or search goes through refreshList,
 * and the refresh listener restarts from page 1, while scrolling to the end of the list fetches
 * the next page. Paging state (mPage, mTotalPage, isLoading, ableLoadMore) is shared between the
 * scroll listener and the response callbacks, which run on the main thread. A global layout
 * listener watches for the soft keyboard and reshapes the filter bar, and setUserVisibleHint
 * undoes that reshaping when the fragment is hidden with the keyboard open.
 */
package com.calvora.uss.ui.illegal.device;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.illegal.model.IllegalDeviceListResponse;
import com.calvora.uss.ui.illegal.widget.IllegalDeviceSortFilterPopupWindow;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.utils.TimeUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 非法设备管理
 */

public class IllegalDeviceFragment extends USSBaseFragment implements View.OnClickListener {
    /**
     * Each of the three filter tabs has a container, a label and an arrow icon. The container
     * takes the click and has its layout weight changed while the keyboard is open. The label
     * colour and the arrow show whether a non-default choice is active.
     */
    private LinearLayout mLlSort;
    private TextView mTvSort;
    private ImageView mImgSort;
    private LinearLayout mLlDeviceManager;
    private TextView mTvDeviceManager;
    private ImageView mImgDeviceManager;
    private LinearLayout mLlOnlineStatus;
    private TextView mTvOnlineStatus;
    private ImageView mImgOnlineStatus;
    private EditText mEtIllegalSearch;
    private ImageView mImgClear;
    private ImageView mImgSearch;
    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Shared by the device-type and online-status drop-downs; each click on either tab replaces it
     * with a new window.
     */
    ListFilterPopupWindow mPopupWindow;
    private IllegalDeviceSortFilterPopupWindow mSortFilterPopupWindow;
    /**
     * Editable copy of the sort labels, so the set() calls in onChoose leave mSortArray with the
     * resource text. Entries 3 and 4 are overwritten with the picked custom-date label,
     * requestList reads the date from them, and onChoose assumes the list has at least five
     * entries.
     */
    private List<String> mSortList;
    private String[] mSortArray;
    /**
     * Copied like mSortList; index 0 means no filter, and requestList maps index 1 to one value
     * and every other index to a second value.
     */
    private List<String> mDeviceManagerList;
    private String[] mDeviceManagerArray;
    private List<String> mOnlineStatusList;
    private String[] mOnlineStatusArray;
    /**
     * 1-based page index sent as pageNo; incremented before a load-more request and stepped back
     * if that request fails.
     */
    int mPage = 1;
    /**
     * Page count derived from the total in each successful response; it stays 0 until the first
     * success, so reaching the list end before then sets the footer to no-more instead of loading.
     */
    int mTotalPage;
    /**
     * Adapter position of the last visible row, refreshed on every scroll step and compared with
     * the item count when scrolling stops.
     */
    int mLastVisibleItem;
    private IllegalDeviceListAdapter mAdapter;
    /**
     * Set when a next-page request starts and cleared in both callbacks, so a second idle event at
     * the bottom cannot start an overlapping request.
     */
    boolean isLoading = false;
    /**
     * Reset to true by each request and cleared when page 1 comes back empty or with fewer than
     * ten rows, which stops the scroll listener from loading more.
     */
    boolean ableLoadMore = true;
    InputMethodManager inputMethodManager;
    // 当前筛选类型的position
    private int mCurrentSortTypePosition;
    // 当前设备类型的position
    private int mCurrentDeviceTypePosition;
    // 当前在线状态的position
    private int mCurrentOnlineStatusPosition;
    /**
     * True while the global layout listener sees the keyboard open; setUserVisibleHint restores
     * the bar only when it is set, which also means the views are already bound.
     */
    private boolean isKeyboardVisible;
    /**
     * Rows loaded so far; replaced by the page-1 response list, appended to for later pages, and
     * checked on error to decide whether to push the empty list to the adapter.
     */
    private List<IllegalDeviceListResponse.DataBean> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_illegal_device_manager, container, false);
        // Fetched once here and null-checked at each use; the label arrays are loaded before
        // initView so the lists exist before any tab can be tapped.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSortArray = getContext().getResources().getStringArray(R.array.illegal_sort_type);
        mSortList = new ArrayList<>(Arrays.asList(mSortArray));
        mDeviceManagerArray = getContext().getResources().getStringArray(R.array.illegal_device_type);
        mDeviceManagerList = new ArrayList<>(Arrays.asList(mDeviceManagerArray));
        mOnlineStatusArray = getContext().getResources().getStringArray(R.array.illegal_online_status);
        mOnlineStatusList = new ArrayList<>(Arrays.asList(mOnlineStatusArray));
        initView(view);
        return view;
    }

    /**
     * Binds the views, wires the click handlers, the list and its adapter, and installs the
     * refresh, scroll, search-action and keyboard listeners; it sends no request itself,
     * onViewCreated does that.
     */
    private void initView(View view) {
        mLlSort = view.findViewById(R.id.ll_sort);
        mTvSort = view.findViewById(R.id.tv_sort);
        mImgSort = view.findViewById(R.id.img_sort);

        mLlDeviceManager = view.findViewById(R.id.ll_device_manager);
        mTvDeviceManager = view.findViewById(R.id.tv_device_manager);
        mImgDeviceManager = view.findViewById(R.id.img_device_manager);

        mLlOnlineStatus = view.findViewById(R.id.ll_online_status);
        mTvOnlineStatus = view.findViewById(R.id.tv_online_status);
        mImgOnlineStatus = view.findViewById(R.id.img_online_status);

        mEtIllegalSearch = view.findViewById(R.id.et_illegal_search);
        mImgClear = view.findViewById(R.id.img_clear);
        mImgSearch = view.findViewById(R.id.img_search);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_illegal);

        mLlDeviceManager.setOnClickListener(this);
        mLlOnlineStatus.setOnClickListener(this);
        mLlSort.setOnClickListener(this);
        mImgClear.setOnClickListener(this);
        mImgSearch.setOnClickListener(this);
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new IllegalDeviceListAdapter(getContext(), getChildFragmentManager());
        mRecyclerView.setAdapter(mAdapter);
        // 刷新回调
        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout unisRefreshLayout) {
                // Restarting at page 1 with an empty list makes requestList take its page-1
                // branch, which replaces the adapter data instead of appending to it.
                mPage = 1;
                mList.clear();
                requestList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Loads more only when scrolling has stopped with the last adapter item visible,
                // paging is still allowed and no request is running. Example: with an item count
                // of 10, mLastVisibleItem 9 gives 9 + 1 == 10.
                if (ableLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    // With mTotalPage 3 and mPage 2 the next page is fetched; at mPage 3 the
                    // footer switches to the no-more state instead.
                    if (mPage < mTotalPage) {
                        isLoading = true;
                        // 1：加载中
                        mAdapter.changeState(1);
                        // Advanced before the request because requestList sends the current mPage;
                        // onError steps it back if the call fails.
                        mPage++;
                        requestList();
                    } else {
                        // 2：没有更多
                        mAdapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept up to date here because onScrollStateChanged only receives the new state,
                // not the position.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        // 搜索框点击搜索事件
        mEtIllegalSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action triggers a reload; returning false reports the action as
                // not consumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    refreshList();
                }
                return false;
            }
        });

        // 监听软键盘弹出事件
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //比较Activity根布局与当前可见区域的大小
                Rect r = new Rect();
                // The visible display frame excludes the area covered by the keyboard, so the gap
                // between its bottom and the root view height is the keyboard height plus any bar
                // below it. requireNonNull throws if the fragment is detached when a layout pass
                // fires.
                Objects.requireNonNull(getActivity()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom;
                // A gap larger than a third of the height counts as open. Example: height 1920 and
                // visible bottom 1100 give 820 > 640, open; a visible bottom of 1794 gives 126,
                // closed.
                boolean isOpen = heightDiff > screenHeight / 3;
                if (isOpen) {
                    isKeyboardVisible = true;
                    // The casts assume all three tabs sit directly inside a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlSort.getLayoutParams();
                    // Each weight is compared before it is written because setLayoutParams
                    // requests a new layout, which fires this listener again; writing
                    // unconditionally would restart layout on every pass.
                    if (params.weight != 0f) {
                        params.weight = 0f;
                        mLlSort.setLayoutParams(params);
                    }

                    LinearLayout.LayoutParams deviceParams = (LinearLayout.LayoutParams) mLlDeviceManager.getLayoutParams();
                    if (deviceParams.weight != 0f) {
                        deviceParams.weight = 0f;
                        mLlDeviceManager.setLayoutParams(deviceParams);
                    }

                    LinearLayout.LayoutParams onlineParams = (LinearLayout.LayoutParams) mLlOnlineStatus.getLayoutParams();
                    if (onlineParams.weight != 0f) {
                        onlineParams.weight = 0f;
                        mLlOnlineStatus.setLayoutParams(onlineParams);
                    }
                    // Open state: all three tabs drop to weight 0, the longer hint and the primary
                    // text colour are applied, and the clear button appears.
                    mEtIllegalSearch.setHint("输入搜索的违法通道名称");
                    mEtIllegalSearch.setTextColor(getResources().getColor(R.color.text_primary));
                    mImgClear.setVisibility(View.VISIBLE);
                } else {
                    // Closed state restores the weights 0.8, 1.0 and 1.0; setUserVisibleHint
                    // repeats these same values, so a change here must be made there too.
                    isKeyboardVisible = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlSort.getLayoutParams();
                    if (params.weight != 0.8f) {
                        params.weight = 0.8f;
                        mLlSort.setLayoutParams(params);
                    }
                    LinearLayout.LayoutParams deviceParams = (LinearLayout.LayoutParams) mLlDeviceManager.getLayoutParams();
                    if (deviceParams.weight != 1.0f) {
                        deviceParams.weight = 1.0f;
                        mLlDeviceManager.setLayoutParams(deviceParams);
                    }
                    LinearLayout.LayoutParams onlineParams = (LinearLayout.LayoutParams) mLlOnlineStatus.getLayoutParams();
                    if (onlineParams.weight != 1.0f) {
                        onlineParams.weight = 1.0f;
                        mLlOnlineStatus.setLayoutParams(onlineParams);
                    }
                    mEtIllegalSearch.setHint("搜索");
                    // Focus is cleared so the field no longer holds the cursor once the keyboard
                    // has gone.
                    mEtIllegalSearch.clearFocus();
                    mImgClear.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds the query from mPage, the search text and the three selections, then calls the list
     * API on an IO thread and handles the result on the main thread. A default selection (position
     * 0) or empty search text adds no parameter.
     */
    private void requestList() {
        ableLoadMore = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "" + mPage);
        // The page size of 10 is also assumed by the page-count rounding and the short-page check
        // in onSuccess; all three must change together.
        map.put("pageSize", "10");
        if (!StringUtil.isEmpty(mEtIllegalSearch.getText().toString())) {
            map.put("device_name", mEtIllegalSearch.getText().toString());
        }
        // Device type: position 1 sends 1 and any other non-zero position sends 2.
        if (mCurrentDeviceTypePosition != 0) {
            if (mCurrentDeviceTypePosition == 1) {
                map.put("channel_type", "1");
            } else {
                map.put("channel_type", "2");
            }
        }
        // Online status: position 1 sends 1 and any other non-zero position sends 0.
        if (mCurrentOnlineStatusPosition != 0) {
            if (mCurrentOnlineStatusPosition == 1) {
                map.put("online_status", "1");
            } else {
                map.put("online_status", "0");
            }
        }
        // Any sort choice adds is_group. Positions 1 and 2 cover today from its start up to now, 3
        // and 4 cover the whole picked day, with 1 and 3 ascending and 2 and 4 descending; a
        // position above 4 would send is_group with no range or order.
        if (mCurrentSortTypePosition != 0) {
            map.put("is_group", "true");
            if (mCurrentSortTypePosition == 1 || mCurrentSortTypePosition == 2) {
                map.put("start_time", TimeUtils.stampToDate(TimeUtils.getTodayStartTime()));
                map.put("end_time", TimeUtils.stampToDate(TimeUtils.getCurrentTime()));
            }
            if (mCurrentSortTypePosition == 3 || mCurrentSortTypePosition == 4) {
                // The picked date is the first ten characters of the label that onChoose stored at
                // this position, converted by UnisTimeUtils; a label shorter than ten characters
                // makes substring throw.
                String date = UnisTimeUtils.chineseDate2NormalDate(mSortList.get(mCurrentSortTypePosition).substring(0, 10));
                // Example: a converted date D gives the range D 00:00:00 to D 23:59:59.
                String startTime = date + " 00:00:00";
                String endTime = date + " 23:59:59";
                map.put("start_time", startTime);
                map.put("end_time", endTime);
            }
            if (mCurrentSortTypePosition == 1 || mCurrentSortTypePosition == 3) {
                // 升序
                map.put("order", "asc");
            } else if (mCurrentSortTypePosition == 2 || mCurrentSortTypePosition == 4) {
                map.put("order", "desc");
            }
        }
        ApiClient.getService().getIllegalDeviceList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<IllegalDeviceListResponse>() {
                    @Override
                    public void onSuccess(IllegalDeviceListResponse response) {
                        if (response != null) {
                            // Rounds the total up to whole pages of 10: 25 rows give (25 + 9) / 10
                            // = 3 pages, 30 rows also give 3, and 0 rows give 0.
                            mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                            if (response.getData() != null) {
                                // Page 1 replaces the list and ends the refresh animation; later
                                // pages append.
                                if (mPage == 1) {
                                    if (response.getData().isEmpty()) {
                                        // An empty first page disables load-more and pushes the
                                        // cleared list so the adapter shows no rows.
                                        ableLoadMore = false;
                                        mList.clear();
                                        mAdapter.setData(mList);
                                    } else {
                                        // The response list becomes mList itself, so later pages
                                        // are appended to it. Fewer than 10 rows means this is the
                                        // only page, so load-more is stopped and the footer is set
                                        // to no-more.
                                        mList = response.getData();
                                        if (mList.size() < 10) {
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                    }
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {
                                    // Rows go both into mList and into the adapter; the refresh
                                    // layout is left alone because the scroll listener does not
                                    // start it.
                                    mList.addAll(response.getData());
                                    mAdapter.addData(response.getData());
                                    isLoading = false;
                                }
                            } else {
                                // 当接口返回成功，但data字段为null时，调用onError处理
                                onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the scroll listener's increment so the next scroll to the end
                        // asks for the same page again. Example: a failed page 3 leaves mPage at
                        // 2, and the next load-more requests page 3 again.
                        if (mPage > 1) {
                            mPage--;
                        }
                        // 列表为空时展示空界面
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        // The refresh animation and the loading flag are reset on every failure,
                        // so neither pull-to-refresh nor load-more stays blocked.
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The first page is requested only once the view exists, because requestList reads the
        // search field and drives the adapter and the refresh layout.
        super.onViewCreated(view, savedInstanceState);
        // 首次进入请求数据
        requestList();
    }

    @Override
    public void onClick(View view) {
        // Each filter tab opens a new drop-down preselected with its stored position. Choosing an
        // entry stores the position, recolours the tab and calls refreshList, and the dismiss
        // listener turns the arrow back down.
        switch (view.getId()) {
            case R.id.ll_sort:
                // 排序
                mSortFilterPopupWindow = new IllegalDeviceSortFilterPopupWindow(getContext(), getFragmentManager(), mSortList, mCurrentSortTypePosition);
                mSortFilterPopupWindow.showAsDropDown(view);
                // While the window is open the arrow points up: blue when a sort is active, gray
                // for the default.
                if (mCurrentSortTypePosition != 0) {
                    mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                mSortFilterPopupWindow.setOnFilterChooseListener(new IllegalDeviceSortFilterPopupWindow.FilterChooseListener() {
                    @Override
                    public void onChoose(String item, int position) {
                        // 自选日期单独处理
                        mCurrentSortTypePosition = position;
                        // The position is stored before dismiss, so the dismiss listener already
                        // sets the down arrow from the new choice.
                        mSortFilterPopupWindow.dismiss();
                        // A custom-date choice keeps its dated label at that position for
                        // requestList to parse; any other choice puts back the default texts at 3
                        // and 4 so no stale date stays in the list.
                        if (position == 3 || position == 4) {
                            mSortList.set(position, item);
                        } else {
                            mSortList.set(3, "自选日期事件数升序");
                            mSortList.set(4, "自选日期事件数降序");
                        }
                        if (position != 0) {
                            mTvSort.setTextColor(Color.parseColor("#28AFFD"));
                            mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mTvSort.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                        refreshList();
                    }
                });
                mSortFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCurrentSortTypePosition != 0) {
                            mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mImgSort.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                    }
                });
                break;
            case R.id.ll_device_manager:
                // 设备管理
                mPopupWindow = new ListFilterPopupWindow(getContext(), mDeviceManagerList, mCurrentDeviceTypePosition);
                mPopupWindow.showAsDropDown(view);
                if (mCurrentDeviceTypePosition != 0) {
                    mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
                    @Override
                    public void onChoose(String item, int position) {
                        // Here dismiss runs before the new position is stored, so the dismiss
                        // listener sets the arrow from the old value; the lines below then set it
                        // from the new one.
                        mPopupWindow.dismiss();
                        mCurrentDeviceTypePosition = position;
                        if (position != 0) {
                            mTvDeviceManager.setTextColor(Color.parseColor("#28AFFD"));
                            mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mTvDeviceManager.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                        refreshList();
                    }
                });
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCurrentDeviceTypePosition != 0) {
                            mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mImgDeviceManager.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                    }
                });
                break;
            case R.id.ll_online_status:
                // 在线状态
                mPopupWindow = new ListFilterPopupWindow(getContext(), mOnlineStatusList, mCurrentOnlineStatusPosition);
                mPopupWindow.showAsDropDown(view);
                if (mCurrentOnlineStatusPosition != 0) {
                    mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
                    @Override
                    public void onChoose(String item, int position) {
                        // Same order as the device tab: the dismiss listener sees the old position
                        // and the icon is set again just below.
                        mPopupWindow.dismiss();
                        mCurrentOnlineStatusPosition = position;
                        if (position != 0) {
                            mTvOnlineStatus.setTextColor(Color.parseColor("#28AFFD"));
                            mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mTvOnlineStatus.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                        refreshList();
                    }
                });
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCurrentOnlineStatusPosition != 0) {
                            mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mImgOnlineStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                    }
                });
                break;
            // Clears only the text; the list keeps its rows until a search or filter change
            // reloads it.
            case R.id.img_clear:
                mEtIllegalSearch.setText("");
                break;
            case R.id.img_search:
                //隐藏键盘
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                refreshList();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新List
     */
    private void refreshList() {
        // Jumps to the top before reloading so the first page is in view; the reload itself is
        // left to the refresh layout, whose listener in initView resets mPage to 1 and clears
        // mList before requesting.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment is hidden while the keyboard is open. It restores the same
        // weights, hint, focus and clear button as the closed branch of onGlobalLayout, then hides
        // the keyboard. The flag also guarantees the views are bound, since only the layout
        // listener sets it.
        if (!isVisibleToUser && isKeyboardVisible) {
            isKeyboardVisible = false;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlSort.getLayoutParams();
            if (params.weight != 0.8f) {
                params.weight = 0.8f;
                mLlSort.setLayoutParams(params);
            }
            LinearLayout.LayoutParams deviceParams = (LinearLayout.LayoutParams) mLlDeviceManager.getLayoutParams();
            if (deviceParams.weight != 1.0f) {
                deviceParams.weight = 1.0f;
                mLlDeviceManager.setLayoutParams(deviceParams);
            }
            LinearLayout.LayoutParams onlineParams = (LinearLayout.LayoutParams) mLlOnlineStatus.getLayoutParams();
            if (onlineParams.weight != 1.0f) {
                onlineParams.weight = 1.0f;
                mLlOnlineStatus.setLayoutParams(onlineParams);
            }
            mEtIllegalSearch.setHint("搜索");
            mEtIllegalSearch.clearFocus();
            mImgClear.setVisibility(View.GONE);
            hideSoftKeyBoard();
        }
    }

    private void hideSoftKeyBoard() {
        // A Handler created with no arguments posts to the calling thread's looper, so the
        // keyboard for the search field is hidden 150 ms later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(mEtIllegalSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 150);
    }
}
