package com.dranemex.SZCalibrate.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the stack of open screens, and starts the third-party parts only once the
 * user has agreed to the privacy policy (extracted()).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private boolean extracted;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** third-party start-up, run after the privacy consent */
    public void extracted() {
        // Runs once per process; later calls return at once.
        if (extracted) {
            return;
        }
        extracted = true;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public void addActivity(Activity activity) {
        // Screens are kept without duplicates, so one removeActivity call takes a screen out.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** finishes every open screen except those of the given class */
    public void destroyOtherActivity(String className) {
        // Loops over a copy, because finishing screens leads to removeActivity changing the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied at once instead of waiting for each screen's onDestroy.
        activities.clear();
    }
}
