/*
 * Loads lookup lists of illegal-system channel types and alarm types from the API and saves each
 * to preferences under a fixed key. It also looks up one device channel through the SDK and
 * reports it to a listener on the main thread. The context constructor reads the stored user and
 * builds the "User" header that both fetches send. The fetch results only reach preferences, so
 * readers must load them from there.
 */
package com.calvora.uss.ui.illegal;

import android.content.Context;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.util.SDKError;
import com.google.gson.reflect.TypeToken;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.illegal.model.IllegalAlarmTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalChannelTypeResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class IllegalSystemExtension {
    private Context mContext;
    /**
     * Holds one "User" entry when built through the context constructor; stays empty with the
     * no-arg constructor.
     */
    HashMap<String, String> header = new HashMap<>();

    /**
     * Leaves mContext null and the header empty, while both fetch methods save results through
     * mContext.
     */
    public IllegalSystemExtension() {

    }

    public IllegalSystemExtension(Context context) {
        mContext = context;
        // Requires a User saved under the "user" key before construction, since its code and name
        // are read straight away.
        User user = (User) PreferencesUtils.getObject(mContext, "user", new TypeToken<User>() {
        }.getType());
        // Builds "usercode:" plus the encoded user code, then "&username:" plus the encoded user
        // name.
        String User = "usercode:" + StringUtil.getValueEncoded(user.getUser_code()) + "&username:"
                + StringUtil.getValueEncoded(user.getUser_name());

        header.put("User", User);

    }

    public void getIllegalChannelType() {
        // Runs the request on the io scheduler and handles the result on the main thread. On
        // success the list overwrites "illegal_channel_type_list".
        ApiClient.getService()
                .getIllegalChannelType(header)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<IllegalChannelTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<IllegalChannelTypeResponse> response) {
                        // A null response skips the save, so the previously stored list stays in
                        // place.
                        if (null != response) {
                            PreferencesUtils.saveList(mContext,
                                    "illegal_channel_type_list", response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getIllegalAlarmType() {
        // Picks the endpoint from the "app-ils" level. Level 0 or below uses V1; level 1 or above,
        // such as 2, uses V2. Both results are saved under "illegal_alarm_type_list".
        int levelInfo = LevelUtil.getLevelInfo("app-ils");
        Observable<List<IllegalAlarmTypeResponse>> observable;
        if (levelInfo >= 1) {
            observable = ApiClient.getService()
                    .getIllegalAlarmTypeV2(header);
        } else {
            observable = ApiClient.getService()
                    .getIllegalAlarmTypeV1(header);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<IllegalAlarmTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<IllegalAlarmTypeResponse> response) {
                        if (null != response) {
                            PreferencesUtils.saveList(mContext,
                                    "illegal_alarm_type_list", response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void queryChannel(final String deviceId, final int channelIndex, final OnChannelQueryListener listener) {
        // Wraps the SDK's callback query in an Observable. There is no subscribeOn, so the query
        // starts on the calling thread, and only the listener calls move to the main thread.
        Observable.create(new ObservableOnSubscribe<Channel>() {
            @Override
            public void subscribe(final ObservableEmitter<Channel> emitter) throws Exception {
                QueryController.querySingleChannelDetailInfo(
                        deviceId, channelIndex,
                        new QueryChannelInfoLisenter() {

                            @Override
                            public void onChannel(int errorCode,
                                                  Channel channel) {
                                // Success needs both the OK code and a non-null channel. Anything
                                // else becomes an error that carries the code in its message.
                                if ((errorCode == SDKError.OK.code()) && channel != null) {
                                    emitter.onNext(channel);
                                    emitter.onComplete();
                                } else {
                                    // The code in this message is not passed on, since
                                    // listener.onError takes no arguments.
                                    emitter.onError(new Throwable("查询通道失败: " + errorCode));
                                }
                            }
                        });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Channel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Channel channel) {
                        listener.onChannelGet(channel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receives the channel-query outcome on the main thread: onChannelGet on success, onError on
     * failure.
     */
    public interface OnChannelQueryListener {

        void onChannelGet(Channel channel);

        void onError();
    }
}
