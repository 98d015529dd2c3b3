/*
 * Shows one vehicle alarm: plate, vehicle type, colour, control list name, time, place and the
 * capture picture. A caller may store alarm data with setData and then start the screen with an
 * alarm id. onCreate reads the id, binds views, shows any stored data at once, then fetches the
 * alarm by id off the main thread. The fetched result replaces the shared static data and is drawn
 * again by refreshUI. The request is disposed in onDestroy.
 */
package com.calvora.uss.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.utils.CarTypeUtil;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.utils.GsonUtil;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 车辆告警详情
 */
public class CarAlarmActivity extends AppCompatActivity {
    /**
     * Intent extra key under which startActivity passes the alarm id that onCreate reads.
     */
    public static final String ALARM_ID = "id";
    /**
     * Static and set by setData before the screen opens, it outlives the activity and is shared
     * with the next one until replaced. refreshUI reads it without a null check, so it is checked
     * before refreshUI is called.
     */
    private static MessageListResponse.Elements mData;
    private TextView mCarNumTv;  //车牌号码（车牌号））
    private TextView mEventTypeTv; //布控事件(品牌名称)
    private ImageView mCaptureImageView;//当前抓拍
    private TextView mCarTypeTv; //车辆类型
    private TextView mCarColorTv; //车身颜色
    private TextView mControlNameTv; //布控库名字
    private TextView mControlTimeTv; //报警时间
    private TextView mLocationTv; //抓拍地点
    private String mAlarmId;
    private Disposable mDisposable;
    /**
     * Puts only the id in the intent; any data to show before the fetch returns must be stored
     * with setData first.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, CarAlarmActivity.class);
        intent.putExtra(CarAlarmActivity.ALARM_ID, id);
        context.startActivity(intent);
    }

    /**
     * Logs the data as JSON under the "lsc" tag before storing it for the next screen.
     */
    public static void setData(MessageListResponse.Elements data1) {
        Log.d("lsc","车辆告警传递进来的数据 = " +  GsonUtil.getInstance().gsonToString(data1));
        mData = data1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_alarm);
        if (getIntent() != null) {
            mAlarmId = getIntent().getStringExtra(ALARM_ID);
        }
        init();
    }

    /**
     * Views must be bound before initData, because initData may call refreshUI at once.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mCarNumTv = findViewById(R.id.car_num);
        mEventTypeTv = findViewById(R.id.event_type);
        mCaptureImageView = findViewById(R.id.capture_pic);
        mCarTypeTv = findViewById(R.id.car_type);
        mCarColorTv = findViewById(R.id.car_color);
        mControlNameTv = findViewById(R.id.control_name);
        mControlTimeTv = findViewById(R.id.control_time);
        mLocationTv = findViewById(R.id.control_location);

        CarAlarmActivity activity = this;
        // Opens the full-size picture only when data exists and has a non-empty picture address;
        // otherwise the tap does nothing.
        mCaptureImageView.setOnClickListener(v -> {
            if (mData == null || TextUtils.isEmpty(mData.getPicAddress())) return;
            PicBigActivity.startActivity(activity, mData.getPicAddress());
        });
    }

    /**
     * With no id this returns before anything is drawn, so stored data alone is never shown. A
     * permission level of 1 or more from LevelUtil for "app-ams" selects getAlarmInfo; 0 or less
     * selects getAlarmInfo1.
     */
    private void initData() {
        if (TextUtils.isEmpty(mAlarmId)) return;
        int levelInfo = LevelUtil.getLevelInfo("app-ams");
        ApiService service = ApiClient.getService();
        Observable<MessageListResponse.Elements> alarmInfo;
        if (levelInfo >= 1) {
            alarmInfo = service.getAlarmInfo(mAlarmId);
        } else {
            alarmInfo = service.getAlarmInfo1(mAlarmId);
        }
        // Stored data is drawn first so the screen is not empty while the request runs.
        if (mData != null) refreshUI();//展示前一个ui的数据
        // The request runs on the io scheduler and its callbacks arrive on the main thread, where
        // refreshUI may touch views.
        alarmInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageListResponse.Elements>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(MessageListResponse.Elements elements) {
                        if (elements != null) {
                            // The fetched alarm replaces the shared static data, so later picture
                            // taps and the next screen see it.
                            mData = elements;
                            refreshUI();//收到请求后刷新ui
                        } else {
                            ToastUtils.showToast(getBaseContext(), "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure shows the same toast as a null result; labels keep
                        // whatever was drawn before.
                        ToastUtils.showToast(getBaseContext(), "数据异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops callbacks that would otherwise update views of a destroyed activity.
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroy();
    }

    private void refreshUI() {
        if (ApiClient.IS_3016 && !TextUtils.isEmpty(mData.getPicAddress()) && !mData.getPicAddress().contains("http://")) {
            String tstUrl = getResources().getString(R.string.http_contain, ApiClient.getIP(), mData.getPicAddress());
            Log.e("tstUrl", tstUrl);
            mData.setPicAddress(tstUrl);
        }
        // Vehicle name comes from bizContent when present, else from bizMap; CarTypeUtil maps it,
        // and an empty result falls back to the alarm sub-type name.
        String carTypeNameOrigin = "";
        if (mData.getBizContent() != null) {
            carTypeNameOrigin = mData.getBizContent().getVehicleName();
        } else if (mData.getBizMap() != null) {
            carTypeNameOrigin = mData.getBizMap().getVehicleName();
        }
        carTypeNameOrigin = CarTypeUtil.getCarTypeName(carTypeNameOrigin);
        if (TextUtils.isEmpty(carTypeNameOrigin)) {
            carTypeNameOrigin = mData.getAlarmTypeSubName();
        }
        mCarTypeTv.setText(carTypeNameOrigin);//车辆类型

        mEventTypeTv.setText(mData.getSub_type_chinese_name());//布控事件（品牌名）
        Glide.with(this)
                .load(mData.getPicAddress())
                .into(mCaptureImageView);
        mControlTimeTv.setText(mData.getReportTime());//报警时间
        mLocationTv.setText(mData.getDeviceName());//抓拍地点
        // bizContent is applied after bizMap, so when both exist its plate, colour and control
        // name win; an empty plate shows "未知", and with neither present these three labels keep
        // their layout text.
        if (mData.getBizMap() != null) {
            mCarNumTv.setText(TextUtils.isEmpty(mData.getBizMap().getPlateNo())
                    ? "未知" : mData.getBizMap().getPlateNo());//车牌号码

            mControlNameTv.setText(mData.getBizMap().getDispositionName());
            mCarColorTv.setText(CarTypeUtil.getCarColorName(mData.getBizMap()
                    .getVehicleColor()));
        }
        if (mData.getBizContent() != null) {
            mCarNumTv.setText(TextUtils.isEmpty(mData.getBizContent().getPlateNo())
                    ? "未知" : mData.getBizContent().getPlateNo());//车牌号码
            mCarColorTv.setText(CarTypeUtil.getCarColorName(mData.getBizContent().getVehicleColor()));
            mControlNameTv.setText(mData.getBizContent().getDispositionName());
        }
    }
}
