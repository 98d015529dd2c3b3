/*
 * Searches entrance-guard devices by name and shows the results in a paged list that loads the
 * next page of 10 when the user scrolls to the end. A text change, the keyboard search key or the
 * search icon resets to page 1 and calls requestMessageList. That method picks the older or newer
 * list endpoint by ApiClient.verson. Both response handlers share mList, mPage, mTotalPage and the
 * loading flags, and both drop answers that no longer match the current keyword and page. Pending
 * requests are held in mDisposables and cleared in onDestroy.
 */
package com.calvora.uss.ui.entrance;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.response.ListResponse;
import com.calvora.uss.ui.entrance.device.EntranceDeviceListAdapter;
import com.calvora.uss.ui.entrance.model.EntranceControlListResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntranceSearchActivity extends USSBaseActivity {
    @BindView(R.id.et_keyword)
    EditText mEtKeyword;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.rv_result_list)
    RecyclerView mRecyclerView;

    private EntranceDeviceListAdapter mAdapter;
    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Holds the rows shown. On page 1 it is replaced by the response list itself, and later pages
     * are appended to that list.
     */
    private List<EntranceControlListResponse.ElementsBean> mList = new ArrayList<>();
    /**
     * Updated on every scroll and compared with the adapter count to detect the end of the list.
     */
    int mLastVisibleItem;
    /**
     * 1-based page being shown or requested. It steps back by one when a later page fails.
     */
    int mPage = 1;
    /**
     * Taken from pages on the older endpoint and from the paging total on the newer one. More
     * pages load only while mPage is below it.
     */
    int mTotalPage;
    /**
     * Set only before a request for a page after the first, so another scroll to the end cannot
     * send a second request while one is in flight.
     */
    boolean isLoading = false;
    /**
     * Cleared when page 1 returns fewer than 10 rows or none, which stops the scroll listener.
     * Each new request sets it again.
     */
    boolean ableLoadMore = true;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance_search);
        ButterKnife.bind(this);

        mEtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // 按下软键盘的搜索键时执行搜索
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
            }
            // Returning false lets the editor's default action handling go on.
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
                // Clearing the text empties the list without a request. Any reply still on its way
                // is then dropped by the empty-keyword check.
                if (s.length() == 0) {
                    mIvClear.setVisibility(View.GONE);
                    mPage = 1;
                    mList.clear();
                    mAdapter.setData(mList);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // Every edit searches, so typing "abc" sends three page-1 requests. Answers
                    // for "a" and "ab" that arrive after the third letter was typed are dropped as
                    // stale.
                    onSearch();
                }
            }
        });

        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new EntranceDeviceListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!ableLoadMore) {
                    return;
                }
                //当RecyclerView的状态为静止的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mLastVisibleItem + 1 == mAdapter.getItemCount()) {
                    //此时执行数据更新操作
                    if (!isLoading) {
                        // For example, with mTotalPage 3 and mPage 2, page 3 is requested. At
                        // mPage 3 the footer shows the no-more-data state instead.
                        if (mPage < mTotalPage) {
                            isLoading = true;
                            mAdapter.changeState(1); //显示正在加载...
                            mPage++;
                            //执行加载数据操作
                            requestMessageList();
                        } else {
                            mAdapter.changeState(2); //显示没有更多数据
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录最后一个可见项的位置
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void onSearch() {

        // Resets to the first page and empties mList before the request.
        mPage = 1;
        mList.clear();
        requestMessageList();
    }

    private void requestMessageList() {
        // Re-enables scroll loading for each request; page-1 handling may turn it off again.
        ableLoadMore = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", mPage + "");
        // Page size 10 is also the threshold used below: a first page with fewer rows means there
        // is no second page.
        params.put("pageSize", "10");
        params.put("guardName", mEtKeyword.getText().toString());
        LevelUtil.getLevelInfo("app-egs");
        // A verson of 2 or higher uses the ListResponse endpoint handled by getDataNew. Lower
        // values use the older response type here.
        if (ApiClient.verson>=2){
            getDataNew(params);
        }else {
            ApiClient.getService().getEntranceControlList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<EntranceControlListResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onSuccess(EntranceControlListResponse response) {
                            // Checked first, so a late answer can neither overwrite nor extend the
                            // rows of a newer search.
                            if (mEtKeyword.getText().toString().length() == 0 || isStale(params)) {
                                return;
                            }
                            if (response != null) {

                                mTotalPage = response.getPages();
                                if (response.getElements() != null) {

                                    if (mPage == 1) {
                                        if (response.getElements().isEmpty()) {
                                            ableLoadMore = false;
                                            mAdapter.setData(mList);
                                        } else {
                                            // The response's list object becomes mList, so later
                                            // pages are appended to it.
                                            mList = response.getElements();
                                            if (mList.size() < 10) {
                                                ableLoadMore = false;
                                                mAdapter.changeState(2); //显示没有更多数据
                                            }
                                            mAdapter.setData(mList);
                                        }
                                        isLoading = false;
                                    } else {
                                        mList.addAll(response.getElements());
                                        mAdapter.addData(response.getElements());
                                        isLoading = false;
                                    }
                                } else {
                                    // A response without elements is handled like a failed
                                    // request.
                                    onError(null);
                                }


                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes the page step made by the scroll listener, so the next scroll
                            // to the end asks for the same page again. For example, if page 3
                            // fails, mPage goes back to 2.
                            if (isLoading && mPage > 1) {
                                mPage--;
                            }
                            super.onError(e);
                            if (mList.isEmpty()) {
                                mAdapter.setData(mList);
                            }
                            isLoading = false;
                        }
                    });
        }

    }

    private void getDataNew(HashMap<String, String> params) {
        Observable<ListResponse<EntranceControlListResponse.ElementsBean>> ob = ApiClient.getService().getEntranceControlList2(params);
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ListResponse<EntranceControlListResponse.ElementsBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);

            }

            @Override
            public void onNext(ListResponse<EntranceControlListResponse.ElementsBean> response) {
                if (mEtKeyword.getText().toString().length() == 0 || isStale(params)) {
                    return;
                }
                if (response != null && response.getPaging()!=null) {

                    // The paging total is stored as the page limit here.
                    mTotalPage = response.getPaging().getTotal();
                    if (response.getData() != null) {

                        if (mPage == 1) {
                            if (response.getData().isEmpty()) {
                                ableLoadMore = false;
                                mAdapter.setData(mList);
                            } else {
                                mList = response.getData();
                                if (mList.size() < 10) {
                                    ableLoadMore = false;
                                    mAdapter.changeState(2); //显示没有更多数据
                                }
                                mAdapter.setData(mList);
                            }
                            isLoading = false;
                        } else {
                            mList.addAll(response.getData());
                            mAdapter.addData(response.getData());
                            isLoading = false;
                        }
                    } else {
                        onError(null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same rollback as the older path, but with no base error handling, since this is
                // a plain Observer.
                if (isLoading && mPage > 1) {
                    mPage--;
                }
                if (mList.isEmpty()) {
                    mAdapter.setData(mList);
                }
                isLoading = false;
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * An answer for another keyword or page than the current ones is stale and is dropped.
     */
    private boolean isStale(HashMap<String, String> params) {
        // For example, params for "ab" on page 2 become stale once the field reads "abc" or mPage
        // has been reset to 1.
        return !mEtKeyword.getText().toString().equals(params.get("guardName"))
                || !(mPage + "").equals(params.get("pageNo"));
    }

    @Override
    protected void onDestroy() {
        // Disposing pending requests stops their callbacks from touching views after the activity
        // is gone.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Clearing the text fires afterTextChanged, which empties the list. The search icon runs page
     * 1 again for the current text.
     */
    @OnClick({R.id.iv_clear, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                mEtKeyword.setText("");
                break;
            case R.id.iv_search:
                onSearch();
                break;
        }
    }
}
