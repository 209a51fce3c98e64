/*
 * Starts or leaves an activity and then chooses its transition. Each path calls the platform first
 * and applyTransition right after, so the transition choice applies to that switch.
 */
package com.tuya.smart.android.demo.base.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts and leaves activities. animateType 0 switches without a transition; any other type keeps
 * the platform's transition.
 */
public class ActivityUtils {
    public static final int ANIMATE_NONE = 0;

    public static void startActivity(Activity activity, Intent intent, int animateType, boolean finish) {
        activity.startActivity(intent);
        // The platform reads an overridePendingTransition call only right after startActivity or
        // finish, so this must follow the start.
        applyTransition(activity, animateType);
        if (finish) {
            activity.finish();
        }
    }

    public static void back(Activity activity, int animateType) {
        activity.finish();
        applyTransition(activity, animateType);
    }

    private static void applyTransition(Activity activity, int animateType) {
        if (animateType == ANIMATE_NONE) {
            // Passing 0 for both animations turns off the enter and exit animations.
            activity.overridePendingTransition(0, 0);
        }
    }
}
