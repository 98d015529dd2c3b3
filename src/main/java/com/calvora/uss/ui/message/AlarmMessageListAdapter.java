/*
 * Binds a list of alarm messages to a RecyclerView, with a footer row after the messages, or a
 * single placeholder row when there are none. The constructor loads four sub-type lookup lists and
 * the current user from preferences. onBindViewHolder uses the lists to turn each message's
 * numeric type and sub type into labels, and uses the user to build a detail-page URL when a row
 * is tapped. Callers replace, prepend or append messages through setData, insertData,
 * insertDataList and addData, and switch the footer between its loading and end-of-list looks with
 * changeState.
 */
package com.calvora.uss.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.WebUrlConstant;
import com.calvora.uss.database.user.User;
import com.calvora.uss.ui.UnisWebActivity;
import com.calvora.uss.ui.message.activity.CarAlarmActivity;
import com.calvora.uss.ui.message.activity.FaceAlarmActivity;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout to inflate.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states passed to changeState; onBindViewHolder styles the footer for these two values
     * and leaves its views as they were for any other value.
     */
    private static final int LOADING_MORE = 1;
    private static final int NO_MORE = 2;

    /**
     * View type for the placeholder row, returned only while mData is empty.
     */
    private static final int TYPE_EMPTY = 3;
    /**
     * Starts as LOADING_MORE, so a new adapter shows the loading footer until changeState sets
     * another value.
     */
    private int footer_state = LOADING_MORE;

    private Context mContext;
    private List<MessageListResponse.Elements> mData = new ArrayList<>();
    private User mUser;
    /**
     * Sub-type lookup tables for alarm types 2, 3 and 10, with the one above for type 1. A
     * message's sub type is matched against each entry's id, and the matching entry's remark
     * becomes the label.
     */
    private List<AlarmSubTypeResponse> deviceSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> videoSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> defenceSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> storageTypeList = new ArrayList<>();

    public AlarmMessageListAdapter(Context context) {
        mContext = context;
        // Each list and the user are read once here as Gson-parsed values; the anonymous TypeToken
        // subclasses keep the generic element type so the lists deserialize as
        // AlarmSubTypeResponse. The fields are not reloaded afterwards, so later preference
        // changes are not seen by this adapter.
        deviceSubTypeList = PreferencesUtils.getList(context,
                "alarm_device_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {

                }.getType());
        videoSubTypeList = PreferencesUtils.getList(context,
                "alarm_video_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {

                }.getType());
        defenceSubTypeList = PreferencesUtils.getList(context,
                "alarm_defence_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {

                }.getType());
        mUser = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>() {
        }.getType());
        storageTypeList = PreferencesUtils.getList(context,
                "alarm_storage_type_list", new TypeToken<List<AlarmSubTypeResponse>>() {

                }.getType());
    }

    /**
     * Replaces all messages and rebinds every row; null just clears the list, which switches the
     * adapter to its single placeholder row.
     */
    public void setData(List<MessageListResponse.Elements> data) {
        mData.clear();
        if (null != data) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts one message at the top; after the insert notice, notifyItemRangeChanged(0, 1) also
     * rebinds position 0. A null message is ignored.
     */
    public void insertData(MessageListResponse.Elements data) {
        if (data != null) {
            mData.add(0, data);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, 1);
        }
    }

    /**
     * Prepends a batch in its given order, so data.get(0) becomes position 0; for three items,
     * positions 0 to 2 are announced as inserted and then rebound. Null or empty input is ignored.
     */
    public void insertDataList(List<MessageListResponse.Elements> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(0, data);
            notifyItemRangeInserted(0, data.size());
            notifyItemRangeChanged(0, data.size());
        }
    }

    /**
     * Appends a page after the existing messages, ahead of the footer, and refreshes the whole
     * list; null or empty input changes nothing and triggers no refresh.
     */
    public void addData(List<MessageListResponse.Elements> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so the placeholder uses an empty anonymous
        // subclass; it is neither a MessageViewHolder nor a FootViewHolder, so onBindViewHolder
        // leaves it untouched.
        if (viewType == TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.place_holder_message, parent, false)) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_alarm, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            MessageListResponse.Elements bean = mData.get(position);
            // Only status 1 gets the first label, text colour and background; every other value,
            // including 0 or an unknown code, gets the second style.
            if (1 == bean.getStatus()) {
                viewHolder.mTvState.setText("已处理");
                viewHolder.mTvState.setTextColor(Color.parseColor("#3dc42b"));
                viewHolder.mTvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_msg_treated));
            } else {
                viewHolder.mTvState.setText("未处理");
                viewHolder.mTvState.setTextColor(Color.parseColor("#ff5c00"));
                viewHolder.mTvState.setBackground(mContext.getResources().getDrawable(R.drawable.bg_msg_untreated));
            }
            // Alarm type is switched on as text. For types 1, 2, 3 and 10, a linear scan of the
            // matching list finds the first entry whose id equals the message's sub type, and that
            // entry's remark becomes the label; no match, or an empty list, gives the fallback
            // text instead. Any other type sets neither the type view nor the sub-type view.
            switch (bean.getAlarmType() + "") {
                case "1":
                    viewHolder.mTvType.setText("设备");
                    boolean hasDeviceTypeSub = false;
                    for (int i = 0; i < deviceSubTypeList.size(); i++) {
                        if (bean.getAlarmTypeSub() == deviceSubTypeList.get(i).getId()) {
                            hasDeviceTypeSub = true;
                            viewHolder.mTvSubType.setText(deviceSubTypeList.get(i).getRemark());
                            break;
                        }
                    }
                    if (!hasDeviceTypeSub) {
                        viewHolder.mTvSubType.setText("未知类型");
                    }
                    break;
                case "2":
                    viewHolder.mTvType.setText("视频通道");
                    boolean hasVideoTypeSub = false;
                    for (int i = 0; i < videoSubTypeList.size(); i++) {
                        if (bean.getAlarmTypeSub() == videoSubTypeList.get(i).getId()) {
                            hasVideoTypeSub = true;
                            viewHolder.mTvSubType.setText(videoSubTypeList.get(i).getRemark());
                            break;
                        }
                    }
                    if (!hasVideoTypeSub) {
                        viewHolder.mTvSubType.setText("未知类型");
                    }
                    break;
                case "3":
                    viewHolder.mTvType.setText("报警输入通道");
                    boolean hasDefenceTypeSub = false;
                    for (int i = 0; i < defenceSubTypeList.size(); i++) {
                        if (bean.getAlarmTypeSub() == defenceSubTypeList.get(i).getId()) {
                            hasDefenceTypeSub = true;
                            viewHolder.mTvSubType.setText(defenceSubTypeList.get(i).getRemark());
                            break;
                        }
                    }
                    if (!hasDefenceTypeSub) {
                        viewHolder.mTvSubType.setText("未知类型");
                    }
                    break;
                case "10":
                    viewHolder.mTvType.setText("存储");
                    boolean hasStorageTypeSub = false;
                    for (int i = 0; i < storageTypeList.size(); i++) {
                        if (bean.getAlarmTypeSub() == storageTypeList.get(i).getId()) {
                            hasStorageTypeSub = true;
                            viewHolder.mTvSubType.setText(storageTypeList.get(i).getRemark());
                            break;
                        }
                    }
                    if (!hasStorageTypeSub) {
                        viewHolder.mTvSubType.setText("未知类型");
                    }
                    break;
                default:
                    break;

            }

            // The handle message line is hidden when it is null or empty, rather than shown blank.
            if (!TextUtils.isEmpty(bean.getHandleMessage())) {
                viewHolder.mTvHandleMessage.setVisibility(View.VISIBLE);
                viewHolder.mTvHandleMessage.setText(bean.getHandleMessage());
            } else {
                viewHolder.mTvHandleMessage.setVisibility(View.GONE);
            }

            // Report time arrives in two forms: text containing '-' is shown as it is, and
            // anything else is parsed as a numeric stamp for TimeUtils.stampToDate. For example,
            // "12345" is parsed as a long, but text with no '-' that is not a number makes
            // Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(bean.getReportTime())) {
                viewHolder.mTvMsgTime.setVisibility(View.VISIBLE);
                if (bean.getReportTime().contains("-")) {
                    viewHolder.mTvMsgTime.setText(bean.getReportTime());
                } else {
                    viewHolder.mTvMsgTime.setText(TimeUtils.stampToDate(Long.parseLong(bean.getReportTime())));
                }
            } else {
                viewHolder.mTvMsgTime.setVisibility(View.GONE);
            }


            // The channel name takes precedence over the device name; when both are empty the view
            // is set to "", so a recycled row shows no earlier name.
            if (!TextUtils.isEmpty(bean.getChannelName())) {
                viewHolder.mTvCameraName.setText(bean.getChannelName());
            } else if (!TextUtils.isEmpty(bean.getDeviceName())) {
                viewHolder.mTvCameraName.setText(bean.getDeviceName());
            } else {
                viewHolder.mTvCameraName.setText("");
            }

            // A new listener is attached on every bind and captures this row's bean, so a tap
            // always acts on the message currently shown.
            viewHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    //人员
                    if (bean.getAlarmType() == 2 && (bean.getAlarmTypeSub() == 421
                            || bean.getAlarmTypeSub() == 63 || bean.getAlarmTypeSub() == 34)) {
                        // Reached for type 2 with sub type 421, 63 or 34. The bean is handed to
                        // FaceAlarmActivity through its static setData before the activity starts
                        // with the id as a string, and the return skips the web page.
                        FaceAlarmActivity.setData(bean);
                        FaceAlarmActivity.startActivity(mContext, bean.getId() + "");
                        return;
                    } else if (bean.getAlarmType() == 2 &&
                            ((bean.getAlarmTypeSub() >= 380 && bean.getAlarmTypeSub() <= 399)
                                    || bean.getAlarmTypeSub() == 420)) { //车辆
                        //详情界面
                        CarAlarmActivity.setData(bean);
                        // Reached for type 2 with a sub type from 380 to 399 inclusive, or 420.
                        // Sub type 390 opens CarAlarmActivity here, while 400 falls through to the
                        // web URL below.
                        CarAlarmActivity.startActivity(mContext, bean.getId() + "");
                        return;
                    }
                    // Types 1, 2 and 3 each build a URL from their own base address plus the
                    // message id, the sub type and the stored user's id, code and name. For
                    // example, type 1 with id 5 and sub type 7 gives base +
                    // "?id=5&subTypeId=7&userId=...". mUser is read here, so a user must be stored
                    // under "user" before the adapter is constructed.
                    switch (bean.getAlarmType() + "") {
                        case "1":
                            url = WebUrlConstant.getDeviceAlarmDetail() + "?id=" + bean.getId() + "&subTypeId=" + bean.getAlarmTypeSub()
                                    + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code()
                                    + "&userName=" + mUser.getUser_name();
                            break;
                        case "2":
                            url = WebUrlConstant.getVideoAlarmDetail() + "?id=" + bean.getId() + "&subTypeId=" + bean.getAlarmTypeSub()
                                    + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code()
                                    + "&userName=" + mUser.getUser_name();
                            // Only video alarms carry the isDeployVMS flag, set to 1 or 0 from
                            // LicenseManager.
                            if(LicenseManager.getInstance().isDeployVMS()){
                                url += "&isDeployVMS=1";
                            }else{
                                url += "&isDeployVMS=0";
                            }
                            break;
                        case "3":
                            url = WebUrlConstant.getAreaAlarmDetail()+ "?id=" + bean.getId() + "&subTypeId=" + bean.getAlarmTypeSub()
                                    + "&userId=" + mUser.getUser_id() + "&userCode=" + mUser.getUser_code()
                                    + "&userName=" + mUser.getUser_name();
                            break;
                        default:
                            break;
                    }
                    // Type 10 never opens a page; the other types not listed above also stop
                    // short, because their url stays empty.
                    if (bean.getAlarmType() == 10) {
                        return;
                    }

                    // Only open the detail page when a detail url was built for this alarm type
                    if (!TextUtils.isEmpty(url)) {
                        // outer is 1 when the is_internet_ip preference is true, and 0 when it is
                        // false or unset; it is appended last, after any isDeployVMS flag.
                        url += "&outer="+(PreferencesUtils.getBoolean(mContext, "is_internet_ip", false) ? 1 : 0);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        Intent intent = new Intent(mContext, UnisWebActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A footer at position 0 has no messages above it, so its views are first hidden and
            // its text cleared; the switch below then overrides them for either known state.
            if (position == 0) {
                footViewHolder.mProgressBar.setVisibility(View.GONE);
                footViewHolder.footLine1.setVisibility(View.GONE);
                footViewHolder.footLine2.setVisibility(View.GONE);
                footViewHolder.tv_state.setText("");
            }
            switch (footer_state) {
                case LOADING_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footViewHolder.footLine1.setVisibility(View.GONE);
                    footViewHolder.footLine2.setVisibility(View.GONE);
                    footViewHolder.tv_state.setText("正在加载...");
                    break;
                case NO_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.footLine1.setVisibility(View.VISIBLE);
                    footViewHolder.footLine2.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("我是有底线的");
                    footViewHolder.tv_state.setTextColor(Color.parseColor("#666666"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the footer or placeholder: 3 messages give 4 rows, and an empty
        // list gives 1.
        return mData != null ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the one row is the placeholder, so no footer is shown. Otherwise the
        // last position is the footer: with 3 messages, position 3 is the footer because 3 + 1 ==
        // 4.
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Rebinds every row only when the state actually changes, so repeated calls with the same
     * value do nothing.
     */
    public void changeState(int status) {
        if (status != footer_state) {
            footer_state = status;
            notifyDataSetChanged();
        }
    }

    /**
     * Views of one message row, looked up once per inflated row. The fields are private to this
     * nested class, but the enclosing adapter reads them directly in onBindViewHolder.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvState;
        private TextView mTvMsgTime;
        private TextView mTvCameraName;
        private LinearLayout mContentLayout;
        private TextView mTvType;
        private TextView mTvSubType;
        private TextView mTvHandleMessage;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mTvState = itemView.findViewById(R.id.tv_state);
            mTvType = itemView.findViewById(R.id.tv_type);
            mTvSubType = itemView.findViewById(R.id.tv_sub_type);
            mTvMsgTime = itemView.findViewById(R.id.tv_msg_time);
            mTvHandleMessage = itemView.findViewById(R.id.tv_handle_message);
            mTvCameraName = itemView.findViewById(R.id.tv_camera_name);
        }
    }

    /**
     * Views of the footer row, looked up once when it is inflated; onBindViewHolder switches their
     * visibility and text according to footer_state.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView footLine1, footLine2;

        public FootViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.foot_progressbar);
            tv_state = itemView.findViewById(R.id.foot_view_item_tv);
            footLine1 = itemView.findViewById(R.id.foot_line_left);
            footLine2 = itemView.findViewById(R.id.foot_line_right);
        }
    }

    /**
     * Returns the last value set through changeState, or LOADING_MORE if it was never called.
     */
    public int getFooter_state() {
        return footer_state;
    }
}
