/*
 * Looks up one channel of a device through the VMS SDK and hands it to a listener only if that
 * channel has recorded files in a window around an alarm's report time; it also downloads four
 * alarm sub-type lists and caches each one in preferences. queryChannel wraps the SDK callback in
 * an Observable and moves delivery to the main thread. Its onNext works out the window in seconds
 * and passes it to queryVideos, which queries files on the channel's "IV" resource.
 * getAlarmSubType starts four independent requests that can finish in any order, and only the type
 * "1" result writes the static HaveNoDevices flag.
 */
package com.calvora.uss.ui.message.extension;

import android.content.Context;
import android.util.Log;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.listener.QueryFileListener;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.TimeZone;

public class AlarmMessageInfosExtension {
    /**
     * reportTime is in epoch milliseconds. The listener gets onChannelGet only after the SDK
     * returns the channel and the file query returns at least one file. SDK failures, a missing
     * resource array and empty file lists go to onError, while a channel with no "IV" resource
     * ends with neither callback.
     */
    public void queryChannel(final String deviceCode, final int channelSeq, final long reportTime, final OnChannelQueryListener listener) {

        // No subscribeOn is applied, so the SDK query starts on the thread that calls
        // queryChannel; observeOn then moves the channel or the error to the main thread.
        Observable.create(new ObservableOnSubscribe<Channel>() {
            @Override
            public void subscribe(final ObservableEmitter<Channel> emitter) throws Exception {
                QueryController.querySingleChannelDetailInfo(deviceCode, channelSeq, new QueryChannelInfoLisenter() {
                    @Override
                    public void onChannel(int code, Channel channel) {
                        // Success needs both an OK code and a non-null channel, so an OK code with
                        // a null channel is also reported as an error.
                        if (code == SDKError.OK.code() && channel != null) {
                            emitter.onNext(channel);
                            emitter.onComplete();
                        } else {
                            // The message is the SDK text for the code followed directly by the
                            // number, with no separator, and it reaches the listener through
                            // onError below.
                            emitter.onError(new Throwable(SDKError.getMsgByCode(code) + code));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Channel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Channel channel) {
                // 当天零点按本地时区偏移修正后的秒数; 录像查询范围为告警前10秒至当天结束
                long offset = TimeZone.getDefault().getRawOffset();
                // Example for UTC+8 (offset 28,800,000 ms) and reportTime 90,000,000: 118,800,000
                // / 86,400,000 = 1 whole day, and 86,400,000 minus the offset gives 57,600,000 ms,
                // so the day starts at 57,600 s. getRawOffset excludes daylight saving, so this is
                // the standard-time midnight.
                long thatDayStartSeconds = ((reportTime + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - offset) / 1000;

                // In the example the difference is 32,400, so the start is 57,600 + 32,390 =
                // 89,990.
                long startSecond = thatDayStartSeconds + ((reportTime / 1000 - thatDayStartSeconds) >= 0 ? (reportTime / 1000 - thatDayStartSeconds - 10) : 0);
                // The end is the last second of the same local day; in the example 57,600 + 86,399
                // = 143,999.
                long startEnd = thatDayStartSeconds + 24 * 60 * 60 - 1;
                queryVideos(channel, startSecond, startEnd, listener);

            }

            @Override
            public void onError(Throwable e) {
                // For SDK failures this is the text-plus-code string built above.
                listener.onError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * Both bounds are narrowed to int for the SDK call, so they must stay within int range. Only
     * the existence of files matters here; the file list itself is not passed on.
     */
    private void queryVideos(final Channel channel, long beginSecond, long endSecond, final OnChannelQueryListener listener) {
        Resource[] resources = channel.getResources();
        // A channel without a resource array ends in onError with an empty message.
        if (resources == null) { listener.onError("");return;}
        Resource videoResource = null;
        // The loop does not stop at a match, so when several resources have type "IV" the last one
        // is used.
        for (Resource r : resources) {
            if ("IV".equals(r.getType())) {
                videoResource = r;
            }
        }
        if (videoResource == null) return;
        QueryController.queryFiles(videoResource, ((int) beginSecond), ((int) endSecond), 0, new String[1], new QueryFileListener() {
            @Override
            public void onFiles(int index, Resource resource, int fileType, List<VideoFileInfo> files) {
                // A null or empty file list goes to onError with an empty message; a list with
                // even one file passes the channel on.
                if (files == null || files.isEmpty()) { listener.onError("");return;}
                listener.onChannelGet(channel);
            }
        });

    }
    /**
     * Static, so every instance sees the same value. Within this class it is written only from the
     * type "1" callbacks on the main thread: true after that request fails or yields null, and
     * false after any non-null list, even an empty one.
     */
    public static boolean HaveNoDevices = false;

    /**
     * Picks the endpoint from the "app-ams" level. At level 2 or higher the type is mapped to a
     * code string, while level 1 and every level below 1 pass the type unchanged to their own
     * endpoints. For example, type "10" at level 2 sends "STORAGE", and an unrecognised type at
     * level 2 keeps the "VMS-PU-ALARM" default.
     */
    private Observable getAlarmSubTypeObservable(String type) {
        Observable listObservable;

        int uaalevel = LevelUtil.getLevelInfo("app-ams");
        if (uaalevel >= 2) {
            String pu_code = "VMS-PU-ALARM";
            if (type.equals("1")) {
                pu_code = "VMS-PU-ALARM";
            } else if (type.equals("2")) {
                pu_code = "VMS-IA-ALARM";
            } else if (type.equals("3")) {
                pu_code = "VMS-IDL-ALARM";
            } else if (type.equals("10")) {
                pu_code = "STORAGE";
            }
            listObservable = ApiClient.getService().getAlarmSubTypeNew(pu_code);
        } else if (uaalevel == 1) {
            listObservable = ApiClient.getService().getAlarmSubType1(type);
        } else {
            listObservable = ApiClient.getService().getAlarmSubType3(type);
        }
        return listObservable;
    }

    /**
     * Starts four requests at once, each subscribed on the io scheduler and observed on the main
     * thread, and saves each non-null list under its own preference key. Failures for types "2",
     * "3" and "10" are dropped, and nothing is written for them, so any list saved earlier stays
     * as it was.
     */
    public void getAlarmSubType(final Context context) {


        getAlarmSubTypeObservable("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmSubTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlarmSubTypeResponse> response) {
                        // Only null counts as no data; an empty list is still saved and clears
                        // HaveNoDevices.
                        if (response != null) {
                            PreferencesUtils.saveList(context, "alarm_device_type_list", response);
                            Log.e("testAlarm", "false:" + response.toString());
                            HaveNoDevices = false;
                        }else{
                            HaveNoDevices = true;
                            Log.e("testAlarm", "true");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        HaveNoDevices = true;
                        Log.e("testAlarm", "true");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        getAlarmSubTypeObservable("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmSubTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlarmSubTypeResponse> response) {
                        if (response != null) {
                            PreferencesUtils.saveList(context, "alarm_video_type_list", response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        getAlarmSubTypeObservable("3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmSubTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlarmSubTypeResponse> response) {
                        if (response != null) {
                            PreferencesUtils.saveList(context, "alarm_defence_type_list", response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        getAlarmSubTypeObservable("10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AlarmSubTypeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<AlarmSubTypeResponse> response) {
                        if (response != null) {
                            // The list is logged as JSON through GsonUtil before it is saved under
                            // "alarm_storage_type_list".
                            Log.e("lsc", "======" + GsonUtil.getInstance().gsonToString(response));
                            PreferencesUtils.saveList(context, "alarm_storage_type_list", response);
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

    /**
     * Callback for queryChannel: onChannelGet carries a channel that had files, and onError
     * carries either the SDK message with its code or an empty string.
     */
    public interface OnChannelQueryListener {
        void onChannelGet(Channel channel);

        void onError(String message);
    }
}
