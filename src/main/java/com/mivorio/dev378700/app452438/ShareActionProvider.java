/*
 * Every method looks up the ActivityChooserModel by context and history file name at the time of
 * the call, so the action bar button, the submenu and click handling all work over the model that
 * setShareIntent fed. The submenu is rebuilt from the model each time it is prepared, and a click
 * turns the item id back into a model index and launches the intent the model returns.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * The share menu item's action: in the action bar an {@link ActivityChooserView}, in the overflow
 * a submenu of the targets, both over the app's {@link ActivityChooserModel}, which ranks the
 * targets of the share intent by the choices kept in the history file.
 */
public class ShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
    /**
     * Targets the submenu lists before its "see all" entry.
     */
    private static final int MAX_SHOWN_ACTIVITY_COUNT = 4;

    private final Context context;
    /**
     * Passed with every model lookup below, so it decides which history file the ranking is kept
     * in.
     */
    private String shareHistoryFileName = "share_history.xml";

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        ActivityChooserView view = new ActivityChooserView(context);
        // The view reads its ranked targets from the same model the submenu uses.
        view.setActivityChooserModel(ActivityChooserModel.get(context, shareHistoryFileName));
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outValue, true);
        view.setExpandActivityOverflowButtonDrawable(context.getResources().getDrawable(outValue.resourceId));
        view.setProvider(this);
        return view;
    }

    @Override
    public boolean hasSubMenu() {
        // Always true, so the overflow shows a submenu, filled in onPrepareSubMenu.
        return true;
    }

    /**
     * Lists the top targets; the rest are under "see all", which lists every target.
     */
    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // The same SubMenu is prepared again on each opening, so without clearing the items would
        // pile up.
        subMenu.clear();
        ActivityChooserModel dataModel = ActivityChooserModel.get(context, shareHistoryFileName);
        PackageManager packageManager = context.getPackageManager();
        final int expandedActivityCount = dataModel.getActivityCount();
        // For example 7 targets give 4 rows plus "see all"; 3 targets give 3 rows and no "see
        // all".
        final int collapsedActivityCount = Math.min(expandedActivityCount, MAX_SHOWN_ACTIVITY_COUNT);
        for (int i = 0; i < collapsedActivityCount; i++) {
            ResolveInfo activity = dataModel.getActivity(i);
            // Item id and order are both the model index, which onMenuItemClick reads back.
            subMenu.add(0, i, i, activity.loadLabel(packageManager)).setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(this);
        }
        if (collapsedActivityCount < expandedActivityCount) {
            // The see-all entry takes the collapsed count as id and order, e.g. 4, placing it
            // after the shown targets without clashing with their ids 0 to 3.
            SubMenu expandedSubMenu = subMenu.addSubMenu(0, collapsedActivityCount, collapsedActivityCount,
                    context.getString(R.string.activity_chooser_view_see_all));
            // The full list starts again at index 0, so the top targets appear in both menus with
            // the same ids.
            for (int i = 0; i < expandedActivityCount; i++) {
                ResolveInfo activity = dataModel.getActivity(i);
                expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager)).setIcon(activity.loadIcon(packageManager))
                        .setOnMenuItemClickListener(this);
            }
        }
    }

    /**
     * Shares with the target at the item's id, which is its index in the model.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id is the model index; a null intent starts nothing, and the click is still
        // reported as handled.
        Intent launchIntent = ActivityChooserModel.get(context, shareHistoryFileName).chooseActivity(item.getItemId());
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
        return true;
    }

    /**
     * Names the file the choices are kept in; set it before the intent.
     */
    public void setShareHistoryFileName(String shareHistoryFile) {
        shareHistoryFileName = shareHistoryFile;
    }

    public void setShareIntent(Intent shareIntent) {
        // The intent goes to the model named by the current history file name.
        ActivityChooserModel.get(context, shareHistoryFileName).setIntent(shareIntent);
    }
}
