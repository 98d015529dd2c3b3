/*
 * Hosts the channel picker: a tab pager with the channel tree and a collection list, and a bottom
 * bar counting picked channels out of 9. The intent extras "playback" and "residueCount" choose
 * live or playback mode and give the number of free slots, and both are handed to the two
 * fragments. Each CheckNumChangeEvent refreshes the count from CheckOnlineManager or
 * CheckVideotapeManager, depending on the mode. The complete button posts CheckMoreEvent, or in
 * playback mode saves the picks and posts CheckMoreBackEvent, then closes. onDestroy clears that
 * mode's selection.
 */
package com.calvora.uss.ui.video.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroto.vmssdk.Model.Node;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.events.CheckMoreBackEvent;
import com.calvora.uss.events.CheckMoreEvent;
import com.calvora.uss.events.CheckNumChangeEvent;
import com.calvora.uss.ui.illegal.IllegalFragmentPagerAdapter;
import com.calvora.uss.ui.video.manager.CheckOnlineManager;
import com.calvora.uss.ui.video.manager.CheckVideotapeManager;
import com.calvora.uss.widget.USSPagerTabLayout;
import com.calvora.widget.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 选择设备通道列表
 */
public class ChannelPickerActivity extends USSBaseActivity {
    public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String EXTRA_COLLECT_STATE = "extra_collect_state";
    /**
     * Request code for the search screen; onActivityResult does not check it and forwards any OK
     * result.
     */
    private static final int REQUEST_SEARCH = 100;

    @BindView(R.id.tabLayout)
    USSPagerTabLayout mTabLayout;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_num)
    TextView tvNum;//选中数量
    @BindView(R.id.tv_complete)
    TextView tvComplete;//选中按钮
    @BindView(R.id.rl_check_more)
    RelativeLayout rlCheckMore;

    private ChannelListFragment mChannelListFragment;
    private CollectionListFragment mCollectionListFragment;
    private IllegalFragmentPagerAdapter mPagerAdapter;
    private boolean isFromPlayBack = false;
    /**
     * Free slots out of 9; 0 when the extra is absent.
     */
    private int residueCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_picker);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // getBoolean yields false for an absent key, so live mode is the default.
            if(bundle.getBoolean("playback")) {
                isFromPlayBack = true;
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // getInt yields 0 for an absent key, so the bar then starts at 9/9 selected.
            residueCount=bundle.getInt("residueCount");
        }
        initBottomCheckView();
        initFragments();
        mTitleBar.setOnNavViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button returns RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
            }
        });


    }


    //设置底部已选择单位
    private void initBottomCheckView() {
        rlCheckMore.setVisibility(View.VISIBLE);
        // Slots already taken are 9 minus the free ones; for example, residueCount 6 shows 已选择3/9.
        // The button stays disabled until a count change arrives.
        int checkCount = 9-residueCount;
        tvNum.setText("已选择" + checkCount + "/" + 9);
        tvComplete.setEnabled(false);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFromPlayBack) {
                    EventBus.getDefault().post(new CheckMoreEvent());
                } else {//回放
                    CheckVideotapeManager.getInstance().saveCheckChannel();
                    EventBus.getDefault().post(new CheckMoreBackEvent());

                }
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckNumChangeEvent e) {
        int checkCount = 0;
        // The count comes from the manager for the current mode; only a nonzero count enables the
        // button and turns its text white.
        if (!isFromPlayBack) {
            checkCount = CheckOnlineManager.getInstance().getCheckListCount();
        } else {
            checkCount = CheckVideotapeManager.getInstance().getCheckedSize();
        }
        tvNum.setText("已选中" + checkCount + "/" + 9);
        if (checkCount == 0) {
            tvComplete.setEnabled(false);
            tvComplete.setTextColor(getResources().getColor(R.color.color_DDDDDD));
        } else {
            tvComplete.setEnabled(true);
            tvComplete.setTextColor(getResources().getColor(R.color.white));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Node rootNode = mChannelListFragment.getRootNode();
        if (rootNode != null) {
            return;
        }
    }

    private void initFragments() {
        // The channel tab reuses the shared ChannelListFragment, so its mode and free-slot values
        // are overwritten here each time the activity is created; the collection tab is built new
        // each time.
        mChannelListFragment = ChannelListFragment.getInstance();
        mChannelListFragment.setFromPlayBack(isFromPlayBack,residueCount);
        mCollectionListFragment = new CollectionListFragment(residueCount,isFromPlayBack) ;
        String[] titles = getResources().getStringArray(R.array.tab_channel_title);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mChannelListFragment);
        fragments.add(mCollectionListFragment);
        mPagerAdapter = new IllegalFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the search screen is passed back unchanged, and this screen closes
        // too.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @OnClick(R.id.iv_search)
    public void onSearch(View v) {
        Intent search = new Intent(this, ChannelSearchActivity.class);
        Bundle b = new Bundle();
        // The search screen gets the mode under the same "playback" key this activity reads.
        b.putBoolean("playback", isFromPlayBack);
        search.putExtras(b);
        startActivityForResult(search, REQUEST_SEARCH);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the selection held by the current mode's manager, so a picker opened later starts
        // with nothing selected.
        if(!isFromPlayBack) {
            CheckOnlineManager.getInstance().clearCheckedData();
        }else{
            //清空缓存中的数据
            CheckVideotapeManager.getInstance().clearCheckedData();
        }
        super.onDestroy();
    }
}
