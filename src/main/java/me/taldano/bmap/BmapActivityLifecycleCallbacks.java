/*
 * Keeps a list of every activity the application creates and a count of those currently started.
 * Other code uses these to find the newest or main activity, finish one activity by its class, or
 * close the app. Android drives the lifecycle methods: creation appends to the list, destruction
 * removes from it, and start and stop raise and lower the counter. The list is only created on the
 * first creation callback, so it stays null until then. exitApp can first call killAllServices to
 * stop background services and cancel notifications, then finishes each tracked activity.
 */
package me.taldano.bmap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.taldano.bmap.base.BaseActivityMain;
import me.taldano.bmap.services.AimlessModeServices;
import me.taldano.bmap.services.DownLoadServices;
import me.taldano.bmap.services.ForegroundServices;
import me.taldano.bmap.services.RemindServices;
import app.track.NotificationHelper;
import app.util.AppUtils;

public class BmapActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private List<Activity> mActivities;
    /**
     * Number of activities started but not yet stopped; any value above zero means at least one
     * activity is visible.
     */
    private int mCountForeground = 0;
    private Context mContext;
    private BApp mApp;

    public boolean isForeground() {
        return mCountForeground > 0;
    }

    public List<Activity> getActivities() {
        return mActivities;
    }

    public BApp getApp() {
        return mApp;
    }

    public void setApp(BApp app) {
        mApp = app;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public BmapActivityLifecycleCallbacks(BApp app) {
        this.mApp = app;
        this.mContext = this.mApp.getApplicationContext();
    }

    /**
     * Finishes only the first tracked activity that is not already finishing and whose class is
     * exactly targetClass; subclasses do not match.
     */
    public void finishActivity(Class targetClass) {
        if (mActivities != null) {
            for (Activity activity : mActivities) {
                if (activity == null || activity.isFinishing())
                    continue;

                if (activity.getClass().equals(targetClass)) {
                    activity.finish();
                    return;
                }
            }
        }
    }

    public Activity getMainActivity() {
        if (mActivities == null || mActivities.isEmpty())
            return null;

        for (Activity activity : mActivities) {
            if (activity instanceof BaseActivityMain)
                return activity;
        }

        return null;
    }

    public Activity getCurrentActivity() {
        if (mActivities == null || mActivities.isEmpty())
            return null;

        // Activities are appended as they are created, so the last entry is the most recently
        // created one still alive.
        return mActivities.get(mActivities.size() - 1);
    }

    public void exitApp(boolean war) {
        if (war)
            killAllServices(mContext, true);

        if (mActivities != null) {
            for (Activity activity : mActivities) {
                activity.finish();
            }
            // The list is emptied right away; the later destroy callbacks then find nothing to
            // remove.
            mActivities.clear();
        } else {
            // A null list means no activity was ever created, so the process is ended directly
            // instead.
            System.exit(0);
        }
    }

    public void killAllServices(Context context, boolean quit) {
        if (AppUtils.isServiceRunning(context, AimlessModeServices.class.getName()))
            context.stopService(new Intent(context, AimlessModeServices.class));

        if (AppUtils.isServiceRunning(context, RemindServices.class.getName()))
            context.stopService(new Intent(context, RemindServices.class));

        // The download service is stopped only when quit is true; otherwise it keeps running.
        if (AppUtils.isServiceRunning(context, DownLoadServices.class.getName()) && quit)
            context.stopService(new Intent(context, DownLoadServices.class));

        if (AppUtils.isServiceRunning(context, ForegroundServices.class.getName()))
            context.stopService(new Intent(context, ForegroundServices.class));

        // A full quit clears every notification, while a partial stop cancels only the navigation
        // one.
        if (quit)
            NotificationHelper.getInstance(context).cancelAll();
        else
            NotificationHelper.getInstance(context).cancelNavigationNotify();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mActivities == null)
            mActivities = new ArrayList<>();

        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCountForeground++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCountForeground--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (outState != null) {
            // Dropping the saved fragment state means fragments are not restored when the activity
            // is recreated.
            outState.remove("android:support:fragments");
            outState.remove("android:fragments");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mActivities != null)
            mActivities.remove(activity);
    }
}
