/*
 * Presents a right-side filter dialog for illegal events and stores the chosen criteria in the
 * SelectedIllegalEventParamsManager singleton. Once the view exists, initDefaultData fills the
 * plate, alarm type and time fields from values saved in the manager. It fills the device name,
 * code and type from values the caller injected through the setters, then highlights the matching
 * option buttons. Clicks change local state, and the two time fields open a date picker followed
 * by an hour and minute picker. Pressing OK checks the time order, writes every value back to the
 * manager, notifies the listener and dismisses the dialog.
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

/**
 * @des 违法事件筛选右滑Dialog
 */
public class SelectedIllegalEventFilterDialog extends RightDialogFragment implements View.OnClickListener {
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
    /**
     * Created lazily on the first tap on the plate row and reused on later taps.
     */
    private PlateProvincePickerDialogFragment mPlateProvincePickerDialogFragment;
    /**
     * String form of selectedDeviceType. checkDeviceType compares it with the string form of the
     * list keys, and OK saves it as the channel type.
     */
    private String mDeviceType;
    /**
     * An empty value means no alarm filter, the "unlimited" button. Otherwise it holds "5", "7" or
     * "8", as set by the over-speed, stop and low-speed buttons in onClick; checkAlarmType
     * highlights whichever button matches.
     */
    private String mAlarmType;
    /**
     * Text of the form date + " HH:mm:00", built by the time pickers. An empty value means no
     * bound. UnisTimeUtils.timeToStamp parses it back, both to seed the pickers and for the
     * ordering check on OK; mEndTime follows the same rules.
     */
    private String mStartTime;
    private String mEndTime;
    private String mPlateNo;
    private String mDeviceName;
    private String mDeviceCode;
    /**
     * Injected by the caller. When non-empty, initDefaultData prefills the matching field and
     * locks it; selectedDeviceCode works the same way.
     */
    private String selectedDeviceName;
    private String selectedDeviceCode;
    /**
     * Stays 0 if the setter is never called. It is copied into mDeviceType as text, for example 0
     * becomes "0".
     */
    private int selectedDeviceType;

    /**
     * The keys of entry 0 and entry 1 map to the stop button and the speed button, in that order.
     */
    private List<IllegalChannelTypeResponse> mDeviceTypeList = new ArrayList<>();
    private List<IllegalAlarmTypeResponse> mAlarmTypeList = new ArrayList<>();
    private OnIllegalEventFilterParamsChosenListener mListener;
    /**
     * Province prefix, either picked in the plate picker or taken from the first character of the
     * saved plate. OK prepends it to the typed number, so an empty prefix saves only the typed
     * text.
     */
    private String platePlace = "";

    /**
     * Must be set before onViewCreated runs. checkDeviceType always reaches get(0), and get(1)
     * when entry 0 does not match, so the default empty list would throw IndexOutOfBoundsException
     * there.
     */
    public void setDeviceTypeList(List<IllegalChannelTypeResponse> deviceTypeList) {
        mDeviceTypeList = deviceTypeList;
    }

    /**
     * This must be called before the view is created.
     */
    public void setAlarmTypeList(List<IllegalAlarmTypeResponse> alarmTypeList) {
        mAlarmTypeList = alarmTypeList;
    }

    /**
     * OK notifies the listener and dismisses the dialog only when a listener has been set.
     */
    public void setListener(OnIllegalEventFilterParamsChosenListener listener) {
        this.mListener = listener;
    }

    /**
     * Read only in initDefaultData, so it must be set before the view is created, as must the
     * device code and device type setters below.
     */
    public void setSelectedDeviceName(String selectedDeviceName) {
        this.selectedDeviceName = selectedDeviceName;
    }

    public void setSelectedDeviceCode(String selectedDeviceCode) {
        this.selectedDeviceCode = selectedDeviceCode;
    }

