/*
 * Starts activities for a parent activity. startIntentActivity, and launchActivityByName for
 * Activity classes, first call LifecycleHelper.beforeNavigation and then hand a LaunchIntentTask
 * to runAfterInterstitial. launchActivityByName resolves a class name relative to the package: an
 * Activity subclass gets a CLEAR_TOP intent, and any other class is instantiated so that each
 * declared method named runIntent is invoked with the parent.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ActivityLauncher {
    public static void startIntentActivity(Activity parent, Intent intent) {
        LifecycleHelper.beforeNavigation();
        LifecycleHelper.runAfterInterstitial(parent, new LaunchIntentTask(parent, intent));
    }

    public static void launchActivityByName(Activity parent, String activityName, String displayName) {
        // The name is joined to the package name with a dot, so package a.b and name Main give
        // a.b.Main.
        String fullClassName = new StringBuilder().append(parent.getPackageName()).append(".").append(activityName).toString();
        try {
            Class clss = Class.forName(fullClassName);
            if (Activity.class.isAssignableFrom(clss)) {
                Intent intent = new Intent(parent, clss);
                // FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LifecycleHelper.beforeNavigation();
                LifecycleHelper.runAfterInterstitial(parent, new LaunchIntentTask(parent, intent));
                return;
            }
            // A class that is not an Activity needs an accessible no-argument constructor; if it
            // has none, the instantiation or access exception is caught below and nothing runs.
            Object instance = clss.newInstance();
            Method[] methodArr = clss.getDeclaredMethods();
            int length = methodArr.length;
            int i = 0;
            // Every declared method named runIntent is invoked with the parent, overloads
            // included; an exception thrown inside one is caught, so the loop goes on to the rest.
            while (i < length) {
                Method m = methodArr[i];
                if (m.getName().equals("runIntent")) {
                    try {
                        m.invoke(instance, new Object[]{parent});
                    } catch (InvocationTargetException e) {
                    }
                }
                i++;
            }
        } catch (ClassNotFoundException e) {
            // This text is built only when the class cannot be found; no activity is started in
            // that case.
            StringBuilder sb = new StringBuilder("Unknown class '");
            sb.append(fullClassName);
            sb.append("' for '");
            sb.append(displayName);
            sb.append("' activity.");
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e) {
        }
    }
}
