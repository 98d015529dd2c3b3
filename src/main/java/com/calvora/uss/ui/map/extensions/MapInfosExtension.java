/*
 * Fetches the data a map screen needs: the camera marks inside a visible bounding box, the channel
 * details behind one mark, and the map's starting center and zoom. Each request is an RxJava
 * stream whose result is delivered on the Android main thread to a listener interface the caller
 * supplies. The two HTTP lookups that authenticate with a header build a "User" header from the
 * user object saved in preferences. The center and zoom lookup picks one of two endpoints by the
 * "app-map" level, and if that stream fails it falls back to oldService, which reads a JSON
 * "range" string instead.
 */
package com.calvora.uss.ui.map.extensions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.util.SDKError;
import com.google.gson.reflect.TypeToken;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.ui.map.model.GServerInfoCenterData;
import com.calvora.uss.ui.map.model.GServerInfoNewRsp;
import com.calvora.uss.ui.map.model.GServerInfoResponse;
import com.calvora.uss.ui.map.model.MapMarksResponse;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapInfosExtension {
    /**
     * Holds the last value given to setZoom and starts at 10.
     */
    private float mZoom = 10;

    /**
     * Queries the server for marks inside the box whose south-west corner is latLngLeftDown and
     * north-east corner is latLngRightTop. Begin keys take the left-down values and end keys the
     * right-top values. Numbers are sent as decimal strings. The lock covers only building and
     * subscribing, because the response arrives later on the main thread. Both listener callbacks
     * receive the same two corners, so the caller can tell which request an answer belongs to.
     */
    public synchronized void requestIPCMarks(final Context context, final LatLng latLngLeftDown
            , final LatLng latLngRightTop, final OnIPCMarksGetListener listener) {
        // A User must already be saved in preferences under "user", since its code and name are
        // read straight away for the header.
        User user = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>() {
        }
                .getType());
        HashMap<String, String> params = new HashMap<>();
        params.put("end_longitude", latLngRightTop.longitude + "");
        params.put("begin_longitude", latLngLeftDown.longitude + "");
        params.put("end_latitude", latLngRightTop.latitude + "");
        params.put("begin_latitude", latLngLeftDown.latitude + "");
        params.put("page_size", "0");
        HashMap<String, String> header = new HashMap<>();
        // The header value has the form "usercode:<encoded code>&username:<encoded name>", with
        // both parts passed through StringUtil.getValueEncoded.
        header.put("User", "usercode:" + StringUtil.getValueEncoded(user.getUser_code())
                + "&username:" + StringUtil.getValueEncoded(user.getUser_name()));
        ApiClient.getService().getMapMarks(header, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MapMarksResponse>() {
                    @Override
                    public void onSuccess(MapMarksResponse rsp) {
                        // A null response, a null list and an empty list are all reported as
                        // onError, so onIPCMarksGet is only ever called with at least one mark.
                        if (rsp == null || rsp.getData() == null || rsp.getData().isEmpty()) {
                            listener.onError(latLngLeftDown, latLngRightTop);
                        } else {
                            listener.onIPCMarksGet(rsp.getData(), latLngLeftDown, latLngRightTop);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener is told first, and then the ApiObserver base handling runs.
                        listener.onError(latLngLeftDown, latLngRightTop);
                        super.onError(e);
                    }
                });
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    /**
     * Turns the callback-based QueryController lookup into a single-item Observable. There is no
     * subscribeOn, so the SDK query starts on the calling thread, and only the result is moved to
     * the main thread.
     */
    public void queryChannel(final MapMarksResponse.DataBean data, final OnChannelQueryListener listener) {
        Observable.create(new ObservableOnSubscribe<Channel>() {
            @Override
            public void subscribe(final ObservableEmitter<Channel> emitter) throws Exception {
                QueryController.querySingleChannelDetailInfo(data.getDev_ape_id(), data.getIdx(), new QueryChannelInfoLisenter() {
                    @Override
                    public void onChannel(int i, Channel channel) {
                        // Success needs both the OK code and a non-null channel. Any other case
                        // emits an error whose message carries the returned code. The listener's
                        // onError receives no details.
                        if (i == SDKError.OK.code() && channel != null) {
                            emitter.onNext(channel);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("查询通道失败: " + i));
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Channel>() {
                    // The Disposable is not kept, so this subscription cannot be cancelled from
                    // here.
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
     * The header is built up front but is used only by the fallback oldService call. The newer
     * endpoints take just the current time in milliseconds as a string.
     */
    public void getGServerInfo(Context context, final OnGServerInfoGetListener listener) {
        User user = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>() {
        }
                .getType());
        final HashMap<String, String> header = new HashMap<>();
        header.put("User", "usercode:" + StringUtil.getValueEncoded(user.getUser_code())
                + "&username:" + StringUtil.getValueEncoded(user.getUser_name()));
        int serverType = LevelUtil.getLevelInfo("app-map");

        ApiService service = ApiClient.getService();
        Observable<GServerInfoNewRsp> observable;
        // A level of 1 or more selects getGServerInfoResponse2; 0 or below selects the
        // query-string form of getGServerInfoResponse.
        if (serverType >= 1) {
            observable = service.getGServerInfoResponse2(System.currentTimeMillis() + "");
        } else {
            observable = service.getGServerInfoResponse(System.currentTimeMillis() + "");
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GServerInfoNewRsp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GServerInfoNewRsp rsp) {
                        Log.e("maps", "rsp1");
                        // An empty maps string is reported as an error directly and does not
                        // trigger the fallback, which is reached only through onError.
                        if (rsp == null || TextUtils.isEmpty(rsp.getMaps())) {
                            listener.onError();
                        } else {
                            // The maps field is itself a JSON document inside the response, so
                            // fastjson parses it a second time into GServerInfoNewRsp.Maps.
                            GServerInfoNewRsp.Maps maps = JSON.parseObject(rsp.getMaps(), GServerInfoNewRsp.Maps.class);
                            if (maps != null) {
                                GServerInfoCenterData data = new GServerInfoCenterData();
                                // The center arrives as two numeric strings, which are parsed and
                                // copied in their given order. The zoom is truncated to an int, so
                                // 12.7 becomes 12.
                                if (maps.getCenter() != null && maps.getCenter().size() > 0) {
                                    List<Double> center = new ArrayList<>();
                                    center.add(Double.parseDouble(maps.getCenter().get(0)));
                                    center.add(Double.parseDouble(maps.getCenter().get(1)));
                                    data.setCenter(center);
                                    data.setZoom((int) maps.getZoom());
                                    listener.onGServerCenterDataGet(data);
                                } else {
                                    // no explicit center: use the midpoint of the region bounds
                                    List<Double> left = maps.getReginBounds().get(0);
                                    List<Double> right = maps.getReginBounds().get(1);
                                    // Each bound is read as [longitude, latitude]. For example,
                                    // bounds [[116.0, 39.0], [118.0, 41.0]] give a longitude of
                                    // 117.0 and a latitude of 40.0. The zoom is then fixed at 10.
                                    double lng = (left.get(0) + right.get(0)) / 2;
                                    double lat = (left.get(1) + right.get(1)) / 2;
                                    List<Double> center = new ArrayList<>();
                                    center.add(lng);
                                    center.add(lat);
                                    data.setCenter(center);
                                    data.setZoom(10);
                                    listener.onGServerCenterDataGet(data);
                                }
                            } else {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the newer stream, whether from the network or from
                        // conversion, switches to oldService, so the listener's onError for this
                        // path comes only from the fallback.
                        Log.e("maps", "rsp6:");
                        e.printStackTrace();
                        oldService(header, listener);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fallback lookup that authenticates with the User header. Its range string is parsed by
     * fastjson straight into GServerInfoCenterData, so the JSON must already match that class's
     * shape.
     */
    private void oldService(final HashMap<String, String> header, final OnGServerInfoGetListener listener) {
        Log.e("maps", "rsp5");
        ApiClient.getService().getGServerInfoResponse(header)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GServerInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GServerInfoResponse rsp) {
                        if (rsp == null || TextUtils.isEmpty(rsp.getRange())) {
                            listener.onError();
                        } else {
                            GServerInfoCenterData data = JSON.parseObject(rsp.getRange(), GServerInfoCenterData.class);
                            listener.onGServerCenterDataGet(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here is final, and the listener gets onError with no further
                        // retry.
                        Log.e("maps", "3");
                        listener.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callbacks for requestIPCMarks. Both methods echo the requested corners.
     */
    public interface OnIPCMarksGetListener {
        void onIPCMarksGet(List<MapMarksResponse.DataBean> marks, LatLng leftDown, LatLng rightUp);

        void onError(LatLng latLngLeftDown, LatLng latLngRightTop);
    }

    /**
     * Callbacks for queryChannel. Exactly one of them fires for each successful SDK callback or
     * error.
     */
    public interface OnChannelQueryListener {
        void onChannelGet(Channel channel);

        void onError();
    }

    /**
     * Callbacks for the center and zoom lookup, called on the main thread.
     */
    public interface OnGServerInfoGetListener {
        void onGServerCenterDataGet(GServerInfoCenterData data);

        void onError();
    }
}
