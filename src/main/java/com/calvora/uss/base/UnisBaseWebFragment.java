/*
 * Fragment that inflates a web view with a progress bar, enables JavaScript and multi-window
 * support, and listens for progress and toast callbacks. Unlike the activity variant it has no
 * title handling and ignores empty toast text. It resumes web view timers on resume and tears the
 * web view down on destroy.
 */
package com.calvora.uss.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvora.uss.R;
import com.calvora.uss.utils.StringUtil;
import com.calvora.uss.widget.web.UnisWebView;

public class UnisBaseWebFragment extends USSBaseFragment implements UnisWebView.UnisWebLoadProgressListener,UnisWebView.UnisWebViewToastListener {

    /**
     * Null until onCreateView has run.
     */
    public UnisWebView mBaseWebView;
    private ProgressBar mProgressBar;

    @Nullable
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_web,container,false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mBaseWebView = view.findViewById(R.id.base_web_view);
        mBaseWebView.getSettings().setJavaScriptEnabled(true);
        mBaseWebView.getSettings().setSupportMultipleWindows(true);
        mBaseWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mBaseWebView.setWebLoadProgressListener(this);
        mBaseWebView.setToastListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onProgress(int progress) {
        // Progress of 100 or more hides the bar; lower values show it with the current progress.
        if (progress >= 100) {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onToast(final String content) {
        // Empty content is dropped instead of showing a blank toast.
        if(!StringUtil.isEmpty(content)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers resumes JavaScript timers for every web view in the process, not just this
        // one.
        if(null != mBaseWebView){
            mBaseWebView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        // stopLoading and removeAllViews run before destroy, and all of it runs before
        // super.onDestroy.
        if (mBaseWebView != null) {
            mBaseWebView.stopLoading();
            mBaseWebView.removeAllViews();
            mBaseWebView.destroy();
        }
        super.onDestroy();
    }
}
