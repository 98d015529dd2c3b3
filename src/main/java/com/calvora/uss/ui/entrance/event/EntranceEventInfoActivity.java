/*
 * Shows the details of one entrance event passed in through intent extras and offers a button that
 * looks up the matching access-control point and opens EntranceDeviceInfoActivity for it. onCreate
 * runs initView (reads levelInfo, binds views, installs the button handler) and then initData
 * (reads extras, fills the views). On a click, levelInfo picks one of three list endpoints and the
 * event's guard name is the search key. Only the first result is used. At level 2 the door status
 * comes from that list item, and otherwise a second getDoorStatus request by point id supplies it.
 * getDataNew applies the same follow-up to results of getEntranceControlList2.
 */
package com.calvora.uss.ui.entrance.event;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.net.response.ListResponse;
import com.calvora.uss.ui.entrance.device.EntranceDeviceInfoActivity;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.ui.entrance.model.EntranceDoorStatusResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventListResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class EntranceEventInfoActivity extends USSBaseActivity {

    private TextView mTvPersonName;
    private ImageView mImgEventStatus;
    private TextView mTvEventStatus;
    private ImageView mImgFace;
    private TextView mTvPersonId;
    private TextView mTvDepartment;
    private TextView mTvEventType;
    private TextView mTvDeviceName;
    private TextView mTvDeviceArea;
    private TextView mTvTime;
    private TextView mTvCheckEntranceDevice;
    /**
     * The event being shown, set once in initData from the "data" extra; the button handler uses
     * its guard name as the search key.
     */
    private EntranceEventListResponse.ElementsBean data;
    /**
     * Read from the "isFromSelectedEventFragment" extra; when true the device lookup button is
     * hidden in initData.
     */
    private boolean isFromEntranceDevice;
    /**
     * Chooses which versioned list endpoint the button queries (0, 1 or 2); level 2 also skips the
     * separate door status request.
     */
    private int levelInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_event_info);
        initView();
        initData();
    }

    private void initView() {
        // Read once per activity creation, before the click handler that branches on it is
        // installed.
        levelInfo = LevelUtil.getLevelInfo("app-egs");

        mTvPersonName = findViewById(R.id.tv_person_name);
        mImgEventStatus = findViewById(R.id.img_event_status);
        mTvEventStatus = findViewById(R.id.tv_event_status);
        mImgFace = findViewById(R.id.img_face);
        mTvPersonId = findViewById(R.id.tv_person_id);
        mTvDepartment = findViewById(R.id.tv_department);
        mTvEventType = findViewById(R.id.tv_event_type);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceArea = findViewById(R.id.tv_device_area);
        mTvTime = findViewById(R.id.tv_time);
        mTvCheckEntranceDevice = findViewById(R.id.tv_check_entrance_device);
        mTvCheckEntranceDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view shown here is hidden on every path below that ends the lookup:
                // no endpoint, empty result, navigation or error.
                showLoadingView();
                //查询门禁点信息
                HashMap<String, String> map = new HashMap<>();
                // Requests the first page with page size 10, sending the event's guard name both
                // as the general search term and as guardName; only element 0 of the result is
                // used later.
                map.put("pageNo", "1");
                map.put("pageNum", "1");
                map.put("pageSize", "10");
                map.put("search", data.getGuard_name());
                map.put("guardName", data.getGuard_name());
                Observable<ListResponse<EntranceControlListResponse.ElementsBean>> observable;
                ApiService service = ApiClient.getService();
                // Level 0, 1 and 2 map to the V1, V2 and V3 endpoints; any other level ends here
                // without a request, after hiding the loading view.
                if (levelInfo == 0) {
                    observable = service.getEntranceControlListV1(map);
                } else if (levelInfo == 1) {
                    observable = service.getEntranceControlListV2(map);
                } else if (levelInfo == 2){
                    observable = service.getEntranceControlListV3(map);
                } else {
                    observable = null;
                    hideLoadingView();
                    return;
                }

                // Work runs on the io scheduler and results come back on the main thread, so the
                // callbacks can touch views, show toasts and start activities.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<ListResponse<EntranceControlListResponse.ElementsBean>>() {
                            @Override
                            public void onSuccess(ListResponse<EntranceControlListResponse.ElementsBean> response) {
                                // A null response, missing paging info or an empty list all end
                                // with a toast and no navigation; for example a guard name with
                                // zero matches stops here.
                                if (response == null || response.getPaging() == null || response.getData() == null
                                        || response.getData().size() <= 0) {
                                    hideLoadingView();
                                    Toast.makeText(EntranceEventInfoActivity.this, "门禁控制点数据失踪了", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // When several points match the guard name, only the first one in
                                // the server's order is opened.
                                EntranceControlListResponse.ElementsBean elementsBean = response.getData().get(0);
                                // At level 2 the status passed on is the list item's own guard
                                // status, so no second request is made.
                                if (levelInfo == 2) {
                                    hideLoadingView();
                                    // The point goes under "info" and a status int under "status";
                                    // the non-level-2 path below fills "status" from the door
                                    // status response instead.
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("info", elementsBean);
                                    bundle.putInt("status", elementsBean.getGuard_status());
                                    Intent intent = new Intent(EntranceEventInfoActivity.this, EntranceDeviceInfoActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    return;
                                }
                                //查询门禁状态
                                HashMap<String, Integer> map = new HashMap<>();
                                map.put("id", elementsBean.getId());
                                ApiClient.getService().getDoorStatus(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ApiObserver<EntranceDoorStatusResponse>() {
                                            @Override
                                            public void onSuccess(EntranceDoorStatusResponse response) {
                                                // A null status response is treated like an empty
                                                // list: toast and no navigation.
                                                if (response == null) {
                                                    hideLoadingView();
                                                    Toast.makeText(EntranceEventInfoActivity.this, "门禁控制点数据失踪了", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                hideLoadingView();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("info", elementsBean);
                                                // Here the status comes from the door status
                                                // endpoint rather than from the list item.
                                                bundle.putInt("status", response.getDoorStatus());
                                                Intent intent = new Intent(EntranceEventInfoActivity.this, EntranceDeviceInfoActivity.class);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // After the base observer's own error handling the
                                                // loading view is hidden and nothing is opened.
                                                super.onError(e);
                                                hideLoadingView();
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Error on the list request: base handling runs, then the loading
                                // view is hidden and the second request is never made.
                                super.onError(e);
                                hideLoadingView();
                            }
                        });
            }
        });
    }

    /**
     * Repeats the click handler's follow-up for results of getEntranceControlList2, using a plain
     * Observer. Unlike the click path, it does not require paging info in the response, and its
     * onError only hides the loading view.
     */
    private void getDataNew(HashMap<String, String> map){
        ApiClient.getService().getEntranceControlList2(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResponse<EntranceControlListResponse.ElementsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ListResponse<EntranceControlListResponse.ElementsBean> response) {
                        // A null response or empty list ends with a toast; paging is not inspected
                        // here.
                        if (response==null || response.getData()==null || response.getData().size() <= 0) {
                            hideLoadingView();
                            Toast.makeText(EntranceEventInfoActivity.this, "门禁控制点数据失踪了", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EntranceControlListResponse.ElementsBean elementsBean = response.getData().get(0);
                        // Same split as the click path: level 2 opens the device screen with the
                        // list item's guard status.
                        if (levelInfo == 2) {
                            hideLoadingView();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", elementsBean);
                            bundle.putInt("status", elementsBean.getGuard_status());
                            Intent intent = new Intent(EntranceEventInfoActivity.this, EntranceDeviceInfoActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return;
                        }
                        //查询门禁状态
                        HashMap<String, Integer> map = new HashMap<>();
                        map.put("id", elementsBean.getId());
                        ApiClient.getService().getDoorStatus(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserver<EntranceDoorStatusResponse>() {
                                    @Override
                                    public void onSuccess(EntranceDoorStatusResponse response) {
                                        if (response == null) {
                                            hideLoadingView();
                                            Toast.makeText(EntranceEventInfoActivity.this, "门禁控制点数据失踪了", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        hideLoadingView();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("info", elementsBean);
                                        bundle.putInt("status", response.getDoorStatus());
                                        Intent intent = new Intent(EntranceEventInfoActivity.this, EntranceDeviceInfoActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        hideLoadingView();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only clears the loading view; no toast is shown.
                        hideLoadingView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the views from the extras; the keys match those the list adapter puts in its bundle.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = (EntranceEventListResponse.ElementsBean) extras.getSerializable("data");
            isFromEntranceDevice = extras.getBoolean("isFromSelectedEventFragment");
        }
        // Without an event every view keeps its layout default, including the lookup button's
        // visibility.
        if (data == null) {
            return;
        }

        // Opening from the selected-event list hides the lookup button; any other caller shows it.
        if (isFromEntranceDevice) {
            mTvCheckEntranceDevice.setVisibility(View.GONE);
        } else {
            mTvCheckEntranceDevice.setVisibility(View.VISIBLE);
        }
        // Each empty text field below falls back to a fixed placeholder label rather than staying
        // blank.
        if (!StringUtil.isEmpty(data.getPerson_name())) {
            mTvPersonName.setText(data.getPerson_name());
        } else {
            mTvPersonName.setText("陌生人");
        }
        // With no image URL the face view is removed from the layout (GONE) instead of showing an
        // empty frame.
        if (!StringUtil.isEmpty(data.getImg_url())) {
            Glide.with(this).load(data.getImg_url()).into(mImgFace);
        } else {
            mImgFace.setVisibility(View.GONE);
        }
        // Direction is chosen by substring match, tested in the order in, out, unknown, and the
        // first match wins: a value containing both the in and out characters shows as in. If none
        // matches, the status icon and label keep their layout defaults.
        if (data.getIn_out_type().contains("进")) {
            mImgEventStatus.setBackground(getResources().getDrawable(R.drawable.ic_entrance_event_in));
            mTvEventStatus.setText("进");
            mTvEventStatus.setTextColor(Color.parseColor("#FF00CDBF"));
            mTvEventStatus.setBackground(getResources().getDrawable(R.drawable.bg_entrance_event_in));
        } else if (data.getIn_out_type().contains("出")) {
            mImgEventStatus.setBackground(getResources().getDrawable(R.drawable.ic_entrance_event_out));
            mTvEventStatus.setText("出");
            mTvEventStatus.setTextColor(getResources().getColor(R.color.ocean));
            mTvEventStatus.setBackground(getResources().getDrawable(R.drawable.bg_entrance_event_out));
        } else if (data.getIn_out_type().contains("未知")) {
            mImgEventStatus.setBackground(getResources().getDrawable(R.drawable.ic_entrance_event_unknow));
            mTvEventStatus.setText("未知");
            mTvEventStatus.setTextColor(Color.parseColor("#cccccc"));
            mTvEventStatus.setBackground(getResources().getDrawable(R.drawable.bg_entrance_event_unknow));
        }
        if (!StringUtil.isEmpty(data.getDevice_name())) {
            mTvDeviceName.setText(data.getDevice_name());
        } else {
            mTvDeviceName.setText("未知设备");
        }
        // An empty upload time shows blank text rather than a placeholder.
        if (!StringUtil.isEmpty(data.getUpload_time())) {
            mTvTime.setText(data.getUpload_time());
        } else {
            mTvTime.setText("");
        }
        if (!StringUtil.isEmpty(data.getDepartment_name())) {
            mTvDepartment.setText(data.getDepartment_name());
        } else {
            mTvDepartment.setText("未知部门");
        }
        if (!StringUtil.isEmpty(data.getEvent_type_str())) {
            mTvEventType.setText(data.getEvent_type_str());
        } else {
            mTvEventType.setText("未知事件");
        }
        if (!StringUtil.isEmpty(data.getDevice_area_name())) {
            mTvDeviceArea.setText(data.getDevice_area_name());
        } else {
            mTvDeviceArea.setText("未知区域");
        }

        if (!StringUtil.isEmpty(data.getPerson_no())) {
            mTvPersonId.setText(data.getPerson_no());
        } else {
            mTvPersonId.setText("未知编号");
        }
    }
}
