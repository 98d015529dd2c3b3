/*
 * Searches alarm messages by a typed keyword, sent as the device name, together with four dropdown
 * filters (alarm type, subtype, status and time range), and shows the paged results in a
 * RecyclerView. Typing, the keyboard search key, the search icon, pull-to-refresh and an
 * AlarmMessageListRefreshEvent all reset paging and call requestMessageList. That method builds an
 * AlarmListRequest from the filter fields and the keyword, adds a User header read from
 * preferences, and then either replaces the list or appends to it. Scrolling to the end of the
 * list requests the next page, keyed by the id of the last loaded element. A request sequence
 * counter makes sure that only the reply to the newest request is applied.
 */
package com.calvora.uss.ui.message;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.database.user.User;
import com.calvora.uss.events.AlarmMessageListRefreshEvent;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;
import com.calvora.uss.ui.message.model.AlarmListRequest;
import com.calvora.uss.ui.message.model.AlarmSubTypeResponse;
import com.calvora.uss.ui.message.model.MessageListResponse;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.WrapContentLinearLayoutManager;
import com.calvora.uss.widget.popupwindow.ListFilterPopupWindow;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.TimeUtils;
import com.calvora.widget.refresh.UnisRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 报警消息搜索
 */
public class AlarmMessageSearchActivity extends USSBaseActivity {
    @BindView(R.id.et_keyword)
    EditText mEtKeyword;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.img_bar_filter_type)
    ImageView mImgBarFilterType;
    @BindView(R.id.img_bar_filter_time_type)
    ImageView mImgBarFilterTimeType;
    @BindView(R.id.ll_bar_filter_time_type)
    LinearLayout mLlBarFilterTimeType;
    @BindView(R.id.tv_bar_filter_type)
    TextView mTvBarFilterType;
    @BindView(R.id.ll_bar_filter_type)
    LinearLayout mLlBarFilterType;
    @BindView(R.id.img_bar_filter_sub_type)
    ImageView mImgBarFilterSubType;
    @BindView(R.id.tv_bar_filter_sub_type)
    TextView mTvBarFilterSubType;
    @BindView(R.id.ll_bar_filter_sub_type)
    LinearLayout mLlBarFilterSubType;
    @BindView(R.id.img_bar_filter_status_type)
    ImageView mImgBarFilterStatusType;
    @BindView(R.id.tv_bar_filter_status_type)
    TextView mTvBarFilterStatusType;
    @BindView(R.id.ll_bar_filter_status_type)
    LinearLayout mLlBarFilterStatusType;
    @BindView(R.id.rv_result_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    UnisRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_bar_filter_time_type)
    TextView mTvBarFilterTimeType;

    /**
     * Position of the last visible row, updated on every scroll; the scroll listener compares it
     * with the adapter's item count to detect that the end of the list has been reached.
     */
    int mLastVisibleItem;
    private WrapContentLinearLayoutManager mLayoutManager;
    private AlarmMessageListAdapter mAdapter;

    /**
     * Labels for the four dropdowns. The type, status and time arrays are filled once in
     * initFilter, while the subtype array is rebuilt from alarmType each time its bar is tapped.
     */
    private String[] mAlarmTypeArray, mAlarmStatusArray, mAlarmTimeArray, mAlarmSubTypeArray;

    /**
     * For each filter value, -1 means not filtered. alarmType is 1, 2 or 3 for the listed types,
     * or 10 for the fifth type entry. A time range is sent only when both alarmStartTime and
     * alarmEndTime differ from -1.
     */
    private int alarmType = -1;
    private long alarmSubType = -1;
    private int alarmStatus = -1;
    private long alarmStartTime = -1;
    private long alarmEndTime = -1;

    private ListFilterPopupWindow mPopupWindow;

    /**
     * Elements shown in the list. On a first page the field is replaced by the response's own
     * list, and on later pages that list is extended.
     */
    private List<MessageListResponse.Elements> mList = new ArrayList<>();//消息数据列表

    /**
     * Subtype choices for alarm types 1, 2 and 3, read from preferences in initFilter. Entry i of
     * a list appears at dropdown position i + 1, because position 0 means unrestricted.
     */
    private List<AlarmSubTypeResponse> deviceSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> videoSubTypeList = new ArrayList<>();
    private List<AlarmSubTypeResponse> defenceSubTypeList = new ArrayList<>();

    int historySize = 0;
    /**
     * Paging state. A lastId of "-1" marks a first-page request. isLoading blocks overlapping
     * load-more calls. ableLoadMore and lastResponseListSize stop paging once a page comes back
     * with fewer than 10 rows.
     */
    String lastId = "-1";
    boolean isLoading = false;
    int mTotalPage = 0;
    boolean ableLoadMore = true;
    private int lastResponseListSize;

    /**
     * Selected position in each dropdown. It is passed back to the popup so the current choice is
     * marked, and it decides whether an arrow is drawn blue or gray.
     */
    private int mPositionType = 0;              //类型下拉状态
    private int mPositionSubType = 0;
    private int mPositionStatus = 0;       //状态下拉状态
    private int mPositionTime = 0;       //时间下拉状态
    /**
     * Incremented for every list request; only the response of the latest request is handled.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message_search);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread can run only while
        // the activity exists.
        EventBus.getDefault().register(this);

        mEtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){//搜索键
                onSearch();
            }
            // Returning false lets the default handling of the IME action still run after the
            // search starts.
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
                mIvClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // An empty keyword clears the results locally and sends no request. Any non-empty
                // edit starts a fresh first-page search, so typing "ab" then "abc" sends two
                // requests, and the sequence check drops the reply for "ab".
                if (s.length() == 0){
                    lastId = "-1";
                    historySize = 0;
                    mList.clear();
                    mAdapter.setData(mList);
                } else {
                    onSearch();
                }
            }
        });

        // Pull-to-refresh restarts the search from the first page with the current keyword and
        // filters.
        mRefreshLayout.setOnRefreshListener(new UnisRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(UnisRefreshLayout refreshLayout) {
                onSearch();
            }
        });

        mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AlarmMessageListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once ableLoadMore is false, reached after an empty page or one with fewer than
                // 10 rows, scrolling sends no further page requests until a new search sets it
                // back to true.
                if (!ableLoadMore){
                    return;
                }
                // Fires only when scrolling has stopped and the last visible position equals the
                // item count minus one. For example, position 9 with 10 items counts as the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItem + 1 == mAdapter.getItemCount()) {
                    //最后一个可见的ITEM+1等于数据集合的长度，说明已经滑动到最后了
                    if (isLoading) {
                        return;
                    }

                    // A previous page with fewer than 10 rows is taken as the last one, so the
                    // footer is switched to "no more data" and no request is sent.
                    if (lastResponseListSize < 10){
                        mAdapter.changeState(2); // 没有更多数据
                        return;
                    }

                    // Set before the request so that further idle events during the load return
                    // early; onSuccess and onError clear it again.
                    isLoading = true;
                    mAdapter.changeState(1); // 加载中

                    //加载更多操作
                    if (!mList.isEmpty()) {
                        // The next page is requested after the id of the last loaded element. An
                        // empty list falls back to the first-page marker.
                        lastId = mList.get(mList.size() - 1).getId();
                    }else {
                        lastId = "-1";
                    }

                    historySize = mList.size();
                    requestMessageList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的ITEM位置
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        // Runs last, so the dropdown arrays and subtype lists exist before any filter bar can be
        // tapped.
        initFilter();
    }



    private void initFilter() {
        // All three subtype lists are read from preferences under fixed keys, as JSON lists of
        // AlarmSubTypeResponse.
        deviceSubTypeList = PreferencesUtils.getList(getContext(), "alarm_device_type_list", new TypeToken<List<AlarmSubTypeResponse>>(){}.getType());
        videoSubTypeList = PreferencesUtils.getList(getContext(), "alarm_video_type_list", new TypeToken<List<AlarmSubTypeResponse>>(){}.getType());
        defenceSubTypeList = PreferencesUtils.getList(getContext(), "alarm_defence_type_list", new TypeToken<List<AlarmSubTypeResponse>>(){}.getType());

        mAlarmTypeArray = getContext().getResources().getStringArray(R.array.alarm_type);
        // When HaveNoDevices is set, the type dropdown keeps only entries 0, 2 and 3 of the
        // resource array. reSetFilters detects the three-entry array and shifts non-zero positions
        // up by one. Choosing the second label (position 1) therefore still yields alarmType 2.
        if(AlarmMessageInfosExtension.HaveNoDevices){
            mAlarmTypeArray = new String[3];
            mAlarmTypeArray[0] = getContext().getResources().getStringArray(R.array.alarm_type)[0];
            mAlarmTypeArray[1] = getContext().getResources().getStringArray(R.array.alarm_type)[2];
            mAlarmTypeArray[2] = getContext().getResources().getStringArray(R.array.alarm_type)[3];
        }
        mAlarmStatusArray = getContext().getResources().getStringArray(R.array.status);
        mAlarmTimeArray = getContext().getResources().getStringArray(R.array.time);
    }

    /**
     * Returns to the first page and empties mList before requesting. The adapter is not updated
     * here; onSuccess sets the new data, or onError re-sets the list when it is still empty.
     */
    private void onSearch(){
        lastId = "-1";
        historySize = 0;
        mList.clear();
        requestMessageList();
    }

    private Observable getMessageListObservable(){
        // Time positions 1, 4 and 5 are ranges that end "now". Their end is moved to the current
        // time on every request, so alarms that arrived since the filter was picked are included.
        // Positions 2 and 3 keep their fixed end times.
        if (mPositionTime == 1 || mPositionTime == 4 || mPositionTime == 5) {
            alarmEndTime = TimeUtils.getCurrentTime();
        }
        // Both branches build the same request and header; ApiClient.verson only chooses which
        // branch runs.
        if(ApiClient.verson > 2){
            final AlarmListRequest request = new AlarmListRequest();
            request.setLast_id(lastId);
            if (alarmType != -1){
                // A chosen type is sent as a single number. With no type chosen, "1,2,3" asks for
                // all three listed types. Type 10 is sent as "10".
                request.setAlarm_types("" + alarmType);
            } else {
                request.setAlarm_types("1,2,3");
            }
            if(alarmSubType != -1) {
                request.setAlarm_type_subs("" + alarmSubType);
            }
            if (alarmStatus != -1){
                request.setStatus(String.valueOf(alarmStatus));
            }
            // Timestamps are formatted with TimeUtils.stampToDate. The range is omitted unless
            // both bounds are set, for example after choosing the unrestricted time entry.
            if(alarmStartTime != -1 && alarmEndTime != -1) {
                request.setStart_time(TimeUtils.stampToDate(alarmStartTime));
                request.setEnd_time(TimeUtils.stampToDate(alarmEndTime));
            }

            // The search keyword travels as the device-name filter, so results match on that
            // field.
            request.setDevice_name(mEtKeyword.getText().toString());

            User user = (User) PreferencesUtils.getObject(getContext(),
                    "user", new TypeToken<User>(){}.getType());
            // The header value has the form "usercode:<encoded code>&username:<encoded name>",
            // with each part passed through StringUtil.getValueEncoded, and is sent under the key
            // "User".
            String mUser = "usercode:"+StringUtil.getValueEncoded(user.getUser_code())+"&"+"username:"+StringUtil.getValueEncoded(user.getUser_name());
            HashMap<String,String> uObject = new HashMap<>();
            uObject.put("User",mUser);
            return ApiClient.getService().getMessageList(uObject,request);
        }else {
            final AlarmListRequest request = new AlarmListRequest();
            request.setLast_id(lastId);
            if(alarmType != -1) {
                request.setAlarm_types("" + alarmType);
            }else {
                request.setAlarm_types("1,2,3");
            }
            if(alarmSubType != -1) {
                request.setAlarm_type_subs("" + alarmSubType);
            }
            if (alarmStatus != -1){
                request.setStatus(String.valueOf(alarmStatus));
            }
            if(alarmStartTime != -1 && alarmEndTime != -1) {
                request.setStart_time(TimeUtils.stampToDate(alarmStartTime));
                request.setEnd_time(TimeUtils.stampToDate(alarmEndTime));
            }

            request.setDevice_name(mEtKeyword.getText().toString());


            User user = (User) PreferencesUtils.getObject(getContext(),
                    "user", new TypeToken<User>(){}.getType());
            String mUser = "usercode:"+StringUtil.getValueEncoded(user.getUser_code())+"&"+"username:"+StringUtil.getValueEncoded(user.getUser_name());
            HashMap<String,String> uObject = new HashMap<>();
            uObject.put("User",mUser);
            return ApiClient.getService().getMessageList(uObject,request);
        }
    }

    private void requestMessageList(){
        // With no keyword there is nothing to search. The spinner and the loading flag are reset
        // so the UI does not stay busy.
        if (mEtKeyword.getText().toString().length() == 0){
            mRefreshLayout.onRefreshComplete();
            isLoading = false;
            return;
        }
        // Paging is re-enabled for each request; a short or empty reply turns it off again.
        ableLoadMore = true;
        // seq is captured for this request. Callbacks compare it with the latest value and ignore
        // replies whose request has been superseded.
        final int seq = ++mRequestSeq;
        // The network call runs on an IO thread. Callbacks are delivered on the main thread, so
        // views and fields are touched only there.
        getMessageListObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<MessageListResponse>() {
                    @Override
                    public void onSuccess(MessageListResponse response) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // If the keyword was cleared while the request was in flight, the reply is
                        // dropped so the emptied list stays empty.
                        if (mEtKeyword.getText().toString().length() == 0){
                            return;
                        }
                        if (response != null){
                            // The rows come from elements and fall back to data when elements is
                            // missing or empty.
                            if (response.getElements() == null || response.getElements().size() <= 0){
                                response.setElements(response.getData());
                            }
                            mTotalPage = response.getTotal();
                            if (response.getElements() != null) {
                                // First-page branch: lastId still holds the "-1" marker set by
                                // onSearch or by the empty-keyword reset.
                                if (lastId == "-1") {
                                    if (response.getElements().isEmpty()) {
                                        ableLoadMore = false;
                                        if (lastId == "-1") {
                                            mList.clear();
                                            mAdapter.setData(mList);
                                        }
                                    } else {
                                        // mList becomes the response's own list, so later pages
                                        // append into that list.
                                        mList = response.getElements();
                                        lastResponseListSize = mList.size();
                                        // A first page with fewer than 10 rows is also the last:
                                        // paging stops and the footer shows "no more data".
                                        if (lastResponseListSize < 10){
                                            ableLoadMore = false;
                                            mAdapter.changeState(2);
                                        }
                                        mAdapter.setData(mList);
                                    }
                                    // The refresh spinner is stopped only here, on the first page;
                                    // load-more progress is shown by the adapter footer instead.
                                    mRefreshLayout.onRefreshComplete();
                                    isLoading = false;
                                } else {

                                    // Load-more branch: the new rows are appended to both mList
                                    // and the adapter, and the page size decides whether paging
                                    // continues.
                                    int size = response.getElements().size();
                                    lastResponseListSize = size;
                                    if(lastResponseListSize < 10){
                                        ableLoadMore = false;
                                        mAdapter.changeState(2);
                                    }


                                    mList.addAll(response.getElements());
                                    mAdapter.addData(response.getElements());
                                    isLoading = false;

                                }
                            } else {
                                // A reply with no rows under either field, or a null reply, goes
                                // through onError so that the spinner and the loading flag are
                                // cleared.
                                onError(null);
                            }
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error from a superseded request must not reset the state of the newer
                        // request.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // The list is re-set on the adapter only when nothing is loaded; a failed
                        // load-more keeps the rows already shown.
                        if (mList.isEmpty()){
                            mAdapter.setData(mList);
                        }
                        mRefreshLayout.onRefreshComplete();
                        isLoading = false;
                    }
                });
    }

    /**
     * Called by reSetFilters after a filter change. It jumps to the top and puts the refresh
     * layout into its refreshing state.
     */
    public void refresh() {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.setRefreshing();
    }

    @OnClick({R.id.iv_clear, R.id.iv_search, R.id.ll_bar_filter_type, R.id.ll_bar_filter_sub_type,
            R.id.ll_bar_filter_status_type, R.id.ll_bar_filter_time_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Setting empty text fires afterTextChanged, which clears the results and the
                // paging state.
                mEtKeyword.setText("");
                break;
            case R.id.ll_bar_filter_type:
                showFilterPopupWindow(view, mAlarmTypeArray, mPositionType);
                break;
            case R.id.ll_bar_filter_sub_type:
                // With no type chosen, or type 10, the only subtype entry is the unrestricted one,
                // so alarmSubType can only be reset.
                if(alarmType == -1 || alarmType == 10){
                    mAlarmSubTypeArray = new String[1];
                    mAlarmSubTypeArray[0] = "不限";
                }else {
                    // The array holds the list size plus one entries: entry 0 is unrestricted and
                    // entry i + 1 is the remark of element i. With three device subtypes there are
                    // four entries, and position 2 selects deviceSubTypeList.get(1).
                    if (alarmType == 1){
                        mAlarmSubTypeArray = new String[deviceSubTypeList.size() + 1];
                        mAlarmSubTypeArray[0] = "不限";
                        for (int i = 0; i < deviceSubTypeList.size(); i++){
                            mAlarmSubTypeArray[i + 1] = deviceSubTypeList.get(i).getRemark();
                        }
                    }
                    if (alarmType == 2){
                        mAlarmSubTypeArray = new String[videoSubTypeList.size() + 1];
                        mAlarmSubTypeArray[0] = "不限";
                        for (int i = 0; i < videoSubTypeList.size(); i++){
                            mAlarmSubTypeArray[i + 1] = videoSubTypeList.get(i).getRemark();
                        }
                    }
                    if (alarmType == 3){
                        mAlarmSubTypeArray = new String[defenceSubTypeList.size() + 1];
                        mAlarmSubTypeArray[0] = "不限";
                        for (int i = 0; i < defenceSubTypeList.size(); i++){
                            mAlarmSubTypeArray[i + 1] = defenceSubTypeList.get(i).getRemark();
                        }
                    }
                }
                showFilterPopupWindow(view, mAlarmSubTypeArray, mPositionSubType);
                break;
            case R.id.ll_bar_filter_status_type:
                showFilterPopupWindow(view, mAlarmStatusArray, mPositionStatus);
                break;
            case R.id.ll_bar_filter_time_type:
            showFilterPopupWindow(view, mAlarmTimeArray, mPositionTime);
                break;
                case R.id.iv_search:
                onSearch();
                break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void showFilterPopupWindow(View v, String[] data, int position) {
        // A null label array shows a toast and no popup is opened.
        if (data == null){
            Toast.makeText(getContext(), "当前筛选列表为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // While the popup is open, the tapped bar shows an up arrow. It is blue when that dropdown
        // already has a non-zero selection and gray otherwise.
        switch (v.getId()) {
            case R.id.ll_bar_filter_type:
                if (position != 0) {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                break;
            case R.id.ll_bar_filter_sub_type:
                if (position != 0) {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                break;
            case R.id.ll_bar_filter_status_type:
                if (position != 0) {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                break;
            case R.id.ll_bar_filter_time_type:
                if (position != 0) {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_blue));
                } else {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.up_gray));
                }
                break;
            default:
                break;
        }

        // The popup receives a copy of the labels and the current position, and drops down below
        // the tapped bar.
        ArrayList<String> filterList = new ArrayList<String>(Arrays.asList(data));
        mPopupWindow = new ListFilterPopupWindow(getContext(), filterList, position);
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.showAsDropDown(v);
        mPopupWindow.setOnFilterChooseListener(new ListFilterPopupWindow.FilterChooseListener() {
            @Override
            public void onChoose(String realValue, int position) {
                // The view id of the tapped bar tells reSetFilters which filter to change.
                // Dismissing afterwards triggers the recoloring listener below.
                reSetFilters(v.getId(), position);
                mPopupWindow.dismiss();
            }
        });
        // On every dismiss, all four bars are redrawn from the current filter state: a gray down
        // arrow and gray text when unfiltered, blue when filtered. An unset type also grays the
        // subtype bar. The time bar is judged by its position, because its bounds can be -1 only
        // for position 0.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (alarmType == -1) {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterType.setTextColor(Color.parseColor("#a8a8a8"));
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (alarmSubType == -1) {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterSubType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterSubType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (alarmStatus == -1) {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterStatusType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterStatusType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterStatusType.setTextColor(Color.parseColor("#28AFFD"));
                }
                if (mPositionTime == 0) {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_gray));
                    mTvBarFilterTimeType.setTextColor(Color.parseColor("#a8a8a8"));
                } else {
                    mImgBarFilterTimeType.setImageDrawable(getContext().getResources().getDrawable(R.drawable.down_blue));
                    mTvBarFilterTimeType.setTextColor(Color.parseColor("#28AFFD"));
                }
            }
        });
    }

    private void reSetFilters(int id, int position) {
        switch (id) {
            case R.id.ll_bar_filter_type:

                // The raw dropdown position is stored before the shift below, so the popup reopens
                // on the label that was actually picked. The subtype selection is reset because
                // its list depends on the type.
                mPositionType = position; //设置类型下拉
                mPositionSubType = 0;
                // With the three-entry array, positions 1 and 2 become 2 and 3. For example,
                // position 2 turns into 3, giving alarmType 3.
                if (mAlarmTypeArray.length == 3 && position > 0) position++;
                // Switching to a different type clears alarmSubType, since a subtype id belongs to
                // one type's list. Picking the same type again leaves the current subtype value
                // untouched.
                if (position == 0) {
                    alarmType = -1;
                    if (alarmSubType != -1){
                        alarmSubType = -1;
                    }
                } else if (position == 1){
                    if (alarmType != 1){
                        alarmType = 1;
                        if (alarmSubType != -1){
                            alarmSubType = -1;
                        }
                    }
                } else if (position == 2){
                    if (alarmType != 2){
                        alarmType = 2;
                        if (alarmSubType != -1){
                            alarmSubType = -1;
                        }
                    }
                } else if (position == 3){
                    if (alarmType != 3){
                        alarmType = 3;
                        if (alarmSubType != -1){
                            alarmSubType = -1;
                        }
                    }
                } else if (position == 4){
                    // Type 10 has no subtype list; its subtype dropdown only offers the
                    // unrestricted entry.
                    alarmType = 10;
                    alarmSubType = -1;
                }
                break;
            case R.id.ll_bar_filter_sub_type:
                mPositionSubType = position;
                // Position 0 clears the subtype. Any other position p selects element p - 1 of the
                // list for the current type and stores its id.
                if (position == 0){
                    alarmSubType = -1;
                }else {
                    if (alarmType == 1){
                        alarmSubType = deviceSubTypeList.get(position - 1).getId();
                    }
                    if (alarmType == 2){
                        alarmSubType = videoSubTypeList.get(position - 1).getId();
                    }
                    if (alarmType == 3){
                        alarmSubType = defenceSubTypeList.get(position - 1).getId();
                    }
                }
                break;
            case R.id.ll_bar_filter_status_type:
                mPositionStatus = position; //设置状态下拉
                // Positions are shifted down by one: position 0 becomes -1 (unfiltered), position
                // 1 becomes status 0, and position 3 becomes status 2.
                alarmStatus = position != 0 ? position - 1 : -1;
                break;
            case R.id.ll_bar_filter_time_type:
                mPositionTime = position;  //设置时间下拉
                // Ranges 1, 4 and 5 end at the current time, and getMessageListObservable moves
                // that end forward again on each request. A position outside 0 to 5 leaves both
                // bounds as they were.
                switch (position) {
                    case 0: // 不限
                        alarmStartTime = -1;
                        alarmEndTime = -1;
                        break;
                    case 1: // 今天
                        alarmStartTime = TimeUtils.getTodayStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                    case 2: // 昨天
                        alarmStartTime = TimeUtils.getYesterdayStartTime();
                        alarmEndTime = TimeUtils.getYesterdayEndTime();
                        break;
                    case 3: // 前天
                        alarmStartTime = TimeUtils.getDayBeforeYesterdayStartTime();
                        alarmEndTime = TimeUtils.getDayBeforeYesterdayEndTime();
                        break;
                    case 4: // 本周
                        alarmStartTime = TimeUtils.getDayOfWeekStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                    case 5: // 本月
                        alarmStartTime = TimeUtils.getDayOfMonthStartTime();
                        alarmEndTime = TimeUtils.getCurrentTime();
                        break;
                }
                break;
            default:
                break;
        }
        // A filter change refreshes at once only when there is a keyword; otherwise the new values
        // are applied at the next search.
        if (!TextUtils.isEmpty(mEtKeyword.getText().toString())) {
            refresh();//当且仅当 EditText 值不为空后，设置 filter 值会立即刷新列表
        }
    }

    /**
     * A refresh event posted elsewhere restarts the search on the main thread. With an empty
     * keyword, requestMessageList returns without sending anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmMessageListRefreshEvent event) {
        onSearch();
    }

    @Override
    public void onDestroy() {
        // Unregistering here balances the register call in onCreate, so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
