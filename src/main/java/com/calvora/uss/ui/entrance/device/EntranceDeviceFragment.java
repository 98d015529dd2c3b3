/*
 * Shows a paged, searchable list of entrance devices in a RecyclerView, filtered by a status
 * picked from a popup and by text typed in a search box. Pull-to-refresh resets to page 1, and
 * requestMessageList builds the query from mPage, the search text and
 * mCurrentEntranceStatusPosition, picks one of three endpoints by a level value, and fills the
 * adapter on the main thread. Scrolling to the last row while idle fetches the next page while
 * mPage is below mTotalPage; isLoading and ableLoadMore stop repeat requests. A global layout
 * listener detects the soft keyboard and widens the search box while it shows, and
 * setUserVisibleHint undoes that when the fragment is hidden.
 */
package com.calvora.uss.ui.entrance.device;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.net.response.ListResponse;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class EntranceDeviceFragment extends BaseFragment implements View.OnClickListener {

    private UnisRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private WrapContentLinearLayoutManager mLayoutManager;
    private EntranceDeviceListAdapter mAdapter;

    private EditText mEtEntranceSearch;
    private ImageView mImgSearch, mImgClear, mImgEntranceStatus;
    private LinearLayout mLlEntranceStatus;
    private TextView mTvEntranceStatus;

    ListFilterPopupWindow mPopupWindow;

    InputMethodManager inputMethodManager;

    /**
     * Index into mStatusList picked in the filter popup; 0 is the default and sends an empty
     * guardStatus, so no status filter is applied.
     */
    private int mCurrentEntranceStatusPosition;
    private String[] mEntranceStatusArray;
    private List<String> mStatusList;
    /**
     * Rows shown so far; replaced by the response list on page 1 and appended to on later pages.
     */
    private List<EntranceControlListResponse.ElementsBean> mList = new ArrayList<>();
    /**
     * Set only by the global layout listener, so it can be true only after the view exists;
     * setUserVisibleHint relies on this before touching the views.
     */
    private boolean isKeyboardVisible;

    /**
     * 1-based page requested next; each page holds 10 rows, matching pageSize and the divisor in
     * onSuccess.
     */
    int mPage = 1;
    int mTotalPage;

    /**
     * True while a load-more request is in flight, so a second idle scroll event at the bottom
     * does not request the same page again.
     */
    boolean isLoading = false;
    /**
     * Last visible adapter position, refreshed on every scroll so the idle check can tell whether
     * the bottom row is on screen.
     */
    int mLastVisibleItem;
    /**
     * Cleared when page 1 returns no rows or fewer than 10, which stops load-more;
     * requestMessageList sets it back to true on every call.
     */
    boolean ableLoadMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrance_device_manage, container, false);
        // Cached for hiding the keyboard from the search box and the search button; callers check
        // it for null before use.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mEntranceStatusArray = getContext().getResources().getStringArray(R.array.entrance_status);
        // Copied into a list because ListFilterPopupWindow takes a List; popup positions match
        // indexes of the status string array.
        mStatusList = new ArrayList<>(Arrays.asList(mEntranceStatusArray));
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_entrance);
        mLlEntranceStatus = view.findViewById(R.id.ll_entrance_status);
        mTvEntranceStatus = view.findViewById(R.id.tv_entrance_status);
        mImgEntranceStatus = view.findViewById(R.id.img_entrance_status);
        mEtEntranceSearch = view.findViewById(R.id.et__entrance_search);
        mImgClear = view.findViewById(R.id.img_clear);
        mImgSearch = view.findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);
        mImgClear.setOnClickListener(this);
        mLlEntranceStatus.setOnClickListener(this);

        mLayoutManager = new WrapContentLinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EntranceDeviceListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);


        // Pull-to-refresh starts over: page 1 and an empty list, so the page-1 branch of onSuccess
        // rebuilds the adapter.
        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout refreshLayout) {
                mPage = 1;
                mList.clear();
                requestMessageList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling stops with the last adapter position
                // visible, no request is pending and the last page-1 result was a full page.
                if (ableLoadMore
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    // mTotalPage comes from the page count of the latest response. With 3 pages,
                    // pages 2 and 3 are fetched and then the adapter is switched to state 2.
                    if (mPage < mTotalPage) {
                        // Set before the request so further idle events are ignored until a
                        // response or error clears it.
                        isLoading = true;
                        // The adapter's state codes are used as they stand: 1 while a page is
                        // loading, 2 once no more pages remain.
                        mAdapter.changeState(1);
                        mPage++;
                        requestMessageList();
                    } else {
                        mAdapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition is read here and not in onScrollStateChanged, so the
                // value reflects the latest scroll offset.
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        mEtEntranceSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false in every case
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // An empty query is refused with a toast; clearing the box is handled by the
                    // text watcher, which reloads the unfiltered list.
                    if (StringUtil.isEmpty(mEtEntranceSearch.getText().toString())) {
                        Toast.makeText(getContext(), "搜索内容为空", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        refreshList();
                    }
                }
                return false;
            }
        });

        // Runs on every layout pass of the fragment view and infers the keyboard from how much of
        // the window is covered.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Objects.requireNonNull(getActivity()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                // The keyboard counts as shown when more than a third of the root height is
                // hidden. Example: root height 1920, visible bottom 1000 gives 920 > 640, so
                // shown; visible bottom 1800 gives 120, so hidden.
                boolean isKeyboardShowing = screenHeight - r.bottom > screenHeight / 3;
                if (isKeyboardShowing) {
                    isKeyboardVisible = true;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlEntranceStatus.getLayoutParams();
                    // Layout params are reset only when the weight differs, because
                    // setLayoutParams requests a new layout and would run this listener again each
                    // pass.
                    if (params.weight != 0) {
                        params.weight = 0;
                        mLlEntranceStatus.setLayoutParams(params);
                    }
                    mEtEntranceSearch.setHint("输入搜索的门禁设备名称");
                    mImgClear.setVisibility(View.VISIBLE);
                } else {
                    isKeyboardVisible = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlEntranceStatus.getLayoutParams();
                    // Weight 0.4 restores the status selector's share of the row that it gave up
                    // to the search box while the keyboard was shown.
                    if (params.weight != 0.4f) {
                        params.weight = 0.4f;
                        mLlEntranceStatus.setLayoutParams(params);

                    }

                    mEtEntranceSearch.setHint("搜索");
                    // Clearing focus when the keyboard closes leaves the search box unfocused, so
                    // the next tap reopens the keyboard and takes the other branch.
                    mEtEntranceSearch.clearFocus();
                    mImgClear.setVisibility(View.GONE);
                }
            }
        });

        mEtEntranceSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires when the box becomes empty, including through the clear button, so
                // removing the query hides the keyboard and reloads without guardName.
                if (editable.length() == 0) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    refreshList();
                }
            }
        });

    }


    /**
     * When the fragment goes out of view with the keyboard up, the layout listener may not run for
     * it, so the wide-search layout is reset here by hand.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && isKeyboardVisible) {
            isKeyboardVisible = false;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlEntranceStatus.getLayoutParams();
            if (params.weight != 0.4f) {
                params.weight = 0.4f;
                mLlEntranceStatus.setLayoutParams(params);
            }

            mEtEntranceSearch.setHint("搜索");
            mEtEntranceSearch.clearFocus();
            mImgClear.setVisibility(View.GONE);
            // Hidden through the delayed helper, so the keyboard is dismissed after the focus
            // change above has taken effect.
            hideKeyboard();
        }
    }

    /**
     * Scrolls to the top and puts the refresh layout into its refreshing state; same steps as
     * refresh().
     */
    private void refreshList() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the query for page mPage and subscribes on the IO scheduler, handling results on the
     * main thread; each call also re-enables load-more.
     */
    private void requestMessageList() {
        ableLoadMore = true;
        HashMap<String, String> map = new HashMap<>();
        // The same page number is sent under both pageNo and pageNum.
        map.put("pageNo", "" + mPage);
        map.put("pageNum", "" + mPage);
        map.put("pageSize", "10");

        // The search text is sent under guardName and search, and only when non-empty, so an empty
        // box lists every device.
        if (!StringUtil.isEmpty(mEtEntranceSearch.getText().toString())) {
            map.put("guardName", mEtEntranceSearch.getText().toString());
            map.put("search", mEtEntranceSearch.getText().toString());
        }
        // Maps the popup position to the status sent: 0 gives an empty value, 6 gives "0", and any
        // other position is sent as its own number, e.g. position 3 sends "3".
        switch (mCurrentEntranceStatusPosition) {
            case 0:
                map.put("guardStatus", "");
                break;
            case 6:
                map.put("guardStatus", 0 + "");
                break;
            default:
                map.put("guardStatus", mCurrentEntranceStatusPosition + "");
                break;
        }

        Observable<ListResponse<EntranceControlListResponse.ElementsBean>> listCall = null;
        // Chooses the endpoint by the value LevelUtil returns for "app-egs": 0, 1 and 2 map to the
        // V1, V2 and V3 list calls.
        int set_level = LevelUtil.getLevelInfo("app-egs");
        ApiService service = ApiClient.getService();
        if (set_level == 0) {
            listCall = service.getEntranceControlListV1(map);

        } else if (set_level == 1) {
            listCall = service.getEntranceControlListV2(map);
        } else if (set_level == 2) {
            listCall = service.getEntranceControlListV3(map);
        } else {
            // For any other level no request is made, and the refresh indicator is stopped here
            // since no observer will do it.
            mRefreshLayout.onRefreshComplete();
            return;
        }
        listCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ListResponse<EntranceControlListResponse.ElementsBean>>() {
                    @Override
                    public void onSuccess(ListResponse<EntranceControlListResponse.ElementsBean> response) {
                        // A missing response or paging block returns early and leaves the list,
                        // the adapter and mTotalPage unchanged.
                        if (response == null || response.getPaging() == null) {
                            return;
                        }
                        // Overwritten by each response, including later pages. total counts rows.
                        mTotalPage = (response.getPaging().getTotal() + 9) / 10;
                        if (response.getData() != null) {
                            // Page 1 replaces the shown rows, while later pages are appended to
                            // both mList and the adapter.
                            if (mPage == 1) {
                                if (response.getData().isEmpty()) {
                                    ableLoadMore = false;
                                    mList.clear();
                                    mAdapter.setData(mList);
                                } else {
                                    // mList now refers to the response's own list, so later pages
                                    // are appended to that list.
                                    mList = response.getData();

                                    // A first page with fewer than 10 rows is the only page, so
                                    // load-more is turned off and the adapter shows its end state
                                    // at once.
                                    if (mList.size() < 10) {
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
                            // A response without data is handled like a failure so the refresh
                            // indicator stops, then the adapter shows its end state.
                            onError(null);
                            mAdapter.changeState(2);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Before super.onError, whose onComplete clears isLoading.
                        if (isLoading && mPage > 1) {
                            mPage--;
                        }
                        super.onError(e);
                        // With nothing loaded, the empty list is handed to the adapter again so it
                        // redraws without rows.
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the indicator and clears isLoading even on the early-return path
                        // in onSuccess, which skips both.
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });

    }

    /**
     * Alternate fetch through getEntranceControlList2 with a plain RxJava Observer; it follows the
     * same page-1 and later-page rules as requestMessageList.
     */
    private void getDataNew(HashMap<String, String> map) {
        ApiClient.getService().getEntranceControlList2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResponse<EntranceControlListResponse.ElementsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ListResponse<EntranceControlListResponse.ElementsBean> response) {
                        if (response == null || response.getPaging() == null) {
                            return;
                        }
                        // Stores the paging total as it comes, without the division by page size
                        // used in requestMessageList.
                        mTotalPage = response.getPaging().getTotal();
                        if (response.getData() != null) {
                            if (mPage == 1) {
                                if (response.getData().isEmpty()) {
                                    ableLoadMore = false;
                                    mList.clear();
                                    mAdapter.setData(mList);
                                } else {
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
                                mList.addAll(response.getData());
                                mAdapter.addData(response.getData());
                                isLoading = false;
                            }
                        } else {
                            // Missing data is treated as an error, which stops the refresh
                            // indicator and clears isLoading.
                            onError(null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mList.isEmpty()) {
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }

                    // Intentionally empty: the indicator and loading flag are handled in onNext
                    // and onError.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Hides the keyboard after 150 ms through a Handler on the calling thread's looper, with a
     * fresh InputMethodManager lookup from the context.
     */
    private void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEtEntranceSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 150);
    }

    /**
     * Handles the status selector, the clear button and the search button, the three views given
     * this listener in initView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_entrance_status:
                // A new popup is built on each click and marked with the current position, so it
                // always opens on the status in effect.
                mPopupWindow = new ListFilterPopupWindow(getContext(), mStatusList, mCurrentEntranceStatusPosition);
                mPopupWindow.showAsDropDown(view);
                // While the popup is open the arrow points up, blue when a status filter is active
                // and gray for position 0.
                if (mCurrentEntranceStatusPosition != 0) {
                    mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
                    @Override
                    public void onChoose(String name, int position) {
                        mPopupWindow.dismiss();
                        // The chosen position is stored before refresh so the reload sends the new
                        // status.
                        mCurrentEntranceStatusPosition = position;
                        // Position 0 is shown as no filter: gray text and arrow; any other
                        // position uses the highlight color.
                        if (position != 0) {
                            mTvEntranceStatus.setTextColor(Color.parseColor("#28AFFD"));
                            mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mTvEntranceStatus.setTextColor(Color.parseColor("#a8a8a8"));
                            mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));

                        }
                        refresh();
                    }
                });
                // On any dismissal, with or without a choice, the arrow turns back down in the
                // color that matches the current filter.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mCurrentEntranceStatusPosition != 0) {
                            mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                        } else {
                            mImgEntranceStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                        }
                    }
                });
                break;
            case R.id.img_clear:
                // Emptying the text triggers afterTextChanged, which hides the keyboard and
                // reloads the unfiltered list.
                mEtEntranceSearch.setText("");
                break;
            case R.id.img_search:
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Same empty-query rule as the keyboard search action: a toast and no request.
                if (StringUtil.isEmpty(mEtEntranceSearch.getText().toString())) {
                    Toast.makeText(getContext(), "搜索内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                refreshList();
                break;
        }
    }

    /**
     * Public entry for reloading from the top; does the same as refreshList and is also called
     * after a status is chosen.
     */
    public void refresh() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    /**
     * Reloads every time the fragment resumes, so returning to this screen shows current data
     * under the current search and status.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page: the rows loaded so far are replaced, not appended again.
        mPage = 1;
        requestMessageList();
    }
}
