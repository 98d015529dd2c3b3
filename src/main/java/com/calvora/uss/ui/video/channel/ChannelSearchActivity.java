/*
 * Lets the user search channels by name, showing saved search keywords until a search runs.
 * Keyword history is read from and written to the local database on the io scheduler, then bound
 * to the shared RecyclerView through a history adapter. A search swaps that RecyclerView over to a
 * channel adapter. Results come from QueryController in pages whose offset is the number of
 * channels already held, and scrolling to the end fetches the next page while a keyword is active.
 * Emptying the text box resets the keyword and brings the history list back into the same
 * RecyclerView.
 */
package com.calvora.uss.ui.video.channel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroto.vmssdk.Controller.QueryController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.util.SDKError;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.database.AppDataBase;
import com.calvora.uss.database.keyword.Keyword;
import com.calvora.uss.ui.video.channel.adapter.ChannelSearchAdapter;
import com.calvora.uss.ui.video.channel.adapter.ChannelSearchHistoryAdapter;
import com.calvora.uss.widget.recyclerview.OnItemClickListener;
import com.calvora.uss.widget.recyclerview.OnLoadMoreListener;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 通道搜索页面
 */

public class ChannelSearchActivity extends USSBaseActivity {

    @BindView(R.id.et_keyword)
    EditText mEtKeyword;
    @BindView(R.id.tv_recent_list)
    TextView mTvRecentList;
    @BindView(R.id.rv_result_list)
    RecyclerView mRvResultList;
    @BindView(R.id.btn_clear)
    ImageView mImgClear;

