/*
 * A nested screen class, named so it matches a launcher row, goes through Robolectric's full
 * lifecycle, and the first test checks its title, its Up option and where Home leads; the second
 * checks that the launcher has no parent and no Up. The nested class makes the same helper calls
 * in onCreate, onStart and onOptionsItemSelected, so the helper sees it as it sees a real screen.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen that a launcher row opens takes the row's title and goes Home to the launcher, the way
 * the audio screens call ActionBarHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {
    /** Stands where the third launcher row's screen stands: its simple name is that row's class. */
    public static class Audio58722 extends SherlockActivity {
        /**
         * Static, so every instance of this screen shares one helper.
         */
        private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
        /**
         * -1 marks an index not yet read; onCreate looks it up only then, and the test reads it
         * back for the title.
         */
        int themeIndex = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (themeIndex == -1) {
                themeIndex = ActionBarHelper.getThemeIndex(this);
            }
            ActionBar actionBar = getSupportActionBar();
            ActionBarHelper.configure(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "none"));
            ActionBarHelper.applyTheme(this, actionBar, themeIndex);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Reapplies the theme from the index read in onCreate, so the bar is refreshed each
            // time the screen starts.
            ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The helper gets the first chance at the item; only an item it does not handle falls
            // to the default handling.
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
    }

    @Test
    public void screenTakesItsRowTitleAndHomeGoesToTheLauncher() {
        // setup runs create, start, post-create, resume and visible, so onCreate and onStart have
        // both run before the checks.
        Audio58722 screen = Robolectric.buildActivity(Audio58722.class).setup().get();
        assertEquals("Audio 58722", screen.getSupportActionBar().getTitle().toString());
        // listening_to is a format string, filled here with the theme title for the stored index.
        assertEquals("Listening to Audio 58722", screen.getString(R.string.listening_to,
                ActionBarHelper.getThemeTitle(screen, screen.themeIndex)));
        // "none" shows Up only where there is a parent to go to.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The click goes through onOptionsItemSelected, and true means the helper handled Home.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP brings an existing launcher forward and finishes the screens above it, instead
        // of stacking a second launcher.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theLauncherHasNoParent() {
        DashboardActivity launcher = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The launcher is the root screen, so there is no parent intent to go Up to.
        assertNull(ActionBarHelper.getParentIntent(launcher));
        assertFalse(new HomeAsUpHelper().shouldUseHomeAsUp(launcher, "none"));
    }
}
