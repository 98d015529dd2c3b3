/*
 * Application entry point that stores itself in a static field and registers activity lifecycle
 * callbacks. In onCreate it also starts the SDKs: crash reporting, Whisper, VMSInitializer, the
 * hover lifecycle handler, the web container and the push debug logger. A count of started
 * activities turns start and stop callbacks into AppStateEvent posts on the default EventBus: true
 * when the app comes to the foreground and false when it goes to the background. Other classes
 * reach the app through getContext, which stays null until onCreate runs. PrefUtil, for example,
 * passes it to every preference read and write.
 */
package com.calvora.uss.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.garroto.vmssdk.util.VMSInitializer;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.calvora.framework.ui.ActivityLifecycleHandler;
import com.calvora.framework.ui.HoverActivityLifecycleHandler;
import com.calvora.uss.events.AppStateEvent;
import com.calvora.whisper.Whisper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Class Content: application
 */

public class BaseApplication extends Application {

    private static BaseApplication mContext;

    private ActivityLifecycleHandler mLifecycleHandler;
    private String mBuglyAppID = "YOUR_BUGLY_APP_ID";

    private int activityCount;
    private boolean isForeground;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before VMSInitializer.init, which receives the static mContext; reversing them
        // would pass null.
        setContext(BaseApplication.this);

        // 监听所有activity的生命周期
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        //Bugly
        CrashReport.initCrashReport(getApplicationContext(), mBuglyAppID, false);

        // 崩溃日志
        Whisper.getInstance().init(this, true);

        //VMSSDK初始化
        VMSInitializer.init(mContext);

        // 悬浮窗口工具
        mLifecycleHandler = new HoverActivityLifecycleHandler(false);
        // getLifecycleHandler returns this instance, and it is null until onCreate reaches this
        // line.
        registerActivityLifecycleCallbacks(mLifecycleHandler);

        //WEB容器
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.v("bobo", "X5onViewInitFinished " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The result of initialization arrives later through cb. Only onViewInitFinished acts on
        // it, by logging the boolean it receives.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        //个推
        PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                Log.i("PUSH_LOG", s);
            }
        });
    }

    /**
     * Counts activities that are started but not yet stopped. Example: going from A to B calls
     * start B (count 2) before stop A (count 1), so no event is posted. Pressing Home then stops
     * B, the count reaches 0 and AppStateEvent(false) is posted.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the 0-to-1 transition posts true, so one return from the background produces
            // one event.
            if (activityCount == 0) {
                EventBus.getDefault().post(new AppStateEvent(true));
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                EventBus.getDefault().post(new AppStateEvent(false));
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };




    private void closeAndroidPDialog() {
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method activityThread = cls.getDeclaredMethod("currentActivityThread");
            activityThread.setAccessible(true);
            Object obj = activityThread.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(obj, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if it is called before onCreate has set the field.
     */
    public static BaseApplication getContext() {
        return mContext;
    }

    public static void setContext(BaseApplication context) {
        mContext = context;
    }

    public ActivityLifecycleHandler getLifecycleHandler() {
        return mLifecycleHandler;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //销毁VMSSDK
        VMSInitializer.release();
    }
}
