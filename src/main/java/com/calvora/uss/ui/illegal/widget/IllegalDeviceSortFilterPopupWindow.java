/*
 * Shows the sort options as a full-size popup list backed by IllegalDeviceSortFilterAdapter, which
 * handles selection and reporting. The constructor builds the list and sets the initial selection.
 * It also makes a tap on the masker view or outside the list close the popup. showAsDropDown then
 * limits the height to the space below the anchor.
 */
package com.calvora.uss.ui.illegal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.uss.R;

import java.util.List;

public class IllegalDeviceSortFilterPopupWindow extends PopupWindow {
    private Context mContext;
    private IllegalDeviceSortFilterAdapter mAdapter;

    @SuppressLint("WrongConstant")
    public IllegalDeviceSortFilterPopupWindow(Context context, FragmentManager fragmentManager, @NonNull List<String> menu,
                                              int currentPosition) {
        super(context);
        this.mContext = context;
        //主View
        View contentView = View.inflate(context, R.layout.popup_window_list_filter, null);
        //列表
        RecyclerView rv = contentView.findViewById(R.id.rl_list_filter);

        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new IllegalDeviceSortFilterAdapter(mContext, fragmentManager);
        rv.setAdapter(mAdapter);
        // The menu is handed to the adapter as is; currentPosition picks the row highlighted at
        // first, and -1 highlights none.
        mAdapter.setList(menu, currentPosition);

        View view = contentView.findViewById(R.id.masker);

        setContentView(contentView);

        //点击外部区域可关闭
        setOutsideTouchable(true);
        //设置背景颜色,传入空的Drawable否则点击外部窗口不会消失
        setBackgroundDrawable(new BitmapDrawable());
        //防止虚拟软件的返回键找不到
        setFocusable(true);
        //设置是否能点击
        setTouchable(true);
        //动画
        setAnimationStyle(R.style.popwindow_anim_style);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup first spans the full width and
        // height.
        setWidth(-1);
        setHeight(-1);
        update();
        //单击空白区域取消pop
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    /**
     * Forwards to the adapter, which holds the listener; choosing a row does not dismiss the popup
     * by itself here.
     */
    public void setOnFilterChooseListener(FilterChooseListener listener) {
        mAdapter.setListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取anchor在屏幕上垂直位置的坐标，包括状态栏的高度。
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            //计算anchor下方到屏幕底部的高度。
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            //设置Popup的高度。
            setHeight(height);
        }

        super.showAsDropDown(anchor);
    }

    /**
     * selectKey is the label text of the chosen row, including any day prefix the adapter added;
     * position is its index in the menu.
     */
    public interface FilterChooseListener {
        void onChoose(String selectKey, int position);
    }
}
