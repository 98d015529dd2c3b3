/*
 * Right-side filter panel for entrance events. It loads the committed filter values from the
 * SelectedEntranceEventParamsManager singleton into its widgets and holds the user's edits in its
 * own fields while open. It writes them all back to that singleton only when the confirm button
 * passes the time check, then notifies the listener. Department and event type are picked in
 * EntranceFilterListChooseActivity and come back through onActivityResult. Times go through a date
 * dialog followed by an hour/minute picker. The caller must supply the group, device and area
 * names and the lookup lists before the view is created.
 */
package com.calvora.uss.ui.entrance.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
 * 已选门禁事件筛选
 */
public class SelectedEntranceEventFilterDialog extends RightDialogFragment implements View.OnClickListener {

    /**
     * View references are filled by initView during onCreateView and stay null before that, so
     * nothing that touches them may run earlier.
     */
    private TextView mTvEventFilterReset;               //重置
    private TextView mTvEventFilterOk;                  //完成
    private EditText mEtEventFilterName;                //人员姓名
    private EditText mEtEventFilterId;                  //人员编号
    private EditText mEtEventFilterEntranceName;        //门禁组名称
    private EditText mEtEventFilterEntranceDevice;      //门禁设备
    private ImageView mImgEventFilterDepartment;        //所属部门
    private TextView mTvEventFilterDepartment;          //所属部门
    private ImageView mImgEventFilterEventType;         //事件类型
    private TextView mTvEventFilterEventType;           //事件类型
    private ImageView mImgEventFilterDeviceAddress;     //所在位置
    private TextView mTvEventFilterDeviceAddress;       //所在位置
    private TextView mTvEventFilterCaptureUnlimited;    //抓拍-不限
    private TextView mTvEventFilterCaptureYes;          //抓拍-是
    private TextView mTvEventFilterCaptureNo;           //抓拍-否
    private TextView mTvEventFilterStartTime;           //开始时间
    private TextView mTvEventFilterEndTime;             //结束时间

    /**
     * Pending values edited in this dialog; an empty string means no filter and is shown as 不限.
     * They are seeded from the shared manager in initDefaultData and copied back to it only on
     * confirm.
     */
    private String mDepartmentOrgIndex = "";            //选择部门的命令索引
    private String mEventType = "";                     //事件类型
    /**
     * Holds "" for unlimited, "1" for yes or "2" for no, as set in onClick and drawn by
     * checkImgType.
     */
    private String mCaptureType = "";                   //抓拍图片类型
    /**
     * Times are kept as the picked date, a space, then HH:mm with seconds fixed at 00, the same
     * text that is shown in the labels.
     */
    private String mStartTime = "";                     //开始时间
    private String mEndTime = "";                       //结束时间

    /**
     * Names pushed in by the caller. A non-empty group or device name locks its text field, and a
     * non-empty area name is shown as the location. They are display only and are never written to
     * the manager here.
     */
    private String selectedGuardName = "";              //选中的门禁组姓名
    private String selectedDeviceName = "";             //选中的门禁设备姓名
    private String selectedAreaName = "";               //选中的地区

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * list a chooser result belongs to.
     */
    private static final int DEPARTMENT = 10;             //部门
    private static final int EVENT_TYPE = 11;            //事件类型
    private static final int AREA_ID = 12;               //所在位置

    /**
     * Lookup lists of key/value pairs. Their order defines the chooser positions, and the saved
     * department and event type are matched against them by key to find their labels.
     */
    private List<EntranceEventTypeResponse> mEventTypeList = new ArrayList<>();         //事件类型列表
    private List<EntranceDepartmentTreePathResponse> mDepartmentList = new ArrayList<>();     //部门列表
    private List<EntranceEventAreaTreePathResponse> mAreaList = new ArrayList<>();       //位置列表

    /**
     * Receives onParamsChosen after a confirmed save; when it is null, confirm still saves but the
     * dialog stays open.
     */
    private OnEventFilterParamsChosenListener mListener;

    /**
     * Read once by initDefaultData, so it must be set before the view is created to take effect.
     */
    public void setSelectedGuardName(String selectedGuardName) {
        this.selectedGuardName = selectedGuardName;
    }

    public void setSelectedDeviceName(String selectedDeviceName) {
        this.selectedDeviceName = selectedDeviceName;
    }

    public void setSelectedAreaName(String selectedAreaName) {
        this.selectedAreaName = selectedAreaName;
    }

    public void setListener(OnEventFilterParamsChosenListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in the chooser.
     */
    public void setEventTypeList(List<EntranceEventTypeResponse> eventTypeList) {
        mEventTypeList = eventTypeList;
    }

    public void setDepartmentList(List<EntranceDepartmentTreePathResponse> departmentList) {
        mDepartmentList = departmentList;
    }

    public void setAreaList(List<EntranceEventAreaTreePathResponse> areaList) {
        mAreaList = areaList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_entrance_event_filter, container,false);

        // Pushes the content below the status bar by using its height as the top margin, and
        // applies the same value as bottom padding. This needs a non-null dialog at this point.
        final LinearLayout content = view.findViewById(R.id.content_layout);
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        contentLayoutParams.topMargin = getStatusBarHeight(getDialog().getContext());
        content.setPadding(0, 0, 0, contentLayoutParams.topMargin);
        content.setLayoutParams(contentLayoutParams);

        // Views must be bound before returning so that onViewCreated can fill them.
        initView(view);
        return view;
    }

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

        // The text and the arrow icon of each picker row share this one listener, and onClick
        // routes by view id.
        mTvEventFilterOk.setOnClickListener(this);
        mTvEventFilterReset.setOnClickListener(this);
        mTvEventFilterStartTime.setOnClickListener(this);
        mTvEventFilterEndTime.setOnClickListener(this);
        mTvEventFilterCaptureUnlimited.setOnClickListener(this);
        mTvEventFilterCaptureYes.setOnClickListener(this);
        mTvEventFilterCaptureNo.setOnClickListener(this);
        mTvEventFilterEventType.setOnClickListener(this);
        mImgEventFilterEventType.setOnClickListener(this);
        mTvEventFilterDepartment.setOnClickListener(this);
        mImgEventFilterDepartment.setOnClickListener(this);
        mImgEventFilterDeviceAddress.setOnClickListener(this);
        mTvEventFilterDeviceAddress.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views exist, so initDefaultData can write into them.
        initDefaultData();
    }

    /**
     * Copies the committed filter from the shared manager into the widgets and the pending fields.
     * Name and number are set only when non-empty, so a blank saved value leaves the layout's
     * default text.
     */
    private void initDefaultData() {
        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getPersonName())) {
            mEtEventFilterName.setText(SelectedEntranceEventParamsManager.getInstance().getPersonName());
        }
        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getPersonNo())) {
            mEtEventFilterId.setText(SelectedEntranceEventParamsManager.getInstance().getPersonNo());
        }

        //门禁组和门禁设备处于不可编辑状态
        if (!StringUtil.isEmpty(selectedGuardName)) {
            // Group name comes from the caller, not the manager; when given, the field is disabled
            // and dimmed so it cannot be edited.
            mEtEventFilterEntranceName.setText(selectedGuardName);
            mEtEventFilterEntranceName.setEnabled(false);
            mEtEventFilterEntranceName.setTextColor(getResources().getColor(R.color.text_tertiary));
        }

        if (!StringUtil.isEmpty(selectedDeviceName)) {
            mEtEventFilterEntranceDevice.setText(selectedDeviceName);
            mEtEventFilterEntranceDevice.setEnabled(false);
            mEtEventFilterEntranceDevice.setTextColor(getResources().getColor(R.color.text_tertiary));
        }

        //有选择部门
        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getDepartmentNo())) {
            // The saved key is kept even if no list entry matches it; in that case the label keeps
            // its layout default and is not switched to 不限.
            mDepartmentOrgIndex = SelectedEntranceEventParamsManager.getInstance().getDepartmentNo();
            for (int i = 0; i < mDepartmentList.size(); i++) {
                // Linear search by key; if keys repeat, the first match wins.
                if (mDepartmentList.get(i).getKey().equals(SelectedEntranceEventParamsManager.getInstance().getDepartmentNo())) {
                    mTvEventFilterDepartment.setText(mDepartmentList.get(i).getValue());
                    mTvEventFilterDepartment.setTextColor(getContext().getResources().getColor(R.color.ocean));
                    mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    break;
                }
            }
        } else {    //没选择部门
            // Gray text with a gray arrow marks the unlimited state; the same three calls recur in
            // reset and in onActivityResult.
            mTvEventFilterDepartment.setText("不限");
            mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }

        // Same lookup as the department: keep the saved key and label it from the event type list
        // if a matching key is found.
        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEventType())) {
            mEventType = SelectedEntranceEventParamsManager.getInstance().getEventType();
            for (int i = 0; i < mEventTypeList.size(); i++) {
                if (mEventTypeList.get(i).getKey().equals(SelectedEntranceEventParamsManager.getInstance().getEventType())) {
                    mTvEventFilterEventType.setText(mEventTypeList.get(i).getValue());
                    mTvEventFilterEventType.setTextColor(getContext().getResources().getColor(R.color.ocean));
                    mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    break;
                }
            }
        } else {
            mTvEventFilterEventType.setText("不限");
            mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }

        //所在位置为所选组的位置
        if (!StringUtil.isEmpty(selectedAreaName)) {
            // Location always shows the caller's area name; taps on it only show a toast.
            mTvEventFilterDeviceAddress.setText(selectedAreaName);
            mTvEventFilterDeviceAddress.setTextColor(getContext().getResources().getColor(R.color.ocean));
            mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
        } else {    //没有选所在位置
            mTvEventFilterDeviceAddress.setText("不限");
            mTvEventFilterDeviceAddress.setTextColor(Color.parseColor("#666666"));
            mImgEventFilterDeviceAddress.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
        }

        // Copied as is and drawn by checkImgType. A value other than "", "1" or "2" matches no
        // case and leaves the buttons as laid out.
        mCaptureType = SelectedEntranceEventParamsManager.getInstance().getImgType();
        checkImgType();

        // Saved times are shown verbatim; an empty one shows placeholder text and leaves the
        // pending field empty.
        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getStartTime())) {
            mStartTime = SelectedEntranceEventParamsManager.getInstance().getStartTime();
            mTvEventFilterStartTime.setText(SelectedEntranceEventParamsManager.getInstance().getStartTime());
        } else {
            mTvEventFilterStartTime.setText("开始时间");
        }

        if (!StringUtil.isEmpty(SelectedEntranceEventParamsManager.getInstance().getEndTime())) {
            mEndTime = SelectedEntranceEventParamsManager.getInstance().getEndTime();
            mTvEventFilterEndTime.setText(SelectedEntranceEventParamsManager.getInstance().getEndTime());
        } else {
            mTvEventFilterEndTime.setText("结束时间");
        }
    }

    /**
     * Redraws the three capture buttons as a radio group. The button matching mCaptureType gets
     * white text on the selected background, and the other two get gray text on the unselected
     * background. For example, "1" highlights 是 and clears 不限 and 否.
     */
    private void checkImgType() {
        switch (mCaptureType) {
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
        }
    }

    /**
     * Handles every tappable item in the panel. Only confirm writes to the shared manager; the
     * other cases change pending fields or open a picker. Every path except a rejected confirm
     * reaches checkImgType at the end, which repaints the capture buttons after a tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset returns name, number, department, event type, capture and both times to
            // unlimited. It leaves the locked group and device fields and the location row as they
            // are. Nothing is saved until confirm.
            case R.id.tv_event_filter_reset:        //重置
                mEtEventFilterName.setText("");
                mEtEventFilterId.setText("");
                mTvEventFilterDepartment.setText("不限");
                mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
                mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                mTvEventFilterEventType.setText("不限");
                mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
                mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                mTvEventFilterCaptureUnlimited.setTextColor(getContext().getResources().getColor(R.color.white));
                mTvEventFilterCaptureUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_selected));
                mTvEventFilterCaptureYes.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureYes.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                mTvEventFilterCaptureNo.setTextColor(Color.parseColor("#666666"));
                mTvEventFilterCaptureNo.setBackground(getContext().getResources().getDrawable(R.drawable.bg_entrance_event_filter_unselected));
                mTvEventFilterStartTime.setText("开始时间");
                mTvEventFilterEndTime.setText("结束时间");
                mDepartmentOrgIndex = "";
                mEventType = "";
                mCaptureType = "";
                mStartTime = "";
                mEndTime = "";
                break;
            case R.id.tv_event_filter_ok:   //确定
                // Rejects the range only when both ends are set and the start is not earlier than
                // the end, so equal times fail too. For example, 08:00:00 to 08:00:00 on the same
                // date is rejected. The early return skips saving, dismissal and the repaint at
                // the end.
                if (!StringUtil.isEmpty(mStartTime) && !StringUtil.isEmpty(mEndTime) &&
                        UnisTimeUtils.timeToStamp(mStartTime) >= UnisTimeUtils.timeToStamp(mEndTime)) {
                    Toast.makeText(getContext(), "开始时间须小于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // All seven values are written, empty ones included, so clearing a field here also
                // clears it in the manager.
                SelectedEntranceEventParamsManager.getInstance().setPersonName(mEtEventFilterName.getText().toString());
                SelectedEntranceEventParamsManager.getInstance().setPersonNo(mEtEventFilterId.getText().toString());
                SelectedEntranceEventParamsManager.getInstance().setDepartmentNo(mDepartmentOrgIndex);
                SelectedEntranceEventParamsManager.getInstance().setEventType(mEventType);
                SelectedEntranceEventParamsManager.getInstance().setImgType(mCaptureType);
                SelectedEntranceEventParamsManager.getInstance().setStartTime(mStartTime);
                SelectedEntranceEventParamsManager.getInstance().setEndTime(mEndTime);
                // Dismissal sits inside the null check, so without a listener the panel saves but
                // stays open.
                if (mListener != null) {
                    mListener.onParamsChosen();
                    dismiss();
                }
                break;
            // Builds the chooser list from the department lookup and sends the current choice as a
            // position offset by one. The offset exists because the result handler treats position
            // 0 as 不限. For example, a saved key at list index 2 is sent as position 3.
            case R.id.img_event_filter_department:       //选择部门
            case R.id.tv_event_filter_department:
                if (mDepartmentList.size() > 0) {
                    ArrayList<EntranceFilterCommonBean> filterBeans = new ArrayList<>();
                    for (int i = 0; i < mDepartmentList.size(); i++) {
                        filterBeans.add(new EntranceFilterCommonBean(mDepartmentList.get(i).getKey(), mDepartmentList.get(i).getValue()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "选择所属部门");
                    bundle.putParcelableArrayList("list", filterBeans);
                    // If the saved key is not found in the list, no position extra is put at all.
                    if (!StringUtil.isEmpty(mDepartmentOrgIndex)) {
                        for (int i = 0; i < mDepartmentList.size(); i++) {
                            if (mDepartmentList.get(i).getKey() .equals(mDepartmentOrgIndex)) {
                                bundle.putInt("position", i + 1);
                                break;
                            }
                        }
                    } else {
                        bundle.putInt("position", 0);
                    }
                    Intent intent = new Intent(getContext(), EntranceFilterListChooseActivity.class);
                    intent.putExtras(bundle);
                    // The chooser's answer comes back to onActivityResult under the DEPARTMENT
                    // code.
                    startActivityForResult(intent, DEPARTMENT);
                } else {
                    // With an empty lookup list no chooser opens, only a toast.
                    Toast.makeText(getContext(), "暂无可选的所属部门", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_event_filter_event_type:      //选择事件类型
            case R.id.tv_event_filter_event_type:
                // Same flow as the department picker, using the event type list, the current
                // mEventType and the EVENT_TYPE request code.
                if (mEventTypeList.size() > 0) {
                    ArrayList<EntranceFilterCommonBean> filterBeans = new ArrayList<>();
                    for (int i = 0; i < mEventTypeList.size(); i++) {
                        filterBeans.add(new EntranceFilterCommonBean(mEventTypeList.get(i).getKey(), mEventTypeList.get(i).getValue()));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "选择事件类型");
                    bundle.putParcelableArrayList("list", filterBeans);
                    if (!StringUtil.isEmpty(mEventType)) {
                        for (int i = 0; i < mEventTypeList.size(); i++) {
                            if (mEventTypeList.get(i).getKey() .equals(mEventType)) {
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
            case R.id.img_event_filter_device_area:     //选择所在位置
            case R.id.tv_event_filter_device_area:
                //设备位置由所在位置为门禁组所选位置
                Toast.makeText(getContext(), "无法切换该设备的位置", Toast.LENGTH_SHORT).show();
                // Location is fixed to the caller's area, so tapping it changes nothing and only
                // shows a toast.
                break;
            // Capture taps only set the pending value; the checkImgType call after the switch
            // repaints the buttons.
            case R.id.tv_event_filter_capture_unlimited:    //抓拍图片不限
                mCaptureType = "";
                break;
            case R.id.tv_event_filter_capture_yes:      //是
                mCaptureType = "1";
                break;
            case R.id.tv_event_filter_capture_no:       //否
                mCaptureType = "2";
                break;
            // Start time is chosen in two steps: a date dialog, then an hour/minute picker opened
            // from inside its callback. The date dialog opens at the pending start when one
            // exists.
            case R.id.tv_event_filter_start_time:   //选择开始时间
                final TimePickerDialog timePickerDialog;
                if (!StringUtil.isEmpty(mStartTime)) {
                    timePickerDialog = new TimePickerDialog(UnisTimeUtils.timeToStamp(mStartTime));
                } else {
                    timePickerDialog = new TimePickerDialog();
                }
                timePickerDialog.show(getChildFragmentManager(), "TimePickDialog");
                timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        // The chosen value is multiplied by 1000 before formatting, so it is
                        // treated as seconds. Only the date part is kept here, because the time of
                        // day comes from the second picker.
                        final String date = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment bottomTimePickerFragment = new BottomTimePickerFragment();
                        // Preselects hour and minute from the pending start using fixed offsets
                        // 11–12 and 14–15. These fit the layout built below only when the date
                        // part is ten characters long.
                        if (!StringUtil.isEmpty(mStartTime)) {
                            bottomTimePickerFragment.setHour(Integer.parseInt(mStartTime.substring(11, 13)));
                            bottomTimePickerFragment.setMinu(Integer.parseInt(mStartTime.substring(14, 16)));
                        }
                        bottomTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hourOfDay, int minute) {
                                // Pads both values to two digits. For example, hour 9 and minute 5
                                // give 09:05, so the stored text is the date followed by 09:05:00,
                                // and seconds are always zero.
                                String hour = "" + hourOfDay;
                                String min = "" + minute;
                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    min = "0" + minute;
                                }
                                // Only the pending field and its label change here; the manager is
                                // updated on confirm.
                                mStartTime = date + " " + hour + ":" + min + ":00";
                                mTvEventFilterStartTime.setText(mStartTime);
                            }

                            // Cancelling the hour picker keeps the previous start time, even
                            // though a date was already picked.
                            @Override
                            public void onCancel() {

                            }
                        });
                        bottomTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            // Same two-step flow as the start time, writing mEndTime instead. The order of start
            // and end is checked only on confirm.
            case R.id.tv_event_filter_end_time:     //选择结束时间
                final TimePickerDialog timePickerDialogEnd;
                if (!StringUtil.isEmpty(mEndTime)) {
                    timePickerDialogEnd = new TimePickerDialog(UnisTimeUtils.timeToStamp(mEndTime));
                } else {
                    timePickerDialogEnd = new TimePickerDialog();
                }
                timePickerDialogEnd.show(getChildFragmentManager(), "TimePickDialog");
                timePickerDialogEnd.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        final String date = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment bottomTimePickerFragment = new BottomTimePickerFragment();
                        // Same fixed substring offsets as the start time, read from the pending
                        // end time.
                        if (!StringUtil.isEmpty(mEndTime)) {
                            bottomTimePickerFragment.setHour(Integer.parseInt(mEndTime.substring(11, 13)));
                            bottomTimePickerFragment.setMinu(Integer.parseInt(mEndTime.substring(14, 16)));
                        }
                        bottomTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hourOfDay, int minute) {
                                String hour = "" + hourOfDay;
                                String min = "" + minute;
                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    min = "0" + minute;
                                }
                                mEndTime = date + " " + hour + ":" + min + ":00";
                                mTvEventFilterEndTime.setText(mEndTime);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        bottomTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
        }
        // Reached after every case above, and after ids that match no case, except a rejected
        // confirm.
        checkImgType();
    }

    /**
     * Takes the chooser's answer. Any result other than RESULT_OK, such as backing out, keeps the
     * previous choice. Only the position extra is used, and it defaults to 0 (unlimited) when
     * missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            data.getStringExtra("value");
            int position = data.getIntExtra("position", 0);
            switch (requestCode) {
                case DEPARTMENT:
                    // Position 0 means 不限 and clears the key. Any other position p maps to list
                    // index p − 1, matching the +1 offset used when the chooser was opened. For
                    // example, position 3 selects mDepartmentList.get(2).
                    if (position == 0) {
                        mDepartmentOrgIndex = "";
                        mTvEventFilterDepartment.setText("不限");
                        mTvEventFilterDepartment.setTextColor(Color.parseColor("#666666"));
                        mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                    } else {
                        mDepartmentOrgIndex = mDepartmentList.get(position - 1).getKey();
                        mTvEventFilterDepartment.setText(mDepartmentList.get(position - 1).getValue());
                        mTvEventFilterDepartment.setTextColor(getContext().getResources().getColor(R.color.ocean));
                        mImgEventFilterDepartment.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    }
                    break;
                case EVENT_TYPE:
                    if (position == 0) {
                        mEventType = "";
                        mTvEventFilterEventType.setText("不限");
                        mTvEventFilterEventType.setTextColor(Color.parseColor("#666666"));
                        mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_gray));
                    } else {
                        // Same position mapping as the department case, applied to mEventTypeList.
                        mEventType = mEventTypeList.get(position - 1).getKey();
                        mTvEventFilterEventType.setText(mEventTypeList.get(position - 1).getValue());
                        mTvEventFilterEventType.setTextColor(getContext().getResources().getColor(R.color.ocean));
                        mImgEventFilterEventType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_right_blue));
                    }
                    break;
            }
        }
    }

    /**
     * Fired after the confirmed filter has been saved to the shared manager, so the implementer
     * can read the new values from it.
     */
    public interface OnEventFilterParamsChosenListener {
        void onParamsChosen();
    }
}
