/*
 * A lazily created singleton holds a stack of activities, each added by pushActivity and removed
 * by popActivity. finishAllActivity finishes every activity still held and empties the stack, and
 * AppExit then ends the process.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities so that the app can close them all at once.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so the stack may change during the loop without breaking it.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 关闭所有页面并退出程序
     */
    public void AppExit() {
        finishAllActivity();
        // finish only asks each activity to close; System.exit(0) then ends the process at once.
        System.exit(0);
    }
}
