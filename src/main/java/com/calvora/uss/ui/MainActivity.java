/*
 * Hosts the main screen: a navigation drawer whose items are shown or hidden from a stored module
 * licence list, and a content area holding one fragment per module, created on first use and then
 * hidden or shown on later switches. onCreate must call initView before anything else reads
 * LicenseManager, because initNavModules sets the deploy flags that the background loader, the
 * orientation listener and the receiver registration then check. Two broadcast receivers handle
 * SDK notifications and connectivity changes. They share isNetworkResumeDialogShow and times with
 * reLogin, so only one reconnect dialog is open at a time. EventBus events switch keep-screen-on
 * and the title back button.
 */
package com.calvora.uss.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garroto.vmssdk.Controller.SessionController;
import com.garroto.vmssdk.Model.ICNotify;
import com.garroto.vmssdk.util.SDKError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.base.VMSManager;
import com.calvora.uss.database.user.User;
import com.calvora.uss.events.NetworkBreakEvent;
import com.calvora.uss.events.NetworkResumeEvent;
import com.calvora.uss.events.ScreenKeepOffEvent;
import com.calvora.uss.events.ScreenKeepOnEvent;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.net.GetuiPushIntentService;
import com.calvora.uss.net.GetuiPushService;
import com.calvora.uss.net.NetworkManager;
import com.calvora.uss.ui.car.CarCheckFragment;
import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.uss.ui.entrance.EntranceSystemExtension;
import com.calvora.uss.ui.entrance.EntranceSystemFragment;
import com.calvora.uss.ui.illegal.IllegalSystemExtension;
import com.calvora.uss.ui.illegal.IllegalSystemFragment;
import com.calvora.uss.ui.map.MapFragment;
import com.calvora.uss.ui.message.AlarmMessageSearchActivity;
import com.calvora.uss.ui.message.MessageCenterFragment;
import com.calvora.uss.ui.message.extension.AlarmMessageInfosExtension;
import com.calvora.uss.ui.message.model.CarTypeBean;
import com.calvora.uss.ui.message.model.DictionaryInfoRequest;
import com.calvora.uss.ui.more.MoreFragment;
import com.calvora.uss.ui.more.settings.map.MapSettingActivity;
import com.calvora.uss.ui.more.settings.theme.SkinManager;
import com.calvora.uss.ui.more.settings.vms.VMSSettingActivity;
import com.calvora.uss.ui.oneMac.OneMachineFragment;
import com.calvora.uss.ui.oneMac.event.ChangeUrlEvent;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.ui.video.ChannelListManager;
import com.calvora.uss.ui.video.channel.ChannelListFragment;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.calvora.uss.ui.video.monitor.MonitorFragment;
import com.calvora.uss.ui.video.playback.PlayBackFragment;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ScreenUtils;
import com.calvora.utils.ToastUtils;
import com.calvora.utils.TransparentStatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends USSBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Looked up in initView and used by onBackPressed and the orientation listener, so both depend
     * on initView having run.
     */
    private DrawerLayout drawer;

    /**
     * Each module fragment stays null until its menu item is first selected, then is reused.
     * switchFragment and the click handlers compare against these fields by identity.
     */
    private EntranceSystemFragment mEntranceSystemFragment;
    private IllegalSystemFragment mIllegalSystemFragment;
    private CarCheckFragment mCarCheckFragment;
    private MessageCenterFragment mMessageCenterFragment;
    private MoreFragment mMoreFragment;
    private MapFragment mMapFragment;
    private MonitorFragment mMonitorFragment;
    private PlayBackFragment mPlaybackFragment;
    private OneMachineFragment mOneMacFragment;
    private ImageView mImgSearch;
    private ImageView mImgSetting;
    private ImageView mTitleBack;

    private Toolbar mToolbar;
    private AppBarLayout mMainTitleBar;

    /**
     * True between onPause and onResume.
     */
    private boolean isPause;
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult logs
     * results only for this code.
     */
    private int REQUEST_PERMISSION_CODE = 1010;

    private long exitTime = 0; //返回键间隔
    private long settingTime = 0; //全屏设置间隔

    private TextView mTitle;
    private NavigationView navigationView;
    private TextView mTvName, mTvInfo;
    /**
     * Licensed modules read from the "module_list" preference in onCreate. initNavModules walks it
     * to decide which drawer items and deploy flags to enable.
     */
    private List<ModuleQueryResponse.AuthInfoBean> moduleList = new ArrayList<>();
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The fragment currently shown in the content area. It is null until the first switchFragment
     * call. The search, settings, back and orientation logic all branch on it.
     */
    private Fragment mCurrentFragment;

    /**
     * Values returned by getNetworkType. 0 means no active network, or a type not matched below.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // Loaded before initView, because initNavModules iterates this list while building the
        // drawer.
        moduleList =
                PreferencesUtils.getList(this, "module_list",
                        new TypeToken<List<ModuleQueryResponse.AuthInfoBean>>() {
                        }.getType());
        TransparentStatusBarUtils.transparentStatusBar(this);
        // Must come before the thread below and the VMS check after it, since initNavModules
        // inside sets the LicenseManager flags they read.
        initView();
        // Storage access is requested only above API 21, and only when write access is not yet
        // granted. The result is just logged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);

            }
        }
        //初始化数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (LicenseManager.getInstance().isDeployAMS()) {
                    // Push is turned on if needed, then initialized with the push service and
                    // intent service classes, before the alarm subtypes are fetched.
                    if (!PushManager.getInstance().isPushTurnedOn(getApplication())) {
                        PushManager.getInstance().turnOnPush(getContext());
                    }
                    PushManager.getInstance().initialize(getApplication(),
                            GetuiPushService.class);
                    PushManager.getInstance()
                            .registerPushIntentService(getApplication(),
                                    GetuiPushIntentService.class);
                    new AlarmMessageInfosExtension().getAlarmSubType(MainActivity.this);
                }
                if (LicenseManager.getInstance().isDeployEGS()) {
                    //门禁
                    EntranceSystemExtension entranceSystemExtension =
                            new EntranceSystemExtension(MainActivity.this);
                    entranceSystemExtension.getEntranceEventType();
                    entranceSystemExtension.getEntranceDepartment();
                    entranceSystemExtension.getEntranceAreaInfo();
                }
                if (LicenseManager.getInstance().isDeployILS()) {
                    //卡口
                    IllegalSystemExtension illegalSystemExtension =
                            new IllegalSystemExtension(MainActivity.this);
                    illegalSystemExtension.getIllegalAlarmType();
                    illegalSystemExtension.getIllegalChannelType();
                }
                if (LicenseManager.getInstance().isDeployVMS()) {
                    // Clears the cached channel tree before requesting a fresh one, so stale nodes
                    // from an earlier session are not kept.
                    ChannelListManager.getInstance().clearRootNode();
                    ChannelListManager.getInstance().requestChannelList();
                }
            }
        }).start();
        // The orientation listener, SDK notify receiver and connectivity receiver are set up only
        // for VMS. onDestroy undoes them under the same flag.
        if (LicenseManager.getInstance().isDeployVMS()) {
            mOrientationListener = new OrientationEventListenerImpl(this);
            mOrientationListener.enable();
            initVMSNotifySession();
            // The null check keeps one connectivity receiver registered even if this path runs
            // again.
            if (mNetworkConnectChangedReceiver == null) {
                mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
            }
        }
        CollectionManager2.getInstance().initData();
        getPoliceCarType();
        getPoliceCarColor();
        //判断网络状态
        judgeNetwork();
    }

    /**
     * Stores "1" for Wi-Fi and "2" for the CMWAP case under "network_net". A CMNET result or 0
     * leaves any stored value unchanged.
     */
    private void judgeNetwork() {
        int netType = getNetworkType(this);
        if (netType == NETTYPE_WIFI) {
            PreferencesUtils.saveString(this, "network_net", "1");
        } else if (netType == NETTYPE_CMWAP) {
            PreferencesUtils.saveString(this, "network_net", "2");
        }
    }

    /**
     * 获取网络类型  1- WiFi  2- 流量
     *
     * @param context 上下文
     * @return 网络类型
     */
    public static int getNetworkType(Context context) {
        // Stays 0 when there is no active network, for a network type other than mobile or Wi-Fi,
        // and for mobile with null or empty extra info.
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // A mobile network whose extra info is "cmnet", in any case, gives NETTYPE_CMNET (3).
            // Any other non-empty value, such as "cmwap", gives NETTYPE_CMWAP (2).
            String extraInfo = networkInfo.getExtraInfo();
            if(extraInfo != null && !extraInfo.isEmpty()) {
                if (extraInfo.equalsIgnoreCase("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    /**
     * 警车信息获取
     */
    private void getPoliceCarType() {
        // Builds a one-entry dictionary request for "vehicle-type" and fetches it through the
        // endpoint version chosen by the "app-ams" level.
        ApiService apiService = ApiClient.getService();
        final int ams_level = LevelUtil.getLevelInfo("app-ams");
        DictionaryInfoRequest dictionaryInfoRequest = new DictionaryInfoRequest();
        List<DictionaryInfoRequest.Info> infos = new ArrayList<>();
        DictionaryInfoRequest.Info info = new DictionaryInfoRequest.Info();
        info.setType_code("vehicle-type");
        infos.add(info);
        dictionaryInfoRequest.setInfo(infos);
        Observable<CarTypeBean> observable;
        // Level 1 uses getCarType, level 2 or higher uses getCarType2, and 0 or negative uses
        // getCarType3. For example, level 3 takes getCarType2.
        if (ams_level == 1) {
            observable = apiService.getCarType(dictionaryInfoRequest);
        } else if (ams_level >= 2) {
            observable = apiService.getCarType2(dictionaryInfoRequest);
        } else {
            observable = apiService.getCarType3(dictionaryInfoRequest);
        }
        // The request runs on the IO scheduler and the result is handled on the main thread. Each
        // emitted result is saved through PrefUtil. Errors and completion are ignored, so a failed
        // fetch leaves earlier saved data in place.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CarTypeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CarTypeBean carTypeBean) {
                        PrefUtil.saveCarlInfo(carTypeBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**获取警车颜色列表**************/
    private void getPoliceCarColor() {
        // Same flow as getPoliceCarType and the same three endpoints, but with type code
        // "vehicle-color", and the result is saved as colour info.
        ApiService apiService = ApiClient.getService();
        final int ams_level = LevelUtil.getLevelInfo("app-ams");
        DictionaryInfoRequest dictionaryInfoRequest = new DictionaryInfoRequest();
        List<DictionaryInfoRequest.Info> infos = new ArrayList<>();
        DictionaryInfoRequest.Info info = new DictionaryInfoRequest.Info();
        info.setType_code("vehicle-color");
        infos.add(info);
        dictionaryInfoRequest.setInfo(infos);
        Observable<CarTypeBean> observable;
        if (ams_level == 1) {
            observable = apiService.getCarType(dictionaryInfoRequest);
        } else if (ams_level >= 2) {
            observable = apiService.getCarType2(dictionaryInfoRequest);
        } else {
            observable = apiService.getCarType3(dictionaryInfoRequest);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CarTypeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CarTypeBean carTypeBean) {
                        PrefUtil.saveCarColorInfo(carTypeBean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The receiver is created and registered once, not exported, for the SDK's notify,
     * socket-intercept and stream-intercept actions. SessionController.registerNotify is called on
     * every call.
     */
    private void initVMSNotifySession() {
        if (notifyReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.garroto.vmssdk.notify");
            filter.addAction("com.garroto.vmssdk.socketintercept");
            filter.addAction("com.garroto.vmssdk.streamreceiveintercept");
            notifyReceiver = new NotifyReceiver();
            ContextCompat.registerReceiver(this, notifyReceiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        SessionController.registerNotify(this);
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
    }

    /**
     * After returning from another screen, a missing stored "user" shows a toast and starts
     * LoginActivity. This activity stays in the back stack.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        User user = (User) PreferencesUtils.getObject(this, "user",
                new TypeToken<User>() {
                }.getType());
        if (user == null) {
            Toast.makeText(this,
                    "用户信息为空，请重新登录", Toast.LENGTH_SHORT).show();
            Intent mainIntent = new Intent(this, LoginActivity.class);
            startActivity(mainIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("bobo", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }

    /**
     * Binds the toolbar, drawer and header views, then initNavModules picks the first page. So
     * mTitle, mImgSearch and mImgSetting must be found before that call, which uses them.
     */
    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTitle = findViewById(R.id.toolbar_title);

        drawer = findViewById(R.id.drawer_layout);
        mMainTitleBar = findViewById(R.id.main_title_bar);
        mImgSearch = findViewById(R.id.img_search);
        mImgSetting = findViewById(R.id.img_setting);
        mTitleBack = findViewById(R.id.title_back);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, drawer, mToolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Tracks whether the drawer is open for the orientation listener, and hides the soft
        // keyboard when the drawer opens.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                isDrawerOpened = true;

                InputMethodManager imm =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                isDrawerOpened = false;

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        navigationView = findViewById(R.id.nav_view);
        initNavModules();
        // The header shows the stored user's name when it is not empty. It shows the org name, or
        // a placeholder when that is empty. With no stored user, both keep their layout text.
        mTvName = navigationView.getHeaderView(0).findViewById(R.id.tv_user_name);
        mTvInfo = navigationView.getHeaderView(0).findViewById(R.id.tv_user_info);
        User user = (User) PreferencesUtils.getObject(this, "user",
                new TypeToken<User>() {
                }.getType());
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUser_name())) {
                mTvName.setText(user.getUser_name());
            }
            if (!TextUtils.isEmpty(user.getOrg_name())) {
                mTvInfo.setText(user.getOrg_name());
            } else {
                mTvInfo.setText("暂无姓名信息");
            }
        }
        // Search opens the alarm-message search only while the message center is shown. This icon
        // is visible only on that page.
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检索
                if (mCurrentFragment.equals(mMessageCenterFragment)) {
                    startActivity(new Intent(MainActivity.this, AlarmMessageSearchActivity.class));
                }
            }
        });
        // The settings icon opens video settings on the live or playback page and map settings on
        // the map page. A second video-settings tap within 1000 ms of the last one is dropped; for
        // example, taps at t and t+600 open one screen.
        mImgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //视频设置
                if (mCurrentFragment.equals(mMonitorFragment) ||
                        mCurrentFragment.equals(mPlaybackFragment)) {
                    if (settingTime != 0) {
                        if (System.currentTimeMillis() - settingTime < 1000) {
                            return;
                        }
                    }
                    startActivity(new Intent(MainActivity.this, VMSSettingActivity.class));
                    settingTime = System.currentTimeMillis();
                }
                //地图设置
                if (mCurrentFragment.equals(mMapFragment)) {
                    startActivity(new Intent(MainActivity.this, MapSettingActivity.class));
                }
            }
        });
        // Visible only when a ChangeUrlEvent finds the one-machine fragment able to go back, so
        // mOneMacFragment is set whenever this can be tapped.
        mTitleBack.setOnClickListener(v -> mOneMacFragment.back());
    }

    /**
     * Menu positions are fixed by the drawer menu layout. 0 and 1 are live and playback, 2
     * entrance, 3 car, 4 message, 5 map, 6 the checkpoint system, 7 one-machine and 8 more.
     * Changing the menu order requires changing these indexes.
     */
    private void initNavModules() {
        //先全部置不可用
        int menuSize = navigationView.getMenu().size();
        for (int i = 0; i < menuSize; i++) {
            navigationView.getMenu().getItem(i).setVisible(false);
        }
        //再根据实际配置可用
        for (int i = 0; i < moduleList.size(); i++) {
            String name = moduleList.get(i).getName();
            if (name.equals("VMSVM-FUN-AUTH") && (TextUtils.isEmpty(
                    moduleList.get(i).getExpiredate())
                    || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(
                    moduleList.get(i).getExpiredate()))) {
                //实况回放
                navigationView.getMenu().getItem(0).setVisible(true);
                navigationView.getMenu().getItem(1).setVisible(true);
                //地图
                navigationView.getMenu().getItem(5).setVisible(true);
                LicenseManager.getInstance().setDeployVMS(true);
            } else if (name.equals("USSEGS-FUN-AUTH") && (TextUtils.isEmpty(
                    moduleList.get(i).getExpiredate())
                    || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(
                    moduleList.get(i).getExpiredate()))) {
                //门禁系统
                navigationView.getMenu().getItem(2).setVisible(true);
                LicenseManager.getInstance().setDeployEGS(true);
            } else if (name.equals("VIID-CAR") && (TextUtils.isEmpty(
                    moduleList.get(i).getExpiredate())
                    || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(
                    moduleList.get(i).getExpiredate()))) {
                //车辆检测
                navigationView.getMenu().getItem(3).setVisible(true);
                LicenseManager.getInstance().setDeployCAR(true);
            } else if (name.equals("USSBase-FUN-AUTH") && (TextUtils.isEmpty(
                    moduleList.get(i).getExpiredate())
                    || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(
                    moduleList.get(i).getExpiredate()))) {
                //卡口系统
                navigationView.getMenu().getItem(6).setVisible(true);
                LicenseManager.getInstance().setDeployILS(true);
            }
        }
        // Item 7 is hidden and item 4 and the AMS flag are set regardless of the list. Item 8 is
        // shown regardless too.
        navigationView.getMenu().getItem(7).setVisible(false);
        //报警消息、更多功能 默认为可见
        navigationView.getMenu().getItem(4).setVisible(true);
        LicenseManager.getInstance().setDeployAMS(true);
        navigationView.getMenu().getItem(8).setVisible(true);

        // The default page is the first visible item in the order live, entrance, car, message.
        // Item 4 is always visible, so the chain ends there at the latest.
        navigationView.setNavigationItemSelectedListener(this);
        //设置默认
        if (navigationView.getMenu().getItem(0).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_realtime);
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        } else if (navigationView.getMenu().getItem(2).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_entrance);
            onNavigationItemSelected(navigationView.getMenu().getItem(2));
        } else if (navigationView.getMenu().getItem(3).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_car);
            onNavigationItemSelected(navigationView.getMenu().getItem(3));
        } else if (navigationView.getMenu().getItem(4).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_message);
            onNavigationItemSelected(navigationView.getMenu().getItem(4));
        } else if (navigationView.getMenu().getItem(6).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_illegal);
            onNavigationItemSelected(navigationView.getMenu().getItem(6));
        } else if (navigationView.getMenu().getItem(7).isVisible()) {
            navigationView.setCheckedItem(R.id.nav_one_mac);
            onNavigationItemSelected(navigationView.getMenu().getItem(7));
        }else {
            navigationView.setCheckedItem(R.id.nav_more);
            onNavigationItemSelected(navigationView.getMenu().getItem(8));
        }
        // After a skin change recreates the activity, the More page is forced, and the flag is
        // cleared so the next normal start uses the default.
        if (SkinManager.getInstance().isRecreate()) {
            navigationView.setCheckedItem(R.id.nav_more);
            onNavigationItemSelected(navigationView.getMenu().getItem(8));
            SkinManager.getInstance().setRecreate(false);
        }
    }

    /**
     * Creates the chosen fragment on first use, switches to it and sets its title. Search is shown
     * only on the message page; settings only on the map, playback and live pages. Then the drawer
     * is closed. It is also called directly from initNavModules to select the default page.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_car:
                if (mCarCheckFragment == null) {
                    mCarCheckFragment = new CarCheckFragment();
                }
                switchFragment(mCarCheckFragment);
                mTitle.setText("车辆查询");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_entrance:
                if (mEntranceSystemFragment == null) {
                    mEntranceSystemFragment = new EntranceSystemFragment();
                }
                switchFragment(mEntranceSystemFragment);
                mTitle.setText("门禁系统");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_illegal:
                if (mIllegalSystemFragment == null) {
                    mIllegalSystemFragment = new IllegalSystemFragment();
                }
                switchFragment(mIllegalSystemFragment);
                mTitle.setText("卡口应用");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_map:
                if (mMapFragment == null) {
                    mMapFragment = new MapFragment();
                }
                switchFragment(mMapFragment);
                mTitle.setText("电子地图");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_message:
                if (mMessageCenterFragment == null) {
                    mMessageCenterFragment = new MessageCenterFragment();
                }
                switchFragment(mMessageCenterFragment);
                mTitle.setText("报警系统");
                mImgSearch.setVisibility(View.VISIBLE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_more:
                if (mMoreFragment == null) {
                    mMoreFragment = new MoreFragment();
                }
                switchFragment(mMoreFragment);
                mTitle.setText("个人中心");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_one_mac:
                if (mOneMacFragment == null) {
                    mOneMacFragment = new OneMachineFragment();
                }
                switchFragment(mOneMacFragment);
                mTitle.setText("一机一档");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
                break;
            case R.id.nav_playback:
                if (mPlaybackFragment == null) {
                    mPlaybackFragment = new PlayBackFragment();
                }
                switchFragment(mPlaybackFragment);
                mTitle.setText("录像回放");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_realtime:
                if (mMonitorFragment == null) {
                    mMonitorFragment = new MonitorFragment();
                }
                switchFragment(mMonitorFragment);
                mTitle.setText("实时视频");
                mImgSearch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Selecting the page already shown does nothing.
     */
    private void switchFragment(Fragment fragment) {
        if (mCurrentFragment != null && mCurrentFragment.equals(fragment)) {
            return;
        }
        // Entering live or playback from any other page, including the first switch, requests a
        // fresh channel list. Moving between live and playback does not.
        if (mCurrentFragment != mMonitorFragment
                && mCurrentFragment != mPlaybackFragment
                && (fragment == mMonitorFragment
                || fragment == mPlaybackFragment)) {
            ChannelListManager.getInstance().requestChannelList();
        }
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        // The first fragment is added. Later ones hide the current fragment and either show an
        // already-added target or add it. Fragments are never removed, so each keeps its state
        // while hidden.
        if (mCurrentFragment == null) {
            transaction.add(R.id.content_layout, fragment).commitAllowingStateLoss();
        } else {
            if (fragment.isAdded()) {
                transaction.hide(mCurrentFragment).show(fragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(mCurrentFragment).add(R.id.content_layout,
                        fragment).commitAllowingStateLoss();
            }
        }
        mCurrentFragment = fragment;
    }

    /**
     * Handled in priority order: leave landscape, close the drawer, close the map's bottom sheet,
     * then the double-press exit.
     */
    @Override
    public void onBackPressed() {
        //全屏
        if (ScreenUtils.landscapeScreen()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mBackFlag = true;
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mCurrentFragment.equals(mMapFragment) &&
                mMapFragment.isBottomSheetOpen()) {
            mMapFragment.closeBottomSheet();
        } else {
            // exitTime starts at 0, so the first press always shows the toast. For example,
            // presses at t and t+1500 exit, while a second press at t+2500 shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                //大于2000ms则认为是误操作，使用Toast进行提示
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                //并记录下本次点击“返回键”的时刻，以便下次进行判断
                exitTime = System.currentTimeMillis();
            } else {
                //小于2000ms则认为用户确实希望退出程序-调用系统方法退出
                super.onBackPressed();
            }
        }
    }

    /**
     * Only changes the requested orientation when it differs from the current configuration value.
     */
    private void setOrientation(int orientation) {
        int current = this.getResources().getConfiguration().orientation;
        if (current != orientation)
            this.setRequestedOrientation(orientation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts null under this key after the superclass has saved, so a recreated activity should
        // not restore fragments from saved state. The lazily built fragment fields then start
        // empty again.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //非全屏显示
        if (newConfig.screenWidthDp < newConfig.screenHeightDp) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMainTitleBar.setVisibility(View.VISIBLE);
        } else {
            //视频全屏
            if (mCurrentFragment.equals(mMonitorFragment)
                    || mCurrentFragment.equals(mPlaybackFragment)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mMainTitleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases exactly what onCreate registered under the same VMS flag, and clears the user
        // session.
        if (LicenseManager.getInstance().isDeployVMS()) {
            if (notifyReceiver != null) {
                unregisterReceiver(notifyReceiver);
            }
            if (mOrientationListener != null) {
                mOrientationListener.disable();
            }
            SessionController.unregisterNotify(this);
            if (mNetworkConnectChangedReceiver != null) {
                unregisterReceiver(mNetworkConnectChangedReceiver);
            }
            UserManager.getInstance().setSession(null);
        }
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        ChannelListFragment.clearData();
        super.onDestroy();
    }

    /**
     * Only kick notifications act. They log out, open LoginActivity, toast the kick reason with
     * "用户被禁用" shown as "用户被锁定", and finish this activity.
     */
    private void onReceiveNotify(final ICNotify notify) {
        if (isLoginOut(notify)) {
            UserManager.getInstance().logout(this, new UserManager.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    if (getKickReason(notify).equals("用户被禁用")) {
                        Toast.makeText(MainActivity.this,
                                "用户被锁定", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this,
                                getKickReason(notify), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });
        }
    }

    //用户被踢或下线
    private boolean isLoginOut(ICNotify notify) {
        return "E_CU_Kicked".equals(notify.szID);
    }

    /**
     * Reads the "Kick_reason" attribute. An empty value gives the plain offline text. A number is
     * mapped through SDKError. A non-number gives the offline text with 0, since value keeps its
     * default. For example, "abc" gives "当前用户已下线:0". No such attribute gives the offline text with
     * nothing after the colon.
     */
    private String getKickReason(ICNotify notify) {
        if (notify == null) {
            return "用户被锁定，网络连接异常";
        }
        for (ICNotify.Desc desc : notify.pstDescArray) {
            if ("Kick_reason".equals(desc.szAttrName)) {
                if (TextUtils.isEmpty(desc.szAttrValue)) {
                    return "当前用户已下线";
                } else {
                    int value = 0;
                    try {
                        value = Integer.valueOf(desc.szAttrValue);
                    } catch (Exception e) {
                        Log.i(TAG, "下线通知异常：value" + desc.szAttrValue);
                        Log.e(TAG, "下线通知异常：value" + desc.szAttrValue);
                        return "当前用户已下线:" + value;
                    }
                    return SDKError.getMsgByCode(value);
                }
            }
        }
        return "当前用户已下线:";
    }


    /**
     * 连接异常时提示再次连接或重新登录
     */
    private void reLogin() {
        // The dialog cannot be cancelled, so the user must choose reconnect or log in again.
        final ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setCancelable(false);
        confirmDialog.setPositiveText("再次连接");
        confirmDialog.setNegativeText("重新登录");
        confirmDialog.setMessage("检测到性能不足或网络异常");
        confirmDialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // Reconnect shows a waiting dialog and logs in to VMS again. On success the UI
                // thread posts NetworkResumeEvent and rebuilds the channel list.
                showWaitingDialog();
                VMSManager.vmsLogin(MainActivity.this, new
                        VMSManager.VMSLoginListener() {
                    @Override
                    public void onVMSLoginSuccess() {
                        // Resetting times and the dialog flag here lets a later failure count from
                        // zero and lets a new dialog open.
                        times = 0;
                        hideWaitingDialog();
                        confirmDialog.dismiss();
                        isNetworkResumeDialogShow = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this,
                                        "连接成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault()
                                        .post(new NetworkResumeEvent());
                                ChannelListManager.getInstance()
                                        .clearRootNode();
                                ChannelListManager.getInstance()
                                        .requestChannelList();
                            }
                        });
                    }

                    @Override
                    public void onVMSLoginFailed(final String errMsg) {
                        hideWaitingDialog();
                        // Repeated "用户不能复用" failures raise times. The fourth and later show the
                        // "do not retry often" text, and earlier ones show the busy text. Each
                        // failure leaves the dialog open for another try.
                        if (errMsg.equals("用户不能复用")) {
                            times++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String str = times > 3 ?
                                            "请勿频繁操作，稍后再试" : "网络繁忙，请稍后再试";
                                    Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, errMsg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                });
            }

            // Log in again: logs out, then in the callback dismisses the dialog, clears the flag,
            // opens LoginActivity and finishes.
            @Override
            public void onCancel() {
                Toast.makeText(MainActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                UserManager.getInstance().logout(MainActivity.this,
                        new UserManager.OnLogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                                confirmDialog.dismiss();
                                isNetworkResumeDialogShow = false;
                                Intent intent = new Intent(MainActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                MainActivity.this.finish();
                            }
                        });
            }
        });
        confirmDialog.show(getSupportFragmentManager());
        // The flag is set after show, and both receivers check it to avoid opening a second dialog
        // or showing the network toast over this one.
        isNetworkResumeDialogShow = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenKeepOnEvent event) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * On URL changes inside the one-machine page, the title back button follows canBack. Other
     * pages ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUrlEvent event) {
        if (mOneMacFragment!=null && mCurrentFragment==mOneMacFragment) {
            if (mOneMacFragment.canBack()){
                mTitleBack.setVisibility(View.VISIBLE);
                mToolbar.hideOverflowMenu();
            } else {
                mTitleBack.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenKeepOffEvent event) {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private NotifyReceiver notifyReceiver;
    /**
     * True while the reconnect dialog from reLogin is open.
     */
    private boolean isNetworkResumeDialogShow;

    public class NotifyReceiver extends BroadcastReceiver {
        long time = 0;
        /**
         * Throttle window in milliseconds, used against time.
         */
        long during = 2000;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast arriving within 2000 ms of the last handled one is dropped, except a
            // notify broadcast, which is always handled so a kick notice is never lost. time is
            // updated only when a broadcast is handled.
            // It starts at 0, so the first broadcast always passes.
            if ("com.garroto.vmssdk.notify".equals(intent.getAction())
                    || System.currentTimeMillis() - time > during) {
                if ("com.garroto.vmssdk.notify".equals(intent.getAction())) {
                    ICNotify notify =
                            (ICNotify) intent.getSerializableExtra("notify_body");
                    onReceiveNotify(notify);
                }
                // Socket and stream intercept broadcasts show "网络异常" only while no reconnect
                // dialog is open.
                if ("com.garroto.vmssdk.socketintercept".equals(intent.getAction())
                        || "com.garroto.vmssdk.streamreceiveintercept".equals(intent.getAction())) {
                    if (!isNetworkResumeDialogShow) {
                        ToastUtils.showToast(MainActivity.this, "网络异常");
                    }
                }
                time = System.currentTimeMillis();
            }
        }
    }

    private boolean isDrawerOpened;
    private OrientationEventListenerImpl mOrientationListener;
    /**
     * Set when a back press turns landscape back to portrait.
     */
    private boolean mBackFlag;

    /**
     * Rotates the screen to follow the device sensor, but only on the live or playback page.
     */
    class OrientationEventListenerImpl extends OrientationEventListener {

        OrientationEventListenerImpl(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int i) {
            // Ignored while the drawer is open, on other pages, within 3000 ms of mFullTime, or
            // when the angle is -1, which the listener reports when the device is flat.
            if (isDrawerOpened) {
                return;
            }
            if (!(mCurrentFragment instanceof MonitorFragment) &&
                    !(mCurrentFragment instanceof PlayBackFragment)) {
                return;
            }
            if (System.currentTimeMillis() - mFullTime < 3000) {
                return;
            }
            if (i == -1) {
                return;
            }
            Log.e("onConfigurationChanged", "OrientationEventListenerImpl:" + i);
            int orientation = convert2Orientation(i);
            setOrientation(orientation);
        }

        /**
         * Maps sensor degrees to a screen orientation. For example, 0 to 50 or above 300 gives
         * portrait. 90 gives reverse landscape, 180 reverse portrait and 270 landscape.
         */
        private int convert2Orientation(int i) {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if ((i >= 0 && i <= 50) || (i > 300)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (i > 50 && i <= 120) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (i > 120 && i <= 240) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (i > 240 && i <= 300) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return orientation;
        }
    }

    /**
     * 网络监听
     */
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    /**
     * Reacts to connectivity broadcasts. It updates NetworkManager, offers the reconnect dialog,
     * posts break events and stores the network kind in "network_net".
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        /**
         * Remembers that the last change was a loss, so the next connected state offers a
         * reconnect.
         */
        private boolean isRecentNetworkNone;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                int state = NetworkManager.getInstance().getNetWorkState(context);
                // A state of -1 is treated as no network. The dialog opens if none is showing, the
                // retry count resets, and NetworkBreakEvent tells subscribers.
                if (state == -1) {
                    if (!isNetworkResumeDialogShow) {
                        reLogin();
                    }
                    NetworkManager.getInstance().setConnected(false);
                    isRecentNetworkNone = true;
                    times = 0;
                    EventBus.getDefault().post(new NetworkBreakEvent());
                } else {
                    NetworkManager.getInstance().setConnected(true);
                    if (isRecentNetworkNone) {
                        if (!isNetworkResumeDialogShow) {
                            reLogin();
                        }
                    }
                    isRecentNetworkNone = false;
                    // State 1 is stored as "1"; any other connected state is stored as "2".
                    if (state == 1) {
                        PreferencesUtils.saveString(MainActivity.this, "network_net", "1");
                    } else {
                        PreferencesUtils.saveString(MainActivity.this, "network_net", "2");
                    }
                }
            }
        }
    }

    /**
     * Counts "用户不能复用" reconnect failures. It is reset on a successful reconnect and on network
     * loss.
     */
    private int times;
}
