/*
 * Shows favorite channels in a RecyclerView that the fragment creates as its whole view. On view
 * creation it reads residueCount and isFromPlayBack from its arguments, installs a
 * ChannelCollectionAdapter, and registers a listener with CollectionManager2. Whenever the page
 * becomes visible it asks CollectionManager2 to refresh, and the listener hands the returned
 * channels to the adapter on the main thread.
 */
package com.calvora.uss.ui.video.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.FavoriteDirInfo;
import com.calvora.framework.ui.BaseFragment;
import com.calvora.uss.ui.common.CollectionManager;
import com.calvora.uss.ui.common.model.GetCollectionsResponse;
import com.calvora.uss.ui.video.channel.adapter.ChannelCollectionAdapter;
import com.calvora.uss.ui.video.manager.CollectionManager2;

import java.util.ArrayList;
import java.util.List;

public class CollectionListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private List<Channel> mIPCCollectionList;
    private ChannelCollectionAdapter mAdapter;
    /**
     * Last value given to setUserVisibleHint.
     */
    private boolean mIsVisibleToUser;
    /**
     * Read from the arguments in onViewCreated and passed to each new adapter.
     */
    private int residueCount;
    private boolean isFromPlayBack= false;

    private FavoriteDirInfo mDirInfo;
    private List<Channel> mChannelData;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the container's context, so the fragment must be added with a parent container.
        return new RecyclerView(container.getContext());
    }

    public CollectionListFragment() {
    }

    /**
     * Both values are passed on to every adapter that initRecyclerView creates. They travel in the
     * arguments, so a fragment the system rebuilds after a rotation keeps them.
     */
    public CollectionListFragment(int residueCount,boolean isFromPlayBack){
        Bundle args = new Bundle();
        args.putInt("residueCount", residueCount);
        args.putBoolean("isFromPlayBack", isFromPlayBack);
        setArguments(args);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle must exist, as the two-argument constructor sets it; absent keys
        // read back as 0 and false.
        residueCount = getArguments().getInt("residueCount");
        isFromPlayBack = getArguments().getBoolean("isFromPlayBack");
        mRecyclerView = (RecyclerView) view;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listenForFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsVisibleToUser) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible a refresh is requested, and the result comes back
        // through the listener set in listenForFavorites.
        if (mIsVisibleToUser) {
            CollectionManager2.getInstance().refreshData();
        }
    }

    private void listenForFavorites(){
        // The adapter is created before the listener is registered, so a refresh callback finds
        // mAdapter already set.
        initRecyclerView();
        CollectionManager2.getInstance().setDataListener(new CollectionManager2.CollectionDataListener() {
            @Override
            public void refreshData(FavoriteDirInfo dirInfo,List<Channel> channelList) {
                // Keeps the latest directory info and channel list, then posts setData to the
                // RecyclerView so the adapter is updated on the main thread.
                mDirInfo = dirInfo;
                mChannelData = channelList;
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mChannelData);
                    }
                });
            }
        });
    }

    private void loadData() {
        showWaitingDialog();
        CollectionManager.getInstance().refreshCollectionsInfo(new CollectionManager.OnCollectionsInfoGetListener() {
            @Override
            public void onCollectionsInfoGet(GetCollectionsResponse response) {
                hideWaitingDialog();
                List<GetCollectionsResponse.DataBean.ChannelListBean> channelIdList = new ArrayList<>();
                for (int i = 0; i < response.getData().getChannel_list().size(); i++) {
                    if (!TextUtils.isEmpty(response.getData().getChannel_list().get(i).getId())) {
                        channelIdList.add(response.getData().getChannel_list().get(i));
                    }
                }
                initRecyclerView();
            }

            @Override
            public void onError() {
                hideWaitingDialog();
                mIPCCollectionList = new ArrayList<>();
                initRecyclerView();
            }
        });
    }

    private void initRecyclerView() {
        // Each call starts from a new layout manager and a new adapter built from the two argument
        // values.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ChannelCollectionAdapter(residueCount,isFromPlayBack);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag cancels the adapter's activated item, but only when its position
                // is above 0.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mAdapter.getActivatedPosition() > 0) {
                        mAdapter.cancelActivatedItem();
                    }
                }
            }
        });
    }

}
