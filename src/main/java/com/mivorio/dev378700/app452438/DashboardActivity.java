/*
 * Fills its list from a DashboardAdapter and, on a tap, hands ActivityLauncher the class name and
 * the title stored at the tapped position.
 */
package com.mivorio.dev378700.app452438;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The program's start: lists the audio screens and opens the one tapped.
 */
public class DashboardActivity extends SherlockListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new DashboardAdapter(this));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Both arrays are read at the tapped row's position, so their entries must line up one to
        // one with the adapter's rows.
        ActivityLauncher.launchActivityByName(this, getResources().getStringArray(R.array.activity_000_classes)[position],
                getResources().getStringArray(R.array.activity_000_titles)[position]);
    }
}
