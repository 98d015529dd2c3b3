/*
 * Lets the user enter a server address, either a dotted IPv4 address or a domain, plus a port,
 * then checks the input and stores it in preferences. The stored keys are server_host,
 * history_login_ip, history_login_port, is_internet_ip and server_domain. initData fills the form
 * from those keys when the screen opens, and the save branch of onClick writes them. Domains are
 * first resolved through ApiClient.getInetAddress and saved only when a non-empty address comes
 * back. The screen also opens the offline map manager and a help dialog, with slide animations on
 * entry and exit.
 */
package com.calvora.uss.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.calvora.framework.ui.BaseActivity;
import com.calvora.uss.R;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.dialog.TipsDialog;
import com.calvora.utils.PreferencesUtils;
import com.calvora.utils.ToastUtils;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 平台配置页面
 */

public class PlatformConfigActivity extends BaseActivity implements View.OnClickListener {
    private View mAskView;
    private EditText mEtIp;
    private ImageView mImgClearIp;
    private EditText mEtPort;
    private ImageView mImgClearPort;
    private TextView mTvSaveIpPort;
    private RelativeLayout mRlOfflineMapManage;
    private CheckBox mCbIsInternet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate so it applies to this activity's
        // opening transition.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_config);
        // initView must run first, because initData writes into the views that initView binds.
        initView();
        initData();
    }

    /**
     * The domain is read last, so a non-empty server_domain overwrites the IP text loaded just
     * before it. Saving a dotted IP stores server_domain as an empty value, and the field then
     * shows the history IP. Saving a domain keeps the domain in the field.
     */
    private void initData() {
        //读History IP
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "history_login_ip", null))) {
            mEtIp.setText(PreferencesUtils.getString(this, "history_login_ip", null));
        }
        //读History Port
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "history_login_port", null))){
            mEtPort.setText(PreferencesUtils.getString(this, "history_login_port", null));
        }
        //获取是否是外网IP
        if (PreferencesUtils.getBoolean(this, "is_internet_ip", false)){
            mCbIsInternet.setChecked(true);
        }
        //获取域名
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "server_domain", null))){
            mEtIp.setText(PreferencesUtils.getString(this, "server_domain", null));
        }
    }

    private void initView() {
        mAskView = findViewById(R.id.img_ask);
        mEtIp = findViewById(R.id.et_ip);
        mImgClearIp = findViewById(R.id.img_clear_ip);
        mEtPort = findViewById(R.id.et_port);
        mImgClearPort = findViewById(R.id.img_clear_port);
        mTvSaveIpPort = findViewById(R.id.tv_save_ip_port);
        mRlOfflineMapManage = findViewById(R.id.rl_offline_map_manage);
        mCbIsInternet = findViewById(R.id.cb_save_is_internet);
        mImgClearPort.setOnClickListener(this);
        mImgClearIp.setOnClickListener(this);
        mTvSaveIpPort.setOnClickListener(this);
        mRlOfflineMapManage.setOnClickListener(this);
        //设置内外网复选框为未选中状态
        mCbIsInternet.setChecked(false);
        //根据输入内容控制清除按钮是否显示
        mEtIp.addTextChangedListener(new TextWatcher() {

            // Each clear icon is visible only while its field has text. Because this also fires
            // for text set in initData, pre-filled fields show their icon.
            @Override
            public void afterTextChanged(Editable s) {
                //如果是空的，就不显示 否则 显示
                if (StringUtil.isEmpty(mEtIp.getText().toString())) {
                    mImgClearIp.setVisibility(View.GONE);
                } else {
                    mImgClearIp.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mEtPort.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                //如果是空的，就不显示 否则 显示
                if (StringUtil.isEmpty(mEtPort.getText().toString())) {
                    mImgClearPort.setVisibility(View.GONE);
                } else {
                    mImgClearPort.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mAskView.setOnClickListener(view -> {
            //点击弹出提示框
            TipsDialog tipsDialog = new TipsDialog(PlatformConfigActivity.this.getContext());
            tipsDialog.show();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear_ip:
                mEtIp.setText("");
                break;
            case R.id.img_clear_port:
                mEtPort.setText("");
                break;
            case R.id.tv_save_ip_port:
                String ip = mEtIp.getText().toString();
                final String port = mEtPort.getText().toString();
                if (TextUtils.isEmpty(ip)) {
                    ToastUtils.showToast(this, "IP地址为空");
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    ToastUtils.showToast(this, "端口号为空");
                    return;
                }
                // Accepts ports 0 to 65535 after the empty check. For example, "70000" is rejected
                // with a toast and nothing is saved.
                if (Integer.parseInt(port) < 0 || Integer.parseInt(port) > 65535) {
                    ToastUtils.showToast(this, "请输入正确的端口号");
                    return;
                }
                // Text that passes isIP takes the direct-save path. Any other text is treated as a
                // domain and resolved first.
                if (isIP(ip)) {
                    String server = ip.replace(" ", "");
                    if (StringUtil.isboolIp(server)) {
                        PreferencesUtils.saveString(this, "server_host", server + ":" + port);
                        PreferencesUtils.saveString(this, "history_login_ip", server);
                        PreferencesUtils.saveString(this, "history_login_port", port);
                        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(this.getSystemService(INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        PreferencesUtils.saveBoolean(this, "is_internet_ip", mCbIsInternet.isChecked());
                        // server_domain is cleared so that initData later shows this IP instead of
                        // an earlier domain.
                        PreferencesUtils.saveString(this, "server_domain", "");
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.showToast(this, "请输入正确的IP地址");
                    }
                } else {
                    if (ip.contains("http://")) {
                        ip = ip.replace("http://", "");
                    }
                    final String domain = ip;
                    // The result arrives through HostIp. An empty or null address saves nothing
                    // and shows no message. On success, server_host and history_login_ip get the
                    // resolved address, while server_domain keeps the typed domain.
                    ApiClient.getInetAddress(ip, new ApiClient.IpCallBack() {
                        @Override
                        public void HostIp(String ip_) {
                            if (!TextUtils.isEmpty(ip_)) {
                                PreferencesUtils.saveString(PlatformConfigActivity.this, "server_domain", domain);
                                PreferencesUtils.saveString(PlatformConfigActivity.this, "server_host", ip_+":"+port);
                                PreferencesUtils.saveString(PlatformConfigActivity.this, "history_login_ip", ip_);
                                PreferencesUtils.saveString(PlatformConfigActivity.this, "history_login_port", port);
                                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(PlatformConfigActivity.this.getSystemService(INPUT_METHOD_SERVICE));
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                PreferencesUtils.saveBoolean(PlatformConfigActivity.this, "is_internet_ip", mCbIsInternet.isChecked());
                                // The toast is posted through mEtIp so it runs from the UI
                                // thread's message queue, whichever thread delivers HostIp.
                                mEtIp.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PlatformConfigActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.rl_offline_map_manage:
                startActivity(new Intent(getApplicationContext(), OfflineMapActivity.class));
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this activity's closing
        // transition.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_bottom);
    }

    /**
     * 判断是否是ip地址
     */
    public boolean isIP(String value) {
        if ((value.length() < 7) || (value.length() > 15)
                || ("".equals(value))) {
            return false;
        }
        // The first octet must be 1 to 255 and the other three 0 to 255, with no leading zeros
        // except a lone "0".
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"
                + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(value);
        if (mat.find()) {
            String[] cidArray = value.split("\\.");
            String cid = cidArray[0];
            try {
                if ((cidArray.length == 4) && (Integer.parseInt(cid) >= 0)
                        && (Integer.parseInt(cid) <= 255)) {
                    for (String temp : cidArray) {
                        if ((Integer.parseInt(temp) < 0)
                                || (Integer.parseInt(temp) > 255)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }
}
