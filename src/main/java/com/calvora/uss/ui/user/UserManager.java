/*
 * Keeps the logged-in user's state in memory as a single lazily created instance: the token and
 * the time it was saved, the cached User, the push client id and the vmssdk Session. logout may
 * first ask the server to delete the push client id, and then hands off to doLogout. The success,
 * failure and error callbacks of that request each call doLogout. doLogout clears the persisted
 * user and the in-memory fields, blanks the saved password, turns push off and ends the SDK
 * session before it notifies the listener. getUserInfo reads the persisted user once and then
 * serves it from mUser.
 */
package com.calvora.uss.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garroto.vmssdk.Controller.SessionController;
import com.garroto.vmssdk.Model.Session;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.calvora.framework.net.ApiException;
import com.calvora.uss.base.BaseApplication;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.net.ApiService;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveRequest;
import com.calvora.uss.ui.message.model.GetuiUserIdSaveResponse;
import com.calvora.uss.utils.LevelUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户信息管理类
 */
public final class UserManager {
    /**
     * Starts as an empty string, but doLogout sets it to null, so callers of getToken must handle
     * both empty and null.
     */
    private String token = "";
    /**
     * Wall-clock milliseconds written by setToken; doLogout resets it to 0.
     */
    private long tokenSavedTime;
    private User mUser = null;//登录用户对象
    private String pushClientId;//个推的长连接id
    private Session mSession;//vmssdk的session

    private UserManager() {
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    public long getTokenSavedTime() {
        return tokenSavedTime;
    }

    public void setTokenSavedTime(long tokenSavedTime) {
        this.tokenSavedTime = tokenSavedTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        // Every token assignment restamps the save time, so a setTokenSavedTime call must come
        // after setToken to take effect.
        setTokenSavedTime(System.currentTimeMillis());
    }

    public static UserManager getInstance() {
        return UserManagerHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, even when several threads call at the same time.
     */
    private static final class UserManagerHolder {
        private static UserManager instance = new UserManager();
    }

    public interface OnLogoutListener {
        void onLogoutSuccess();
    }

    public Session getSession() {
        return mSession;
    }

    public void setSession(Session session) {
        mSession = session;
    }

    /**
     * The listener may be null. When no server call is needed, it is notified on the caller's
     * thread; otherwise it is notified on the main thread.
     */
    public void logout(final Context context, final OnLogoutListener listener) {
        // The server is asked to delete the push id only when an id is set and the license reports
        // AMS as deployed.
        if (TextUtils.isEmpty(UserManager.getInstance().getPushClientId()) || !LicenseManager.getInstance().isDeployAMS()) {
            doLogout(context, listener);
            return;
        }

        GetuiUserIdSaveRequest request = new GetuiUserIdSaveRequest();
        request.setClientId(UserManager.getInstance().getPushClientId());
        ApiService apiService = ApiClient.getService();
        //获取个推推送版本
        int LevelNum = LevelUtil.getLevelInfo("app-ams");
        // Picks the endpoint by the level: level 2 or higher uses deleteGetuiUidV2, level 1 uses
        // deleteGetuiUidV3, and 0 or lower uses deleteGetuiUidV1.
        Observable<GetuiUserIdSaveResponse> observable = LevelNum >= 2 ? apiService.deleteGetuiUidV2(request) : (LevelNum >= 1 ? apiService.deleteGetuiUidV3(request) : apiService.deleteGetuiUidV1(request));

        // The request runs on the io scheduler, and its callbacks are delivered on the Android
        // main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GetuiUserIdSaveResponse>() {
                    @Override
                    public void onSuccess(GetuiUserIdSaveResponse response) {
                        Log.v("bobo", "deleteClientId");
                        doLogout(context, listener);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed or erroring delete still logs the user out locally, so the
                        // logout never hangs on the network.
                        doLogout(context, listener);
                        super.onFailure(e);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doLogout(context, listener);
                        super.onError(e);
                    }
                });
    }

    private void doLogout(Context context, OnLogoutListener listener) {
        // The stored user is read from preferences under the key "user", using a Gson TypeToken
        // for the type.
        User user = (User) PreferencesUtils.getObject(context, "user", new TypeToken<User>() {
        }.getType());
        // When nothing is stored, the listener is still told of success, and the in-memory fields
        // are left unchanged.
        if (user == null) {
            if (listener != null) {
                listener.onLogoutSuccess();
            }
            return;
        }

        PreferencesUtils.clearObject(context, "user");
        mUser = null;
        mSession = null;
        token = null;
        tokenSavedTime = 0;
        pushClientId = null;

        PreferencesUtils.saveString(context, "history_login_password", "");

        PushManager.getInstance().turnOffPush(context);
        // Exceptions from the SDK logout are printed and swallowed, so the listener is still
        // notified.
        try {
            SessionController.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    public User getUserInfo() {
        if (mUser != null) {
            return mUser;
        }
        // The result is cached only when it is not null; while nothing is stored, each call reads
        // preferences again and returns null.
        return mUser = (User) PreferencesUtils.getObject(BaseApplication.getContext(), "user", new TypeToken<User>() {
        }.getType());
    }

    public void setUser(User user) {
        if (mUser == null) {
            return;
        }
        mUser = user;
    }
}
