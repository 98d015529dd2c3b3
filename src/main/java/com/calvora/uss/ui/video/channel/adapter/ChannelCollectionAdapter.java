/*
 * Lists the user's favourite channels for the picker screen, or a single placeholder row when
 * there are none. setData swaps in the list, and getItemCount creates an empty list if none was
 * set. Each row shows the channel name, a camera icon chosen by model type and online flag, and a
 * check mark. isFromPlayBack decides whether the mark comes from CheckOnlineManager or
 * CheckVideotapeManager. Tapping a row toggles that mark, the collect icon drops the channel from
 * the list and from favourites, and the start icon fetches fresh channel details from the SDK
 * before returning them through startPlay.
 */
package com.calvora.uss.ui.video.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;
import com.calvora.uss.ui.video.manager.CheckVideotapeManager;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChannelCollectionAdapter extends AbsChannelAdapter {
    /**
     * Rows index this list directly by position, so it must match the data last announced through
     * notifyDataSetChanged.
     */
    private List<Channel> mCollectionList;
    /**
     * Static, so it holds the count given to the most recently built adapter; it is passed to
     * CheckOnlineManager before each live check read or toggle.
     */
    private static int residueCount;
    /**
     * True selects CheckVideotapeManager for check marks; false selects CheckOnlineManager.
     */
    private boolean isFromPlayBack;

    public ChannelCollectionAdapter(int Count,boolean isPlayBack) {
        this.residueCount = Count;
        this.isFromPlayBack = isPlayBack;
    }
    class ViewHolder extends AbsChannelViewHolder {

        public ViewHolder(ViewGroup parent) {
            super(parent);
            // Every row in this list is a favourite, so the collect icon starts filled.
            mIvCollect.setImageResource(R.drawable.ic_collection);


        }

        /**
         * Fetches the channel's current details from the SDK and returns that fetched channel
         * instead of the stored one.
         */
        @Override
        public void startVideo(View v) {

            // The position comes from the tag set in onBindViewHolder, not from
            // getAdapterPosition.
            int position = (int) itemView.getTag();
            Channel channel = mCollectionList.get(position);
            Observable.create(new ObservableOnSubscribe<Channel>() {
                @Override
                public void subscribe(ObservableEmitter<Channel> emitter) throws Exception {

                    // The SDK answers through a callback. Success needs both the OK code and a
                    // non-null channel; otherwise the observable fails with the code in its
                    // message.
                    QueryController.querySingleChannelDetailInfo(channel.getPuid(), channel.getIndex(), new QueryChannelInfoLisenter() {
                        @Override
                        public void onChannel(int i, Channel channel) {
                            if (i == SDKError.OK.code() && channel != null) {
                                emitter.onNext(channel);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Throwable("查询通道失败: " + i));
                            }
                        }
                    });
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Channel>() {
                        // onSubscribe runs on the subscribing thread before the query is issued,
                        // so the progress bar shows at once. observeOn moves onNext and onError to
                        // the main thread whatever thread the SDK calls back on.
                        @Override
                        public void onSubscribe(Disposable d) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(Channel channel) {
                            // Hides the progress bar, then finishes the activity with the fetched
                            // channel as its result.
                            mProgressBar.setVisibility(View.GONE);
                            startPlay(v, channel);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the progress bar hides and the error message, including
                            // the SDK code, is shown as a toast.
                            mProgressBar.setVisibility(View.GONE);
                            ToastUtils.showToast(v.getContext(), e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        /**
         * Start-icon handler with the same query-then-return flow as startVideo. It replaces the
         * base version, which returned the stored channel directly.
         */
        @Override
        public void start(View v) {
            int position = (int) itemView.getTag();
            Channel channel = mCollectionList.get(position);

            Observable.create(new ObservableOnSubscribe<Channel>() {
                @Override
                public void subscribe(ObservableEmitter<Channel> emitter) throws Exception {

                    QueryController.querySingleChannelDetailInfo(channel.getPuid(), channel.getIndex(), new QueryChannelInfoLisenter() {
                        @Override
                        public void onChannel(int i, Channel channel) {
                            if (i == SDKError.OK.code() && channel != null) {
                                emitter.onNext(channel);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Throwable("查询通道失败: " + i));
                            }
                        }
                    });
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Channel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(Channel channel) {
                            mProgressBar.setVisibility(View.GONE);
                            startPlay(v, channel);

                        }

                        @Override
                        public void onError(Throwable e) {
                            mProgressBar.setVisibility(View.GONE);
                            ToastUtils.showToast(v.getContext(), e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        @Override
        Channel getChannel() {
            // getAdapterPosition is NO_POSITION while the holder is not tied to a current
            // position; returning null makes callers ignore the tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return null;
            }
            return mCollectionList.get(position);
        }

        @Override
        void onCollectClick(View v, Channel channel) {
            removeChannel(channel);
            CollectionManager2.getInstance().unCollection(channel);

        }

        /**
         * remove matches through Channel.equals. notifyDataSetChanged rebinds every row so the
         * stored position tags stay current; once the last channel is removed, the placeholder row
         * appears.
         */
        private void removeChannel(Channel channel) {
            mCollectionList.remove(channel);
            notifyDataSetChanged();
        }

        /**
         * In this list a row tap toggles the check mark rather than starting playback.
         */
        @Override
        public void onClick(View v) {
            Channel channel = getChannel();
            if (channel == null) {
                return;
            }
            if (!isFromPlayBack) {
                CheckOnlineManager instance = CheckOnlineManager.getInstance();
                // The live manager gets residueCount before each toggle, and the icon changes only
                // when removeCheckData or addCheck returns true.
                instance.setResidueCount(residueCount);
                if (instance.isChecked(channel)) {
                    if (instance.removeCheckData(channel)) {
                        ivCheck.setImageResource(R.drawable.icon_check_none);
                    }
                } else {
                    if (instance.addCheck(channel)) {
                        ivCheck.setImageResource(R.drawable.icon_check_press);
                    }
                }
            }else{
                // In playback mode a removal updates the icon before asking the manager, while an
                // addition updates it only when addCheckedChannel returns true.
                if(CheckVideotapeManager.getInstance().isChecked(channel)){
                    ivCheck.setImageResource(R.drawable.icon_check_none);
                    CheckVideotapeManager.getInstance().removeCheckedChannel(channel);
                }else{
                    if (CheckVideotapeManager.getInstance().addCheckedChannel(channel)) {
                        ivCheck.setImageResource(R.drawable.icon_check_press);
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's list reference, so removeChannel removes from that same list.
     */
    public void setData(List<Channel> lists) {
        mCollectionList = lists;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The placeholder text depends on CollectionManager2.supportCollection: one message for an
        // empty favourites list, another when collection is not supported.
        if (viewType == TYPE_EMPTY) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_holder_collection, parent, false);
            TextView tvEmptyHint = holder.findViewById(R.id.empty_text);
            if (CollectionManager2.supportCollection) {
                tvEmptyHint.setText("暂无收藏信息");
            } else {
                tvEmptyHint.setText("后台不支持收藏");
            }
            // An anonymous subclass because RecyclerView.ViewHolder is abstract; the placeholder
            // needs no behaviour.
            return new RecyclerView.ViewHolder(holder) {
            };
        } else {
            return new ViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // This tag is read back by startVideo, start and getItemPosition.
            viewHolder.itemView.setTag(position);
            viewHolder.mTvName.setText(mCollectionList.get(position).getName());
            Channel channel = mCollectionList.get(position);
            // Online flag 1 picks the online icon set and selects the name view; any other flag
            // picks the offline set. Model types other than 1, 2 and 3 leave the current image in
            // place.
            if(mCollectionList.get(position).getOnlineFlag() == 1) {
                switch (mCollectionList.get(position).getModelType()) {
                    case 1:
                        viewHolder.mIvCamera.setImageResource(R.drawable.ballhead_camera_online);
                        break;
                    case 2:
                        viewHolder.mIvCamera.setImageResource(R.drawable.infrared_camera_online);
                        break;
                    case 3:
                        viewHolder.mIvCamera.setImageResource(R.drawable.long_camera_online);
                        break;
                    default:
                        break;
                }
                viewHolder.mTvName.setSelected(true);
            }else {
                switch (mCollectionList.get(position).getModelType()) {
                    case 1:
                        viewHolder.mIvCamera.setImageResource(R.drawable.ballhead_camera_offline);
                        break;
                    case 2:
                        viewHolder.mIvCamera.setImageResource(R.drawable.infrared_camera_offline);
                        break;
                    case 3:
                        viewHolder.mIvCamera.setImageResource(R.drawable.long_camera_offline);
                        break;
                    default:
                        break;
                }
                viewHolder.mTvName.setSelected(false);
            }

            // The check mark is read from the manager on every bind, so recycled rows show the
            // current selection.
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
            if (!isFromPlayBack) {
                CheckOnlineManager instance = CheckOnlineManager.getInstance();
                instance.setResidueCount(residueCount);
                if (instance.isChecked(channel)) {
                    viewHolder.ivCheck.setImageResource(R.drawable.icon_check_press);
                } else {
                    viewHolder.ivCheck.setImageResource(R.drawable.icon_check_none);
                }
            }else{
                if (CheckVideotapeManager.getInstance().isChecked(channel)) {
                    viewHolder.ivCheck.setImageResource(R.drawable.icon_check_press);
                }else{
                    viewHolder.ivCheck.setImageResource(R.drawable.icon_check_none);
                }
            }
            // Runs last, so activation state applies after the content is set.
            viewHolder.onBindData(position);
        }
    }

    @Override
    public int getItemCount() {
        // Creating the list here lets getItemViewType call isEmpty even before setData.
        if (mCollectionList == null) {
            mCollectionList = new ArrayList<>();
        }
        // For example, an empty list gives one row of TYPE_EMPTY, and three channels give three
        // rows.
        return mCollectionList.isEmpty() ? 1 : mCollectionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position gets the placeholder type while the list is empty.
        return mCollectionList.isEmpty() ? TYPE_EMPTY : TYPE_CHANNEL;
    }

    public int getActivatedPosition() {
        return mActivatedPosition;
    }

    /**
     * Resets the activated position to -1 and redraws the row that was activated, so onBindData
     * clears its activated state.
     */
    public void cancelActivatedItem() {
        int position = mActivatedPosition;
        mActivatedPosition = -1;
        notifyItemChanged(position);

    }
}
