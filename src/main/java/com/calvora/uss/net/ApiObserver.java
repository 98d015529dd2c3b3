/*
 * A base RxJava observer for API calls whose responses carry their own success flag. onNext()
 * sends successful responses to the subclass's onSuccess() and wraps the rest in an ApiException
 * for onFailure(). onFailure() shows a fixed toast for four known error codes and otherwise the
 * server message. Transport errors reach onError(), which shows a string resource picked by
 * exception type and then calls onComplete(), so one override of onComplete() covers both success
 * and error endings.
 */
package com.calvora.uss.net;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.google.gson.stream.MalformedJsonException;
import com.calvora.framework.net.ApiException;
import com.calvora.framework.net.response.Response;
import com.calvora.uss.R;
import com.calvora.uss.base.BaseApplication;
import com.calvora.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class ApiObserver<T extends Response> implements Observer<T> {

    //用户不存在
    private static String USER_NOT_EXIST = "0210000018";
    //账户密码错误
    private static String PASSWORD_ERROR = "0210000048";
    //不能频繁操作
    private static String IPC_IS_COLLECTED = "0211121018";
    //门禁设备查询失败
    private static String EGS_DAS_FAILED = "0104102";

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onFailure(new ApiException(response.getErrorCode(), response.getMessage()));
        }
    }

    public abstract void onSuccess(T response);

    /**
     * A matching code returns right after its toast, so the server message is not also shown; an
     * empty code skips the matching, and an empty message shows nothing.
     */
    public void onFailure(ApiException e) {
        if (!TextUtils.isEmpty(e.code)) {
            if (e.code.equals(USER_NOT_EXIST)) {
                Toast.makeText(BaseApplication.getContext(), "用户不存在", Toast.LENGTH_SHORT).show();
                return;
            } else if (e.code.equals(PASSWORD_ERROR)) {
                Toast.makeText(BaseApplication.getContext(), "密码错误", Toast.LENGTH_SHORT).show();
                return;
            } else if (e.code.equals(IPC_IS_COLLECTED)) {
                Toast.makeText(BaseApplication.getContext(), "请勿频繁操作", Toast.LENGTH_SHORT).show();
                return;
            } else if (e.code.equals(EGS_DAS_FAILED)) {
                Toast.makeText(BaseApplication.getContext(), "门禁设备查询失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!TextUtils.isEmpty(e.getMessage())) {
            Toast.makeText(BaseApplication.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {    //onError(null) marks an answer without data and shows nothing
            ToastUtils.showToast(BaseApplication.getContext(), formatError(e));
        }
        // Rx does not call onComplete() after onError(), so it is called here by hand.
        onComplete();
    }

    @StringRes
    private int formatError(Throwable e) {
        // Timeouts get their own text; unknown host, refused connection and Retrofit's
        // HttpException share the connect-failure text; any other throwable falls through to the
        // generic one.
        if (e instanceof SocketTimeoutException) {
            return R.string.network_tips_socket_timeout;
        } else if (e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof HttpException) {
            return R.string.network_tips_connect_fail;
        } else if (e instanceof MalformedJsonException) {
            return R.string.network_tips_json_error;
        } else {
            return R.string.network_tips_unknown;
        }
    }

    @Override
    public void onComplete() {

    }
}
