/*
 * Feeds a RecyclerView with illegal-event rows followed by one footer row that shows either a
 * loading spinner or an end-of-list marker. Callers replace the list with setData, append pages
 * with addData, prepend with insertData or insertDataList, and switch the footer with changeState.
 * All of these share mData and footer_state and trigger the refresh themselves. getItemCount and
 * getItemViewType decide each position's layout: with no data the single row is an empty
 * placeholder, otherwise the last row is the footer. Binding an item row fills its text and up to
 * three Glide images, and tapping it opens IllegalEventInfoActivity with that row's bean.
 */
package com.calvora.uss.ui.illegal.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvora.uss.R;
import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;
import com.calvora.uss.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class IllegalEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. LOADING_MORE and NO_MORE are the values of footer_state, which onBindViewHolder
     * matches.
     */
    private static final int TYPE_EMPTY = 3;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int LOADING_MORE = 1;  // 正在加载
    private static final int NO_MORE = 2;       // 没有还多的数据

    /**
     * Used to inflate footer and item rows, to scope Glide loads and to start the detail screen
     * from a click.
     */
    private Context mContext;
    /**
     * Starts as LOADING_MORE, so the footer shows the spinner until a caller switches it with
     * changeState.
     */
    private int footer_state = LOADING_MORE;
    /**
     * The adapter owns this list instance and never replaces it; setData and the insert methods
     * copy elements in rather than keeping the caller's list.
     */
    private List<IllegalEventListResponse.DataBean> mData = new ArrayList<>();

    public IllegalEventListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<IllegalEventListResponse.DataBean> data) {
        // A null argument just empties the list, which makes getItemViewType show the placeholder
        // row.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<IllegalEventListResponse.DataBean> data) {
        // A null or empty page is ignored without any refresh, so the footer state is left to the
        // caller.
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void insertData(IllegalEventListResponse.DataBean vehicleModel){
        if (vehicleModel != null) {
            // The footer stays last because getItemCount is always size + 1; the targeted notify
            // lets RecyclerView animate the new top row instead of rebinding everything.
            mData.add(0,vehicleModel);
            notifyItemInserted(0);
            notifyItemRangeChanged(0, 1);
        }
    }

    public void insertDataList(List<IllegalEventListResponse.DataBean> data){
        if (data != null && data.size() > 0) {
            // For a list of 3 beans, positions 0 to 2 are reported as inserted and every existing
            // row moves down by 3.
            mData.addAll(0, data);
            notifyItemRangeInserted(0, data.size());
            notifyItemRangeChanged(0, data.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The placeholder binds no data, so an empty anonymous ViewHolder is enough;
        // onBindViewHolder matches neither holder class for it.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_illegal_event, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false);
            return new FootViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_illegal_event, parent, false);
            return new IllegalEventViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clearing the three Glide targets cancels pending loads, so a reused row cannot show a
        // picture that belonged to an earlier item.
        if (holder != null && holder instanceof IllegalEventViewHolder) {
            IllegalEventViewHolder itemHolder = (IllegalEventViewHolder) holder;
            Glide.with(mContext).clear(itemHolder.mImgCarPicture1);
            Glide.with(mContext).clear(itemHolder.mImgCarPicture2);
            Glide.with(mContext).clear(itemHolder.mImgCarPicture3);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       if (holder instanceof IllegalEventViewHolder){
           final IllegalEventViewHolder itemHolder = (IllegalEventViewHolder) holder;
           final IllegalEventListResponse.DataBean bean = mData.get(position);

           // The alarm code is matched as a string: "5" to "8" each get a label, and any other
           // code gets the unknown-event label.
           switch (bean.getAlarm_type()) {
               case "5":
                   itemHolder.mTvAlarmType.setText("超速");
                   break;
               case "6":
                   itemHolder.mTvAlarmType.setText("逆行");
                   break;
               case "7":
                   itemHolder.mTvAlarmType.setText("违停");
                   break;
               case "8":
                   itemHolder.mTvAlarmType.setText("低速");
                   break;
               default:
                   itemHolder.mTvAlarmType.setText("未知事件");
                   break;
           }

           // Only channel codes "1" and "2" are named; any other value falls back to the
           // unknown-device label.
           switch (bean.getChannel_type()) {
               case "1":
                   itemHolder.mTvDeviceType.setText("违停球");
                   break;
               case "2":
                   itemHolder.mTvDeviceType.setText("测速卡口");
                   break;
               default:
                   itemHolder.mTvDeviceType.setText("未知设备");
                   break;
           }

           // With no alarm time the time view is hidden, not left empty. A recycled row is set to
           // VISIBLE again when it has a time.
           if (!StringUtil.isEmpty(bean.getAlarm_time())) {
               itemHolder.mTvTime.setVisibility(View.VISIBLE);
               // A value shaped like yyyy-MM-ddTHH:mm:ss+zone is cut to characters 0–9 and 11–18,
               // giving "yyyy-MM-dd HH:mm:ss" without the T and the zone. Any other non-empty
               // value is shown as received.
               if (bean.getAlarm_time().contains("T") && bean.getAlarm_time().contains("+")) {
                   String alarmTime = bean.getAlarm_time();
                   String time = alarmTime.substring(0, 10) + " " + alarmTime.substring(11, 19);
                   itemHolder.mTvTime.setText(time);
               } else {
                   itemHolder.mTvTime.setText(bean.getAlarm_time());
               }
           } else {
               itemHolder.mTvTime.setVisibility(View.GONE);
           }

           if (!StringUtil.isEmpty(bean.getPlate_no())) {
               itemHolder.mTvPlateNo.setText(bean.getPlate_no());
           } else {
               itemHolder.mTvPlateNo.setText("未知车牌号");
           }

           if (!StringUtil.isEmpty(bean.getDevice_name())) {
               itemHolder.mTvDeviceName.setText(bean.getDevice_name());
           } else {
               itemHolder.mTvDeviceName.setText("未知设备名称");
           }

           if (!StringUtil.isEmpty(bean.getDevice_code())) {
               itemHolder.mTvDeviceCode.setText(bean.getDevice_code());
           } else {
               itemHolder.mTvDeviceCode.setText("未知设备编码");
           }

           // At most the first three images are shown. Without any images the whole picture row is
           // GONE, so it takes up no height.
           if (bean.getImage_list() != null && bean.getImage_list().size() > 0) {
               itemHolder.mLlImgCarPicture.setVisibility(View.VISIBLE);
               if (bean.getImage_list().get(0) != null) {
                   itemHolder.mImgCarPicture1.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(bean.getImage_list().get(0).getStorage_path()).into(itemHolder.mImgCarPicture1);
               } else {
                   // INVISIBLE rather than GONE keeps this slot's space in the picture row.
                   itemHolder.mImgCarPicture1.setVisibility(View.INVISIBLE);
               }
               if (bean.getImage_list().size() > 1 && bean.getImage_list().get(1) != null) {
                   itemHolder.mImgCarPicture2.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(bean.getImage_list().get(1).getStorage_path()).into(itemHolder.mImgCarPicture2);
               } else {
                   itemHolder.mImgCarPicture2.setVisibility(View.INVISIBLE);
               }
               if (bean.getImage_list().size() > 2 && bean.getImage_list().get(2) != null) {
                   itemHolder.mImgCarPicture3.setVisibility(View.VISIBLE);
                   Glide.with(mContext).load(bean.getImage_list().get(2).getStorage_path()).into(itemHolder.mImgCarPicture3);
               } else {
                   itemHolder.mImgCarPicture3.setVisibility(View.INVISIBLE);
               }
           } else {
               itemHolder.mLlImgCarPicture.setVisibility(View.GONE);
           }

           // A new listener is set on every bind and captures this bean, so a recycled row always
           // opens the item it currently shows.
           itemHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   //进入到详情页
                   Bundle b = new Bundle();
                   // The bean travels to the detail screen under the key "data" as a Serializable
                   // extra.
                   b.putSerializable("data", bean);
                   Intent intent = new Intent(mContext, IllegalEventInfoActivity.class);
                   intent.putExtras(b);
                   mContext.startActivity(intent);
               }
           });
       }else if (holder instanceof FootViewHolder){
            FootViewHolder footHolder = (FootViewHolder) holder;
            if (position == 0) {
                footHolder.mProgressBar.setVisibility(View.GONE);
                footHolder.footLine1.setVisibility(View.GONE);
                footHolder.footLine2.setVisibility(View.GONE);
                footHolder.tv_state.setText("");
            }
            // Any state other than LOADING_MORE or NO_MORE leaves the footer as it was last bound.
            switch (footer_state) {
                case LOADING_MORE:
                    //正在加载
                    footHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footHolder.footLine1.setVisibility(View.GONE);
                    footHolder.footLine2.setVisibility(View.GONE);
                    footHolder.tv_state.setText("正在加载...");
                    break;
                case NO_MORE:
                    //没有数据了
                    footHolder.mProgressBar.setVisibility(View.GONE);
                    footHolder.footLine1.setVisibility(View.VISIBLE);
                    footHolder.footLine2.setVisibility(View.VISIBLE);
                    footHolder.tv_state.setText("我是有底线的");
                    footHolder.tv_state.setTextColor(Color.parseColor("#666666"));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted, either for the footer or for the empty placeholder; 10
        // beans give 11 rows, and the footer is at position 10.
        return mData != null ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty the only row, position 0, becomes the placeholder instead of the
        // footer.
        boolean isEmpty = mData.isEmpty();
        if (isEmpty) {
            return TYPE_EMPTY;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;

        } else {
            return TYPE_ITEM;
        }
    }

    public void changeState(int status) {
        // Repeating the current state does nothing. A new state rebinds every row, which also
        // redraws the footer.
        if (status != footer_state) {
            footer_state = status;
            notifyDataSetChanged();
        }
    }

    public int getFooter_state() {
        return footer_state;
    }

    /**
     * Looks up the footer's spinner, text and two divider lines once per inflated view, so binding
     * only toggles them.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView footLine1, footLine2;

        public FootViewHolder(View view) {
            super(view);
            mProgressBar = view.findViewById(R.id.foot_progressbar);
            tv_state = view.findViewById(R.id.foot_view_item_tv);
            footLine1 = view.findViewById(R.id.foot_line_left);
            footLine2 = view.findViewById(R.id.foot_line_right);
        }
    }

    /**
     * Caches the item row's views once per inflation so onBindViewHolder avoids repeated
     * findViewById calls.
     */
    public static class IllegalEventViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout mContentLayout;
        private LinearLayout mRlFlags;
        private TextView mTvAlarmType;
        private TextView mTvDeviceType;
        private TextView mTvTime;
        private TextView mTvPlateNo;
        private TextView mTvDeviceName;
        private TextView mTvDeviceCode;
        private LinearLayout mLlImgCarPicture;
        private ImageView mImgCarPicture1;
        private ImageView mImgCarPicture2;
        private ImageView mImgCarPicture3;

        public IllegalEventViewHolder(@NonNull View view) {
            super(view);
            mContentLayout = view.findViewById(R.id.content_layout);
            mRlFlags = view.findViewById(R.id.rl_flags);
            mTvAlarmType = view.findViewById(R.id.tv_alarm_type);
            mTvDeviceType = view.findViewById(R.id.tv_device_type);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvPlateNo = view.findViewById(R.id.tv_plate_no);
            mTvDeviceName = view.findViewById(R.id.tv_device_name);
            mTvDeviceCode = view.findViewById(R.id.tv_device_code);
            mLlImgCarPicture = view.findViewById(R.id.ll_img_car_picture);
            mImgCarPicture1 = view.findViewById(R.id.img_car_picture_1);
            mImgCarPicture2 = view.findViewById(R.id.img_car_picture_2);
            mImgCarPicture3 = view.findViewById(R.id.img_car_picture_3);
        }
    }
}
