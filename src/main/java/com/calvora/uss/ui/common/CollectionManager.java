/*
 * Keeps one process-wide cache of the user's IPC favourites folder response and toggles whether a
 * camera channel is in that folder through server calls. refreshCollectionsInfo fetches the
 * folders; when the server returns none, addCatalog creates one and the fetch runs again.
 * requestCollect looks up the device's channel codes. doCollect then picks the entry given by the
 * Channel's index, decides between add and remove by checking the cached list, sends the toggle
 * and re-fetches the cache. The cache must already have been filled by refreshCollectionsInfo, or
 * doCollect reports an error. Listener callbacks come on the Android main thread.
 */
package com.calvora.uss.ui.common;

import android.text.TextUtils;

import com.garroto.vmssdk.Model.Channel;
import com.calvora.framework.net.ApiException;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.common.model.AddCateLogRequest;
import com.calvora.uss.ui.common.model.AddCateLogResponse;
import com.calvora.uss.ui.common.model.GetCodeChannelsResponse;
import com.calvora.uss.ui.common.model.GetCollectionsResponse;
import com.calvora.uss.ui.common.model.OptCollectionRequest;
import com.calvora.uss.ui.common.model.OptCollectionResponse;
import com.calvora.uss.ui.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class CollectionManager {

    /**
     * Set only after a fetch that returned a non-empty folder list; it is null until then.
     */
    private GetCollectionsResponse mIPCCollectionsInfo;
    /**
     * Read and written only through its accessors here; nothing in this class fills it.
     */
    private GetCollectionsResponse mEntranceCollectionsInfo;

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, on the first
     * getInstance call, and class loading makes that creation thread-safe.
     */
    private static final class CollectionManagerHolder {
        private static CollectionManager instance = new CollectionManager();
    }

    public static CollectionManager getInstance() {
        return CollectionManagerHolder.instance;
    }

    public GetCollectionsResponse getIPCCollectionsInfo() {
        return mIPCCollectionsInfo;
    }

    public void setIPCCollectionsInfo(GetCollectionsResponse IPCCollectionsInfo) {
        mIPCCollectionsInfo = IPCCollectionsInfo;
    }

    public GetCollectionsResponse getEntranceCollectionsInfo() {
        return mEntranceCollectionsInfo;
    }

    public void setEntranceCollectionsInfo(GetCollectionsResponse entranceCollectionsInfo) {
        mEntranceCollectionsInfo = entranceCollectionsInfo;
    }

    /**
     * The listener may be null, as when doCollect refreshes the cache silently.
     */
    public void refreshCollectionsInfo(OnCollectionsInfoGetListener onCollectionsInfoGetListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        // Type 0 selects IPC folders, the same type used when a folder is added and when a channel
        // is toggled.
        params.put("type", "0");

        ApiClient.getService().getCollections(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<GetCollectionsResponse>() {
            @Override
            public void onSuccess(GetCollectionsResponse response) {
                // A missing or empty folder list is taken to mean no folder exists yet. One is
                // created, and a successful create calls this method again with the same listener,
                // so the listener hears back only after the second fetch.
                if (response == null || response.getData() == null
                        || response.getData().getCatalog_list() == null || response.getData().getCatalog_list().isEmpty()) {
                    addCatalog(onCollectionsInfoGetListener);
                } else {
                    CollectionManager.getInstance().setIPCCollectionsInfo(response);
                    if (onCollectionsInfoGetListener != null) {
                        onCollectionsInfoGetListener.onCollectionsInfoGet(response);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCollectionsInfoGetListener != null) {
                    onCollectionsInfoGetListener.onError();
                }
                // The listener is told before the base observer handles the error.
                super.onError(e);
            }
        });
    }

    private void addCatalog(OnCollectionsInfoGetListener onCollectionsInfoGetListener) {
        AddCateLogRequest request = new AddCateLogRequest();
        // Creates the default IPC folder with type 0.
        request.setName("IPC收藏夹");
        request.setType(0);

        ApiClient.getService().addCateLog(UserManager.getInstance().getToken(), request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<AddCateLogResponse>() {
            @Override
            public void onSuccess(AddCateLogResponse response) {
                // A non-empty data string counts as a successful create. Anything else ends in
                // onError with no retry.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    refreshCollectionsInfo(onCollectionsInfoGetListener);
                } else if (onCollectionsInfoGetListener != null) {
                    onCollectionsInfoGetListener.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (onCollectionsInfoGetListener != null) {
                    onCollectionsInfoGetListener.onError();
                }
                super.onError(e);
            }
        });
    }

    /**
     * Unlike in refreshCollectionsInfo, the listener is required here: every path calls it without
     * a null check.
     */
    public void requestCollect(Channel channel, OnCollectListener onCollectListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        // The device code is the Channel's puid, and the response lists that device's channels.
        params.put("device_code", channel.getPuid());

        ApiClient.getService().getCodeChannels(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<GetCodeChannelsResponse>() {
            @Override
            public void onSuccess(GetCodeChannelsResponse response) {
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    doCollect(channel, response.getData(), onCollectListener);
                } else {
                    onCollectListener.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onCollectListener.onError();
            }
        });

    }

    /**
     * Precondition: the cached folder info is present. The first folder in the cached list is the
     * one that gets toggled.
     */
    private void doCollect(Channel channel, final List<GetCodeChannelsResponse.DataBean> dataBean, OnCollectListener onCollectListener) {
        if (getInstance().getIPCCollectionsInfo() == null || getInstance().getIPCCollectionsInfo().getData() == null
                || getInstance().getIPCCollectionsInfo().getData().getCatalog_list().isEmpty()) {
            onCollectListener.onError();
            return;
        }

        final OptCollectionRequest request = new OptCollectionRequest();
        // The Channel's index selects the returned entry; for example, index 2 takes the third
        // entry's camera_id as the channel code.
        request.setChannelCode(dataBean.get(channel.getIndex()).getCamera_id());
        request.setType(0);
        request.setTreeCode(getInstance().getIPCCollectionsInfo().getData().getCatalog_list().get(0).getTree_code());

        // opt_type 1 removes a channel that is already collected and 0 adds it, so repeated calls
        // toggle.
        if (isCollect(request.getChannelCode())) {
            request.setOptType(1);
        } else {
            request.setOptType(0);
        }

        ApiClient.getService().optCollection(UserManager.getInstance().getToken(), request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<OptCollectionResponse>() {
            @Override
            public void onSuccess(OptCollectionResponse response) {
                // onCollectSuccess(true) means the channel is now collected and false means it was
                // removed. The cache is then refreshed without a listener, so a toggle sent before
                // that refresh finishes still sees the old state.
                if (response != null) {
                    if (request.getOptType() == 1) {
                        onCollectListener.onCollectSuccess(false);
                    } else {
                        onCollectListener.onCollectSuccess(true);
                    }

                    getInstance().refreshCollectionsInfo(null);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Failure and error both end in the listener's onError, after the base handling.
                super.onFailure(e);
                onCollectListener.onError();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onCollectListener.onError();
            }
        });
    }

    /**
     * Matching is by the collected entry's id against the channel code, so another channel of the
     * same device does not count.
     */
    private boolean isCollect(String channelCode) {
        // With no cached folder data, every channel counts as not collected, so doCollect adds it.
        if (getInstance().getIPCCollectionsInfo() == null || getInstance().getIPCCollectionsInfo().getData() == null
                || getInstance().getIPCCollectionsInfo().getData().getChannel_list() == null) {
            return false;
        }

        List<GetCollectionsResponse.DataBean.ChannelListBean> channelListBean = getInstance().getIPCCollectionsInfo().getData().getChannel_list();

        for (int i = 0; i < channelListBean.size(); i++) {
            // Null entries and entries with empty ids are skipped.
            if (channelListBean.get(i) != null && !TextUtils.isEmpty(channelListBean.get(i).getId()) && channelListBean.get(i).getId().equals(channelCode)) {
                return true;
            }
        }

        return false;
    }

    public interface OnCollectionsInfoGetListener {
        void onCollectionsInfoGet(GetCollectionsResponse response);

        void onError();
    }

    public interface OnCollectListener {
        void onCollectSuccess(boolean result);

        void onError();
    }
}
