/*
 * Shows a paged list of devices as RecyclerView rows, with one trailing footer row for load-more
 * status, or a single placeholder row when the list is empty. Callers replace the rows with
 * setData, append pages with addData and switch the footer with changeState; each of these calls
 * notifyDataSetChanged. Each device row has three click actions that start other screens: one
 * passes the device's code, name and type to a recent-event screen; one asks for live or playback
 * video through a bottom sheet and a channel lookup; one fetches the device's map mark over the
 * network before opening a map. The device rows, the footer and the three click actions all read
 * mData and mContext.
 */
package com.calvora.uss.ui.illegal.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Model.Channel;
import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.illegal.IllegalSystemExtension;
import com.calvora.uss.ui.illegal.event.IllegalRecentEventActivity;
import com.calvora.uss.ui.illegal.model.IllegalDeviceListResponse;
import com.calvora.uss.ui.illegal.widget.BottomChooseVideoDirectionFragment;
import com.calvora.uss.ui.map.MapActivity;
import com.calvora.uss.ui.map.model.MapMarksResponse;
import com.calvora.uss.ui.video.monitor.SingleMonitorActivity;
import com.calvora.uss.ui.video.playback.SinglePlayBackActivity;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes three view types in one adapter, so onBindViewHolder tells rows apart by holder class, not
 * by view type.
 */
