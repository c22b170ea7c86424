/*
 * Opens the Audio58717 screen through ScreenTestSupport as the launcher's first row. It checks the
 * list, playback controls, repeat and shuffle indicators, menus, the track info dialog, ringtone
 * setting, sharing, cache download and playlist refresh against the bound AudioService and the
 * cache service. Tests act through small helpers that tap a row, click a view, pick an options
 * item or choose a context item, and each helper calls s.settle() before returning. Effects that
 * take longer, such as reading tags, setting ringtones, downloading and refreshing, are awaited
 * with settleUntil on a condition. The after-method stops the support object and resets
 * Robolectric's DataSource transform, which one test sets globally.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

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
 * The Audio58717 screen opened from the launcher's first row, with its playlist expanded by its
 * manager (three bundled tones, two files and a live stream on localhost, two podcast episodes)
 * and played through the bound AudioService.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio58717Test {
    /**
     * Zero-based positions in the expanded playlist, as theListShowsTheTracks lists it: 0 Tone A4,
     * 1 Tone E5, 3 Clip 1, 5 Live stream.
     */
    private static final int TONE_A4 = 0;
    private static final int TONE_E5 = 1;
    private static final int CLIP_1 = 3;
    private static final int LIVE = 5;

    /**
     * Per test: the support object that opens screens and holds app, audioService and
     * cacheService; the controller that drives the opened screen's lifecycle; and the screen
     * itself.
     */
    private ScreenTestSupport s;
    private ActivityController<?> controller;
    private Audio58717 screen;

    @Before
    public void openFromTheLauncher() throws Exception {
        s = new ScreenTestSupport();
        // Row 0 of the launcher must be this screen, or the cast below fails.
        controller = s.open(0);
        screen = (Audio58717) controller.get();
    }

    @After
    public void stopServing() {
        s.stop();
        // DataSource transforms are held statically by Robolectric, so one set by a test would
        // carry into later tests without this reset.
        DataSource.reset();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(int position) throws Exception {
        ListView list = screen.getListView();
        // The click goes through the ListView, so the screen's item click listener runs with
        // position and id both equal to the row index.
        list.performItemClick(StartTest.row(list, position), position, position);
        s.settle();
    }

    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        s.settle();
    }

    private void menu(int id) throws Exception {
        // Robolectric hands the activity's options item handler an item with this id.
        shadowOf(screen).clickMenuItem(id);
        s.settle();
    }

    /**
     * The track's context menu as the screen builds it on a long press.
     */
    private ContextMenuBuilder contextMenu(int position) {
        // onCreateContextMenu is called directly with a fresh builder and menu info for the row.
        // The items therefore reflect the screen's conditions at the moment of each call, such as
        // storage or phone type.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        View row = StartTest.row(screen.getListView(), position);
        screen.onCreateContextMenu(menu, row, new AdapterView.AdapterContextMenuInfo(row, position, position));
        return menu;
    }

    /**
     * Matches the item by its localized title and returns null when the screen left the item out;
     * the telephony test relies on that null.
     */
    private MenuItem find(ContextMenuBuilder menu, int title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(screen.getString(title))) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private void choose(int position, int title) throws Exception {
        // The menu is rebuilt for the row on every call, then the found item is handed to the
        // screen as if it had been picked.
        screen.onContextItemSelected(find(contextMenu(position), title));
        s.settle();
    }

    private Dialog trackInfo(int position) throws Exception {
        choose(position, R.string.audio_context_menu_track_info);
        // Waits until the screen flags the dialog as showing before taking the latest dialog.
        s.settleUntil(() -> screen.showingTrackInfo);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int indicator(int id) {
        // Compares the drawable resource the indicator was built from, not its pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListShowsTheTracks() {
        ListView list = screen.getListView();
        String[] titles = {"Tone A4", "Tone E5", "Tone A5", "Clip 1", "Clip 2", "Live stream", "Episode 1", "Episode 2"};
        // Eight rows: three tones, two clips, the live stream and two episodes.
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) StartTest.row(list, i).findViewById(R.id.row_title)).getText().toString());
        }
    }

    @Test
    public void aTapPlaysTheTrack() throws Exception {
        tap(TONE_E5);
        assertEquals(PlaybackState.Playing, s.audioService.getState());
        assertEquals("Tone E5", s.audioService.getNowPlayingText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertEquals("Tone E5", text(R.id.track_title));
        // The total is shown as minutes and seconds; 90 seconds reads 1:30.
        assertEquals("1:30", text(R.id.time_total));
    }

    @Test
    public void pauseStopNextPreviousAndTheSeekBarActOnTheService() throws Exception {
        tap(TONE_A4);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, s.audioService.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertEquals(PlaybackState.Playing, s.audioService.getState());

        // next moves the playlist from index 0 to 1, and prev moves it back to 0.
        click(R.id.next);
        assertEquals("Tone E5", text(R.id.track_title));
        assertEquals(TONE_E5, screen.playlist.getCurrentIndex());
        click(R.id.prev);
        assertEquals("Tone A4", text(R.id.track_title));

        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        // Progress is in milliseconds, and fromUser is true. 45000 shows as 0:45, and the service
        // position divided by 1000 gives 45.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 45000, true);
        s.settle();
        assertEquals("0:45", text(R.id.time_current));
        assertEquals(45, s.audioService.getPosition() / 1000);

        // Stopping from the options menu brings the play button back.
        menu(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.audioService.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void aPausedTrackIsLeftAloneWhenTheScreenOpensAgain() throws Exception {
        tap(TONE_E5);
        click(R.id.pause);
        // The screen is destroyed and opened again while the service keeps running, so the
        // reopened screen must leave the paused track as it was.
        controller.pause().stop().destroy();
        screen = (Audio58717) s.open(0).get();
        assertEquals(PlaybackState.Paused, s.audioService.getState());
        assertEquals("Tone E5", s.audioService.getNowPlayingText());
    }

    @Test
    public void repeatAndShuffleFromTheMenuChangeTheIndicatorsAndAreKept() throws Exception {
        menu(R.id.repeat_mode_all);
        menu(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());

        // The modes must survive the activity instance, so they are checked on a newly opened
        // screen.
        controller.pause().stop().destroy();
        screen = (Audio58717) s.open(0).get();
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());
    }

    @Test
    public void goToCurrentTrackSaysThereIsNone() throws Exception {
        tap(TONE_A4);
        menu(R.id.goto_current_track);
        // Even right after a tap, this menu item only shows this toast.
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoShowsABundledClipsTagsAndAStreamsStatus() throws Exception {
        // Robolectric's retriever decodes nothing: the clip's tags are registered for the bundled
        // clips' descriptors.
        DataSource.setFileDescriptorTransform((fd, offset) -> "bundled clip");
        // All three tags are registered under the one data source that every bundled descriptor
        // now maps to, so the tone's dialog reads them.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("bundled clip"), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mivorio");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("bundled clip"), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Test Tones");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("bundled clip"), MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");
        Dialog clip = trackInfo(TONE_A4);
        assertEquals("Tone A4", text(clip, R.id.title_text));
        assertEquals("Mivorio", text(clip, R.id.artist_text));
        assertEquals("Test Tones", text(clip, R.id.album_text));
        assertEquals("2012", text(clip, R.id.year_text));
        // A clip has no stream status, so that line is hidden.
        assertEquals(View.GONE, clip.findViewById(R.id.shoutcast_text).getVisibility());
        // Cancelling clears showingTrackInfo, which the next trackInfo call waits on again.
        clip.cancel();
        s.settle();
        assertFalse(screen.showingTrackInfo);
        // Robolectric's showDialog prepares a managed dialog only when it creates it.
        screen.removeDialog(2);

        Dialog stream = trackInfo(LIVE);
        // The live title and the current song are joined by a blank line built from the platform
        // line separator.
        String sep = System.getProperty("line.separator");
        assertEquals("Live stream" + sep + sep + "Live Song", text(stream, R.id.title_text));
        assertTrue(text(stream, R.id.shoutcast_text).startsWith("The stream is online" + sep));
        assertEquals(View.GONE, stream.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void aTrackBecomesTheRingtoneTheNotificationSoundAndTheAlarm() throws Exception {
        choose(TONE_E5, R.string.audio_context_menu_ringtone);
        choose(TONE_E5, R.string.audio_context_menu_notification_sound);
        choose(TONE_E5, R.string.audio_context_menu_alarm_sound);
        // The three choices finish in the background. The wait is on the alarm, the last one
        // chosen, before all three are checked.
        s.settleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_ALARM) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_RINGTONE));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_NOTIFICATION));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void liveStreamsNoExternalStorageAndNoTelephonyAreRefused() throws Exception {
        choose(LIVE, R.string.audio_context_menu_notification_sound);
        // A live stream is refused with a toast rather than set.
        assertEquals("A live stream can't be set as the notification sound", ShadowToast.getTextOfLatestToast());

        // With storage unmounted the alarm choice is refused. Since nothing was set earlier in
        // this test, both defaults are still empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choose(TONE_E5, R.string.audio_context_menu_alarm_sound);
        assertEquals("Unable to set the alarm sound: no external storage", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_NOTIFICATION));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(s.app, RingtoneManager.TYPE_ALARM));

        assertNotNull(find(contextMenu(TONE_E5), R.string.audio_context_menu_ringtone));
        shadowOf((TelephonyManager) s.app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // The ringtone item is offered only while the device has a phone type; with none,
        // contextMenu leaves it out and find returns null.
        assertNull(find(contextMenu(TONE_E5), R.string.audio_context_menu_ringtone));
    }

    @Test
    public void theCurrentTrackIsSharedFromTheActionBarAndATrackFromItsMenu() throws Exception {
        // A single target that resolves plain-text sends, so it is the only entry offered for
        // sharing.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.mail";
        target.activityInfo.name = "org.example.mail.Compose";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.mail";
        shadowOf(s.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        // The screen's history file is shared by every screen: start from a model of this app.
        Field registries = ActivityChooserModel.class.getDeclaredField("sRegistries");
        registries.setAccessible(true);
        ((Map<?, ?>) registries.get(null)).remove("share_history.xml");

        tap(TONE_A4);
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        com.actionbarsherlock.view.MenuItem share = menu.findItem(R.id.share);
        // Running the share item fills its submenu, whose item with id 0 then sends to the
        // registered target.
        menu.performItemAction(share, 0);
        share.getSubMenu().performIdentifierAction(0, 0);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        // The current track's title follows a fixed prefix.
        assertEquals("Listening to Tone A4", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Sharing a row from its context menu also appends the stream's address to its title.
        choose(LIVE, R.string.audio_context_menu_share);
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Live stream http://localhost:8700/live", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFileIsDownloadedToTheCacheAndDeleted() throws Exception {
        // The cache is keyed by the track's URL, taken from the playlist so the test does not
        // write it out.
        String url = screen.playlist.getUrlAt(CLIP_1);
        screen.onContextItemSelected(find(contextMenu(CLIP_1), R.string.audio_context_menu_download));
        // The download finishes in the background; the wait ends when the cache service reports
        // the URL cached.
        s.settleUntil(() -> s.cacheService.isCached(url));
        assertTrue(new File(s.cacheService.getPath(url)).exists());

        screen.onContextItemSelected(find(contextMenu(CLIP_1), R.string.audio_context_menu_delete));
        // The delete is judged by the file leaving the disk.
        s.settleUntil(() -> !new File(s.cacheService.getPath(url)).exists());
        assertFalse(new File(s.cacheService.getPath(url)).exists());
    }

    @Test
    public void refreshExpandsThePlaylistAgain() throws Exception {
        Playlist before = screen.playlist;
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        // Refresh replaces the Playlist object, so the change of identity marks that the reload is
        // done.
        s.settleUntil(() -> screen.playlist != before);
        assertEquals(8, screen.getListView().getCount());
        // After the reload the manager records the playlist status as saved.
        assertEquals(PlaylistStatus.SAVED, Audio58717_PlaylistManager.readStatus(screen));
    }

    @Test
    public void aboutShowsTheAboutDialog() throws Exception {
        menu(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        // The version view shows that the about layout was inflated into the dialog.
        assertTrue(about.isShowing());
        assertNotNull(about.findViewById(R.id.app_version));
    }
}
