/*
 * Shows the device channel tree in a RecyclerView, taking the tree from ChannelListManager's
 * cache. When the view is created, it builds the list at once if no load is running. While the
 * manager is still loading, it shows a waiting dialog and waits for ChannelListRefreshedEvent,
 * whose handler hides the dialog and rebuilds. One instance is kept in a static field until
 * clearData drops it. loadNodeList is a separate path that queries the SDK directly and installs a
 * fresh adapter.
 */
package com.calvora.uss.ui.video.channel;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.listener.QueryNodeListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.events.ChannelListRefreshedEvent;
import com.calvora.uss.ui.video.ChannelListManager;
import com.calvora.uss.ui.video.channel.adapter.ChannelListAdapter;
import com.calvora.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 设备通道列表
 */
public class ChannelListFragment extends USSBaseFragment {
    /**
     * Shared instance returned by getInstance; clearData resets it so the next caller gets a new
     * fragment.
     */
    private static ChannelListFragment channelListFragment;
    private ChannelListAdapter mAdapter;
    RecyclerView mRecyclerView;
    Node mRootNode;
    boolean isFromPlayBack = false;
    /**
     * Number of channels still free to pick, passed on to the adapter; set through setFromPlayBack
     * before the view is built.
     */
    int residueCount;


    public void setFromPlayBack(boolean fromPlayBack) {
        isFromPlayBack = fromPlayBack;
    }

    public void setFromPlayBack(boolean fromPlayBack, int residue) {
        isFromPlayBack = fromPlayBack;
        residueCount = residue;
    }

    public Node getRootNode() {
        return mRootNode;
    }

    public static ChannelListFragment getInstance() {
        if (channelListFragment == null) {
            channelListFragment = new ChannelListFragment();
        }
        return channelListFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Subscribes as the view is made, so a refresh posted while the manager is loading reaches
        // onEventMainThread; onDestroy unsubscribes.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_channel_list, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadNodeListCache();
    }

    private void initView(View view) {

        mRecyclerView = view.findViewById(R.id.rlv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the current adapter when the pager tab becomes visible, so the rows reflect any
        // change to its data.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Stays true until buildNodeList first runs, so the waiting dialog is shown only while no list
     * has been built yet.
     */
    private boolean isFirst=true;
    public void loadNodeListCache() {
        // With no query in flight, the cache holds the last result, or null after a failure or
        // before any request, and is used at once. Otherwise the refresh event calls buildNodeList
        // later.
        if (!ChannelListManager.getInstance().isLoading()) {
            buildNodeList();
        } else {
            if(isFirst)
                showWaitingDialog();
            // While loading, a tree kept from an earlier build is shown so the list is not left
            // blank.
            if (mRootNode != null) {
                mAdapter = ChannelListAdapter.getInstance(mRootNode, isFromPlayBack, residueCount);
                mRecyclerView.setAdapter(mAdapter);
            }
        }

    }

    private void buildNodeList() {
        isFirst=false;
        // A null cache means the last query failed or none has run, so the field is cleared and a
        // failure toast is shown.
        if (ChannelListManager.getInstance().getRootNode() == null) {
            runOnUiThread(() -> {
                mRootNode = null;
                ToastUtils.showToast(getContext(), getString(R.string.vms_node_load_fail));
            });

        } else {
            mRootNode = ChannelListManager.getInstance().getRootNode();
            mAdapter = ChannelListAdapter.getInstance(mRootNode, isFromPlayBack, residueCount);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    void loadNodeList(Session session, final OnNodeListCompleteListener listener) {
        final long startTime = System.currentTimeMillis();

        Log.v("bobotime", "" + startTime);
        QueryController.queryNode(session, new QueryNodeListener() {
            @Override
            public void onNodeFinish(int i, Session session, Node node) {
                Log.v("bobotime", "" + (System.currentTimeMillis() - startTime));
                // The listener is told before the result code is checked, so it is called on
                // failure too.
                if (listener != null)
                    listener.onNodeListComplete();
                if (i != SDKError.OK.code()) {
                    // The error code i is passed as a format argument of the failure string.
                    runOnUiThread(() -> {
                        mRootNode = null;
                        ToastUtils.showToast(getContext(), getString(R.string.vms_node_load_fail, i));
                    });

                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootNode = node;
                        // This path creates a new adapter, unlike buildNodeList, which goes
                        // through ChannelListAdapter.getInstance.
                        mRecyclerView.setAdapter(new ChannelListAdapter(node, isFromPlayBack, residueCount));
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelListRefreshedEvent e) {
        hideWaitingDialog();
        buildNodeList();
    }

    public static void clearData() {
        // Drops the static instance and calls ChannelListAdapter.clear, so the next getInstance
        // starts from a new fragment.
        channelListFragment = null;
        ChannelListAdapter.clear();
    }
    interface OnNodeListCompleteListener {
        void onNodeListComplete();
    }


}
