/*
 * Shows a list of visitor records that reloads from the top on pull-to-refresh, on a
 * VisitorListRefreshEvent, on a filter change and whenever the fragment is shown again, and asks
 * for the next page when the user scrolls to the end. Every load goes through requestList. lastId
 * set to -1 starts from the first page, and lastResponseListSize, compared with a page size of 10,
 * decides whether another page is asked for. The fragment registers with EventBus when its view is
 * created and unregisters in onDestroy. Items held in cacheList while paused are inserted into the
 * adapter on the next visible resume.
 */
package com.calvora.uss.ui.visitor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.R;
import com.calvora.uss.events.VisitMessageNotificationEvent;
import com.calvora.uss.events.VisitorListRefreshEvent;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Items for the current list; cleared on each pull-to-refresh so the first page starts from
     * nothing.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Items held while the fragment is paused; onResume inserts them into the adapter and then
     * empties this list.
     */
    private List<Object> cacheList = new ArrayList<>();
    private WrapContentLinearLayoutManager mLayoutManager;
    private VisitListAdapter mAdapter;
    private Context mContext;
    /**
     * Paging cursor; -1 asks for the first page and is restored on refresh or when the list is
     * empty.
     */
    long lastId = -1;
    /**
     * Set when a load-more starts, so later idle scroll events at the end do not start a second
     * request.
     */
    boolean isLoading = false;
    int mTotal = 0;
    /**
     * Adapter position of the last visible row; updated on every scroll callback and read when
     * scrolling stops.
     */
    int mLastVisibleItem;
    boolean ableLoadMore = true;
    private boolean isPause;
    private boolean isHidden;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Size of the latest page; exactly 10 means another page may exist, and anything less means
     * the end was reached.
     */
    private int lastResponseListSize;
    private LinearLayout mLlInviteUrl;
    private BottomChooseVisitorStatusFragment mVisitorStatusDialog;
    /**
     * Status chosen in the filter sheet, 0 until the user picks one; it is passed back so the
     * sheet opens with the current choice.
     */
    private int visitorStatus = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_visitor, container, false);
        // onCreateView can run again for the same fragment after its view is destroyed, while
        // unregistering only happens in onDestroy, so this check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        mLlInviteUrl = (LinearLayout) view.findViewById(R.id.ll_invite_url);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_visit);
        mLlInviteUrl.setOnClickListener(this);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new VisitListAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor and clearing the items makes the refresh load the first
                // page instead of appending to the old one.
                lastId = -1;
                mList.clear();
                requestList();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!ableLoadMore) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Triggers only when scrolling has stopped with the last adapter position on
                    // screen, e.g. 11 items with last visible index 10 gives 10 + 1 == 11.
                    if (mLastVisibleItem + 1 == mAdapter.getItemCount()) {
                        if (!isLoading) {
                            // a full page (10 items) means more data may follow
                            if (lastResponseListSize == 10) {
                                isLoading = true;
                                // Footer state 1 is set while the next page loads; a short last
                                // page sets state 2 instead and sends no request.
                                mAdapter.changeState(1);
                                // An empty list has no cursor to continue from, so paging falls
                                // back to the first page.
                                if (mList.isEmpty()) {
                                    lastId = -1;
                                }
                                requestList();
                            } else {
                                mAdapter.changeState(2);
                            }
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
        requestList();
    }

    private void requestList() {

    }

    public void refresh() {
        // Scrolls to the top first; autoRefresh then plays the header animation and calls the
        // OnRefreshListener set in initView, which resets paging.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stored so that onResume can tell a hidden fragment apart; becoming visible again reloads
        // from the top.
        isHidden = hidden;
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment only clears the pause flag; cacheList is left as it is.
        if (isHidden) {
            isPause = false;
            return;
        }
        // During a refresh the pause flag stays set, so the cached items are applied on a later
        // resume.
        if (mRefreshLayout.isRefreshing()) {
            return;
        }
        if (isPause) {
            isPause = false;
            // Cached items are inserted only when there are any and the adapter, list and layout
            // manager exist; either way the cache is emptied afterwards.
            if (cacheList.isEmpty() || mAdapter == null || mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {

            } else {
                mAdapter.insertDataList(cacheList);
                // A last page shorter than 10 means no more data, so the footer moves to state 2
                // unless it is already there.
                if (lastResponseListSize < 10 && mAdapter.getFooter_state() != 2) {
                    mAdapter.changeState(2);
                }
            }
            cacheList.clear();
        }
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisitMessageNotificationEvent event) {
        if (mRefreshLayout.isRefreshing()) {
            return;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisitorListRefreshEvent event) {
        // Delivered on the main thread; it reloads the list from the top.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invite_url:
                Toast.makeText(mContext, "生成链接到剪贴板", Toast.LENGTH_SHORT).show();
                break;

        }
    }


    public void showFilter() {
        // One sheet instance is kept and reused; its listener is set again on every call.
        if (mVisitorStatusDialog == null) {
            mVisitorStatusDialog = new BottomChooseVisitorStatusFragment();
        }
        mVisitorStatusDialog.initStatus(visitorStatus);

        mVisitorStatusDialog.setListener(new BottomChooseVisitorStatusFragment.OnVisitorStatusChooseListener() {

            @Override
            public void onVisitorStatusChosen(int status) {
                // The new status is stored before the refresh, so the next opening of the sheet
                // starts from it.
                visitorStatus = status;
                refresh();
            }

            @Override
            public void onCancel() {

            }
        });
        mVisitorStatusDialog.show(getChildFragmentManager(), "BottomChooseVisitorStatusFragment");
    }
}
