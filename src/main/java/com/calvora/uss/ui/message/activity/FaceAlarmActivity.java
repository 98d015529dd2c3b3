/*
 * Shows one face alarm: name, similarity bar and percentage, gender, ID number, control list,
 * time, place, the control picture and the capture picture. Alarm data lives in one static field
 * shared by all instances; a caller either hands data to startActivity or passes an alarm id.
 * onCreate binds the views and their tap handlers in init, then initData either draws the
 * handed-over data or draws any stored data and fetches the alarm by id. The fetched result
 * replaces the static data and is drawn again; onDestroy cancels the fetch.
 */
package com.calvora.uss.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * description:人脸告警详情
 */

public class FaceAlarmActivity extends USSBaseActivity {
    /**
     * Only the presence of this extra is checked; the drawn values always come from the static
     * field.
     */
    public static final String ALARM_DATA = "alarm_data";
    public static final String ALARM_ID = "id";
    private TextView mPersonName;  //姓名
    private ProgressBar mProgressBar;//进度条
    private TextView mProgressTextView;//进度条之上的文字说明
    private ImageView mControlImageView;//布控
    private ImageView mCaptureImageView;//当前抓拍
    private TextView mGenderTv;  //性别
    private TextView mIdTv;  //证件号
    private TextView mControlNameTv; //布控库名字
    private TextView mTimeTv; //报警时间
    private TextView mLocationTv; //抓拍地点
    private String mAlarmId;

    /**
     * Shared across instances, set by setData and replaced by the fetched alarm. Both picture taps
     * check it for null before reading it.
     */
    private static MessageListResponse.Elements mData;
    private Disposable mDisposable;

    /**
     * Stores the data in the static field as well as the intent, so initData can draw it without
     * reading the extra back.
     */
    public static void startActivity(Context context, MessageListResponse.Elements data) {
        Intent intent = new Intent(context, FaceAlarmActivity.class);
        intent.putExtra(ALARM_DATA, data);
        setData(data);
        context.startActivity(intent);
    }

