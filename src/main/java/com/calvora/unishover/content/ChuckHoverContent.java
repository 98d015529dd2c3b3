/*
 * Builds a fullscreen hover panel that lists recorded network transactions and keeps the list
 * current while the panel is visible. The constructor inflates the view, which also creates the
 * adapter, then wires a main-thread Handler to a ChuckObserverHelper. onShown fills the adapter
 * and registers the observer on the transaction URI, and onHidden unregisters it, so the two must
 * stay paired. Tapping a row or the "more" view posts HideHoverEvent, which the hover menu service
 * handles by collapsing its view, before opening a transaction screen.
 */
package com.calvora.unishover.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.chuck.Chuck;
import com.calvora.chuck.internal.data.ChuckContentProvider;
import com.calvora.chuck.internal.ui.TransactionActivity;
import com.calvora.chuck.internal.ui.TransactionAdapter;
import com.calvora.hover.Content;
import com.calvora.unishover.HideHoverEvent;
import com.calvora.unishover.R;
import com.calvora.unishover.helper.ChuckObserverHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮内容类，模块Chuck内容
 */
public class ChuckHoverContent implements Content {
    private View mWholeScreen;
    private Context mContext;
    private String mPageTitle;
    private TransactionAdapter mAdapter;
    private ChuckObserverHelper observer;


    public ChuckHoverContent(Context context, String pageTitle) {
        this.mContext = context;
        this.mPageTitle = pageTitle;
        // Must run before the Handler is created, because it assigns mAdapter, which both the
        // Handler and onShown use.
        this.mWholeScreen = createScreenView();
        // The no-argument Handler binds to the calling thread's Looper, so this constructor needs
        // a Looper thread, normally the main one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Expects msg.obj to be a Cursor; any other payload throws ClassCastException
                // here.
                Cursor cursor = (Cursor) msg.obj;
                mAdapter.swapCursor(cursor);
            }
        };
        observer = new ChuckObserverHelper(mContext, handler);
    }


    /**
     * 创建控件
     *
     * @return 返回的View
     */
    private View createScreenView() {
        View view = View.inflate(mContext, R.layout.layout_hover_network_log, null);
        ((TextView) view.findViewById(R.id.title_view)).setText(mPageTitle);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new TransactionAdapter(
                mContext, transaction -> {
            EventBus.getDefault().post(new HideHoverEvent());
            TransactionActivity.start(mContext, transaction.getId());
        }, 4);
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.tv_get_more).setOnClickListener(v -> {
            EventBus.getDefault().post(new HideHoverEvent());
            mContext.startActivity(Chuck.getLaunchIntent(mContext));
        });
        return view;
    }

    @Override
    public View getView() {
        return mWholeScreen;
    }

    @Override
    public void onShown() {
        mAdapter.swapCursor(observer.queryDatas());
        Uri uri = ChuckContentProvider.TRANSACTION_URI;
        // Passing true also delivers changes to URIs beneath the transaction URI.
        mContext.getContentResolver().registerContentObserver(uri, true, observer);

    }

    @Override
    public void onHidden() {
        // Each onShown registers the observer again, so skipping this would stack registrations.
        mContext.getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }
}
