package com.calvora.uss.ui.oneMac;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.base.UnisBaseWebFragment;

public class OneMachineFragment extends UnisBaseWebFragment {


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaseWebView.loadUrl("http://203.0.113.10:40087/dams/");
    }


    public boolean canBack() {
        return mBaseWebView.canGoBack();
    }

    public void back() {
        mBaseWebView.goBack();
    }
}