public class IllegalDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * TYPE_FOOTER shares the value 1 with LOADING_MORE, but the two groups never meet: the first
     * three are returned by getItemViewType, the last two are stored in footer_state.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_EMPTY = 3;
    private static final int LOADING_MORE = 1;
    private static final int NO_MORE = 2;

    /**
     * Used to inflate rows, resolve drawables, show toasts and start every activity the click
     * actions open.
     */
    private Context mContext;

    /**
     * Starts as LOADING_MORE, so a fresh footer shows the loading state until changeState is
     * called.
     */
    private int footer_state = LOADING_MORE;

    /**
     * Never reassigned, only cleared and refilled, so it is never null and the null check in
     * getItemCount always passes.
     */
    private List<IllegalDeviceListResponse.DataBean> mData = new ArrayList<>();

    /**
     * May be null; the video button then builds its bottom sheet but never shows it.
     */
    private FragmentManager mFragmentManager;


    public IllegalDeviceListAdapter(Context context, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Replaces all rows; a null list empties the adapter, which makes the placeholder row appear.
     */
    public void setData(List<IllegalDeviceListResponse.DataBean> dataBeans) {
        mData.clear();
        if (dataBeans != null) {
            mData.addAll(dataBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page; a null or empty list is ignored without a refresh, so an empty last page
     * does not redraw the list.
     */
    public void addData(List<IllegalDeviceListResponse.DataBean> dataBeans) {
        if (dataBeans != null && dataBeans.size() > 0) {
            mData.addAll(dataBeans);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // TYPE_EMPTY is only returned when mData is empty, and then the adapter has exactly one
        // row, so this placeholder is the whole list.
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_illegal_device, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // placeholder view; it has no fields and is never bound.
            return new RecyclerView.ViewHolder(view) {

            };
        } else if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(mContext).inflate(R.layout.layout_list_footer, parent, false);
            return new FootViewHolder(footer);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_illegal_device, parent, false);
        return new IllegalDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder is neither of these classes, so binding it does nothing.
        if ((holder instanceof IllegalDeviceViewHolder)) {

            IllegalDeviceViewHolder itemHolder = (IllegalDeviceViewHolder) holder;
            // position is below mData.size() here, because the last position always holds the
            // footer.
            final IllegalDeviceListResponse.DataBean bean = mData.get(position);

            // 在线状态
            switch (bean.getOnline_status()) {
                case 0:
                    itemHolder.mTvOnlineStatus.setText("离线");
                    itemHolder.mTvOnlineStatus.setTextColor(Color.parseColor("#FFCCCCCC"));
                    itemHolder.mTvOnlineStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_device_outline));
                    break;
                case 1:
                    itemHolder.mTvOnlineStatus.setText("在线");
                    itemHolder.mTvOnlineStatus.setTextColor(Color.parseColor("#FF00CDBF"));
                    itemHolder.mTvOnlineStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_device_online));
                    break;
                default:
                    itemHolder.mTvOnlineStatus.setText("未知状态");
                    itemHolder.mTvOnlineStatus.setTextColor(Color.parseColor("#FFCCCCCC"));
                    itemHolder.mTvOnlineStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_device_outline));
                    break;
            }

            // 通道类型
            switch (bean.getChannel_type()) {
                case 1:
                    itemHolder.mTvChannelType.setText("违停球");
                    break;
                case 2:
                    itemHolder.mTvChannelType.setText("测速卡口");
                    break;
                default:
                    itemHolder.mTvChannelType.setText("未知类型");
                    break;
            }

            // 配置状态
            switch (bean.getOption_status()) {
                case 0:
                    itemHolder.mTvOptionType.setText("未配置");
                    itemHolder.mTvOptionType.setTextColor(Color.parseColor("#FF3F38"));
                    itemHolder.mTvOptionType.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_option_type_no));
                    break;
                case 1:
                    itemHolder.mTvOptionType.setText("已配置");
                    itemHolder.mTvOptionType.setTextColor(Color.parseColor("#28AFFD"));
                    itemHolder.mTvOptionType.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_option_type_yes));
                    break;
                default:
                    itemHolder.mTvOptionType.setText("未知配置状态");
                    itemHolder.mTvOptionType.setTextColor(Color.parseColor("#FFCCCCCC"));
                    itemHolder.mTvOptionType.setBackground(mContext.getResources().getDrawable(R.drawable.bg_illegal_device_outline));
                    break;
            }

            // 设备名称
            if (!StringUtil.isEmpty(bean.getDevice_name())) {
                itemHolder.mTvDeviceName.setText(bean.getDevice_name());
            } else {
                itemHolder.mTvDeviceName.setText("未知设备");
            }

            // 通道名称
            if (!StringUtil.isEmpty(bean.getChannel_name())) {
                itemHolder.mTvChannelName.setText(bean.getChannel_name());
            } else {
                itemHolder.mTvChannelName.setText("未知通道");
            }

            // 设备关联编号
            if (!StringUtil.isEmpty(bean.getDevice_code())) {
                itemHolder.mTvDeviceCode.setText(bean.getDevice_code());
            } else {
                itemHolder.mTvDeviceCode.setText("未知编号");
            }

            // 查看最新事件
            itemHolder.mTvRecentEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Refuses only when all three are missing: an empty code, an empty name and a
                    // channel type below 1; any one of them is enough to open the event screen.
                    if (StringUtil.isEmpty(bean.getDevice_code()) && StringUtil.isEmpty(bean.getDevice_name()) && bean.getChannel_type() < 1) {
                        Toast.makeText(mContext, "未知设备信息，无法查询", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The event screen gets the channel type under the key device_type, not
                    // channel_type.
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", bean.getDevice_name());
                    bundle.putString("device_code", bean.getDevice_code());
                    bundle.putInt("device_type", bean.getChannel_type());

                    Intent intent = new Intent(mContext, IllegalRecentEventActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            // 查看视频
            itemHolder.mTvCheckVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new bottom sheet is built on every click; the chosen direction selects
                    // live video (0) or playback (any other value).
                    BottomChooseVideoDirectionFragment fragment = new BottomChooseVideoDirectionFragment();
                    fragment.setListener(new BottomChooseVideoDirectionFragment.OnVideoDirectionListener() {
                        @Override
                        public void onVideoDirectionChosen(int direction) {
                            if (direction == 0) {

                                // Only an explicit 0 blocks live video; an unknown status such as
                                // 2 still goes on to the channel lookup.
                                if (bean.getOnline_status() == 0) {
                                    Toast.makeText(mContext, "当前设备不在线，无法查看实时视频", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Looks up the video channel by device code and channel index; on
                                // success the returned Channel is passed as a Serializable extra
                                // to the live monitor screen, and on failure a toast is shown
                                // instead.
                                new IllegalSystemExtension().queryChannel(bean.getDevice_code(), bean.getChannel_index(), new IllegalSystemExtension.OnChannelQueryListener() {
                                    @Override
                                    public void onChannelGet(Channel channel) {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("channel", channel);
                                        Intent intent = new Intent(mContext, SingleMonitorActivity.class);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onError() {
                                        Toast.makeText(mContext, "查询失败，视频通道未开启", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                // Playback skips the online check, so it is tried for offline
                                // devices too; the lookup is the same as for live video and only
                                // the target screen differs.
                                new IllegalSystemExtension().queryChannel(bean.getDevice_code(), bean.getChannel_index(), new IllegalSystemExtension.OnChannelQueryListener() {
                                    @Override
                                    public void onChannelGet(Channel channel) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("channel", channel);
                                        Intent intent = new Intent(mContext, SinglePlayBackActivity.class);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onError() {
                                        Toast.makeText(mContext, "查询失败，视频通道未开启", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        // Cancelling the sheet does nothing.
                        @Override
                        public void onCancel() {

                        }
                    });

                    if (mFragmentManager != null) {
                        fragment.show(mFragmentManager, "BottomChooseVideoDirectionFragment");
                    }


                }
            });

            // 查看地图位置
            itemHolder.mTvCheckLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the signed-in user stored in preferences under the key user,
                    // deserialised with Gson through a TypeToken.
                    User user = (User) PreferencesUtils.getObject(mContext, "user", new TypeToken<User>() {
                    }.getType());

                    Map<String, String> params = new HashMap<>();
                    // Asks for the map marks of one device, keyed by its ga_code sent as ape_id.
                    params.put("page_size", "0");
                    params.put("ape_id", bean.getGa_code());

                    Map<String, String> header = new HashMap<>();
                    // Builds the User header as usercode:<code>&username:<name>, with each value
                    // passed through StringUtil.getValueEncoded first.
                    header.put("User", "usercode:" + StringUtil.getValueEncoded(user.getUser_code()) + "&username:" + StringUtil.getValueEncoded(user.getUser_name()));

                    // The request runs on an IO thread and its result is delivered on the main
                    // thread, so the toasts and startActivity below run on the UI thread.
                    ApiClient.getService().getMapMarks(header, params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiObserver<MapMarksResponse>() {
                                @Override
                                public void onSuccess(MapMarksResponse mapMarksResponse) {
                                    // Only the first returned mark is used, and both coordinates
                                    // must be above zero; a mark at latitude 0.0, or with a
                                    // negative longitude, counts as having no location and shows a
                                    // toast.
                                    if (mapMarksResponse != null && mapMarksResponse.getData() != null && !mapMarksResponse.getData().isEmpty()
                                            && mapMarksResponse.getData().get(0).getLatitude() > 0 && mapMarksResponse.getData().get(0).getLongitude() > 0) {

                                        double lat = mapMarksResponse.getData().get(0).getLatitude();
                                        double lon = mapMarksResponse.getData().get(0).getLongitude();

                                        Bundle bundle = new Bundle();
                                        bundle.putDouble("lat", lat);
                                        bundle.putDouble("lon", lon);
                                        bundle.putInt("model", mapMarksResponse.getData().get(0).getModel());
                                        // is_online is true only when the mark reports 1; any
                                        // other value becomes false.
                                        bundle.putBoolean("is_online", mapMarksResponse.getData().get(0).getIs_online() == 1);
                                        // Name and type strings are put in only when not empty, so
                                        // the map screen may get no value for any of these three
                                        // keys.
                                        if (!StringUtil.isEmpty(bean.getDevice_name())) {
                                            bundle.putString("device_name", bean.getDevice_name());
                                        }
                                        if (!StringUtil.isEmpty(bean.getChannel_name())) {
                                            bundle.putString("channel_name", bean.getChannel_name());
                                        }
                                        if (!StringUtil.isEmpty(bean.getChannel_type_name())) {
                                            bundle.putString("channel_type_name", bean.getChannel_type_name());
                                        }
                                        Intent intent = new Intent(mContext, MapActivity.class);
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);

                                    } else {
                                        Toast.makeText(mContext, "暂无位置信息", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The base observer's error handling runs first, then the same
                                    // no-location toast as an empty result.
                                    super.onError(e);
                                    Toast.makeText(mContext, "暂无位置信息", Toast.LENGTH_SHORT).show();

                                }
                            });

                }
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            if (position == 0) {
                footViewHolder.mProgressBar.setVisibility(View.GONE);
                footViewHolder.footLine1.setVisibility(View.GONE);
                footViewHolder.footLine2.setVisibility(View.GONE);
                footViewHolder.tv_state.setText("");
            }

            // Any state other than LOADING_MORE or NO_MORE matches no case, so the footer views
            // keep whatever they showed before.
            switch (footer_state) {
                case LOADING_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    footViewHolder.footLine1.setVisibility(View.GONE);
                    footViewHolder.footLine2.setVisibility(View.GONE);
                    footViewHolder.tv_state.setText("正在加载...");
                    break;
                // NO_MORE also sets a text colour that LOADING_MORE never resets, so a recycled
                // footer keeps the grey after switching back.
                case NO_MORE:
                    footViewHolder.mProgressBar.setVisibility(View.GONE);
                    footViewHolder.footLine1.setVisibility(View.VISIBLE);
                    footViewHolder.footLine2.setVisibility(View.VISIBLE);
                    footViewHolder.tv_state.setText("我是有底线的");
                    footViewHolder.tv_state.setTextColor(Color.parseColor("#666666"));
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always adds one for the footer: three devices give 4 rows, and an empty list gives 1,
        // which getItemViewType turns into the placeholder.
        if (mData != null) {
            return mData.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the footer test, so with no data the single row is the placeholder, never
        // the footer.
        if (mData.isEmpty()) {
            return TYPE_EMPTY;
        }
        // The last position is the footer: with 3 devices, position 3 gives 3 + 1 == 4 ==
        // getItemCount().
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Skips the refresh when the state is unchanged, so repeated load-more callbacks with the same
     * state do not redraw the whole list.
     */
    public void changeState(int state) {
        if (state != footer_state) {
            this.footer_state = state;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the footer's progress bar, status text and the two side lines that are shown only in
     * the NO_MORE state.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar mProgressBar;
        private TextView tv_state;
        private TextView footLine1;
        private TextView footLine2;

        public FootViewHolder(View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.foot_progressbar);
            tv_state = itemView.findViewById(R.id.foot_view_item_tv);
            footLine1 = itemView.findViewById(R.id.foot_line_left);
            footLine2 = itemView.findViewById(R.id.foot_line_right);
        }
    }

    /**
     * Looks up every label and button of a device row once, so that binding only sets text, styles
     * and click listeners.
     */
    public static class IllegalDeviceViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvOnlineStatus;
        private TextView mTvChannelType;
        private TextView mTvOptionType;
        private TextView mTvDeviceName;
        private TextView mTvChannelName;
        private TextView mTvDeviceCode;
        private TextView mTvRecentEvent;
        private TextView mTvCheckVideo;
        private TextView mTvCheckLocation;


        public IllegalDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvOnlineStatus = itemView.findViewById(R.id.tv_online_status);
            mTvChannelType = itemView.findViewById(R.id.tv_channel_type);
            mTvOptionType = itemView.findViewById(R.id.tv_option_type);
            mTvDeviceName = itemView.findViewById(R.id.tv_device_name);
            mTvChannelName = itemView.findViewById(R.id.tv_channel_name);
            mTvDeviceCode = itemView.findViewById(R.id.tv_device_code);
            mTvRecentEvent = itemView.findViewById(R.id.tv_recent_event);
            mTvCheckVideo = itemView.findViewById(R.id.tv_check_video);
            mTvCheckLocation = itemView.findViewById(R.id.tv_check_location);
        }
    }
}
