package com.calvora.uss.widget.recyclerview;

import android.view.View;

/**
 * Click and long click on a RecyclerView item, with the item's adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
