/*
 * Runs the login screen: it fills saved credentials, animates the form and chains the network
 * calls that lead to the main screen. Pressing login calls compatibleCode, which checks the inputs
 * and asks for the server version. On success it saves level info, fetches a token and selects API
 * version 2; on failure it selects version 1. Both branches then reach login and requestUserLogin,
 * which save the user and call queryModuleList. A valid VMSVM-FUN-AUTH entry, or the fallback in
 * isOtherMode, leads to loginVMS; otherwise the app goes straight to MainActivity. ApiClient's
 * static host, version and mode flags are shared state that each step reads or resets.
 */
package com.calvora.uss.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calvora.framework.net.ApiException;
import com.calvora.framework.ui.BaseActivity;
import com.calvora.uss.R;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.base.PrefUtil;
import com.calvora.uss.base.StorageConstant;
import com.calvora.uss.base.VMSManager;
import com.calvora.uss.database.user.User;
import com.calvora.uss.helper.TokenHelper;
import com.calvora.uss.model.TokenBean;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.ui.common.model.ModuleQueryRequest;
import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.uss.ui.more.PlatformConfigActivity;
import com.calvora.uss.ui.user.model.UserLoginRequest;
import com.calvora.uss.ui.user.model.VersionBean;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.utils.UnisTimeUtils;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtLogin;
    private ImageView mImgClearIc;
    private TextView mTvConfig;
    private EditText mEtAccount;
    private EditText mEtPassword;
    private Animation mAnimationUserInfo;
    private Animation mAnimationPsw;
    private Animation mAnimationLoginIcon;
    private Animation mAnimationConfigIcon;
    private LinearLayout mLayoutUserInfo;
    private LinearLayout mLayoutPsw;
    private View mViewDividerUserInfo;
    private View mViewDividerPsw;
    private CheckBox mCheckBox;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;//再按一次退出，退出点击的时间
    private GifImageView mImgLogo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Each view group gets its own Animation instance so each can keep its own start offset.
        mAnimationUserInfo = AnimationUtils.loadAnimation(this, R.anim.login_icons_in);
        mAnimationPsw = AnimationUtils.loadAnimation(this, R.anim.login_icons_in);
        mAnimationLoginIcon = AnimationUtils.loadAnimation(this, R.anim.login_icons_in);
        mAnimationConfigIcon = AnimationUtils.loadAnimation(this, R.anim.login_icons_in);
        // The offsets stagger the entries 50 ms apart: 1100, 1150, 1200 and 1250 ms after start.
        mAnimationUserInfo.setStartOffset(1100);
        mAnimationPsw.setStartOffset(1150);
        mAnimationLoginIcon.setStartOffset(1200);
        mAnimationConfigIcon.setStartOffset(1250);
        // initView starts the animations, so they must be loaded and offset before this call.
        initView();
    }

    private void initView() {
        mImgLogo = findViewById(R.id.img_logo);
        mImgLogo.requestLayout();
        mEtAccount = findViewById(R.id.et_account);
        mEtPassword = findViewById(R.id.et_password);
        mImgClearIc = findViewById(R.id.img_clear_ic);
        mBtLogin = findViewById(R.id.bt_login);
        mLayoutUserInfo = findViewById(R.id.ll_user_info);
        mViewDividerUserInfo = findViewById(R.id.view_divider_user_info);
        mLayoutPsw = findViewById(R.id.ll_psw);
        mViewDividerPsw = findViewById(R.id.view_divider_psw);
        mCheckBox = findViewById(R.id.cb_save_psw);
        mTvConfig = findViewById(R.id.tv_platform_config);
        mTvConfig.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mImgClearIc.setOnClickListener(this);
        // One watcher serves both fields, so typing in either one rechecks the clear icon.
        mEtAccount.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);
        //先默认不保存密码
        mCheckBox.setChecked(false);
        // The password is filled only when the saved map holds an entry for the last account; for
        // example, an account saved with the box unchecked gets its name back but an empty
        // password.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "history_login_account", null))) {
            mEtAccount.setText(PreferencesUtils.getString(this, "history_login_account", null));
            Map<String, String> accountMap = (Map<String, String>) PreferencesUtils.getObject(this, "user_password", Map.class);
            if (accountMap != null && accountMap.get(PreferencesUtils.getString(this, "history_login_account", null)) != null) {
                //重新打开app时,帐号密码存在才自动填充
                mCheckBox.setChecked(true);
                String password = accountMap.get(PreferencesUtils.getString(this, "history_login_account", null));
                mEtPassword.setText(password);
            }
        }
        mLayoutUserInfo.startAnimation(mAnimationUserInfo);
        mViewDividerUserInfo.startAnimation(mAnimationUserInfo);
        mLayoutPsw.startAnimation(mAnimationPsw);
        mViewDividerPsw.startAnimation(mAnimationPsw);
        // setAnimation does not start at once like startAnimation; the checkbox shares the
        // password row's animation and its 1150 ms offset.
        mCheckBox.setAnimation(mAnimationPsw);
        mBtLogin.startAnimation(mAnimationLoginIcon);
        mTvConfig.startAnimation(mAnimationConfigIcon);
        // The layout must give the logo a GifDrawable, or this cast throws.
        GifDrawable gifFromResource = (GifDrawable) mImgLogo.getDrawable();
        gifFromResource.start();
        // Loop count 1 makes the logo play once and stop.
        gifFromResource.setLoopCount(1);
    }


    private void changeUrl() {
        try {
            Log.e("testNet", "1:false");
            //获取isNewNet域
            Field field = StorageConstant.class.getDeclaredField("isNewNet");
            //取消Java语言访问的权限检查
            field.setAccessible(true);
            //获得原来的修饰符
            int modifier = field.getModifiers();
            Field mf = Field.class.getDeclaredField("accessFlags");
            mf.setAccessible(true);
            //去掉final修饰符
            mf.setInt(field, modifier & ~Modifier.FINAL);
            //修改为true
            field.set(null, true);
            Log.e("testNet", "2:false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     */
    private void compatibleCode() {
        // Resetting first makes the checks and calls below use the current stored host settings.
        ApiClient.reset();
        String userName = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, "用户名为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "密码为空");
            return;
        }
        if (StringUtil.isEmpty(ApiClient.getHost())) {
            ToastUtils.showToast(this, "服务器地址未填写，请前往平台配置");
            return;
        }

        // The dialog stays up across the whole chain; later steps hide it on failure or when
        // leaving the screen.
        showWaitingDialog();
        String versionUrl = ApiClient.getStandardHost() + "/api/uss/v1/base/version/page";
        // The version call runs on the io scheduler and its result comes back on the main thread.
        ApiClient.getService().getServiceVersion(versionUrl,10,1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VersionBean>() {
            @Override
            public void onSubscribe(Disposable d) {


            }

            @Override
            public void onNext(VersionBean versionBean) {
                // A version response means the newer server flow: save the level info and then
                // fetch a token before logging in.
                PrefUtil.saveLevelInfo(versionBean);
                getToken();
            }

            @Override
            public void onError(Throwable e) {
                // Any version error selects API version 1 and logs in at once, skipping the token
                // step.
                refreshVersion(1);
                login();
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Sets the static version, rebuilds the client so it takes effect, and stores the choice.
     */
    private void refreshVersion(int verson){
        ApiClient.verson = verson;
        ApiClient.reset();
        PrefUtil.saveVersion(verson);
    }
    /**
     * 获取访问令牌
     */
    private void getToken() {
        ApiClient.getService().getToken("client_credentials", "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET", "json").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TokenBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The dialog is shown again here, which keeps it up if this path starts it afresh.
                showWaitingDialog();
            }

            @Override
            public void onNext(TokenBean tokenBean) {
                // A null token ends the chain here and the dialog stays shown.
                if (tokenBean != null) {
                    PrefUtil.saveToken(tokenBean);
                    // The token time records when the token was issued, for the scheduled refresh
                    // started next.
                    ApiClient.tokenTime = System.currentTimeMillis();
                    //启动令牌定时刷新
                    TokenHelper.getInstance().initRefreshToken();
                    // Version 2 is chosen only after a token is stored, so login runs with the
                    // token in place.
                    refreshVersion(2);
                    login();
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                ToastUtils.showToast(getContext(), "获取token失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Login starts the version check, the clear icon empties only the password, and the config
        // text opens platform settings.
        switch (v.getId()) {
            case R.id.bt_login:
                compatibleCode();
                break;
            case R.id.img_clear_ic:
                mEtPassword.setText("");
                break;
            case R.id.tv_platform_config:
                Intent intent = new Intent(LoginActivity.this, PlatformConfigActivity.class);
                startActivity(intent);
            default:
        }
    }

    private void login() {
        // Inputs and host are checked again here, because the version error branch calls this
        // method directly.
        ApiClient.reset();

        String userName = mEtAccount.getText().toString();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, "用户名为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "密码为空");
            return;
        }
        if (StringUtil.isEmpty(ApiClient.getHost())) {
            ToastUtils.showToast(this, "服务器地址未填写，请前往平台配置");
            return;
        }

        requestUserLogin(userName, password);
    }

    /**
     * 用户登录
     *
     * @param userName
     * @param password
     */
    private void requestUserLogin(String userName, String password) {
        UserLoginRequest request = new UserLoginRequest();
        request.setUserCode(userName);
        // Only the MD5 digest of the password goes into the request.
        request.setPassword(StringUtil.md5(password));
        ApiClient.getService().login(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<User>() {
            @Override
            public void onSuccess(User user) {
                // A null user ends the chain with the dialog still shown.
                if (user != null) {
                    PreferencesUtils.saveObject(LoginActivity.this, "user", user);
                    UserManager.getInstance().setUser(user);
                    // The last account name is what initView reads on the next launch to refill
                    // the form.
                    PreferencesUtils.saveString(LoginActivity.this, "history_login_account", userName);
                    PreferencesUtils.saveString(LoginActivity.this, "history_login_password", password);

                    Map<String, String> accountMap = (Map<String, String>) PreferencesUtils.getObject(LoginActivity.this, "user_password", Map.class);
                    if (accountMap == null) {
                        accountMap = new HashMap<>();
                    }
                    // Checked stores this account's password in the map, and unchecked removes it,
                    // so other accounts' saved passwords stay as they are.
                    if (mCheckBox.isChecked()) {
                        accountMap.put(userName, password);
                    } else {
                        accountMap.remove(userName);
                    }
                    //按是否勾选保存密码,记住或移除该帐号的密码
                    PreferencesUtils.saveObject(LoginActivity.this, "user_password", accountMap);
                    // Module lookup runs only after the user and password data are saved.
                    queryModuleList();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                hideWaitingDialog();
                // A failure with a message goes to ApiObserver's own handling; an empty message
                // shows the generic login failure toast.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    super.onFailure(error);
                } else {
                    ToastUtils.showToast(LoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                hideWaitingDialog();
                ToastUtils.showToast(LoginActivity.this, "登录失败");
            }
        });
    }

    private void queryModuleList() {
        String licenseUrl = ApiClient.getStandardHost() + "/api/v1/minicloud/license/detailinfo";
        ApiClient.getService().getLicenseDetail(licenseUrl, new ModuleQueryRequest())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ModuleQueryResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ModuleQueryResponse queryResponse) {
                // A license response marks the normal mode, as opposed to the fallback in
                // isOtherMode.
                ApiClient.IS_3016 = false;
                // A null or empty auth list does nothing more, so the dialog stays shown.
                if (queryResponse != null && queryResponse.getAuth_info() != null && !queryResponse.getAuth_info().isEmpty()) {
                    PreferencesUtils.saveList(LoginActivity.this, "module_list", queryResponse.getAuth_info());
                    boolean hasVmsvm = false;
                    for (int i = 0; i < queryResponse.getAuth_info().size(); i++) {
                        // The VMS entry counts when its expiry is empty or still in the future;
                        // for example, an expiry date already past skips VMS login and goes
                        // straight to MainActivity.
                        if (queryResponse.getAuth_info().get(i).getName().equals("VMSVM-FUN-AUTH") && (TextUtils.isEmpty(queryResponse.getAuth_info().get(i).getExpiredate())
                                || System.currentTimeMillis() < UnisTimeUtils.timeToStamp(queryResponse.getAuth_info().get(i).getExpiredate()))) {
                            hasVmsvm = true;
                            break;
                        }
                    }

                    if (hasVmsvm) {
                        loginVMS();
                    } else {
                        hideWaitingDialog();
                        goMainActivity();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideWaitingDialog();
                // A failed license query switches to the device-info check, which decides whether
                // the fallback mode applies.
                isOtherMode();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void isOtherMode() {
        ApiClient.getService().getInfoDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Any successful response, whatever its content, turns on fallback mode.
            @Override
            public void onNext(String returnMap) {
                /**
                 * 3016模式下
                 * 获取所有模块
                 */
                ApiClient.IS_3016 = true;
                // Builds a fixed module list of five names, including VMSVM-FUN-AUTH, without
                // expiry dates, and saves it in place of the license data.
                List<ModuleQueryResponse.AuthInfoBean> authInfoBeanList = new ArrayList<>();
                ModuleQueryResponse.AuthInfoBean authInfoBean = new ModuleQueryResponse.AuthInfoBean();
                authInfoBean.setName("VMSVM-FUN-AUTH");
                authInfoBeanList.add(authInfoBean);
                ModuleQueryResponse.AuthInfoBean authInfoBean1 = new ModuleQueryResponse.AuthInfoBean();
                authInfoBean1.setName("USSAMS-FUN-AUTH");
                authInfoBeanList.add(authInfoBean1);
                ModuleQueryResponse.AuthInfoBean authInfoBean2 = new ModuleQueryResponse.AuthInfoBean();
                authInfoBean2.setName("VIID-CAR");
                authInfoBeanList.add(authInfoBean2);
                ModuleQueryResponse.AuthInfoBean authInfoBean3 = new ModuleQueryResponse.AuthInfoBean();
                authInfoBean3.setName("USSEGS-FUN-AUTH");
                authInfoBeanList.add(authInfoBean3);
                ModuleQueryResponse.AuthInfoBean authInfoBean4 = new ModuleQueryResponse.AuthInfoBean();
                authInfoBean4.setName("USSBase-FUN-AUTH");
                authInfoBeanList.add(authInfoBean4);
                PreferencesUtils.saveList(LoginActivity.this, "module_list", authInfoBeanList);
                loginVMS();
            }

            @Override
            public void onError(Throwable e) {
                // Here only a toast shows; the dialog was already hidden by the caller's error
                // path.
                ToastUtils.showToast(LoginActivity.this, "网络繁忙，请稍后再试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void goMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so back from MainActivity does not come back here.
        finish();
    }

    /**
     * 登录VMS平台
     */
    private void loginVMS() {
        VMSManager.vmsLogin(this, new VMSManager.VMSLoginListener() {
            @Override
            public void onVMSLoginSuccess() {
                hideWaitingDialog();
                goMainActivity();
            }

            @Override
            public void onVMSLoginFailed(String errMsg) {
                hideWaitingDialog();
                // The toast goes through runOnUiThread so it shows on the main thread, whichever
                // thread reports the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(LoginActivity.this, errMsg);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press, or one more than 2000 ms after the last hint, shows the hint again; for
        // example, presses at 0 s and 1.5 s close all activities, while 0 s and 2.5 s only show
        // the hint twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ((BaseApplication) getApplication()).getLifecycleHandler().finishAllActivity();
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate calls initView and attaches it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the password field directly, so the icon shows only while the password is
            // non-empty, whichever field changed.
            boolean isEmpty = TextUtils.isEmpty(mEtPassword.getText().toString());
            if (isEmpty) {
                mImgClearIc.setVisibility(View.GONE);
            } else {
                mImgClearIc.setVisibility(View.VISIBLE);
            }
        }
    };
}
