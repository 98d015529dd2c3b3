/*
 * Shows a grid of image and video thumbnails from a shared list of VideoThumbImage entries and
 * lets the user pick some of them. An empty list is shown as a single placeholder row instead of
 * zero rows. While check mode is off, a tap goes to the registered listener. While it is on, a tap
 * toggles the item's selection, updates mCount and asks the hosting context, which must implement
 * ImgManageContract.View, to show the new count. Callers can redraw only the checkbox by notifying
 * a row with the ITEM_CHECKBOX payload.
 */
package com.calvora.uss.ui.more.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvora.album.widget.SquareImageView;
import com.calvora.uss.R;
import com.calvora.uss.widget.recyclerview.OnItemClickListener;

import java.util.List;

public class ImgManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Payload value that partialRefresh recognises, so that only the checkbox of a row is redrawn
	 * and its thumbnail is not loaded again.
	 */
	public static final int ITEM_CHECKBOX = 0;
	private static final int TYPE_EMPTY = 3;
	private static final int TYPE_NORMAL = 4;
	private Context mContext;
	private List<VideoThumbImage> mImages;
	private boolean showCheck = false;
	/**
	 * Number of selected items. onCheckChanged keeps it between 0 and mImages.size(), and callers
	 * can overwrite it with setCount.
	 */
	private int mCount = 0;
	private OnItemClickListener mOnImageItemClickListener;
	private RequestOptions mOptions = RequestOptions.placeholderOf(R.drawable.place_holder);

	public ImgManageAdapter(Context context, List<VideoThumbImage> images) {
		mContext = context;
		mImages = images;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		if (viewType == TYPE_EMPTY) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.place_holder_img, parent, false);
			return new EmptyHolder(view);
		} else {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_image_manage, parent, false);
			return new ImgManageHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (!(holder instanceof ImgManageHolder)) {
			return;
		}
		initItem((ImgManageHolder) holder, position);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
								 @NonNull List<Object> payloads) {
		if (!(holder instanceof ImgManageHolder)) {
			return;
		}
		ImgManageHolder viewHolder = (ImgManageHolder) holder;
		// An empty payload list means a full rebind, the same as the two-argument overload.
		if (payloads.isEmpty()) {
			onBindViewHolder(viewHolder, position);
		} else {
			// payloads不为空，则局部刷新，需要判断是什么部位发生变化，以达到高效刷新的目的
			partialRefresh(viewHolder, position, payloads);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Works with getItemCount: 0 images give 1 row of TYPE_EMPTY, and 5 images give 5 rows of
		// TYPE_NORMAL.
		if (mImages.isEmpty()) {
			return TYPE_EMPTY;
		}
		return TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		return mImages.isEmpty() ? 1 : mImages.size();
	}

	/**
	 * 设置是否显示勾选按钮
	 */
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	/**
	 * 设置当前选中图片的个数
	 */
	public void setCount(int count) {
		this.mCount = count;
	}

	public int getCount() {
		return mCount;
	}

	public void setOnImageItemClickListener(OnItemClickListener onImageItemClickListener) {
		this.mOnImageItemClickListener = onImageItemClickListener;
	}

	private void initItem(final ImgManageHolder holder, int position) {
		// The position is stored on the item view so that other code holding only the view can
		// find out which entry it shows.
		holder.itemView.setTag(position);
		final VideoThumbImage image = mImages.get(position);
		if (showCheck) {
			holder.imgManageItemCb.setVisibility(View.VISIBLE);
		} else {
			holder.imgManageItemCb.setVisibility(View.GONE);
		}
		// The checkbox is always set from the entity, so a recycled holder does not keep the state
		// of the item it showed before.
		holder.imgManageItemCb.setChecked(image.isSelected());

		Glide.with(mContext)
				.load(image.getPath())
				.apply(mOptions)
				.into(holder.imgManageItemSiv);
		// 显示视频标识
		if (image.getMimeType().contains("video")) {
			holder.rlVideo.setVisibility(View.VISIBLE);
		} else {
			holder.rlVideo.setVisibility(View.GONE);
		}
		if (mOnImageItemClickListener != null) {
			// 监听勾选框，把选中状态设置给实体类
			holder.itemView.setOnClickListener(view -> {
				// In check mode the tap does not reach the listener and only toggles the
				// selection.
				if (!showCheck) {
					mOnImageItemClickListener.onItemClick(view, position);
				} else {
					onCheckChanged(image, holder);
				}
			});

		}
		if (mOnImageItemClickListener != null) {
			holder.itemView.setOnLongClickListener((view) -> {
				mOnImageItemClickListener.onItemLongClick(holder.itemView, position);
				return true;
			});
		}
	}

	private void onCheckChanged(VideoThumbImage image, ImgManageHolder holder) {
		// The checkbox is the source of truth for the toggle. With 3 images and mCount already at
		// 3, checking one more still sets it checked but leaves mCount at 3.
		if (holder.imgManageItemCb.isChecked()) {
			if (mCount > 0) {
				mCount--;
			}
			holder.imgManageItemCb.setChecked(false);
		} else {
			if (mCount < mImages.size()) {
				mCount++;
			}
			holder.imgManageItemCb.setChecked(true);
		}
		// The entity is synced to the new checkbox state. The context is then cast to the contract
		// view, so an adapter built with any other context throws here.
		image.setSelected(holder.imgManageItemCb.isChecked());
		((ImgManageContract.View) mContext).showImagesCount();
	}

	private void partialRefresh(ImgManageHolder holder, int position, List<Object> payloads) {
		// Only the first payload is read, and it must be an Integer or the cast fails.
		if ((Integer) payloads.get(0) == ITEM_CHECKBOX) {
			if (showCheck) {
				holder.imgManageItemCb.setVisibility(View.VISIBLE);
			} else {
				holder.imgManageItemCb.setVisibility(View.GONE);
			}
			holder.imgManageItemCb.setChecked(mImages.get(position).isSelected());
		}
	}

	class EmptyHolder extends RecyclerView.ViewHolder {

		EmptyHolder(View itemView) {
			super(itemView);
		}
	}

	class ImgManageHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.img_manage_item_cb)
		CheckBox imgManageItemCb;
		@BindView(R.id.img_manage_item_siv)
		SquareImageView imgManageItemSiv;
		@BindView(R.id.rl_video)
		RelativeLayout rlVideo;

		ImgManageHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
