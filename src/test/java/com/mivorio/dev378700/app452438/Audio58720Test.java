/*
 * Opens the Audio58720 screen as the launcher's second row through ScreenTestSupport and checks
 * its list, playback through AudioService, menus, track info, ringtones, sharing, the cache and
 * refresh. This screen fills its list after opening, so open() waits for all eight rows, and tap()
 * waits until the service reports playing. Its context menu appears as an AlertDialog of titles,
 * so items are chosen by their displayed English text, and a missing title fails the test with a
 * message. The after-method stops the support object and resets the DataSource transform a test
 * may set.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Audio58720 screen opened from the launcher's second row: its playlist (bundled clips, two
 * files, a live stream, a podcast feed's episodes), playback through AudioService, its menus,
 * track info, ringtones, sharing and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio58720Test {
    private ScreenTestSupport s;
    /**
     * Replaced by every open(), since a reopened screen brings a new ListView.
     */
    private ActivityController<? extends Activity> controller;
    private Audio58720 screen;
    private ListView list;

    @Before
    public void openFromTheLauncher() throws Exception {
        s = new ScreenTestSupport();
        open();
    }

    @After
    public void stop() {
        s.stop();
        DataSource.reset();
    }

    private void open() throws Exception {
        // Row 1 of the launcher; the wait for eight rows covers the list being filled after
        // creation.
        controller = s.open(1);
        screen = (Audio58720) controller.get();
        list = screen.getListView();
        s.settleUntil(() -> list.getCount() == 8);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shows(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int position) throws Exception {
        list.performItemClick(StartTest.row(list, position), position, position);
        s.settle();
        // Playback begins after the click is handled, so the helper also waits until the service
        // is playing.
        s.settleUntil(() -> s.audioService.isPlaying());
    }

    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        s.settle();
    }

    /** The titles of the context menu a long press on the row opens. */
    private List<String> contextMenu(int position) {
        // The row's context menu is shown as a dialog; the titles come from its list adapter's
        // items, in menu order.
        list.showContextMenuForChild(StartTest.row(list, position));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private void choose(int position, String title) throws Exception {
        int index = contextMenu(position).indexOf(title);
        // The click position is the title's index in the dialog shown by contextMenu, which is
        // still the latest dialog.
        if (index < 0) {
            fail(title + " not in the context menu");
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        s.settle();
    }

    private Dialog trackInfo(int position) throws Exception {
        choose(position, "Track info");
        // The track info dialog becomes the latest dialog; waiting until it has a title view skips
        // the context menu dialog it follows.
        s.settleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private MenuBuilder optionsMenu() {
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    private int drawable(int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsItsTracksUnderItsLauncherTitle() {
        // The action bar carries the same title the launcher row shows.
        assertEquals("Audio 58720", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Tone A4", ((TextView) StartTest.row(list, 0).findViewById(R.id.row_title)).getText().toString());
        assertEquals("Live stream", ((TextView) StartTest.row(list, 5).findViewById(R.id.row_title)).getText().toString());
        // The feed's two episodes stand where the podcast track stood.
        assertEquals("Episode 2", ((TextView) StartTest.row(list, 7).findViewById(R.id.row_title)).getText().toString());
    }

    @Test
    public void tapPlaysTheTrack() throws Exception {
        tap(1);
        // The current index is read from the service's playlist, not from the screen's.
        assertEquals(1, s.audioService.getPlaylist().getCurrentIndex());
        assertTrue(shows(R.id.pause));
        assertFalse(shows(R.id.play));
        assertEquals("Tone E5", text(R.id.track_title));
        assertEquals("1:30", text(R.id.time_total));
    }

    @Test
    public void pausePlayNextPreviousSeekAndStop() throws Exception {
        tap(0);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, s.audioService.getState());
        assertTrue(shows(R.id.play));
        click(R.id.play);
        assertEquals(PlaybackState.Playing, s.audioService.getState());

        click(R.id.next);
        // Next and previous start playback again, so each waits for playing before the title is
        // read.
        s.settleUntil(() -> s.audioService.isPlaying());
        assertEquals("Tone E5", text(R.id.track_title));
        click(R.id.prev);
        s.settleUntil(() -> s.audioService.isPlaying());
        assertEquals("Tone A4", text(R.id.track_title));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        // This screen seeks when tracking stops: progress is set to 30000 ms first, then
        // onStopTrackingTouch applies it, which formats as 0:30.
        bar.setProgress(30000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        s.settle();
        assertEquals("0:30", TimeFormatter.format(s.audioService.getPosition()));
        assertEquals("0:30", text(R.id.time_current));

        assertTrue(shadowOf(screen).clickMenuItem(R.id.stop));
        s.settle();
        assertEquals(PlaybackState.Stopped, s.audioService.getState());
        assertFalse(shows(R.id.pause));
        // Stopping resets the elapsed time to 0:00.
        assertEquals("0:00", text(R.id.time_current));
    }

    @Test
    public void repeatAndShuffleFromTheMenuShowAndAreKept() throws Exception {
        assertEquals(R.drawable.ic_indicator_repeat_off, drawable(R.id.indicator_repeat));
        assertTrue(shadowOf(screen).clickMenuItem(R.id.repeat_mode_all));
        shadowOf(screen).clickMenuItem(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_repeat_all, drawable(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());

        controller.pause().stop().destroy();
        // Settling after destroy lets pending work finish before the screen is opened again.
        s.settle();
        open();
        assertEquals(R.drawable.ic_indicator_repeat_all, drawable(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawable(R.id.indicator_shuffle));
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
        MenuBuilder menu = optionsMenu();
        // The kept repeat mode also shows as the checked item once the options menu is prepared.
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.repeat_mode_all).isChecked());
    }

    @Test
    public void goToCurrentTrackOnlySaysThereIsNone() throws Exception {
        tap(2);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.goto_current_track));
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoOfABundledClipShowsItsTags() throws Exception {
        // Robolectric reads no tags from audio: the clip's tags are registered for its asset slice.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        // The data source is built from the asset's descriptor, start offset and length. With the
        // transform it maps to "asset at" plus the offset, the same key the screen gets for that
        // slice.
        AssetFileDescriptor clip = screen.getAssets().openFd("audio/tone_440.ogg");
        DataSource source = DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mivorio");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");

        Dialog info = trackInfo(0);
        assertEquals("Tone A4", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Mivorio", ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
        assertEquals("2012", ((TextView) info.findViewById(R.id.year_text)).getText().toString());
        // No album tag was registered, so the album line is hidden rather than left empty.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
        // The screen drops its trackInfoTask once the dialog is filled.
        assertNull(screen.trackInfoTask);
    }

    @Test
    public void trackInfoOfTheLiveStreamShowsItsStatus() throws Exception {
        Dialog info = trackInfo(5);
        String separator = System.getProperty("line.separator");
        assertEquals("Live stream" + separator + separator + "Live Song",
                ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        String status = ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString();
        // The status begins with the online line, then 2 listeners with 3 unique.
        assertTrue(status, status.startsWith("The stream is online" + separator + "Listeners: 2 (3 unique)"));
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void ringtonesFromTheContextMenuAndTheRefusals() throws Exception {
        choose(1, "Set as notification sound");
        s.settleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION) != null);
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION);
        // The sound is a copy of the tone's asset; equal byte counts between the asset and what
        // the default URI reads back show the copy is whole.
        try (InputStream asset = screen.getAssets().open("audio/tone_660.ogg");
             InputStream copy = screen.getContentResolver().openInputStream(sound)) {
            assertEquals(asset.readAllBytes().length, copy.readAllBytes().length);
        }

        choose(5, "Set as ringtone");
        // A live stream is refused with a toast rather than set.
        assertEquals("A live stream can't be set as the ringtone", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choose(0, "Set as alarm sound");
        assertEquals("Unable to set the alarm sound: no external storage", ShadowToast.getTextOfLatestToast());

        // A device that makes no calls is not offered the ringtone.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // Only the ringtone item depends on telephony; the alarm item stays.
        assertFalse(contextMenu(0).contains("Set as ringtone"));
        assertTrue(contextMenu(0).contains("Set as alarm sound"));
    }

    @Test
    public void shareSendsTheCurrentTrackToTheChosenTarget() throws Exception {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = mail.getPackageName();
        target.activityInfo.name = mail.getClassName();
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = mail.getPackageName();
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        // Row 2, Tone A5, becomes the current track, which the share text names.
        tap(2);

        MenuBuilder menu = optionsMenu();
        MenuItem share = menu.findItem(R.id.share);
        menu.performItemAction(share, 0);
        share.getSubMenu().performIdentifierAction(0, 0);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals("Listening to Tone A5", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadToTheCacheAndDelete() throws Exception {
        String url = "http://localhost:8700/files/clip_1.ogg";
        // Row 0, a bundled tone, offers no download, while row 3, a file, does.
        assertFalse(contextMenu(0).contains("Download to the cache"));
        choose(3, "Download to the cache");
        s.settleUntil(() -> s.cacheService.isCached(url));
        File cached = new File(s.cacheService.getPath(url));
        assertTrue(cached.exists());

        choose(3, "Delete from the cache");
        s.settleUntil(() -> !cached.exists());
        assertFalse(cached.exists());
        // After the delete the cache service no longer reports the URL either.
        assertFalse(s.cacheService.isCached(url));
    }

    @Test
    public void refreshExpandsThePlaylistAgain() throws Exception {
        Playlist before = screen.playlist;
        MenuBuilder menu = optionsMenu();
        MenuItem refresh = menu.findItem(R.id.refresh);
        assertTrue(screen.onOptionsItemSelected(refresh));
        // While the refresh runs, the refresh item shows an action view, which is removed once the
        // new playlist is in.
        assertNotNull(refresh.getActionView());
        s.settleUntil(() -> screen.playlist != before);
        assertNotSame(before, screen.playlist);
        assertEquals(8, list.getCount());
        assertNull(refresh.getActionView());
    }

    @Test
    public void aboutFromTheMenu() {
        assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The dialog's title names the app.
        assertEquals("About Mivorio Audio", shadowOf(about).getTitle().toString());
    }
}
