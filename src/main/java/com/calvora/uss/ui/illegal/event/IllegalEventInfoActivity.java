/*
 * Shows one traffic violation event, passed in the launching Intent under the "data" extra, and
 * looks up the vehicle owner by plate number. onCreate binds the views and then fills them from
 * the event. initData ends by calling getOtherData, which first queries a newer person-list
 * endpoint with an "eq" condition on plate_num. If that query errors, it falls back to an older
 * paged endpoint keyed by car_no; a hit from the newer endpoint leads on to getBranchName for the
 * department name. Tapping the contact view repeats the same two-endpoint lookup but opens a
 * bottom sheet with the owner's phone number. Every request's Disposable goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.calvora.uss.ui.illegal.event;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.ui.illegal.model.PageDataBean;
import com.calvora.uss.ui.illegal.model.PersonBean;
import com.calvora.uss.ui.illegal.model.PersonListResponse;
import com.calvora.uss.ui.illegal.model.PersonNewReq;
import com.calvora.uss.ui.illegal.widget.BottomCallPersonFragment;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IllegalEventInfoActivity extends USSBaseActivity {

    private TextView mTvAlarmType;
    private TextView mTvDeviceType;
    private TextView mTvTime;
    private TextView mTvPlateNo;
    private TextView mTvContact;
    private TextView mTvSpeed;
    private TextView mTvDeviceName;
    private TextView mTvDeviceCode;
    private LinearLayout mLlImgList;
    private TextView mTvPersonName;
    private TextView mTvPersonPhone;
    private TextView mTvPersonBranch;

    /**
     * Holds the event read from the Intent extras in initData. It stays null when the extra is
     * missing; then no view is filled and a contact tap only shows a toast.
     */
    private IllegalEventListResponse.DataBean data;

    /**
     * Collects the subscription of every request this screen makes, so onDestroy can cancel them
     * all in one call.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_event_info);

        // initView must run before initData, because initData writes into the view fields that
        // initView looks up; in the other order those fields would still be null.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels requests still in flight, so their main-thread
        // callbacks never update views or show a fragment on a finished activity.
        mDisposables.dispose();
        super.onDestroy();
    }

    private void initView() {
        mTvAlarmType = findViewById(R.id.tv_alarm_type);
        mTvDeviceType = findViewById(R.id.tv_device_type);
        mTvTime = findViewById(R.id.tv_time);
        mTvPlateNo = findViewById(R.id.tv_plate_no);
        mTvContact = findViewById(R.id.tv_contact);
        mTvSpeed = findViewById(R.id.tv_speed);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceCode = findViewById(R.id.tv_device_code);
        mLlImgList = findViewById(R.id.ll_img_list);
        mTvPersonName = findViewById(R.id.tv_person_name);
        mTvPersonPhone = findViewById(R.id.tv_person_phone);
        mTvPersonBranch = findViewById(R.id.tv_person_branch);

        /*车主联系方式*/
        mTvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an event or a plate number there is nothing to query, so only a toast is
                // shown.
                if (data == null || StringUtil.isEmpty(data.getPlate_no())) {
                    Toast.makeText(IllegalEventInfoActivity.this,
                            "车牌数据为空，无法查询车主信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Built ahead of time for the older endpoint, which takes paging keys plus car_no.
                // page_size is 1 because only the first match is used. The map is final so the
                // observer's fallback can pass it to getPersonInfoOld.
                final HashMap<String, String> map = new HashMap<>();
                map.put("cur_page", "1");
                map.put("page_size", "1");
                map.put("car_no", data.getPlate_no());


                // The newer endpoint takes a form code and a list of conditions; here there is a
                // single condition, plate_num equal to the plate number.
                PersonNewReq personNewReq = new PersonNewReq();

                List<PersonNewReq.Condition> conditions = new ArrayList<>();
                PersonNewReq.Condition condition = new PersonNewReq.Condition();
                condition.setOperate("eq");
                condition.setKey("plate_num");
                condition.setValue(data.getPlate_no());
                conditions.add(condition);

                personNewReq.setForm_code("omperson");
                personNewReq.setConditions(conditions);

                ApiClient.getService().getPersonListInfoNew(personNewReq)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<PageDataBean<PersonBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registering here lets onDestroy cancel the request.
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(PageDataBean<PersonBean> personListResponse) {
                                // The newer response wraps its person list two levels deep, so
                                // each level is null-checked before the list is read.
                                if (personListResponse != null) {
                                    if (personListResponse.getData() != null && personListResponse.getData().getData() != null) {
                                        List<PersonBean> list = personListResponse.getData().getData();
                                        if (list != null && list.size() > 0) {
                                            String phone = list.get(0).getCell_phone();
                                            if (StringUtil.isEmpty(phone)) {
                                                // An empty phone is handled like a failure: calling
                                                // this observer's own onError passes the same car_no
                                                // map to getPersonInfoOld.
                                                onError(null);
                                            } else {
                                                BottomCallPersonFragment fragment = new BottomCallPersonFragment();
                                                fragment.setPhoneNum(phone);
                                                fragment.show(getSupportFragmentManager(), "BottomCallPersonFragment");
                                            }
                                        } else {
                                            // An empty list shows the not-found toast directly and
                                            // does not try the older endpoint.
                                            Toast.makeText(IllegalEventInfoActivity.this,
                                                    "抱歉，人员管理系统中未查询到车主信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                /*新接口失败时回退到旧接口*/
                                getPersonInfoOld(map);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }

    /**
     * Second lookup for the contact tap. A non-empty phone from the first element opens the call
     * bottom sheet. An empty list or a blank phone goes through onError, which shows the not-found
     * toast.
     */
    private void getPersonInfoOld(HashMap<String, String> map) {
        ApiClient.getService().getPersonListInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<PersonListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(PersonListResponse personListResponse) {
                        if (personListResponse != null
                                && personListResponse.getElements() != null
                                && !personListResponse.getElements().isEmpty()) {
                            // The older response carries its people in elements and names the
                            // field phone, not cell_phone.
                            String phone = personListResponse.getElements().get(0).getPhone();
                            if (StringUtil.isEmpty(phone)) {
                                onError(null);
                            } else {
                                BottomCallPersonFragment fragment = new BottomCallPersonFragment();
                                fragment.setPhoneNum(phone);
                                fragment.show(getSupportFragmentManager(), "BottomCallPersonFragment");
                            }
                        } else {
                            // Missing results take the same path as a failed request, so the toast
                            // is raised in one place.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Runs ApiObserver's own error handling first, then adds the toast.
                        super.onError(throwable);
                        Toast.makeText(IllegalEventInfoActivity.this,
                                "抱歉，人员管理系统中未查询到车主信息", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the event from the extras and maps its type codes to labels. It fills each text field,
     * using a placeholder when a value is blank, builds one image view per picture, and then
     * starts the owner lookup.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = (IllegalEventListResponse.DataBean) extras.getSerializable("data");
        }

        // Returning here also keeps getOtherData from reading a null event.
        if (data == null) return;

        /*违法事件解析
        * 5.超速 6.逆行 7.违停 8.低速*/
        switch (data.getAlarm_type()) {
            case "5":
                mTvAlarmType.setText("超速");
                break;
            case "6":
                mTvAlarmType.setText("逆行");
                break;
            case "7":
                mTvAlarmType.setText("违停");
                break;
            case "8":
                mTvAlarmType.setText("低速");
                break;
            default:
                mTvAlarmType.setText("未知事件");
        }

        // Only "1" and "2" have labels; any other channel type shows the unknown-device text.
        switch (data.getChannel_type()) {
            case "1":
                /*违停球*/
                mTvDeviceType.setText("违停球");
                break;
            case "2":
                /*测速卡口*/
                mTvDeviceType.setText("测速卡口");
                break;
            default:
                mTvDeviceType.setText("未知设备");
        }

        if (!StringUtil.isEmpty(data.getAlarm_time())) {
            mTvTime.setVisibility(View.VISIBLE);
            String time = "";
            // Only a value that contains both "T" and "+" is reformatted. Any other value, such as
            // one ending in "Z", is shown exactly as received.
            if (data.getAlarm_time().contains("T")
                    && data.getAlarm_time().contains("+")) {
                /*格式化时间格式*/
                time = data.getAlarm_time();
                // For the layout yyyy-MM-ddTHH:mm:ss+hh:mm, indices 0–9 are the date, index 10 is
                // the "T" and indices 11–18 are the time. The result is yyyy-MM-dd HH:mm:ss, with
                // the offset dropped.
                time = time.substring(0, 10) + " " + time.substring(11, 19);
                mTvTime.setText(time);
            } else {
                mTvTime.setText(data.getAlarm_time());
            }
        } else {
            mTvTime.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(data.getPlate_no())) {
            mTvPlateNo.setText(data.getPlate_no());
        } else {
            mTvPlateNo.setText("未知车牌号");
        }

        if (!StringUtil.isEmpty(data.getDevice_name())) {
            mTvDeviceName.setText(data.getDevice_name());
        } else {
            mTvDeviceName.setText("未知设备名称");
        }

        if (!StringUtil.isEmpty(data.getDevice_code())) {
            mTvDeviceCode.setText(data.getDevice_code());
        } else {
            mTvDeviceCode.setText("未知设备编码");
        }

        // A speed of zero or below is shown as unknown. For example, 62 is shown as "车速：62 km/h".
        if (data.getSpeed() > 0) {
            mTvSpeed.setText("车速：" + data.getSpeed() + " km/h");
        } else {
            mTvSpeed.setText("车速：未知");
        }

        if (data.getImage_list() != null && data.getImage_list().size() > 0) {
            mLlImgList.setVisibility(View.VISIBLE);
            // Each entry gets its own ImageView that spans the full width, with a 10dp gap below
            // it. Glide loads storage_path into the view asynchronously, so views are added before
            // their pictures arrive.
            for (int i = 0; i < data.getImage_list().size(); i++) {
                /*加载图片路径*/
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(this).load(data.getImage_list().get(i).getStorage_path()).into(imageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, ScreenUtils.dp2px(10));
                mLlImgList.addView(imageView, params);
            }
        } else {
            mLlImgList.setVisibility(View.GONE);
        }

        /*获取车主信息以及部门信息*/
        getOtherData();
    }

    /**
     * Fills the owner name, phone and department fields. It uses the newer endpoint first and the
     * older one only when the newer one errors. Unlike the contact tap, a successful newer
     * response with an empty list does not trigger the fallback.
     */
    public void getOtherData() {
        /*获取车主信息以及部门信息*/
        if (StringUtil.isEmpty(data.getPlate_no())) {
            return;
        }

        // Kept for the older endpoint, which the onError fallback below reads.
        final HashMap<String, String> map = new HashMap<>();
        map.put("cur_page", "1");
        map.put("page_size", "1");
        map.put("car_no", data.getPlate_no());


        PersonNewReq personNewReq = new PersonNewReq();

        List<PersonNewReq.Condition> conditions = new ArrayList<>();
        PersonNewReq.Condition condition = new PersonNewReq.Condition();
        condition.setOperate("eq");
        condition.setKey("plate_num");
        condition.setValue(data.getPlate_no());
        conditions.add(condition);

        personNewReq.setForm_code("omperson");
        personNewReq.setConditions(conditions);

        ApiClient.getService().getPersonListInfoNew(personNewReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageDataBean<PersonBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(PageDataBean<PersonBean> personListResponse) {
                        if (personListResponse != null) {
                            if (personListResponse.getData() != null && personListResponse.getData().getData() != null) {
                                List<PersonBean> list = personListResponse.getData().getData();
                                // Only the first person is shown. An empty list leaves the owner
                                // fields unchanged.
                                if (list != null && list.size() > 0) {
                                    String phone = list.get(0).getCell_phone();
                                    mTvPersonName.setText(list.get(0).getUser_name());
                                    mTvPersonPhone.setText(list.get(0).getCell_phone());

                                    /*获取部门名称*/
                                    getBranchName(list.get(0).getOrg_index());

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The older response already carries department_name, so this path needs
                        // no getBranchName call.
                        ApiClient.getService().getPersonListInfo(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserver<PersonListResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        mDisposables.add(d);
                                    }

                                    @Override
                                    public void onSuccess(PersonListResponse personListResponse) {
                                        if (personListResponse != null
                                                && personListResponse.getElements() != null
                                                && !personListResponse.getElements().isEmpty()) {
                                            String phone = personListResponse.getElements().get(0).getPhone();
                                            mTvPersonName.setText(personListResponse.getElements().get(0).getPerson_name());
                                            mTvPersonPhone.setText(phone);
                                            mTvPersonBranch.setText(personListResponse.getElements().get(0).getDepartment_name());

                                        } else {
                                            // An empty or missing result goes through this
                                            // observer's onError, which shows the not-found toast.
                                            onError(null);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // Keeps ApiObserver's base error handling before the
                                        // toast.
                                        super.onError(throwable);
                                        Toast.makeText(IllegalEventInfoActivity.this,
                                                "抱歉，人员管理系统中未查询到车主信息", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the department tree-path service for org_name, keyed on org_index with org_parent_index
     * as the parent field. Only key_field_values changes from call to call; for example, orgIndex
     * 42 is sent as "42".
     */
    public void getBranchName(int orgIndex) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("path_field", "org_name");
        map.put("key_field", "org_index"); /*固定*/
        map.put("parent_key_field", "org_parent_index"); /*固定*/
        map.put("type", "1"); /*固定*/
        map.put("key_field_values", orgIndex + "");

        // Passed to the service with no entries.
        HashMap<String, String> header = new HashMap<>();

        ApiClient.getService().getEntranceDepartmentTreePath(header, map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EntranceDepartmentTreePathResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<EntranceDepartmentTreePathResponse> entranceDepartmentTreePathRespons) {
                        // Only the first entry of a non-empty list is used, and its value becomes
                        // the department text.
                        if(entranceDepartmentTreePathRespons != null
                                && entranceDepartmentTreePathRespons.size() > 0) {
                            mTvPersonBranch.setText(entranceDepartmentTreePathRespons.get(0).getValue());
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
}
