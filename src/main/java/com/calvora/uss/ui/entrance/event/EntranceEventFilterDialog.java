/*
 * Shows a side-panel form for filtering entrance events. It loads its starting values from the
 * EntranceEventParamsManager singleton and writes all of them back there when the confirm button
 * passes its time check. The department, event-type and area lists must be handed in through the
 * setters before the view is created, because stored keys are matched against them to find display
 * labels. List rows open EntranceFilterListChooseActivity with a one-based position (0 means no
 * limit), and the choice comes back through onActivityResult keyed by request code. Times are
 * chosen in two steps, a date dialog and then an hour/minute picker. Edits stay in pending fields
 * until confirm.
 */
package com.calvora.uss.ui.entrance.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.ui.entrance.model.EntranceDepartmentTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventAreaTreePathResponse;
import com.calvora.uss.ui.entrance.model.EntranceEventTypeResponse;
import com.calvora.uss.ui.entrance.model.EntranceFilterCommonBean;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.uss.widget.BottomTimePickerFragment;
import com.calvora.uss.widget.RightDialogFragment;
import com.calvora.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending selections live in the m-prefixed String fields, where an empty string means no filter.
 * They reach the shared manager only in the confirm branch of onClick, so closing the panel any
 * other way leaves the manager unchanged.
 */
