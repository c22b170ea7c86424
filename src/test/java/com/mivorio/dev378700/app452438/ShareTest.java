/*
 * Robolectric tests that register two share targets for a plain-text ACTION_SEND intent on a fresh
 * dashboard activity, then drive the share item of the audio list options menu. One test picks
 * through the action-bar chooser view, one through the overflow submenu, and both check the
 * started intent, the recorded history file and the new ranking. A third test writes a history
 * file first and expects the model loaded from it to rank CHAT first. Each test uses its own
 * history file name, so one test's recorded choice cannot reorder another's targets.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing through the app's own chooser, with two share targets installed: the share intent goes
 * to the chosen one, the choice is kept in the history file and ranks that target first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * MAIL is registered before CHAT, so with no history MAIL is expected as the default. CHAT is
     * the other target each test picks.
     */
    private static final ComponentName MAIL = new ComponentName("org.example.mail", "org.example.mail.Compose");
    private static final ComponentName CHAT = new ComponentName("org.example.chat", "org.example.chat.Send");

    private Activity activity;

    @Before
    public void installTargets() {
        // setup() takes the activity through create, start and resume before any targets are
        // added.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target.getPackageName();
            info.activityInfo.name = target.getClassName();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = target.getPackageName();
            // The class name doubles as the label, so no label resource is needed.
            info.nonLocalizedLabel = target.getClassName();
            // Both infos are added for the same intent, so a query for shareIntent() resolves to
            // MAIL then CHAT.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(shareIntent(), info);
        }
    }

    private static Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Listening to Audio 58722");
    }

    /**
     * The share item as a screen's onCreateOptionsMenu sets it up, from the screens' menu.
     */
    private MenuItem shareItem(MenuBuilder menu, String historyFile) {
        ((SherlockListActivity) activity).getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
        MenuItem share = menu.findItem(R.id.share);
        ShareActionProvider provider = (ShareActionProvider) share.getActionProvider();
        provider.setShareHistoryFileName(historyFile);
        provider.setShareIntent(shareIntent());
        return share;
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds. The final read runs even if the text
     * never appeared: a missing file throws, and content without the text fails the caller's
     * assertion.
     */
    private String waitForFile(String name, String text) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        for (int tries = 0; tries < 250; tries++) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text)) {
                break;
            }
            Thread.sleep(20);
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void assertSharedWith(ComponentName target) {
        // If nothing was started this is null and the next line throws, which still fails the
        // test.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(target, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("Listening to Audio 58722", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void choosingFromTheActionBarChooserSharesRecordsAndRanksFirst() throws Exception {
        ActivityChooserView view = (ActivityChooserView) shareItem(new MenuBuilder(activity), "share_bar.xml").getActionProvider().onCreateActionView();
        // Attaching the view and idling the main looper lets posted work run before the default is
        // read.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAIL.getClassName(), view.adapter.getDefaultActivity().activityInfo.name);

        // The default button holds Mail; the expand button lists the other target.
        view.expandActivitiesButton.performClick();
        ListView list = view.getListPopupWindow().getListView();
        // Position 0 is CHAT, since MAIL sits on the default button rather than in the list.
        list.performItemClick(null, 0, 0);

        assertSharedWith(CHAT);
        // The trailing space matches a record element, not the enclosing "historical-records" tag.
        assertTrue(waitForFile("share_bar.xml", "historical-record ").contains("activity=\"" + CHAT.flattenToString() + "\""));
        // After one recorded choice, CHAT replaces MAIL as the default.
        assertEquals(CHAT.getClassName(), view.adapter.getDefaultActivity().activityInfo.name);
    }

    @Test
    public void choosingFromTheOverflowSubmenuSharesWithTheTarget() throws Exception {
        MenuBuilder menu = new MenuBuilder(activity);
        MenuItem share = shareItem(menu, "share_menu.xml");

        menu.performItemAction(share, 0);
        // The submenu is expected to list both targets, MAIL and CHAT.
        assertEquals(2, share.getSubMenu().size());
        // Identifier 1 is expected to pick CHAT, the second target.
        share.getSubMenu().performIdentifierAction(1, 0);

        assertSharedWith(CHAT);
        assertTrue(waitForFile("share_menu.xml", CHAT.flattenToString()).contains(CHAT.flattenToString()));
        // A model fetched by the same file name must reflect the recorded choice.
        assertEquals(CHAT.getClassName(), ActivityChooserModel.get(activity, "share_menu.xml").getActivity(0).activityInfo.name);
    }

    @Test
    public void historyWrittenBeforeRanksTheTargetsWhenTheModelIsLoaded() throws Exception {
        // Mode 0 is MODE_PRIVATE. The file exists before any model for this name is requested.
        try (FileOutputStream out = activity.openFileOutput("share_kept.xml", 0)) {
            out.write(("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><historical-records>"
                    + "<historical-record activity=\"" + CHAT.flattenToString() + "\" time=\"1\" weight=\"1.0\" />"
                    + "</historical-records>").getBytes(StandardCharsets.UTF_8));
        }
        shareItem(new MenuBuilder(activity), "share_kept.xml");
        ActivityChooserModel model = ActivityChooserModel.get(activity, "share_kept.xml");
        // Each try also idles the main looper so posted results are delivered. The loop stops
        // early once CHAT is first.
        for (int tries = 0; tries < 250 && !CHAT.getClassName().equals(model.getActivity(0).activityInfo.name); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(CHAT.getClassName(), model.getActivity(0).activityInfo.name);
    }
}
