/*
 * Saves which grid windows are playing as a JSON list in preferences, under a key built from the
 * server IP and user code, and replays that list into the windows later. saveStatus writes the
 * list and restoreStatus reads it, playing each saved channel in the window at the same index.
 * getResidueCount checks a channel against the saved list and the nine-slot limit, and
 * addCheckMoreList swaps in the channels picked in CheckOnlineManager. The mHaveInit flag lets
 * restoreStatus run once until saveStatus or addCheckMoreList resets it.
 */
package com.calvora.uss.helper;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.events.RefreshStreamEvent;
import com.calvora.uss.model.PlayBean;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.ui.video.adapter.WindowGridAdapter;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;
import com.calvora.uss.utils.JsonUtil;
import com.calvora.uss.widget.MonitorWindowView;
import com.calvora.uss.widget.WindowGridLayout;
import com.calvora.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayStatusHelper {
    private WindowGridLayout mWindowGridLayout;
    /**
     * Set to true by the first restoreStatus and back to false by saveStatus and addCheckMoreList,
     * so each save allows one restore.
     */
    private boolean mHaveInit = false;
    /**
     * Only a prefix; getPlayNameKey appends the server IP and user code to it.
     */
    private static final String PLAY_LIST_KEY = "play_list_key";
    public PlayStatusHelper(WindowGridLayout mWindowGridLayout) {
        this.mWindowGridLayout = mWindowGridLayout;
    }

    /**
     * Records, in grid order, each window that is preparing, playing or paused. A window that
     * throws while being read is skipped, and the loop goes on.
     */
    public void saveStatus() {
        List<View> childrenList = mWindowGridLayout.getChildrenList();
        // With no children list, nothing is saved: the stored list, the check list and mHaveInit
        // stay as they were.
        if(childrenList == null) {
            return;
        }
        List<PlayBean> playList = new ArrayList<>();
        Log.e("playList","listSize:"+childrenList.size());
        for (int i = 0; i < childrenList.size(); i++) {
            View window = childrenList.get(i);
            Log.e("playList","status:"+i);
            try {
                // A window whose tag is not a ViewHolder throws here; the catch below skips it and
                // goes on with the next window.
                WindowGridAdapter.ViewHolder holder =  ((WindowGridAdapter.ViewHolder)window.getTag());
                MonitorWindowView windowView = holder.getWindow();
                Log.e("playList","status:"+windowView.getState());
                if(windowView.getState() == MonitorWindowView.STATE_PLAYING
                        || windowView.getState() == MonitorWindowView.STATE_PREPARING
                        || windowView.getState() == MonitorWindowView.STATE_PAUSED) {
                    PlayBean bean = new PlayBean();
                    bean.setChannel(windowView.getChannel());
                    bean.setStreamType(windowView.getStreamType());
                    playList.add(bean);
                    Log.e("playList","add");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The check list gets the same beans, and it is set even when the list is empty.
        CheckOnlineManager.getInstance().setCheckList(playList);
        mHaveInit = false;
        if (playList != null && playList.size() > 0) {
            String json = JsonUtil.ListToJson(playList);
            PreferencesUtils.saveString(BaseApplication.getContext(), getPlayNameKey(), json);
        } else {
            // An empty list is stored as an empty string, which makes restoreStatus return at
            // once.
            PreferencesUtils.saveString(BaseApplication.getContext(), getPlayNameKey(), "");
        }
    }

    /**
     * 根据上一次播放状态恢复播放
     */
    public void restoreStatus() {
        if (mHaveInit) {
            return;
        }
        // The flag is set before the checks below, so a restore that finds no saved list or no
        // windows still counts as done.
        mHaveInit = true;

        String playListJson = PreferencesUtils.getString(BaseApplication.getContext(), getPlayNameKey(), "");
        if (TextUtils.isEmpty(playListJson)) {
            return;
        }

        List<View> childrenList = mWindowGridLayout.getChildrenList();
        if (childrenList == null || childrenList.size() <= 0) {
            return;
        }

        try {
            List<PlayBean> playList = JsonUtil.jsonToArrayList(playListJson, PlayBean.class);
            Log.e("playList","playList已经保存的大小"+playList.size());
            if (playList == null || playList.size() <= 0) {
                return;
            }
            for (int i = 0; i < playList.size(); i++) {
                PlayBean playBean = playList.get(i);
                // Saved entries beyond the number of windows are dropped: with six saved and four
                // windows, only the first four play.
                if (childrenList.size() > i) {
                    ((WindowGridAdapter.ViewHolder) childrenList.get(i).getTag()).play(playBean.getChannel(),playBean.getStreamType(),false);
                    Log.e("playList","play");
                    // Only the first restored window's stream type is posted as a
                    // RefreshStreamEvent.
                    if(i == 0) {
                        RefreshStreamEvent event = new RefreshStreamEvent();
                        event.setStreamType(playBean.getStreamType());
                        EventBus.getDefault().post(event);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前通道是否能被添加进 播放列表
     */
    public int getResidueCount(Channel channel) {
        String playListJson = PreferencesUtils.getString(BaseApplication.getContext(), getPlayNameKey(), "");
        int count = 0;
        try {
            List<PlayBean> playList = JsonUtil.jsonToArrayList(playListJson, PlayBean.class);

            if (playList != null && playList.size() > 0) {
                count = playList.size();
                // A null channel skips the duplicate check and gets only the free-slot count.
                if(channel == null) {
                    return 9 - count;
                }
                for (PlayBean playBean : playList) {
                    // If a saved entry throws here, the catch leaves count at the list size, so
                    // the result is still nine minus that size.
                    if(playBean.getChannel().getGaCode().equals(channel.getGaCode())) {
                        return 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 9 - count;
    }


    /**
     * Replaces the saved list with the checked channels at STREAM_AUXILIARY and clears the check
     * list. It then posts restoreStatus to run after the current UI work.
     */
    public void addCheckMoreList() {
        List<PlayBean> playList = new ArrayList<>();
        List<Channel> checkList = CheckOnlineManager.getInstance().getCheckList();
        // The beans keep the check list's order, which decides the window each channel plays in.
        for (Channel c : checkList) {
            PlayBean bean = new PlayBean();
            bean.setChannel(c);
            bean.setStreamType(MonitorWindowView.STREAM_AUXILIARY);
            playList.add(bean);
        }
        if (playList != null && playList.size() > 0) {
            String json = JsonUtil.ListToJson(playList);
            PreferencesUtils.saveString(BaseApplication.getContext(), getPlayNameKey(), json);
        } else {
            PreferencesUtils.saveString(BaseApplication.getContext(), getPlayNameKey(), "");
        }
        // The check list is cleared only after its channels are written, and mHaveInit is reset so
        // the restore below is not skipped.
        CheckOnlineManager.getInstance().clearCheckedData();
        mHaveInit = false;
        // Posting defers restoreStatus to the layout's message queue, after the work in progress
        // on the UI thread.
        mWindowGridLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreStatus();
            }
        });
    }

    private String getPlayNameKey() {
        // UserManager must already hold user info, because getUser_code is called on it directly.
        return PLAY_LIST_KEY+ApiClient.getIP()+ UserManager.getInstance().getUserInfo().getUser_code();
    }
}
