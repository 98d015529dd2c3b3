/*
 * Base activity that adds a ten-minute idle lock, a waiting dialog, disposal of tracked RxJava
 * subscriptions and a double-tap filter. Every touch down cancels the pending idle check, and
 * every touch up, resume or firing reposts it on a handler shared by all instances of the class,
 * so the check fires only after ten minutes without a touch. If it fires while the app is in
 * front, the password confirmation screen is opened by reflection; otherwise a flag defers that to
 * the next onResume.
 */
package com.calvora.framework.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    private WaitingDialog mWaitingDialog;
    private List<Disposable> mDisposableList;

    /**
     * Static, so one handler is shared by every instance, and clearing its callbacks also drops a
     * runnable posted by another instance.
     */
    private static Handler mHandler = new Handler();
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms.
     */
    private long DELAY_TIME = 10 * 60 * 1000;
    /**
     * Set when the timeout fires in the background and consumed by onResume.
     */
    private boolean mNeedGotoPassword = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ClassLoader classLoader = BaseActivity.class.getClassLoader();
            Class loginActivtyCls = null;
            try {
                //加载该类
                loginActivtyCls = classLoader.loadClass("com.calvora.community.ui.login.LoginActivity");
            } catch (ClassNotFoundException e) {
                // If the class cannot be loaded the variable stays null, the comparison below is
                // false and the timeout proceeds normally.
                e.printStackTrace();
            }
            boolean isOnLoginAct = getContext().getClass() == loginActivtyCls;
            // Returning here skips startTask, so no further check is scheduled until the next
            // touch up or resume.
            if (isOnLoginAct) {
                //在登录的时候不触发超时验证
                return;
            }

            boolean isForeground = isForeground();
            if (isForeground) {
                gotoPassword();
            } else {
                // In the background pending callbacks are cleared, but the check is still reposted
                // by startTask below.
                clearTask();
                mNeedGotoPassword = true;
            }
            startTask();

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The timer is not reposted in this branch; it was already reposted when the timeout
        // fired.
        if (mNeedGotoPassword) {
            mNeedGotoPassword = false;
            gotoPassword();
        } else {
            startTask();
        }
    }

    public void showWaitingDialog() {

        // The dialog is created lazily once and reused; a call while it is already showing does
        // nothing.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        } else if (mWaitingDialog.isShowing()) {
            return;
        }
        mWaitingDialog.show();
    }

    public void hideWaitingDialog() {
        // Skipped while finishing; onDestroy dismisses the dialog without that check.
        if (isFinishing()) return;
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        hideWaitingDialog();
        super.onPause();
    }

    protected void putDisposable(Disposable disposable) {
        if (mDisposableList == null) {
            mDisposableList = new ArrayList<>();
        }
        mDisposableList.add(disposable);
    }

    protected void cancelAllDisposable() {
        if (mDisposableList != null) {
            for (Disposable d : mDisposableList) {
                d.dispose();
            }
        }
    }

    protected void hideNavigation() {
        View decorView = getWindow().getDecorView();
        // 隐藏导航栏
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private long lastClickTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the double-tap filter, so even a dropped touch down cancels the idle timer.
        onTouchAndPressEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastClickTime;
            // Drops a touch down arriving within 500 ms of the last accepted one, without updating
            // lastClickTime; with downs at 1000, 1300 and 1600 ms, 1300 is dropped (diff 300) and
            // 1600 is accepted (diff 600). A diff of 0 is accepted.
            if (0 < diff && diff < 500) {
                return false;
            } else {
                lastClickTime = currentTime;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        cancelAllDisposable();
        // Removes the pending timeout from the shared handler so it does not run after this
        // activity is gone.
        mHandler.removeCallbacks(runnable);
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        super.onDestroy();
    }

    public boolean onTouchAndPressEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearTask();
                break;
            case MotionEvent.ACTION_UP:
                startTask();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void clearTask() {
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void startTask() {
        // Removing first leaves only one pending timeout, so each call restarts the full ten
        // minutes.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(runnable, DELAY_TIME);
    }

    private void gotoPassword() {

        Class passwordActivtyCls;
        //取得该类的ClassLoader
        ClassLoader classLoader = BaseActivity.class.getClassLoader();
        try {
            //加载该类
            passwordActivtyCls = classLoader.loadClass("com.calvora.community.ui.login.PasswordConfirmActivity");
            // Looks up a startActivity(Context) method declared on that class and invokes it with
            // the class object as receiver, which a static method ignores; any failure is only
            // printed.
            Method argsMethod = passwordActivtyCls
                    .getDeclaredMethod("startActivity", Context.class);
            argsMethod.invoke(passwordActivtyCls, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isForeground() {
        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        boolean foreground = false;
        // Uses the first process whose name equals the package name: FOREGROUND or VISIBLE
        // importance counts as in front; with no matching process the result stays false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    foreground = true;
                    Log.e("my", "前台显示");
                } else {
                    foreground = false;
                    Log.e("my", "后台显示");
                }
                break;
            }
        }
        if (mActivityManager.getRunningTasks(1).size() > 0) {

            ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
            String packageName = componentName.getPackageName();
        }
        Log.e("foreground", "foreground:" + foreground);
        return foreground;
    }

    /**
     * Used by the timeout runnable for its class check and system service lookup.
     */
    public Context getContext() {
        return this;
    }

}
