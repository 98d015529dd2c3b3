/*
 * Shows a web page in the base web fragment and exposes its back history to the host. On view
 * creation it loads a stored URL, or the standard host plus "/dams/" when none is stored. canBack
 * and back let the host send a back press to the page's history before leaving.
 */
package com.calvora.uss.ui.oneMac;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.base.UnisBaseWebFragment;
import com.calvora.uss.net.ApiClient;
import com.calvora.utils.PreferencesUtils;

public class OneMachineFragment extends UnisBaseWebFragment {


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored "one_machine_url" value wins; it is read once per view creation, so a later
        // change needs a new view.
        mBaseWebView.loadUrl(PreferencesUtils.getString(getContext(), "one_machine_url", ApiClient.getStandardHost() + "/dams/"));
    }


    public boolean canBack() {
        return mBaseWebView.canGoBack();
    }

    public void back() {
        mBaseWebView.goBack();
    }
}
