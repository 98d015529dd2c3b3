/*
 * Shows the signed-in user's name and organisation, and offers image management, settings and
 * logout. initView binds the views, fills them from the user object stored in preferences, and
 * shows or hides the image-management and settings rows from LicenseManager flags. onClick routes
 * taps to the two activities, or to a confirm dialog that leads to logout(). logout() clears
 * cached data, signs out through UserManager, and moves to the login screen once the sign-out
 * succeeds.
 */
package com.calvora.uss.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.base.USSBaseFragment;
import com.calvora.uss.database.user.User;
import com.calvora.uss.events.LoginOutEvent;
import com.calvora.uss.ui.more.image.ImgManageActivity;
import com.calvora.uss.ui.more.settings.SettingsActivity;
import com.calvora.uss.ui.user.LoginActivity;
import com.calvora.uss.ui.user.UserManager;
import com.calvora.uss.ui.video.channel.ChannelListFragment;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.calvora.uss.widget.dialog.ConfirmDialog;
import com.calvora.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 更多
 */

public class MoreFragment extends USSBaseFragment implements View.OnClickListener {
    private TextView mTvUserName;
    private TextView mTvUserInfo;
    private LinearLayout mLlImgManage;
    private LinearLayout mLlSetting;
    private TextView mTvLogout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvUserInfo = view.findViewById(R.id.tv_user_info);
        mLlImgManage = view.findViewById(R.id.ll_img_manage);
        mLlSetting = view.findViewById(R.id.ll_setting);
        mTvLogout = view.findViewById(R.id.tv_logout);
        mLlImgManage.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        // The user is stored as a serialized object under "user", and the anonymous TypeToken
        // supplies the type to deserialize into. If nothing is stored, the result is null and both
        // text views keep their layout text.
        User user = (User) PreferencesUtils.getObject(getContext(), "user", new TypeToken<User>() {
        }.getType());
        if (user != null) {
            // An empty user name leaves the layout's text in place, while an empty organisation
            // name is replaced by a fixed placeholder message.
            if (!TextUtils.isEmpty(user.getUser_name())) {
                mTvUserName.setText(user.getUser_name());
            }
            if (!TextUtils.isEmpty(user.getOrg_name())) {
                mTvUserInfo.setText(user.getOrg_name());
            } else {
                mTvUserInfo.setText("暂无组织信息");
            }
        }
        // The image-management row appears only when the license reports VMS deployed, and the
        // settings row only when it reports AMS deployed.
        if (LicenseManager.getInstance().isDeployVMS()) {
            mLlImgManage.setVisibility(View.VISIBLE);
        } else {
            mLlImgManage.setVisibility(View.GONE);
        }
        if (LicenseManager.getInstance().isDeployAMS()) {
            mLlSetting.setVisibility(View.VISIBLE);
        } else {
            mLlSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_img_manage:
                startActivity(new Intent(getContext(), ImgManageActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getContext(), SettingsActivity.class));
                break;
            case R.id.tv_logout:
                // Both dialog buttons dismiss it, and only confirm starts logout(). The dialog is
                // shown through the child fragment manager, so it belongs to this fragment.
                final ConfirmDialog dialog = new ConfirmDialog();
                dialog.setMessage("是否确定退出登录");
                dialog.setOnDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show(getChildFragmentManager());
                break;
        }
    }


    /**
     * The logout event is posted and local state is cleared (channel list data, collection state)
     * before the asynchronous UserManager sign-out starts, so these run even if that call never
     * reports success.
     */
    private void logout() {
        EventBus.getDefault().post(new LoginOutEvent());
        showLoadingView();
        ChannelListFragment.clearData();
        CollectionManager2.getInstance().loginOut();
        UserManager.getInstance().logout(getContext(), new UserManager.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                hideLoadingView();
                // The success callback can arrive after the fragment has been detached, when
                // getActivity() returns null. Returning early keeps startActivity and finish from
                // running without a host activity.
                if (getActivity() == null)
                    return;
                startActivity(new Intent(getContext(), LoginActivity.class));
                // Finishing the host activity after LoginActivity starts takes the logged-in
                // screens off the back stack.
                getActivity().finish();
            }
        });
    }
}
