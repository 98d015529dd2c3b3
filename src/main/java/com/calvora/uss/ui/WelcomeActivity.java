/*
 * Splash screen that plays an animation and counts down from three while it logs in again in the
 * background with the account, password and server host saved by an earlier login. The request
 * chain runs token (ApiClient.verson 2 or above), then user login, then the license query, which
 * falls back to a device-info probe, then VMS login. The steps share two flags, isFinished and
 * isReady. A handler ticks once a second and, after the countdown, keeps polling until isFinished
 * is set, then opens MainActivity if isReady is set and LoginActivity if not. Several failures
 * skip the wait and go to LoginActivity through goLoginActivity, which also stops the ticking.
 */
package com.calvora.uss.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calvora.framework.net.ApiException;
import com.calvora.framework.ui.BaseActivity;
import com.calvora.uss.R;
import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.base.VMSManager;
import com.calvora.uss.database.user.User;
import com.calvora.uss.helper.TokenHelper;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.common.model.ModuleQueryRequest;
import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.ui.user.model.UserLoginRequest;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Seconds left on the countdown shown in mTvTime; each tick takes one off, and it stops at 0.
     */
    private int TIME = 3;
    private TextView mTvTime;
    private ImageView mStartAdGif;
    AnimationDrawable animationDrawable;
    private boolean isFinished;//条件1，网络初始化验证工作是否完成
    private boolean isReady;//验证各项是否合法正确

    /**
     * Each message with what 1 is one tick. Starting from 3, ticks at 1 s, 2 s and 3 s show 2, 1
     * and 0. From then on, every further second either posts another tick or, once isFinished is
     * set, navigates.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                // The guard keeps TIME at 0 during the extra polling ticks, so the text stays "0"
                // instead of going negative.
                if (TIME != 0) {
                    TIME--;
                }
                mTvTime.setText(TIME + "");

                if (TIME > 0) {//暂定3秒
                    Message message = mHandler.obtainMessage(1);
                    mHandler.sendMessageDelayed(message, 1000);
                } else {//3秒到,进行其他延时控制
                    if (!isFinished) {//判断接口是否返回状态,没有返回采继续延时1秒
                        Message message = mHandler.obtainMessage(1);
                        mHandler.sendMessageDelayed(message, 1000);
                    } else {//已返回结果,判断结果状态进行跳转
                        if (isReady) {//配置正确,可以跳转到首页
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            WelcomeActivity.this.finish();
                        } else {//配置有问题跳转到登录页面重新配置
                            goLoginActivity();
                        }
                    }

                }
            }

            super.handleMessage(msg);
        }

        ;
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity was brought to the front of an existing task, it finishes at once,
        // before the layout, the timer or any request is started.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            Log.v("bobo","md 就是这个启动页的锅");
            WelcomeActivity.this.finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        mTvTime = findViewById(R.id.tv_time);
        mStartAdGif = findViewById(R.id.img_start_ad);
        // ApiClient is set up before init(), since every request below goes through
        // ApiClient.getService().
        ApiClient.init();

        mStartAdGif.setImageResource(R.drawable.start_ad_anim);
        // The start_ad_anim resource must be an animation drawable, or this cast throws.
        animationDrawable = (AnimationDrawable) mStartAdGif.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        // The first tick is posted before the requests start, so the countdown and the network
        // chain run together.
        Message message = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(message, 1000);

        init();
    }

    private void init() {
        String history_account = PreferencesUtils.getString(this, "history_login_account", "");
        String history_password = PreferencesUtils.getString(this, "history_login_password", "");
        //IP地址
        String history_host = PreferencesUtils.getString(this, "server_host", "");
        // If any of the three saved values is empty, no stored login can be replayed. The flags
        // are set so the tick after the countdown opens LoginActivity, still after the full three
        // seconds.
        if (TextUtils.isEmpty(history_account) || TextUtils.isEmpty(history_password)|| TextUtils.isEmpty(history_host)) {
            isFinished = true;
            isReady = false;
            return;
        } else {
            isFinished = false;
            // Servers reporting version 2 or above need a client-credentials token before login;
            // older ones take the login request directly.
            if (ApiClient.verson >= 2) {
                getToken(history_account, history_password);
            } else {
                requestUserLogin(history_account, history_password);
            }
        }
    }

    private void getToken(final String account, final String password) {
        // The request runs on the IO scheduler and its result arrives on the main thread, where
        // the flags and navigation are handled.
        ApiClient.getService().getToken("client_credentials", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "json")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<TokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TokenBean tokenBean) {
                        if (tokenBean != null) {
                            // The token and the time it was fetched are stored before login
                            // starts, then TokenHelper sets up its refresh.
                            PrefUtil.saveToken(tokenBean);
                            ApiClient.tokenTime = System.currentTimeMillis();
                            requestUserLogin(account, password);
                            TokenHelper.getInstance().initRefreshToken();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A token failure goes straight to the login page without waiting for the
                        // countdown.
                        hideWaitingDialog();
                        goLoginActivity();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 跳转到登录页面
     */
    private void goLoginActivity() {
        // Clearing the pending ticks stops the handler from later opening MainActivity or a second
        // LoginActivity after this one.
        mHandler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, LoginActivity.class));
        WelcomeActivity.this.finish();
    }

    /**
     * 用户登录
     */
    private void requestUserLogin(final String account, final String password) {
        UserLoginRequest loginRequest = new UserLoginRequest();
        loginRequest.setUserCode(account);
        // The server receives the MD5 of the password, while the plain value is what gets saved
        // back to preferences on success.
        loginRequest.setPassword(StringUtil.md5(password));
        ApiClient.getService().login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (user != null) {
                            // On success the user is persisted and set in UserManager, and the
                            // credentials are saved again. isFinished stays false because the
                            // module query still has to decide the outcome.
                            PreferencesUtils.saveObject(WelcomeActivity.this, "user", user);
                            UserManager.getInstance().setUser(user);
                            PreferencesUtils.saveString(WelcomeActivity.this, "history_login_account", account);
                            PreferencesUtils.saveString(WelcomeActivity.this, "history_login_password", password);
                            queryModuleList();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Both error paths set isFinished and leave for the login page at once.
                        isFinished = true;
                        super.onError(error);
                        goLoginActivity();
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        isFinished = true;
                        super.onFailure(error);
                        goLoginActivity();
                    }
                });
    }

    /**
     * 查询license列表
     */
    private void queryModuleList() {
        //请求license
        String host = ApiClient.getStandardHost() + "/api/v1/minicloud/license/detailinfo";
        // The license detail is requested from the standard host plus a fixed path, with a freshly
        // created request object.
        ModuleQueryRequest request = new ModuleQueryRequest();
        ApiClient.getService().getLicenseDetail(host ,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ModuleQueryResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ModuleQueryResponse response) {
                        // IS_3016 false marks the standard license path; isOtherMode sets it true
                        // instead.
                        ApiClient.IS_3016 = false;
                        // A non-empty auth list is saved under "module_list" so that later screens
                        // can read the licensed modules.
                        if (response != null && response.getAuth_info() != null && !response.getAuth_info().isEmpty()) {
                            PreferencesUtils.saveList(WelcomeActivity.this, "module_list", response.getAuth_info());
                            boolean findVMS = false;
                            for ( int i = 0; i< response.getAuth_info().size();i ++) {
                                // VMS login is needed only for an entry named "VMSVM-FUN-AUTH"
                                // whose expiry date is empty or later than now. For example, an
                                // entry expiring yesterday is passed over, and with no valid entry
                                // both flags are set, so the next tick opens MainActivity.
                                if (response.getAuth_info().get(i).getName().equals("VMSVM-FUN-AUTH") && (TextUtils.isEmpty(response.getAuth_info().get(i).getExpiredate()) || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(response.getAuth_info().get(i).getExpiredate()))) {
                                    findVMS = true;
                                    break;
                                }
                            }
                            if (findVMS) {
                                loginVMS();
                            } else {
                                isFinished = true;
                                isReady = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any error on the license request falls back to the device-info probe
                        // instead of failing the splash.
                        isOtherMode();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void isOtherMode() {
        ApiClient.getService().getInfoDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String moduleInfo) {
                        // Any reply switches to the alternative mode. A fixed list of five module
                        // names, including the VMS one, stands in for the license list, and VMS
                        // login then always follows.
                        ApiClient.IS_3016 = true;
                        List<ModuleQueryResponse.AuthInfoBean> allModuleList = new ArrayList<>();
                        ModuleQueryResponse.AuthInfoBean authInfo = new ModuleQueryResponse.AuthInfoBean();
                        authInfo.setName("VMSVM-FUN-AUTH");
                        allModuleList.add(authInfo);
                        ModuleQueryResponse.AuthInfoBean authInfo3 = new ModuleQueryResponse.AuthInfoBean();
                        authInfo3.setName("USSAMS-FUN-AUTH");
                        allModuleList.add(authInfo3);
                        ModuleQueryResponse.AuthInfoBean authInfo4 = new ModuleQueryResponse.AuthInfoBean();
                        authInfo4.setName("VIID-CAR");
                        allModuleList.add(authInfo4);
                        ModuleQueryResponse.AuthInfoBean authInfo5 = new ModuleQueryResponse.AuthInfoBean();
                        authInfo5.setName("USSEGS-FUN-AUTH");
                        allModuleList.add(authInfo5);
                        ModuleQueryResponse.AuthInfoBean authInfo6 = new ModuleQueryResponse.AuthInfoBean();
                        authInfo6.setName("USSBase-FUN-AUTH");
                        allModuleList.add(authInfo6);
                        PreferencesUtils.saveList(WelcomeActivity.this, "module_list", allModuleList);
                        loginVMS();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the probe fails too, the login page opens at once.
                        goLoginActivity();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * vms登录
     */
    private void loginVMS() {
        // VMS login decides the final result: success lets the next tick open MainActivity, and
        // failure goes to the login page.
        VMSManager.vmsLogin(this, new VMSManager.VMSLoginListener() {
            @Override
            public void onVMSLoginSuccess() {
                isFinished = true;
                isReady = true;
            }

            @Override
            public void onVMSLoginFailed(final String errMsg) {
                isFinished = true;
                // The error text is shown as a toast on the UI thread before the login page opens.
                WelcomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                goLoginActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so that none runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