public class EntranceEventFilterDialog extends RightDialogFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * which of the three pending keys and rows the returned position updates.
     */
    private static final int DEPARTMENT = 10;
    private static final int EVENT_TYPE = 11;
    private static final int AREA_ID = 12;
    private EditText mEtEventFilterName;
    private EditText mEtEventFilterId;
    private EditText mEtEventFilterEntranceName;
    private EditText mEtEventFilterEntranceDevice;
    private ImageView mImgEventFilterDepartment;
    private TextView mTvEventFilterDepartment;
    private ImageView mImgEventFilterEventType;
    private TextView mTvEventFilterEventType;
    private ImageView mImgEventFilterDeviceAddress;
    private TextView mTvEventFilterDeviceAddress;
    private TextView mTvEventFilterCaptureUnlimited;
    private TextView mTvEventFilterCaptureYes;
    private TextView mTvEventFilterCaptureNo;
    private TextView mTvEventFilterStartTime;
    private TextView mTvEventFilterEndTime;
    private TextView mTvEventFilterReset;
    private TextView mTvEventFilterOk;
    private OnEventFilterParamsChosenListener mListener;
    /**
     * Pending department key, matched against getKey() of mDepartmentList entries; it is empty
     * when no department filter is chosen.
     */
    private String mDepartmentOrgIndex = "";
    private String mEventType = "";
    private String mDeviceAreaId = "";
    /**
     * Pending capture filter: "" for no limit, "1" or "2" for the other two buttons, as mapped in
     * onClick and styled by checkImgType.
     */
    private String mCaptureType = "";
    /**
     * Start and end times as text, with the hour at indices 11–12 and the minute at 14–15; the
     * pickers and the confirm check parse them back in that layout.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    /**
     * These start as empty lists so the size checks in onClick and the loops in initDefaultData
     * work even if no setter is called.
     */
    private List<EntranceEventTypeResponse> mEventTypeList = new ArrayList<>();
    private List<EntranceDepartmentTreePathResponse> mDepartmentList = new ArrayList<>();
    private List<EntranceEventAreaTreePathResponse> mAreaList = new ArrayList<>();

    /**
     * Without a listener, confirm still saves the values to the manager but the panel is not
     * dismissed.
     */
    public void setListener(OnEventFilterParamsChosenListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The setter stores the caller's list reference. Set it before the view is created so
     * initDefaultData can resolve the stored event-type key to a label, and leave it unchanged
     * while a picker is open, since results are read back by index.
     */
    public void setEventTypeList(List<EntranceEventTypeResponse> mEventTypeList) {
        this.mEventTypeList = mEventTypeList;
    }

    /**
     * Same rule as the event-type list: set it before onViewCreated, and keep its order stable
     * between launching the picker and the result.
     */
    public void setDepartmentList(List<EntranceDepartmentTreePathResponse> mDepartmentList) {
        this.mDepartmentList = mDepartmentList;
    }

    /**
     * Same rule as the other two lists; the index returned by the area picker minus one is used
     * directly on this list.
     */
    public void setAreaList(List<EntranceEventAreaTreePathResponse> mAreaList) {
        this.mAreaList = mAreaList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The top margin is set to the status bar height so the content starts below the bar, and
        // the same amount is applied as bottom padding. The cast assumes the content layout sits
        // inside a FrameLayout.
        View view = inflater.inflate(R.layout.fragment_right_entrance_event_filter, container, false);
        LinearLayout mLayoutContent = view.findViewById(R.id.content_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLayoutContent.getLayoutParams();
        params.topMargin = getStatusBarHeight(getDialog().getContext());
        mLayoutContent.setPadding(0, 0, 0, params.topMargin);
        mLayoutContent.setLayoutParams(params);
        // Views must be bound here, before onViewCreated runs initDefaultData, which writes into
        // them.
        initView(view);
        return view;
    }

    /**
     * In each list row, the icon and the label share one click handler, so tapping either opens
     * the same picker. The EditText fields get no listener; they are read only when confirm is
     * pressed.
     */
    private void initView(View view) {
        mEtEventFilterName = view.findViewById(R.id.et_event_filter_name);
        mEtEventFilterId = view.findViewById(R.id.et_event_filter_id);
        mEtEventFilterEntranceName = view.findViewById(R.id.et_event_filter_entrance_name);
        mEtEventFilterEntranceDevice = view.findViewById(R.id.et_event_filter_entrance_device);
        mImgEventFilterDepartment = view.findViewById(R.id.img_event_filter_department);
        mTvEventFilterDepartment = view.findViewById(R.id.tv_event_filter_department);
        mImgEventFilterEventType = view.findViewById(R.id.img_event_filter_event_type);
        mTvEventFilterEventType = view.findViewById(R.id.tv_event_filter_event_type);
        mImgEventFilterDeviceAddress = view.findViewById(R.id.img_event_filter_device_area);
        mTvEventFilterDeviceAddress = view.findViewById(R.id.tv_event_filter_device_area);
        mTvEventFilterCaptureUnlimited = view.findViewById(R.id.tv_event_filter_capture_unlimited);
        mTvEventFilterCaptureYes = view.findViewById(R.id.tv_event_filter_capture_yes);
        mTvEventFilterCaptureNo = view.findViewById(R.id.tv_event_filter_capture_no);
        mTvEventFilterStartTime = view.findViewById(R.id.tv_event_filter_start_time);
        mTvEventFilterEndTime = view.findViewById(R.id.tv_event_filter_end_time);
        mTvEventFilterReset = view.findViewById(R.id.tv_event_filter_reset);
        mTvEventFilterOk = view.findViewById(R.id.tv_event_filter_ok);
        mTvEventFilterOk.setOnClickListener(this);
        mTvEventFilterReset.setOnClickListener(this);
        mTvEventFilterStartTime.setOnClickListener(this);
        mTvEventFilterEndTime.setOnClickListener(this);
        mTvEventFilterCaptureUnlimited.setOnClickListener(this);
        mTvEventFilterCaptureYes.setOnClickListener(this);
        mTvEventFilterCaptureNo.setOnClickListener(this);
        mTvEventFilterDeviceAddress.setOnClickListener(this);
        mImgEventFilterDeviceAddress.setOnClickListener(this);
        mTvEventFilterEventType.setOnClickListener(this);
        mImgEventFilterEventType.setOnClickListener(this);
        mTvEventFilterDepartment.setOnClickListener(this);
        mImgEventFilterDepartment.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the form from the manager each time the view is created, so reopening the panel
        // shows the last confirmed filter rather than unconfirmed edits.
        initDefaultData();
    }

    private void initDefaultData() {
        // Text fields are filled only when the stored value is non-empty; otherwise they keep
        // whatever the layout gives them.
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonName())){
            mEtEventFilterName.setText(EntranceEventParamsManager.getInstance().getPersonName());
        }
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getPersonNo())){
            mEtEventFilterId.setText(EntranceEventParamsManager.getInstance().getPersonNo());
        }
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getGuardName())){
            mEtEventFilterEntranceName.setText(EntranceEventParamsManager.getInstance().getGuardName());
        }
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceName())){
            mEtEventFilterEntranceDevice.setText(EntranceEventParamsManager.getInstance().getDeviceName());
        }
        // The pending key is copied even if no entry matches. In that case the label and arrow are
        // not touched and keep their layout defaults, though confirm will still save the key.
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDepartmentNo())){
            mDepartmentOrgIndex = EntranceEventParamsManager.getInstance().getDepartmentNo();
            for(int i = 0;i < mDepartmentList.size();i++){
                if(mDepartmentList.get(i).getKey().equals(EntranceEventParamsManager.getInstance().getDepartmentNo())){
                    mTvEventFilterDepartment.setText(mDepartmentList.get(i).getValue());
                    mTvEventFilterDepartment.setTextColor(getContext().getResources().getColor(R.color.ocean));
                    mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    // Stops at the first matching key, so if the list holds duplicate keys, the
                    // earliest entry supplies the label.
                    break;
                }
            }
        }else {
            // With no stored department, the row shows the placeholder label in grey with the grey
            // arrow, the same look used by reset and by choosing position 0.
            mTvEventFilterDepartment.setText("不限");
            mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }
        // Event type follows the same pattern as department: copy the key, then find its label by
        // linear search.
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEventType())){
            mEventType = EntranceEventParamsManager.getInstance().getEventType();
            for(int i = 0;i < mEventTypeList.size();i++){
                if(mEventTypeList.get(i).getKey().equals(EntranceEventParamsManager.getInstance().getEventType())){
                    mTvEventFilterEventType.setText(mEventTypeList.get(i).getValue());
                    mTvEventFilterEventType.setTextColor(getContext().getResources().getColor(R.color.ocean));
                    mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    break;
                }
            }
        }else {
            mTvEventFilterEventType.setText("不限");
            mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }
        // Area follows the same pattern, matching the stored area id against mAreaList keys.
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getDeviceAreaId())){
            mDeviceAreaId = EntranceEventParamsManager.getInstance().getDeviceAreaId();
            for(int i = 0;i < mAreaList.size();i++){
                if(mAreaList.get(i).getKey().equals(EntranceEventParamsManager.getInstance().getDeviceAreaId())){
                    mTvEventFilterDeviceAddress.setText(mAreaList.get(i).getValue());
                    mTvEventFilterDeviceAddress.setTextColor(getContext().getResources().getColor(R.color.ocean));
                    mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    break;
                }
            }
        }else {
            mTvEventFilterDeviceAddress.setText("不限");
            mTvEventFilterDeviceAddress.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }
        // Copied without an emptiness check, then styled. The stored value must not be null,
        // because a switch on a null String in checkImgType throws NullPointerException.
        mCaptureType = EntranceEventParamsManager.getInstance().getImgType();
        checkImgType();
        // Restores the start time into both the pending field and the label. When nothing is
        // stored, the label shows placeholder text and mStartTime keeps its initial empty value.
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getStartTime())){
            mStartTime = EntranceEventParamsManager.getInstance().getStartTime();
            mTvEventFilterStartTime.setText(EntranceEventParamsManager.getInstance().getStartTime());
        }else {
            mTvEventFilterStartTime.setText("开始时间");
        }
        if(!StringUtil.isEmpty(EntranceEventParamsManager.getInstance().getEndTime())){
            mEndTime = EntranceEventParamsManager.getInstance().getEndTime();
            mTvEventFilterEndTime.setText(EntranceEventParamsManager.getInstance().getEndTime());
        }else {
            mTvEventFilterEndTime.setText("结束时间");
        }
    }

    /**
     * Highlights exactly one of the three capture buttons with white text and the selected
     * background, and resets the other two to grey and unselected. Any value other than "", "1" or
     * "2" reaches default and leaves all three styles unchanged.
     */
    private void checkImgType() {
        switch (mCaptureType){
            case "":
                mTvEventFilterCaptureUnlimited.setTextColor(getContext().getResources().getColor(R.color.white));
                mTvEventFilterCaptureUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_selected));
                mTvEventFilterCaptureYes.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureYes.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                mTvEventFilterCaptureNo.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureNo.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                break;
            case "1":
                mTvEventFilterCaptureYes.setTextColor(getContext().getResources().getColor(R.color.white));
                mTvEventFilterCaptureYes.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_selected));
                mTvEventFilterCaptureUnlimited.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                mTvEventFilterCaptureNo.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureNo.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                break;
            case "2":
                mTvEventFilterCaptureNo.setTextColor(getContext().getResources().getColor(R.color.white));
                mTvEventFilterCaptureNo.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_selected));
                mTvEventFilterCaptureYes.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureYes.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                mTvEventFilterCaptureUnlimited.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the rejected confirm ends with the checkImgType call after the
        // switch. This is how the capture buttons get restyled, and it also repaints them after
        // reset.
        switch (v.getId()){
            case R.id.img_event_filter_department:
            case R.id.tv_event_filter_department:
                // The picker opens only when there are entries; with an empty list a toast is
                // shown and nothing is launched.
                if (mDepartmentList.size() > 0) {
                    // The response entries are copied into EntranceFilterCommonBean key/value
                    // pairs. The later cast to ArrayList holds because the list is created as an
                    // ArrayList.
                    List<EntranceFilterCommonBean> list = new ArrayList<>();
                    for (int i = 0; i < mDepartmentList.size(); i++) {
                        list.add(new EntranceFilterCommonBean(mDepartmentList.get(i).getKey(), mDepartmentList.get(i).getValue()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "选择所属部门");
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                    // The current key is sent as a one-based position, since 0 is taken by the
                    // no-limit row; a key found at index 2 is sent as 3. If the key is not in the
                    // list, no position extra is added at all.
                    if (!StringUtil.isEmpty(mDepartmentOrgIndex)) {
                        for (int i = 0; i < mDepartmentList.size(); i++) {
                            if (mDepartmentList.get(i).getKey().equals(mDepartmentOrgIndex)) {
                                bundle.putInt("position", i + 1);
                                break;
                            }
                        }
                    } else {
                        // An empty key sends position 0, so the picker starts on the no-limit row.
                        bundle.putInt("position", 0);
                    }
                    Intent intent = new Intent(getContext(), EntranceFilterListChooseActivity.class);
                    intent.putExtras(bundle);
                    // DEPARTMENT tags the request so onActivityResult applies the returned
                    // position to the department row.
                    startActivityForResult(intent, DEPARTMENT);
                } else {
                    Toast.makeText(getContext(), "暂无可选的所属部门", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_event_filter_event_type:
            case R.id.tv_event_filter_event_type:
                // Mirrors the department branch for event types: the same bean conversion and
                // one-based position, with EVENT_TYPE as the request code.
                if (mEventTypeList.size() > 0) {
                    List<EntranceFilterCommonBean> list = new ArrayList<>();
                    for (int i = 0; i < mEventTypeList.size(); i++) {
                        list.add(new EntranceFilterCommonBean(mEventTypeList.get(i).getKey(), mEventTypeList.get(i).getValue()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "选择事件类型");
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                    if (!StringUtil.isEmpty(mEventType)) {
                        for (int i = 0; i < mEventTypeList.size(); i++) {
                            if (mEventTypeList.get(i).getKey().equals(mEventType)) {
                                bundle.putInt("position", i + 1);
                                break;
                            }
                        }
                    } else {
                        bundle.putInt("position", 0);
                    }
                    Intent intent = new Intent(getContext(), EntranceFilterListChooseActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, EVENT_TYPE);
                } else {
                    Toast.makeText(getContext(), "暂无可选的事件类型", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_event_filter_device_area:
            case R.id.tv_event_filter_device_area:
                // Mirrors the department branch for device areas, keyed by mDeviceAreaId and
                // returned under AREA_ID.
                if (mAreaList.size() > 0) {
                    List<EntranceFilterCommonBean> list = new ArrayList<>();
                    for (int i = 0; i < mAreaList.size(); i++) {
                        list.add(new EntranceFilterCommonBean(mAreaList.get(i).getKey(), mAreaList.get(i).getValue()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "选择设备位置");
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                    if (!StringUtil.isEmpty(mDeviceAreaId)) {
                        for (int i = 0; i < mAreaList.size(); i++) {
                            if (mAreaList.get(i).getKey().equals(mDeviceAreaId)) {
                                bundle.putInt("position", i + 1);
                                break;
                            }
                        }
                    } else {
                        bundle.putInt("position", 0);
                    }
                    Intent intent = new Intent(getContext(), EntranceFilterListChooseActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, AREA_ID);
                } else {
                    Toast.makeText(getContext(), "暂无可选的设备位置", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_event_filter_end_time:
                // When an end time is already set, the date dialog is seeded with its parsed
                // timestamp; otherwise the dialog starts from its own default.
                TimePickerDialog timePickerDialog;
                if (!StringUtil.isEmpty(mEndTime)) {
                    timePickerDialog = new TimePickerDialog(UnisTimeUtils.timeToStamp(mEndTime));
                } else {
                    timePickerDialog = new TimePickerDialog();
                }
                timePickerDialog.show(getChildFragmentManager(), "TimePickDialog");
                timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        // The chosen value is multiplied by 1000 before formatting, so the
                        // dialog's time is treated as seconds and the formatter receives
                        // milliseconds. Only the date part is kept here; the hour and minute come
                        // from the second picker.
                        String datePickerTime = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment timePicker = new BottomTimePickerFragment();
                        if (!StringUtil.isEmpty(mEndTime)) {
                            // Pre-selects the hour and minute from the existing end time. For a
                            // value of the form "<ten-character date> 08:30:00", substring(11,13)
                            // gives "08", which parses to 8, and substring(14,16) gives "30".
                            timePicker.setHour(Integer.parseInt(mEndTime.substring(11, 13)));
                            timePicker.setMinu(Integer.parseInt(mEndTime.substring(14, 16)));
                        }
                        timePicker.setListener(new BottomTimePickerFragment.OnTimePickListener() {

                            // Cancelling the hour picker leaves mEndTime as it was, so the date
                            // chosen in the first step is dropped.
                            @Override
                            public void onCancel() {

                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int startHour, int startMinu) {
                                // Pads single digits to two: hour 7 and minute 5 become "07" and
                                // "05", giving "<date> 07:05:00". Seconds are always written as
                                // 00.
                                String hourStr = "" + startHour;
                                String minuStr = "" + startMinu;
                                if (startHour < 10) {
                                    hourStr = "0" + startHour;
                                }
                                if (startMinu < 10) {
                                    minuStr = "0" + startMinu;
                                }
                                // This closure captures datePickerTime from the date step, so the
                                // date and time are joined only when the second picker reports a
                                // value.
                                mEndTime = datePickerTime + " " + hourStr + ":" + minuStr + ":00";
                                mTvEventFilterEndTime.setText(mEndTime);
                            }
                        });
                        timePicker.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_event_filter_start_time:
                TimePickerDialog startTimePick;
                // The start time uses the same two-step flow as the end time, seeded from and
                // written back to mStartTime.
                if (!StringUtil.isEmpty(mStartTime)) {
                    startTimePick = new TimePickerDialog(UnisTimeUtils.timeToStamp(mStartTime));
                } else {
                    startTimePick = new TimePickerDialog();
                }
                startTimePick.show(getChildFragmentManager(), "TimePickDialog");
                startTimePick.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        String datePickerTime = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment timePicker = new BottomTimePickerFragment();
                        // Same fixed-offset parsing as the end time, so mStartTime must keep the
                        // date-space-HH:mm layout that the listener below writes.
                        if (!StringUtil.isEmpty(mStartTime)) {
                            timePicker.setHour(Integer.parseInt(mStartTime.substring(11, 13)));
                            timePicker.setMinu(Integer.parseInt(mStartTime.substring(14, 16)));
                        }
                        timePicker.setListener(new BottomTimePickerFragment.OnTimePickListener() {

                            @Override
                            public void onCancel() {

                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int startHour, int startMinu) {
                                String hourStr = "" + startHour;
                                String minuStr = "" + startMinu;
                                if (startHour < 10) {
                                    hourStr = "0" + startHour;
                                }
                                if (startMinu < 10) {
                                    minuStr = "0" + startMinu;
                                }
                                // Overwrites the pending start time and its label only; the
                                // manager is not touched until confirm.
                                mStartTime = datePickerTime + " " + hourStr + ":" + minuStr + ":00";
                                mTvEventFilterStartTime.setText(mStartTime);
                            }
                        });
                        timePicker.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_event_filter_capture_unlimited:
                // The capture buttons only change the pending value; their highlight is applied by
                // the checkImgType call after the switch.
                mCaptureType = "";
                break;
            case R.id.tv_event_filter_capture_yes:
                mCaptureType = "1";
                break;
            case R.id.tv_event_filter_capture_no:
                mCaptureType = "2";
                break;
            case R.id.tv_event_filter_ok:
                // The ordering check runs only when both times are set; a single bound or no
                // bounds passes straight through.
                if(!StringUtil.isEmpty(mStartTime) && !StringUtil.isEmpty(mEndTime)){
                    long start = UnisTimeUtils.timeToStamp(mStartTime);
                    long end = UnisTimeUtils.timeToStamp(mEndTime);
                    // Equal times are rejected too: for start and end stamps that are the same,
                    // end <= start is true. The early return skips saving, dismissing and the
                    // trailing checkImgType, so the panel stays open with its edits.
                    if(end <= start){
                        Toast.makeText(getContext(), "开始时间须小于结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // All ten values are written, including empty ones, so a cleared field also clears
                // the shared filter.
                EntranceEventParamsManager.getInstance().setPersonName(mEtEventFilterName.getText().toString());
                EntranceEventParamsManager.getInstance().setPersonNo(mEtEventFilterId.getText().toString());
                EntranceEventParamsManager.getInstance().setGuardName(mEtEventFilterEntranceName.getText().toString());
                EntranceEventParamsManager.getInstance().setDeviceName(mEtEventFilterEntranceDevice.getText().toString());
                EntranceEventParamsManager.getInstance().setDepartmentNo(mDepartmentOrgIndex);
                EntranceEventParamsManager.getInstance().setEventType(mEventType);
                EntranceEventParamsManager.getInstance().setDeviceAreaId(mDeviceAreaId);
                EntranceEventParamsManager.getInstance().setImgType(mCaptureType);
                EntranceEventParamsManager.getInstance().setStartTime(mStartTime);
                EntranceEventParamsManager.getInstance().setEndTime(mEndTime);
                // Listener notification comes after every setter, so a listener that reads the
                // manager sees the full new filter. Dismissal happens only inside this check.
                if(mListener != null){
                    mListener.onParamsChosen();
                    this.dismiss();
                }
                break;
            // Reset clears the form and pending fields only. The manager keeps the old filter
            // until confirm is pressed, so dismissing after a reset leaves the previous filter in
            // force.
            case R.id.tv_event_filter_reset:
                mEtEventFilterName.setText("");
                mEtEventFilterId.setText("");
                mEtEventFilterEntranceName.setText("");
                mEtEventFilterEntranceDevice.setText("");
                mTvEventFilterDepartment.setText("不限");
                mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
                mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                mTvEventFilterEventType.setText("不限");
                mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
                mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                mTvEventFilterDeviceAddress.setText("不限");
                mTvEventFilterDeviceAddress.setTextColor(Color.parseColor("#666666"));
                mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                mTvEventFilterStartTime.setText("开始时间");
                mTvEventFilterEndTime.setText("结束时间");
                mDepartmentOrgIndex = "";
                mEventType = "";
                mDeviceAreaId = "";
                mCaptureType = "";
                mStartTime = "";
                mEndTime = "";
                break;
            default:
                break;
        }
        checkImgType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            data.getStringExtra("value");
            // position 0 is the "unlimited" entry, list items start at 1
            int position = data.getIntExtra("position", 0);
            switch (requestCode){
                case DEPARTMENT:
                    // Position 0 clears the department key and restores the grey placeholder look,
                    // matching what reset shows.
                    if (position == 0) {
                        mDepartmentOrgIndex = "";
                        mTvEventFilterDepartment.setText("不限");
                        mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
                        mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                    } else {
                        // Converts back to a zero-based index: returned position 3 reads
                        // mDepartmentList.get(2). This relies on the list being unchanged since
                        // the picker was launched, and a position past the end throws
                        // IndexOutOfBoundsException.
                        mDepartmentOrgIndex = mDepartmentList.get(position - 1).getKey();
                        mTvEventFilterDepartment.setText(mDepartmentList.get(position - 1).getValue());
                        mTvEventFilterDepartment.setTextColor(getContext().getResources().getColor(R.color.ocean));
                        mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    }
                    break;
                case EVENT_TYPE:
                    // For event types, 0 clears mEventType; any other position n selects index n-1
                    // and shows the entry in the ocean color with the blue arrow.
                    if (position == 0) {
                        mEventType = "";
                        mTvEventFilterEventType.setText("不限");
                        mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
                        mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                    } else {
                        mEventType = mEventTypeList.get(position - 1).getKey();
                        mTvEventFilterEventType.setText(mEventTypeList.get(position - 1).getValue());
                        mTvEventFilterEventType.setTextColor(getContext().getResources().getColor(R.color.ocean));
                        mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    }
                    break;
                case AREA_ID:
                    // For areas, 0 clears mDeviceAreaId; any other position n selects mAreaList
                    // entry n-1.
                    if (position == 0) {
                        mDeviceAreaId = "";
                        mTvEventFilterDeviceAddress.setText("不限");
                        mTvEventFilterDeviceAddress.setTextColor(Color.parseColor("#666666"));
                        mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                    } else {
                        mDeviceAreaId = mAreaList.get(position - 1).getKey();
                        mTvEventFilterDeviceAddress.setText(mAreaList.get(position - 1).getValue());
                        mTvEventFilterDeviceAddress.setTextColor(getContext().getResources().getColor(R.color.ocean));
                        mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after the confirmed values have been written to EntranceEventParamsManager; the
     * receiver reads the new filter from there, since nothing is passed as an argument.
     */
    public interface OnEventFilterParamsChosenListener {
        void onParamsChosen();
    }
}
