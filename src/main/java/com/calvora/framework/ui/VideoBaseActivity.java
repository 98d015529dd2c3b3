/*
 * Gives an activity the same ten-minute idle lock, waiting dialog and subscription disposal as
 * BaseActivity, as a separate AppCompatActivity subclass without the double-tap filter. Touch down
 * cancels and touch up restarts the timeout on this class's own static handler, distinct from
 * BaseActivity's. When the timeout fires with the app in front the password confirmation screen is
 * opened by reflection; otherwise a flag makes onResume open it.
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

public class VideoBaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    private WaitingDialog mWaitingDialog;
    private List<Disposable> mDisposableList;

    /**
     * Static, so shared by every VideoBaseActivity instance; clearing it removes callbacks posted
     * by any of them.
     */
    private static Handler mHandler = new Handler();
    /**
     * 10 × 60 × 1000 = 600000 ms of inactivity before the check runs.
     */
    private long DELAY_TIME = 10*60*1000;
    private boolean mNeedGotoPassword = false;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Loads the login class by name through BaseActivity's class loader; a load failure
            // leaves null, so the check below is false.
            ClassLoader classLoader = BaseActivity.class.getClassLoader();
            Class loginActivtyCls = null;
            try {
                //加载该类
                loginActivtyCls = classLoader.loadClass("com.calvora.community.ui.login.LoginActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            boolean isOnLoginAct = getContext().getClass() == loginActivtyCls;
            // On the login screen no timeout is handled and, since startTask is skipped, none is
            // rescheduled.
            if (isOnLoginAct){
                //在登录的时候不触发超时验证
                return;
            }

            boolean isForeground = isForeground();
            if (isForeground){
                gotoPassword();
            }else {
                // Clears the pending check, sets the deferred flag, and the check is then reposted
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
        // A timeout that fired in the background opens the password screen here; the timer was
        // already reposted when it fired.
        if (mNeedGotoPassword){
            mNeedGotoPassword = false;
            gotoPassword();
        }else {
            startTask();
        }
    }

    public void showWaitingDialog() {

        // Created once on first use; a call while it is showing returns without showing again.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        } else if (mWaitingDialog.isShowing()) {
            return;
        }
        mWaitingDialog.show();
    }

    public void hideWaitingDialog() {
        // Skipped while finishing; onDestroy dismisses regardless.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event updates the idle timer; unlike BaseActivity, no touch down is filtered.
        onTouchAndPressEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Removes this instance's runnable so the timeout cannot fire after destruction.
        mHandler.removeCallbacks(runnable);
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        cancelAllDisposable();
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

    private void clearTask(){
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void startTask(){
        // Removing first keeps a single pending timeout, so each call restarts the full delay.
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
            // Invokes startActivity(Context) on the loaded class with the class object as
            // receiver, which a static method ignores; failures are only printed.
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
        // The first process named like the package decides: FOREGROUND or VISIBLE importance means
        // in front; no match leaves false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    foreground = true;
                    Log.e("my","前台显示");
                } else {
                    foreground = false;
                    Log.e("my","后台显示");
                }
                break;
            }
        }
        if (mActivityManager.getRunningTasks(1).size() > 0) {

            ComponentName componentName = mActivityManager.getRunningTasks(1).get(0).topActivity;
            String packageName = componentName.getPackageName();
        }
        Log.e("foreground","foreground:"+foreground);
        return foreground;
    }
    public Context getContext(){
       return this;
    }
}
