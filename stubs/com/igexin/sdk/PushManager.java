/*
 * Keeps one shared instance, whose push switch is stored in preferences. deliver() creates the
 * registered receiver class once per app context and class. It then runs each callback on a single
 * daemon thread and blocks until the callback returns.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the push SDK's PushManager: keeps the push switch (in preferences, as it outlives the
 * process), the app's push service and its registered {@link GTIntentService}. Messages come only from
 * {@link PushStandIn}, the stand-in push server, which the run or a test drives.
 */
public class PushManager {
    private static final String PREFS = "push_stand_in";
    private static final String KEY_ON = "push_on";
    private static final PushManager sInstance = new PushManager();

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GTIntentService");
        t.setDaemon(true);
        return t;
    });
    private IUserLoggerInterface mLogger;
    private Context mAppContext;
    private Class<? extends GTIntentService> mIntentServiceClass;
    private GTIntentService mIntentService;

    interface Delivery {
        void deliver(GTIntentService service);
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public synchronized void setDebugLogger(Context context, IUserLoggerInterface logger) {
        mLogger = logger;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_ON, true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, true).apply();
        log("turnOnPush");
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, false).apply();
        log("turnOffPush");
    }

    public synchronized void initialize(Context context, Class<? extends Service> serviceClass) {
        Context app = context.getApplicationContext();
        if (app != mAppContext) {
            mAppContext = app;
            mIntentServiceClass = null;
            mIntentService = null;
        }
        app.startService(new Intent(app, serviceClass));
        log("initialize " + serviceClass.getName());
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (context.getApplicationContext() != mAppContext || serviceClass != mIntentServiceClass) {
            mIntentService = null;
        }
        mAppContext = context.getApplicationContext();
        mIntentServiceClass = serviceClass;
        log("registerPushIntentService " + serviceClass.getName());
    }

    /** Runs one delivery on the worker thread and waits for it; false if the app cannot receive now. */
    boolean deliver(Context context, String what, final Delivery delivery) {
        final GTIntentService service;
        synchronized (this) {
            if (mAppContext == null || context.getApplicationContext() != mAppContext
                    || mIntentServiceClass == null || !isPushTurnedOn(context)) {
                log("not delivered: " + what);
                return false;
            }
            if (mIntentService == null) {
                try {
                    mIntentService = mIntentServiceClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                mIntentService.attach(mAppContext);
                mIntentService.onCreate();
            }
            service = mIntentService;
        }
        log("deliver " + what);
        try {
            mWorker.submit(() -> delivery.deliver(service)).get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void log(String message) {
        IUserLoggerInterface logger = mLogger;
        if (logger != null) {
            logger.log(message);
        }
    }
}
