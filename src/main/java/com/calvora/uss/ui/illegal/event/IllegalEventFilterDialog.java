/*
 * Shows a filter panel for illegal events with these inputs: a plate province and number, a device
 * name and code, three device type buttons, four alarm type buttons, and a start and an end time.
 * When the view is created, initDefaultData copies the current values from the
 * IllegalEventParamsManager singleton into the widgets and into the fields mDeviceType,
 * mAlarmType, mStartTime, mEndTime and platePlace. Clicks change only those fields and the
 * widgets, and each click that does not return early ends by recolouring both type groups. The OK
 * button checks the time order, writes every value back to the singleton and then calls the
 * listener, so other code sees the choices only through the manager.
 */
package com.calvora.uss.ui.illegal.event;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.ui.car.PlateProvincePickerDialogFragment;
import com.calvora.uss.ui.illegal.model.IllegalAlarmTypeResponse;
import com.calvora.uss.ui.illegal.model.IllegalChannelTypeResponse;
import com.calvora.uss.ui.video.TimePickerDialog;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.uss.widget.BottomTimePickerFragment;
import com.calvora.uss.widget.RightDialogFragment;
import com.calvora.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class IllegalEventFilterDialog extends RightDialogFragment implements View.OnClickListener {
    private RelativeLayout mRlPlateChoose;
    private TextView mTvPlateChoose;
    private EditText mEtPlateNumber;
    private EditText mEtIllegalFilterDeviceName;
    private EditText mEtIllegalFilterDeviceCode;
    private TextView mTvIllegalFilterDeviceTypeUnlimited;
    private TextView mTvIllegalFilterDeviceTypeStopIpc;
    private TextView mTvIllegalFilterDeviceTypeSpeedIpc;
    private TextView mTvIllegalFilterAlarmTypeUnlimited;
    private TextView mTvIllegalFilterAlarmTypeOverSpeed;
    private TextView mTvIllegalFilterAlarmTypeStop;
    private TextView mTvIllegalFilterAlarmTypeLowSpeed;
    private TextView mTvIllegalFilterStartTime;
    private TextView mTvIllegalFilterEndTime;
    private LinearLayout mLlEventFilterSure;
    private TextView mTvIllegalFilterReset;
    private TextView mTvIllegalFilterOk;
    private String mPlateNo;
    private String mDeviceName;
    private String mDeviceCode;
    /**
     * Holds the chosen channel type as the string form of a key from mDeviceTypeList, or an empty
     * string for no limit; OK saves it as the channel type.
     */
    private String mDeviceType;
    /**
     * An empty string means no limit; OK saves this value as the alarm type, and checkAlarmType
     * reads it to pick the highlighted button.
     */
    private String mAlarmType;
    /**
     * Both times use the "yyyy-MM-dd HH:mm:ss" shape that the pickers build; the pickers read the
     * hour and minute back from fixed positions, and OK turns both into stamps to compare them.
     */
    private String mStartTime;
    private String mEndTime;
    private PlateProvincePickerDialogFragment mPlateProvincePickerDialogFragment;
    /**
     * Starts as an empty list, so any read of index 0 or 1 fails until setDeviceTypeList supplies
     * entries.
     */
    private List<IllegalChannelTypeResponse> mDeviceTypeList = new ArrayList<>();
    private List<IllegalAlarmTypeResponse> mAlarmTypeList = new ArrayList<>();

    /**
     * Must be called before the view is created whenever the manager holds a channel type, because
     * checkDeviceType reads index 0 and, if that key does not match, index 1. The device type
     * clicks read the same indexes, so a list with fewer entries makes get throw
     * IndexOutOfBoundsException.
     */
    public void setDeviceTypeList(List<IllegalChannelTypeResponse> deviceTypeList) {
        mDeviceTypeList = deviceTypeList;
    }

    /**
     * Stores the caller's list reference. The over speed, stop and low speed buttons stand for the
     * codes 5, 7 and 8.
     */
    public void setAlarmTypeList(List<IllegalAlarmTypeResponse> alarmTypeList) {
        mAlarmTypeList = alarmTypeList;
    }

    private String platePlace = "";// 车牌省份汉字

    /**
     * The listener is the only route to dismissal after OK: without one, the values are still
     * saved to the manager but the dialog stays open.
     */
    public void setListener(OnIllegalEventFilterParamsChosenListener listener) {
        this.mListener = listener;
    }

    private OnIllegalEventFilterParamsChosenListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_illegal_event_filter, container, false);
        LinearLayout contentLayout = view.findViewById(R.id.content_layout);
        // The cast holds only while content_layout's parent in the inflated layout gives it
        // FrameLayout.LayoutParams; otherwise a ClassCastException is thrown here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Moves the content down by the status bar height and pads its bottom by the same amount,
        // so the visible area loses that height at both ends.
        layoutParams.topMargin = getStatusBarHeight(getDialog().getContext());
        contentLayout.setPadding(0, 0, 0, layoutParams.topMargin);
        contentLayout.setLayoutParams(layoutParams);
        // initView must run here, before onViewCreated, because initDefaultData there writes into
        // the widgets it looks up.
        initView(view);
        return view;
    }

    /**
     * Looks up each widget once and routes twelve clickable views to onClick of this class, so one
     * switch handles every tap.
     */
    private void initView(View view) {
        mRlPlateChoose = view.findViewById(R.id.rl_plate_choose);
        mTvPlateChoose = view.findViewById(R.id.tv_plate_choose);
        mEtPlateNumber = view.findViewById(R.id.et_plate_number);
        mEtIllegalFilterDeviceName = view.findViewById(R.id.et_illegal_filter_device_name);
        mEtIllegalFilterDeviceCode = view.findViewById(R.id.et_illegal_filter_device_code);
        mTvIllegalFilterDeviceTypeUnlimited = view.findViewById(R.id.tv_illegal_filter_device_type_unlimited);
        mTvIllegalFilterDeviceTypeStopIpc = view.findViewById(R.id.tv_illegal_filter_device_type_stop_ipc);
        mTvIllegalFilterDeviceTypeSpeedIpc = view.findViewById(R.id.tv_illegal_filter_device_type_speed_ipc);
        mTvIllegalFilterAlarmTypeUnlimited = view.findViewById(R.id.tv_illegal_filter_alarm_type_unlimited);
        mTvIllegalFilterAlarmTypeOverSpeed = view.findViewById(R.id.tv_illegal_filter_alarm_type_over_speed);
        mTvIllegalFilterAlarmTypeStop = view.findViewById(R.id.tv_illegal_filter_alarm_type_stop);
        mTvIllegalFilterAlarmTypeLowSpeed = view.findViewById(R.id.tv_illegal_filter_alarm_type_low_speed);
        mTvIllegalFilterStartTime = view.findViewById(R.id.tv_illegal_filter_start_time);
        mTvIllegalFilterEndTime = view.findViewById(R.id.tv_illegal_filter_end_time);
        mLlEventFilterSure = view.findViewById(R.id.ll_event_filter_sure);
        mTvIllegalFilterReset = view.findViewById(R.id.tv_illegal_filter_reset);
        mTvIllegalFilterOk = view.findViewById(R.id.tv_illegal_filter_ok);
        mRlPlateChoose.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeUnlimited.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeStopIpc.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeSpeedIpc.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeUnlimited.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeOverSpeed.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeStop.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeLowSpeed.setOnClickListener(this);
        mTvIllegalFilterStartTime.setOnClickListener(this);
        mTvIllegalFilterEndTime.setOnClickListener(this);
        mTvIllegalFilterReset.setOnClickListener(this);
        mTvIllegalFilterOk.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView has bound the widgets, so the saved parameters can be shown straight
        // away.
        initDefaultData();

    }

    /**
     * Each value is read afresh from the manager singleton on each creation of the view; nothing
     * is cached in this method.
     */
    private void initDefaultData() {
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getPlateNo())) {
            String plateNo = IllegalEventParamsManager.getInstance().getPlateNo();
            // 保留已保存的省份，确认时与号码重新拼接
            platePlace = plateNo.substring(0, 1);
            // The plate is split at index 1: a saved plate of 7 characters puts its first
            // character in the province label and the other 6 in the number field.
            mTvPlateChoose.setText(plateNo.substring(0, 1));
            mEtPlateNumber.setText(plateNo.substring(1, plateNo.length()));
        } else {
            mTvPlateChoose.setText("");
            mEtPlateNumber.setText("");
        }
        // An empty saved name or code leaves the edit text as inflated rather than clearing it.
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceName())) {
            mEtIllegalFilterDeviceName.setText(IllegalEventParamsManager.getInstance().getDeviceName());
        }

        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getDeviceCode())) {
            mEtIllegalFilterDeviceCode.setText(IllegalEventParamsManager.getInstance().getDeviceCode());
        }

        // The channel and alarm types are copied even when empty, so an empty saved value selects
        // the no-limit button.
        mDeviceType = IllegalEventParamsManager.getInstance().getChannelType();
        checkDeviceType();
        mAlarmType = IllegalEventParamsManager.getInstance().getAlarmType();
        checkAlarmType();

        // An empty saved time shows the placeholder label and leaves mStartTime untouched.
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getStartTime())) {
            mStartTime = IllegalEventParamsManager.getInstance().getStartTime();
            mTvIllegalFilterStartTime.setText(IllegalEventParamsManager.getInstance().getStartTime());

        } else {
            mTvIllegalFilterStartTime.setText("开始时间");
        }
        if (!StringUtil.isEmpty(IllegalEventParamsManager.getInstance().getEndTime())) {
            mEndTime = IllegalEventParamsManager.getInstance().getEndTime();
            mTvIllegalFilterEndTime.setText(IllegalEventParamsManager.getInstance().getEndTime());
        } else {
            mTvIllegalFilterEndTime.setText("结束时间");
        }

    }

    /**
     * Highlights exactly one alarm type button by comparing mAlarmType with the codes 5, 7 and 8.
     * If the value matches none of them, no branch runs and the buttons keep whatever colours they
     * had before.
     */
    private void checkAlarmType() {
        // The emptiness test comes first, so the equals calls below only run on a value that
        // StringUtil.isEmpty treats as non-empty.
        if (StringUtil.isEmpty(mAlarmType)) {
            mTvIllegalFilterAlarmTypeUnlimited.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterAlarmTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
            mTvIllegalFilterAlarmTypeOverSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeOverSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeStop.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeStop.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeLowSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeLowSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
        } else if (mAlarmType.equals("5")) {
            mTvIllegalFilterAlarmTypeUnlimited.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeOverSpeed.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterAlarmTypeOverSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
            mTvIllegalFilterAlarmTypeStop.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeStop.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeLowSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeLowSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
        } else if (mAlarmType.equals("7")) {
            mTvIllegalFilterAlarmTypeUnlimited.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeOverSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeOverSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeStop.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterAlarmTypeStop.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
            mTvIllegalFilterAlarmTypeLowSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeLowSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
        } else if (mAlarmType.equals("8")) {
            mTvIllegalFilterAlarmTypeUnlimited.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeOverSpeed.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeOverSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeStop.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterAlarmTypeStop.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterAlarmTypeLowSpeed.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterAlarmTypeLowSpeed.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
        }
    }

    /**
     * Highlights the device type button whose key, turned into a string by String.valueOf, equals
     * mDeviceType, or the no-limit button when mDeviceType is empty. With keys 3 and 4 in the list
     * and mDeviceType "4", the first comparison fails and the third button is highlighted. A value
     * that matches neither key changes no colours.
     */
    private void checkDeviceType() {
        if (StringUtil.isEmpty(mDeviceType)) {
            mTvIllegalFilterDeviceTypeUnlimited.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterDeviceTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
            mTvIllegalFilterDeviceTypeStopIpc.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeStopIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterDeviceTypeSpeedIpc.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeSpeedIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
        } else if (mDeviceType.equals(String.valueOf(mDeviceTypeList.get(0).getKey()))) {
            mTvIllegalFilterDeviceTypeUnlimited.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterDeviceTypeStopIpc.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterDeviceTypeStopIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
            mTvIllegalFilterDeviceTypeSpeedIpc.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeSpeedIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
        } else if (mDeviceType.equals(String.valueOf(mDeviceTypeList.get(1).getKey()))) {
            mTvIllegalFilterDeviceTypeUnlimited.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeUnlimited.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterDeviceTypeStopIpc.setTextColor(Color.parseColor("#666666"));
            mTvIllegalFilterDeviceTypeStopIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_unselected));
            mTvIllegalFilterDeviceTypeSpeedIpc.setTextColor(getContext().getResources().getColor(R.color.white));
            mTvIllegalFilterDeviceTypeSpeedIpc.setBackground(getContext().getResources().getDrawable(R.drawable.bg_illegal_event_filter_selected));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case only updates state or opens a picker; the shared recolouring after the switch
        // is what makes a new type selection visible.
        switch (v.getId()) {
            case R.id.rl_plate_choose:// 选择车牌
                showPlateChooseDialog();
                break;
            case R.id.tv_illegal_filter_device_type_unlimited:
                mDeviceType = "";// 不限
                break;
            case R.id.tv_illegal_filter_device_type_stop_ipc:
                // The first type button stores the key at index 0 and the second the key at index
                // 1, which is the same mapping checkDeviceType uses to highlight them.
                mDeviceType = String.valueOf(mDeviceTypeList.get(0).getKey());
                break;
            case R.id.tv_illegal_filter_device_type_speed_ipc:
                mDeviceType = String.valueOf(mDeviceTypeList.get(1).getKey());
                break;
            case R.id.tv_illegal_filter_alarm_type_unlimited:
                mAlarmType = "";// 不限
                break;
            case R.id.tv_illegal_filter_alarm_type_over_speed:
                mAlarmType = "5";
                break;
            case R.id.tv_illegal_filter_alarm_type_stop:
                mAlarmType = "7";
                break;
            case R.id.tv_illegal_filter_alarm_type_low_speed:
                mAlarmType = "8";
                break;
            case R.id.tv_illegal_filter_start_time:
                TimePickerDialog timePickerDialog;
                // With a saved start time, the date picker opens at that moment through
                // timeToStamp; otherwise it opens at the picker's own default.
                if (!StringUtil.isEmpty(mStartTime)) {
                    timePickerDialog = new TimePickerDialog(UnisTimeUtils.timeToStamp(mStartTime));
                } else {
                    timePickerDialog = new TimePickerDialog();
                }
                timePickerDialog.show(getChildFragmentManager(), "TimePickDialog");
                // The listener is set after show, and its result arrives later, after onClick has
                // already recoloured, so the time fields change only inside these callbacks.
                timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        String date = TimeUtils.stampToDateOnlyDate(time * 1000);// 日期部分 一样，需要在后面，加上设置的 时分秒
                        BottomTimePickerFragment bottomPickTimeFragment = new BottomTimePickerFragment();
                        if (!StringUtil.isEmpty(mStartTime)) {
                            // The fixed positions read "HH" and "mm" from "yyyy-MM-dd HH:mm:ss":
                            // for "yyyy-MM-dd 07:05:00", characters 11 to 12 give 7 and 14 to 15
                            // give 5, which preset the hour and minute picker.
                            int hour = Integer.parseInt(mStartTime.substring(11, 13));
                            int minu = Integer.parseInt(mStartTime.substring(14, 16));
                            bottomPickTimeFragment.setHour(hour);
                            bottomPickTimeFragment.setMinu(minu);
                        }
                        bottomPickTimeFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hour, int minute) {
                                // Pads the hour and minute to two digits and sets seconds to 00.
                                // Hour 7, minute 5 gives "07:05:00", which keeps the string in the
                                // shape that the substring(11, 13) / (14, 16) parsing above reads
                                // back.
                                String hourStr = "" + hour;
                                String minStr = "" + minute;
                                if (hour < 10) {
                                    hourStr = "0" + hour;
                                }
                                if (minute < 10) {
                                    minStr = "0" + minute;
                                }
                                String dateTime = date + " " + hourStr + ":" + minStr + ":00";
                                mStartTime = dateTime;
                                mTvIllegalFilterStartTime.setText(mStartTime);
                            }

                            // Cancelling the hour picker discards the date just chosen; mStartTime
                            // and its label keep their previous values.
                            @Override
                            public void onCancel() {

                            }
                        });
                        bottomPickTimeFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_illegal_filter_end_time:
                TimePickerDialog timePickerDialog_end;
                if (!StringUtil.isEmpty(mEndTime)) {
                    // Mirrors the start-time flow: a saved end time preselects that moment in the
                    // date picker.
                    timePickerDialog_end = new TimePickerDialog(UnisTimeUtils.timeToStamp(mEndTime));
                } else {
                    timePickerDialog_end = new TimePickerDialog();
                }
                timePickerDialog_end.show(getChildFragmentManager(), "TimePickDialog");
                timePickerDialog_end.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(long time) {
                        // The time is in seconds, as in the start-time date picker. Only the
                        // date is kept, and the hour and minute are added below.
                        String date = TimeUtils.stampToDateOnlyDate(time * 1000);// 日期部分 一样，需要在后面，加上设置的 时分秒
                        BottomTimePickerFragment bottomPickTimeFragment = new BottomTimePickerFragment();
                        if (!StringUtil.isEmpty(mEndTime)) {
                            // Uses the same fixed positions as the start-time parsing, so mEndTime
                            // must keep the "yyyy-MM-dd HH:mm:ss" shape.
                            int hour = Integer.parseInt(mEndTime.substring(11, 13));
                            int minu = Integer.parseInt(mEndTime.substring(14, 16));
                            bottomPickTimeFragment.setHour(hour);
                            bottomPickTimeFragment.setMinu(minu);
                        }
                        bottomPickTimeFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hour, int minute) {
                                // Builds the end time in the same padded form as the start time;
                                // it is not compared with the start here, only when OK is pressed.
                                String hourStr = "" + hour;
                                String minStr = "" + minute;
                                if (hour < 10) {
                                    hourStr = "0" + hour;
                                }
                                if (minute < 10) {
                                    minStr = "0" + minute;
                                }
                                String dateTime = date + " " + hourStr + ":" + minStr + ":00";
                                mEndTime = dateTime;
                                mTvIllegalFilterEndTime.setText(mEndTime);
                            }

                            // As with the start time, cancelling here leaves mEndTime and its
                            // label unchanged.
                            @Override
                            public void onCancel() {

                            }
                        });
                        bottomPickTimeFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_illegal_filter_ok:
                // The order check runs only when both times are set; with one or none set, the
                // values are saved as they are. Equal times, such as both ending in "10:00:00" on
                // the same day, give equal stamps, so endTime <= startTime shows the toast.
                if (!StringUtil.isEmpty(mStartTime) && !StringUtil.isEmpty(mEndTime)) {
                    long startTime = UnisTimeUtils.timeToStamp(mStartTime);
                    long endTime = UnisTimeUtils.timeToStamp(mEndTime);
                    if (endTime <= startTime) {
                        Toast.makeText(getContext(), "开始时间须小于结束时间", Toast.LENGTH_SHORT).show();
                        // Returning here skips both the saving and the recolouring at the end of
                        // onClick, and the dialog stays open.
                        return;
                    }
                }
                // platePlace is empty when no province was chosen, so only the typed number is
                // saved; a chosen province with an empty number field saves the province alone.
                IllegalEventParamsManager.getInstance().setPlateNo(platePlace + mEtPlateNumber.getText().toString());
                IllegalEventParamsManager.getInstance().setDeviceName(mEtIllegalFilterDeviceName.getText().toString());
                IllegalEventParamsManager.getInstance().setDeviceCode(mEtIllegalFilterDeviceCode.getText().toString());
                IllegalEventParamsManager.getInstance().setChannelType(mDeviceType);
                IllegalEventParamsManager.getInstance().setAlarmType(mAlarmType);
                IllegalEventParamsManager.getInstance().setStartTime(mStartTime);
                IllegalEventParamsManager.getInstance().setEndTime(mEndTime);
                if (mListener != null) {
                    mListener.onParamsChosen();
                    IllegalEventFilterDialog.this.dismiss();
                }
                break;
            // Reset clears the widgets and local fields but writes nothing to the manager, so the
            // saved filter changes only if OK is pressed afterwards; the recolouring after the
            // switch then highlights both no-limit buttons.
            case R.id.tv_illegal_filter_reset:
                mTvPlateChoose.setText("");
                mEtPlateNumber.setText("");
                mEtIllegalFilterDeviceName.setText("");
                mEtIllegalFilterDeviceCode.setText("");
                mTvIllegalFilterStartTime.setText("开始时间");
                mTvIllegalFilterEndTime.setText("结束时间");
                mAlarmType = "";
                mDeviceType = "";// 不限
                mStartTime = "";
                mEndTime = "";
                platePlace = "";// 车牌省份汉字

                break;
        }
        // Runs after every case that does not return, including the plate and time cases, where it
        // just repaints the current selections.
        checkAlarmType();// 勾选状态
        checkDeviceType();// 勾选状态
    }

    /**
     * The picker fragment is created on the first click and reused on later ones, and its choice
     * listener is set again on each show.
     */
    private void showPlateChooseDialog() {
        if (mPlateProvincePickerDialogFragment == null) {
            mPlateProvincePickerDialogFragment = new PlateProvincePickerDialogFragment();
        }
        mPlateProvincePickerDialogFragment.show(getChildFragmentManager(), "PlateProvincePickerDialogFragment");
        mPlateProvincePickerDialogFragment.setOnItemContentChooseListener(new PlateProvincePickerDialogFragment.OnItemContentChooseListener() {
            @Override
            public void onItemContentChoose(String text) {
                // The chosen text becomes the province prefix that OK puts before the typed
                // number, and it survives until reset or another choice.
                platePlace = text;
                mTvPlateChoose.setText(text);
            }
        });
    }

    /**
     * Called after OK has written every value into IllegalEventParamsManager, so an implementer
     * reads the new filter from there rather than from this dialog.
     */
    public interface OnIllegalEventFilterParamsChosenListener {
        void onParamsChosen();
    }
}
