/*
 * Fragment base that builds one transparent loading overlay on the first showLoadingView and
 * reuses it; hideLoadingView does nothing until the overlay exists.
 */
package com.calvora.uss.base;

import com.calvora.framework.ui.BaseFragment;
import com.calvora.widget.LoadingView;

public class USSBaseFragment extends BaseFragment {
    private LoadingView mLoadingView;

    public void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getActivity());
            mLoadingView.setTransparentTag(true);
        }
        mLoadingView.show();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.success();
        }
    }
}
