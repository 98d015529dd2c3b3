/*
 * Caches the channel tree fetched from the VMS SDK as a single process-wide instance and tells
 * listeners when a fetch ends. requestChannelList sets the loading flag and queries nodes with the
 * current user session. The callback clears the flag, stores the tree (or null on a non-OK code)
 * and posts ChannelListRefreshedEvent. Screens read isLoading and getRootNode to decide whether to
 * wait for that event or build from the cache.
 */
package com.calvora.uss.ui.video;

import android.util.Log;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.listener.QueryNodeListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.events.ChannelListRefreshedEvent;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;

public class ChannelListManager {

    private boolean isLoading;


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public Node getRootNode() {
        return mRootNode;
    }

    public void setRootNode(Node node) {
        mRootNode = node;
    }

    private Node mRootNode;

    public void clearRootNode() {
        this.mRootNode = null;
        this.isLoading = false;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily without locking.
     */
    private static final class ChannelListManagerHolder {
        private static ChannelListManager instance = new ChannelListManager();
    }

    public static ChannelListManager getInstance() {
        return ChannelListManagerHolder.instance;
    }

    public void requestChannelList() {
        // A call made while a query is in flight returns at once, so this method starts at most
        // one query at a time; clearRootNode also resets the flag.
        if (isLoading) return;
        this.isLoading = true;
        final long startTime = System.currentTimeMillis();
        QueryController.queryNode(UserManager.getInstance().getSession(), new QueryNodeListener() {
            @Override
            public void onNodeFinish(int i, Session session, Node node) {
                Log.d("lsc", "数据=====" + GsonUtil.getInstance().gsonToString(node));
                Log.v("bobotime", "" + (System.currentTimeMillis() - startTime));
                isLoading = false;
                // A non-OK code drops the cached tree, so getRootNode returns null afterwards. The
                // event follows, so its subscribers read the new root.
                mRootNode = i != SDKError.OK.code() ? null : node;
                EventBus.getDefault().post(new ChannelListRefreshedEvent());
            }
        });
    }

}
