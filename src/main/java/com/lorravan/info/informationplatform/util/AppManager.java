/*
 * Tracks activities in one static stack shared by all callers: activities are added when created
 * and removed when destroyed, and the stack is used to finish every activity of one class or all
 * of them.
 */
package com.lorravan.info.informationplatform.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity创建时入栈，销毁时出栈
 */

public class AppManager {
    private static AppManager instance;
    private static Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public int getActivitySize() {
        return activityStack.size();
    }

    /**
     * 结束指定类名的Activity
     */
    public void killActivity(Class<?> cls) {
        // Iterates over a copy so that removing from the stack inside the loop does not disturb
        // the iteration; every instance of the class is finished, not just the first.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束栈中所有Activity
     */
    public void AppExit(Context context) {
        // Pops from the top, so the most recently added activity finishes first, and leaves the
        // stack empty.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
