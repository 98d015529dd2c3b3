/*
 * A vertical picker built on RecyclerView. Its height is fixed to mShownItem rows, with padding
 * above and below so the first and last items can reach the centre row. A LinearSnapHelper settles
 * the nearest item there. When scrolling goes idle the snapped item becomes the selection, and
 * tapping an item or calling setSelectedPosition also selects it. Each change rebinds the old and
 * new rows so their selected state updates, then reports the position and its string to the
 * listener. Two divider lines mark the centre row.
 */
package com.calvora.uss.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;
import com.calvora.utils.ScreenUtils;

import java.util.List;

/**
 * 滚轮选择View
 */
public class WheelView extends RecyclerView {
    /**
     * Odd, so one row sits exactly in the middle with two rows above and two below.
     */
    private int mShownItem = 5;
    private int mItemHeight = ScreenUtils.dp2px(40);
    private LinearLayoutManager mLayoutManager;
    private OptionListAdapter mAdapter;
    private List<String> mOptionList;
    private Paint mPaint;
    private int mSelectedPosition;

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLayoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(mLayoutManager);
        // 设置item滚动到中间
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);

        // 上下padding显示的item设置为含中间高度的奇数
        setClipToPadding(false);
        // 5 / 2 = 2 item heights of padding at each end. With clipToPadding off, items scroll
        // through that space, so item 0 can snap into the centre row.
        int offSize = mShownItem / 2 * mItemHeight;
        setPadding(0, offSize, 0, offSize);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, the selection is taken from the item snapped into
                    // the centre row.
                    View snapView = snapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        // getPosition gives the adapter position of the snapped child. false means
                        // no extra scroll, since the snap has already placed the item.
                        changeSelectedPosition(false, mLayoutManager.getPosition(snapView));
                    }
                }
            }
        });

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(this.getResources().getColor(R.color.divider));
    }

    /**
     * 设置选择选项
     */
    public void setOptionList(List<String> optionList) {
        this.mOptionList = optionList;
        // A new adapter is created on each call, and the selection index is kept as it is.
        mAdapter = new OptionListAdapter();
        this.setAdapter(mAdapter);
    }

    // 设置显示的高度
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height is ignored and the height is forced to exactly five item heights.
        heightSpec = mShownItem * mItemHeight;
        heightSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onDraw(Canvas c) {
        // Draws no divider lines until options have been set.
        if (mAdapter == null) {
            return;
        }
        int lineWidth = this.getWidth();
        // Lines at the centre row's edges. Example: height 200 and item height 40 give lines at y
        // = 80 and y = 120.
        int upY = this.getHeight() / 2 - mItemHeight / 2;
        int downY = this.getHeight() / 2 + mItemHeight / 2;
        c.drawLine(0, upY, lineWidth, upY, mPaint);
        c.drawLine(0, downY, lineWidth, downY, mPaint);
    }

    /**
     * 设置滚轮当前选择位置
     */
    private void changeSelectedPosition(boolean smoothScroll, int position) {
        // Returns early when the position is unchanged, so the listener fires only on real
        // changes. mSelectedPosition starts at 0, so selecting 0 first triggers nothing.
        int preSelectedPosition = mSelectedPosition;
        if (preSelectedPosition == position) {
            return;
        }
        this.mSelectedPosition = position;
        // When the flag is set, the list jumps to the position with scrollToPosition.
        if (smoothScroll) {
            this.scrollToPosition(mSelectedPosition);
        }
        if (mAdapter != null) {
            // Rebinding both rows reruns setSelected, which switches the text colour through the
            // colour state list.
            mAdapter.notifyItemChanged(preSelectedPosition);
            mAdapter.notifyItemChanged(position);
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position, mOptionList.get(position));
        }
    }

    public void setSelectedPosition(int position) {
        changeSelectedPosition(true, position);
    }

    public int getSelectedPosition() {
        return this.mSelectedPosition;
    }

    public class OptionListAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tvOption = new TextView(parent.getContext());
            ViewGroup.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            tvOption.setLayoutParams(lp);
            tvOption.setGravity(Gravity.CENTER);
            tvOption.setTextColor(getResources().getColorStateList(R.color.sl_text_option));

            return new ViewHolder(tvOption);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Stores the bound position on the row so the click handler knows which option was
            // tapped.
            if (holder.itemView.getTag() == null || (int)holder.itemView.getTag() != position) {
                holder.itemView.setTag(position);
            }
            // Empty or null strings are shown as blank text.
            if (!TextUtils.isEmpty(mOptionList.get(position))) {
                holder.tvOption.setText(mOptionList.get(position));
            } else {
                holder.tvOption.setText("");
            }

            // The selected state drives the sl_text_option colour list.
            holder.itemView.setSelected(position == mSelectedPosition);
        }

        @Override
        public int getItemCount() {
            return mOptionList == null ? 0 : mOptionList.size();
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOption;
        ViewHolder(View itemView) {
            super(itemView);
            tvOption = (TextView) itemView;
            // A tap selects the row's stored position and scrolls to it.
            itemView.setOnClickListener(this::onClick);
        }
        public void onClick(View itemView) {
            // 如果mAdapter为空，不会执行此方法
            changeSelectedPosition(true, (int)itemView.getTag());
        }
    }

    private OnItemSelectedListener mOnItemSelectedListener;
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Called after the selection changes, with the new position and its option string.
     */
    public interface OnItemSelectedListener {
        /**
         * Item选中监听
         */
        void onItemSelected(int position, String value);
    }
}