    /**
     * The screen fetches the alarm by this id; data stored earlier is shown until the fetch
     * returns.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, FaceAlarmActivity.class);
        intent.putExtra(ALARM_ID, id);
        context.startActivity(intent);
    }

    /**
     * Builds the id intent without starting it, for callers that start it themselves; this static
     * overload is separate from the activity's own getIntent().
     */
    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, FaceAlarmActivity.class);
        intent.putExtra(ALARM_ID, id);
        return intent;
    }

    public static void setData(MessageListResponse.Elements data) {
        mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_alarm);
        if (getIntent() != null) {
            mAlarmId = getIntent().getStringExtra(ALARM_ID);
        }

        init();
        initData();
    }

    private void init() {
        getIntent();

        mPersonName = findViewById(R.id.person_name);
        mProgressBar = findViewById(R.id.progress_similar);
        mProgressTextView = findViewById(R.id.text_similar);
        mControlImageView = findViewById(R.id.control_pic);
        mCaptureImageView = findViewById(R.id.capture_pic);
        mGenderTv = findViewById(R.id.control_gender);
        mIdTv = findViewById(R.id.control_id);
        mControlNameTv = findViewById(R.id.control_name);
        mTimeTv = findViewById(R.id.control_time);
        mLocationTv = findViewById(R.id.control_location);

        // Opens the control picture full size only when data exists and the target picture is
        // non-null.
        mControlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null && mData.getTargetPicture() != null) {
                    PicBigActivity.startActivity(FaceAlarmActivity.this, mData.getTargetPicture());
                }
            }
        });
        mCaptureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the part picture and falls back to the full picture address when the
                // part picture is empty; with no data, pic stays null and nothing opens.
                String pic = mData == null ? null
                        : (TextUtils.isEmpty(mData.getPartPicture()) ? mData.getPicAddress() : mData.getPartPicture());
                if (pic != null) {
                    PicBigActivity.startActivity(FaceAlarmActivity.this, pic);
                }
            }
        });

    }

    /**
     * Reads mData with no null check, so every caller checks it first. bizContent is applied
     * before bizMap, so when both exist bizMap's values are the ones left showing.
     */
    private void initView() {
        if (mData.getBizContent() != null) {
            mPersonName.setText(mData.getBizContent().getName());
            // The raw similarity sets both the bar and the text, e.g. 87 sets progress 87 and
            // shows "相似度87%".
            mProgressBar.setProgress(mData.getBizContent().getSimilarity());
            mProgressTextView.setText("相似度" + mData.getBizContent().getSimilarity() + "%");
            // Gender code "1" maps to male and "2" to female; "0" shows "未知", while null or any
            // other code shows "未说明".
            String gender_code = mData.getBizContent().getGenderCode();
            if (gender_code == null) {
                mGenderTv.setText("未说明");
            } else if (gender_code.equals("0")) {
                mGenderTv.setText("未知");
            } else if (gender_code.equals("1")) {
                mGenderTv.setText("男");
            } else if (gender_code.equals("2")) {
                mGenderTv.setText("女");
            } else {
                mGenderTv.setText("未说明");
            }
            mIdTv.setText(mData.getBizContent().getIdNumber());
            mControlNameTv.setText(mData.getBizContent().getDispositionName());
        }
        if (mData.getBizMap() != null) {
            mPersonName.setText(mData.getBizMap().getName());
            mProgressBar.setProgress(mData.getBizMap().getSimilarity());
            mProgressTextView.setText("相似度" + mData.getBizMap().getSimilarity() + "%");
            String gender_code = mData.getBizMap().getGenderCode();
            if (gender_code == null) {
                mGenderTv.setText("未说明");
            } else if (gender_code.equals("0")) {
                mGenderTv.setText("未知");
            } else if (gender_code.equals("1")) {
                mGenderTv.setText("男");
            } else if (gender_code.equals("2")) {
                mGenderTv.setText("女");
            } else {
                mGenderTv.setText("未说明");
            }
            mIdTv.setText(mData.getBizMap().getIdNumber());
            mControlNameTv.setText(mData.getBizMap().getDispositionName());
        }

        if (ApiClient.IS_3016) {
            {
                if (!TextUtils.isEmpty(mData.getPicAddress()) && !mData.getPicAddress().contains("http://")) {
                    String tstUrl = getResources().getString(R.string.http_contain, ApiClient.getIP(), mData.getPicAddress());
                    Log.e("tstUrl", tstUrl);
                    mData.setPicAddress(tstUrl);
                }
            }
            {
                if (!TextUtils.isEmpty(mData.getTargetPicture()) && !mData.getTargetPicture().contains("http://")) {
                    String tstUrl = getResources().getString(R.string.http_contain, ApiClient.getIP(), mData.getTargetPicture());
                    Log.e("tstUrl", tstUrl);
                    mData.setTargetPicture(tstUrl);
                }
            }
            {
                if (!TextUtils.isEmpty(mData.getPartPicture()) && !mData.getPartPicture().contains("http://")) {
                    String tstUrl = getResources().getString(R.string.http_contain, ApiClient.getIP(), mData.getPartPicture());
                    Log.e("tstUrl", tstUrl);
                    mData.setPartPicture(tstUrl);
                }
            }
        }

        Glide.with(this)
                .load(mData.getTargetPicture())
                .into(mControlImageView);
        // The part picture is loaded first; when it is empty, the following load into the same
        // view takes its place with the full picture address.
        Glide.with(this)
                .load(mData.getPartPicture())
                .into(mCaptureImageView);
        if (TextUtils.isEmpty(mData.getPartPicture())) {
            Glide.with(this)
                    .load(mData.getPicAddress())
                    .into(mCaptureImageView);
        }
        mTimeTv.setText(mData.getReportTime());
        mLocationTv.setText(mData.getDeviceName());

    }

    private void initData() {
        // Without an id, initView runs only for data passed with the start intent; otherwise the
        // labels keep their layout values.
        if (TextUtils.isEmpty(mAlarmId)) {
            if (mData != null && getIntent() != null && getIntent().hasExtra(ALARM_DATA)) initView();
            return;
        }
        // A permission level of 1 or more from LevelUtil for "app-ams" selects getAlarmInfo; 0 or
        // less selects getAlarmInfo1.
        int levelInfo = LevelUtil.getLevelInfo("app-ams");
        ApiService service = ApiClient.getService();
        Observable<MessageListResponse.Elements> alarmInfo;
        if (levelInfo >= 1) {
            alarmInfo = service.getAlarmInfo(mAlarmId);
        } else {
            alarmInfo = service.getAlarmInfo1(mAlarmId);
        }
        // Stored data is drawn while the request runs; callbacks arrive on the main thread so
        // initView can update views.
        if (mData != null) initView();//展示前一个ui的数据
        alarmInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageListResponse.Elements>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(MessageListResponse.Elements elements) {
                        if (elements == null) {
                            ToastUtils.showToast(getContext(), "数据异常");
                        } else {
                            // The fetched alarm replaces the shared static data before drawing, so
                            // the tap handlers use it too.
                            mData = elements;
                            initView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the same toast as a null result and leaves
                        // earlier values on screen.
                        ToastUtils.showToast(getContext(), "数据异常");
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

}
