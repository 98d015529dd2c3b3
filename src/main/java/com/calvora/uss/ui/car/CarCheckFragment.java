package com.calvora.uss.ui.car;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.base.UnisBaseWebFragment;
import com.calvora.uss.base.WebUrlConstant;

/**
 * The vehicle page of the main screen (drawer item nav_car): the platform's car search page.
 */
public class CarCheckFragment extends UnisBaseWebFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaseWebView.loadUrl(WebUrlConstant.getCarSearchList());
    }
}
