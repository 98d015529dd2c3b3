package com.calvora.uss.ui.video.manager;

import android.view.View;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.events.CheckNumChangeEvent;
import com.calvora.uss.model.PlayBean;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WindowGridLayout;
import com.calvora.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckVideotapeManager {
    private static CheckVideotapeManager checkVideotapeManager;
    // 可切换的数量
    private int residueCount;

    public static CheckVideotapeManager getInstance() {
        if (checkVideotapeManager == null) {
            checkVideotapeManager = new CheckVideotapeManager();
        }
        return checkVideotapeManager;
    }

    // 需要切换的list
    private List<Channel> checkedList = new ArrayList<>();
    private List<PlayBean> playList = new ArrayList<>();


    public List<PlayBean> getPlayingList() {
        return playList;
    }

    /**
     * Null is ignored. Stream type starts at STREAM_PRIMARY, with no cap or duplicate check.
     */
    public void addPlayingChannel(Channel channel) {
        if (channel != null) {
            PlayBean playBean = new PlayBean();
            playBean.setChannel(channel);
            playBean.setStreamType(MonitorWindowView.STREAM_PRIMARY);
            playList.add(playBean);
        }
    }

    /**
     * Free windows out of 9, e.g. 4 playing gives 5. The value goes negative once more than 9 are
     * in the play list.
     */
    public int getBackResidueCount(Channel channel) {
        residueCount = 9 - playList.size();
        return residueCount;
    }

    public boolean isChecked(Channel channel) {
        for (Channel resourceData : checkedList) {
            if (resourceData.getGaCode().equals(channel.getGaCode())) {
                return true;
            }
        }
        return false;

    }

    /**
     * At most 9 selected channels.
     */
    public boolean addCheckedChannel(Channel channel) {
        if (9==checkedList.size()) {
            ToastUtils.showToast(BaseApplication.getContext(), "已达到最大选择数量");
            return false;
        }
        checkedList.add(channel);
        EventBus.getDefault().post(new CheckNumChangeEvent());
        return true;
    }

    /**
     * Matches by GaCode and removes the last match. The event is posted even when nothing matched.
     */
    public void removeCheckedChannel(Channel channel) {
        for (Channel data : checkedList) {
            if (data.getGaCode().equals(channel.getGaCode())) {
                channel = data;
            }
        }
        checkedList.remove(channel);
        EventBus.getDefault().post(new CheckNumChangeEvent());
    }

    public int getCheckedSize() {
        return checkedList.size();
    }

    public List<Channel> getCheckedList() {
        return checkedList;
    }

    public void clearCheckedData() {
        if (checkedList != null && checkedList.size() > 0) {
            checkedList.clear();
        }
    }

    /**
     * Rebuilds the play list from the selection in its order. Every entry is reset to
     * STREAM_PRIMARY, so earlier stream types are lost.
     */
    public void saveCheckChannel() {
        playList.clear();
        for (Channel channel : checkedList) {
            PlayBean playBean = new PlayBean();
            playBean.setChannel(channel);
            playBean.setStreamType(MonitorWindowView.STREAM_PRIMARY);
            playList.add(playBean);
        }
    }

    /**
     * Both lists are replaced by new instances, so lists taken earlier from the getters no longer
     * track this manager. Each child's tag must be a WindowGridAdapter.ViewHolder. Only windows that
     * are preparing, playing or paused are kept, in grid order. A null children list leaves both
     * lists unchanged.
     */
    public void savePlayingStatus(WindowGridLayout playingGridView) {
        List<View> children = playingGridView.getChildrenList();
        if (children == null) {
            return;
        }
        playList = new ArrayList<>();
        checkedList = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            WindowGridAdapter.ViewHolder holder = (WindowGridAdapter.ViewHolder) children.get(i).getTag();
            MonitorWindowView window = holder.getWindow();
            if (window.getState() == MonitorWindowView.STATE_PLAYING
                    || window.getState() == MonitorWindowView.STATE_PREPARING
                    || window.getState() == MonitorWindowView.STATE_PAUSED) {
                PlayBean playBean = new PlayBean();
                playBean.setChannel(window.getChannel());
                playBean.setStreamType(window.getStreamType());
                playList.add(playBean);
                checkedList.add(window.getChannel());
            }
        }

    }
}
