/*
 * Builds a fullscreen hover panel with a single crash-log entry. Tapping it posts HideHoverEvent
 * so the hover menu collapses, then opens Whisper's error list. The view is built once in the
 * constructor and the same instance is returned from each getView call.
 */
package com.calvora.unishover.content;

import android.content.Context;
import android.view.View;

import com.calvora.hover.Content;
import com.calvora.unishover.HideHoverEvent;
import com.calvora.unishover.R;
import com.calvora.whisper.Whisper;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮内容类，模块Whisper的内容
 */
public class WhisperHoverContent implements Content {
    private View mWholeScreen;
    private Context mContext;
    private String mPageTitle;

    public WhisperHoverContent(Context context, String pageTitle) {
        this.mContext = context;
        this.mPageTitle = pageTitle;
        this.mWholeScreen = createScreenView();
    }

    /**
     * 创建控件
     *
     * @return 返回的View
     */
    private View createScreenView() {
        View view = View.inflate(mContext, R.layout.layout_hover_crash_log, null);
        view.findViewById(R.id.crash_log).setOnClickListener(v -> {
            EventBus.getDefault().post(new HideHoverEvent());
            Whisper.getInstance().startViewErrors();
        });
        return view;
    }

    @Override
    public View getView() {
        return mWholeScreen;
    }

    /**
     * Nothing to refresh, since the panel shows no live data.
     */
    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