    public void setSelectedDeviceType(int selectedDeviceType) {
        this.selectedDeviceType = selectedDeviceType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the dialog fragment machinery adds it
        // to the window.
        View view = inflater.inflate(R.layout.fragment_right_illegal_event_filter, container, false);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Pushes the content down by the height that getStatusBarHeight returns for the dialog's
        // context.
        layoutParams.topMargin = getStatusBarHeight(getDialog().getContext());
        // Bottom padding uses that same height, so the content is inset equally at the top and
        // bottom.
        contentLayout.setPadding(0, 0, 0, layoutParams.topMargin);
        contentLayout.setLayoutParams(layoutParams);
        // Views are bound here, before returning, because onViewCreated runs next and
        // initDefaultData writes into these fields right away.
        initView(view);
        return view;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mRlPlateChoose = (RelativeLayout) view.findViewById(R.id.rl_plate_choose);
        mTvPlateChoose = (TextView) view.findViewById(R.id.tv_plate_choose);
        mEtPlateNumber = (EditText) view.findViewById(R.id.et_plate_number);
        mEtIllegalFilterDeviceName = (EditText) view.findViewById(R.id.et_illegal_filter_device_name);
        mEtIllegalFilterDeviceCode = (EditText) view.findViewById(R.id.et_illegal_filter_device_code);
        mTvIllegalFilterDeviceTypeUnlimited = (TextView) view.findViewById(R.id.tv_illegal_filter_device_type_unlimited);
        mTvIllegalFilterDeviceTypeStopIpc = (TextView) view.findViewById(R.id.tv_illegal_filter_device_type_stop_ipc);
        mTvIllegalFilterDeviceTypeSpeedIpc = (TextView) view.findViewById(R.id.tv_illegal_filter_device_type_speed_ipc);
        mTvIllegalFilterAlarmTypeUnlimited = (TextView) view.findViewById(R.id.tv_illegal_filter_alarm_type_unlimited);
        mTvIllegalFilterAlarmTypeOverSpeed = (TextView) view.findViewById(R.id.tv_illegal_filter_alarm_type_over_speed);
        mTvIllegalFilterAlarmTypeStop = (TextView) view.findViewById(R.id.tv_illegal_filter_alarm_type_stop);
        mTvIllegalFilterAlarmTypeLowSpeed = (TextView) view.findViewById(R.id.tv_illegal_filter_alarm_type_low_speed);
        mTvIllegalFilterStartTime = (TextView) view.findViewById(R.id.tv_illegal_filter_start_time);
        mTvIllegalFilterEndTime = (TextView) view.findViewById(R.id.tv_illegal_filter_end_time);
        mLlEventFilterSure = (LinearLayout) view.findViewById(R.id.ll_event_filter_sure);
        mTvIllegalFilterReset = (TextView) view.findViewById(R.id.tv_illegal_filter_reset);
        mTvIllegalFilterOk = (TextView) view.findViewById(R.id.tv_illegal_filter_ok);
        // Every option button, both time fields, reset, OK and the plate row go through onClick.
        // The plate number and device EditTexts have no click handler and are edited in place.
        mRlPlateChoose.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeUnlimited.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeOverSpeed.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeStop.setOnClickListener(this);
        mTvIllegalFilterAlarmTypeLowSpeed.setOnClickListener(this);
        mTvIllegalFilterStartTime.setOnClickListener(this);
        mTvIllegalFilterEndTime.setOnClickListener(this);
        mTvIllegalFilterReset.setOnClickListener(this);
        mTvIllegalFilterOk.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeUnlimited.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeStopIpc.setOnClickListener(this);
        mTvIllegalFilterDeviceTypeSpeedIpc.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so initDefaultData can set their text and
        // colours.
        initDefaultData();
    }

