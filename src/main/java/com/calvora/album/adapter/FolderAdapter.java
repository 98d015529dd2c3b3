/*
 * A RecyclerView adapter shows one row per folder, with its cover, name, size and a radio button.
 * It tracks a single checked position. A tap moves the check, rebinds the old and new rows, and
 * hands the folder to the callback. The list is the fragment's own instance, which the fragment
 * refills in place before calling notifyDataSetChanged.
 */
package com.calvora.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.album.R;
import com.calvora.album.callback.FolderSelectedCallBack;
import com.calvora.album.callback.ImageLoader;
import com.calvora.album.model.Folder;
import com.calvora.album.model.Image;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private List<Folder> mFolderList;
    private ImageLoader mImageLoader;
    private FolderSelectedCallBack mCallBack;
    /**
     * Position of the checked row. It starts at 0, which is the all-images entry the fragment puts
     * first.
     */
    private int mSelectedIndex = 0;

    public FolderAdapter(List<Folder> list, ImageLoader loader, FolderSelectedCallBack callBack) {
        this.mFolderList = list;
        this.mImageLoader = loader;
        this.mCallBack = callBack;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvFolderName, tvFolderSize;
        RadioButton rbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvFolderSize = itemView.findViewById(R.id.tv_folder_size);
            rbSelect = itemView.findViewById(R.id.rb_select);
            // The click reads the position stored in the tag by onBindViewHolder rather than
            // asking the holder for its position.
            itemView.setOnClickListener(this::onClick);
        }

        public void onClick(View v) {
            int oldIndex = mSelectedIndex;
            int newIndex = (int) v.getTag();
            // Re-tapping the checked row does nothing and sends no callback.
            if (newIndex == oldIndex) return;
            mSelectedIndex = newIndex;
            // Both rows rebind so that only one radio button stays checked; moving from row 0 to
            // row 2 rebinds rows 0 and 2.
            notifyItemChanged(oldIndex);
            notifyItemChanged(newIndex);
            if(mCallBack != null){
                mCallBack.onFolderSelected(mFolderList.get(newIndex));
            }
        }
    }

    @NonNull
    @Override
    public FolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item_folder, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderAdapter.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Holders are recycled, so the checked state is recomputed on every bind.
        holder.rbSelect.setChecked(mSelectedIndex == position);
        Folder folder = mFolderList.get(position);
        holder.tvFolderName.setText(folder.getName());
        holder.tvFolderSize.setText(String.valueOf(folder.getSize()));
        Image cover = folder.getCover();
        // When a folder has no cover, a recycled ImageView is cleared of the picture it showed last.
        if (cover != null) {
            mImageLoader.displayImage(holder.ivCover, cover);
        } else {
            holder.ivCover.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mFolderList == null ? 0 : mFolderList.size();
    }
}
