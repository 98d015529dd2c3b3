/*
 * Lets the signed-in user change the login password through three fields and a submit button. Each
 * field has a clear icon that shows only while the field holds text. Submit checks the input
 * locally, one rule after another, and the first rule that fails shows a toast and stops the
 * submit. If every check passes, both passwords are MD5-hashed and sent with the stored user's
 * code. On a non-null success reply the remembered password is dropped, UserManager logs the user
 * out, and the login screen is started.
 */
package com.calvora.uss.ui.more.settings.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calvora.framework.net.ApiException;
import com.calvora.uss.R;
import com.calvora.uss.base.USSBaseActivity;
import com.calvora.uss.database.user.User;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.net.ApiObserver;
import com.calvora.uss.ui.more.settings.account.model.ChangePasswordRequest;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.utils.StringUtil;
import com.calvora.utils.PreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ChangePasswordActivity extends USSBaseActivity implements View.OnClickListener {
    private EditText mEtCurrentPsw;
    private EditText mEtNewPsw;
    private EditText mEtNewPswAgain;
    private ImageView mImgClearCurrentPsw;
    private ImageView mImgClearNewPsw;
    private ImageView mImgClearNewPswAgain;
    private TextView mTvSubmit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    /**
     * Binds the views and routes all four click targets to onClick. It also attaches three
     * watchers that differ only in which field and icon they pair.
     */
    private void initView() {
        mEtCurrentPsw = findViewById(R.id.et_current_psw);
        mEtNewPsw = findViewById(R.id.et_new_psw);
        mEtNewPswAgain = findViewById(R.id.et_new_psw_again);
        mImgClearCurrentPsw = findViewById(R.id.img_clear_current_psw);
        mImgClearNewPsw = findViewById(R.id.img_clear_new_psw);
        mImgClearNewPswAgain = findViewById(R.id.img_clear_new_psw_again);
        mTvSubmit = findViewById(R.id.tv_submit);
        mImgClearCurrentPsw.setOnClickListener(this);
        mImgClearNewPsw.setOnClickListener(this);
        mImgClearNewPswAgain.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mEtCurrentPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher reads the field itself instead of the Editable it receives, which
                // gives the same text. GONE, not INVISIBLE, so a hidden icon takes up no space.
                boolean isEmpty = StringUtil.isEmpty(mEtCurrentPsw.getText().toString());
                mImgClearCurrentPsw.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        mEtNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = StringUtil.isEmpty(mEtNewPsw.getText().toString());
                mImgClearNewPsw.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        mEtNewPswAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = StringUtil.isEmpty(mEtNewPswAgain.getText().toString());
                mImgClearNewPswAgain.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_current_psw:
                // Setting empty text fires this field's watcher, which then hides the clear icon
                // again.
                mEtCurrentPsw.setText("");
                break;
            case R.id.img_clear_new_psw:
                mEtNewPsw.setText("");
                break;
            case R.id.img_clear_new_psw_again:
                mEtNewPswAgain.setText("");
                break;
            case R.id.tv_submit:
                // Order matters: the empty checks come first, so an empty confirm field is
                // reported before any mismatch check is reached.
                if (StringUtil.isEmpty(mEtCurrentPsw.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "当前登录密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(mEtNewPsw.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "新的登录密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(mEtNewPswAgain.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "确认登录密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares the exact, case-sensitive text, so "abc1" and "ABC1" count as different
                // passwords.
                if (mEtCurrentPsw.getText().toString().equals(mEtNewPsw.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "原登录密码与新密码重复", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mEtNewPsw.getText().toString().equals(mEtNewPswAgain.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "请确保两次输入的新密码一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the new password's length is checked, because the step above has already
                // made the confirm field equal to it. Thirty-two characters pass and thirty-three
                // fail.
                if (mEtNewPsw.getText().toString().length() > 32) {
                    Toast.makeText(ChangePasswordActivity.this, "密码长度不得超过32位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // String.matches must match the whole string, hence the ".*" on each side.
                // "abcdef" fails the digit test, while "abc123" and "ab1!" pass.
                if (!mEtNewPsw.getText().toString().matches(".*[0-9].*") || !mEtNewPsw.getText().toString().matches(".*[a-zA-Z].*")) {
                    Toast.makeText(ChangePasswordActivity.this, "密码至少含有1位字母和1位数字，可以有特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading view is hidden again in onFailure, in onError, or once logout
                // succeeds.
                showLoadingView();
                final ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
                // Sent as MD5 hex, the form the login sends the password in.
                changePasswordRequest.setNewPassword(StringUtil.md5(mEtNewPsw.getText().toString()));
                changePasswordRequest.setOldPassword(StringUtil.md5(mEtCurrentPsw.getText().toString()));
                // Reads back the user saved as an object under the "user" preference, using a Gson
                // TypeToken to give the generic type. Its user code identifies the account to
                // changePassword.
                User currentUser = (User) PreferencesUtils.getObject(this, "user", new TypeToken<User>() {
                }.getType());
                // The request runs on the IO scheduler, and the result is delivered on the main
                // thread, so the toasts and view changes in the callbacks touch the UI safely.
                ApiClient.getService().changePassword(currentUser.getUser_code(), changePasswordRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<User>() {
                    @Override
                    public void onSuccess(User response) {
                        // The remembered password is cleared before logout starts. Moving to the
                        // login screen waits for the logout callback.
                        if (response != null) {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                            clearUserPassword(response);
                            UserManager.getInstance().logout(getContext(), new UserManager.OnLogoutListener() {
                                @Override
                                public void onLogoutSuccess() {
                                    hideLoadingView();
                                    // The screens under this one belong to the signed-out user.
                                    startActivity(new Intent(getContext(), LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        hideLoadingView();
                        // When the server gave a message, handling passes to ApiObserver's own
                        // onFailure. Otherwise the generic failure toast is shown.
                        if (!TextUtils.isEmpty(apiException.getMessage())) {
                            super.onFailure(apiException);
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any other error prints its stack trace and shows the same generic toast
                        // as a failure with no message.
                        throwable.printStackTrace();
                        hideLoadingView();
                        Toast.makeText(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Removes this user's entry from the "user_password" map, keyed (as LoginActivity stores it) by
     * the account name typed at login. The map is written back even when there was no entry to remove.
     */
    private void clearUserPassword(User user) {
        // The key is the last login account saved under "history_login_account". If none is saved,
        // the user code is used instead, so a user who logged in as "alice" is removed under
        // "alice".
        String account = PreferencesUtils.getString(this, "history_login_account", user.getUser_code());
        // The map is read back as a raw Map and cast without a check, so its keys and values are
        // assumed to be strings.
        Map<String, String> userPasswordMap = (Map<String, String>) PreferencesUtils.getObject(this, "user_password", Map.class);
        if (userPasswordMap != null && userPasswordMap.get(account) != null) {
            userPasswordMap.remove(account);
        }
        PreferencesUtils.saveObject(this, "user_password", userPasswordMap);
    }
}