    private void initDefaultData() {

        // A saved plate is split as prefix plus number. The first character is always treated as
        // the prefix, whether or not one was picked when the plate was saved.
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getPlateNo())) {
            String plateNo = SelectedIllegalEventParamsManager.getInstance().getPlateNo();
            // keep the shown province prefix in sync with what is saved on confirm
            platePlace = plateNo.substring(0, 1);
            // For example, a saved "X12345" shows "X" in the prefix box and "12345" in the number
            // field.
            mTvPlateChoose.setText(plateNo.substring(0, 1));
            mEtPlateNumber.setText(plateNo.substring(1, plateNo.length()));
        } else {
            // With no saved plate both boxes are cleared, and platePlace keeps its current value,
            // which is empty at first.
            mTvPlateChoose.setText("");
            mEtPlateNumber.setText("");
        }
        if (!StringUtil.isEmpty(selectedDeviceName)) {
            mEtIllegalFilterDeviceName.setText(selectedDeviceName);
            // A locked field cannot be edited, and its injected value is saved unchanged on OK.
            // The tertiary text colour marks it as fixed.
            mEtIllegalFilterDeviceName.setEnabled(false);
            mEtIllegalFilterDeviceName.setTextColor(getResources().getColor(R.color.text_tertiary));
        }
        if (!StringUtil.isEmpty(selectedDeviceCode)) {
            mEtIllegalFilterDeviceCode.setText(selectedDeviceCode);
            mEtIllegalFilterDeviceCode.setEnabled(false);
            mEtIllegalFilterDeviceCode.setTextColor(getResources().getColor(R.color.text_tertiary));
        }
        // Converting an int never gives an empty string, so checkDeviceType always compares
        // against the list keys here.
        mDeviceType = selectedDeviceType + "";
        checkDeviceType();
        // The saved alarm type is restored, and checkAlarmType highlights the matching button.
        mAlarmType = SelectedIllegalEventParamsManager.getInstance().getAlarmType();
        checkAlarmType();
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getStartTime())) {
            // mStartTime is only assigned when the manager holds a value. Otherwise the field
            // shows the start time placeholder text.
            mStartTime = SelectedIllegalEventParamsManager.getInstance().getStartTime();
            mTvIllegalFilterStartTime.setText(SelectedIllegalEventParamsManager.getInstance().getStartTime());
        } else {
            mTvIllegalFilterStartTime.setText("开始时间");
        }
        if (!StringUtil.isEmpty(SelectedIllegalEventParamsManager.getInstance().getEndTime())) {
            // Mirrors the start time: mEndTime is taken from the manager, or else the end time
            // placeholder is shown.
            mEndTime = SelectedIllegalEventParamsManager.getInstance().getEndTime();
            mTvIllegalFilterEndTime.setText(SelectedIllegalEventParamsManager.getInstance().getEndTime());
        } else {
            mTvIllegalFilterEndTime.setText("结束时间");
        }
    }

    /**
     * Highlights exactly one of the four alarm buttons with white text on the selected background,
     * and greys the rest. A non-empty value other than "5", "7" or "8" matches no branch and
     * leaves the buttons as they were. onClick calls this after every click, so the highlight
     * follows mAlarmType.
     */
    private void checkAlarmType() {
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
     * The first matching branch wins: empty selects the unlimited button, the key of entry 0
     * selects the stop button, and the key of entry 1 selects the speed button. No match leaves
     * the buttons untouched. It is called only from initDefaultData, since clicks never change the
     * device type.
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
        switch (v.getId()) {
            // Each case only updates state or opens a picker. Alarm highlighting is refreshed
            // after the switch for all cases.
            case R.id.rl_plate_choose:
                showPlateChooseDialog();
                break;
            case R.id.tv_illegal_filter_alarm_type_unlimited:
                // An empty string means the unlimited alarm option. Reset and OK rely on the same
                // convention.
                mAlarmType = "";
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
            case R.id.tv_illegal_filter_device_type_unlimited:
            case R.id.tv_illegal_filter_device_type_stop_ipc:
            case R.id.tv_illegal_filter_device_type_speed_ipc:
                // The device type stays as injected through setSelectedDeviceType, so these three
                // taps only show a toast.
                Toast.makeText(getContext(), "无法切换该设备的类型", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_illegal_filter_start_time:
                TimePickerDialog timePickerDialog;
                // Seeds the date picker with the current start time so it opens on that day; with
                // no start time the default constructor is used.
                if (!StringUtil.isEmpty(mStartTime)) {
                    long time = UnisTimeUtils.timeToStamp(mStartTime);
                    timePickerDialog = new TimePickerDialog(time);
                } else {
                    timePickerDialog = new TimePickerDialog();
                }
                timePickerDialog.show(getChildFragmentManager(), "TimePickDialog");
                // The listener is attached after show(). This still works because the callback
                // fires only on a later user choice.
                timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(final long time) {
                        // The picker reports seconds, so the value is multiplied by 1000 to get
                        // milliseconds before formatting. mTime holds only the date part.
                        final String mTime = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment bottomTimePickerFragment = new BottomTimePickerFragment();
                        if (!StringUtil.isEmpty(mStartTime)) {
                            // The fixed positions 11 to 13 and 14 to 16 pick HH and mm out of the
                            // stored "date HH:mm:00" text. They line up only when the date part is
                            // ten characters long, and a shorter stored value would throw.
                            bottomTimePickerFragment.setHour(Integer.parseInt(mStartTime.substring(11, 13)));
                            bottomTimePickerFragment.setMinu(Integer.parseInt(mStartTime.substring(14, 16)));
                        }
                        bottomTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hour, int minu) {
                                // Zero-pads both parts. For example, hour 9 and minute 5 give
                                // "09:05", and seconds are always written as 00.
                                String hours = hour + "";
                                String minus = minu + "";
                                if (hour < 10) {
                                    hours = "0" + hour;
                                }
                                if (minu < 10) {
                                    minus = "0" + minus;
                                }
                                // mStartTime changes only after both pickers are confirmed.
                                // Cancelling either picker keeps the previous value.
                                mStartTime = mTime + " " + hours + ":" + minus + ":00";
                                mTvIllegalFilterStartTime.setText(mStartTime);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        bottomTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_illegal_filter_end_time:
                TimePickerDialog endDatePicker;
                // Mirrors the start time flow but reads and writes mEndTime. Both flows use the
                // same fragment tags.
                if (!StringUtil.isEmpty(mEndTime)) {
                    long time = UnisTimeUtils.timeToStamp(mEndTime);
                    endDatePicker = new TimePickerDialog(time);
                } else {
                    endDatePicker = new TimePickerDialog();
                }
                endDatePicker.show(getChildFragmentManager(), "TimePickDialog");
                endDatePicker.setOnTimeChooseListener(new TimePickerDialog.OnTimeChooseListener() {
                    @Override
                    public void onTimeChoose(final long time) {
                        final String mTime = TimeUtils.stampToDateOnlyDate(time * 1000);
                        BottomTimePickerFragment bottomTimePickerFragment = new BottomTimePickerFragment();
                        if (!StringUtil.isEmpty(mEndTime)) {
                            // Same fixed-position parse as for the start time, applied to the
                            // stored end time.
                            bottomTimePickerFragment.setHour(Integer.parseInt(mEndTime.substring(11, 13)));
                            bottomTimePickerFragment.setMinu(Integer.parseInt(mEndTime.substring(14, 16)));
                        }
                        bottomTimePickerFragment.setListener(new BottomTimePickerFragment.OnTimePickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTimePickListener(int hour, int minu) {
                                String hours = hour + "";
                                String minus = minu + "";
                                if (hour < 10) {
                                    hours = "0" + hour;
                                }
                                if (minu < 10) {
                                    minus = "0" + minus;
                                }
                                // The end time is built the same way, for example "date 23:07:00",
                                // and shown in its field at once.
                                mEndTime = mTime + " " + hours + ":" + minus + ":00";
                                mTvIllegalFilterEndTime.setText(mEndTime);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        bottomTimePickerFragment.show(getChildFragmentManager(), "BottomTimePickerFragment");
                    }
                });
                break;
            case R.id.tv_illegal_filter_reset:
                // Clears the plate, both times and the alarm type, and restores the placeholders.
                // The device name, code and type stay as injected, and nothing reaches the manager
                // until OK.
                mTvPlateChoose.setText("");
                mEtPlateNumber.setText("");
                mTvIllegalFilterStartTime.setText("开始时间");
                mTvIllegalFilterEndTime.setText("结束时间");
                mAlarmType = "";
                mStartTime = "";
                mEndTime = "";
                platePlace = "";
                break;
            case R.id.tv_illegal_filter_ok:
                // Order is checked only when both bounds are set, so a single bound is accepted.
                // Equal stamps are rejected, and the return also skips saving and the alarm
                // refresh.
                if (!StringUtil.isEmpty(mStartTime) && !StringUtil.isEmpty(mEndTime)) {
                    long mStartTimeStamp = UnisTimeUtils.timeToStamp(mStartTime);
                    long mEndTimeStamp = UnisTimeUtils.timeToStamp(mEndTime);
                    if (mEndTimeStamp <= mStartTimeStamp) {
                        Toast.makeText(getContext(), "开始时间须小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Combines prefix and number, for example "X" + "12345" gives "X12345". With both
                // empty the saved plate is "".
                SelectedIllegalEventParamsManager.getInstance().setPlateNo(platePlace + mEtPlateNumber.getText().toString());
                SelectedIllegalEventParamsManager.getInstance().setDeviceName(mEtIllegalFilterDeviceName.getText().toString());
                SelectedIllegalEventParamsManager.getInstance().setDeviceCode(mEtIllegalFilterDeviceCode.getText().toString());
                // Always saves the injected device type, because this dialog cannot change it.
                SelectedIllegalEventParamsManager.getInstance().setChannelType(mDeviceType);
                SelectedIllegalEventParamsManager.getInstance().setAlarmType(mAlarmType);
                SelectedIllegalEventParamsManager.getInstance().setStartTime(mStartTime);
                SelectedIllegalEventParamsManager.getInstance().setEndTime(mEndTime);
                // Values are already stored at this point. With no listener the dialog stays open
                // without notifying anyone.
                if (mListener != null) {
                    mListener.onParamsChosen();
                    dismiss();
                }
                break;
        }
        // Runs after every click except the early return from the OK time check. It re-highlights
        // the alarm buttons to match mAlarmType.
        checkAlarmType();
    }

    /**
     * A single picker instance is reused, and its listener is replaced on each call, so only the
     * latest callback updates this dialog.
     */
    private void showPlateChooseDialog() {
        if (mPlateProvincePickerDialogFragment == null) {
            mPlateProvincePickerDialogFragment = new PlateProvincePickerDialogFragment();
        }
        mPlateProvincePickerDialogFragment.show(getChildFragmentManager(), "PlateProvincePickerDialogFragment");
        mPlateProvincePickerDialogFragment.setOnItemContentChooseListener(new PlateProvincePickerDialogFragment.OnItemContentChooseListener() {
            @Override
            public void onItemContentChoose(String content) {
                // The prefix is kept apart from the number field so that OK can join the two.
                platePlace = content;
                mTvPlateChoose.setText(content);
            }
        });
    }

    /**
     * The callback takes no arguments. Receivers read the chosen values from
     * SelectedIllegalEventParamsManager, which OK fills before calling onParamsChosen.
     */
    public interface OnIllegalEventFilterParamsChosenListener {
        void onParamsChosen();
    }
}
