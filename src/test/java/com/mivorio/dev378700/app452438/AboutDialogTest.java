/*
 * Builds the launcher screen under Robolectric, shows the About dialog from the factory and checks
 * its title and version text, then clicks the logo and checks that a VIEW intent with an http
 * address was started.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The About dialog as a screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    @Test
    public void aboutDialogShowsTheAppNameAndVersionAndTheLogoOpensTheMakersPage() {
        Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        AlertDialog dialog = AboutDialogFactory.createAboutDialog(activity);
        dialog.show();

        assertEquals("About Mivorio Audio", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());

        // performClick runs the logo's listener at once, so the started intent is already recorded
        // by the shadow.
        dialog.findViewById(R.id.mivorio_logo).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the scheme is checked, not the full address.
        assertTrue(opened.getDataString().startsWith("http://"));
    }
}
