/*
 * Keeps a shared selection of up to nine channels, matching entries by GaCode rather than by
 * object identity. addCheck and removeCheckData post a CheckNumChangeEvent on the default EventBus
 * so subscribers can refresh the selected count. setCheckList and clearCheckedData change the list
 * without posting that event.
 */
package com.calvora.uss.ui.video.manager;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.events.CheckNumChangeEvent;
import com.calvora.uss.model.PlayBean;
import com.calvora.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CheckOnlineManager {
    private static CheckOnlineManager checkOnlineManager;
    // 可切换的数量
    private int residueCount;

    public void setResidueCount(int residueCount) {
        this.residueCount = residueCount;
    }

    /**
     * Created lazily on the first call and returned unchanged afterwards.
     */
    public static CheckOnlineManager getInstance() {
        if (checkOnlineManager == null) {
            checkOnlineManager = new CheckOnlineManager();
        }
        return checkOnlineManager;
    }

    // 需要切换的list
    private List<Channel> checkList = new ArrayList<>();


    public List<Channel> getCheckList() {
        return checkList;
    }

    /**
     * The old selection is always dropped first, so a null or empty list leaves it empty; the
     * nine-entry cap is not applied here.
     */
    public void setCheckList(List<PlayBean> playingList) {
        checkList.clear();
        if (playingList != null && playingList.size() > 0) {
            for (PlayBean playBean : playingList) {
                checkList.add(playBean.getChannel());
            }
        }
    }

    /**
     * The loop swaps the argument for the stored object with the same GaCode (the last one if
     * there are several), so remove() succeeds even for a different instance. It returns true and
     * posts the event whenever the list is non-empty, even if nothing matched.
     */
    public boolean removeCheckData(Channel channel) {
        if (checkList != null && checkList.size() > 0) {
            for (Channel checked : checkList) {
                if (checked.getGaCode().equals(channel.getGaCode())) {
                    channel = checked;
                }
            }
            checkList.remove(channel);
            EventBus.getDefault().post(new CheckNumChangeEvent());
            return true;
        }
        return false;
    }

    public boolean addCheck(Channel channel) {
        // At nine entries a toast is shown and nothing is added; there is no duplicate check.
        if (checkList.size()==9) {
            ToastUtils.showToast(BaseApplication.getContext(), "已达到最大选择数量");
            return false;
        }
        checkList.add(channel);
        EventBus.getDefault().post(new CheckNumChangeEvent());
        return true;
    }

    public boolean isChecked(Channel channel) {
        if (checkList != null && checkList.size() > 0) {
            for (Channel checked : checkList) {
                if (checked.getGaCode().equals(channel.getGaCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCheckListCount() {
        return checkList.size();
    }

    public void clearCheckedData() {
        checkList.clear();
    }
}
