/*
 * Tracks every created activity that has not yet been destroyed, and counts start, resume, pause
 * and stop callbacks so the app's visibility can be read from differences between those counters.
 * It only receives events once registered as the application's lifecycle callbacks; the counters
 * only grow, and each visibility query compares one pair of them.
 */
package com.calvora.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities in creation order; an activity leaves only when its destroy callback
     * arrives.
     */
    private ArrayList<Activity> mActivities = new ArrayList<Activity>();
    private int mStarted;
    private int mResumed;
    private int mPaused;
    private int mStopped;

    public ActivityLifecycleHandler() {
        resetVariables();
    }

    private void resetVariables() {
        mResumed = 0;
        mPaused = 0;
        mStarted = 0;
        mStopped = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStopped++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Visible while more starts than stops have been seen; for example two started and one stopped
     * gives 2 > 1, so true.
     */
    public boolean isAppVisible() {
        return mStarted > mStopped;
    }

    public boolean isAppInForeground() {
        return mResumed > mPaused;
    }

    public boolean isAppInBackground() {
        return mStarted == mStopped;
    }

    /**
     * Matches the exact runtime class, so instances of a subclass of clazz are not finished.
     */
    public void finishActivityByClass(Class clazz) {
        for (Activity activity : mActivities) {
            if (activity.getClass() == clazz)
                activity.finish();
        }
    }

    public void finishAllActivity() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public ArrayList<Activity> getActivities() {
        return mActivities;
    }
}
