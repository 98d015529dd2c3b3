/*
 * Shows a device tree as a flat list where node rows expand in place and channel rows can be
 * checked. mDataList holds the visible rows in display order, and each DataNode carries its parent
 * and a depth used for the indent. Expanding a node inserts its sub-nodes at once, then asks
 * QueryController for its channels and inserts the result on the main thread after the node's
 * sub-tree; collapsing removes all descendants. Checks go to CheckOnlineManager in live mode and
 * to CheckVideotapeManager when opened from playback, and bind reads the same manager so the check
 * icons stay consistent.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.listener.QueryNodeChannelListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;
import com.calvora.uss.ui.video.manager.CheckVideotapeManager;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.calvora.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends AbsChannelAdapter {
    /**
     * Left indent per tree level, converted from 10 dp to pixels once per adapter.
     */
    private int mHierarchyIndent = ScreenUtils.dp2px(10);
    /**
     * Static, so the count is shared by every instance and is handed to CheckOnlineManager before
     * each check query or change.
     */
    private static int residueCount;

    /**
     * Visible rows in display order; the descendants of an expanded node sit directly after it,
     * with a greater hierarchy.
     */
    List<DataNode> mDataList;

    /**
     * Single shared adapter returned by getInstance until clear resets it.
     */
    private static ChannelListAdapter adapter;

    private boolean isFromPlayBack;//是否从回放界面进入

    /**
     * Builds the adapter on the first call only; later calls ignore root and just update the
     * playback flag and residue count, so a new tree needs clear first.
     */
    public static ChannelListAdapter getInstance(Node root, boolean isFromPlayBack, int residueCount) {
        if (adapter == null) {
            adapter = new ChannelListAdapter(root, isFromPlayBack, residueCount);
        } else {
            adapter.residueCount = residueCount;
            adapter.isFromPlayBack = isFromPlayBack;
        }
        return adapter;
    }

    public ChannelListAdapter(Node root, boolean isFromPlayBack, int count) {
        // Only the root's direct sub-nodes become rows; the root itself is never shown.
        mDataList = createTreeNode(new DataNode(root));
        this.isFromPlayBack = isFromPlayBack;
        residueCount = count;
    }

    /**
     * 根据Node创建树节点
     *
     * @param treeNode treeNode
     * @return List
     */
    @SuppressWarnings("unchecked")
    private List<DataNode> createTreeNode(DataNode treeNode) {
        // Returns one DataNode per sub-node, each linked to treeNode as parent and one level
        // deeper; a null or empty sub-node list gives an empty list. Channels are not part of this
        // list and are loaded separately.
        List<Node> children = ((Node) treeNode.getData()).getSubNodes();
        List<DataNode> childTreeNodeList = new ArrayList<>();
        if (children != null && children.size() > 0) {
            for (Node child : children) {
                DataNode childTreeNode = new DataNode(child);
                childTreeNode.setParent(treeNode);
                childTreeNode.setHierarchy(treeNode.getHierarchy() + 1);
                childTreeNodeList.add(childTreeNode);
            }
        }
        return childTreeNodeList;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TYPE_CHANNEL is a channel row and anything else a node row; this must agree with
        // getItemViewType.
        if (viewType == TYPE_CHANNEL) {
            return new ChannelHolder(parent);
        }
        return new NodeHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type was chosen from the row data in getItemViewType, so the cast matches.
        if (holder instanceof ChannelHolder) {
            bindChannel((ChannelHolder) holder, position);
        } else {
            bindNode((NodeHolder) holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindNode(@NonNull NodeHolder holder, int position) {
        DataNode treeNode = mDataList.get(position);
        Node node = (Node) treeNode.getData();
        holder.setHierarchy(treeNode.getHierarchy());
        holder.mTvLocation.setText(node.getName());
        // The check box mirrors the expanded state rather than a selection.
        holder.mCbSelect.setChecked(treeNode.isExpand());
    }

    @SuppressWarnings("unchecked")
    private void bindChannel(@NonNull ChannelHolder holder, int position) {
        DataNode treeNode = mDataList.get(position);
        Channel channel = (Channel) treeNode.getData();

        if (!channel.getFigId().equals("0")) {
            holder.mLlMonitorChannel.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        }

        //型号不是1~4，或支持收藏且通道类型不是1、4、8时，不显示监控通道
        if ((channel.getModelType() == 1 || channel.getModelType() == 2 || channel.getModelType() == 3 || channel.getModelType() == 4)
                && (!CollectionManager2.supportCollection || (channel.getChannelType() == 1 || channel.getChannelType() == 4 || channel.getChannelType() == 8))) {
            holder.mLlMonitorChannel.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.mLlMonitorChannel.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        holder.setHierarchy(treeNode.getHierarchy());
        holder.mTvName.setText(channel.getName());

        holder.ivCheck.setVisibility(View.VISIBLE);
        //设备图标
        if (channel.getOnlineFlag() == 1) {
            // Only model types 1 to 4 choose an icon, with 1 and 4 sharing one; the online flag
            // picks the variant and also sets the name's selected state.
            switch (channel.getModelType()){
                case 1:
                case 4:
                    holder.mIvCamera.setImageResource(R.drawable.ballhead_camera_online);
                    break;
                case 2:
                    holder.mIvCamera.setImageResource(R.drawable.infrared_camera_online);
                    break;
                case 3:
                    holder.mIvCamera.setImageResource(R.drawable.long_camera_online);
                    break;
            }
            holder.mTvName.setSelected(true);
        } else {
            switch (channel.getModelType()){
                case 1:
                case 4:
                    holder.mIvCamera.setImageResource(R.drawable.ballhead_camera_offline);
                    break;
                case 2:
                    holder.mIvCamera.setImageResource(R.drawable.infrared_camera_offline);
                    break;
                case 3:
                    holder.mIvCamera.setImageResource(R.drawable.long_camera_offline);
                    break;
            }

            holder.mTvName.setSelected(false);
        }
        //收藏图标
        if (CollectionManager2.getInstance().isCollection(channel)) {
            holder.mIvCollect.setImageResource(R.drawable.ic_collection);
        } else {
            holder.mIvCollect.setImageResource(R.drawable.ic_uncollection);
        }
        //收藏
        if (!CollectionManager2.supportCollection) {
            holder.mIvCollect.setVisibility(View.GONE);
        } else {
            holder.mIvCollect.setVisibility(View.VISIBLE);
        }
        //勾选
        if (!isFromPlayBack) {
            // The residue count is passed to the manager before every check query, since it is
            // static here and may have been changed by getInstance.
            CheckOnlineManager onlineManager = CheckOnlineManager.getInstance();
            onlineManager.setResidueCount(residueCount);
            if (onlineManager.isChecked(channel)) {
                holder.ivCheck.setImageResource(R.drawable.icon_check_press);
            } else {
                holder.ivCheck.setImageResource(R.drawable.icon_check_none);
            }
        } else {
            if (CheckVideotapeManager.getInstance().isChecked(channel)) {
                holder.ivCheck.setImageResource(R.drawable.icon_check_press);
            } else {
                holder.ivCheck.setImageResource(R.drawable.icon_check_none);
            }
        }

        holder.onBindData(position);
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows holding a Channel are TYPE_CHANNEL, all other rows TYPE_NODE.
        if (mDataList.get(position).getData() instanceof Channel) {
            return TYPE_CHANNEL;
        }
        return TYPE_NODE;
    }

    /**
     * Drops the shared adapter so the next getInstance builds a fresh one from its root.
     */
    public static void clear() {
        adapter = null;
    }

    /**
     * Row for a tree node; a click toggles expansion, and mLoading blocks further clicks on this
     * holder while a channel query is pending.
     */
    public class NodeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_location)
        TextView mTvLocation;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.progressBar)
        ProgressBar mProgressBar;

        /**
         * True while a channel query for this holder's node is pending; clicks are ignored until
         * the result is handled.
         */
        boolean mLoading;

        NodeHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_monitor_location, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            // Any highlighted row is cleared first, even when the click is then ignored.
            cancelActivated();
            if (mLoading) {
                return;
            }
            // NO_POSITION means the row is being removed or not yet laid out, so there is no node
            // to toggle.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DataNode treeNode = mDataList.get(position);
            if (treeNode.isExpand()) {
                mProgressBar.setVisibility(View.GONE);
                // Collapsing removes every descendant row, including those of expanded sub-nodes,
                // before the whole list is refreshed.
                removeChildren(treeNode);
                notifyDataSetChanged();
                mCbSelect.setChecked(false);
                treeNode.setExpand(false);

            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mCbSelect.setChecked(true);
                // Sub-nodes are inserted at once, directly under the node; channels follow later
                // from the query.
                List<DataNode> childrenNodeList = createTreeNode(treeNode);
                if (!childrenNodeList.isEmpty()) {
                    mDataList.addAll(position + 1, childrenNodeList);
                    notifyItemRangeInserted(position + 1, childrenNodeList.size());
                }
                // The query runs even when there are no sub-nodes. The expand flag is set right
                // after this call returns, before the posted result handler runs, and that handler
                // checks it to see if the node was collapsed meanwhile.
                loadChannel(treeNode, position + childrenNodeList.size());
                treeNode.setExpand(true);
            }
        }

        /**
         * Clears mActivatedPosition, shared with the base adapter, and redraws the row that held
         * it.
         */
        private void cancelActivated() {
            if (mActivatedPosition != RecyclerView.NO_POSITION) {
                int activatedPosition = mActivatedPosition;
                mActivatedPosition = RecyclerView.NO_POSITION;
                notifyItemChanged(activatedPosition);
            }
        }

        /**
         * Fetches the node's channels and, on the main thread, either shows an error or empty
         * message or inserts the kept channels after the node's sub-tree.
         */
        @SuppressWarnings("unchecked")
        private void loadChannel(DataNode treeNode, final int position) {
            // Per-holder flag, cleared on the main thread inside the posted UI work for the result.
            mLoading = true;
            QueryController.queryChannelsDetails((Node) treeNode.getData(), new QueryNodeChannelListener() {
                @Override
                public void onChannelFinish(int code, Node node, List<Channel> channelList) {
                    // A non-OK code shows the failure message with the code and hides the spinner;
                    // nothing is inserted.
                    if (code != SDKError.OK.code()) {
                        itemView.post(() -> {
                            mLoading = false;
                            Toast.makeText(itemView.getContext(),
                                    itemView.getResources().getString(R.string.vms_channel_load_fail, code),
                                    Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.GONE);
                        });
                    } else if (channelList.isEmpty() && (node.getSubNodes() == null || node.getSubNodes().isEmpty())) {
                        // No channels and no sub-nodes on the returned node count as empty.
                        itemView.post(() -> {
                            mLoading = false;
                            Toast.makeText(itemView.getContext(), R.string.vms_channel_load_empty, Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.GONE);
                        });
                    } else {
                        itemView.post(() -> {
                            mLoading = false;
                            // Stays true only when there is at least one channel, every channel
                            // fails both the monitor test and the figId test, and the node has no
                            // sub-nodes. Example: two channels of model type 0 with figId "0" and
                            // no sub-nodes leave it true, so the empty message shows.
                            boolean allZeroFigId = !channelList.isEmpty();
                            for (int i = 0; i < channelList.size(); i++) {
                                Channel channel = channelList.get(i);
                                if ((channel.getModelType() == 1 || channel.getModelType() == 2
                                        || channel.getModelType() == 3 || channel.getModelType() == 4)
                                        && (!CollectionManager2.supportCollection || (channel.getChannelType() == 1
                                        || channel.getChannelType() == 4 || channel.getChannelType() == 8))) {
                                    allZeroFigId = false;
                                    break;
                                }
                                if (!channel.getFigId().equals("0")) {
                                    allZeroFigId = false;
                                    break;
                                }
                            }

                            if (((Node) treeNode.getData()).getSubNodes() != null && ((Node) treeNode.getData()).getSubNodes().size() > 0) {
                                allZeroFigId = false;
                            }
                            if (allZeroFigId) {
                                Toast.makeText(itemView.getContext(), R.string.vms_channel_load_empty, Toast.LENGTH_SHORT).show();
                                mProgressBar.setVisibility(View.GONE);
                            } else {
                                // indexOf gives -1 when the node is no longer a row, which makes
                                // start 0 and ends the work below.
                                int start = mDataList.indexOf(treeNode) + 1;
                                // Skips past the node's current descendants. Example: a node at
                                // index 2 with depth 1, rows 3 and 4 at depth 2 and row 5 at depth
                                // 1 gives start 5.
                                while (start > 0 && start < mDataList.size()
                                        && mDataList.get(start).getHierarchy() > treeNode.getHierarchy()) {
                                    start++;
                                }
                                // Nothing is inserted if the node vanished or was collapsed while
                                // the query ran.
                                if (start == 0 || !treeNode.isExpand()) {
                                    mProgressBar.setVisibility(View.GONE);
                                    return;
                                }
                                int count = channelList.size();

                                int cameraCount = 0;
                                for (int i = 0; i < count; i++) {
                                    Channel channel = channelList.get(i);

                                    //型号为1~4或figId不为"0"的通道才加入列表
                                    if (channel.getModelType() == 1 || channel.getModelType() == 2
                                            || channel.getModelType() == 3 || channel.getModelType() == 4 || !channel.getFigId().equals("0")) {
                                        DataNode childTreeNode = new DataNode(channel);
                                        childTreeNode.setParent(treeNode);
                                        childTreeNode.setHierarchy(treeNode.getHierarchy() + 1);

                                        // Kept channels are inserted in order from start, after
                                        // the node's current sub-tree rows. Example: start 6 with
                                        // three kept channels fills 6, 7 and 8, then notifies the
                                        // range (6, 3).
                                        mDataList.add(start + cameraCount, childTreeNode);
                                        cameraCount++;
                                    }

                                }
                                mProgressBar.setVisibility(View.GONE);
                                // cameraCount rows were added from start, so exactly that range is
                                // announced.
                                notifyItemRangeInserted(start, cameraCount);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Scans the whole list for rows whose parent is treeNode and removes each one's own
         * descendants first by recursion. After a removal the index is stepped back so the row
         * that moved into that slot is checked too.
         */
        private void removeChildren(DataNode treeNode) {
            int i = 0;
            DataNode child;
            while (i < mDataList.size()) {
                child = mDataList.get(i);
                // The hierarchy test is a cheap filter before the parent identity check.
                if (child.getHierarchy() > treeNode.getHierarchy() && child.getParent() == treeNode) {
                    removeChildren(child);
                    mDataList.remove(i);
                    i--;
                }
                i++;
            }
        }

        /**
         * Indents the location text by depth; for example, depth 2 gives a left margin of two
         * indents of 10 dp each. The cast requires the text view's parent to be a RelativeLayout.
         */
        void setHierarchy(int hierarchy) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvLocation.getLayoutParams();
            layoutParams.leftMargin = hierarchy * mHierarchyIndent;
            mTvLocation.setLayoutParams(layoutParams);
        }

    }

    /**
     * Row for a channel, built on the shared holder from AbsChannelAdapter; its position comes
     * from the adapter position, not a tag.
     */
    public class ChannelHolder extends AbsChannelAdapter.AbsChannelViewHolder {

        private ChannelHolder(@NonNull ViewGroup parent) {
            super(parent);
        }

        void setHierarchy(int hierarchy) {
            // Indents the main row the same way as node rows; its parent must be a LinearLayout
            // for this cast.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlMain.getLayoutParams();
            layoutParams.leftMargin = hierarchy * mHierarchyIndent;
            mRlMain.setLayoutParams(layoutParams);
        }

        @Override
        int getItemPosition() {
            return getAdapterPosition();
        }

        @SuppressWarnings("unchecked")
        @Override
        Channel getChannel() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return null;
            }
            return (Channel) mDataList.get(position).getData();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // In live mode the check image changes only if the manager accepts the add or removal;
            // in playback mode a removal always clears the image, while an add updates it only
            // when accepted.
            if (!isFromPlayBack) {
                CheckOnlineManager onlineManager = CheckOnlineManager.getInstance();
                // Same residue count hand-off as in bindChannel, so the manager sees the current
                // value before deciding.
                onlineManager.setResidueCount(residueCount);
                Channel channel = (Channel) mDataList.get(position).getData();
                if (onlineManager.isChecked(channel)) {
                    boolean isRemove = onlineManager.removeCheckData(channel);
                    if (isRemove) {
                        ivCheck.setImageResource(R.drawable.icon_check_none);
                    }
                } else {
                    boolean addCheck = onlineManager.addCheck(channel);
                    if (addCheck) {
                        ivCheck.setImageResource(R.drawable.icon_check_press);
                    }
                }
            } else {
                Channel channel = (Channel) mDataList.get(position).getData();
                boolean isChecked = CheckVideotapeManager.getInstance().isChecked(channel);
                if (isChecked) {
                    ivCheck.setImageResource(R.drawable.icon_check_none);
                    CheckVideotapeManager.getInstance().removeCheckedChannel(channel);
                } else {
                    boolean addFlag = CheckVideotapeManager.getInstance().addCheckedChannel(channel);
                    if (addFlag) {
                        ivCheck.setImageResource(R.drawable.icon_check_press);
                    }
                }
            }

        }

    }

}
