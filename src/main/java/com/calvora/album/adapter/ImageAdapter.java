/*
 * A grid adapter puts a camera tile at position 0, and each position n shows image n-1 of the
 * shared list. In single mode, tapping an image reports it at once. In multi mode, a tap toggles
 * the checkbox, copies the state to the Image's selected flag and reports the change. The limit is
 * enforced using the callback's getSelectedCount and the picker's maximum. The item view's
 * selected state mirrors the checkbox.
 */
package com.calvora.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.album.ImagePicker;
import com.calvora.album.R;
import com.calvora.album.callback.ImageSelectedCallBack;
import com.calvora.album.model.Image;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private List<Image> mImageList;
    private ImagePicker mImagePicker;
    private ImageSelectedCallBack mCallBack;
    /**
     * Copied once in the constructor, so later changes to the picker's mode are not seen.
     */
    private int mSelectMode;

    public ImageAdapter(List<Image> list, ImagePicker picker, ImageSelectedCallBack callBack) {
        this.mImageList = list;
        this.mImagePicker = picker;
        this.mCallBack = callBack;
        this.mSelectMode = picker.getSelectMode();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        ImageView ivImage;
        CheckBox cbSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            cbSelect = itemView.findViewById(R.id.cb_select);
            // Keeps itemView's selected state in step with the checkbox, whether the change comes
            // from a click or from binding.
            cbSelect.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this::onClick);
        }

        public void onClick(View v) {
            // The tag holds the adapter position; 0 is always the camera tile.
            int index = (int) v.getTag();
            if (index == 0) {
                mCallBack.onOpenCamera();
                return;
            }
            // Shifts past the camera tile, so position 3 maps to image index 2.
            Image image = mImageList.get(index - 1);
            if (mSelectMode == ImagePicker.Mode.SINGLE_SELECT) {
                // Single mode leaves the selected flag untouched and always reports the image with
                // isAdd true.
                mCallBack.onSelectedUpdate(image, true);
                return;
            }
            //多选，已有选中数量大于或等于最多选中数量，且该item未选中，则不可再选中
            if (mCallBack.getSelectedCount() >= mImagePicker.getMaxSelectSize()
                    && !image.isSelected()) {
                if (cbSelect.isChecked()) {
                    cbSelect.setChecked(false);
                }
            } else {
                // The checkbox flips first, then the flag and the callback copy its new state. The
                // flag is what later binds read.
                cbSelect.setChecked(!cbSelect.isChecked());
                image.setSelected(cbSelect.isChecked());
                mCallBack.onSelectedUpdate(image, cbSelect.isChecked());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            itemView.setSelected(isChecked);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_list_item_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0) {
            // The camera tile gets the capture icon and a hidden checkbox.
            holder.ivImage.setImageResource(R.drawable.album_ic_capture);
            holder.cbSelect.setVisibility(View.GONE);
        } else {
            Image image = mImageList.get(position - 1);
            mImagePicker.getImageLoader().displayImage(holder.ivImage, image);
            holder.itemView.setSelected(image.isSelected());
            // The checkbox is set and shown only in multi mode. Its checked state comes from the
            // Image flag, which also fires onCheckedChanged.
            if (mSelectMode == ImagePicker.Mode.MULTI_SELECT) {
                holder.cbSelect.setChecked(image.isSelected());
                holder.cbSelect.setVisibility(View.VISIBLE);
            }
        }
        // Set after both branches, for onClick to read.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // One extra item for the camera tile, so a null or empty list still shows the camera.
        return 1 + (mImageList == null ? 0 : mImageList.size());
    }
}
