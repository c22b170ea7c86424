/*
 * Launches the app the way a home screen would and checks its first screen under Robolectric.
 * start() finds this package's MAIN/LAUNCHER activity and drives it through full startup. row()
 * then lays out the ListView so its row views exist to be read. The test prints the title and each
 * row, checks the count and one title, and pumps the main looper until the thumbnails loaded off
 * the main thread have arrived.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as a launcher would: the activity the manifest names for MAIN/LAUNCHER is
 * created for real, and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static Activity start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; if the manifest declares no launcher activity, get(0)
        // throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    static View row(ListView list, int position) {
        // A ListView has no row views until it is laid out, so each call first measures and places
        // it in a fixed 480x1600 pixel window. A row that falls outside that window gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Child indices count from the first visible row, so with first visible position 0,
        // position 2 maps to child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void launcherListsTheScreensWithTheirIcons() throws Exception {
        Activity launcher = start();
        ListView list = launcher.findViewById(android.R.id.list);
        System.out.println(launcher.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.dashboard_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.dashboard_subtitle)).getText());
        }
        assertEquals(4, list.getCount());
        assertEquals("Audio 58722", ((TextView) row(list, 2).findViewById(R.id.dashboard_title)).getText().toString());
        // Icons arrive from the loader thread through the main looper.
        for (int tries = 0; tries < 100 && ((ImageView) row(list, 3).findViewById(R.id.dashboard_thumbnail)).getDrawable() == null; tries++) {
            Thread.sleep(20);
            // Each pass waits 20 ms for the loader thread, then runs whatever it posted to the
            // main looper. After 100 passes, about two seconds, the loop gives up and the asserts
            // below fail on the missing icons.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 4; i++) {
            assertNotNull(((ImageView) row(list, i).findViewById(R.id.dashboard_thumbnail)).getDrawable());
        }
    }
}
