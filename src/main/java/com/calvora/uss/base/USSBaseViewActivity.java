/*
 * Activity base that creates its presenter once in onCreate, after the superclass theme setup,
 * attaches the view, and detaches it in onDestroy.
 */
package com.calvora.uss.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calvora.framework.mvp.BasePresenter;

public abstract class USSBaseViewActivity<P extends BasePresenter> extends USSBaseActivity {
    private P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.takeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.dropView();
    }

    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * Must return a non-null presenter, because takeView is called on the result without a check.
     */
    protected abstract P createPresenter();
}
