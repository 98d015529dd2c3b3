/*
 * Base fragment that routes work to the main thread through one shared Handler. The waiting-dialog
 * calls use that routing and forward to the host activity only when it is a BaseActivity. Rx
 * disposables registered with putDisposable are all disposed in onDestroy.
 */
package com.calvora.framework.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment: the host's waiting dialog, the Rx disposables, and work posted to the main thread.
 */
public class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass, so each fragment type gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * One handler on the main looper, shared by every fragment.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private List<Disposable> mDisposableList;

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once. From any other thread it is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public void showWaitingDialog() {
        runOnUiThread(() -> {
            // The activity is read when the runnable actually runs. A detached fragment gets null
            // there, fails the instanceof check, and nothing happens.
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaitingDialog();
            }
        });
    }

    /** Safe from any thread. */
    public void hideWaitingDialog() {
        runOnUiThread(() -> {
            // Same check as showWaitingDialog. Hosts that are not a BaseActivity are skipped
            // silently.
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideWaitingDialog();
            }
        });
    }

    protected void putDisposable(Disposable disposable) {
        // The list is created only when the first disposable is registered.
        if (mDisposableList == null) {
            mDisposableList = new ArrayList<>();
        }
        mDisposableList.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Disposes every registered subscription before the fragment is destroyed, so no callback
        // reaches it afterwards.
        if (mDisposableList != null) {
            for (Disposable d : mDisposableList) {
                d.dispose();
            }
        }
        super.onDestroy();
    }
}