    private ChannelSearchAdapter mChannelAdapter;
    private ChannelSearchHistoryAdapter mHistoryAdapter;
    private List<Keyword> mKeywordList;
    /**
     * Keyword of the active search; null means no search is active, which also stops load-more
     * from requesting pages.
     */
    private String mKeyword;
    /**
     * Channels shown by the result adapter; its size is the offset sent with the next page
     * request.
     */
    private List<Channel> mChannelList;
    /**
     * Passed as the count argument of every queryChannelsByName call, so each page may ask for up
     * to 10000 channels.
     */
    private int mCount = 10000;
    /**
     * Set from the "playback" boolean extra and handed to each new ChannelSearchAdapter.
     */
    private boolean isFromPlayBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_search);
        ButterKnife.bind(this);
        // A missing intent, missing extras or an absent key all leave the flag false.
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("playback")){
            isFromPlayBack =true;
        }
        mEtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // Runs the search on the keyboard search key; returning false leaves the action
            // unconsumed, so default handling still happens.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
            }
            return false;
        });
        mEtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only once the history adapter exists, that is after the first history
                // load has finished; nulling the keyword here is what stops further load-more
                // pages.
                if (s.length() == 0 && mHistoryAdapter != null) {
                    mKeyword = null;
                    mTvRecentList.setVisibility(View.VISIBLE);
                    mImgClear.setVisibility(View.VISIBLE);
                    // Reloading builds a new history adapter and sets it on the RecyclerView,
                    // replacing any result list shown.
                    loadKeywordHistory();
                }
            }
        });

        mRvResultList.setLayoutManager(new LinearLayoutManager(this));
        mRvResultList.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoadMore() {
                // Both checks keep load-more from firing while history is shown or before any
                // search has returned.
                if (mChannelList != null && mKeyword != null) {
                    searchChannel();
                }
            }
        });

        loadKeywordHistory();
    }

    private void loadKeywordHistory() {
        // The DAO query runs on the io thread and the list arrives on the main thread; the emitter
        // never completes, so only onNext matters here.
        Observable.<List<Keyword>>create(emitter -> emitter.onNext(AppDataBase.getInstance(getApplicationContext()).getChannelKeywordDao().queryAll()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Keyword>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Keyword> list) {
                mKeywordList = list;
                initKeywordHistory();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initKeywordHistory() {
        // A new adapter is made on every load, so mKeywordList and mHistoryAdapter always refer to
        // the same list, which clearHistory relies on.
        mHistoryAdapter = new ChannelSearchHistoryAdapter(mKeywordList);
        mHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Keyword keyword = mKeywordList.get(position);
                // The text box is filled and the cursor moved to the end before onSearch, because
                // onSearch reads the keyword from the box.
                mEtKeyword.setText(keyword.getContent());
                mEtKeyword.setSelection(keyword.getContent().length());
                onSearch();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRvResultList.setAdapter(mHistoryAdapter);
    }

    @OnClick({R.id.iv_search, R.id.iv_clear, R.id.btn_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                onSearch();
                break;
            case R.id.iv_clear:
                mKeyword = null;
                // setText("") triggers afterTextChanged with an empty text, which brings back the
                // history list.
                mEtKeyword.setText("");
                break;
            case R.id.btn_clear:
                clearHistory();
                break;
        }
    }

    private void onSearch() {
        mKeyword = mEtKeyword.getText().toString();
        // Blank text does nothing: no keyword is saved and no query is sent.
        if (TextUtils.isEmpty(mKeyword)) {
            return;
        }
        saveKeyword(mKeyword);
        // Emptying the held list makes the next offset 0, so a new keyword starts from the first
        // page while the current result adapter can be reused.
        if (mChannelList != null) {
            mChannelList.clear();
        }
        searchChannel();
    }

    private void saveKeyword(final String keyword) {
        // Looks the keyword up first; when it is found, the stored row is deleted and a new one
        // inserted, and a failed lookup leads to a plain insert. No observeOn is applied, so these
        // callbacks and their DAO calls are not moved onto the main thread.
        AppDataBase.getInstance(this)
                .getChannelKeywordDao()
                .single(keyword)
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Keyword>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Keyword keywordNew) {
                        AppDataBase.getInstance(getContext())
                                .getChannelKeywordDao()
                                .delete(keyword);
                        AppDataBase.getInstance(getContext())
                                .getChannelKeywordDao()
                                .insert(new Keyword(keyword));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppDataBase.getInstance(getContext())
                                .getChannelKeywordDao()
                                .insert(new Keyword(keyword));
                    }
                });
    }

    private void searchChannel() {
        // No subscribeOn is set, so the query call is made on the calling thread; only the results
        // are switched to the main thread.
        Observable.<List<Channel>>create(emitter -> {
            // The offset is the count already held: 0 for a new search, or 30 once a first page of
            // 30 channels has been added, so the next page starts there.
            int offset = mChannelList == null ? 0 : mChannelList.size();
            // The query answers through this callback; a non-OK code becomes an error whose
            // message, holding the code, is shown as a toast in onError.
            QueryController.queryChannelsByName(mKeyword, offset, mCount, (code, channels, resultOffset, total) -> {
                Log.d(TAG, "onChannelFinish: code " + code + ";offset " + resultOffset + ";total " + total);
                if (code == SDKError.OK.code()) {
                    emitter.onNext(channels);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("查询出错 " + code));
                }
            });
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Channel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shown as soon as the subscription starts; both onNext and onError hide
                        // it.
                        showLoadingView();
                    }

                    @Override
                    public void onNext(List<Channel> list) {
                        hideLoadingView();
                        mTvRecentList.setVisibility(View.GONE);
                        mImgClear.setVisibility(View.GONE);
                        // If the result adapter is already on screen, the page is appended to
                        // mChannelList. If history replaced it, a fresh adapter is built around
                        // the returned list, which then becomes mChannelList.
                        if (mChannelAdapter != null && mRvResultList.getAdapter() == mChannelAdapter) {
                            mChannelList.addAll(list);
                            mChannelAdapter.notifyDataSetChanged();
                        } else {
                            mChannelList = list;
                            mChannelAdapter = new ChannelSearchAdapter(list,isFromPlayBack);
                            mRvResultList.setAdapter(mChannelAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingView();
                        ToastUtils.showToast(getContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void clearHistory() {
        Observable.<Boolean>create(emitter -> {
            // Deletes every stored keyword on the io thread; the in-memory list is then cleared on
            // the main thread.
            AppDataBase.getInstance(getContext()).getChannelKeywordDao().deleteAll();
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // mKeywordList and mHistoryAdapter are set together in initKeywordHistory, so a
                // non-null list means the adapter exists.
                if (mKeywordList != null) {
                    mKeywordList.clear();
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
