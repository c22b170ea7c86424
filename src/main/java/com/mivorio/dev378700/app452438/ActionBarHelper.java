/*
 * Ties each audio screen's action bar to the launcher list. A screen finds its row by looking up
 * its own simple class name in the class-name array, and takes that row's title from the parallel
 * titles array. Home is routed back to DashboardActivity. getThemeIndex feeds both the title
 * lookup and getParentIntent, so the two string arrays must keep the same length and order.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * The audio screens' action bar: the launcher row that opens a screen gives its title, and Home
 * (shown as Up) goes back to the launcher.
 */
public final class ActionBarHelper {
    /**
     * The launcher row that opens this screen: the index of its class name in
     * R.array.activity_000_classes, -1 for a screen no row opens.
     */
    public static int getThemeIndex(Context context) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        // Only the simple name is matched, so a screen class renamed without updating the array
        // gets -1. With duplicate names the first row wins.
        return Arrays.asList(classes).indexOf(context.getClass().getSimpleName());
    }

    /**
     * The title of the launcher row at index.
     */
    public static String getThemeTitle(Context context, int index) {
        // An index of -1 or past the array's end throws ArrayIndexOutOfBoundsException, so callers
        // must pass an index from getThemeIndex that is not -1.
        return context.getResources().getStringArray(R.array.activity_000_titles)[index];
    }

    /**
     * Sets whether Home can be tapped and whether it shows as Up; Up makes it tappable in any case.
     */
    public static void configure(ActionBar bar, boolean homeButtonEnabled, boolean homeAsUp) {
        bar.setHomeButtonEnabled(homeButtonEnabled);
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * Gives the screen and its action bar the title of its launcher row.
     */
    public static void applyTheme(Activity activity, ActionBar bar, int index) {
        activity.setTitle(getThemeTitle(activity, index));
        refreshTheme(bar, index);
    }

    /**
     * Shows the launcher row's title in the action bar again.
     */
    public static void refreshTheme(ActionBar bar, int index) {
        // The themed context supplies the resources, so refreshing the title needs no Activity.
        bar.setTitle(getThemeTitle(bar.getThemedContext(), index));
    }

    /**
     * The options-menu fallback: About shows the screen's about dialog (dialog id 0 in every
     * screen), Home goes to the parent screen. Returns whether the item was handled.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        Intent parent = getParentIntent(activity);
        if (parent == null) {
            return false;
        }
        ActivityLauncher.startIntentActivity(activity, parent);
        return true;
    }

    /**
     * The launcher, for a screen that a launcher row opens; null for any other activity.
     */
    public static Intent getParentIntent(Activity activity) {
        if (getThemeIndex(activity) == -1) {
            return null;
        }
        Intent intent = new Intent(activity, DashboardActivity.class);
        // CLEAR_TOP finishes the screens above an existing launcher instead of stacking a new
        // launcher on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
